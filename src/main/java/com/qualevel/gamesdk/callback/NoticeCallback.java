package com.qualevel.gamesdk.callback;

/**
 * Notice view result.
 */
public interface NoticeCallback {
}
