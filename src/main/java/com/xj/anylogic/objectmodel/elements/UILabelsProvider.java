/*
 * Maps each constant of six model enums to its display text, one method and one switch expression
 * per enum. Each switch lists every constant and has no default, so a constant added to one of
 * these enums makes its switch fail to compile until it gets a label. A null argument throws
 * NullPointerException when the switch is entered.
 */
package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.objectmodel.elements.agents.LayoutTypeEnum;
import com.xj.anylogic.objectmodel.elements.agents.NetworkTypeEnum;
import com.xj.anylogic.objectmodel.elements.experiment.AlgebraicEquationsNumericalMethodEnum;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.LabelFormatEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaAlignmentEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaScalingEnum;

/**
 * The user-facing labels of the model's enumerated values.
 */
@SuppressWarnings("nls")
public class UILabelsProvider {

	private UILabelsProvider() {}

	public static String getLabelByNetworkType(NetworkTypeEnum type) {
		// Every constant gets a fixed English text; USER_DEF, for example, is shown as
		// "User-defined".
		return switch (type) {
		case USER_DEF -> "User-defined";
		case RANDOM -> "Random";
		case DISTANCE_BASED -> "Distance-based";
		case RING_LATTICE -> "Ring lattice";
		case SMALL_WORLD -> "Small world";
		case SCALE_FREE -> "Scale free";
		};
	}

	public static String getLabelByLayoutType(LayoutTypeEnum type) {
		return switch (type) {
		case ARRANGED -> "Arranged";
		case RING -> "Ring";
		case SPRING_MASS -> "Spring mass";
		};
	}

	public static String getLabelByLabelFormat(LabelFormatEnum format) {
		return switch (format) {
		case MODEL_TIME_UNITS -> "Model time units";
		// The four date formats share the "Model date" prefix and differ only in the text in
		// brackets.
		case MODEL_DATE_DATE_ONLY -> "Model date (date only)";
		case MODEL_DATE_TIME_ONLY -> "Model date (time only)";
		case MODEL_DATE_DATE_AND_TIME -> "Model date (date and time)";
		case MODEL_DATE_CUSTOM -> "Model date (custom format)";
		};
	}

	public static String getLabelByAreaAlignment(ViewAreaAlignmentEnum alignment) {
		return switch (alignment) {
		case UPPER_LEFT_CORNER -> "Upper left corner";
		case CENTER -> "Center";
		};
	}

	public static String getLabelByAreaScaling(ViewAreaScalingEnum scaling) {
		return switch (scaling) {
		// NO_SCALING reads "Do not scale" rather than repeating the constant's name.
		case NO_SCALING -> "Do not scale";
		case FIT_TO_WINDOW -> "Fit to window";
		};
	}

	public static String getLabelByAlgebraicEquations(AlgebraicEquationsNumericalMethodEnum method) {
		return switch (method) {
		case MODIFIED_NEWTON -> "Modified Newton";
		case FAST_NEWTON -> "Fast Newton";
		};
	}
}
