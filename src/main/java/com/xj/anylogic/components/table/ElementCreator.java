package com.xj.anylogic.components.table;

/**
 * Interface to create new data element
 */
public interface ElementCreator<T> {
	/**
	 * Builds a new data element for the given position.
	 */
	T create(int index);
}
