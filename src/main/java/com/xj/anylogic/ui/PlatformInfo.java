package com.xj.anylogic.ui;

import org.eclipse.swt.SWT;

/**
 * Codes of the windowing systems the user interface runs on.
 */
public class PlatformInfo {

	public static final int PLATFORM_UNKNOWN = 0;
	/**
	 * ThemeManager uses 123 and 456 for its themes as well, so the two sets of codes must not be
	 * mixed.
	 */
	public static final int PLATFORM_WINDOWS = 123;
	public static final int PLATFORM_MACOSX = 456;
	public static final int PLATFORM_LINUX = 789;

	private PlatformInfo() {}

	/**
	 * @return the code of the running windowing system, from SWT.getPlatform()
	 */
	public static int getPlatform() {
		// Any windowing system other than win32, cocoa or gtk maps to PLATFORM_UNKNOWN, 0.
		switch (SWT.getPlatform()) {
		case "win32": //$NON-NLS-1$
			return PLATFORM_WINDOWS;
		case "cocoa": //$NON-NLS-1$
			return PLATFORM_MACOSX;
		case "gtk": //$NON-NLS-1$
			return PLATFORM_LINUX;
		default:
			return PLATFORM_UNKNOWN;
		}
	}

	public static int getPlatformId() {
		return getPlatform();
	}
}
