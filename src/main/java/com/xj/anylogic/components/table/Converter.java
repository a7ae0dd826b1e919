package com.xj.anylogic.components.table;

/**
 * Interface to convert different data
 */
public interface Converter<T, V> {
	/**
	 * Turns one source value into a value of another type.
	 */
	V convert(T source);
}
