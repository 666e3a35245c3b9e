package com.sylavik.sdk.api;

/**
 * A callback the game hands to the SDK for one of the UjoyCallbackType events.
 */
public interface UjoyCallback {
}
