/*
 * Lists the event kinds a callback can be registered for; INVITE_TYPE is the only one.
 */
package com.sylavik.sdk.api;

public enum UjoyCallbackType {
	INVITE_TYPE
}
