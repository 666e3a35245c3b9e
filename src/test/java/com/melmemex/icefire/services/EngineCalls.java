package com.melmemex.icefire.services;

/** The engine stand-in's calls (stubs/native/game.c keeps them), one "[engine] name args" a line. */
final class EngineCalls {
	private EngineCalls() {
	}

	/** The calls since the last take. */
	static native String take();
}
