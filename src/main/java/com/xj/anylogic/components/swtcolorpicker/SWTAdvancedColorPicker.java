/*
 * Shows a modal color chooser with a 140-color palette tab, a custom tab holding a hue and
 * saturation spectrum, a lightness bar and RGB spinners, plus an alpha scale and spinner, a
 * read-only hex field with a copy button, and swatches for the current and original color. Every
 * edit path ends by setting currentColor: palette clicks go through setColor, spinner edits
 * through onRgbChanged, spectrum or bar drags through updateColorFromSpectrum, and the alpha
 * controls rebuild it from the spinners. The HSL helpers at the bottom keep the spectrum position
 * and the RGB values in step. The spectrum position, lightness and marker height are static, so a
 * new dialog opens where the last one left off. Registered listeners receive an SWTColorEvent on
 * OK or on a palette double-click, with the combo given to setParentWidget as the event widget.
 */
package com.xj.anylogic.components.swtcolorpicker;

import com.xj.anylogic.components.ColorUtils;
import com.xj.anylogic.components.WidgetUtils;
import com.xj.anylogic.components.swtmaterialpicker.SWTMaterialPicker;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.ui.PlatformInfo;
import com.xj.anylogic.ui.TooltipStrings;
import com.xj.anylogic.util.ColorTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * A JFace Dialog whose whole content, OK and Cancel included, comes from createDialogArea.
 * setParentWidget must be called before the contents are built, because palette items copy
 * parentCombo when they are created.
 */
public class SWTAdvancedColorPicker extends Dialog {
  
  /**
   * Pixel size of the spectrum. X maps to hue over 0..192. Y maps to saturation, with row 0 fully
   * saturated and row 153 gray. The bar and the indicator reuse the 153 height, so a Y position
   * means the same thing on all three controls.
   */
  public static final int SPECTRUM_CONTROL_SIZE_X = 192;
  public static final int SPECTRUM_CONTROL_SIZE_Y = 153;
  /**
   * Scaling an X of 0..192 by 8 gives 0..1536, which is six 256-wide hue segments in spectrumRgb.
   * For example, X 16 becomes 128, which is segment 0 at point 128, or 255,128,0 at y 128.
   */
  public static final int SPECTRUM_CONTROL_X_CONVERSION_STEP = 8;
  
  private SWTColorPickerCombo parentCombo;
  private Composite tabFolder;
  private Item paletteTabItem;
  private Item customTabItem;
  private Image spectrumImage;
  private Image barImage;
  private Composite paletteComposite;
  private Composite customComposite;
  private Composite spectrumComposite;
  private Composite barComposite;
  private Composite indicatorComposite;
  private Composite currentColorSwatch;
  private Composite originalColorSwatch;
  /**
   * Notified in registration order. Duplicates are kept, so a listener added twice hears each
   * color twice.
   */
  private List<SWTColorPickerListener> listeners;
  /**
   * Palette item under the mouse, or null. Its paint listener highlights it regardless of the
   * current color.
   */
  private Composite hoveredItem;
  /**
   * Palette item last clicked, or the one matching initialColor. It is highlighted only while its
   * palette color still equals currentColor.
   */
  private Composite selectedItem;
  /**
   * Stays true until the first palette item equal to initialColor is found. If the palette holds a
   * value twice, the earliest index is the one preselected.
   */
  private boolean initialSelectionPending;
  /**
   * Packed color with alpha, as built by ColorTools.convertRGBColor. It is null until setColor or
   * an edit sets it, and updateCurrentSwatch skips null.
   */
  private Integer currentColor;
  /**
   * Color passed to the constructor. It fills the original swatch, preselects a matching palette
   * item and seeds every control through setColor; null means nothing is seeded.
   */
  private Integer initialColor;
  
  // Spectrum and brightness positions are shared between dialog instances
  private static int spectrumX = 0;
  private static int spectrumY = 0;
  private static int lightness = 128;
  /**
   * Marker height on the bar, from 0 at the top (lightness 255) to 153 at the bottom (lightness
   * 0). The starting lightness of 128 gives 153 - 19584/255 = 153 - 76 = 77.
   */
  private static int sliderY = SPECTRUM_CONTROL_SIZE_Y - (lightness * SPECTRUM_CONTROL_SIZE_Y / 255);
  
  private Combo colorModelCombo;
  private Spinner redSpinner;
  private Spinner greenSpinner;
  private Spinner blueSpinner;
  private Scale alphaScale;
  private Spinner alphaSpinner;
  private Text hexText;
  
  /**
   * Attached to the tab folder and most input controls, so Escape in any of them cancels the
   * dialog, which also disposes the images.
   */
  KeyListener keyHandler = new KeyListener() {
    
    public void keyReleased(KeyEvent e) {
    }
    
    public void keyPressed(KeyEvent e) {
      if ( e.character == SWT.ESC) {
        cancelPressed();
      }
    }
  };
  
  private BrightnessBarListener brightnessListener;
  private SpectrumListener spectrumListener;
  /**
   * Shared by the red, green and blue spinners. A change in any of them recomputes the color
   * through onRgbChanged.
   */
  private SelectionListener rgbChangeListener = new SelectionListener() {
    
    public void widgetSelected(SelectionEvent event) {
      onRgbChanged();
    }
    
    public void widgetDefaultSelected(SelectionEvent e) {
    }
  };

  /**
   * Only records the starting color; the widgets are created later by createDialogArea.
   * currentColor stays null until createActionControls calls setColor or the user makes the first
   * edit.
   */
  public SWTAdvancedColorPicker(Shell parentShell, Integer currentColor) {
    super(parentShell);
    
    this.listeners = new ArrayList<SWTColorPickerListener>();
    this.brightnessListener = new BrightnessBarListener();
    this.spectrumListener = new SpectrumListener();
    this.hoveredItem = null;
    this.selectedItem = null;
    this.initialSelectionPending = true;

    this.currentColor = null;
    this.initialColor = currentColor;
  }
  
  /**
   * Left empty so that no standard buttons appear. The dialog's own OK and Cancel are created in
   * createActionControls and call okPressed and cancelPressed directly.
   */
  protected void createButtonsForButtonBar(Composite composite) {}
  
  protected Control createDialogArea(Composite parent) {
    return createPickerContents(parent);
  }

  /**
   * Builds a three-column panel. The tab folder takes the first two columns and three rows, the
   * buttons and swatches sit in the third column, and the hex and alpha rows fill the space below.
   */
  private Control createPickerContents(Composite parent) {
    GridLayout layoutParent = new GridLayout(3, false);
    GridData gridDataParent = new GridData(GridData.FILL_BOTH);
    
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(layoutParent);
    panel.setLayoutData(gridDataParent);
    
    // Must come before createPanels, because createCustomTab sets this image as the spectrum's
    // background.
    spectrumImage = createSpectrumImage();
    
    createPanels(panel);
    
    return panel;
  }
  
  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(TooltipStrings.DIALOG_TITLE);
  }

  /**
   * Appends each listener in the given list to this dialog's own list. The argument must be
   * non-null, since isEmpty is called on it.
   */
  public void addSWTColorPickerListeners(List<SWTColorPickerListener> listeners) {
    if (!listeners.isEmpty()) {
      for (SWTColorPickerListener listener : listeners) {
        this.listeners.add(listener);
      }
    }
  }
  
  public void addSWTColorPickerListener(SWTColorPickerListener listener) {
    this.listeners.add(listener);
  }

  /**
   * Removes only the first occurrence, as List.remove does; any further copies of the same
   * listener stay registered.
   */
  public void removeSWTColorPickerListener(SWTColorPickerListener listener) {
    this.listeners.remove(listener);
  }
  
  /**
   * Order matters. The tabs must exist before their contents, and createRgbControls places widgets
   * into the four-column customComposite created by createCustomTab.
   */
  private void createPanels(Composite parent) {
    createTabs(parent);
    createPaletteTab();
    createCustomTab();
    createRgbControls();
    
    // Runs last because it ends with setColor, which writes into the spinners, the spectrum, the
    // bar and the indicator created above.
    createActionControls(parent);
  }

  private void createActionControls(Composite parent) {
    final Display display = getShell().getDisplay();
    
    // =========================================================================
    // OK Button
    // =========================================================================
    GridData layoutData = new GridData();
    layoutData.widthHint = 75;
    layoutData.verticalAlignment = SWT.BEGINNING;
    final Button btnOK = new Button(parent, SWT.NONE);
    btnOK.setText(TooltipStrings.OK);
    btnOK.setLayoutData(layoutData);
    // Listeners hear the color before okPressed disposes the images and closes the dialog.
    btnOK.addSelectionListener(new SelectionListener() {
      
      public void widgetSelected(SelectionEvent e) {
        notifyListeners(e);
        okPressed();
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {}
      
      // Builds a fresh event for each listener, with the combo as the widget. A null currentColor
      // is first built from the spinners and alpha. Only the branch where currentColor was already
      // set fills colorRepresentation from UtilitiesColor. Color, alpha and rgb are then all
      // derived from currentColor.
      private void notifyListeners(SelectionEvent e) {
        if (!listeners.isEmpty()) {
          for (SWTColorPickerListener listener : listeners) {
            Event ev = new Event();
            ev.widget = parentCombo;
            ev.display = e.display;
            // Event.time is an int, so the cast keeps only the low 32 bits of the millisecond
            // clock.
            ev.time = (int) System.currentTimeMillis();
            SWTColorEvent event = new SWTColorEvent(ev);
            
            if (currentColor == null) {
              RGB rgb = new RGB(redSpinner.getSelection(), greenSpinner.getSelection(), blueSpinner.getSelection());
              currentColor = ColorTools.convertRGBColor(rgb, alphaSpinner.getSelection());

            } else {
              event.colorData.colorRepresentation = UtilitiesColor.intColorConstantToString(currentColor);
            }

            event.colorData.color = currentColor;
            event.colorData.alpha = ColorTools.getAlpha(currentColor);
            event.colorData.rgb = ColorTools.getRGB(currentColor);
            listener.colorChanged(event);
          } 
        }
      }
    });
    
    // =========================================================================
    // Cancel Button
    // =========================================================================
    GridData layoutData2 = new GridData();
    layoutData2.widthHint = 75;
    final Button btnCancel = new Button(parent, SWT.NONE);
    btnCancel.setText(TooltipStrings.CANCEL);
    btnCancel.setLayoutData(layoutData2);
    btnCancel.addSelectionListener(new SelectionListener() {
      
      public void widgetSelected(SelectionEvent e) {
        cancelPressed();
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
    
    // =========================================================================
    // Composite for current and original color borders
    // =========================================================================
    GridLayout layout3 = new GridLayout();
    layout3.marginHeight = 0;
    layout3.marginWidth = 0;
    GridData layoutData3 = new GridData();
    // Spans five rows: the tab folder's last row, then the hex label, hex field, alpha label and
    // alpha scale rows. Those four rows therefore fill the first two columns beside the swatches.
    layoutData3.verticalSpan = 5;
    layoutData3.horizontalAlignment = GridData.CENTER;
    layoutData3.verticalAlignment = GridData.END;
    final Composite colorBordersComp = new Composite(parent, SWT.NONE);
    colorBordersComp.setLayout(layout3);
    colorBordersComp.setLayoutData(layoutData3);
    
    // =========================================================================
    // Current color label
    // =========================================================================
    GridData layoutData4 = new GridData();
    layoutData4.horizontalAlignment = GridData.CENTER;
    layoutData4.grabExcessVerticalSpace = true;
    layoutData4.verticalAlignment = GridData.END;
    Label currentColorText = new Label(colorBordersComp, SWT.NONE);
    currentColorText.setText(TooltipStrings.CURRENT_COLOR);
    currentColorText.setLayoutData(layoutData4);
    
    // =========================================================================
    // Current color border
    // =========================================================================
    GridLayout layout5 = new GridLayout();
    layout5.marginHeight = 1;
    layout5.marginWidth = 1;
    layout5.verticalSpacing = 0;
    GridData layoutData5 = new GridData();
    // A 60 by 60 box with a 1-pixel margin leaves 58 by 58 inside. The two 58 by 29 swatches below
    // fill that exactly, because vertical spacing is 0.
    layoutData5.heightHint = 60;
    layoutData5.widthHint = 60;
    layoutData5.horizontalAlignment = GridData.CENTER;
    final Composite current_colorBorderComp = new Composite(colorBordersComp, SWT.NONE);
    current_colorBorderComp.setLayout(layout5);
    current_colorBorderComp.setLayoutData(layoutData5);
    current_colorBorderComp.addPaintListener(new PaintListener() {
      
      public void paintControl(PaintEvent e) {
        // SWT's drawRectangle covers width plus one pixel, so subtracting 1 keeps the border's
        // right and bottom edges inside the control.
        Point p = ((Composite)e.widget).getSize();
        e.gc.drawRectangle(0, 0, p.x - 1, p.y - 1);
      }
    });
    
    // =========================================================================
    // Current color swatch
    // =========================================================================
    GridData layoutData6 = new GridData();
    layoutData6.heightHint = 29;
    layoutData6.widthHint = 58;
    currentColorSwatch = new Composite(current_colorBorderComp, SWT.NONE);
    currentColorSwatch.setLayoutData(layoutData6);
    // currentColor is still null here, so this call paints nothing. setColor at the end of this
    // method fills the swatch when an initial color exists.
    updateCurrentSwatch();
    
    // =========================================================================
    // Original color swatch
    // =========================================================================
    GridData layoutData7 = new GridData();
    layoutData7.heightHint = 29;
    layoutData7.widthHint = 58;
    originalColorSwatch = new Composite(current_colorBorderComp, SWT.NONE);
    originalColorSwatch.setLayoutData(layoutData6);
    // Shows initialColor and never changes afterwards. With no initial color, the swatch keeps its
    // default background.
    updateOriginalSwatch();
    
    // =========================================================================
    // Original color label
    // =========================================================================
    GridData layoutData8 = new GridData();
    layoutData8.horizontalAlignment = GridData.CENTER;
    Label oldColorText = new Label(colorBordersComp, SWT.NONE);
    oldColorText.setText(TooltipStrings.ORIGINAL_COLOR);
    oldColorText.setLayoutData(layoutData8);
    
    // =========================================================================
    // Hexadecimal color label
    // =========================================================================
    GridData layoutData9 = new GridData();
    layoutData9.horizontalSpan = 2;
    Label hexLabel = new Label(parent, SWT.NONE);
    hexLabel.setText(TooltipStrings.HEX_COLOR);
    hexLabel.setLayoutData(layoutData9);
    
    // =========================================================================
    // Hexadecimal color text field
    // =========================================================================
    GridData layoutData10 = new GridData();
    layoutData10.grabExcessHorizontalSpace = true;
    layoutData10.horizontalAlignment = GridData.FILL;
    this.hexText = new Text(parent, SWT.BORDER | SWT.SINGLE);
    this.hexText.setEditable(false);
    // The field is not editable, and a white background is set explicitly on it.
    this.hexText.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
    this.hexText.setLayoutData(layoutData10);
    this.hexText.addKeyListener(keyHandler);
    
    // =========================================================================
    // Copy button
    // =========================================================================
    GridData layoutData11 = new GridData();
    layoutData11.horizontalIndent = 5;
    layoutData11.grabExcessHorizontalSpace = true;
    layoutData11.horizontalAlignment = GridData.FILL;
    final Button btnCopy = new Button(parent, SWT.NONE);
    btnCopy.setText(TooltipStrings.COPY);
    btnCopy.setLayoutData(layoutData11);
    btnCopy.addKeyListener(keyHandler);
    btnCopy.addSelectionListener(new SelectionListener() {
      
      public void widgetSelected(SelectionEvent e) {
        // The hex text stays empty until a color is set, so Copy does nothing before any choice is
        // made.
        if(hexText.getText().equals("")) return;
        
        // A clipboard is created for each copy, offered the hex string as plain text, and released
        // right after.
        Clipboard clip = new Clipboard(e.display);
        TextTransfer textTransfer = TextTransfer.getInstance();
        clip.setContents(new String[]{hexText.getText()}, new Transfer[]{textTransfer});
        clip.dispose();
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
    
    // =========================================================================
    // Alpha channel label
    // =========================================================================
    GridData layoutData12 = new GridData();
    layoutData12.horizontalSpan = 2;
    Label alphaText = new Label(parent, SWT.NONE);
    alphaText.setText(TooltipStrings.ALPHA);
    alphaText.setLayoutData(layoutData12);
    
    // =========================================================================
    // Alpha channel scale
    // =========================================================================
    GridData layoutData13 = new GridData();
    layoutData13.grabExcessHorizontalSpace = true;
    layoutData13.horizontalAlignment = GridData.FILL;
    alphaScale = new Scale(parent, SWT.HORIZONTAL);
    alphaScale.setMinimum(0);
    alphaScale.setMaximum(255);
    alphaScale.setPageIncrement(16);
    alphaScale.setLayoutData(layoutData13);
    
    // =========================================================================
    // Alpha channel value spinner
    // =========================================================================
    GridData layoutData14 = new GridData();
    layoutData14.horizontalIndent = 5;
    alphaSpinner = new Spinner(parent, SWT.BORDER);
    alphaSpinner.setMinimum(0);
    alphaSpinner.setMaximum(255);
    alphaSpinner.setLayoutData(layoutData14);
    alphaSpinner.addKeyListener(keyHandler);
    
    alphaScale.addSelectionListener(new SelectionListener() {
      
      public void widgetSelected(SelectionEvent event) {
        // The scale runs opposite to alpha: a scale value of 64 sets alpha to 255 - 64 = 191. In
        // SWT, setSelection fires no selection event, so this listener and the spinner's listener
        // never trigger each other.
        alphaSpinner.setSelection(255 - alphaScale.getSelection());
        
        RGB rgb = new RGB(redSpinner.getSelection(), greenSpinner.getSelection(), blueSpinner.getSelection());
        // Rebuilds the color from the spinners rather than from currentColor, so it works even
        // before any color has been set.
        currentColor = ColorTools.convertRGBColor(rgb, alphaSpinner.getSelection());

        updateHexText(currentColor);
        // Redraws the selected palette item so its highlight drops or returns as the color leaves
        // or matches its palette value.
        if (selectedItem != null) {
          selectedItem.redraw();
        }
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
    
    alphaSpinner.addSelectionListener(new SelectionListener() {
      
      public void widgetSelected(SelectionEvent event) {
        // Mirror of the scale listener: an alpha of 191 puts the scale at 64.
        alphaScale.setSelection(255 - alphaSpinner.getSelection());
        
        RGB rgb = new RGB(redSpinner.getSelection(), greenSpinner.getSelection(), blueSpinner.getSelection());
        currentColor = ColorTools.convertRGBColor(rgb, alphaSpinner.getSelection());

        updateHexText(currentColor);
        if (selectedItem != null) {
          selectedItem.redraw();
        }
      }
      
      public void widgetDefaultSelected(SelectionEvent e) {}
    });
    
    if (initialColor != null) {
      // setColor needs every control created above. It also moves the shared spectrum position to
      // the initial color.
      setColor(initialColor);
      
    } else {
      // With no initial colour a new colour starts opaque: alpha 255, which is scale 0 by the
      // inversion. The bar shows the shared spectrum position.
      alphaSpinner.setSelection(255);
      alphaScale.setSelection(0);
      updateBarImage();
    }
  }
  
  /**
   * Fills the four-column custom tab row by row. Each row is a label and a control in two cells,
   * followed by a filler label spanning the other two cells, so color model, red, green and blue
   * each start on a new row.
   */
  private void createRgbControls() {
    
    GridData data2 = new GridData();
    data2.verticalIndent = 5;
    
    Label colorModelText = new Label(customComposite, SWT.NONE);
    colorModelText.setText(TooltipStrings.COLOR_MODEL);
    data2.widthHint = colorModelText.computeSize( SWT.DEFAULT , SWT.DEFAULT).x + 5;
    colorModelText.setLayoutData(data2);
    
    GridData data4 = new GridData();
    // macOS gets a wider combo, 80 pixels instead of 60.
    data4.widthHint = PlatformInfo.getPlatformId() == PlatformInfo.PLATFORM_MACOSX ? 80 : 60;
    data4.verticalIndent = 5;
    colorModelCombo = new Combo(customComposite, SWT.READ_ONLY);
    colorModelCombo.setLayoutData(data4);
    colorModelCombo.add("RGB");
    colorModelCombo.select(0);
    colorModelCombo.addKeyListener(keyHandler);

    
    GridData gridDataRBCombos = new GridData();
    gridDataRBCombos.horizontalSpan = 2;
    Label fakeLabel = new Label(customComposite, SWT.NONE);
    fakeLabel.setLayoutData(gridDataRBCombos);
    
    // The spinners start at the color under the shared spectrum position and lightness. When
    // initialColor is given, setColor overwrites them later.
    RGB rgb = currentRgb(spectrumX, spectrumY, lightness);
    
    // Red
    GridData data5 = new GridData();
    data5.verticalIndent = 5;
    Label redText = new Label(customComposite, SWT.NONE);
    redText.setText(TooltipStrings.RED);
    redText.setLayoutData(data5);
    
    GridData data6 = new GridData();
    data6.verticalIndent = 5;
    this.redSpinner = new Spinner(customComposite, SWT.BORDER);
    this.redSpinner.setMinimum(0);
    this.redSpinner.setMaximum(255);
    this.redSpinner.setSelection(rgb.red);
    this.redSpinner.setLayoutData(data6);
    this.redSpinner.addSelectionListener(this.rgbChangeListener);
    this.redSpinner.addKeyListener(keyHandler);

    
    GridData gridDataRBCombos2 = new GridData();
    gridDataRBCombos2.horizontalSpan = 2;
    Label fakeLabel2 = new Label(customComposite, SWT.NONE);
    fakeLabel2.setLayoutData(gridDataRBCombos2);

    // Green
    GridData data7 = new GridData();
    data7.verticalIndent = 5;

    Label greenText = new Label(customComposite, SWT.NONE);
    greenText.setText(TooltipStrings.GREEN);
    greenText.setLayoutData(data7);
    
    GridData data8 = new GridData();
    data8.verticalIndent = 5;
    this.greenSpinner = new Spinner(customComposite, SWT.BORDER);
    this.greenSpinner.setMinimum(0);
    this.greenSpinner.setMaximum(255);
    this.greenSpinner.setSelection(rgb.green);
    this.greenSpinner.setLayoutData(data8);
    this.greenSpinner.addSelectionListener(this.rgbChangeListener);
    this.greenSpinner.addKeyListener(keyHandler);

    
    GridData gridDataRBCombos3 = new GridData();
    gridDataRBCombos3.horizontalSpan = 2;
    Label fakeLabel3 = new Label(customComposite, SWT.NONE);
    fakeLabel3.setLayoutData(gridDataRBCombos3);
    
    // Blue
    GridData data9 = new GridData();
    data9.verticalIndent = 5;

    Label blueText = new Label(customComposite, SWT.NONE);
    blueText.setText(TooltipStrings.BLUE);
    blueText.setLayoutData(data9);
    
    GridData data10 = new GridData();
    data10.verticalIndent = 5;
    blueSpinner = new Spinner(customComposite, SWT.BORDER);
    blueSpinner.setMinimum(0);
    blueSpinner.setMaximum(255);
    blueSpinner.setSelection(rgb.blue);
    blueSpinner.setLayoutData(data10);
    blueSpinner.addSelectionListener(this.rgbChangeListener);
    blueSpinner.addKeyListener(keyHandler);
  }
  
  /**
   * Builds 140 palette cells in a 10-column grid, which makes 14 rows. Each cell stores its
   * palette index with setData, and mouseDown converts that index back into a color.
   */
  private void createPaletteTab() {
    int index = 0;
    
    GridLayout layout = new GridLayout();
    layout.numColumns = 10;
    layout.horizontalSpacing = 4;
    layout.verticalSpacing = PlatformInfo.getPlatformId() == PlatformInfo.PLATFORM_MACOSX ? 3 : 2;
    
    this.paletteComposite = new Composite(tabFolder, SWT.NULL);
    // Only a CTabFolder has a selection background to copy. INHERIT_FORCE then passes the panel's
    // background down to the palette cells.
    if(this.tabFolder instanceof CTabFolder) {
      this.paletteComposite.setBackground(((CTabFolder)this.tabFolder).getSelectionBackground());
    }
    
    this.paletteComposite.setBackgroundMode(SWT.INHERIT_FORCE);
    this.paletteComposite.setLayout(layout);
    
    for (index = 0; index < 140; index++) {
      final int intColorValue =  UtilitiesColor.indexToIntColorConstant(index);
      final ColorItemComposite item = new ColorItemComposite(paletteComposite, SWT.NULL, intColorValue, false);
      // parentCombo is read at this point, so setParentWidget must have been called before the
      // dialog builds its contents.
      item.setParentWidget(parentCombo);
      item.setData(index);
      
      // The flag clears on the first hit, so with duplicate palette values only the first match is
      // preselected.
      if (initialColor != null && initialSelectionPending) {
        if (intColorValue == initialColor) {
          this.selectedItem = item;
          initialSelectionPending = false;
        }
      }
      
      item.addMouseListener(new MouseListener() {
        // Set by a double-click on this item. Once it is set, the next button release sends the
        // color to the listeners and confirms the dialog.
        boolean doubleClicked; 
        
        public void mouseUp(MouseEvent event) {
          if (doubleClicked) {
            notifyListeners(event);
            okPressed();
          }
        }
        
        public void mouseDown(MouseEvent event) {
          // Converts the stored index back into a color. setColor moves the spectrum and every
          // control to that color before the highlight moves to this item.
          int c = UtilitiesColor.indexToIntColorConstant((Integer) item.getData());
          setColor(c);
          // The old item is redrawn so its highlight clears, and the new item so its highlight
          // shows.
          Composite prevSelected = selectedItem;
          selectedItem = item;
          if (prevSelected != null) {
            prevSelected.redraw();
          }
          item.redraw();
        }
        
        public void mouseDoubleClick(MouseEvent e) {
          doubleClicked = true;
        }
        
        // Builds the event the same way as the OK button does: the combo is the widget, and a null
        // currentColor is first built from the spinners.
        private void notifyListeners(MouseEvent e) {
          if (!listeners.isEmpty()) {
            for (SWTColorPickerListener listener : listeners) {
              Event ev = new Event();
              ev.widget = parentCombo;
              ev.display = e.display;
              ev.time = (int) System.currentTimeMillis();
              SWTColorEvent event = new SWTColorEvent(ev);
              
              if (currentColor == null) {
                RGB rgb = new RGB(redSpinner.getSelection(), greenSpinner.getSelection(), blueSpinner.getSelection());
                currentColor = ColorTools.convertRGBColor(rgb, alphaSpinner.getSelection());

              } else {
                event.colorData.colorRepresentation = UtilitiesColor.intColorConstantToString(currentColor);
              }

              event.colorData.color = currentColor;
              event.colorData.alpha = ColorTools.getAlpha(currentColor);
              event.colorData.rgb = ColorTools.getRGB(currentColor);
              listener.colorChanged(event);
            } 
          }
        }
      });
      
      item.addMouseTrackListener(new MouseTrackListener() {
        
        public void mouseHover(MouseEvent event) {}
        
        public void mouseExit(MouseEvent event) {
          hoveredItem = null;
          item.redraw();
        }
        
        public void mouseEnter(MouseEvent event) {
          hoveredItem = item;
          item.redraw();
        }
      });
      
      item.addPaintListener(new PaintListener() {
        
        public void paintControl(PaintEvent e) {
          // Hovering always highlights. The selected item is highlighted only while currentColor
          // equals its palette color, so editing the RGB values away from it removes the
          // highlight.
          if (hoveredItem == item || (selectedItem == item && isSelectedColor(((Integer) item.getData()).intValue()))) {
            ((Composite)e.widget).setBackground(SWTColorPicker.selectionBackColor);
          } else {
            ((Composite)e.widget).setBackground(null);
          }
        }
      });
      
      // The tooltip is the palette color's string form from UtilitiesColor.
      item.setToolTipText(UtilitiesColor.intColorConstantToString(intColorValue));
    }
    
    // The folder helper may produce either kind of tab, so the control is attached through
    // whichever type the item turns out to be.
    if (paletteTabItem instanceof CTabItem) {
      ((CTabItem)paletteTabItem).setControl(paletteComposite);
    } else if (paletteTabItem instanceof TabItem) {
      ((TabItem)paletteTabItem).setControl(paletteComposite);
    }
  }
  
  /**
   * Does nothing when there is no initial color.
   */
  private void updateOriginalSwatch() {
    Color color;
    if (this.initialColor != null) {
      color = ColorTools.getColor(initialColor);
      originalColorSwatch.setBackground(color);
      color.dispose();
    }
  }

  private void updateCurrentSwatch() {
    Color color;
    if (this.currentColor != null) {
      color = ColorTools.getColor(this.currentColor);
      this.currentColorSwatch.setBackground(color);
      color.dispose();
    }
  }
  
  /**
   * The old bar image is disposed before it is replaced, so repeated drags do not pile up native
   * images. The new image follows the current spectrum position.
   */
  private void updateBarImage() {
    if (WidgetUtils.okToUse(barImage)) {
      barImage.dispose();
      barImage = null;
    }
    barImage = createBarImage(spectrumX, spectrumY);
    barComposite.setBackgroundImage(barImage);
  }
  
  /**
   * Formats the packed color, including its alpha bits, through ColorUtils.getColorString.
   */
  private void updateHexText(int color) {
    hexText.setText(ColorUtils.getColorString(color));
  }
  
  /**
   * Pushes a packed color into every control: the spinners, the alpha pair (with the scale
   * inverted), the spectrum position, the marker, the bar image, the swatch and the hex text.
   * Spinner setSelection fires no events, so onRgbChanged is not re-entered.
   */
  private void setColor(int color) {
    this.currentColor = color;
    
    RGB rgb = ColorTools.getRGB(color);
    this.redSpinner.setSelection(rgb.red);
    this.greenSpinner.setSelection(rgb.green);
    this.blueSpinner.setSelection(rgb.blue);
    this.alphaSpinner.setSelection(ColorTools.getAlpha(color));
    this.alphaScale.setSelection(255 - this.alphaSpinner.getSelection());
    // Moves the shared spectrum position and the marker to match the color. The clamp keeps both
    // inside the controls.
    setFromRgb(rgb);
    clampSpectrum();
    this.indicatorComposite.redraw();
    this.spectrumComposite.redraw();
    
    this.updateBarImage();
    this.updateCurrentSwatch();
    this.updateHexText(color);
  }

  /**
   * Used after a spectrum or bar drag. It converts the shared hue, saturation and lightness to
   * RGB, writes the spinners, and keeps the current alpha when it rebuilds currentColor. Updating
   * the swatch, the bar and the redraws is left to the caller.
   */
  private void updateColorFromSpectrum() {
    RGB rgb = currentRgb(spectrumX, spectrumY, lightness);
    this.redSpinner.setSelection(rgb.red);
    this.greenSpinner.setSelection(rgb.green);
    this.blueSpinner.setSelection(rgb.blue);
    
    this.currentColor = ColorTools.convertRGBColor(rgb, this.alphaSpinner.getSelection());
    this.updateHexText(currentColor);
  }
  
  /**
   * Works in the reverse direction of updateColorFromSpectrum. The typed RGB values become
   * currentColor with the current alpha, and the crosshair and lightness marker move to the
   * matching HSL position. For example, a gray of 128,128,128 has saturation 0, so the crosshair
   * drops to Y 153.
   */
  private void onRgbChanged() {
    RGB rgb = new RGB(this.redSpinner.getSelection(), this.greenSpinner.getSelection(), this.blueSpinner.getSelection());

    currentColor = ColorTools.convertRGBColor(rgb, this.alphaSpinner.getSelection());
    setFromRgb(rgb);
    clampSpectrum();
    
    this.updateBarImage();
    this.updateCurrentSwatch();
    this.indicatorComposite.redraw();
    this.spectrumComposite.redraw();
    this.updateHexText(currentColor);
  }
  
  /**
   * Compares the palette color at index with currentColor. It unboxes currentColor, so
   * currentColor must be non-null whenever this is called.
   */
  private boolean isSelectedColor(int index) {
    if (UtilitiesColor.indexToIntColorConstant(index).intValue() == currentColor.intValue()) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Four columns: a title row, then the spectrum across two columns followed by the brightness bar
   * and the marker strip, all 153 pixels high, then the RGB rows added by createRgbControls.
   */
  private void createCustomTab() {
    GridLayout layout = new GridLayout();
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    layout.numColumns = 4;
    
    this.customComposite = new Composite(tabFolder, SWT.NULL);
    if(this.tabFolder instanceof CTabFolder) {
      this.customComposite.setBackground(((CTabFolder)this.tabFolder).getSelectionBackground());
    }
    
    this.customComposite.setBackgroundMode(SWT.INHERIT_FORCE);
    this.customComposite.setLayout(layout);
    
    
    GridData selectColorText = new GridData();
    selectColorText.horizontalSpan = 3;
    Label lblSelectColorText = new Label(customComposite, SWT.NONE);
    lblSelectColorText.setText(TooltipStrings.SELECT_COLOR);
    lblSelectColorText.setLayoutData(selectColorText);
    
    
    GridData data2 = new GridData();
    data2.widthHint = SPECTRUM_CONTROL_SIZE_X;
    data2.heightHint = SPECTRUM_CONTROL_SIZE_Y;
    data2.verticalIndent = 5;
    data2.horizontalSpan = 2;
    this.spectrumComposite = new Composite(customComposite, SWT.NONE);
    this.spectrumComposite.setLayoutData(data2);
    this.spectrumComposite.setBackgroundImage(this.spectrumImage);
    // One listener handles both the press and the drag. Its pressed flag limits movement updates
    // to drags with the button held down.
    this.spectrumComposite.addMouseListener(spectrumListener);
    this.spectrumComposite.addMouseMoveListener(spectrumListener);
    this.spectrumComposite.addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent e) {
        if (spectrumX >= 0 && spectrumY >= 0) {
          Color white = e.display.getSystemColor(SWT.COLOR_WHITE);
          drawSpectrumCrosshair(e, white);
        }

      }
    });
    
    GridData data3 = new GridData();
    data3.verticalIndent = 5;
    data3.horizontalIndent = 10;
    data3.heightHint = SPECTRUM_CONTROL_SIZE_Y;
    data3.widthHint = 10;
    this.barComposite = new Composite(customComposite, SWT.NONE);
    this.barComposite.setLayoutData(data3);
    // The bar and the marker strip share the brightness listener and have the same top indent and
    // height, so a y coordinate from either control maps to the same lightness.
    this.barComposite.addMouseListener(this.brightnessListener);
    this.barComposite.addMouseMoveListener(this.brightnessListener);
    
    GridData data4 = new GridData();
    data4.verticalIndent = 5;
    data4.heightHint = SPECTRUM_CONTROL_SIZE_Y;
    data4.widthHint = 10;
    this.indicatorComposite = new Composite(customComposite, SWT.NONE);
    this.indicatorComposite.setLayoutData(data4);
    this.indicatorComposite.addMouseListener(this.brightnessListener);
    this.indicatorComposite.addMouseMoveListener(this.brightnessListener);
    this.indicatorComposite.addPaintListener(new PaintListener() {
      public void paintControl(PaintEvent e) {
        // Black fill for the marker triangle.
        e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
        drawBrightnessMarker(e.gc);
      }
    });
    
    if (customTabItem instanceof CTabItem) {
      ((CTabItem)customTabItem).setControl(customComposite);
    } else if (customTabItem instanceof TabItem) {
      ((TabItem)customTabItem).setControl(customComposite);
    }
  }
  
  /**
   * Draws a 10 by 153 lightness ramp for the current hue and saturation. The top half runs from
   * white to the color at lightness 128, and the bottom half runs from that color toward black.
   * With a 2/153 step per row, for a red of 255 the last row is (int)(255 - 3.33 * 76) = 1.
   */
  private Image createBarImage(int x, int y) {
    Display display = getShell().getDisplay();
    Image image = new Image(display, 10, SPECTRUM_CONTROL_SIZE_Y);
    GC gc = new GC(image);

    // Lightness is fixed at 128, so the bar image does not depend on the marker and only changes
    // with hue or saturation.
    RGB rgb = currentRgb(x, y, 128);
    
    int r = rgb.red;
    int g = rgb.green;
    int b = rgb.blue;
    
    double rx = ((255.0 - r) / SPECTRUM_CONTROL_SIZE_Y) * 2.0;
    double gx = ((255.0 - g) / SPECTRUM_CONTROL_SIZE_Y) * 2.0;
    double bx = ((255.0 - b) / SPECTRUM_CONTROL_SIZE_Y) * 2.0;
    
    // Draws rows 0 to 76. The bottom loop starts by drawing row 76 again and then continues down
    // to row 152.
    for (int li = 0; li <= SPECTRUM_CONTROL_SIZE_Y / 2; li++) {
      Color c = new Color(display, 255 - (int) (rx * li), 255 - (int) (gx * li), 255 - (int) (bx * li));
      gc.setForeground(c);
      gc.drawLine(0, li, 10, li);
      c.dispose();
    }
    
    r = rgb.red;
    g = rgb.green;
    b = rgb.blue;
    
    rx = ((double) r / SPECTRUM_CONTROL_SIZE_Y) * 2.0;
    gx = ((double) g / SPECTRUM_CONTROL_SIZE_Y) * 2.0;
    bx = ((double) b / SPECTRUM_CONTROL_SIZE_Y) * 2.0;
    
    for (int li = 0; li <= SPECTRUM_CONTROL_SIZE_Y / 2; li++) {
      r = (int) (rgb.red - rx * li);
      g = (int) (rgb.green - gx * li);
      b = (int) (rgb.blue - bx * li);

      Color c = new Color(display, r,g,b);
      gc.setForeground(c);
      gc.drawLine(0, li + SPECTRUM_CONTROL_SIZE_Y / 2, 10, li + SPECTRUM_CONTROL_SIZE_Y / 2);
      c.dispose();
    }
    
    gc.dispose();
    return image;
  }
  
  /**
   * Fills 192 by 153 pixels. Each column takes its pure hue from spectrumRgb at y 128, and each
   * row moves that hue toward 128 gray by 1/153 of the gap. For a red of 255 and a green of 0, row
   * 152 becomes 255 - 126 = 129 and 0 + 127 = 127.
   */
  private Image createSpectrumImage() {
    Display display = getShell().getDisplay();
    Image image = new Image(display, SPECTRUM_CONTROL_SIZE_X, SPECTRUM_CONTROL_SIZE_Y);
    GC gc = new GC(image);
    
    for (int sx = 0; sx <= SPECTRUM_CONTROL_SIZE_X; sx++) {
      // At y 128 every segment puts one channel at 255 and one at 0, giving the pure hue for this
      // column.
      Color c = createSpectrumColor(display, sx, 128);
      int r = c.getRed();
      int g = c.getGreen();
      int b = c.getBlue();
      c.dispose();
      
      double rx = (r - 128.0) / SPECTRUM_CONTROL_SIZE_Y;
      double gx = (g - 128.0) / SPECTRUM_CONTROL_SIZE_Y;
      double bx = (b - 128.0) / SPECTRUM_CONTROL_SIZE_Y;

      for (int sy = 0; sy < SPECTRUM_CONTROL_SIZE_Y; sy++) {
        Color ci = shadeColor(display, r, g, b, rx, gx, bx, sy);
        gc.setForeground(ci);
        gc.drawPoint(sx, sy);
        ci.dispose();
      }
    }
    gc.dispose();
    return image;
  }

  /**
   * Subtracts step times row from each channel. A negative step, from a channel below 128, raises
   * that channel toward 128.
   */
  private Color shadeColor(Display display, int r, int g, int b, double rx, double gx, double bx, double sy) {
    if (sy > SPECTRUM_CONTROL_SIZE_Y) {
      return null;
    }
    
    return new Color(display, r - (int) (rx * sy), g - (int) (gx * sy), b - (int) (bx * sy));
  }
  
  private Color createSpectrumColor(Display display, int sx, int sy) {
    return new Color(display, spectrumRgb(sx, sy));
  }
  
  /**
   * The tab folder spans two columns and three rows of the panel, so the button and swatch column
   * sits to its right. The palette tab is created before the custom tab.
   */
  private void createTabs(Composite parent) {
    GridData data1 = new GridData();
    data1.verticalSpan = 3;
    data1.horizontalSpan = 2;
    tabFolder = SWTMaterialPicker.createTabFolder(parent, false);
    this.tabFolder.addKeyListener(this.keyHandler);
    tabFolder.setLayoutData(data1);
    
    paletteTabItem = SWTMaterialPicker.createTabItem(tabFolder);
    paletteTabItem.setText(TooltipStrings.PALETTE_TAB);
    
    customTabItem = SWTMaterialPicker.createTabItem(tabFolder);
    customTabItem.setText(TooltipStrings.CUSTOM_TAB);
  }
  
  /**
   * Both images are released before JFace closes the dialog.
   */
  @Override
  protected void cancelPressed() {
    disposeImages();
    super.cancelPressed();
  }
  
  @Override
  protected void okPressed() {
    disposeImages();
    super.okPressed();
  }
  
  /**
   * Covers closing through the window frame, which does not pass through okPressed or
   * cancelPressed.
   */
  @Override
  protected void handleShellCloseEvent() {
    disposeImages();
    super.handleShellCloseEvent();
  }
  
  /**
   * Both images are native resources owned by this dialog. They are released on OK, Cancel and the
   * window's close, and set to null so that a second call does nothing.
   */
  private void disposeImages() {
    if (WidgetUtils.okToUse(barImage)) {
      barImage.dispose();
      barImage = null;
    }
    
    if (WidgetUtils.okToUse(spectrumImage)) {
      spectrumImage.dispose();
      spectrumImage = null;
    }
  }
  
  /**
   * Triangle with its tip at x 2 on sliderY and a 10-pixel base at x 9, so it points left toward
   * the bar.
   */
  private void drawBrightnessMarker(GC gc) {
    gc.setAntialias(SWT.ON);
    gc.fillPolygon(new int[] { 2, sliderY, 2 + 7, sliderY - 5, 2 + 7, sliderY + 5});
  }
  
  /**
   * Four arms, each 3 pixels wide, reach from 4 to 9 pixels away from the point, which leaves the
   * chosen pixel itself uncovered.
   */
  private void drawSpectrumCrosshair(PaintEvent e, Color c) {
    e.gc.setForeground(c);
    e.gc.setLineWidth(3);
    e.gc.drawLine(spectrumX - 9, spectrumY, spectrumX - 4, spectrumY);
    e.gc.drawLine(spectrumX + 4, spectrumY, spectrumX + 9, spectrumY);
    e.gc.drawLine(spectrumX, spectrumY - 9, spectrumX, spectrumY - 4);
    e.gc.drawLine(spectrumX, spectrumY + 4, spectrumX, spectrumY + 9);
  }

  /**
   * Must be called before the dialog's contents are created for the palette items to receive the
   * combo. Event building reads the field again each time listeners are notified.
   */
  public void setParentWidget(SWTColorPickerCombo parentCombo) {
    this.parentCombo = parentCombo;
  }
  
  /**
   * Takes hue from the shared spectrumX and saturation from the shared spectrumY, and lightness
   * from the argument scaled to 0..1. X 96 gives hue 0.5, Y 0 gives saturation 1, and Y 153 gives
   * saturation 0, which is a gray.
   */
  private RGB currentRgb(int x, int y, int brightness) {
    double h = spectrumX / (double) SPECTRUM_CONTROL_SIZE_X;
    double s = (double) (SPECTRUM_CONTROL_SIZE_Y - spectrumY) / SPECTRUM_CONTROL_SIZE_Y;
    double l = brightness / 255.0;

    return hslToRgb(h, s, l);
  }
  
  /**
   * Piecewise hue ramp. After X is scaled by 8, each 256-wide segment holds one channel at full,
   * one at 0, and ramps the third up or down by point. A y of 128 or more blends toward white by
   * (y % 128) * 2; a y below 128 scales toward black by y * 2. X above 192 returns null.
   */
  private RGB spectrumRgb(int x, int y) {
    int r = 0;
    int g = 0;
    int b = 0;
    if (x > SPECTRUM_CONTROL_SIZE_X) {
      return null;
    }
    
    x = x * SPECTRUM_CONTROL_X_CONVERSION_STEP;
    int sextant = x / 256;
    int point = (x % 256);
    
    switch (sextant) {
      case 0: {
        if (y >= 128) {
          r = 255; b = (y % 128) * 2;
          g = (int) (b + ((256.0 - b) / 256.0) * point);
        } else {
          r = y * 2; b = 0;
          g = (int) (r / 256.0 * point);
        }
      } break;
      
      case 1: {
        if (y >= 128) {
          g = 255; b = (y % 128) * 2;
          r = (int) (b + ((256.0 - b)/256.0) * (255-point));
        } else {
          g = y * 2; b = 0;
          r = (int) (g / 256.0 * (255-point));
        }
      } break;
      
      case 2: {
        if (y >= 128) {
          g = 255; r = (y % 128) * 2;
          b = (int)(r + ((256.0 - r)/256.0) * point);
        } else {
          g = y * 2; r = 0;
          b = (int)(g / 256.0 * point);
        }
      } break;
      
      case 3: {
        if (y >= 128) {
          b = 255; r = (y % 128) * 2;
          g = (int)(r + ((256.0 - r)/256.0) * (255-point));
        } else {
          b = y * 2; r = 0;
          g = (int)(b / 256.0 * (255-point));
        }
      } break;
      
      case 4: {
        if (y >= 128) {
          b = 255; g = (y % 128) * 2;
          r = (int)(g + ((256.0 - g)/256.0) * point);
        } else {
          b = y * 2; g = 0;
          r = (int)(b / 256.0 * point);
        }
      } break;
      
      case 5: {
        if (y >= 128) {
          r = 255; g = (y % 128) * 2;
          b = (int)(g + ((256.0 - g)/256.0) * (255-point));
        } else {
          r = y * 2; g = 0;
          b = (int)(r / 256.0 * (255-point));
        }
      } break;
      
      // Only X 192 reaches segment 6, which gives plain red at y 128 or more.
      case 6: {
        if (y >= 128) {
          r = 255; g = 0; b = 0;
        } else {
          // already black.
        }
      } break;
    }

    return new RGB(r, g, b);
  }

  /**
   * Inverse of the mapping in currentRgb. Pure red has HSL 0, 1, 0.5, which gives X 0, Y 153 - 153
   * = 0, lightness round(127.5) = 128 and sliderY 153 - 76 = 77.
   */
  private void setFromRgb(RGB rgb) {
    double[] hsl = rgbToHsl(rgb.red, rgb.green, rgb.blue);
    spectrumX = (int) (hsl[0] * SPECTRUM_CONTROL_SIZE_X);
    spectrumY = SPECTRUM_CONTROL_SIZE_Y - (int)(hsl[1] * SPECTRUM_CONTROL_SIZE_Y);
    
    lightness = (int) Math.round(hsl[2]*255);
    // Integer arithmetic: lightness 255 gives sliderY 0, and lightness 0 gives 153.
    sliderY = SPECTRUM_CONTROL_SIZE_Y - ((lightness * SPECTRUM_CONTROL_SIZE_Y) / 255);
  }

  /**
   * Keeps a dragged marker within the bar: a press above the bar gives 0, and one below gives 153.
   */
  private void clampBrightness() {
    if (sliderY > SPECTRUM_CONTROL_SIZE_Y) {
      sliderY = SPECTRUM_CONTROL_SIZE_Y;
    }
    
    if (sliderY < 0) {
      sliderY = 0;
    }
  }


  /**
   * The bounds are inclusive, X 0..192 and Y 0..153. A drag to x 300 stops at 192.
   */
  private void clampSpectrum() {
    if (spectrumX > SPECTRUM_CONTROL_SIZE_X) {
      spectrumX = SPECTRUM_CONTROL_SIZE_X;
    } if (spectrumX < 0) {
      spectrumX = 0;
    }
    
    if (spectrumY > SPECTRUM_CONTROL_SIZE_Y) {
      spectrumY = SPECTRUM_CONTROL_SIZE_Y;
    } if (spectrumY < 0) {
      spectrumY = 0;
    }
  }

  /**
   * Returns hue, saturation and lightness, each in 0..1. For 255,0,0, max is 1 and min is 0, so
   * lightness is 0.5 and saturation is 1/(2 - 1 - 0) = 1; the red branch then gives a hue of 0.
   * Equal channels take the delta 0 branch, which sets hue and saturation to 0.
   */
  private static double[] rgbToHsl(int r, int g, int b) {
    double h = 0;
    double s = 0;
    double l = 0;
    
    double red = (r / 255.0f);
    double green = (g / 255.0f);
    double blue = (b / 255.0f);

    double min = Math.min(Math.min(red, green), blue);
    double max = Math.max(Math.max(red, green), blue);
    double delta = max - min;
    l = (max + min) / 2;

    if (delta == 0) {
      h = 0;
      s = 0.0f;
    } else {
      if (l < 0.5) {
        s = delta / (max + min);
      } else {
        s = delta / (2 - max - min);
      }
        
      // For a red maximum, delB - delG works out to (green - blue) / (6 * delta), the hue offset
      // inside red's sector. The other branches add one third or two thirds to this offset.
      double delR = (((max - red) / 6) + (delta / 2)) / delta;
      double delG = (((max - green) / 6) + (delta / 2)) / delta;
      double delB = (((max - blue) / 6) + (delta / 2)) / delta;

      if (red == max) {
        h = delB - delG;
      } else if (green == max) {
        h = (1.0f / 3.0f) + delR - delB;
      } else if (blue == max) {
        h = (2.0f / 3.0f) + delG - delR;
      }

      // Wraps a negative hue, which a red maximum with blue above green produces, back into 0..1.
      if (h < 0) {
        h += 1;
      } if (h > 1) {
        h -= 1;
      }
    }
    
    return new double[] {h, s, l};
  }
  
  /**
   * A saturation of 0 gives a gray of l * 255. Otherwise temp1 and temp2 bound the channel values,
   * and hueToChannel picks each channel at hue plus 1/3, hue, and hue minus 1/3. For h 0, s 1 and
   * l 0.5, temp2 is 1 and temp1 is 0, so red is 255 and green and blue are 0.
   */
  private static RGB hslToRgb(double h, double s, double l) {    
    int r = 0;
    int g = 0;
    int b = 0;
  
    if (s == 0) {
      r = (int) (l * 255);
      g = (int) (l * 255);
      b = (int) (l * 255);
    } else {
      double temp2;
      if (l < 0.5) {
      temp2 = l * (1 + s);
      } else {
      temp2 = l + s - (s * l);
      }
      double temp1 = 2 * l - temp2;
    
      r = (int) (255 * (hueToChannel(temp1, temp2, h + (1.0 / 3.0))));
      g = (int) (255 * (hueToChannel(temp1, temp2, h)));
      b = (int) (255 * (hueToChannel(temp1, temp2, h - (1.0 / 3.0))));
    }
  
    return new RGB(r, g, b);
  }
    
  /**
   * Wraps c into 0..1, then rises from temp1 to temp2 over the first sixth, holds at temp2 up to
   * one half, falls back to temp1 by two thirds, and stays at temp1 after that.
   */
  private static double hueToChannel(double temp1, double temp2, double c) {
    
    if (c < 0) c += 1;
    if (c > 1) c -= 1;
    if (6 * c < 1) return temp1 + (temp2 - temp1) * 6 * c;
    if (2 * c < 1) return temp2;
    if (3 * c < 2) return temp1 + (temp2 - temp1) * ((2.0f/3.0f) - c) * 6;
  
    return temp1;
  }
  
  /**
   * Handles manipulation for the Brightness bar
   */
  private class BrightnessBarListener extends MouseAdapter implements MouseMoveListener {
    /**
     * True between a press and the release, so movement updates the marker only while the button
     * is held down.
     */
    private boolean pressed = false;
    
    public void mouseMove(MouseEvent e) {
      if (pressed) {
        setBrightnessFromY(e.y);
      }
    }
    
    @Override
    public void mouseUp(MouseEvent e) {
      pressed = false;
    }
    
    @Override
    public void mouseDown(MouseEvent e) {
      pressed = true;
      setBrightnessFromY(e.y);
    }
    
    /**
     * Maps y to lightness: y 77 gives 255 - (int)(1.667 * 77) = 255 - 128 = 127, and a press above
     * the bar clamps to 0, giving 255. The bar image is not rebuilt here, because it depends only
     * on hue and saturation.
     */
    private void setBrightnessFromY(int y) {
      sliderY = y;
      clampBrightness();
      lightness = 255 - (int)(255.0 / SPECTRUM_CONTROL_SIZE_Y * sliderY);
      updateColorFromSpectrum();
      updateCurrentSwatch();
      indicatorComposite.redraw();
    } 
  }
  
  /**
   * Handles manipulation of the Spectrum control
   */
  private class SpectrumListener extends MouseAdapter implements MouseMoveListener {
    private boolean pressed = false;
    
    public void mouseMove(MouseEvent e) {
      if (pressed) {
        setSpectrumFromXY(e.x, e.y);
      }
    }
    
    @Override
    public void mouseUp(MouseEvent e) {
      pressed = false;
    }
    
    @Override
    public void mouseDown(MouseEvent e) {
      pressed = true;
      setSpectrumFromXY(e.x, e.y);
    }
    
    /**
     * Unlike the brightness path, this rebuilds the bar image, because the bar's ramp is drawn
     * from the hue and saturation that just changed. Lightness keeps its shared value.
     */
    private void setSpectrumFromXY(int x, int y) {
      spectrumX = x;
      spectrumY = y;
      clampSpectrum();
      updateColorFromSpectrum();
      updateBarImage();
      updateCurrentSwatch();
      spectrumComposite.redraw();
    }
  }
}
