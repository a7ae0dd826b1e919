package com.xj.anylogic.components.table;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;

/**
 * Edits cells, using the placeholder path for the trailing row: once its last unedited editable
 * column is filled, the row is committed through addAction and a fresh placeholder is appended.
 */
class ColumnEditingSupport extends EditingSupport {

	private final TableColumnDescriptor descriptor;
	final TableToolbarDecorator decorator;
	/** The text editor made for a descriptor that supplies none; one serves every activation. */
	private CellEditor textEditor;

	ColumnEditingSupport(TableToolbarDecorator decorator, ColumnViewer viewer, TableColumnDescriptor descriptor) {
		super(viewer);
		this.decorator = decorator;
		this.descriptor = descriptor;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setValue(Object element, Object value) {
		String text = (String) value;
		// An empty or null edit is ignored, so cleared cells keep their value.
		if (text != null && !text.isEmpty()) {
			Object resValue = descriptor.getStringToValueConverter().convert(text);
			if (decorator.placeholderElement == element){
				// Counted before the placeholder is replaced; this is the new placeholder's index.
				// The committed row sits at that index minus 1.
				int currentRowsCount = decorator.getTableInput(true).size();
				descriptor.getEditAction().editElement(element, resValue);
				decorator.editedColumns.put(descriptor, true);
				boolean allColumnsEdited = true;
				// A read-only column is never edited, so only the editable ones are waited for.
				for (Object column:decorator.editedColumns.keySet()){
					allColumnsEdited &= !((TableColumnDescriptor<?, ?>) column).isEditable() || (Boolean) decorator.editedColumns.get(column);
				}

				if (allColumnsEdited) {
					// Настраиваем вставку новой строки:
					decorator.setPlaceholder(decorator.elementCreator.create(currentRowsCount));
					// Appends through the subList view so the change reaches the viewer's backing
					// list.
					decorator.getTableInput(true).add(decorator.placeholderElement);
					decorator.addAction.add(currentRowsCount - 1, element);
					decorator.tableViewer.refresh();
					decorator.tableViewer.reveal(decorator.placeholderElement);
				}
			} else {
				descriptor.getEditAction().edit(element, resValue);
			}
			decorator.tableViewer.update(element, null);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object getValue(Object element) {
		if (decorator.placeholderElement == element){
			if (descriptor.isShowDefaultValue() || (Boolean) decorator.editedColumns.get(descriptor)){
				// The text computed here is discarded; execution falls through to the same call
				// below.
				descriptor.getLabelProvider().getText(element);
			} else {
				return "";
			}
		}
		return descriptor.getLabelProvider().getText(element);
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected CellEditor getCellEditor(Object element) {
		CellEditor editor = descriptor.getCellEditor();
		if (editor == null) {
			switch (descriptor.getCellEditorType()) {
			case TEXT:
				if (textEditor == null) {
					textEditor = new DecoratedTextCellEditor(decorator.table);
				}
				editor = textEditor;
				break;
			default:
				throw new IllegalArgumentException("Cell editor isn't defined");
			}
		}
		// A new validator is bound to this element on each activation, so a shared editor
		// validates the row being edited.
		editor.setValidator(new CellValueValidator(this, descriptor, element));
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return true;
	}

}
