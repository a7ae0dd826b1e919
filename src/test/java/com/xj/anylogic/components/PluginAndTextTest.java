/*
 * Checks the plug-in's start and stop under the running framework, the two-way conversion between
 * colour integers and text in ColorUtils, and number normalizing and width-based shortening in
 * StringUtils. The colour cases use ARGB integers with alpha in the top byte. Each one pairs a
 * value with the text ColorUtils writes for it and reads back. The shortening results are measured
 * with a GC on the test display.
 */
package com.xj.anylogic.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.components.swtcolorpicker.SWTColorPicker;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The plug-in's start, colour text and number text.
 */
class PluginAndTextTest extends UiTest {

	@Test
	void frameworkStartsPluginWithSharedImagesAndStopClearsIt() throws Exception {
		Bundle bundle = ComponentsPlugin.getDefault().getBundle();
		assertEquals(ComponentsPlugin.PLUGIN_ID, bundle.getSymbolicName());
		assertEquals(Bundle.ACTIVE, bundle.getState());
		for (Image image : new Image[] {ImageConstants.ERROR_DECORATOR_IMAGE, ImageConstants.REMOVE_IMAGE,
				ImageConstants.REMOVE_IMAGE_OVER, ImageConstants.PASTE_IMAGE, ImageConstants.PASTE_IMAGE_OVER,
				ImageConstants.TOOLTIP_DECORATOR_IMAGE}) {
			assertFalse(image.isDisposed());
		}
		assertEquals(16, ImageConstants.PASTE_IMAGE.getBounds().width);
		// Stopping the bundle must clear the default instance; the finally block starts it again
		// so later tests, which share this host, still find the plug-in.
		bundle.stop();
		try {
			assertNull(ComponentsPlugin.getDefault());
		} finally {
			bundle.start();
		}
		assertNotNull(ComponentsPlugin.getDefault());
	}

	@Test
	void colorTextAndValueBothWays() {
		// null gives an empty text while NO_COLOR gives the word null; only 0x80010203, whose top
		// byte is alpha 128, gets the four-argument form.
		assertEquals("", ColorUtils.getColorString(null));
		assertEquals("null", ColorUtils.getColorString(SWTColorPicker.NO_COLOR));
		assertEquals("dodgerBlue", ColorUtils.getColorString(0xFF1E90FF));
		assertEquals("new Color(1, 2, 3)", ColorUtils.getColorString(0xFF010203));
		assertEquals("new Color(1, 2, 3, 128)", ColorUtils.getColorString(0x80010203));

		// Parsing trims the text and allows extra spaces inside the constructor form, and NO_COLOR
		// comes back as the very same object.
		assertSame(SWTColorPicker.NO_COLOR, ColorUtils.getColorInteger(" null "));
		assertEquals(0xFF1E90FF, ColorUtils.getColorInteger("dodgerBlue"));
		assertEquals(0xFF010203, ColorUtils.getColorInteger("new Color(1, 2, 3)"));
		assertEquals(0x80010203, ColorUtils.getColorInteger(" new  Color( 1,2 ,3, 128 ) "));
	}

	/**
	 * Names match case-sensitively, and a constructor with two arguments or with text after it is
	 * no colour; alpha 300 becomes 300 - 256 = 44, which is 0x2C.
	 */
	@Test
	void colorTextThatIsNoColorGivesNull() {
		assertNull(ColorUtils.getColorInteger(null));
		assertNull(ColorUtils.getColorInteger("dodgerblue"));
		assertNull(ColorUtils.getColorInteger("new Color(1, 2)"));
		assertNull(ColorUtils.getColorInteger("new Color(1, 2, 3) + x"));
		// an alpha above 255 keeps its low byte
		assertEquals(0x2C010203, ColorUtils.getColorInteger("new Color(1, 2, 3, 300)"));
	}

	@Test
	void numberTextIsNormalized() {
		// Surrounding spaces, leading zeros and trailing fractional zeros go, and so does a point
		// left with nothing after it; zeros before the point, as in 100, stay.
		assertEquals("7.5", StringUtils.getNormalizeDoubleValue(" 007.50 "));
		assertEquals("0", StringUtils.getNormalizeDoubleValue("000"));
		assertEquals("100", StringUtils.getNormalizeDoubleValue("100"));
		assertEquals("3", StringUtils.getNormalizeDoubleValue("3.000"));
		// an exponent keeps its zeros
		assertEquals("1.5E10", StringUtils.getNormalizeDoubleValue("1.5E10"));
		assertNull(StringUtils.getNormalizeDoubleValue("abc"));
	}

	@Test
	void textIsShortenedAtTheEndOrInTheMiddle() {
		String text = "The quick brown fox jumps over the lazy dog again and again";
		GC gc = new GC(display);
		try {
			// The end-shortened text must be a prefix of the original followed by the ellipsis,
			// which this check takes to be three characters long.
			String end = StringUtils.shortenText(text, 100);
			assertTrue(end.endsWith(StringUtils.ELLIPSIS));
			assertTrue(text.startsWith(end.substring(0, end.length() - 3)));
			assertEquals("short", StringUtils.shortenText("short", 100));

			// Middle shortening keeps a head and a tail of the original around the ellipsis, and
			// the result must measure under 145 pixels for a limit of 150.
			String middle = StringUtils.shortenText2(text, 150);
			assertTrue(gc.textExtent(middle).x < 145);
			int cut = middle.indexOf(StringUtils.ELLIPSIS);
			assertTrue(cut > 0 && text.startsWith(middle.substring(0, cut)));
			assertTrue(text.endsWith(middle.substring(cut + 3)));
			assertEquals("short", StringUtils.shortenText2("short", 150));
		} finally {
			gc.dispose();
		}
	}
}
