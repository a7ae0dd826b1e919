/*
 * Converts among a colour's alphabetical index, its name and a packed ARGB integer through two
 * parallel arrays, NAMES and RGB_VALUES, where position i of one belongs to position i of the
 * other. indexToIntColorConstant is the single place that turns a stored RGB value into ARGB by
 * adding full opacity. Both lookups go through it, so every value they return or compare has alpha
 * 0xFF. A few colours are also kept as ready-made AWT Color constants.
 */
package com.xj.anylogic.engine.presentation;

import java.awt.Color;

/**
 * The 140 named colours of the CSS/X11 list, all opaque, indexed alphabetically from 0 to 139.
 */
public class UtilitiesColor {

	/**
	 * new Color(int) takes the low 24 bits as RGB and sets alpha to 255, matching the opaque
	 * values the lookups produce.
	 */
	public static final Color MEDIUM_ORCHID = new Color(0xBA55D3);
	public static final Color YELLOW_GREEN = new Color(0x9ACD32);
	public static final Color DODGER_BLUE = new Color(0x1E90FF);
	public static final Color PERU = new Color(0xCD853F);
	public static final Color GREEN = new Color(0x008000);
	public static final Color MAGENTA = new Color(0xFF00FF);
	public static final Color TOMATO = new Color(0xFF6347);
	public static final Color GOLD = new Color(0xFFD700);
	public static final Color LAVENDER = new Color(0xE6E6FA);
	public static final Color BEIGE = new Color(0xF5F5DC);

	/**
	 * Must keep the same order and length as RGB_VALUES, 140 entries each; a name inserted here
	 * needs its value inserted at the same index there, or every later name is paired with the
	 * wrong value.
	 */
	@SuppressWarnings("nls")
	private static final String[] NAMES = {
		"aliceBlue", "antiqueWhite", "aqua", "aquamarine", "azure", "beige", "bisque", "black",
		"blanchedAlmond", "blue", "blueViolet", "brown", "burlyWood", "cadetBlue", "chartreuse", "chocolate",
		"coral", "cornflowerBlue", "cornsilk", "crimson", "cyan", "darkBlue", "darkCyan", "darkGoldenrod",
		"darkGray", "darkGreen", "darkKhaki", "darkMagenta", "darkOliveGreen", "darkOrange", "darkOrchid", "darkRed",
		"darkSalmon", "darkSeaGreen", "darkSlateBlue", "darkSlateGray", "darkTurquoise", "darkViolet", "deepPink", "deepSkyBlue",
		"dimGray", "dodgerBlue", "fireBrick", "floralWhite", "forestGreen", "fuchsia", "gainsboro", "ghostWhite",
		"gold", "goldenrod", "gray", "green", "greenYellow", "honeydew", "hotPink", "indianRed",
		"indigo", "ivory", "khaki", "lavender", "lavenderBlush", "lawnGreen", "lemonChiffon", "lightBlue",
		"lightCoral", "lightCyan", "lightGoldenrodYellow", "lightGray", "lightGreen", "lightPink", "lightSalmon", "lightSeaGreen",
		"lightSkyBlue", "lightSlateGray", "lightSteelBlue", "lightYellow", "lime", "limeGreen", "linen", "magenta",
		"maroon", "mediumAquamarine", "mediumBlue", "mediumOrchid", "mediumPurple", "mediumSeaGreen", "mediumSlateBlue", "mediumSpringGreen",
		"mediumTurquoise", "mediumVioletRed", "midnightBlue", "mintCream", "mistyRose", "moccasin", "navajoWhite", "navy",
		"oldLace", "olive", "oliveDrab", "orange", "orangeRed", "orchid", "paleGoldenrod", "paleGreen",
		"paleTurquoise", "paleVioletRed", "papayaWhip", "peachPuff", "peru", "pink", "plum", "powderBlue",
		"purple", "red", "rosyBrown", "royalBlue", "saddleBrown", "salmon", "sandyBrown", "seaGreen",
		"seaShell", "sienna", "silver", "skyBlue", "slateBlue", "slateGray", "snow", "springGreen",
		"steelBlue", "tan", "teal", "thistle", "tomato", "turquoise", "violet", "wheat",
		"white", "whiteSmoke", "yellow", "yellowGreen",
	};

	/**
	 * Two values occur twice: 0x00FFFF for aqua (2) and cyan (20), and 0xFF00FF for fuchsia (45)
	 * and magenta (79).
	 */
	private static final int[] RGB_VALUES = {
		0xF0F8FF, 0xFAEBD7, 0x00FFFF, 0x7FFFD4, 0xF0FFFF, 0xF5F5DC, 0xFFE4C4, 0x000000,
		0xFFEBCD, 0x0000FF, 0x8A2BE2, 0xA52A2A, 0xDEB887, 0x5F9EA0, 0x7FFF00, 0xD2691E,
		0xFF7F50, 0x6495ED, 0xFFF8DC, 0xDC143C, 0x00FFFF, 0x00008B, 0x008B8B, 0xB8860B,
		0xA9A9A9, 0x006400, 0xBDB76B, 0x8B008B, 0x556B2F, 0xFF8C00, 0x9932CC, 0x8B0000,
		0xE9967A, 0x8FBC8F, 0x483D8B, 0x2F4F4F, 0x00CED1, 0x9400D3, 0xFF1493, 0x00BFFF,
		0x696969, 0x1E90FF, 0xB22222, 0xFFFAF0, 0x228B22, 0xFF00FF, 0xDCDCDC, 0xF8F8FF,
		0xFFD700, 0xDAA520, 0x808080, 0x008000, 0xADFF2F, 0xF0FFF0, 0xFF69B4, 0xCD5C5C,
		0x4B0082, 0xFFFFF0, 0xF0E68C, 0xE6E6FA, 0xFFF0F5, 0x7CFC00, 0xFFFACD, 0xADD8E6,
		0xF08080, 0xE0FFFF, 0xFAFAD2, 0xD3D3D3, 0x90EE90, 0xFFB6C1, 0xFFA07A, 0x20B2AA,
		0x87CEFA, 0x778899, 0xB0C4DE, 0xFFFFE0, 0x00FF00, 0x32CD32, 0xFAF0E6, 0xFF00FF,
		0x800000, 0x66CDAA, 0x0000CD, 0xBA55D3, 0x9370DB, 0x3CB371, 0x7B68EE, 0x00FA9A,
		0x48D1CC, 0xC71585, 0x191970, 0xF5FFFA, 0xFFE4E1, 0xFFE4B5, 0xFFDEAD, 0x000080,
		0xFDF5E6, 0x808000, 0x6B8E23, 0xFFA500, 0xFF4500, 0xDA70D6, 0xEEE8AA, 0x98FB98,
		0xAFEEEE, 0xDB7093, 0xFFEFD5, 0xFFDAB9, 0xCD853F, 0xFFC0CB, 0xDDA0DD, 0xB0E0E6,
		0x800080, 0xFF0000, 0xBC8F8F, 0x4169E1, 0x8B4513, 0xFA8072, 0xF4A460, 0x2E8B57,
		0xFFF5EE, 0xA0522D, 0xC0C0C0, 0x87CEEB, 0x6A5ACD, 0x708090, 0xFFFAFA, 0x00FF7F,
		0x4682B4, 0xD2B48C, 0x008080, 0xD8BFD8, 0xFF6347, 0x40E0D0, 0xEE82EE, 0xF5DEB3,
		0xFFFFFF, 0xF5F5F5, 0xFFFF00, 0x9ACD32,
	};

	private UtilitiesColor() {}

	/**
	 * @return the ARGB value of the colour at that index
	 */
	public static Integer indexToIntColorConstant(int index) {
		// Example: index 9, blue, holds 0x0000FF and gives 0xFF0000FF, a negative int once boxed;
		// an index outside 0 to 139 throws ArrayIndexOutOfBoundsException.
		return 0xFF000000 | RGB_VALUES[index];
	}

	/**
	 * @return the colour's name, the first one where two share a value, or null
	 */
	public static String intColorConstantToString(int color) {
		for (int i = 0; i < NAMES.length; i++) {
			// The Integer is unboxed, so numbers are compared, not references; a match needs alpha
			// 0xFF, so 0x0000FF gives null, and 0xFFFF00FF gives "fuchsia" because it comes before
			// magenta.
			if (indexToIntColorConstant(i) == color) {
				return NAMES[i];
			}
		}
		return null;
	}

	/**
	 * @return the ARGB value of the named colour, or null
	 */
	public static Integer stringColorConstantToInt(String name) {
		// Case-sensitive: "dodgerBlue" is found but "DodgerBlue" is not; a null name equals no
		// entry, so it also gives null.
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equals(name)) {
				return indexToIntColorConstant(i);
			}
		}
		return null;
	}
}
