/*
 * One row of a popup list, kept as a composite that tracks two flags, cursorOnItem (pointer or
 * keyboard cursor) and selectedItem, and redraws whenever either flag is set so subclass painters
 * can draw the new state. Key presses and mouse down/up on the row are copied into new Events and
 * sent to the parent composite given to the constructor, with mouse events carrying the row's item
 * string in data. Entering a row first clears the cursor flag on every child of that parent, so
 * the entered row ends up the marked one.
 */
package com.xj.anylogic.components.swtlinetuner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

public class AbstractListItem extends Composite {

	/**
	 * Read by subclass painters and by the tuner's findCursorItem, which treats the first row with
	 * this flag as the keyboard cursor.
	 */
	protected boolean cursorOnItem;

	/**
	 * Sent as Event.data on forwarded mouse events, which is how the parent learns which row was
	 * clicked.
	 */
	protected String item;

	/**
	 * The constructor's parent: every forwarded event goes to it, and clearOtherCursors walks its
	 * children.
	 */
	private Composite container;

	protected boolean selectedItem = false;

	private KeyListener keyListener = new KeyListener() {

		@Override
		public void keyPressed(KeyEvent e) {
			notifyKeyPressed(e);
		}

		// Forwards the key press to the container holding the items.
		private void notifyKeyPressed(KeyEvent e) {
			Event ev = new Event();
			ev.character = e.character;
			ev.display = e.display;
			ev.keyCode = e.keyCode;
			ev.stateMask = e.stateMask;
			ev.time = e.time;
			ev.widget = e.widget;
			container.notifyListeners(SWT.KeyDown, ev);
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}
	};

	private MouseListener mouseListener = new MouseListener() {

		@Override
		public void mouseDown(MouseEvent e) {
			notifyMouseDown(e);
		}

		@Override
		public void mouseUp(MouseEvent e) {
			notifyMouseUp(e);
		}

		// onItemEvent in the tuner reads button (only 1 counts) and data, cast to String, from
		// this copy.
		private void notifyMouseUp(MouseEvent e) {
			Event ev = new Event();
			ev.button = e.button;
			ev.time = e.time;
			ev.data = item;
			ev.display = e.display;
			ev.widget = e.widget;
			container.notifyListeners(SWT.MouseUp, ev);
		}

		private void notifyMouseDown(MouseEvent e) {
			Event ev = new Event();
			ev.button = e.button;
			ev.time = e.time;
			ev.data = item;
			ev.display = e.display;
			ev.widget = e.widget;
			container.notifyListeners(SWT.MouseDown, ev);
		}

		@Override
		public void mouseDoubleClick(MouseEvent e) {
		}
	};

	private MouseTrackListener mouseTrackListener = new MouseTrackListener() {

		@Override
		public void mouseEnter(MouseEvent e) {
			// Clearing runs over every child including this one, so the flag must be set
			// afterwards, or a row left marked by arrow keys would stay highlighted next to this
			// one.
			clearOtherCursors();
			cursorOnItem = true;
			redraw();
		}

		@Override
		public void mouseExit(MouseEvent e) {
			cursorOnItem = false;
			redraw();			
		}

		@Override
		public void mouseHover(MouseEvent e) {
		}
	};

	/**
	 * The parent becomes the target of all forwarded events; the listeners are attached here so
	 * every row forwards from creation.
	 */
	public AbstractListItem(Composite parent, int style, String item) {
		super(parent, style);
		this.container = parent;
		this.item = item;
		addKeyListener(keyListener);
		addMouseListener(mouseListener);
		addMouseTrackListener(mouseTrackListener);
	}

	/**
	 * @return the cursorOnItem
	 */
	public boolean isCursorOnItem() {
		return cursorOnItem;
	}

	/**
	 * @param cursorOnItem the cursorOnItem to set
	 */
	public void setCursorOnItem(boolean cursorOnItem) {
		this.cursorOnItem = cursorOnItem;
		redraw();
	}

	/**
	 * @return the item
	 */
	public String getItem() {
		return item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(String item) {
		// Unlike the flag setters this does not redraw, so the new string shows at the next paint.
		this.item = item;
	}

	/**
	 * @return the selectedItem
	 */
	public boolean isSelectedItem() {
		return selectedItem;
	}

	/**
	 * @param selectedItem the selectedItem to set
	 */
	public void setSelectedItem(boolean selectedItem) {
		this.selectedItem = selectedItem;
		redraw();
	}
	
	/**
	 * Each child of the container is cast to AbstractListItem, so the container must hold only
	 * such rows.
	 */
	private void clearOtherCursors() {
		for (Control c : container.getChildren()) {
			((AbstractListItem)c).setCursorOnItem(false);
		}
	}

}
