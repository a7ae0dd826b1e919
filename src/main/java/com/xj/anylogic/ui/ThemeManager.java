package com.xj.anylogic.ui;

import org.eclipse.swt.widgets.Display;

/**
 * Tells which colour theme, light or dark, the user interface has.
 */
public class ThemeManager {

	public static final int LIGHT_THEME = 123;
	public static final int DARK_THEME = 456;

	private ThemeManager() {}

	public static int getCurrentTheme() {
		// Reads the operating system's dark-mode setting, not an application preference.
		return Display.isSystemDarkTheme() ? DARK_THEME : LIGHT_THEME;
	}
}
