/*
 * Callback interface through which a color picker reports a selection.
 */
package com.xj.anylogic.components.swtcolorpicker;

public interface SWTColorPickerListener {

    public void colorChanged(SWTColorEvent event);
}
