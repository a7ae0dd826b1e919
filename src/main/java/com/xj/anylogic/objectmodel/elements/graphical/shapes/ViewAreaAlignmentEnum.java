/*
 * View area alignments, labelled Upper left corner or Center.
 */
package com.xj.anylogic.objectmodel.elements.graphical.shapes;

public enum ViewAreaAlignmentEnum {
	UPPER_LEFT_CORNER, CENTER
}
