/*
 * A combo-like control: a list area that paints the current value (text) beside a down-arrow
 * button, either of which toggles a borderless on-top popup shell holding one AbstractListItem row
 * per string. The DROP_DOWN bit chooses StyleListItem rows and style painting; otherwise
 * WidthListItem rows are used. One Listener, eventHandler, receives events from the tuner, list
 * area, button, popup and item container and dispatches on event.widget. The items list and the
 * container's children are added in the same order, so an index into items is used directly as a
 * child index. Choosing a row by mouse or Enter sets text and notifies selection listeners.
 */
package com.xj.anylogic.components.swtlinetuner;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TypedListener;

public class SWTLineTuner extends Composite {
	
	/**
	 * Strings in add order; index i here is row i in itemContainer.
	 */
	ArrayList<String> items = new ArrayList<String>();
	int style;
	/**
	 * Current selection, painted by the list area's painter; the first added string becomes it,
	 * and null means nothing selected.
	 */
	String text;
	Composite listArea;
	Composite itemContainer;
	/**
	 * Child shell of the tuner's shell, hidden until opened; rebuilt when the tuner's shell
	 * changes.
	 */
	Shell popup;
	Button dropButton;
	Listener eventHandler;
	/**
	 * Both colours are remembered so createPopup can apply them to a rebuilt item container.
	 */
	Color foregroundColor;
	Color backgroundColor;
	
	PaintListener stylePainter = new PaintListener() {
		@Override
		public void paintControl(PaintEvent e) {
			StyleListItem.paintStyleItem(e, text);
		}
	};
	
	PaintListener widthPainter = new PaintListener() {
		@Override
		public void paintControl(PaintEvent e) {
			WidthListItem.paintWidthItem(e, text);
		}
	};

	public SWTLineTuner(Composite parent, int style) {
		// Only BORDER reaches Composite; the full style is kept in this.style for the DROP_DOWN
		// tests, e.g. SWT.BORDER | SWT.DROP_DOWN gives the composite just SWT.BORDER.
		super(parent, filterStyle(style));
		this.style = style;
		
		listArea = new Composite(this, SWT.NONE);
		listArea.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		// DROP_DOWN selects the line style list, otherwise the line width list is shown
		if ((this.style & SWT.DROP_DOWN) != 0) {
			listArea.addPaintListener(stylePainter);
		}
		else {
			listArea.addPaintListener(widthPainter);
		}
		
		dropButton = new Button(this, SWT.ARROW | SWT.DOWN);
		
		// The first widget that matches wins; events from any other widget are ignored.
		eventHandler = new Listener() {
			public void handleEvent(Event event) {
				if (popup == event.widget) {
					onPopupEvent(event);
					return;
				}
				if (listArea == event.widget) {
					onListAreaMouseDown(event);
					return;
				}
				if (itemContainer == event.widget) {
					onItemEvent(event);
					return;
				}
				if (dropButton == event.widget) {
					onDropButtonSelected(event);
					return;
				}
				if (SWTLineTuner.this == event.widget) {
					onTunerEvent(event);
					return;
				}
			}
		};
		
		int[] tunerEventTypes = new int[] { SWT.Dispose, SWT.Move, SWT.Resize };
		for (int i = 0; i < tunerEventTypes.length; i++) {
			addListener(tunerEventTypes[i], eventHandler);
		}
		int[] listEventTypes = new int[] { SWT.MouseDown };
		for (int i = 0; i < listEventTypes.length; i++) {
			listArea.addListener(listEventTypes[i], eventHandler);
		}
		int[] dropButtonEventTypes = new int[] { SWT.Selection };
		for (int i = 0; i < dropButtonEventTypes.length; i++) {
			dropButton.addListener(dropButtonEventTypes[i], eventHandler);
		}
		
		// The popup and its empty item container exist before any add call, since addItemInternal
		// creates rows inside itemContainer.
		createPopup(null);		
	}
	
	// Only the border bit is passed on to the composite
	static int filterStyle(int style) {
		return style & SWT.BORDER;
	}
	
	public void add(String string) { 
		checkWidget();
		if (string == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		addItemInternal(string);
	}
	
	/**
	 * Rows get a 17-pixel height hint, the same per-row height setPopupVisible uses to size the
	 * container.
	 */
	private void addItemInternal(String string) {
		items.add(string);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.heightHint = 17;
		if (text == null) {
			text = string;
		}
		if ((style & SWT.DROP_DOWN) != 0) {
			StyleListItem item = new StyleListItem(itemContainer, SWT.NONE, string);
			item.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
			item.setLayoutData(data);
		}
		else {
			WidthListItem item = new WidthListItem(itemContainer, SWT.NONE, string);
			item.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
			item.setLayoutData(data);
		}
	}
	
	public void addSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		// One TypedListener serves both event types; fireSelection only ever sends SWT.Selection.
		TypedListener typedListener = new TypedListener(listener);
		addListener(SWT.Selection, typedListener);
		addListener(SWT.DefaultSelection, typedListener);
	}
	
	void onDropButtonSelected(Event e) {
		switch (e.type) {
			case SWT.Selection: {
				setPopupVisible(!isPopupVisible());
				// After toggling, the row matching text is highlighted so the open list shows the
				// current value.
				setItemSelected(true);
				break;
			}
		}
	}
	
	private void setItemSelected(boolean selected) {
		Control[] children = itemContainer.getChildren();
		// Relies on rows and items sharing indices; add rejects null strings, so a null text
		// yields -1 and nothing is marked.
		int selectedIndex = items.indexOf(text);
		if (selectedIndex != -1) {
			((AbstractListItem)children[selectedIndex]).setSelectedItem(selected);
		}
	}

	void onTunerEvent(Event e) {
		switch (e.type) {
			case SWT.Move: {
				// The popup's screen position is computed only when it opens, so a moved tuner
				// hides it instead of leaving it misplaced.
				setPopupVisible(false);
				break;
			}
			case SWT.Resize: {
				layoutChildren(false);
				break;
			}
			case SWT.Dispose: {
				if (popup != null && !popup.isDisposed()) {
					// The container's Dispose listener is removed first so disposing the popup
					// does not route into onItemEvent's rebuild branch.
					itemContainer.removeListener(SWT.Dispose, eventHandler);
					popup.dispose();
				}
				Shell shell = getShell();
				shell.removeListener(SWT.Deactivate, eventHandler);
				popup = null;
				listArea = null;
				itemContainer = null;
				dropButton = null;
				break;
			}
		}
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		checkWidget();
		// The list area is measured at height 17 and the button at its natural size; e.g. list
		// 60x17, button 20x22, border 1 give 82x24, and any non-default hint replaces its
		// dimension.
		Point list = listArea.computeSize(SWT.DEFAULT, 17, changed);
		Point button = dropButton.computeSize(SWT.DEFAULT, SWT.DEFAULT, changed);
		int border = getBorderWidth();
		int height = Math.max(list.y, button.y) + 2 * border;
		int width = list.x + button.x + 2 * border;
		if (wHint != SWT.DEFAULT)
			width = wHint;
		if (hHint != SWT.DEFAULT)
			height = hHint;
		return new Point(width, height);
	}

	void createPopup(String[] items) {
		// The popup is parented to the tuner's current shell; setPopupVisible compares against
		// this parent to detect a shell change.
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		itemContainer = new Composite(popup, SWT.NONE);
		// One column with no margins or spacing stacks rows exactly 17 pixels apart.
		applyLayout();
		if (foregroundColor != null) {
			itemContainer.setForeground(foregroundColor);
		}
		if (backgroundColor != null) {
			itemContainer.setBackground(backgroundColor);
		}
		int[] popupEventTypes = new int[] { SWT.Close, SWT.Paint, SWT.Deactivate };
		for (int i = 0; i < popupEventTypes.length; i++) {
			popup.addListener(popupEventTypes[i], eventHandler);
		}
		// Rows forward their mouse and key events to this container, so these types cover both
		// clicks on rows and keys while the popup has focus.
		int[] containerEventTypes = new int[] { SWT.MouseUp, SWT.MouseDown, SWT.KeyDown, SWT.Dispose };
		for (int i = 0; i < containerEventTypes.length; i++) {
			itemContainer.addListener(containerEventTypes[i], eventHandler);
		}
		// When rebuilding, the given strings get new rows through addItemInternal.
		if (items != null) {
			addItems(items);
		}
	}

	private void applyLayout() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.numColumns = 1;
		itemContainer.setLayout(gridLayout);
	}

	private void addItems(String[] items) {
		for (int i = 0; i < items.length; i++) {
			addItemInternal(items[i]);
		}
	}

	void setPopupVisible(boolean visible) {
		// Repeated calls with the current state do nothing.
		if (visible == isPopupVisible()) {
			return;
		}
		if (!visible) {
			popup.setVisible(false);
			// Focus is moved off the button so the keyboard stays on the tuner's own list area
			// after closing.
			if (!isDisposed() && dropButton.isFocusControl()) {
				listArea.setFocus();
			}
			return;
		}
		// Recreate the popup if the tuner was moved to another shell
		if (getShell() != popup.getParent()) {
			String[] values = items.toArray(new String[items.size()]);
			itemContainer.removeListener(SWT.Dispose, eventHandler);
			popup.dispose();
			popup = null;
			itemContainer = null;
			createPopup(values);
		}
		Point size = getSize();
		// The container sits at (1,1) so the popup's 1-pixel frame fits around it; e.g. 4 rows
		// give a height of 68 and a popup height of 70.
		itemContainer.setBounds(1, 1, size.x, itemContainer.getChildren().length * 17);
		
		Display display = getDisplay();
		Rectangle listRect = itemContainer.getBounds();
		// Maps the tuner's bounds from its parent's coordinates to display coordinates, the space
		// the popup shell is placed in.
		Rectangle parentRect = display.map(getParent(), null, getBounds());
		Point comboSize = getSize();
		Rectangle displayRect = getMonitor().getClientArea();
		int width = Math.max(comboSize.x, listRect.width + 2);
		int height = listRect.height + 2;
		int x = parentRect.x;
		int y = parentRect.y + comboSize.y;
		
		// If the list would run past the bottom of the monitor it opens above the tuner instead,
		// e.g. y 1000 + height 70 past a bottom of 1050 becomes parentRect.y - 70.
		if (y + height > displayRect.y + displayRect.height) {
			y = parentRect.y - height;
		}
		if (x + width > displayRect.x + displayRect.width) {
			// Near the right edge the popup is shifted left so that it ends at the screen edge.
			x = displayRect.x + displayRect.width - width;
		}
		popup.setBounds(x, y, width, height);
		popup.setVisible(true);
		// Focusing the container sends arrow keys, Enter and Esc to onItemEvent.
		itemContainer.setFocus();
	}

	public Control[] getChildren() {
		checkWidget();
		// Callers see no children, so the list area, button and other internal widgets are not
		// exposed.
		return new Control[0];
	}

	public String getItem(int index) {
		checkWidget();
		return items.get(index);
	}

	public int getItemCount() {
		checkWidget();
		return items.size();
	}

	public String[] getItems() {
		checkWidget();
		return items.toArray(new String[items.size()]);
	}

	public int getSelectionIndex() {
		checkWidget();
		return (text != null) ? items.indexOf(text) : -1;
	}

	public String getText() {
		checkWidget();
		return text;
	}

	public int indexOf(String string) {
		checkWidget();
		if (string == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		return items.indexOf(string);
	}

	boolean isPopupVisible() {
		// popup is null after the tuner is disposed, so this holds only for a live widget.
		return popup.getVisible();
	}

	void layoutChildren(boolean changed) {
		if (isPopupVisible()) {
			// A resize invalidates the popup's computed position, so it is closed first.
			setPopupVisible(false);
		}
		Rectangle size = getClientArea();
		int width = size.width;
		int height = size.height;
		Point buttonSize = dropButton.computeSize(SWT.DEFAULT, height, changed);
		// The button takes its preferred width at the full client height; the list area gets the
		// rest on the left.
		listArea.setBounds(0, 0, width - buttonSize.x, height);
		dropButton.setBounds(width - buttonSize.x, 0, buttonSize.x, buttonSize.y);
	}

	void onItemEvent(Event e) {
		switch (e.type) {
			// Exactly one Selection per left click: on win32 or wpf it is sent on mouse up after
			// the popup closes, elsewhere on mouse down.
			case SWT.MouseDown: {
				setFocus();
				if (e.button != 1)
					return;
				selectItem((String) e.data);
				if (!isWindowsPlatform()) {
					fireSelection(e);
				}
				break;
			}
			case SWT.MouseUp: {
				if (e.button != 1)
					return;
				setPopupVisible(false);
				if (isWindowsPlatform()) {
					fireSelection(e);
				}
				break;
			}
			case SWT.KeyDown: {
				if (e.character == SWT.ESC) {
					setPopupVisible(false);
				}
				// Alt with an arrow key or Enter only closes the popup; every other key, Esc
				// included, goes to handleKey.
				if ((e.stateMask & SWT.ALT) != 0 && (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN || e.character == SWT.CR)) {
					setPopupVisible(false);
				} else {
					handleKey(e);
				}
				// handleKey can send Selection, and a listener may dispose the tuner, after which
				// notifyListeners must not run.
				if (isDisposed())
					break;
				Event event = new Event();
				event.time = e.time;
				event.character = e.character;
				event.keyCode = e.keyCode;
				event.stateMask = e.stateMask;
				// The key is re-sent as the tuner's own KeyDown, so key listeners on the tuner see
				// keys typed in the popup.
				notifyListeners(SWT.KeyDown, event);
				break;
			}
			case SWT.Dispose: {
				Shell shell = getShell();
				Shell popupShell = (Shell) popup.getParent();
				// The container goes away when its popup does; a new popup is built only when the
				// tuner now lives under a different shell.
				if (shell != popupShell) {
					String[] values = items.toArray(new String[items.size()]);
					popup = null;
					itemContainer = null;
					createPopup(values);
				}
				break;
			}
		}
	}

	private boolean isWindowsPlatform() {
		return ("win32".equals(Platform.getWS())) || ("wpf".equals(Platform.getWS()));
	}

	/**
	 * Only time and stateMask are copied; listeners read the new value through getText or
	 * getSelectionIndex.
	 */
	private void fireSelection(Event e) {
		Event event = new Event();
		event.time = e.time;
		event.stateMask = e.stateMask;
		notifyListeners(SWT.Selection, event);
	}

	private void handleKey(Event e) {
		// With no cursor row the index starts at 0; Enter then passes null to selectItem, which
		// clears text.
		int cursorIndex = 0;
		Control[] children = itemContainer.getChildren();
		String selection = findCursorItem(children);
		if (selection != null) {
			cursorIndex = items.indexOf(selection);
		}
		moveCursor(e, cursorIndex, children);
		if (e.character == SWT.CR) {
			selectItem(selection);
			setPopupVisible(false);
			fireSelection(e);
		}
	}

	// Moves the cursor with the arrow keys, wrapping around at both ends
	private void moveCursor(Event e, int cursorIndex, Control[] children) {
		// With no rows there is nothing to move to.
		if (children.length == 0) {
			return;
		}
		if (e.keyCode == SWT.ARROW_DOWN) {
			((AbstractListItem) children[cursorIndex]).setCursorOnItem(false);
			if (cursorIndex == items.size() - 1) {
				((AbstractListItem) children[0]).setCursorOnItem(true);
			} else {
				((AbstractListItem) children[cursorIndex + 1]).setCursorOnItem(true);
			}
		}
		if (e.keyCode == SWT.ARROW_UP) {
			((AbstractListItem) children[cursorIndex]).setCursorOnItem(false);
			if (cursorIndex == 0) {
				((AbstractListItem) children[items.size() - 1]).setCursorOnItem(true);
			} else {
				((AbstractListItem) children[cursorIndex - 1]).setCursorOnItem(true);
			}
		}
	}

	/**
	 * Returns the string of the first row whose cursor flag is set, or null if none is.
	 */
	private String findCursorItem(Control[] children) {
		String result = null;
		for (Control child : children) {
			if (((AbstractListItem) child).isCursorOnItem()) {
				result = ((AbstractListItem) child).getItem();
				break;
			}
		}
		return result;
	}

	/**
	 * The old row is unmarked before text changes, because setItemSelected finds the row through
	 * text; the list area repaints to show the new value.
	 */
	private void selectItem(String selection) {
		setItemSelected(false);
		text = selection;
		if (text != null) {
			setItemSelected(true);	
		}
		listArea.redraw();
	}

	void onPopupEvent(Event e) {
		switch (e.type) {
			case SWT.Paint: {
				// Draws the 1-pixel black frame around the container, which sits one pixel in from
				// each edge.
				Rectangle r = itemContainer.getBounds();
				Color sysColor = getDisplay().getSystemColor(SWT.COLOR_BLACK);
				e.gc.setForeground(sysColor);
				e.gc.drawRectangle(0, 0, r.width + 1, r.height + 1);
				break;
			}
			case SWT.Close: {
				// Vetoing the close keeps the shell alive so the same popup can be shown again.
				e.doit = false;
				setPopupVisible(false);
				break;
			}
			case SWT.Deactivate: {
				setPopupVisible(false);
				break;
			}
		}
	}

	public void redraw() {
		super.redraw();
		listArea.redraw();
		dropButton.redraw();
		if (popup.isVisible()) {
			itemContainer.redraw();	
		}
	}

	public void redraw(int x, int y, int width, int height, boolean all) {
		// Always passes all=true, so children inside the area repaint along with the tuner.
		super.redraw(x, y, width, height, true);
	}

	public void remove(int index) {
		checkWidget();
		items.remove(index);
		// The row at the same index goes too, so rows and items keep matching indices.
		itemContainer.getChildren()[index].dispose();
	}

	public void remove(String string) {
		checkWidget();
		if (string == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		// Removes the first occurrence only; an unknown string is ignored.
		int index = items.indexOf(string);
		if (index != -1) {
			remove(index);
		}
	}

	public void removeSelectionListener(SelectionListener listener) {
		checkWidget();
		if (listener == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		removeListener(SWT.Selection, listener);
		removeListener(SWT.DefaultSelection, listener);
	}

	public void setBackground(Color color) {
		super.setBackground(color);
		backgroundColor = color;
		// The parts are null before the constructor creates them and after dispose, hence the
		// checks.
		if (listArea != null) {
			listArea.setBackground(color);
		}
		if (itemContainer != null) {
			itemContainer.setBackground(color);
		}
		if (dropButton != null) {
			dropButton.setBackground(color);
		}
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (popup != null) {
			popup.setVisible(false);
		}
		if (listArea != null) {
			// Enabled shows white, disabled the draw2d button-face colour.
			listArea.setBackground(enabled ? ColorConstants.white : ColorConstants.button);	
		}
		if (dropButton != null) {
			dropButton.setEnabled(enabled);
		}
	}

	public void setForeground(Color color) {
		super.setForeground(color);
		foregroundColor = color;
		if (listArea != null) {
			listArea.setForeground(color);
		}
		if (itemContainer != null) {
			itemContainer.setForeground(color);
		}
		if (dropButton != null) {
			dropButton.setForeground(color);
		}
	}

	public void setText(String text) {
		checkWidget();
		int index = items.indexOf(text);
		// A string that is not in the list clears the selection instead of being stored.
		if (index == -1) {
			text = null;
		}
		selectItem(text);
	}

	public void setToolTipText(String string) {
		checkWidget();
		super.setToolTipText(string);
		// The children cover the tuner's whole area, so they need the tip too for it to appear.
		dropButton.setToolTipText(string);
		listArea.setToolTipText(string);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (!visible) {
			popup.setVisible(false);
		}
	}

	void onListAreaMouseDown(Event e) {
		switch (e.type) {
			case SWT.MouseDown: {
				// Same toggle as the drop button, but only for the left button.
				setFocus();
				if (e.button != 1)
					return;
				setPopupVisible(!isPopupVisible());
				setItemSelected(true);
				break;
			}
		}
	}
}
