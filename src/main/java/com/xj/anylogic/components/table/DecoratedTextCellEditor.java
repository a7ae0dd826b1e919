/*
 * A text cell editor that shows the editor's error message as a decoration at the bottom-left of
 * its text control. The decoration is created in createControl, which the TextCellEditor
 * constructor invokes, so it exists before the listener added in this constructor can fire. Each
 * validity change, each value set through doSetValue, and each cancel or apply calls
 * WidgetUtils.decorateError, and dispose releases the decoration together with the editor.
 */
package com.xj.anylogic.components.table;

import com.xj.anylogic.components.WidgetUtils;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The extension of the text editor, which shows errors via decorations on the left side of the cell
 */
public class DecoratedTextCellEditor extends TextCellEditor {
	/**
	 * Declared without an initializer on purpose: it is assigned inside super(parent), and an
	 * initializer would run afterwards and reset it to null.
	 */
	private ControlDecoration decoration;

	public DecoratedTextCellEditor(Composite parent) {
		super(parent);

		addListener(new ICellEditorListener() {

			// Shows the error when the new value is invalid and hides it when valid.
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
				WidgetUtils.decorateError(decoration, !newValidState, getErrorMessage());
			}

			// Cancel and apply both pass false, so no error mark stays after editing ends.
			public void cancelEditor() {
				WidgetUtils.decorateError(decoration, false, getErrorMessage());
			}

			public void applyEditorValue() {
				WidgetUtils.decorateError(decoration, false, getErrorMessage());
			}
		});
	}

	@Override
	protected Control createControl(Composite parent) {
		// The style must be set before super.createControl reads it, so macOS text gets no border.
		if (!Platform.OS_MACOSX.equals(Platform.getOS())) {
			setStyle(SWT.BORDER);
		}
		Control contents = super.createControl(parent);

		decoration = new ControlDecoration(contents, SWT.BOTTOM | SWT.LEFT);

		return contents;
	}

	@Override
	protected void doSetValue(Object value) {
		super.doSetValue(value);

		// Validity is checked again after the value is stored, so a value set from code is marked
		// too.
		WidgetUtils.decorateError(decoration, !isValueValid(), getErrorMessage());
	}

	@Override
	public void dispose() {
		super.dispose();
		decoration.dispose();
	}
}
