/*
 * Validates text typed into a table cell. Empty input passes; other text is converted with the
 * column descriptor's converter and handed to its validator. A NumberFormatException from the
 * conversion becomes the invalid-number message.
 */
package com.xj.anylogic.components.table;

import com.xj.anylogic.ui.ValidationMessages;

import org.eclipse.jface.viewers.ICellEditorValidator;

class CellValueValidator implements ICellEditorValidator{

    final ColumnEditingSupport editingSupport;
    private final TableColumnDescriptor descriptor;
    private final Object element;

    CellValueValidator(ColumnEditingSupport editingSupport, @SuppressWarnings("rawtypes") TableColumnDescriptor descriptor, Object element) {
        this.editingSupport = editingSupport;
        this.descriptor = descriptor;
        this.element = element;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String isValid(Object value) {
        try {
            String strValue = (String) value;
            // Null or empty text is accepted without conversion, so clearing a cell returns no
            // error here.
            if (strValue == null || strValue.isEmpty()) {
                return null;
            }
            Object checkedValue = descriptor.getStringToValueConverter().convert(strValue);
            return descriptor.getValidator().validate(element, checkedValue);
        } catch (java.lang.NumberFormatException nfe) {
            return ValidationMessages.INVALID_NUMBER_MESSAGE;
        }
    }
}
