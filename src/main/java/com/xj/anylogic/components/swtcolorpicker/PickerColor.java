package com.xj.anylogic.components.swtcolorpicker;

import com.xj.anylogic.util.ColorTools;

import java.awt.Color;

/**
 * A class that contains color value and is used to build SWTColorPickerCombo combo box.
 * If isSWTColor() returns true then getIntValue() returns an SWT color constant. Otherwise,
 * getIntValue() returns the ARGB value of the AWT color.
 */
public class PickerColor {
	
	/**
	 * This is set only by the constant constructor and stays 0 otherwise.
	 */
	private int swtColorValue;
	/**
	 * This is set only by the AWT constructor and stays null otherwise.
	 */
	private Color awtColor;
	private boolean isSwtColor;
	private String tooltip;
	
	/**
	 * Creates instance of PickerColor by AWT color.
	 * 
	 * @param color the awt color.
	 */
	public PickerColor(Color color, String tooltip) {
		this.awtColor = color;
		this.tooltip = tooltip;
		isSwtColor = false;
	}
	
	/**
	 * Creates instance of PickerColor by SWT-constant corresponding to one of the default SWT-colors.
	 * 
	 * @param constantValue constant of SWT corresponding to a default color in SWT.
	 */
	public PickerColor(int constantValue, String tooltip) {
		this.swtColorValue = constantValue;
		this.tooltip = tooltip;
		isSwtColor = true;
	}

	/**
	 * Returns true if instance has SWT-constant as color value otherwise (AWT-Color as colot value) returns false.
	 *  
	 * @return boolean is this instance created with SWT-constant or not.
	 */
	public boolean isSWTColor() {
		return isSwtColor;
	}
	
	/**
	 * Returns SWT-constant as color value if it is present for the instance, otherwise returns the ARGB-value of the AWT color.
	 * 
	 * @return int color value.
	 */
	public int getIntValue() {
		// The same int means a constant or an ARGB value depending on isSwtColor, so callers must
		// check isSWTColor first.
		return isSwtColor? swtColorValue : ColorTools.getIntegerArgb(awtColor);
	}
	
	/**
	 * Returns color tooltip if defined.
	 * 
	 * @return tooltip.
	 */
	public String getToolTooltip() {
		return tooltip;
	}
}
