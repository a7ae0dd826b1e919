/*
 * Drives SWTColorPickerCombo as a user would: opening its popup from the preview or the arrow,
 * picking rows and palette cells, and working the advanced colour and material dialogs. Every
 * SWTColorEvent the combo reports is collected along the way. The dialogs run their own event
 * loops, so inDialog queues the test's steps with asyncExec before the click that opens them.
 * Painting is checked through snapshots of the preview. Recent colours are checked both in the
 * preference node that stores them and in the popup row that shows them.
 */
package com.xj.anylogic.components.swtcolorpicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.DemoRunner;
import com.xj.anylogic.components.UiTest;
import com.xj.anylogic.components.swtmaterialpicker.MaterialItemComposite;
import com.xj.anylogic.components.swtmaterialpicker.SWTMaterialPicker;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;
import com.xj.anylogic.ui.TooltipStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The colour combo, its popup, recent colours, the advanced colour dialog,
 * the material dialog and the system colour viewer.
 */
class ColorPickerTest extends UiTest {

	private SWTColorPickerCombo combo;
	/**
	 * Every event the first combo reported, in order; lastChoice reads the newest.
	 */
	private final List<SWTColorEvent> events = new ArrayList<SWTColorEvent>();

	@BeforeEach
	void createCombo() throws Exception {
		// Clearing the plug-in's instance preferences removes the stored recent colours, so each
		// test starts with none.
		IEclipsePreferences recent = InstanceScope.INSTANCE.getNode(ComponentsPlugin.PLUGIN_ID);
		recent.clear();
		shell.setLayout(new RowLayout());
		combo = newCombo();
		combo.addSWTColorPickerListener(events::add);
	}

	private SWTColorPickerCombo newCombo() {
		SWTColorPickerCombo created = new SWTColorPickerCombo(shell, SWT.BORDER, TooltipStrings.NO_FILL, true, true);
		// A fixed size, a layout and a flush give the combo real bounds before it is clicked or
		// snapshotted.
		created.setLayoutData(new RowData(150, 24));
		shell.layout();
		flush();
		return created;
	}

	/**
	 * The combo's first child is the preview that paints the value; its second is the arrow
	 * button.
	 */
	private Composite preview() {
		return (Composite) combo.getChildren()[0];
	}

	private Button arrow() {
		return (Button) combo.getChildren()[1];
	}

	/**
	 * The popup is told apart from dialogs and the test shell by its ON_TOP style, and a hidden
	 * popup counts as none.
	 */
	private static Shell popup() {
		for (Shell s : display.getShells()) {
			if ((s.getStyle() & SWT.ON_TOP) != 0 && s.isVisible()) {
				return s;
			}
		}
		return null;
	}

	/** The popup's rows: no fill, no colour, 24 palette cells, separator, recent, separator, custom, material. */
	private Control row(int index) {
		Control[] rows = popup().getChildren();
		// Negative indexes count from the end, so -1 is the material row and -2 the custom row.
		return rows[index < 0 ? rows.length + index : index];
	}

	private ColorItemComposite paletteCell(String tooltip) {
		for (ColorItemComposite cell : findAll(popup(), ColorItemComposite.class)) {
			if (tooltip.equals(cell.getToolTipText())) {
				return cell;
			}
		}
		throw new AssertionError(tooltip);
	}

	private Composite recentRow() {
		// Index 27 follows the no-fill and no-colour rows, 24 palette cells and a separator.
		return (Composite) row(27);
	}

	/** A click as a user makes it; a popup that it opens has the focus afterwards. */
	private void click(Control control, int type) {
		// With a popup open, the main window is not activated first, because a Deactivate hides
		// the popup; a popup open after the click is waited on until it has the focus.
		click(popup() != null, control, type);
		Shell open = popup();
		if (open != null) {
			waitFor(() -> activated == open);
		}
	}

	private SWTColorEvent lastChoice() {
		return events.get(events.size() - 1);
	}

	@Test
	void popupOpensBelowTogglesAndReportsTheChoice() {
		// A mouse down on the preview opens the popup and a second one closes it; the arrow's
		// Selection toggles the very same shell.
		click(preview(), SWT.MouseDown);
		Shell popup = popup();
		assertNotNull(popup);
		Point below = combo.toDisplay(0, combo.getSize().y);
		assertEquals(below.y, popup.getLocation().y);
		click(preview(), SWT.MouseDown);
		assertNull(popup());
		Button arrow = arrow();
		click(arrow, SWT.Selection);
		assertSame(popup, popup());
		click(arrow, SWT.Selection);
		assertNull(popup());

		click(arrow, SWT.Selection);
		// Picking a cell closes the popup and reports the ARGB value, the colour's name and the
		// combo as source.
		click(paletteCell("dodgerBlue"), SWT.MouseDown);
		assertNull(popup());
		assertEquals(0xFF1E90FF, lastChoice().colorData.color);
		assertEquals("dodgerBlue", lastChoice().colorData.colorRepresentation);
		assertSame(combo, lastChoice().widget);
		assertEquals(new RGB(0x1E, 0x90, 0xFF), pixel(snapshot(preview()), 4, 4));
		ImageData named = snapshot(preview());

		click(arrow, SWT.Selection);
		click(paletteCell("red"), SWT.MouseDown);
		assertEquals(0xFFFF0000, lastChoice().colorData.color);
		assertEquals(new RGB(255, 0, 0), lastChoice().colorData.rgb);

		click(arrow, SWT.Selection);
		// Row 0, no fill, reports a null colour and paints white; row 1, no colour, reports the
		// NO_COLOR object itself and paints differently.
		click(row(0), SWT.MouseDown);
		assertNull(lastChoice().colorData.color);
		ImageData noFill = snapshot(preview());
		assertEquals(new RGB(255, 255, 255), pixel(noFill, 4, 4));

		click(arrow, SWT.Selection);
		click(row(1), SWT.MouseDown);
		assertSame(SWTColorPicker.NO_COLOR, lastChoice().colorData.color);
		ImageData noColor = snapshot(preview());
		assertFalse(Arrays.equals(noFill.data, noColor.data));

		combo.setMultipleColorSelection(true);
		assertFalse(Arrays.equals(noFill.data, snapshot(preview()).data));
		combo.setMultipleColorSelection(false);

		// Setting the colour through the API must paint exactly what picking dodgerBlue painted; a
		// material paints its colour at (1,1), and disabling paints the button colour there
		// instead.
		combo.setCurrentPickerColor(0xFF1E90FF);
		assertTrue(Arrays.equals(named.data, snapshot(preview()).data));
		combo.setCurrentPickerMaterial(MaterialEnum.snow);
		assertEquals(new RGB(0xc0, 0xc0, 0xc0), pixel(snapshot(preview()), 1, 1));
		combo.setEnabled(false);
		assertEquals(org.eclipse.draw2d.ColorConstants.button.getRGB(), pixel(snapshot(preview()), 1, 1));
		combo.setEnabled(true);

		click(arrow, SWT.Selection);
		send(popup(), SWT.Deactivate);
		assertNull(popup());
	}

	@Test
	void escapeFromTheKeyboardHidesThePopup() {
		click(arrow(), SWT.Selection);
		// ESC is posted as a real keystroke to the focus control, so the hide comes through the
		// event queue and is waited for; the arrow must still reopen the popup afterwards.
		press(SWT.ESC, SWT.ESC);
		waitFor(() -> popup() == null);
		send(arrow(), SWT.Selection);
		assertNotNull(popup());
	}

	@Test
	void popupOpensWithTheCurrentValueHighlighted() {
		// With the pointer in the screen corner no row is hovered, so the only highlight is the
		// current value's.
		pointerTo(0, 0);
		RGB highlight = display.getSystemColor(SWT.COLOR_LIST_SELECTION).getRGB();
		click(arrow(), SWT.Selection);
		assertEquals(highlight, pixel(snapshot(row(0)), 1, 1));
		combo.hidePicker();

		// black is a system cell; mediumOrchid, the first cell of a plain value, must not match it
		combo = newCombo();
		combo.setCurrentPickerColor(0xFF000000);
		click(arrow(), SWT.Selection);
		assertEquals(highlight, pixel(snapshot(paletteCell("black")), 1, 1));
		assertNotEquals(highlight, pixel(snapshot(paletteCell("mediumOrchid")), 1, 1));
	}

	/**
	 * Opens the popup's row (custom or material) and drives the dialog it opens from inside its own
	 * event loop; the dialog is closed if the driver fails.
	 */
	private Shell inDialog(int rowIndex, Consumer<Shell> driver) {
		send(arrow(), SWT.Selection);
		Control opener = row(rowIndex);
		// One-element arrays carry the dialog and any failure out of the lambda, which can only
		// capture effectively final locals.
		Shell[] dialog = new Shell[1];
		RuntimeException[] failure = new RuntimeException[1];
		// Queued before the click, this runs once the dialog's loop dispatches, and it takes the
		// last visible child shell of the test shell as the dialog.
		display.asyncExec(() -> {
			for (Shell s : shell.getShells()) {
				if (s.isVisible()) {
					dialog[0] = s;
				}
			}
			// A failure is wrapped and kept, and a dialog left open is closed so the blocking send
			// can return; a driver that doesn't close the dialog counts as failing.
			try {
				driver.accept(dialog[0]);
			} catch (RuntimeException | AssertionError e) {
				failure[0] = new RuntimeException(e);
			} finally {
				if (!dialog[0].isDisposed()) {
					if (failure[0] == null) {
						failure[0] = new RuntimeException("the dialog stayed open");
					}
					dialog[0].close();
				}
			}
		});
		send(opener, SWT.MouseDown);
		// The failure is rethrown on the test's side, after the dialog is gone.
		if (failure[0] != null) {
			throw failure[0];
		}
		return dialog[0];
	}

	private static Button button(Shell dialog, String text) {
		for (Button b : findAll(dialog, Button.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError(text);
	}

	private static void pick(Shell dialog, String colorName) {
		for (ColorItemComposite cell : findAll(dialog, ColorItemComposite.class)) {
			if (colorName.equals(cell.getToolTipText())) {
				send(cell, SWT.MouseDown);
				return;
			}
		}
		throw new AssertionError(colorName);
	}

	@Test
	void advancedDialogEditsTheColourAndReportsItOnOk() {
		String[] copied = new String[1];
		Shell dialog = inDialog(-2, d -> {
			assertSame(shell, d.getParent());
			assertEquals(TooltipStrings.DIALOG_TITLE, d.getText());
			List<ColorItemComposite> cells = findAll(d, ColorItemComposite.class);
			// The 140 named colours appear in the order of UtilitiesColor's index table, starting
			// with aliceBlue.
			assertEquals(140, cells.size());
			for (int i = 0; i < 140; i++) {
				assertEquals(UtilitiesColor.indexToIntColorConstant(i), UtilitiesColor.stringColorConstantToInt(cells.get(i).getToolTipText()));
			}
			assertEquals("aliceBlue", cells.get(0).getToolTipText());
	
			pick(d, "dodgerBlue");
			// the spectrum and the brightness bar
			assertTrue(findAll(d, Composite.class).stream().filter(c -> c.getBackgroundImage() != null).count() >= 2);
			List<Spinner> spinners = findAll(d, Spinner.class);
			Text hex = findAll(d, Text.class).get(0);
			Scale alphaScale = findAll(d, Scale.class).get(0);
			// dodgerBlue is 0x1E, 0x90, 0xFF, that is 30, 144 and 255, with alpha 255 in the
			// fourth spinner; the alpha scale then reads 0.
			assertEquals(Arrays.asList(30, 144, 255, 255), Arrays.asList(spinners.get(0).getSelection(),
					spinners.get(1).getSelection(), spinners.get(2).getSelection(), spinners.get(3).getSelection()));
			assertEquals(0, alphaScale.getSelection());
			assertEquals("dodgerBlue", hex.getText());

			// Alpha 128 moves the scale to 127, that is 255 - 128, so the scale runs against
			// alpha; red 40 then turns the hex field into the four-argument text.
			spinners.get(3).setSelection(128);
			send(spinners.get(3), SWT.Selection);
			assertEquals(127, alphaScale.getSelection());
			spinners.get(0).setSelection(40);
			send(spinners.get(0), SWT.Selection);
			assertEquals("new Color(40, 144, 255, 128)", hex.getText());

			send(button(d, TooltipStrings.COPY), SWT.Selection);
			Clipboard clipboard = new Clipboard(display);
			copied[0] = (String) clipboard.getContents(TextTransfer.getInstance());
			clipboard.dispose();
			send(button(d, TooltipStrings.OK), SWT.Selection);
		});
		assertTrue(dialog.isDisposed());
		assertEquals("new Color(40, 144, 255, 128)", copied[0]);
		assertTrue(events.get(0).advancedPickerSelectedEvent);
		// 128, 40, 144 and 255 pack as 0x80, 0x28, 0x90, 0xFF, and alpha is also reported on its
		// own.
		assertEquals(0x802890FF, lastChoice().colorData.color);
		assertEquals(128, lastChoice().colorData.alpha);
		assertEquals(new RGB(40, 144, 255), pixel(snapshot(preview()), 4, 4));
	}

	@Test
	void customTabLaysOutTheRgbRowsAndAnArrowKeyChangesTheColour() {
		inDialog(-2, d -> {
			pick(d, "dodgerBlue");
			TabFolder tabs = findAll(d, TabFolder.class).get(0);
			tabs.setSelection(1);
			Composite custom = (Composite) tabs.getItem(1).getControl();
			flush();
			// Four rows of combos and spinners must each sit below the previous one and wholly
			// inside the tab's client area.
			List<Control> rows = new ArrayList<Control>(findAll(custom, Combo.class));
			rows.addAll(findAll(custom, Spinner.class));
			assertEquals(4, rows.size());
			int top = 0;
			for (Control row : rows) {
				Rectangle bounds = row.getBounds();
				assertTrue(bounds.width > 0 && bounds.height > 0 && bounds.y > top, bounds.toString());
				assertTrue(custom.getClientArea().contains(bounds.x + bounds.width - 1, bounds.y + bounds.height - 1));
				top = bounds.y;
			}
			Text hex = findAll(d, Text.class).get(0);
			// The arrow key is posted as a real keystroke, so the dialog must be active and the
			// control focused; one step up turns red 30 into 31.
			activate(d);
			rows.get(1).setFocus();
			press(SWT.ARROW_UP, (char) 0);
			waitFor(() -> !"dodgerBlue".equals(hex.getText()));
			assertEquals("new Color(31, 144, 255)", hex.getText());
			send(button(d, TooltipStrings.CANCEL), SWT.Selection);
		});
	}

	@Test
	void withNoInitialColourTheSpinnersGiveAnOpaqueColour() {
		inDialog(-2, d -> {
			Spinner red = findAll(d, Spinner.class).get(0);
			red.setSelection(40);
			send(red, SWT.Selection);
			send(button(d, TooltipStrings.OK), SWT.Selection);
		});
		assertEquals(255, lastChoice().colorData.alpha);
		assertEquals(40, lastChoice().colorData.rgb.red);
	}

	@Test
	void cancelAndEscapeCloseTheAdvancedDialogWithoutAColour() {
		inDialog(-2, d -> {
			pick(d, "gold");
			send(button(d, TooltipStrings.CANCEL), SWT.Selection);
		});
		inDialog(-2, d -> {
			pick(d, "gold");
			key(findAll(d, Spinner.class).get(3), SWT.KeyDown, SWT.ESC, SWT.ESC, 0);
		});
		// Cancel and Escape each report one advanced-dialog event with a null colour.
		assertEquals(2, events.size());
		for (SWTColorEvent event : events) {
			assertTrue(event.advancedPickerSelectedEvent);
			assertNull(event.colorData.color);
		}
	}

	private static MaterialItemComposite tile(Shell dialog, MaterialEnum material) {
		for (MaterialItemComposite tile : findAll(dialog, MaterialItemComposite.class)) {
			if (tile.getMaterial() == material) {
				return tile;
			}
		}
		throw new AssertionError(material);
	}

	@Test
	void materialDialogReportsTheClickedTileOnOkOrDoubleClick() {
		inDialog(-1, d -> {
			assertEquals(TooltipStrings.MATERIAL_PICKER_TITLE, d.getText());
			List<MaterialItemComposite> tiles = findAll(d, MaterialItemComposite.class);
			// There is one tile per MaterialEnum value, and the first tile's tooltip names the
			// first value.
			assertEquals(MaterialEnum.values().length, tiles.size());
			assertEquals(MaterialEnum.values()[0].toString(), tiles.get(0).getToolTipText());
			send(tile(d, MaterialEnum.snow), SWT.MouseDown);
			send(button(d, "OK"), SWT.Selection);
		});
		assertEquals(MaterialEnum.snow, lastChoice().material);
		ImageData painted = snapshot(preview());
		assertEquals(new RGB(0xc0, 0xc0, 0xc0), pixel(painted, 1, 1));

		inDialog(-1, d -> {
			MaterialItemComposite asphalt = tile(d, MaterialEnum.asphalt);
			// The double click must close the dialog on its own, since inDialog fails when the
			// driver leaves it open.
			send(asphalt, SWT.MouseDown);
			send(asphalt, SWT.MouseDoubleClick);
			send(asphalt, SWT.MouseUp);
		});
		assertEquals(MaterialEnum.asphalt, lastChoice().material);
		// white text on the dark material instead of black
		assertFalse(Arrays.equals(painted.data, snapshot(preview()).data));
	}

	@Test
	void materialDialogOpenedWithAMaterialReportsItAndATileReportsAClickOnItsImage() {
		SWTMaterialPicker picker = new SWTMaterialPicker(shell, MaterialEnum.sand);
		picker.setParentWidget(combo);
		picker.addSWTColorPickerListener(events::add);
		// open blocks in the picker's own loop, so pressing OK is queued beforehand, and the
		// finally closes the picker even if the button is missing.
		display.asyncExec(() -> {
			try {
				send(button(picker.getShell(), "OK"), SWT.Selection);
			} finally {
				picker.close();
			}
		});
		picker.open();
		assertEquals(MaterialEnum.sand, lastChoice().material);

		MaterialItemComposite tile = new MaterialItemComposite(shell, SWT.NONE, MaterialEnum.snow);
		tile.setParentWidget(combo);
		tile.addSWTColorPickerListener(events::add);
		send(tile.getChildren()[0], SWT.MouseDown);
		assertEquals(MaterialEnum.snow, lastChoice().material);
	}

	private int[] storedRecentColors() {
		IEclipsePreferences recent = InstanceScope.INSTANCE.getNode(ComponentsPlugin.PLUGIN_ID);
		List<Integer> stored = new ArrayList<Integer>();
		// Colours sit under keys ending in 0, 1, 2 and so on; reading stops at the first key that
		// getInt reports with the default -1.
		for (int i = 0; recent.getInt("Cached Color " + i, -1) != -1; i++) {
			stored.add(recent.getInt("Cached Color " + i, -1));
		}
		return stored.stream().mapToInt(Integer::intValue).toArray();
	}

	private int[] recentCells() {
		send(arrow(), SWT.Selection);
		// The popup is opened only to read the colorValue of each recent cell in order, then
		// hidden again.
		int[] cells = Arrays.stream(recentRow().getChildren()).mapToInt(c -> ((ColorItemComposite) c).colorValue).toArray();
		combo.hidePicker();
		return cells;
	}

	private void chooseInAdvancedDialog(String colorName) {
		inDialog(-2, d -> {
			pick(d, colorName);
			send(button(d, TooltipStrings.OK), SWT.Selection);
		});
	}

	@Test
	void chosenColourIsStoredAndShownInTheRecentRow() {
		chooseInAdvancedDialog("peru");
		int peru = UtilitiesColor.stringColorConstantToInt("peru");
		assertTrue(Arrays.equals(new int[] {peru}, storedRecentColors()));
		assertTrue(Arrays.equals(new int[] {peru}, recentCells()));
		// A new combo must show the same colours, read back from the preferences.
		combo = newCombo();
		assertTrue(Arrays.equals(new int[] {peru}, recentCells()));
	}

	@Test
	void recentColoursSkipRepeatsAndKeepTheNewestEight() {
		String[] names = {"red", "green", "blue", "gold", "peru", "tan", "plum", "navy", "teal"};
		int[] values = Arrays.stream(names).mapToInt(n -> UtilitiesColor.stringColorConstantToInt(n)).toArray();
		for (int i = 0; i < 8; i++) {
			chooseInAdvancedDialog(names[i]);
		}
		// Choosing red again adds no entry and keeps the order, oldest first; the ninth distinct
		// colour, teal, then pushes red out, leaving green through teal.
		chooseInAdvancedDialog("red");
		assertTrue(Arrays.equals(Arrays.copyOf(values, 8), storedRecentColors()));
		assertTrue(Arrays.equals(Arrays.copyOf(values, 8), recentCells()));
		chooseInAdvancedDialog("teal");
		int[] newest = Arrays.copyOfRange(values, 1, 9);
		assertTrue(Arrays.equals(newest, storedRecentColors()), Arrays.toString(storedRecentColors()));
		assertTrue(Arrays.equals(newest, recentCells()));
		combo = newCombo();
		assertTrue(Arrays.equals(newest, recentCells()));
	}

	@Test
	void systemColourViewerShowsEachColourBesideItsName() throws Exception {
		// Every system colour must appear as a label line giving its name and the RGB that this
		// display returns for the same id.
		String out = DemoRunner.run(SWTColorPicker.class);
		for (int i = 0; i < SWTColorPicker.SYSTEM_COLOR_IDS.length; i++) {
			String line = "label " + SWTColorPicker.SYSTEM_COLOR_NAMES[i] + " " + display.getSystemColor(SWTColorPicker.SYSTEM_COLOR_IDS[i]).getRGB();
			assertTrue(out.contains(line + "\n"), line + " in\n" + out);
		}
	}
}
