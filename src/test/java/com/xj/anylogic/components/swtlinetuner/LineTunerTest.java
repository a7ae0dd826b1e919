/*
 * These tests drive SWTLineTuner inside a RowLayout shell. The tuner helper builds a tuner from
 * the given items, records the tuner's text at each selection event into selections, and lays out
 * the shell before returning it. The tests open and close the popup with the drop button and the
 * list area. They send mouse events to popup rows and key events to the item container, then check
 * the text, the selection index, which row is marked selected and which row holds the cursor.
 */
package com.xj.anylogic.components.swtlinetuner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.components.UiTest;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PointStyleEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The line tuner.
 */
class LineTunerTest extends UiTest {

	/**
	 * Holds the tuner's text as read at each selection event, in order. A null entry means a
	 * selection fired while the text was cleared.
	 */
	private final List<String> selections = new ArrayList<String>();

	@BeforeEach
	void rowLayout() {
		// The RowLayout is what makes the RowData(120, 22) set in the helper take effect.
		shell.setLayout(new RowLayout());
	}

	private SWTLineTuner tuner(int style, String... items) {
		SWTLineTuner tuner = new SWTLineTuner(shell, style);
		for (String item : items) {
			tuner.add(item);
		}
		tuner.setLayoutData(new RowData(120, 22));
		// The listener reads getText() when the event fires, so it records the text after the
		// change, not before it.
		tuner.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> selections.add(tuner.getText())));
		shell.layout();
		flush();
		return tuner;
	}

	/** Opens or closes the popup from the tuner's arrow or area. */
	private void toggle(SWTLineTuner tuner, Control control, int type) {
		click(tuner.isPopupVisible(), control, type);
	}

	private static AbstractListItem row(SWTLineTuner tuner, int index) {
		// Rows are the itemContainer's children in item order. The cast holds for both row kinds
		// these tests see, StyleListItem and WidthListItem.
		return (AbstractListItem) tuner.itemContainer.getChildren()[index];
	}

	/**
	 * Returns the index of the first row whose isCursorOnItem is true, or -1 when no row has the
	 * cursor.
	 */
	private static int cursorRow(SWTLineTuner tuner) {
		Control[] rows = tuner.itemContainer.getChildren();
		for (int i = 0; i < rows.length; i++) {
			if (((AbstractListItem) rows[i]).isCursorOnItem()) {
				return i;
			}
		}
		return -1;
	}

	@Test
	void styleTunerListsStylesAndARowClickSelects() {
		// With DROP_DOWN and style names the rows are StyleListItem, and the text starts at the
		// first item. The popup rows are not direct children of the tuner, which has none.
		SWTLineTuner tuner = tuner(SWT.DROP_DOWN | SWT.BORDER, EnumLineStyle.SOLID.getText(), EnumLineStyle.DASHED.getText(),
				PointStyleEnum.CIRCLE.getText(), PointStyleEnum.SQUARE.getText());
		assertTrue(row(tuner, 3) instanceof StyleListItem);
		assertEquals("Solid", tuner.getText());
		assertEquals(0, tuner.getChildren().length);

		toggle(tuner, tuner.dropButton, SWT.Selection);
		assertTrue(tuner.isPopupVisible());
		assertTrue(row(tuner, 0).isSelectedItem());
		toggle(tuner, tuner.dropButton, SWT.Selection);
		assertFalse(tuner.isPopupVisible());
		toggle(tuner, tuner.listArea, SWT.MouseDown);
		assertTrue(tuner.isPopupVisible());

		// MouseDown on a row selects it at once and fires exactly one selection, but the popup
		// stays open until the MouseUp.
		send(row(tuner, 2), SWT.MouseDown);
		assertEquals("Circle", tuner.getText());
		assertEquals(List.of("Circle"), selections);
		assertTrue(row(tuner, 2).isSelectedItem());
		assertFalse(row(tuner, 0).isSelectedItem());
		send(row(tuner, 2), SWT.MouseUp);
		assertFalse(tuner.isPopupVisible());
		assertEquals(2, tuner.getSelectionIndex());

		// A text that matches an item moves the index to it. Unmatched text such as "Wavy" leaves
		// the text null and the index -1.
		tuner.setText("Dashed");
		assertEquals(1, tuner.getSelectionIndex());
		tuner.setText("Wavy");
		assertNull(tuner.getText());
		assertEquals(-1, tuner.getSelectionIndex());

		// removing by text or index takes the popup row too
		tuner.remove("Dashed");
		// After "Dashed" and then index 0 ("Solid") are removed, the popup holds two rows, Circle
		// and Square. The second row is laid out at y 17.
		tuner.remove(0);
		tuner.setText("Square");
		toggle(tuner, tuner.dropButton, SWT.Selection);
		assertEquals(List.of("Circle", "Square"), List.of(tuner.getItems()));
		assertEquals(2, tuner.itemContainer.getChildren().length);
		assertEquals("Square", row(tuner, 1).getItem());
		assertTrue(row(tuner, 1).isSelectedItem());
		assertEquals(17, row(tuner, 1).getBounds().y);
	}

	@Test
	void widthTunerArrowKeysMoveTheCursorAndEnterCommits() {
		// Without DROP_DOWN, these numeric items give WidthListItem rows.
		SWTLineTuner tuner = tuner(SWT.BORDER, "0", "1", "2", "3.5");
		assertTrue(row(tuner, 0) instanceof WidthListItem);
		assertEquals("0", tuner.getText());
		toggle(tuner, tuner.listArea, SWT.MouseDown);
		assertTrue(tuner.isPopupVisible());

		// ARROW_DOWN works whether it is sent to a row or to the container. The cursor wraps: down
		// from row 3 goes to 0, and up from 0 goes back to 3.
		key(row(tuner, 0), SWT.KeyDown, SWT.ARROW_DOWN, (char) 0, 0);
		assertEquals(1, cursorRow(tuner));
		key(tuner.itemContainer, SWT.KeyDown, SWT.ARROW_DOWN, (char) 0, 0);
		key(tuner.itemContainer, SWT.KeyDown, SWT.ARROW_DOWN, (char) 0, 0);
		assertEquals(3, cursorRow(tuner));
		key(tuner.itemContainer, SWT.KeyDown, SWT.ARROW_DOWN, (char) 0, 0);
		assertEquals(0, cursorRow(tuner));
		key(tuner.itemContainer, SWT.KeyDown, SWT.ARROW_UP, (char) 0, 0);
		assertEquals(3, cursorRow(tuner));
		key(tuner.itemContainer, SWT.KeyDown, SWT.ARROW_UP, (char) 0, 0);
		assertEquals(2, cursorRow(tuner));

		// Enter commits the cursor row, 2, fires one selection and closes the popup.
		key(tuner.itemContainer, SWT.KeyDown, SWT.CR, '\r', 0);
		assertEquals("2", tuner.getText());
		assertEquals(List.of("2"), selections);
		assertFalse(tuner.isPopupVisible());
	}

	@Test
	void escapeClosesAndEnterWithNoCursorRowClearsTheText() {
		SWTLineTuner tuner = tuner(SWT.BORDER, "1", "2");
		toggle(tuner, tuner.dropButton, SWT.Selection);
		// Escape closes the popup and keeps the text "1".
		key(tuner.itemContainer, SWT.KeyDown, SWT.ESC, SWT.ESC, 0);
		assertFalse(tuner.isPopupVisible());
		assertEquals("1", tuner.getText());

		toggle(tuner, tuner.dropButton, SWT.Selection);
		// Alt+Down closes the popup and leaves no row with the cursor.
		key(tuner.itemContainer, SWT.KeyDown, SWT.ARROW_DOWN, (char) 0, SWT.ALT);
		assertFalse(tuner.isPopupVisible());
		assertEquals(-1, cursorRow(tuner));

		toggle(tuner, tuner.dropButton, SWT.Selection);
		// Enter with no cursor row clears the text to null and still fires a selection, which
		// records null.
		key(tuner.itemContainer, SWT.KeyDown, SWT.CR, '\r', 0);
		assertNull(tuner.getText());
		assertFalse(tuner.isPopupVisible());
		// List.of rejects null elements, so the expected single null entry goes in an ArrayList.
		List<String> cleared = new ArrayList<String>();
		cleared.add(null);
		assertEquals(cleared, selections);
	}
}
