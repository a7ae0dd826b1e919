/*
 * Shows one selectable colour as a small bordered swatch inside a 3-pixel margin and reports
 * clicks on it to registered listeners. Mouse and tooltip settings applied to the item are also
 * applied to its swatch, so the whole item behaves as one control. A mouse press builds an
 * SWTColorEvent for each listener, whose widget is the combo given to setParentWidget, or null if
 * that was never called.
 */
package com.xj.anylogic.components.swtcolorpicker;

import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.util.ColorTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public class ColorItemComposite extends Composite {
    /**
     * Holds either an SWT system colour constant or an ARGB integer, as chosen by useSystemColor.
     */
    int colorValue;
    boolean useSystemColor = false;
    private Composite colorSwatch;
    private Display display;
    private List<SWTColorPickerListener> colorListeners = new ArrayList<SWTColorPickerListener>();
    private SWTColorPickerCombo parentCombo;
    private MouseListener swatchMouseListener = new MouseListener() {
        public void mouseUp(MouseEvent e) {
        }

        public void mouseDown(MouseEvent e) {
            // For a system colour the reported value is not the constant but the swatch's current
            // RGB packed with alpha 255.
            fireColorChanged(useSystemColor ? ColorTools.convertRGBColor(colorSwatch.getBackground().getRGB(), 255) : colorValue);
        }

        public void mouseDoubleClick(MouseEvent e) {
        }
    };

    public ColorItemComposite(Composite parent, int style) {
        super(parent, style);
        this.display = parent.getDisplay();
        // Create the layout for this Composite
        GridLayout layout = new GridLayout();
        layout.marginHeight = 3;
        layout.marginWidth = 3;
        setLayout(layout);

        // Create the color swatch
        createSwatch();
        // Goes through the overridden addMouseListener, so createSwatch must run first or
        // colorSwatch would be null here.
        this.addMouseListener(swatchMouseListener);
    }
    
    public ColorItemComposite(Composite parent, int style, int value, boolean useSystem) {
        this(parent, style);   
        useSystemColor = useSystem;
        colorValue = value;
        if (useSystem) {
            // The colour is taken from the Display by constant, and the caller does not dispose
            // it.
            setColorItem(value);
        } else {
            Color c = ColorTools.getColor(value);
            setColorItem(c);
            c.dispose();
        }
    }

    public ColorItemComposite(Composite parent, int style, Color color) {
        this(parent, style);
        setColorItem(color);
    }
    
    @Override
    public void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        // Clicks on the swatch, which fills most of the item, reach the same listeners as clicks
        // on the margin.
        colorSwatch.addMouseListener(listener);
    }
    
    @Override
    public void addMouseTrackListener(MouseTrackListener listener) {
        super.addMouseTrackListener(listener);
        colorSwatch.addMouseTrackListener(listener);
    }
    
    @Override
    public void setToolTipText(String string) {
        super.setToolTipText(string);
        colorSwatch.setToolTipText(string);
    }

    private void createSwatch() {
        colorSwatch = new Composite(this, SWT.NONE);
        GridData data = new GridData(12, 12);
        colorSwatch.setLayoutData(data);        
        colorSwatch.addPaintListener(new PaintListener() {
            public void paintControl(PaintEvent e) {
                Composite swatch = (Composite) e.widget;
                Point size = swatch.getSize();
                e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
                // Subtracting one keeps the one-pixel border inside the swatch: at 12 by 12 it
                // runs from 0,0 to 11,11.
                e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
            }
        });
    }

    public void setColorItem(int colorValue) {
        this.colorSwatch.setBackground(display.getSystemColor(colorValue));
    }

    public void setColorItem(Color color) {
        this.colorSwatch.setBackground(color);
    }

    public void setParentWidget(SWTColorPickerCombo colorCombo) {
        this.parentCombo = colorCombo;
    }

    public void addSWTColorPickerListener(SWTColorPickerListener listener) {
        this.colorListeners.add(listener);
    }

    public void removeSWTColorPickerListener(SWTColorPickerListener listener) {
        this.colorListeners.remove(listener);
    }

    private void fireColorChanged(Integer color) {
        for (SWTColorPickerListener listener : this.colorListeners) {
            // Create event
            Event event = new Event();
            event.widget = parentCombo;
            event.display = display;
            // The millisecond clock is cast to int, keeping only its low 32 bits.
            event.time = (int) System.currentTimeMillis();
            SWTColorEvent colorEvent = new SWTColorEvent(event);
            colorEvent.colorData.color = color;
            if (color != null) {
                // colorRepresentation stays null when the colour is null.
                colorEvent.colorData.colorRepresentation = UtilitiesColor.intColorConstantToString(color);
            }
            // Alpha and RGB are both derived from the same integer stored in color above.
            colorEvent.colorData.alpha = ColorTools.getAlpha(color);
            colorEvent.colorData.rgb = ColorTools.getRGB(color);
            listener.colorChanged(colorEvent);

        }
    }
}
