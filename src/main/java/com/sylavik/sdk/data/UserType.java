package com.sylavik.sdk.data;

/**
 * How the user logged in: account, guest or Facebook.
 */
public enum UserType {
	NORMAL_TYPE, ANYNOMOUS_TYPE, FACEBOOK_TYPE
}
