/*
 * A combo-style control for choosing a fill color or material: a painted preview area next to a
 * drop-down arrow button. Clicking either part toggles an SWTColorPicker popup, which is created
 * the first time it is opened. When the popup is created, it receives a copy of the listeners
 * registered on the combo. One of those listeners is an internal one that stores the chosen color
 * or material and repaints the preview. The preview paint code reads the current color, material,
 * text and multiple-selection state to decide what to draw. Resize events lay out the two
 * children, and disposing the combo also disposes the popup.
 */
package com.xj.anylogic.components.swtcolorpicker;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.StringUtils;
import com.xj.anylogic.components.WidgetUtils;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;
import com.xj.anylogic.ui.PlatformInfo;
import com.xj.anylogic.ui.PlatformUtils;
import com.xj.anylogic.ui.TooltipStrings;
import com.xj.anylogic.util.ColorTools;
import com.xj.anylogic.util.ErrorHandlingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SWTColorPickerCombo extends Composite {
    /**
     * Image loader for this plug-in's bundle; the preview paint code uses it to load material
     * icons.
     */
    protected final static ImageManager im = ImageManager.getInstance(ComponentsPlugin
            .getDefault().getBundle());

    private boolean allowMaterialSelection;
    private String noFillString = TooltipStrings.noFillText;
    boolean advancedPicker;
    
    private String multipleColorText = TooltipStrings.multipleColorsText;
    private boolean multipleColorSelection;
    private Integer currentPickerColor = null;
    private MaterialEnum currentPickerMaterial = null;
    private String currentPickerColorRepresentation;
    private SWTColorPicker picker = null;
    private Composite preview;
    private Button button;
    private Listener eventListener = null;
    private List<SWTColorPickerListener> pickerListeners = new ArrayList<>();
    /**
     * Static cache shared by every combo instance, keyed by material. The paint listener fills it
     * the first time it needs a material's icon, so each icon is created once.
     */
    private static final HashMap<MaterialEnum, Image> materialImages = new HashMap<MaterialEnum, Image>();
    /**
     * Added first in the constructor, so every picker created later gets it. Every event hides the
     * popup, but the stored selection only changes for events that are not advanced-picker events.
     */
    private SWTColorPickerListener colorChangeListener = new SWTColorPickerListener() {

        @Override
        public void colorChanged(SWTColorEvent event) {
            hidePicker();

            // An ordinary pick replaces the stored material, color and text and clears the
            // multiple-colors state; an advanced-picker event leaves them unchanged.
            if (!event.advancedPickerSelectedEvent) {
                multipleColorSelection = false;
                currentPickerMaterial = event.material;
                currentPickerColor = event.colorData.color;
                currentPickerColorRepresentation = event.colorData.colorRepresentation;
                preview.redraw();
            }
        }
    };

    public SWTColorPickerCombo(Composite parent, int style, boolean allowMaterialSelection) {
        super(parent, style);
        this.allowMaterialSelection = allowMaterialSelection;

        preview = new Composite(this, SWT.NONE);
        preview.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
        preview.addPaintListener(new PaintListener() {

            @Override
            public void paintControl(PaintEvent e) {
                GC gc = e.gc;
                Point bounds = ((Composite) e.widget).getSize();

                // When disabled, nothing is painted apart from the background that setEnabled
                // sets.
                if (isEnabled()) {
                    // Order of precedence: multiple colors, then material, then no fill (null
                    // color), then NO_COLOR, then a color swatch.
                    if (isMultipleColorSelection()) {
                        Color gcForeground = gc.getForeground();

                        Color textColor = e.display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
                        gc.setForeground(textColor);
                        drawShortenedText(e, multipleColorText);
                        gc.setForeground(gcForeground);
                    } else if (currentPickerMaterial != null) {
                        Image image = materialImages.get(currentPickerMaterial);
                        if (image == null) {
                            String imagePath = "/icons/materials/"
                                    + currentPickerMaterial.getImageName() + ".png";
                            image = im.findImage(imagePath).createImage();
                            materialImages.put(currentPickerMaterial, image);
                        }

                        Rectangle imageBounds = image.getBounds();
                        // The source rectangle is the smaller of the image and the preview, and it
                        // is stretched over the whole preview. For example, a 64x64 icon in a
                        // 100x20 preview uses a 64x20 source drawn at 100x20.
                        int width = imageBounds.width < bounds.x ? imageBounds.width : bounds.x;
                        int height = imageBounds.height < bounds.y ? imageBounds.height : bounds.y;

                        gc.drawImage(image, 0, 0, width, height, 0, 0, bounds.x, bounds.y);

                        Color gcForeground = gc.getForeground();
                        Color foregroundColor = getForegroundColor(currentPickerMaterial);
                        gc.setForeground(foregroundColor);
                        drawShortenedText(e, currentPickerMaterial.toString());
                        gc.setForeground(gcForeground);
                    } else if (currentPickerColor == null) {
                        drawShortenedText(e, noFillString);
                    } else if (currentPickerColor == SWTColorPicker.NO_COLOR) {
                        drawShortenedText(e, TooltipStrings.noColorText);
                    } else {
                        RGB rgb = ColorTools.getRGB(currentPickerColor);

                        Color color = new Color(getDisplay(), rgb);
                        gc.setBackground(color);
                        color.dispose();

                        // For a 100x20 preview, the fill covers x 3..97 and y 3..17, and the
                        // outline is drawn one pixel further out, starting at 2,2, which leaves a
                        // small white margin.
                        gc.fillRectangle(3, 3, bounds.x - 5, bounds.y - 5);
                        gc.drawRectangle(2, 2, bounds.x - 5, bounds.y - 5);

                        if (currentPickerColorRepresentation != null) {
                            Color oldGCForeground = gc.getForeground();
                            Color foreground = ColorTools.getTextForeground(rgb);
                            gc.setForeground(foreground);
                            drawShortenedText(e, currentPickerColorRepresentation);
                            gc.setForeground(oldGCForeground);
                        }
                    }
                }
            }
        });

        // The arrow button follows the combo's own SWT.FLAT style bit.
        int buttonStyle = SWT.ARROW | SWT.DOWN;

        if ((style & SWT.FLAT) != 0) {
            buttonStyle |= SWT.FLAT;
        }

        button = new Button(this, buttonStyle);

        // One listener serves the combo, the preview and the button, and routes each event by its
        // source widget.
        eventListener = new Listener() {

            @Override
            public void handleEvent(Event event) {

                if (preview == event.widget) {
                    handlePreviewEvent(event);
                    return;
                }
                if (button == event.widget) {
                    handleButtonEvent(event);
                    return;
                }
                if (SWTColorPickerCombo.this == event.widget) {
                    handleSelfEvent(event);
                    return;
                }
            }
        };

        addSWTColorPickerListener(colorChangeListener);

        // The combo handles Dispose and Resize, the preview handles MouseDown, and the button
        // handles Selection.
        int[] selfEventTypes =
            new int[] {SWT.Dispose, SWT.Resize};
        for (int i = 0; i < selfEventTypes.length; i++) {
            addListener(selfEventTypes[i], eventListener);
        }

        int[] previewEventTypes =
            new int[] {SWT.MouseDown};
        for (int i = 0; i < previewEventTypes.length; i++) {
            preview.addListener(previewEventTypes[i], eventListener);
        }

        int[] buttonEventTypes =
            new int[] {SWT.Selection};
        for (int i = 0; i < buttonEventTypes.length; i++) {
            button.addListener(buttonEventTypes[i], eventListener);
        }
    }

    /**
     * Chooses black text for the light materials listed in the switch and white text for every
     * other material, so the label stays readable on the icon.
     */
    protected Color getForegroundColor(MaterialEnum material) {
        Color foregroundColor = null;

        switch (material) {
        case brickWhite:
        case sand:
        case floorLino:
        case snow:
            foregroundColor = getDisplay().getSystemColor(SWT.COLOR_BLACK);
            break;

        default:
            foregroundColor = getDisplay().getSystemColor(SWT.COLOR_WHITE);
            break;
        }

        return foregroundColor;
    }

    /**
     * Shortens the text to the preview width minus 5, then centres it with a 3-pixel left offset
     * and a transparent background. For a 100x20 preview and 40x14 text, it is drawn at x = 3 +
     * (95 - 40) / 2 = 30 and y = 3.
     */
    private void drawShortenedText(PaintEvent e, String text) {
        Point size = preview.getSize();

        int width = size.x - 5;

        String shortenedText = StringUtils.shortenText(text, width);

        Point textExtent = e.gc.textExtent(shortenedText);

        e.gc.drawText(shortenedText, 3 + (width - textExtent.x) / 2, (size.y - textExtent.y) / 2,
                true);
    }

    /**
     * Only Dispose and Resize reach this method; dispose() disposes the popup before these
     * references are cleared.
     */
    void handleSelfEvent(Event event) {
        switch (event.type) {
            case SWT.Dispose:
                preview = null;
                button = null;
                break;

            case SWT.Resize:
                layoutChildren(false);
                break;

            default:
                break;
        }
    }

    /**
     * The button is given its preferred width at full client height, and the preview takes the
     * rest. For a 140-pixel client area and a 20-pixel button, the preview spans 0..120 and the
     * button starts at 120.
     */
    void layoutChildren(boolean changed) {
        Rectangle bounds = getClientArea();
        int width = bounds.width;
        int height = bounds.height;
        Point buttonSize = button.computeSize(SWT.DEFAULT, height, changed);

        preview.setBounds(0, 0, width - buttonSize.x, height);
        button.setBounds(width - buttonSize.x, 0, buttonSize.x, buttonSize.y);
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();

        WidgetUtils.getLabelWidth(noFillString);

        Point buttonSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);

        int borderWidth = getBorderWidth();

        // Without hints, the width is 120 for the preview plus the button and both borders, and
        // the height is the button's height; a hint replaces either value.
        int height = buttonSize.y;
        int width = 120 + buttonSize.x + 2 * borderWidth;

        if (wHint != SWT.DEFAULT) width = wHint;
        if (hHint != SWT.DEFAULT) height = hHint;

        // macOS gets 4 extra pixels of height, even when hHint is given.
        if (PlatformUtils.getPlatformId() == PlatformInfo.PLATFORM_MACOSX) {
            height += 4;
        }

        // Borders are added to the height only here, so they are added even when hHint was given.
        // For example, a 20x22 button with 1-pixel borders gives 142x24, or 142x28 on macOS.
        return new Point(width, height + 2 * borderWidth);
    }

    /**
     * Sets noFillString after the main constructor; the popup does not exist yet, so it will be
     * created with this text.
     */
    public SWTColorPickerCombo(Composite parent, int style, String noFillString,
            boolean allowMaterialSelection) {
        this(parent, style, allowMaterialSelection);
        this.noFillString = noFillString;
    }

    public SWTColorPickerCombo(Composite parent, int style, String noFillString,
            boolean allowMaterialSelection, boolean advancedPicker) {
        // Takes effect because the popup is only created later, in showPicker.
        this(parent, style, noFillString, allowMaterialSelection);
        this.advancedPicker = advancedPicker;
    }

    /**
     * The list is copied into the popup only when showPicker first creates it.
     */
    public void addSWTColorPickerListener(SWTColorPickerListener listener) {
        pickerListeners.add(listener);
    }

    public void removeSWTColorPickerListener(SWTColorPickerListener listener) {
        pickerListeners.remove(listener);
        // A picker already created holds its own copy of the listeners.
        if (picker != null) {
            picker.removeSWTColorPickerListener(listener);
        }
    }

    public String getNoFillString() {
        return noFillString;
    }

    public void setNoFillString(String noFillString) {
        this.noFillString = noFillString;

        if (picker != null) {
            picker.setNoFillString(noFillString);
        }
    }

    /**
     * Clears any material so the color is painted. A null color shows the no-fill text and keeps
     * the previous text representation. The multiple-colors state is not reset.
     */
    public void setCurrentPickerColor(Integer color) {
        currentPickerMaterial = null;
        currentPickerColor = color;
        if (color != null) {
            currentPickerColorRepresentation = UtilitiesColor.intColorConstantToString(color);
        }
        preview.redraw();
    }

    /**
     * Keeps the stored color, but a non-null material takes precedence over it when painting.
     */
    public void setCurrentPickerMaterial(MaterialEnum material) {
        currentPickerMaterial = material;
        preview.redraw();
    }

    /**
     * Toggles the popup: a click while it is visible hides it, otherwise it takes focus and opens.
     */
    void handlePreviewEvent(Event event) {
        switch (event.type) {
            case SWT.MouseDown:
                if (picker != null && picker.isVisible()) {
                    hidePicker();
                } else {
                    // A failure while opening the popup from a preview click is written to the
                    // plug-in's log; the button path does not catch it.
                    try {
                        setFocus();
                        showPicker();
                    } catch (Throwable ex) {
                        ErrorHandlingUtils.log(ComponentsPlugin.getDefault(), ex);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The same toggle as a preview click, triggered by the arrow button's Selection event.
     */
    void handleButtonEvent(Event event) {
        switch (event.type) {
            case SWT.Selection:
                if (picker != null && picker.isVisible()) {
                    hidePicker();
                } else {
                    setFocus();
                    showPicker();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The popup is built from the current settings when it is first created. After that, only
     * noFillString and listener removals are passed on to it.
     */
    private void showPicker() {
        // create picker if it doesn't exist
        if (picker == null) {
            picker =
                new SWTColorPicker(this, noFillString, currentPickerColor, allowMaterialSelection,
                        advancedPicker);
            for (SWTColorPickerListener listener : pickerListeners) {
                picker.addSWTColorPickerListener(listener);
            }
        }

        // Refreshed on every opening, so the popup starts from the color currently stored in the
        // combo.
        picker.setInitialSelectionColor(currentPickerColor);

        // show picker
        picker.setVisible(true);
    }

    public void hidePicker() {
        if (picker != null) {
            picker.setVisible(false);
        }
    }

    @Override
    public void dispose() {
        disposePicker();

        super.dispose();
    }

    /**
     * The button and the preview background follow the enabled state; the paint listener draws no
     * content while the combo is disabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        button.setEnabled(enabled);
        preview.setBackground(enabled ? ColorConstants.white : ColorConstants.button);
        super.setEnabled(enabled);
    }

    public boolean isMultipleColorSelection() {
        return multipleColorSelection;
    }

    /**
     * No repaint is requested here; the preview shows the change on its next paint.
     */
    public void setMultipleColorSelection(boolean multipleColorSelection) {
        this.multipleColorSelection = multipleColorSelection;
    }

    public void setAllowMaterialSelection(boolean allowMaterialSelection) {
        this.allowMaterialSelection = allowMaterialSelection;
    }
    
    /**
     * Nulls the field after disposing, so a later showPicker would create a new popup.
     */
    private void disposePicker() {
        if (picker != null) {
            picker.dispose();
            picker = null;
        }
    }
}
