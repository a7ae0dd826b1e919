/*
 * Declares a public class with no fields or methods.
 */
package com.xj.anylogic.components.table;

public class Validators {
}
