/*
 * Eagerly created, process-wide singleton that maps each UjoyCallbackType to at most one
 * UjoyCallback.
 */
package com.sylavik.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the game's UjoyCallbacks by type.
 */
public class UjoyCallbackInstance {
	private static UjoyCallbackInstance instance = new UjoyCallbackInstance();

	private Map<UjoyCallbackType, UjoyCallback> mCallbacks = new HashMap<UjoyCallbackType, UjoyCallback>();

	private UjoyCallbackInstance() {
	}

	public static UjoyCallbackInstance getInstance() {
		return instance;
	}

	public void setUjoyCallback(UjoyCallbackType type, UjoyCallback callback) {
		// Registering a type again replaces the earlier callback; the HashMap also accepts a null
		// callback.
		mCallbacks.put(type, callback);
	}
}
