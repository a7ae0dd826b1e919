package com.xj.anylogic.components;

/**
 * Defines some constants used for layout in UI dialogs.
 * 	
 */
public class UIUtils {
	
	/**
	 * Constants holder; it is never instantiated.
	 */
	private UIUtils () {}	

	// Common
	
	public static final int VERTICAL_SPACING_BETWEEN_WIDGETS = 10;
	public static final int LARGE_VERTICAL_SPACING_BETWEEN_WIDGETS = 20;
	public static final int HORIZONTAL_SPACING_BETWEEN_WIDGETS = 10;
	
	/**
	 * Use this spacing between a label-button of checkbox
	 */
	public static final int HORIZONTAL_SPACING_BETWEEN_BUTTON_AND_LABEL = 3;
	
	
	/**
	 * Use this spacing between a label and a multi-line label-description
	 */
	public static final int VERTICAL_SPACING_BETWEEN_LABEL_AND_DESCRIPTION = 1;
	
	public static final int LONG_TEXT_WIDGET_WIDTH = 250;
	public static final int SHORT_TEXT_WIDGET_WIDTH = 150;
	
	/**
	 * Button-to-table spacing is 1 in both directions, against 10 between general widgets.
	 */
	public static final int VERTICAL_SPACING_BETWEEN_BUTTON_AND_TABLE = 1;
	public static final int HORIZONTAL_SPACING_BETWEEN_BUTTON_AND_TABLE = 1;

}
