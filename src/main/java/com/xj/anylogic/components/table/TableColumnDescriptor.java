/*
 * Holds the settings of one table column: name, weight, minimum width, label provider, editor
 * type, edit action, validator, converter, and the viewer column and cell editor. Defaults make
 * every getter return non-null values except the converter, column viewer and cell editor, which
 * stay null until set. Each setter returns this, so calls chain, for example
 * setName(n).setEditable(true).setWeight(50). No setter checks for null, so passing null replaces
 * a default with null.
 */
package com.xj.anylogic.components.table;

import com.xj.anylogic.ui.Messages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.TableViewerColumn;

/**
 * Description of the table column
 */
public class TableColumnDescriptor<T, V> {
	private String propertyName = "FAKE";
	private int weight = 100;
	private int minimumWidth = 100;
	private String name = Messages.defaultColumnName;
	/**
	 * The default label gives an empty string for any element, so cells without a provider show no
	 * text.
	 */
	private LabelProvider<T> labelProvider = new LabelProvider<T>() {
		public String getText(T source) {
			return "";
		}
	};
	private CellEditorTypeEnum cellEditorType = CellEditorTypeEnum.TEXT;
	/**
	 * Columns start read-only until setEditable(true) is called.
	 */
	private boolean editable = false;
	private boolean showDefaultValue = false;
	
	/**
	 * Both methods are empty, so edits reach no data until a real action is set.
	 */
	private EditAction<T, V> editAction = new EditAction<T, V>() {

		public void editElement(T element, V value) {
			// does nothing by default
		}

		public void edit( T headRowElement, V rowElementValue ) {
			// does nothing by default
		}
		
	};
	/**
	 * Has no default, so callers of the getter must handle null.
	 */
	private Converter<String, V> stringToValueConverter;
	/**
	 * The default validator returns null for every element and value.
	 */
	private Validator<T, V> validator = new Validator<T, V>() {
		public String validate(T element, V value) {
			return null;
		}
	};
	/**
	 * Both this and the cell editor are null until the matching setter is called.
	 */
	private TableViewerColumn columnViewer;
	private CellEditor cellEditor;
	
	public CellEditor getCellEditor() {
		return cellEditor;
	}

	public TableColumnDescriptor<T, V> setCellEditor(CellEditor cellEditor) {
		this.cellEditor = cellEditor;
		return this;
	}
	
	public EditAction<T, V> getEditAction() {
		return editAction;
	}

	public TableColumnDescriptor<T, V> setEditAction(EditAction<T, V> editAction) {
		this.editAction = editAction;
		return this;
	}

	public boolean isEditable() {
		return editable;
	}

	public TableColumnDescriptor<T, V> setEditable(boolean editable) {
		this.editable = editable;
		return this;
	}

	public Validator<T, V> getValidator() {
		return validator;
	}

	public TableColumnDescriptor<T, V> setValidator(Validator<T, V> validator) {
		this.validator = validator;
		return this;
	}

	public CellEditorTypeEnum getCellEditorType() {
		return cellEditorType;
	}

	public TableColumnDescriptor<T, V> setCellEditorType(CellEditorTypeEnum cellEditorType) {
		this.cellEditorType = cellEditorType;
		return this;
	}

	public LabelProvider<T> getLabelProvider() {
		return labelProvider;
	}

	public TableColumnDescriptor<T, V> setLabelProvider(LabelProvider<T> labelProvider) {
		this.labelProvider = labelProvider;
		return this;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public TableColumnDescriptor<T, V> setPropertyName(String propertyName) {
		this.propertyName = propertyName;
		return this;
	}

	public int getWeight() {
		return weight;
	}

	public TableColumnDescriptor<T, V> setWeight(int weight) {
		this.weight = weight;
		return this;
	}

	public int getMinimumWidth() {
		return minimumWidth;
	}

	public TableColumnDescriptor<T, V> setMinimumWidth(int minimumWidth) {
		this.minimumWidth = minimumWidth;
		return this;
	}

	public String getName() {
		return name;
	}

	public TableColumnDescriptor<T, V> setName(String name) {
		this.name = name;
		return this;
	}

	public boolean isShowDefaultValue() {
		return showDefaultValue;
	}

	public TableColumnDescriptor<T, V> setShowDefaultValue(boolean showDefaultValue) {
		this.showDefaultValue = showDefaultValue;
		return this;
	}
	
	public Converter<String, V> getStringToValueConverter() {
		return stringToValueConverter;
	}
	
	public TableColumnDescriptor<T, V> setStringToValueConverter(Converter<String, V> stringToValueConverter) {
		this.stringToValueConverter = stringToValueConverter;
		return this;
	}
	
	public TableViewerColumn getColumnViewer() {
		return columnViewer;
	}
	
	public TableColumnDescriptor<T, V> setColumnViewer(TableViewerColumn columnViewer) {
		this.columnViewer = columnViewer;
		return this;
	}
}
