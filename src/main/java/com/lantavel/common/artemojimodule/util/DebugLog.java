/*
 * Holds one process-wide flag that gates debug logging, off by default.
 */
package com.lantavel.common.artemojimodule.util;

public class DebugLog {

	private static boolean enabled = false;
	
	public static void setEnabled(boolean status) {
		enabled = status;
	}
	
	public static boolean getEnabled() {
		return enabled;
	}
}
