package com.xj.anylogic.components.table;

/**
 * Interface for pasting a value
 */
public interface PasteAction<T> {
	/**
	 * Takes no arguments, so the implementation decides what to paste and where.
	 */
	void paste();
}
