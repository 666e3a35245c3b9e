package com.qualevel.gamesdk.callback;

/**
 * Called when the user center view is shown.
 */
public interface UserCenterCallback {
	void onViewShow();
}
