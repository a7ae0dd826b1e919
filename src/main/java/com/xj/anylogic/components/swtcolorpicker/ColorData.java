package com.xj.anylogic.components.swtcolorpicker;

import org.eclipse.swt.graphics.RGB;

/**
 * A class that holds information about colour selection in color combo widget.
 */
public class ColorData {
	
	/**
	 * Color representation, if Color is forming with a help of constant.
	 */
	public String colorRepresentation;
	/**
	 * Alpha component of ARGB-value.
	 */
	public int alpha;
	/**
	 * RGB-values.
	 */
	public RGB rgb;
	/**
	 * SWT color value.
	 */
	public Integer color;

}
