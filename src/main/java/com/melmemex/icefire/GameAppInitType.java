package com.melmemex.icefire;

/**
 * What GameApp.initializeSDK reports about the SDK setup.
 */
public enum GameAppInitType {
	INIT_DIRECTLY
}
