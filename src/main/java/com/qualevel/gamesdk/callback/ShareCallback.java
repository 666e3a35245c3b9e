/*
 * Game-side receiver of one share outcome as code and map.
 */
package com.qualevel.gamesdk.callback;

import java.util.Map;

/**
 * Facebook share result.
 */
public interface ShareCallback {
	void onResult(int code, Map<String, String> params);
}
