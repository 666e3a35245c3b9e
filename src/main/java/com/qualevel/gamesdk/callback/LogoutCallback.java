package com.qualevel.gamesdk.callback;

/**
 * Called once the local login state is cleared.
 */
public interface LogoutCallback {
	void onFinished();
}
