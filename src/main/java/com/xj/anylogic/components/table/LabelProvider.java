package com.xj.anylogic.components.table;

/**
 * Interface to get the text label of the data element
 */
public interface LabelProvider<T> {
	/**
	 * Returns the text shown for the element.
	 */
	String getText(T source);
}
