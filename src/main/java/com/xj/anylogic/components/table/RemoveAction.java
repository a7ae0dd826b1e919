package com.xj.anylogic.components.table;

/**
 * Interface for removing the data elements at the given rows
 */
public interface RemoveAction<T> {
	/**
	 * Receives every selected row index in a single call.
	 */
	void remove(int[] rows);
}
