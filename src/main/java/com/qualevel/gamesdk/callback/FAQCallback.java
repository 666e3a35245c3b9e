package com.qualevel.gamesdk.callback;

/**
 * FAQ view result.
 */
public interface FAQCallback {
}
