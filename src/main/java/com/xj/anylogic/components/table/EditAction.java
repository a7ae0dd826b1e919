package com.xj.anylogic.components.table;

/**
 * Interface to update the value of a data element
 */
public interface EditAction<T, V> {
	/**
	 * Sets the value of a single data element.
	 */
	void editElement(T element, V value);
	void edit(T headRowElement, V rowElementValue);
}
