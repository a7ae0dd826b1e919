package com.xj.anylogic.components.table;

/**
 * Interface for adding a new value
 */
public interface AddAction<T> {
	/**
	 * The index is the position the new value is placed at.
	 */
	void add(int index, T value);
}
