/*
 * These tests drive TableToolbarDecorator over a model of "x;y" strings. Each string is parsed
 * into a double[2] row, and rows are joined back with row[0] + ";" + row[1], so model input reads
 * back as "1.0;2.0". The edit, add, remove and paste callbacks each log a line to calls, and the
 * tests compare that log exactly. Optional read-only leading or trailing columns shift the indices
 * of X and Y. The tests cover the empty placeholder row at the end, Y validation through
 * DecoratedTextCellEditor, removal, pasting by button and by keys, and building with a
 * FormToolkit.
 */
package com.xj.anylogic.components.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.components.UiTest;
import com.xj.anylogic.ui.TooltipStrings;
import com.xj.anylogic.ui.ValidationMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.junit.jupiter.api.Test;

/**
 * The table with a toolbar, over a model of "x;y" texts shown as rows of two numbers.
 */
class TableToolbarDecoratorTest extends UiTest {

	/**
	 * Log of callback lines, such as "add 2 [5.0, 6.0]", in the order they fired. The field is
	 * reset by JUnit's default per-method instance.
	 */
	private final List<String> calls = new ArrayList<String>();
	private TableToolbarDecorator<double[], String> decorator;
	private Composite built;
	private DecoratedTextCellEditor yEditor;
	/** Columns put before and after X and Y when set. */
	private TableColumnDescriptor<double[], Double> leading, trailing;

	/**
	 * Each column reads and writes row[index]. Its label is String.valueOf the double, so typing 5
	 * shows "5.0". Only edit logs, so an empty calls list after an edit shows that edit was not
	 * called.
	 */
	private TableColumnDescriptor<double[], Double> column(String name, int index) {
		return new TableColumnDescriptor<double[], Double>().setName(name).setEditable(true)
				.setLabelProvider(row -> String.valueOf(row[index]))
				.setStringToValueConverter(Double::valueOf)
				.setEditAction(new EditAction<double[], Double>() {
					public void editElement(double[] row, Double value) {
						row[index] = value;
					}

					public void edit(double[] row, Double value) {
						row[index] = value;
						calls.add("edit " + name + " " + value);
					}
				});
	}

	private void build(FormToolkit toolkit) {
		// The Y validator returns a message for negative values and null for valid ones.
		TableColumnDescriptor<double[], Double> y = column("Y", 1)
				.setValidator((row, value) -> value < 0 ? "Y must not be negative" : null);
		decorator = TableToolbarDecorator.create();
		// With a leading column, X becomes column 1 and Y becomes column 2, as the
		// read-only-column test relies on.
		if (leading != null) {
			decorator.addColumnDescriptor(leading);
		}
		decorator.addColumnDescriptor(column("X", 0)).addColumnDescriptor(y);
		if (trailing != null) {
			decorator.addColumnDescriptor(trailing);
		}
		decorator
				.setModelToTableInputConverter(model -> model.stream()
						.map(text -> Arrays.stream(text.split(";")).mapToDouble(Double::parseDouble).toArray())
						.collect(Collectors.toCollection(ArrayList::new)))
				.setTableToModelInputConverter(rows -> rows.stream().map(row -> row[0] + ";" + row[1]).collect(Collectors.toList()))
				.setElementCreator(index -> new double[2])
				.setAddAction((index, row) -> calls.add("add " + index + " " + Arrays.toString(row)))
				.setRemoveButtonAction(rows -> calls.add("remove " + Arrays.toString(rows)))
				.setPasteAction(() -> calls.add("paste"))
				.setWidgetFactory(toolkit);
		// The Y editor needs decorator.getTable(), so it is made after buildComposite and then
		// attached to the descriptor.
		built = decorator.buildComposite(shell);
		yEditor = new DecoratedTextCellEditor(decorator.getTable());
		y.setCellEditor(yEditor);
		// Two model rows give three table items: the two rows plus the placeholder.
		decorator.setInput(new ArrayList<String>(List.of("1;2", "3;4")));
		shell.layout(true, true);
		flush();
	}

	private String cell(int row, int column) {
		return decorator.getTable().getItem(row).getText(column);
	}

	/** Opens the cell editor of that cell and types the text into it. */
	private Text type(int row, int column, String text) {
		// getTableInput(true) includes the placeholder row: index 2 here is the placeholder. The
		// last visible Text under the table is taken as the open editor.
		decorator.getTableViewer().editElement(decorator.getTableInput(true).get(row), column);
		Text editor = null;
		for (Text t : findAll(decorator.getTable(), Text.class)) {
			if (t.isVisible()) {
				editor = t;
			}
		}
		editor.setText(text);
		return editor;
	}

	private void edit(int row, int column, String text) {
		// DefaultSelection on the editor commits its text.
		send(type(row, column, text), SWT.DefaultSelection);
	}

	private Button toolbarButton(String tooltip) {
		for (Button button : findAll(built, Button.class)) {
			if (tooltip.equals(button.getToolTipText())) {
				return button;
			}
		}
		// Fails with the tooltip itself as the message when no button under the built composite
		// carries it.
		throw new AssertionError(tooltip);
	}

	@Test
	void placeholderRowIsCommittedOnceEveryColumnIsEdited() {
		build(null);
		assertEquals(2, decorator.getTable().getColumnCount());
		assertEquals("Y", decorator.getTable().getColumn(1).getText());
		assertEquals(3, decorator.getTable().getItemCount());
		assertEquals(Arrays.asList("1.0", "", ""), Arrays.asList(cell(0, 0), cell(2, 0), cell(2, 1)));

		// Editing only X fills that cell but adds nothing. Once Y is also set, add fires with
		// index 2 and [5.0, 6.0], a new empty placeholder appears at row 3, and the model gains
		// "5.0;6.0".
		edit(2, 0, "5");
		assertEquals("5.0", cell(2, 0));
		assertEquals("", cell(2, 1));
		assertTrue(calls.isEmpty());
		edit(2, 1, "6");
		assertEquals(List.of("add 2 [5.0, 6.0]"), calls);
		assertEquals(4, decorator.getTable().getItemCount());
		assertEquals("", cell(3, 0));
		assertEquals(List.of("1.0;2.0", "3.0;4.0", "5.0;6.0"), decorator.getModelInput());

		// An edit on an existing row goes through edit, which logs "edit X 7.0" as the second
		// entry.
		edit(0, 0, "7");
		assertEquals("edit X 7.0", calls.get(1));
		assertEquals("7.0", cell(0, 0));
	}

	@Test
	void placeholderRowWithAReadOnlyColumnIsCommittedOnceTheEditableOnesAre() {
		// This column has no edit action and is not editable. The placeholder commits once columns
		// 1 and 2 are both set.
		leading = new TableColumnDescriptor<double[], Double>().setName("#").setLabelProvider(row -> "#");
		build(null);
		edit(2, 1, "5");
		assertTrue(calls.isEmpty());
		edit(2, 2, "6");
		assertEquals(List.of("add 2 [5.0, 6.0]"), calls);
		assertEquals(4, decorator.getTable().getItemCount());
	}

	@Test
	void invalidTextShowsTheErrorAndIsNotApplied() throws Exception {
		build(null);
		// Reflection reads the editor's private decoration so the test can check its visibility
		// and text.
		java.lang.reflect.Field field = DecoratedTextCellEditor.class.getDeclaredField("decoration");
		field.setAccessible(true);
		ControlDecoration decoration = (ControlDecoration) field.get(yEditor);

		// "abc" shows the invalid-number message and "-1" shows the validator's message. Empty
		// text clears the error and hides the decoration.
		Text editor = type(0, 1, "abc");
		assertEquals(ValidationMessages.INVALID_NUMBER_MESSAGE, yEditor.getErrorMessage());
		assertTrue(decoration.isVisible());
		assertEquals(ValidationMessages.INVALID_NUMBER_MESSAGE, decoration.getDescriptionText());
		editor.setText("-1");
		assertEquals("Y must not be negative", yEditor.getErrorMessage());
		assertEquals("Y must not be negative", decoration.getDescriptionText());
		editor.setText("");
		assertNull(yEditor.getErrorMessage());
		assertFalse(decoration.isVisible());
		editor.setText("-1");
		// Committing invalid "-1" hides the decoration, keeps "2.0" in the cell and logs nothing.
		send(editor, SWT.DefaultSelection);
		assertFalse(decoration.isVisible());
		assertEquals("2.0", cell(0, 1));
		assertTrue(calls.isEmpty());
	}

	@Test
	void removeDeletesSelectedRowsButNeverThePlaceholder() {
		build(null);
		Button remove = toolbarButton(TooltipStrings.REMOVE_BUTTON_TOOLTIP);
		List<double[]> rows = decorator.getTableInput(true);
		decorator.getTableViewer().setSelection(new StructuredSelection(List.of(rows.get(2))));
		// With only the placeholder selected, Remove stays disabled and a MouseUp logs nothing.
		assertFalse(remove.getEnabled());
		send(remove, SWT.MouseUp);
		assertTrue(calls.isEmpty());

		decorator.getTableViewer().setSelection(new StructuredSelection(List.of(rows.get(0), rows.get(2))));
		assertTrue(remove.getEnabled());
		// Rows 0 and 2 are selected, but only row 0 is removed. Two items remain, the last row and
		// the placeholder, with the selection on index 0.
		send(remove, SWT.MouseUp);
		assertEquals(List.of("remove [0]"), calls);
		assertEquals(List.of("3.0;4.0"), decorator.getModelInput());
		assertEquals(2, decorator.getTable().getItemCount());
		assertEquals(0, decorator.getTable().getSelectionIndex());
	}

	private void copy(String text) {
		Clipboard clipboard = new Clipboard(display);
		clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
		clipboard.dispose();
	}

	@Test
	void pasteReadsNumbersIntoNewRowsFromTheButtonAndTheKeys() {
		build(null);
		// In "1,5;2,5" the semicolon separates values, so each comma is read as a decimal point,
		// giving "1.5;2.5".
		copy("1,5;2,5");
		send(toolbarButton(TooltipStrings.PASTE_BUTTON_TOOLTIP), SWT.MouseUp);
		assertEquals(List.of("1.0;2.0", "3.0;4.0", "1.5;2.5"), decorator.getModelInput());
		assertEquals(List.of("paste"), calls);

		// Each line becomes a row. In "7 x 8 9" the non-number is skipped and the third number is
		// dropped, giving "7.0;8.0". The Ctrl+V KeyUp carries char 0x16.
		copy("1.5,2.5\n7 x 8 9");
		key(decorator.getTable(), SWT.KeyUp, 'v', (char) 0x16, SWT.CTRL);
		assertEquals(List.of("1.0;2.0", "3.0;4.0", "1.5;2.5", "1.5;2.5", "7.0;8.0"), decorator.getModelInput());

		copy("10;20");
		// Shift+Insert also pastes. Six model rows plus the placeholder make seven items, and the
		// last item stays empty.
		key(decorator.getTable(), SWT.KeyUp, SWT.INSERT, (char) 0, SWT.SHIFT);
		assertEquals("10.0;20.0", decorator.getModelInput().get(5));
		assertEquals(7, decorator.getTable().getItemCount());
		assertEquals("", cell(6, 0));
	}

	@Test
	void pasteSkipsATrailingReadOnlyColumn() {
		trailing = new TableColumnDescriptor<double[], Double>().setName("#").setLabelProvider(row -> "#");
		build(null);
		// The four numbers fill the two editable columns row by row, giving two rows, and skip the
		// trailing read-only column.
		copy("5 6 7 8");
		send(toolbarButton(TooltipStrings.PASTE_BUTTON_TOOLTIP), SWT.MouseUp);
		assertEquals(List.of("1.0;2.0", "3.0;4.0", "5.0;6.0", "7.0;8.0"), decorator.getModelInput());
	}

	@Test
	void sameTableWithAFormToolkit() {
		FormToolkit toolkit = new FormToolkit(display);
		try {
			build(toolkit);
			// The built composite takes the toolkit's background. The finally block disposes the
			// toolkit even when an assertion fails.
			assertEquals(toolkit.getColors().getBackground(), built.getBackground());
			assertEquals(3, decorator.getTable().getItemCount());
			edit(2, 0, "5");
			edit(2, 1, "6");
			assertEquals("5.0;6.0", decorator.getModelInput().get(2));
		} finally {
			toolkit.dispose();
		}
	}
}
