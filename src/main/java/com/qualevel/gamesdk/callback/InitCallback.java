package com.qualevel.gamesdk.callback;

import java.util.Map;

/**
 * SDK init result: 1 with bundle, gid, pid, ptCode, device.
 */
public interface InitCallback {
	void onResult(int code, Map<String, String> params);
}
