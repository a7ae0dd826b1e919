package com.xj.anylogic.ui;

/**
 * Messages shown when a value fails validation.
 */
@SuppressWarnings("nls")
public class ValidationMessages {

	private ValidationMessages() {}

	/**
	 * A fixed sentence; it does not include the rejected value.
	 */
	public static final String INVALID_NUMBER_MESSAGE = "The value must be a number";
}
