/*
 * A modal JFace dialog that shows every MaterialEnum value as a 50x50 tile in a four-column grid
 * on a single tab. A click stores the chosen material and marks the tile as selected. Hovered and
 * selected tiles are painted with the picker's shared selection color. OK, whether pressed or
 * reached by double-clicking a tile, sends each listener a colorChanged event with the chosen
 * material before the dialog closes, while Escape in the tab folder cancels. macOS gets a
 * CTabFolder and other platforms a native TabFolder, and the tab item type follows the same split.
 */
package com.xj.anylogic.components.swtmaterialpicker;

import com.xj.anylogic.components.swtcolorpicker.SWTColorEvent;
import com.xj.anylogic.components.swtcolorpicker.SWTColorPicker;
import com.xj.anylogic.components.swtcolorpicker.SWTColorPickerCombo;
import com.xj.anylogic.components.swtcolorpicker.SWTColorPickerListener;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;
import com.xj.anylogic.ui.PlatformInfo;
import com.xj.anylogic.ui.TooltipStrings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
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
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class SWTMaterialPicker extends Dialog {

	private Composite dialogArea;

	/**
	 * Held as Composite because the concrete folder class depends on the platform.
	 */
	private Composite tabFolder;
	private Item tabItem;
	private SWTColorPickerCombo colorCombo;
	private List<SWTColorPickerListener> listeners = new ArrayList<SWTColorPickerListener>();
	/**
	 * Identity of the tile under the cursor; the paint listeners compare against it.
	 */
	private Composite hoveredItem = null;
	private Composite selectedItem = null;
	/**
	 * Null until a tile is clicked or the initial material is matched, and sent as-is on OK, so
	 * listeners may receive null.
	 */
	private MaterialEnum chosenMaterial = null;
	private MaterialEnum initialMaterial = null;
	/**
	 * Set by the constructor and cleared once the initial tile is found, which stops the
	 * comparison for later tiles.
	 */
	boolean initialPending;

	KeyListener keyListener = new KeyListener() {

		@Override
		public void keyReleased(KeyEvent e) {

		}

		@Override
		public void keyPressed(KeyEvent e) {
			// Attached only to the tab folder, so Escape cancels only while that folder has
			// keyboard focus.
			if (e.character == SWT.ESC) {
				cancelPressed();
			}
		}
	};

	public SWTMaterialPicker(Shell parentShell, MaterialEnum initialMaterial) {
		super(parentShell);
		this.initialMaterial = initialMaterial;
		initialPending = true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		return buildDialogArea(parent);
	}

	private Control buildDialogArea(Composite mainComp) {
		dialogArea = new Composite(mainComp, SWT.NULL);
		dialogArea.setLayout(new GridLayout(1, false));
		layoutContents(dialogArea);
		return dialogArea;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(TooltipStrings.MATERIAL_PICKER_TITLE);

	}

	/**
	 * Each listener is appended in order, and duplicates are kept.
	 */
	public void addSWTColorPickerListeners(List<SWTColorPickerListener> listeners) {
		if (!listeners.isEmpty()) {
			for (SWTColorPickerListener listener : listeners) {
				this.listeners.add(listener);
			}
		}
	}

	public void addSWTColorPickerListener(SWTColorPickerListener listener) {
		listeners.add(listener);
	}

	/**
	 * List.remove drops only the first matching entry.
	 */
	public void removeSWTColorPickerListener(SWTColorPickerListener listener) {
		listeners.remove(listener);
	}

	private void layoutContents(Composite parent) {
		createTabs(parent);
		populateMaterials();

	}

	private void populateMaterials() {
		// On a CTabFolder the tab takes the folder's selection background, and INHERIT_FORCE
		// passes the tab's background to the tiles.
		final Composite tab = new Composite(tabFolder, SWT.NULL);
		if (tabFolder instanceof CTabFolder) {
			Color sb = ((CTabFolder) tabFolder).getSelectionBackground();
			tab.setBackground(sb);
		}
		tab.setBackgroundMode(SWT.INHERIT_FORCE);

		tab.setLayout(new GridLayout(4, false));
		tab.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The item's runtime type decides which setControl applies, matching whichever folder
		// createTabFolder built.
		if (tabItem instanceof CTabItem) {
			((CTabItem) tabItem).setControl(tab);
		} else if (tabItem instanceof TabItem) {
			((TabItem) tabItem).setControl(tab);
		}

		// Tiles appear in enum declaration order, four per row.
		for (final MaterialEnum material : MaterialEnum.values()) {
			final MaterialItemComposite item = new MaterialItemComposite(tab, SWT.NONE, material);
			item.setLayoutData(new GridData(50, 50));

			item.setParentWidget(colorCombo);

			// The initial tile is highlighted and chosen, so OK without a click reports it.
			if (initialMaterial != null && initialPending) {
				if (material == initialMaterial) {
					selectedItem = item;
					chosenMaterial = material;
					initialPending = false;
				}
			}

			item.addMouseListener(new MouseListener() {
				// Each tile keeps its own flag, and the mouseUp that follows the double-click
				// event then presses OK; the flag is never reset because OK closes the dialog.
				boolean doubleClicked;

				@Override
				public void mouseUp(MouseEvent e) {
					if (doubleClicked) {
						okPressed();
					}

				}

				@Override
				public void mouseDown(MouseEvent e) {
					// Both the previous and the new tile are redrawn so their paint listeners
					// recompute the background.
					chosenMaterial = item.getMaterial();

					Composite old = selectedItem;
					selectedItem = item;
					if (old != null) {
						old.redraw();
					}

					item.redraw();
				}

				@Override
				public void mouseDoubleClick(MouseEvent e) {
					doubleClicked = true;
				}
			});

			item.addMouseTrackListener(new MouseTrackListener() {

				@Override
				public void mouseHover(MouseEvent e) {

				}

				@Override
				public void mouseExit(MouseEvent e) {
					// Enter and exit also come from the inner composite, because the tile forwards
					// mouse-track listeners to it.
					hoveredItem = null;
					item.redraw();
				}

				@Override
				public void mouseEnter(MouseEvent e) {
					hoveredItem = item;
					item.redraw();
				}
			});

			item.addPaintListener(new PaintListener() {

				@Override
				public void paintControl(PaintEvent e) {
					// Setting the background to null restores the default, which under
					// INHERIT_FORCE is the tab's color; the highlight shows mainly in the 3-pixel
					// frame around the inner image.
					if (hoveredItem == item || selectedItem == item) {
						((Composite) e.widget).setBackground(SWTColorPicker.selectionBackColor);
					} else {
						((Composite) e.widget).setBackground(null);
					}
				}
			});

			item.setToolTipText(material.toString());
		}

		// Measured after all tiles exist, so the preferred size includes the whole grid.
		Point dialogSize = computeDialogSize(dialogArea);
		dialogArea.setLayoutData(new GridData(dialogSize.x, dialogSize.y));
	}

	private void createTabs(Composite parent) {
		tabFolder = createTabFolder(parent, true);
		tabFolder.addKeyListener(keyListener);

		tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
		tabFolder.setLayout(new GridLayout(1, false));
		tabItem = createTabItem(tabFolder);
		tabItem.setText(TooltipStrings.MATERIAL_PICKER_TITLE);
	}

	/**
	 * Listeners are told before super.okPressed closes the dialog, while getDialogArea still gives
	 * a live display.
	 */
	protected void okPressed() {
		notifyListeners();
		super.okPressed();
	}

	private void notifyListeners() {
		if (!listeners.isEmpty()) {
			for (SWTColorPickerListener listener : listeners) {
				Event e = new Event();
				e.widget = colorCombo;
				e.display = getDialogArea().getDisplay();
				e.time = (int) System.currentTimeMillis();
				SWTColorEvent event = new SWTColorEvent(e);
				event.material = chosenMaterial;
				listener.colorChanged(event);
			}
		}
	}

	public void setParentWidget(SWTColorPickerCombo colorCombo) {
		this.colorCombo = colorCombo;
	}

	/**
	 * Create a TabFolder
	 */
	public static Composite createTabFolder(Composite parent, boolean scrollable) {
		// macOS gets a CTabFolder, and every other platform gets a native TabFolder.
		Composite returnComposite = null;
		switch (PlatformInfo.getPlatform()) {
		// macOS uses the custom CTabFolder widgets
		case PlatformInfo.PLATFORM_MACOSX:
			// When scrollable is true the folder shows a single tab style, otherwise tabs sit on
			// top; the border is always added.
			returnComposite = new CTabFolder(parent, (scrollable ? SWT.SINGLE : SWT.TOP) | SWT.BORDER);
			break;

		default:
			returnComposite = new TabFolder(parent, SWT.TOP);
			break;
		}
		return returnComposite;
	}

	/**
	 * Create a TabItem
	 */
	public static Item createTabItem(Composite parent) {
		Item returnItem = null;
		switch (PlatformInfo.getPlatform()) {
		case PlatformInfo.PLATFORM_MACOSX:
			// The cast expects a folder from createTabFolder on the same platform; any other
			// pairing throws ClassCastException.
			returnItem = new CTabItem((CTabFolder) parent, SWT.NONE);
			break;

		default:
			returnItem = new TabItem((TabFolder) parent, SWT.NONE);
			break;
		}

		return returnItem;
	}

	/**
	 * Outside macOS the preferred size shrinks by 8 in each dimension, so 300x200 becomes
	 * 292x192.
	 */
	private static Point computeDialogSize(Composite dialogArea) {
		int os = PlatformInfo.getPlatform();

		Point preferredSize = dialogArea.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		// preferredSize comes from SWT.DEFAULT hints, so the grid's full natural size is the base
		// that is reduced.
		int width = os == PlatformInfo.PLATFORM_MACOSX ? preferredSize.x : preferredSize.x - 8;
		int height = os == PlatformInfo.PLATFORM_MACOSX ? preferredSize.y : preferredSize.y - 8;

		return new Point(width, height);
	}

}
