package com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression;

/**
 * Point markers of a chart line; the text is the item the line tuner lists.
 */
@SuppressWarnings("nls")
public enum PointStyleEnum {
	/**
	 * Texts are shown and printed as written; NONE reads "None", not an empty item.
	 */
	NONE("None"), CIRCLE("Circle"), SQUARE("Square"), TRIANGLE("Triangle");

	private final String text;

	PointStyleEnum(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
