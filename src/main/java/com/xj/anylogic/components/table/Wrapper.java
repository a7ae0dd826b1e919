/*
 * Holds one mutable value; hashCode is derived from that value, while equals keeps Object's
 * identity comparison.
 */
package com.xj.anylogic.components.table;

public class Wrapper<T> {
	
	private T value;

	public Wrapper(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null value contributes 0, so its hash is 31.
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
}
