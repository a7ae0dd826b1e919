/*
 * Returns PlatformInfo's code for the running windowing system, unchanged.
 */
package com.xj.anylogic.ui;

public class PlatformUtils {

	private PlatformUtils() {}

	public static int getPlatformId() {
		return PlatformInfo.getPlatformId();
	}
}
