/*
 * Numerical methods, labelled Modified Newton and Fast Newton by UILabelsProvider.
 */
package com.xj.anylogic.objectmodel.elements.experiment;

public enum AlgebraicEquationsNumericalMethodEnum {
	MODIFIED_NEWTON, FAST_NEWTON
}
