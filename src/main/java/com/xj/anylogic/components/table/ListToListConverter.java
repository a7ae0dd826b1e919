package com.xj.anylogic.components.table;

import java.util.List;

/**
 * Interface to convert list to another list
 */
public interface ListToListConverter<V, T> {
	/**
	 * Builds a new list from every element of the source list.
	 */
	List<T> convert(List<V> source);
}
