/*
 * Chart label formats: model time units or four model date forms.
 */
package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts;

public enum LabelFormatEnum {
	MODEL_TIME_UNITS, MODEL_DATE_DATE_ONLY, MODEL_DATE_TIME_ONLY, MODEL_DATE_DATE_AND_TIME, MODEL_DATE_CUSTOM
}
