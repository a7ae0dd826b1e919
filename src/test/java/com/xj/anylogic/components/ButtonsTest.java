/*
 * Tests the Switch, CButton, WizardButton and SwitchButton components on the shell provided by
 * UiTest. Most checks post synthetic mouse events with send, count listener calls through an
 * AtomicInteger, and read painted pixels from snapshot images, comparing whole images or single
 * pixels with expected RGB values. The SwitchButton test also moves the real pointer and polls
 * with waitFor. It removes its display filter and moves the pointer away in a finally block, so
 * later tests start from the same state.
 */
package com.xj.anylogic.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.components.cbutton.CButton;
import com.xj.anylogic.components.cbutton.CButtonTypeEnum;
import com.xj.anylogic.components.cbutton.WizardButton;
import com.xj.anylogic.components.switchbutton.SwitchButton;
import com.xj.anylogic.components.switchbutton.SwitchButtonName;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Switch, CButton, WizardButton and SwitchButton.
 */
class ButtonsTest extends UiTest {

	@Test
	void switchClickTogglesPaintsItsStateAndNotifies() {
		// A press followed by a release is one click: it turns the switch on and notifies once.
		Switch toggle = new Switch(shell, SWT.NONE, new String[] {"Off", "On"});
		AtomicInteger clicks = new AtomicInteger();
		toggle.addSelectionListener(clicks::incrementAndGet);
		// Laid out first so the switch has a size before it is painted into a snapshot.
		shell.layout();
		ImageData off = snapshot(toggle);
		send(toggle, SWT.MouseDown);
		send(toggle, SWT.MouseUp);
		assertTrue(toggle.getSelection());
		assertEquals(1, clicks.get());
		ImageData on = snapshot(toggle);
		int y = toggle.getSize().y / 2;
		// x 2 at mid height lies in the painted state image: green 0x4caf50 when on, another
		// colour when off.
		assertEquals(new RGB(0x4c, 0xaf, 0x50), pixel(on, 2, y));
		assertNotEquals(pixel(off, 2, y), pixel(on, 2, y));
		// the label after the image differs between the states
		assertFalse(java.util.Arrays.equals(region(off, 40, toggle.getSize().x), region(on, 40, toggle.getSize().x)));

		toggle.setEnabled(false);
		RGB grey = pixel(snapshot(toggle), 2, y);
		// Disabled, the same pixel turns grey, with equal red, green and blue.
		assertTrue(grey.red == grey.green && grey.green == grey.blue);

		toggle.setSelection(false);
		assertFalse(toggle.getSelection());
		// setSelection changes the state without notifying, so the count stays at 1.
		assertEquals(1, clicks.get());
	}

	/**
	 * Copies columns from to to - 1 of every row into one array, row after row; with from 40 and
	 * to 100 each row adds 60 pixels, and to must not exceed the image width.
	 */
	private static int[] region(ImageData data, int from, int to) {
		int[] pixels = new int[(to - from) * data.height];
		for (int y = 0; y < data.height; y++) {
			data.getPixels(from, y, to - from, pixels, y * (to - from));
		}
		return pixels;
	}

	@Test
	void everyCButtonTypeBuildsItsImagesAndAReleaseNotifies() {
		shell.setLayout(new RowLayout());
		for (CButtonTypeEnum type : CButtonTypeEnum.values()) {
			CButton plain = new CButton(shell, type);
			CButton withText = new CButton(shell, type, "Text");
			Point size = plain.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			// With no text each type is 24 pixels wide, written as 2 * 4 + 16.
			assertEquals(2 * 4 + 16, size.x);
			assertTrue(withText.computeSize(SWT.DEFAULT, SWT.DEFAULT).x > size.x);
			// An explicit width and height hint is returned as given.
			assertEquals(new Point(5, 6), plain.computeSize(5, 6));
		}
		CButton button = new CButton(shell, CButtonTypeEnum.paste, false);
		AtomicInteger clicks = new AtomicInteger();
		button.addCButtonSelectionListener(clicks::incrementAndGet);
		shell.layout();
		ImageData normal = snapshot(button);
		// After MouseEnter the pixel at x 8, mid height, becomes the hover blue 0xa0c4f0;
		// MouseDown changes the image again, and the single notification is checked after the
		// MouseUp.
		send(button, SWT.MouseEnter);
		ImageData hover = snapshot(button);
		send(button, SWT.MouseDown);
		ImageData pressed = snapshot(button);
		assertEquals(new RGB(0xa0, 0xc4, 0xf0), pixel(hover, 8, hover.height / 2));
		assertFalse(pixel(normal, 8, normal.height / 2).equals(pixel(hover, 8, hover.height / 2)));
		assertFalse(java.util.Arrays.equals(normal.data, pressed.data));
		send(button, SWT.MouseUp);
		assertEquals(1, clicks.get());
	}

	@Test
	void wizardButtonCardNotifiesOnAReleaseInsideOnly() {
		shell.setLayout(new RowLayout());
		WizardButton card = new WizardButton(shell, "Population", "Creates agents", "Use it for:\nOne type\nSeveral types", "population");
		AtomicInteger clicks = new AtomicInteger();
		card.addCButtonSelectionListener(clicks::incrementAndGet);
		// Lays out all descendants and flushes pending events so the case labels exist and have
		// sizes before they are read.
		shell.layout(true, true);
		flush();

		// Each line of the cases text becomes a text label; the two lines after "Use it for:" also
		// get a marker label with an image, and the first label, the heading, has none.
		List<Label> cases = findAll(card.getCasesLabels(), Label.class);
		List<String> texts = new ArrayList<String>();
		int markers = 0;
		Image marker = null;
		for (Label label : cases) {
			if (label.getImage() != null) {
				markers++;
				marker = label.getImage();
			} else {
				texts.add(label.getText());
			}
		}
		assertEquals(List.of("Use it for:", "One type", "Several types"), texts);
		assertEquals(2, markers);
		assertNull(cases.get(0).getImage());

		Point size = card.getSize();
		send(card.getDescLabel(), SWT.MouseDown);
		// A release at (2, 2) in the description label counts as a click; a press on the card
		// released past its right edge or above its top at y -1 does not.
		send(card.getDescLabel(), SWT.MouseUp, 2, 2);
		assertEquals(1, clicks.get());
		send(card, SWT.MouseDown);
		send(card, SWT.MouseUp, size.x + 5, 2);
		send(card, SWT.MouseUp, 2, -1);
		assertEquals(1, clicks.get());

		// Hovering the top part gives the description label the inactive-title gradient colour;
		// disabling the card gives it the light shadow colour and disables the label. Each check
		// follows a snapshot of the card.
		send(card.getTopPart(), SWT.MouseEnter, 3, 3);
		snapshot(card);
		assertEquals(display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT), card.getDescLabel().getBackground());
		card.setEnabled(false);
		snapshot(card);
		assertEquals(display.getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW), card.getDescLabel().getBackground());
		assertFalse(card.getDescLabel().getEnabled());

		// closing the window frees the card's images
		shell.dispose();
		// The marker image kept from the loop is freed with the shell.
		assertTrue(marker.isDisposed());
	}

	@Test
	void switchButtonClickTogglesAndHoverShowsOverAndOpensItsMenu() {
		shell.setLayout(new RowLayout());
		SwitchButton button = new SwitchButton(shell, SwitchButtonName.CONTROL_SWITCHER_UI_STATIC, SwitchButtonName.CONTROL_SWITCHER_CODE_STATIC);
		Text linked = new Text(shell, SWT.BORDER);
		linked.setText("some code");
		// The Text linked through setControl decides whether the hover menu may appear.
		button.setControl(linked);
		AtomicInteger clicks = new AtomicInteger();
		button.addCButtonSelectionListener(clicks::incrementAndGet);
		shell.layout();
		// The preferred size is a SIZE by SIZE square.
		assertEquals(new Point(SwitchButton.SIZE, SwitchButton.SIZE), button.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		ImageData before = snapshot(button);

		List<Menu> shown = new ArrayList<Menu>();
		Listener onShow = event -> shown.add((Menu) event.widget);
		// Records every menu shown on the display while the filter is installed.
		display.addFilter(SWT.Show, onShow);
		try {
			// no popup while the linked control has a selection
			linked.selectAll();
			// Moves the real pointer to the button centre, then waits until the button is under
			// the cursor and its image differs from before.
			Point centre = button.toDisplay(SwitchButton.SIZE / 2, SwitchButton.SIZE / 2);
			pointerTo(centre.x, centre.y);
			waitFor(() -> display.getCursorControl() == button);
			// the pointer over the button shows its Over image
			waitFor(() -> !java.util.Arrays.equals(before.data, snapshot(button).data));
			ImageData over = snapshot(button);
			send(button, SWT.MouseEnter);
			// Dispatches events for 1.5 seconds; while the linked text has all its text selected,
			// no menu may have been shown.
			long end = System.currentTimeMillis() + 1500;
			waitFor(() -> System.currentTimeMillis() > end);
			assertTrue(shown.isEmpty());

			// With the selection collapsed, MouseEnter opens the menu: the first item has the
			// translation of CONTROL_SWITCHER_CODE_STATIC, the second that of
			// CONTROL_SWITCHER_UI_STATIC and is disabled. Choosing the first notifies once,
			// disposes the menu and changes the image.
			linked.setSelection(0);
			send(button, SWT.MouseEnter);
			waitFor(() -> !shown.isEmpty());
			MenuItem[] items = shown.get(0).getItems();
			assertEquals(SwitchButtonName.CONTROL_SWITCHER_CODE_STATIC.getTranslation(), items[0].getText());
			assertEquals(SwitchButtonName.CONTROL_SWITCHER_UI_STATIC.getTranslation(), items[1].getText());
			assertFalse(items[1].getEnabled());
			items[0].notifyListeners(SWT.Selection, new Event());
			assertEquals(1, clicks.get());
			assertTrue(shown.get(0).isDisposed());
			assertFalse(java.util.Arrays.equals(before.data, snapshot(button).data));

			// A click toggles once more, so two toggles bring the button back to its first state
			// and, with the pointer still on it, its image equals over.
			send(button, SWT.MouseDown);
			send(button, SWT.MouseUp);
			assertEquals(2, clicks.get());
			assertTrue(java.util.Arrays.equals(over.data, snapshot(button).data));
			pointerTo(2, 2);
			// Moving the pointer away restores the image taken before any hover.
			waitFor(() -> java.util.Arrays.equals(before.data, snapshot(button).data));
		} finally {
			display.removeFilter(SWT.Show, onShow);
			// The pointer is moved off the button even when an assertion fails.
			pointerTo(2, 2);
		}
	}
}
