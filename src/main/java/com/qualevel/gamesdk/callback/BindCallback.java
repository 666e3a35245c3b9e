package com.qualevel.gamesdk.callback;

/**
 * Facebook bind result.
 */
public interface BindCallback {
}
