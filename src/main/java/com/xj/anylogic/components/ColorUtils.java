/*
 * Converts between packed ARGB integers and color source text: a named constant known to
 * UtilitiesColor, the word "null" for SWTColorPicker.NO_COLOR, or a "new Color(r, g, b[, a])"
 * expression. getColorInteger reverses getColorString.
 */
package com.xj.anylogic.components;

import com.xj.anylogic.components.swtcolorpicker.SWTColorPicker;
import com.xj.anylogic.engine.presentation.UtilitiesColor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ColorUtils {

	/**
	 * Matches the whole constructor call with three decimal components and an optional fourth
	 * alpha, captured as groups 1 to 4.
	 */
	private static final String COLOR_REGEX = "new\\s+Color\\s*\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*(\\d+)\\s*)?\\)";
	private static final Pattern colorPattern = Pattern.compile(COLOR_REGEX);

	public static String getColorString(Integer colorInt) {
		String color = "";
		if (colorInt != null) {
			if (colorInt == SWTColorPicker.NO_COLOR) {
				color = "null";
			} else {
				color = UtilitiesColor.intColorConstantToString(colorInt);
				if (color == null) {
					// An opaque color leaves out alpha. Example: 0x80FF0000 gives alpha 128 and
					// "new Color(255, 0, 0, 128)", while 0xFFFF0000 gives "new Color(255, 0, 0)".
					int alpha = (colorInt.intValue() >> 24) & 0xff;
					color = "new Color(" //$NON-NLS-1$
							+ ((colorInt.intValue() >> 16) & 0xff) + ", " //$NON-NLS-1$
							+ ((colorInt.intValue() >> 8) & 0xff) + ", " //$NON-NLS-1$
							+ (colorInt.intValue() & 0xff) + (alpha == 0xff ? "" : (", " + alpha)) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		return color;
	}

	public static Integer getColorInteger(String color) {
		Integer colorInt = null;
		if (color != null && "null".equals(color.trim())) { //$NON-NLS-1$
			colorInt = SWTColorPicker.NO_COLOR;
		} else {
			colorInt = UtilitiesColor.stringColorConstantToInt(color);
			if (colorInt == null) {
				colorInt = parseColorString(color);
			}
		}
		return colorInt;
	}

	private static Integer parseColorString(String color) {
		Integer colorInt = null;
		if (color != null) {
			color = color.trim();
			// Components above 255 are masked to their low byte, so 300 becomes 44.
			if (color.matches(COLOR_REGEX)) {
				Matcher m = colorPattern.matcher(color);
				if (m.find()) {
					int red = Integer.parseInt(m.group(1));
					int green = Integer.parseInt(m.group(2));
					int blue = Integer.parseInt(m.group(3));
					colorInt = toArgb(red, green, blue);
					String alphaStr = m.group(4);
					if (alphaStr != null) {
						int alpha = Integer.parseInt(alphaStr);
						// The parsed alpha replaces the opaque top byte that toArgb set.
						colorInt = (colorInt & 0x00FFFFFF) | ((alpha & 0xff) << 24);
					}
				}
			}
		}
		return colorInt;
	}

	private static int toArgb(int red, int green, int blue) {
		return 0xFF000000 | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff);
	}

}
