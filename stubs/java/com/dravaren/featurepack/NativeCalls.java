package com.dravaren.featurepack;

/**
 * Stand-in for the game's native code (stubs/native/game.c): reads what it received.
 */
public class NativeCalls
{
	// Each notify call received since the last take, one a line: its name, then its sku where it
	// has one. Clears the record.
	public static native String take();
}
