package com.xj.anylogic.components.swtcolorpicker;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;

import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Event;

/**
 * Custom SWT Event to hold additional color information.
 */
public class SWTColorEvent extends TypedEvent {

	private static final long serialVersionUID = 6116305644982627607L;
	
	/**
	 * Container for data related to selected color.
	 */
	public ColorData colorData = new ColorData();

    /**
     * If {@code true} advanced color picker dialog has been selected.
     */
    public boolean advancedPickerSelectedEvent;

    /**
     * Selected material value.
     */
    public MaterialEnum material;

	/**
	 * Constructs a new instance of this class based
	 * on the information in the given untyped event.
	 *
	 * @param e the untyped event containing the information
	 */
	public SWTColorEvent(Event e) {
		// The superclass copies widget, display and time from the untyped event. colorData starts
		// empty for each event.
		super(e);
	}
}
