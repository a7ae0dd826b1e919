/*
 * View area scaling modes; NO_SCALING is labelled "Do not scale".
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

public enum ViewAreaScalingEnum {
	NO_SCALING, FIT_TO_WINDOW
}
