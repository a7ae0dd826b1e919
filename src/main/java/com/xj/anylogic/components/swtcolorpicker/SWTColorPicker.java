/*
 * Builds and manages an always-on-top popup that lets the user pick a fill for the combo it drops
 * down from. The popup has a no-fill row, an optional no-color row, a fixed 24-cell palette, up to
 * eight recently used colors, and rows that open an advanced color dialog and, optionally, a
 * material dialog. The constructor builds every row once, in a fixed creation order that the
 * shell's eight-column GridLayout turns into the visual layout; setVisible then packs the shell,
 * places it under the combo and shows it, while Escape or loss of activation hides it. Registered
 * SWTColorPickerListener objects are kept in one list and attached to every color cell, and the
 * text rows notify them directly with SWTColorEvent objects whose widget is the combo. A single
 * hoveredItem field, shared by all rows, decides which row paints with the selection colors, and
 * recent colors persist in the Eclipse instance preferences of the components plugin, appended
 * only when the advanced or material dialog reports a color.
 */
package com.xj.anylogic.components.swtcolorpicker;

import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.WidgetUtils;
import com.xj.anylogic.components.swtmaterialpicker.SWTMaterialPicker;
import com.xj.anylogic.engine.presentation.UtilitiesColor;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;
import com.xj.anylogic.ui.ThemeManager;
import com.xj.anylogic.ui.TooltipStrings;
import com.xj.anylogic.util.ColorTools;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Each instance owns one popup shell; the four static colors declared further down are shared by
 * all instances and reset by each constructor.
 */
public class SWTColorPicker {

	/**
	 * Value sent by the no-color row; because it holds 0, addRecentColor never stores it among the
	 * recent colors.
	 */
	public static final Integer NO_COLOR = new Integer(0);
	private boolean showNoColorOption;
	/**
	 * Prefix of the preference keys holding recent colors; an index from 0 to 7 is appended, and
	 * every scan stops at the first missing index, so stored keys must run without gaps from 0.
	 */
	private static String CACHE_KEY_PREFIX = "Cached Color ";
	/**
	 * The combo this popup belongs to; it supplies the popup's position and is set as the source
	 * widget of every event sent from the text rows.
	 */
	SWTColorPickerCombo parentCombo;
	/**
	 * Taken from Display.getCurrent, which is null off the UI thread, so the picker must be
	 * constructed on the display thread.
	 */
	private Display display;
	private Shell shell;
	/**
	 * Read by the no-fill row each time it paints, so a new value shows at the next repaint even
	 * after the rows exist.
	 */
	private String noFillString = TooltipStrings.NO_FILL;
	/**
	 * The one row drawn with the selection colors; mouseEnter on any row replaces it, and nothing
	 * clears it when the mouse leaves, so the last row entered stays highlighted.
	 */
	private Composite hoveredItem = null;
	/**
	 * Holds the recent color cells in its own eight-column grid; its child list is how
	 * addRecentColorItem finds the oldest cell.
	 */
	private Composite recentComposite;
	/**
	 * Compared against rows while they are built: null highlights the no-fill row, NO_COLOR the
	 * no-color row and an equal Integer a palette cell; later an Integer or a MaterialEnum seeds
	 * the advanced or material dialog.
	 */
	private Object initialSelection = null;
	/**
	 * True while no palette cell has claimed the initial highlight; only addPaletteItem clears it.
	 */
	private boolean initialSelectionPending = false;

	/**
	 * Keeps the popup horizontally on the display's client area; the right-edge test compares
	 * against the area's width alone, so with width 1920, a shell 300 wide and x 1800, x becomes
	 * 1620. The left check runs second, so a shell wider than the area is pinned to the area's
	 * left edge.
	 */
	private void clampX(Point location, Rectangle shellRect, Rectangle displayRect) {
		if (location.x + shellRect.width > displayRect.width)
			location.x = displayRect.width - shellRect.width;
		if (location.x < displayRect.x)
			location.x = displayRect.x;
	}
	
	/**
	 * Vertical twin of clampX: with height 1080, a shell 400 tall and y 900, y becomes 680, and
	 * the top check then keeps y from rising above the area.
	 */
	private void clampY(Point location, Rectangle shellRect, Rectangle displayRect) {
		if (location.y + shellRect.height > displayRect.height)
			location.y = displayRect.height - shellRect.height;
		if (location.y < displayRect.y)
			location.y = displayRect.y;
	}
	
	/**
	 * Places the popup just below the combo, aligned with the combo's first child.
	 */
	private Point computePosition(final SWTColorPickerCombo parent, final Shell shell) {
		// Requires the combo to have at least one child; negative child offsets are raised to 0 so
		// the popup never starts left of or above the combo's own origin.
		Point childLocation = parent.getChildren()[0].getLocation();
		if (childLocation.x < 0) childLocation.x = 0;
		if (childLocation.y < 0) childLocation.y = 0;
		// Converts to screen coordinates, then moves down by the combo's full height so the popup
		// opens beneath it.
		Point location = parent.toDisplay(childLocation);
		location.y = location.y + parent.getSize().y;
		// Uses the shell's current bounds, so the shell must already be packed, as setVisible does
		// before calling this.
		Rectangle shellRect = shell.getBounds();
		Rectangle displayRect = shell.getDisplay().getClientArea();
		clampX(location, shellRect, displayRect);
		clampY(location, shellRect, displayRect);
		return location;
	}

	/**
	 * Builds the whole popup at once but does not show it; setVisible(true) does.
	 * defaultSelectionColor picks the row highlighted at start, initTooltip becomes the no-fill
	 * text, and the two flags add the material and no-color rows.
	 */
	public SWTColorPicker(SWTColorPickerCombo parent, String initTooltip, Object defaultSelectionColor, boolean addMaterialSelection, boolean addNoColorOption) {
		this.parentCombo = parent;
		this.display = Display.getCurrent();
		
		this.shell = new Shell(display, SWT.ON_TOP);
		// Must run before createContents, since every row reads the static colors when created and
		// when painted.
		initColors();
		
		// Both flags are read by createContents, so they are assigned before it runs.
		this.allowMaterialSelection = addMaterialSelection;
		this.showNoColorOption = addNoColorOption;
		configureShell();
		// The initial-selection fields are assigned before createContents, which highlights the
		// matching row.
		this.initialSelectionPending = true;
		this.initialSelection = defaultSelectionColor;
		createContents();
		// Assigned after createContents; the no-fill row reads this field only while painting, so
		// it still shows initTooltip.
		this.noFillString = initTooltip;
	}

	/**
	 * Sets the four shared static colors from system colors; on the dark theme the highlight uses
	 * the title background with widget-background text instead of the list selection pair. Since
	 * the fields are static and read at paint time, building a picker after a theme change also
	 * recolors later paints of any existing picker.
	 */
	private void initColors() {
		int currTheme = ThemeManager.getCurrentTheme();
		// Selection colors depend on the current UI theme
		selectionBackColor = display.getSystemColor(currTheme == ThemeManager.DARK_THEME ? SWT.COLOR_TITLE_BACKGROUND : SWT.COLOR_LIST_SELECTION);
		selectionTextColor = display.getSystemColor(currTheme == ThemeManager.DARK_THEME ? SWT.COLOR_WIDGET_BACKGROUND : SWT.COLOR_LIST_SELECTION_TEXT);
		backColor = display.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
		textColor = display.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
	}

	/**
	 * Stores the listener for cells created later, such as new recent colors, and attaches it to
	 * every cell that already exists; the text rows read the list directly when clicked.
	 */
	public void addSWTColorPickerListener(SWTColorPickerListener listener) {
		listeners.add(listener);
		for (ColorItemComposite it : colorItems)
			it.addSWTColorPickerListener(listener);
	}

	/**
	 * Detaches the listener from the list and from every existing cell.
	 */
	public void removeSWTColorPickerListener(SWTColorPickerListener listener) {
		listeners.remove(listener);
		for (ColorItemComposite it : colorItems)
			it.removeSWTColorPickerListener(listener);
	}
	
	/**
	 * Static, so shared by every picker and overwritten by each constructor's initColors; paint
	 * listeners read them each time they run.
	 */
	public static Color selectionBackColor, selectionTextColor, backColor, textColor;
	/**
	 * Read by createContents to decide whether the material row is built.
	 */
	boolean allowMaterialSelection;
	
	public String getNoFillString() {
		return noFillString;
	}
	
	public void setNoFillString(String noFillString) {
		this.noFillString = noFillString;
	}

	/**
	 * Every palette and recent cell, so listeners added or removed later reach all of them; a
	 * recent cell is removed from here when it is disposed.
	 */
	private List<ColorItemComposite> colorItems = new ArrayList<ColorItemComposite>();
	/**
	 * Listeners registered on this picker; copied onto each new recent cell and walked by the text
	 * rows on click.
	 */
	private List<SWTColorPickerListener> listeners = new ArrayList<SWTColorPickerListener>();

	/**
	 * Builds the recent-colors strip as one 20-pixel row spanning all eight columns with no
	 * spacing, fills it from preferences, and ends with a separator.
	 */
	private void createRecentComposite() {
		final String hint = TooltipStrings.RECENT_COLORS_EMPTY;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 8;
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 8;
		
		recentComposite = new Composite(shell, SWT.NONE);
		recentComposite.setLayout(gridLayout);
		recentComposite.setLayoutData(gridData);
		
		recentComposite.setBackground(backColor);
		recentComposite.setForeground(textColor);
		
		// Runs during construction while listeners is still empty, so these cells receive
		// listeners only through the loop over colorItems in addSWTColorPickerListener.
		loadRecentColors();
		
		recentComposite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				// Draws the hint centered only when the strip has no cells; with a strip 160 wide
				// and text 100 wide, the text starts at x 30.
				if (recentComposite.getChildren().length == 0) {
					Point itemSize = (( Composite ) event.widget).getSize();
					Point stringSize = event.gc.textExtent(hint);
					event.gc.drawText(hint, ( itemSize.x - stringSize.x ) / 2, ( itemSize.y - stringSize.y ) / 2);
				}
			}
		});
		addSeparator(0);
	}
	
	/**
	 * Reads keys with index 0, 1, 2 and so on, adding a cell for each, and stops at the first
	 * index for which getInt returns the default -1; a stored value of -1 also ends the scan.
	 */
	private void loadRecentColors() {
		IEclipsePreferences eclipsePreferences = InstanceScope.INSTANCE.getNode(ComponentsPlugin.PLUGIN_ID);
		
		int counter = 0;
		Integer cachedColor;
		
		while ((cachedColor = eclipsePreferences.getInt(CACHE_KEY_PREFIX + (counter++), -1)) != -1) {
			addRecentColorItem(cachedColor);
		}
	}
	
	/**
	 * Records a color reported by the advanced or material dialog. Null and 0 are ignored, and a
	 * color already stored is neither added again nor moved to the newest slot.
	 */
	private void addRecentColor(Integer color) {
		if (color == null || color.intValue() == 0)
			return;
		if (!hasRecentColor(color)) {
			saveRecentColor(color);
			addRecentColorItem(color);
		}
	}

	/**
	 * Scans stored keys the same way as loadRecentColors and compares int values; it checks the
	 * preferences, not the cells on screen.
	 */
	private boolean hasRecentColor(Integer color) {
		IEclipsePreferences	eclipsePreferences = InstanceScope.INSTANCE.getNode(ComponentsPlugin.PLUGIN_ID);
		int counter = 0;
		Integer cachedColor;
		while ((cachedColor = eclipsePreferences.getInt(CACHE_KEY_PREFIX + (counter++), -1)) != -1) {
			if (cachedColor.intValue() == color.intValue()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Appends a cell for the color; when eight cells exist, the first and oldest is dropped from
	 * colorItems and disposed, keeping the strip at the eight slots saveRecentColor keeps.
	 */
	private void addRecentColorItem(Integer color) {
		Control[] items = recentComposite.getChildren();
		if (items.length >= 8) {
			colorItems.remove(items[0]);
			items[0].dispose();
		}
		
		final SWTColorPickerCombo parentCombo = this.parentCombo;
		// The last argument is false here, while palette cells pass whether their value is an SWT
		// system color id.
		final ColorItemComposite item = new ColorItemComposite(recentComposite, SWT.NONE, color.intValue(), false);
		item.setBackgroundMode(SWT.INHERIT_FORCE);
		item.setParentWidget(parentCombo);
		// The shared hoveredItem moves to this cell, and both the old and the new row redraw so
		// their backgrounds swap.
		item.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent event) {
				Composite oldHoveredItem = hoveredItem;
				hoveredItem = item;
				if (oldHoveredItem != null)
					oldHoveredItem.redraw();
				item.redraw();
			}
		});

		item.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				if (hoveredItem == item) {
					(( Composite ) event.widget).setBackground(selectionBackColor);
				} else {
					(( Composite ) event.widget).setBackground(backColor);
				}
			}
		} );
		// Gives the new cell every listener already registered, since it may be created long after
		// addSWTColorPickerListener ran.
		for (SWTColorPickerListener listener : listeners)
			item.addSWTColorPickerListener(listener);
		colorItems.add(item);
		// Lays out the strip again so the new cell, and the gap left by a disposed one, take
		// effect at once.
		recentComposite.layout();
	}

	
	/**
	 * Appends the color at the first free index. Once eight are stored, slots 1 to 7 are copied
	 * down by one and the color is written to slot 7, which drops slot 0.
	 */
	private void saveRecentColor(Integer color) {
		IEclipsePreferences eclipsePreferences = InstanceScope.INSTANCE.getNode(ComponentsPlugin.PLUGIN_ID);
		
		int counter = 0;
		Integer cachedColor;
		
		// Counts contiguous keys from index 0; with keys 0 to 4 stored, counter ends at 5 and the
		// color goes to key 5.
		while ((cachedColor = eclipsePreferences.getInt(CACHE_KEY_PREFIX + (counter), -1)) != -1) {
			counter++;
		}
		if (counter >= 8) {
			// Remove first position and re-write preferences
			for (int i = 1; i < 8; i++) {
				cachedColor = eclipsePreferences.getInt(CACHE_KEY_PREFIX + (i), -1);
				eclipsePreferences.putInt(CACHE_KEY_PREFIX + (i-1), cachedColor);
			}
			eclipsePreferences.putInt(CACHE_KEY_PREFIX + (7), color);
		} else {
			eclipsePreferences.putInt(CACHE_KEY_PREFIX + (counter), color);
		}
	}
	
	/**
	 * Adds a horizontal line across all eight columns; verticalIndent adds space above it, 2
	 * pixels after the palette and none after the recent strip.
	 */
	private void addSeparator(int verticalIndent) {
		GridData gridData;
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalIndent = verticalIndent;
		gridData.horizontalSpan = 8;
		( new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL) ).setLayoutData(gridData);
	}

	/**
	 * GridLayout places children in creation order, so the order of these calls is the order of
	 * rows on screen; text rows span all eight columns and each palette cell takes one.
	 */
	private void createContents() {
		shell.setBackground(backColor);
		shell.setForeground(textColor);
		
		createNoFillItem();
		if (showNoColorOption)
			createNoColorItem();
		
		// The 24 palette cells fill exactly three rows of eight columns.
		createPaletteColors();
		addSeparator(2);
		createRecentComposite();
		createCustomItem();
		if (allowMaterialSelection)
			createMaterialItem();
	}

	/**
	 * Filled by createPaletteColors; addPaletteItem uses isSWTColor to decide whether an entry's
	 * int value is an SWT system color id.
	 */
	private PickerColor paletteColors[];
	/**
	 * Parallel to SYSTEM_COLOR_NAMES: both hold 19 entries, and index i of one names index i of
	 * the other; within this class only main reads them.
	 */
	static int SYSTEM_COLOR_IDS[] = new int[] {SWT.COLOR_INFO_BACKGROUND, SWT.COLOR_INFO_FOREGROUND, SWT.COLOR_LIST_BACKGROUND, SWT.COLOR_LIST_FOREGROUND, SWT.COLOR_LIST_SELECTION,
		SWT.COLOR_LIST_SELECTION_TEXT, SWT.COLOR_TITLE_BACKGROUND, SWT.COLOR_TITLE_BACKGROUND_GRADIENT, SWT.COLOR_TITLE_FOREGROUND, SWT.COLOR_TITLE_INACTIVE_BACKGROUND,
		SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT, SWT.COLOR_TITLE_INACTIVE_FOREGROUND, SWT.COLOR_WIDGET_BACKGROUND, SWT.COLOR_WIDGET_BORDER, SWT.COLOR_WIDGET_DARK_SHADOW,
		SWT.COLOR_WIDGET_FOREGROUND, SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW, SWT.COLOR_WIDGET_LIGHT_SHADOW, SWT.COLOR_WIDGET_NORMAL_SHADOW};

	static String SYSTEM_COLOR_NAMES[] = new String[] {"Info background", "Info foreground", "List background", "List foreground", "List selection",
		"List selection text", "Title background", "Title background gradient", "Title foreground", "Title inactive background",
		"Title inactive background gradient", "Title inactive foreground", "Widget background", "Widget border", "Widget dark shadow",
		"Widget foreground", "Widget highlight", "Widget light shadow", "Widget normal shadow"};

	/**
	 * Creates the palette in reading order, left to right and top to bottom across three rows of
	 * eight cells.
	 */
	private void createPaletteColors() {
		paletteColors = new PickerColor[] { new PickerColor(SWT.COLOR_RED, "red"), new PickerColor(SWT.COLOR_YELLOW, "yellow"),
				new PickerColor(SWT.COLOR_GREEN, "lime"), new PickerColor(SWT.COLOR_CYAN, "cyan"),
				new PickerColor(SWT.COLOR_BLUE, "blue"), new PickerColor(UtilitiesColor.MEDIUM_ORCHID, "mediumOrchid"),
				new PickerColor(SWT.COLOR_WHITE, "white"), new PickerColor(SWT.COLOR_GRAY, "silver"),
				new PickerColor(SWT.COLOR_DARK_RED, "maroon"), new PickerColor(SWT.COLOR_DARK_YELLOW, "olive"),
				new PickerColor(UtilitiesColor.YELLOW_GREEN, "yellowGreen"), new PickerColor(SWT.COLOR_DARK_CYAN, "teal"),
				new PickerColor(SWT.COLOR_DARK_BLUE, "navy"), new PickerColor(SWT.COLOR_DARK_MAGENTA, "purple"),
				new PickerColor(SWT.COLOR_DARK_GRAY, "gray"), new PickerColor(SWT.COLOR_BLACK, "black"),
				new PickerColor(UtilitiesColor.DODGER_BLUE, "dodgerBlue"), new PickerColor(UtilitiesColor.PERU, "peru"),
				new PickerColor(UtilitiesColor.GREEN, "green"), new PickerColor(UtilitiesColor.MAGENTA, "magenta"),
				new PickerColor(UtilitiesColor.TOMATO, "tomato"), new PickerColor(UtilitiesColor.GOLD, "gold"),
				new PickerColor(UtilitiesColor.LAVENDER, "lavender"), new PickerColor(UtilitiesColor.BEIGE, "beige")};
		for (int i = 0; i < paletteColors.length; i++) {
			addPaletteItem(paletteColors[i]);
		}
	}

	/**
	 * Creates one palette cell in the shell's grid and, if it equals the initial selection, makes
	 * it the highlighted row.
	 */
	private void addPaletteItem(PickerColor pickerColor) {
		boolean isSWTColorInt = pickerColor.isSWTColor();
		int colorValue = pickerColor.getIntValue();
		final SWTColorPickerCombo parentCombo = this.parentCombo;
		final ColorItemComposite item = new ColorItemComposite(shell, SWT.NONE, colorValue, isSWTColorInt);
		item.setBackgroundMode(SWT.INHERIT_FORCE);
		item.setParentWidget(parentCombo);
		// Converts a system cell color to an int with alpha 255 so it can be compared with an Integer
		// initial selection; a plain value already is one. Only the first matching cell takes the
		// highlight, because the pending flag is then cleared.
		int colorValueInt = isSWTColorInt ? ColorTools.convertRGBColor(this.display.getSystemColor(colorValue).getRGB(), 255) : colorValue;
		if (this.initialSelectionPending && this.initialSelection instanceof Integer && colorValueInt == (Integer) this.initialSelection) {
			this.hoveredItem = item;
			this.initialSelectionPending = false;
		}
		
		item.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent event) {
				Composite oldHoveredItem = hoveredItem;
				hoveredItem = item;
				if (oldHoveredItem != null)
					oldHoveredItem.redraw();
				item.redraw();
			}
		});
		// This listener sets only the background: the selection color while this cell is hovered,
		// the list background otherwise.
		item.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				if (hoveredItem == item) {
					(( Composite ) event.widget).setBackground(selectionBackColor);
				} else {
					(( Composite ) event.widget).setBackground(backColor);
				}
			}
		}
		);
		
		item.setToolTipText(pickerColor.getToolTooltip());
		
		// Tracked so listeners registered after construction are attached to this cell too.
		colorItems.add(item);
	}

	/**
	 * Builds the 20-pixel row that opens the advanced color dialog; its label is drawn centered by
	 * the paint listener rather than set as widget text.
	 */
	private void createCustomItem() {
		GridData gridData;
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.verticalIndent = 2;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 8;
		
		final String label = TooltipStrings.CUSTOM_COLOR;
		final Composite item = new Composite(shell, SWT.NONE);
		
		item.setBackground(backColor);
		item.setForeground(textColor);
		item.setLayoutData(gridData);
		// Colors both text and background from hoveredItem on every paint; with a row 160 wide and
		// a label 80 wide, the label starts at x 40.
		item.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Point itemSize = (( Composite ) event.widget).getSize();
				Point stringSize = event.gc.textExtent(label);
				if (hoveredItem == item) {
					event.gc.setForeground(selectionTextColor);
					(( Composite ) event.widget).setBackground(selectionBackColor);
				} else {
					event.gc.setForeground(textColor);
					(( Composite ) event.widget).setBackground(backColor);
				}
				event.gc.drawText(label, ( itemSize.x - stringSize.x ) / 2, ( itemSize.y - stringSize.y ) / 2);
			}
		});
		item.addMouseTrackListener(new MouseTrackListener() {
			public void mouseExit(MouseEvent event) {
			}
			
			public void mouseEnter(MouseEvent event) {
				Composite oldHoveredItem = hoveredItem;
				hoveredItem = item;
				if (oldHoveredItem != null)
					oldHoveredItem.redraw();
				item.redraw();
			}
			
			public void mouseHover(MouseEvent e) {
			}
		});
		
		item.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent event) {
			}
			
			// Opens the advanced dialog over the active workbench window, seeded with the initial
			// selection only when it is an Integer.
			public void mouseDown(MouseEvent event) {
				final IWorkbenchWindow currentWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				// Requires an active workbench window, since getActiveWorkbenchWindow returns null
				// when there is none.
				final Shell parentShell = currentWorkbenchWindow.getShell();
				final SWTAdvancedColorPicker advancedColorPicker = new SWTAdvancedColorPicker(parentShell, initialSelection instanceof Integer ? (Integer) initialSelection : null);
				advancedColorPicker.setParentWidget(parentCombo);
				// The dialog gets every current listener, plus one that stores any color it
				// reports in the recent colors, which also adds a cell to the strip.
				advancedColorPicker.addSWTColorPickerListeners(listeners);
				advancedColorPicker.addSWTColorPickerListener(new SWTColorPickerListener() {
					@Override
					public void colorChanged(SWTColorEvent e) {
						addRecentColor(e.colorData.color);
					}
				});
				// Listeners get a marker event before open is called: color null with
				// advancedPickerSelectedEvent set, which is what tells it apart from the no-fill
				// row's event, also null.
				notifyListeners(event.widget);
				advancedColorPicker.open();
			}
			
			public void mouseDoubleClick(MouseEvent e) {
			}
			
			// Each listener gets its own Event and SWTColorEvent naming parentCombo as the widget,
			// stamped with the current millisecond clock cast to int.
			private void notifyListeners(Widget widget) {
				for (SWTColorPickerListener listener : listeners) {
					final Event swtEvent = new Event();
					swtEvent.widget = parentCombo;
					swtEvent.display = display;
					swtEvent.time = (int) System.currentTimeMillis();
					final SWTColorEvent colorEvent = new SWTColorEvent(swtEvent);
					colorEvent.colorData.color = null;
					colorEvent.advancedPickerSelectedEvent = true;
					listener.colorChanged(colorEvent);
				}
			}
		});
		
	}
	
	/**
	 * Builds the material row like the custom row, but clicking it opens SWTMaterialPicker, seeded
	 * with the initial selection only when it is a MaterialEnum.
	 */
	private void createMaterialItem() {
		GridData gridData;
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.verticalIndent = 2;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 8;
		
		final String label = TooltipStrings.MATERIAL + "...";
		final Composite item = new Composite(shell, SWT.NONE);
		
		item.setBackground(backColor);
		item.setForeground(textColor);
		item.setLayoutData(gridData);
		item.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Point itemSize = (( Composite ) event.widget).getSize();
				Point stringSize = event.gc.textExtent(label);
				if (hoveredItem == item) {
					event.gc.setForeground(selectionTextColor);
					(( Composite ) event.widget).setBackground(selectionBackColor);
				} else {
					event.gc.setForeground(textColor);
					(( Composite ) event.widget).setBackground(backColor);
				}
				event.gc.drawText(label, ( itemSize.x - stringSize.x ) / 2, ( itemSize.y - stringSize.y ) / 2);
			}
		});
		item.addMouseTrackListener(new MouseTrackListener() {
			public void mouseExit(MouseEvent event) {
			}
			
			public void mouseEnter(MouseEvent event) {
				Composite oldHoveredItem = hoveredItem;
				hoveredItem = item;
				if (oldHoveredItem != null)
					oldHoveredItem.redraw();
				item.redraw();
			}
			
			public void mouseHover(MouseEvent e) {
			}
		});
		
		item.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent event) {
			}
			
			public void mouseDown(MouseEvent event) {
				final IWorkbenchWindow currentWorkbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				final Shell parentShell = currentWorkbenchWindow.getShell();
				final SWTMaterialPicker materialPicker = new SWTMaterialPicker(parentShell, initialSelection instanceof MaterialEnum ? (MaterialEnum) initialSelection : null);
				materialPicker.setParentWidget(parentCombo);
				// As with the custom row, listeners reach the dialog and any color it reports is
				// added to the recent colors; a null or 0 color adds nothing.
				materialPicker.addSWTColorPickerListeners(listeners);
				materialPicker.addSWTColorPickerListener(new SWTColorPickerListener() {
					@Override
					public void colorChanged(SWTColorEvent e) {
						addRecentColor(e.colorData.color);
					}
				});
				// Sends the same marker event as the custom row, null color with
				// advancedPickerSelectedEvent set, before the dialog opens.
				notifyListeners(event.widget);
				materialPicker.open();
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
			
			private void notifyListeners(Widget widget) {
				for (SWTColorPickerListener listener : listeners) {
					final Event swtEvent = new Event();
					swtEvent.widget = parentCombo;
					swtEvent.display = display;
					swtEvent.time = (int) System.currentTimeMillis();
					final SWTColorEvent colorEvent = new SWTColorEvent(swtEvent);
					colorEvent.colorData.color = null;
					colorEvent.advancedPickerSelectedEvent = true;
					listener.colorChanged(colorEvent);
				}
			}
		});
		
	}

	/**
	 * Builds the first row, which selects no fill by reporting a null color.
	 */
	private void createNoFillItem() {
		GridData gridData;
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 8;
		
		final Composite item = new Composite(shell, SWT.NONE);
		item.setBackground(backColor);
		item.setForeground(textColor);
		
		// A null initial selection highlights this row; the pending flag stays set, but no palette
		// cell can then match, because addPaletteItem requires an Integer.
		if (this.initialSelectionPending && this.initialSelection == null) {
			this.hoveredItem = item;
		}
		
		item.setLayoutData(gridData);
		item.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Point itemSize = (( Composite ) event.widget).getSize();
				Point stringSize = event.gc.textExtent(noFillString);
				if (hoveredItem == item) {
					event.gc.setForeground(selectionTextColor);
					(( Composite ) event.widget).setBackground(selectionBackColor);
				} else {
					event.gc.setForeground(textColor);
					(( Composite ) event.widget).setBackground(backColor);
				}
				event.gc.drawText(noFillString, ( itemSize.x - stringSize.x ) / 2, ( itemSize.y - stringSize.y ) / 2);
				
			}
		});
		item.addMouseTrackListener(new MouseTrackListener() {
			public void mouseExit(MouseEvent event) {
			}
			
			public void mouseEnter(MouseEvent event) {
				Composite oldHoveredItem = hoveredItem;
				hoveredItem = item;
				if (oldHoveredItem != null)
					oldHoveredItem.redraw();
				item.redraw();
			}
			
			public void mouseHover(MouseEvent event) {
			}
		});
		
		item.addMouseListener(new MouseAdapter() {
			// A press, not a release, selects; each listener receives color null, and
			// advancedPickerSelectedEvent is not set here.
			public void mouseDown(MouseEvent event) {
				notifyListeners(event.widget);
			}

			private void notifyListeners(Widget widget) {
				for (SWTColorPickerListener listener : listeners) {
					Event swtEvent = new Event();
					swtEvent.widget = parentCombo;
					swtEvent.display = display;
					swtEvent.time = (int) System.currentTimeMillis();
					SWTColorEvent colorEvent = new SWTColorEvent(swtEvent);
					colorEvent.colorData.color = null;
					listener.colorChanged(colorEvent);
				}
			}
		});
		
	}

	/**
	 * Built only on request; a click reports NO_COLOR, so listeners can tell it from no fill,
	 * which reports null.
	 */
	private void createNoColorItem() {
		GridData gridData;
		gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.BEGINNING;
		gridData.heightHint = 20;
		gridData.horizontalSpan = 8;
		
		final Composite item = new Composite(shell, SWT.NONE);
		item.setBackground(backColor);
		item.setForeground(textColor);
		
		// Uses ==, so only the NO_COLOR instance itself, not another Integer holding 0, highlights
		// this row.
		if (this.initialSelectionPending && this.initialSelection == NO_COLOR) {
			this.hoveredItem = item;
		}
		
		item.setLayoutData(gridData);
		item.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				Point itemSize = (( Composite ) event.widget).getSize();
				final String label = TooltipStrings.NO_COLOR_LABEL;
				Point stringSize = event.gc.textExtent(label);
				if (hoveredItem == item) {
					event.gc.setForeground(selectionTextColor);
					(( Composite ) event.widget).setBackground(selectionBackColor);
				} else {
					event.gc.setForeground(textColor);
					(( Composite ) event.widget).setBackground(backColor);
				}
				event.gc.drawText(label, ( itemSize.x - stringSize.x ) / 2, ( itemSize.y - stringSize.y ) / 2);
			}
		});
		item.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent event) {
				Composite oldHoveredItem = hoveredItem;
				hoveredItem = item;
				if (oldHoveredItem != null)
					oldHoveredItem.redraw();
				item.redraw();
			}
		});
		item.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				notifyListeners(event.widget);
			}

			private void notifyListeners(Widget widget) {
				for (SWTColorPickerListener listener : listeners) {
					Event swtEvent = new Event();
					swtEvent.widget = parentCombo;
					swtEvent.display = display;
					swtEvent.time = (int) System.currentTimeMillis();
					SWTColorEvent colorEvent = new SWTColorEvent(swtEvent);
					colorEvent.colorData.color = NO_COLOR;
					listener.colorChanged(colorEvent);
				}
			}
		});
		
	}

	/**
	 * Gives the shell an eight-column grid with no spacing, which the rows' span of 8 and the 24
	 * palette cells rely on, and installs the two ways the popup closes.
	 */
	private void configureShell() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 8;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		shell.setLayout(gridLayout);
		
		shell.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent event) {
			}
			
			public void keyPressed(KeyEvent event) {
				// Escape hides the shell without disposing it, so setVisible can show it again.
				if (event.character == SWT.ESC) {
					shell.setVisible(false);
				}
			}
		});
		
		shell.addShellListener(new ShellAdapter() {
			// Clicking elsewhere deactivates the shell, which hides it if it is showing.
			public void shellDeactivated(ShellEvent event) {
				if (isVisible())
					setVisible(false);
			}
		});
	}

	/**
	 * Delegates to the shell, so it must not be called after dispose, which sets the shell to
	 * null.
	 */
	public boolean isVisible() {
		return shell.isVisible();
	}

	/**
	 * pack must run before computePosition, which clamps using the shell's current bounds.
	 * setActive follows so that deactivation can later hide the popup, and forceFocus so that the
	 * shell's key listener, not the first row, gets Escape.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			shell.pack();
			shell.setLocation(computePosition(parentCombo, shell));
		}
		shell.setVisible(visible);
		if (visible) {
			shell.setActive();
			shell.forceFocus();
		}
	}

	/**
	 * Disposing the shell also disposes every row and cell created on it, as SWT disposes children
	 * with their parent.
	 */
	public void dispose() {
		if (WidgetUtils.okToUse(this.shell)) {
			this.shell.dispose();
			this.shell = null;
		}
	}

	/**
	 * Standalone demo that shows each entry of SYSTEM_COLOR_IDS as a labeled stripe on its system
	 * color and runs until the window closes.
	 */
	public static void main(String args[]) {

		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout(SWT.VERTICAL));

		for (int i=0; i<SYSTEM_COLOR_IDS.length; i++) {
			Composite comp = new Composite(shell, SWT.BORDER);
			comp.setLayout(new FillLayout());
			Label colorLabel = new Label(comp, SWT.NONE);
			colorLabel.setBackground(display.getSystemColor(SYSTEM_COLOR_IDS[i]));
			colorLabel.setText(SYSTEM_COLOR_NAMES[i]);
		}

		shell.open ();
		
		// Standard SWT loop: dispatch pending events, sleep when there are none, and dispose the
		// display once the shell is gone.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

	/**
	 * Changes only what the custom and material rows seed their dialogs with on the next click;
	 * the highlighted row was chosen during construction and does not move.
	 */
	public void setInitialSelectionColor(Integer color) {
		this.initialSelection = color;
	}
}
