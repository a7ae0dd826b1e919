package com.xj.anylogic.components.table;

/**
 * Cell editor type
 */
public enum CellEditorTypeEnum {
	/**
	 * Only plain text editing is offered as a cell editor type.
	 */
	TEXT
}
