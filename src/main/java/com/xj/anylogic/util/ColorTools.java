package com.xj.anylogic.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Conversions between packed ARGB integers and SWT/AWT colours.
 */
public class ColorTools {

	private ColorTools() {}

	public static int convertRGBColor(RGB rgb, int alpha) {
		// Each part is masked to 8 bits: RGB(255, 128, 0) with alpha 128 gives 0x80FF8000.
		return ((alpha & 0xff) << 24) | ((rgb.red & 0xff) << 16) | ((rgb.green & 0xff) << 8) | (rgb.blue & 0xff);
	}

	public static int getAlpha(int argb) {
		// The >>> shift keeps a negative int such as 0x80FF8000 at alpha 128.
		return (argb >>> 24) & 0xff;
	}

	public static RGB getRGB(int argb) {
		return new RGB((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
	}

	/**
	 * @return a new colour with the value's RGB and alpha; the caller disposes it
	 */
	public static Color getColor(int argb) {
		// Display.getCurrent() is null off the UI thread.
		return new Color(Display.getCurrent(), getRGB(argb), getAlpha(argb));
	}

	public static int getIntegerArgb(java.awt.Color color) {
		return color.getRGB();
	}

	/**
	 * @return black on a light background, white on a dark one (perceived brightness)
	 */
	public static Color getTextForeground(RGB background) {
		// Weights sum to 1000. Grey (128, 128, 128) gives 128, so black text; pure blue gives 29,
		// so white.
		int brightness = (background.red * 299 + background.green * 587 + background.blue * 114) / 1000;
		return Display.getCurrent().getSystemColor(brightness >= 128 ? SWT.COLOR_BLACK : SWT.COLOR_WHITE);
	}
}
