/*
 * Drives ALCombo and FilteredCombo in the shell that UiTest opens, sending key and focus events
 * straight to the inner Combo through notifyListeners. Each FilteredCombo test types keys one at a
 * time. After each key it checks which items the inner Combo holds, which item became the text,
 * and the selection index, which counts places in the full item list rather than the filtered one.
 * The last test runs FilteredCombo's main in a separate JVM through DemoRunner.
 */
package com.xj.anylogic.components;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.components.combo.ALCombo;
import com.xj.anylogic.components.filteredcombo.FilteredCombo;

import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.junit.jupiter.api.Test;

/**
 * ALCombo and FilteredCombo.
 */
class CombosTest extends UiTest {

	private static final String[] FRUIT = {"Apple", "Banana", "Pineapple", "Cherry", "Grape"};

	@Test
	void alComboWidthFollowsItsItems() {
		// ALCombo writes its width into the FormData it is given: 130 while it has no items and
		// SWT.DEFAULT once it has any, switching back when it is emptied again.
		shell.setLayout(new FormLayout());
		ALCombo combo = new ALCombo(shell, SWT.BORDER);
		FormData data = new FormData();
		combo.setLayoutData(data);
		assertEquals(130, data.width);
		combo.add("one");
		assertEquals(SWT.DEFAULT, data.width);
		combo.removeAll();
		assertEquals(130, data.width);
		combo.setItems(new String[] {"a", "b"});
		assertEquals(SWT.DEFAULT, data.width);
	}

	/**
	 * Only a KeyDown with doit set is sent, so what the test sees is the combo's reaction to that
	 * one event.
	 */
	private void type(Combo combo, int keyCode, char character) {
		key(combo, SWT.KeyDown, keyCode, character, 0);
	}

	@Test
	void typingFiltersSelectsTheClosestMatchAndFocusLossRestores() {
		FilteredCombo filtered = new FilteredCombo(shell, SWT.NONE);
		filtered.setItems(FRUIT);
		Combo combo = filtered.getCombo();
		AtomicInteger selections = new AtomicInteger();
		filtered.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> selections.incrementAndGet()));

		// 'p' occurs at index 0 of Pineapple, 1 of Apple and 3 of Grape, so those three survive
		// the filter and Pineapple is taken; 2 is its place in FRUIT, not its place 1 in the
		// filtered list.
		type(combo, 'P', 'P');
		assertArrayEquals(new String[] {"Apple", "Pineapple", "Grape"}, combo.getItems());
		assertEquals("Pineapple", filtered.getText());
		assertEquals(2, filtered.getSelectionIndex());
		assertEquals(1, selections.get());

		// The filter is now "pl", which occurs at index 1 in Apple and 6 in Pineapple, so Apple is
		// taken.
		type(combo, 'l', 'l');
		assertArrayEquals(new String[] {"Apple", "Pineapple"}, combo.getItems());
		assertEquals("Apple", filtered.getText());
		assertEquals(0, filtered.getSelectionIndex());

		// Backspace drops the last filter character and gives back the state after 'P'; Delete
		// then clears the filter, which restores every item with the first one as text.
		type(combo, SWT.BS, '\b');
		assertArrayEquals(new String[] {"Apple", "Pineapple", "Grape"}, combo.getItems());
		assertEquals("Pineapple", filtered.getText());

		type(combo, SWT.DEL, (char) 127);
		assertArrayEquals(FRUIT, combo.getItems());
		assertEquals("Apple", filtered.getText());

		// Only Grape contains "ra" (Cherry has an r but no "ra"); focus loss then restores the
		// whole list, keeps Grape, and puts both selection indexes at its place 4.
		type(combo, 'r', 'r');
		type(combo, 'a', 'a');
		assertArrayEquals(new String[] {"Grape"}, combo.getItems());
		send(combo, SWT.FocusOut);
		assertArrayEquals(FRUIT, combo.getItems());
		assertEquals("Grape", filtered.getText());
		assertEquals(4, filtered.getSelectionIndex());
		assertEquals(4, combo.getSelectionIndex());

		type(combo, SWT.ESC, (char) 27);
		assertEquals("Apple", filtered.getText());

		// text that is no item survives focus loss and selects nothing
		filtered.setText("Kiwi");
		send(combo, SWT.FocusOut);
		assertArrayEquals(FRUIT, combo.getItems());
		assertEquals("Kiwi", filtered.getText());
		assertEquals(-1, filtered.getSelectionIndex());
	}

	@Test
	void filterThatMatchesNothingResetsAndNavigationKeysPass() {
		FilteredCombo filtered = new FilteredCombo(shell, SWT.NONE);
		filtered.add("Apple");
		filtered.add("Banana");
		Combo combo = filtered.getCombo();
		type(combo, 'b', 'b');
		assertEquals("Banana", filtered.getText());
		// "bz" matches no item, so the full list comes back with the first item, Apple, as text.
		type(combo, 'z', 'z');
		assertArrayEquals(new String[] {"Apple", "Banana"}, combo.getItems());
		assertEquals("Apple", filtered.getText());
		// An arrow key with no character leaves the item list unchanged.
		type(combo, SWT.ARROW_DOWN, (char) 0);
		assertEquals(2, combo.getItemCount());
		filtered.removeAll();
		assertEquals(0, combo.getItemCount());
		assertEquals(-1, filtered.getSelectionIndex());
		// with no items a key resets to an empty text, and focus loss keeps it
		type(combo, 'z', 'z');
		assertEquals("", filtered.getText());
		send(combo, SWT.FocusOut);
		assertEquals("", filtered.getText());

		// the selected item's own index, not that of an earlier item containing its text
		filtered.setItems(new String[] {"Pineapple", "apple"});
		// 'a' sits at index 4 of Pineapple but at index 0 of apple, so apple is the match.
		type(combo, 'a', 'a');
		assertEquals("apple", filtered.getText());
		assertEquals(1, filtered.getSelectionIndex());
	}

	@Test
	void filteredComboDemoRuns() throws Exception {
		String out = DemoRunner.run(FilteredCombo.class);
		assertTrue(out.contains("combo Item One,Item Two,Item Three,Item Four,Item Five"), out);
	}
}
