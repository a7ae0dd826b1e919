package com.xj.anylogic.objectmodel.elements.graphical.shapes.lines;

/**
 * Dash styles of a line; the text is the item the line tuner lists.
 */
@SuppressWarnings("nls")
public enum EnumLineStyle {
	/**
	 * Declaration order is the order the example lists them, ahead of the point styles.
	 */
	SOLID("Solid"), DASHED("Dashed"), DOTTED("Dotted");

	private final String text;

	EnumLineStyle(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
