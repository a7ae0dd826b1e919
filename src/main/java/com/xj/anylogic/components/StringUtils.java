package com.xj.anylogic.components;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class StringUtils {

	public final static String ELLIPSIS = "..."; //$NON-NLS-1$
	
	/**
	 * Returns null when the value does not parse as a double. The value must not be null, since
	 * trim() runs first.
	 */
	public static String getNormalizeDoubleValue(String value) {
		try {
			value = value.trim();
			// The parse only validates; its result is discarded.
			Double.valueOf(value);
			// Strips leading zeros, so "007.50" becomes "7.5" and "0.5" becomes ".5".
			while (value.startsWith("0")) { //$NON-NLS-1$
				value = value.substring(1, value.length());
			}
			// Trailing zeros are stripped only when a separator is present, so "100" stays "100", and
			// never from an exponent, so "1.5e10" stays "1.5e10".
			if ((value.contains(",") || value.contains(".")) && !value.toLowerCase().contains("e")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				while (value.endsWith("0")) { //$NON-NLS-1$
					value = value.substring(0, value.length() - 1);
				}
				if (value.endsWith(",") || value.endsWith(".")) { //$NON-NLS-1$ //$NON-NLS-2$
					value = value.substring(0, value.length() - 1);
				}
			}
			// Input made only of zeros, such as "000" or "0.0", is left empty and becomes "0".
			if (value.length() == 0) {
				value = "0"; //$NON-NLS-1$
			}
			return value;
		} catch (NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Shortens {@code text} to be narrower than {@code width} by replacing its middle part with an ellipsis.
	 *
	 * @param text
	 *            text to shorten
	 * @param width
	 *            maximum allowed text width
	 * @return shortened text
	 */
	public static String shortenText2(String text, int width) {
		if (text == null) {
			return null;
		}
		GC gc = new GC(Display.getDefault());
		int newWidth = width - 5;
		int w = gc.textExtent(text).x;
		if (w < newWidth) {
			gc.dispose();
			return text;
		}
		int l = text.length();
		// The first guess removes characters in proportion to the overflow. With 40 chars, w=200
		// and newWidth=150, it gives round(9.5)=10, so positions 15 to 25 are cut.
		int rightMaxLimit = Math.round(0.95f * l * (1 - (float) newWidth / w));
		int centerPos = l / 2;
		int rightPos = centerPos - rightMaxLimit / 2;
		int leftPos = centerPos + rightMaxLimit / 2 + 1;

		// Each pass widens the cut by one character on each side.
		while ((rightPos >= 0) && (leftPos < l)) {
			String subLeft = text.substring(0, rightPos);
			String subRight = text.substring(leftPos, l);
			String subText = subLeft + ELLIPSIS + subRight;
			w = gc.textExtent(subText).x;
			if (w < newWidth) {
				gc.dispose();
				return subText;
			}
			rightPos--;
			leftPos++;
		}
		// If no cut fits, the original text is returned unshortened.
		gc.dispose();
		return text;
	}

	/**
	 * Returns the text shortened at the end to fit in {@code maxSize} pixels.
	 */
	public static String shortenText(String str, int maxSize) {
		GC gc = new GC(Display.getCurrent());
		int w = gc.textExtent(str).x;
		if (w > maxSize) {
			int charWidth = gc.getCharWidth('a');
			// Estimates the character count from the width of 'a', minus 3 for the ellipsis. For
			// maxSize 100 and width 7, that keeps 11. The count is clamped to 0..length.
			int characters = (maxSize / charWidth) - 3;
			if (characters > str.length()) {
				characters = str.length();
			}
			if (characters < 0) {
				characters = 0;
			}
			str = str.substring(0, characters) + ELLIPSIS;
		}
		gc.dispose();
		return str;
	}	
	
}
