/*
 * Fixed English texts for the colour and material pickers, the colour dialog and the table
 * toolbar, some reachable under two names.
 */
package com.xj.anylogic.ui;

/**
 * Texts and tooltips of the colour and material pickers and the table toolbar.
 */
@SuppressWarnings("nls")
public class TooltipStrings {

	private TooltipStrings() {}

	public static final String NO_FILL = "No fill";
	/**
	 * noFillText and noColorText hold the same strings as NO_FILL and NO_COLOR_LABEL, so changing
	 * the upper-case constant changes both.
	 */
	public static final String noFillText = NO_FILL;
	public static final String NO_COLOR_LABEL = "No color";
	public static final String noColorText = NO_COLOR_LABEL;
	public static final String multipleColorsText = "Multiple colors";
	public static final String RECENT_COLORS_EMPTY = "No recent colors";
	public static final String CUSTOM_COLOR = "Custom...";
	public static final String MATERIAL = "Material";
	public static final String MATERIAL_PICKER_TITLE = "Materials";
	public static final String DIALOG_TITLE = "Colors";
	public static final String PALETTE_TAB = "Palette";
	public static final String CUSTOM_TAB = "Custom";
	public static final String SELECT_COLOR = "Select color:";
	public static final String COLOR_MODEL = "Color model:";
	public static final String RED = "Red:";
	public static final String GREEN = "Green:";
	public static final String BLUE = "Blue:";
	/**
	 * The alpha field is captioned "Transparency:".
	 */
	public static final String ALPHA = "Transparency:";
	public static final String HEX_COLOR = "Color:";
	public static final String COPY = "Copy";
	/**
	 * CURRENT_COLOR reads "New" and ORIGINAL_COLOR reads "Current"; choose by the text to show,
	 * not by the constant's name.
	 */
	public static final String CURRENT_COLOR = "New";
	public static final String ORIGINAL_COLOR = "Current";
	public static final String OK = "OK";
	public static final String CANCEL = "Cancel";
	public static final String REMOVE_BUTTON_TOOLTIP = "Remove selected rows";
	public static final String PASTE_BUTTON_TOOLTIP = "Paste from clipboard";
}
