/*
 * Wraps an SWT Combo and narrows its drop-down list as the user types. The key listener builds a
 * lower-case filter string from keystrokes and consumes them. It then replaces the combo's items
 * with the entries of allItems that contain the filter, selects the closest match and fires a
 * Selection event. allItems holds the full list, which setItems, add and removeAll keep in step.
 * When focus leaves, the focus listener restores the full list and keeps either the matched item
 * or the typed text.
 */
package com.xj.anylogic.components.filteredcombo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Combo box with a list filter
 * 
 */
@SuppressWarnings("nls")
public class FilteredCombo {
	/**
	 * Lower-cased text typed so far, with "" meaning no filter; initialize sets it to "" before
	 * any listener can read it.
	 */
	private String filterText;
	/**
	 * Full item list, while the combo itself may show only a filtered subset of it.
	 */
	private String[] allItems = new String[0];
	private Combo combo;

	private FocusListener focusListener = new FocusListener() {
		public void focusGained(FocusEvent e) {
		}

		public void focusLost(FocusEvent e) {
			// The typed text becomes the filter so indexOfClosestMatch searches for it among the
			// items still shown.
			filterText = combo.getText().toLowerCase();
			// Read before the list is reset, because the index refers to the filtered items. With no
			// match (-1) the text itself is kept.
			int closestIndex = indexOfClosestMatch();
			String selectedItem = closestIndex == -1 ? combo.getText() : combo.getItem(closestIndex);
			// For Windows we need this method
			if (System.getProperty("os.name").toLowerCase().contains("win")) {
				combo.setListVisible(false);
			}
			cleanOccurenceString();
			// The match is looked up again by text because its index changes once the full list is
			// restored. Text that is no item selects nothing (-1); the restored list cleared it, so
			// it is put back.
			combo.select(combo.indexOf(selectedItem));
			if (closestIndex == -1) {
				combo.setText(selectedItem);
			}
		}
	};

	private KeyListener keyListener = new KeyAdapter() {
		@Override
		public void keyPressed(KeyEvent e) {

			// Keys that isNonTextKey flags (Tab, arrows, Enter, modifiers) pass through untouched;
			// BS and DEL come in here with their default action already cancelled.
			if (!isNonTextKey(e)) {

				// Delete and Escape drop the filter and select the first item instead of editing
				// it.
				if (e.keyCode == SWT.DEL || e.keyCode == SWT.ESC) {
					resetControl();
					e.doit = false;
					return;
				}

				if (e.keyCode == SWT.BS) {
					trimLastChar();
				} else
					addCharToOccurenceString(e.character);

				// Example: with items One, Two, Three, typing "t" leaves Two and Three; typing "w"
				// next leaves only Two.
				updateItemsFilter();
				// A keystroke that matches nothing restores the full list and the first item
				// rather than leaving an empty drop-down.
				if (combo.getItemCount() == 0) {
					resetControl();
					e.doit = false;
					return;
				}
				// The key is consumed so the native combo does not insert the character itself;
				// the text is set from the matched item below.
				e.doit = false;

				int closestItemIndex = indexOfClosestMatch();
				switch (closestItemIndex) {
				case -1:
					cleanOccurenceString();
					break;
				default:
					// Listeners are notified only when the match changes, so further keys that
					// keep the same item fire no event.
					if (combo.getSelectionIndex() != closestItemIndex) {
						combo.select(closestItemIndex);
						combo.setText(combo.getItem(closestItemIndex));
						combo.notifyListeners(SWT.Selection, new Event());
					}
					break;
				}
			}
		}
	};

	public FilteredCombo(Combo combo) {
        this.combo = combo;
        initialize();
    }

	public FilteredCombo(Composite parent, int style) {
	    // SWT.DROP_DOWN is always added to the caller's style.
	    combo = new Combo(parent, style | SWT.DROP_DOWN);
	    initialize();
	}
	
	private void updateItemsFilter() {
		// An empty cache is filled from the combo's current items on the first filtering.
		if (allItems.length == 0) {
			allItems = combo.getItems();
		}

		if (filterText.length() == 0) {
			combo.setItems(allItems);
			return;
		}

		ArrayList<String> filteredItems = new ArrayList<String>();
		for (int i = 0; i < allItems.length; i++) {
			if (allItems[i].toLowerCase().contains(filterText)) {
				filteredItems.add(allItems[i]);
			}
		}
		combo.setItems(filteredItems
				.toArray(new String[filteredItems.size()]));
	}

	protected void cleanOccurenceString() {
		filterText = "";
		combo.setItems(allItems);
	}

	protected void resetControl() {
		cleanOccurenceString();
		// With an empty list there is no first item, and the text is cleared.
		combo.select(0);
		combo.setText(combo.getItemCount() > 0 ? combo.getItem(0) : "");
	}

	protected void trimLastChar() {
		// Example: a filter of "" or "a" goes back to the unfiltered list, while "abc" becomes
		// "ab".
		if (filterText.length() < 2) {
			cleanOccurenceString();
		} else {
			// trim the last char
			filterText = filterText.substring(0, filterText.length() - 1);
		}
	}

	protected void addCharToOccurenceString(char c) {
		filterText = filterText + String.valueOf(c).toLowerCase();
	}

	private void initialize() {
	    combo.addKeyListener(keyListener);
        // A Combo passed in with items keeps them as the full list.
        setAllItems(combo.getItems());
	    addFocusListener(focusListener);
	    cleanOccurenceString();
	    combo.setVisibleItemCount(7); // show only 7 items in dropdown list
	    // (the rest can be reached by scroll)
	}

	public int indexOfClosestMatch() {
		// Returns the first item starting with the filter text, otherwise
		// the first item containing it, otherwise -1.
		int closestIndex = -1;
		// Searches the items currently shown, so the index refers to the filtered list, not
		// allItems. Example: with items Red and Bored, filter "re" gives 0 because Red starts with
		// it, and filter "or" gives 1 because only Bored contains it.
		String[] itemArray = combo.getItems();
		for (int i = 0; i < itemArray.length; i++) {
			if (closestIndex == -1
					&& itemArray[i].toLowerCase().startsWith(filterText)){
				closestIndex = i;
				break;
			}
		}
		if (closestIndex != -1)
		{
			return closestIndex;
		}
		
		for (int i = 0; i < itemArray.length; i++) {
			if (closestIndex == -1
					&& itemArray[i].toLowerCase().contains(filterText)) {
				closestIndex = i;
				break;
			}
		}
		return closestIndex;
	}

	private boolean isNonTextKey(KeyEvent e) {
		boolean nonTextKey = false;

		// BS and DEL are cancelled here but still count as text keys; Escape is not listed, so it
		// also reaches the key listener as a text key.
		switch (e.keyCode) {
		case SWT.BS:
		case SWT.DEL:
			e.doit = false;
			break;
		case SWT.TAB:
		case SWT.ARROW_UP:
		case SWT.ARROW_DOWN:
			nonTextKey = true;
			break;
		case SWT.CR:
			nonTextKey = true;
			break;
		case SWT.ALT:
		case SWT.SHIFT:
		case SWT.CTRL:
		case SWT.ARROW_LEFT:
		case SWT.ARROW_RIGHT:
		case SWT.CAPS_LOCK:
			nonTextKey = true;
			break;
		}

		return nonTextKey;
	}

	public void setLayoutData(Object layoutData) {
		combo.setLayoutData(layoutData);
	}

	public void add(String item) {
		combo.add(item);
		// The cache is re-read from the combo so that it includes the new item.
		setAllItems(combo.getItems());
	}

	private void setAllItems(String[] items) {
		this.allItems = items;
	}

	public void setItems(String[] items) {
		combo.setItems(items);

		setAllItems(combo.getItems());
	}

	public void setItems(List<String> items) {
		combo.setItems(items.toArray(new String[items.size()]));

		setAllItems(combo.getItems());
	}

	public Combo getCombo() {
		return combo;
	}
	
	public void addFocusListener(FocusListener focusListener)
	{
	    combo.addFocusListener(focusListener);
	}
	
	public void addSelectionListener(SelectionListener selectionListener)
    {
        combo.addSelectionListener(selectionListener);
    }
	
	public void addModifyListener(ModifyListener modifyListener)
    {
	    combo.addModifyListener(modifyListener);
    }
	
	public String getText()
	{
	    return combo.getText();
	}
	
	public void setText(String text)
	{
	    combo.setText(text);
	}
	
	public void removeAll()
	{
	    combo.removeAll();
	    // The cleared cache is refilled from the combo on the next filtering.
	    allItems = new String[0];
	    cleanOccurenceString();
	}
	
	public int getSelectionIndex()
	{
		// The result is a position in allItems, not in the possibly filtered combo list; with no
		// selection, the typed text is looked up instead.
		String currentSelection = combo.getSelectionIndex() != -1 ? 
				combo.getItem(combo.getSelectionIndex()) : combo.getText();
		for (int i=0;i<allItems.length;i++)
		{
			// The item itself is looked up, so an earlier item that only contains its text does not
			// win.
			if (allItems[i].equals(currentSelection))
				return i;
		}
		return -1;
	}

	public void setFocus()
	{
	    combo.setFocus();
	}

	public void select(int index)
	{
	    combo.select(index);
	}
	
	/**
	 * Demo: selecting Item One or Item Two in a read-only filtered combo fills and enables a
	 * second combo.
	 */
	public static void main(String[] args) {
	    Display display = new Display();
	    Shell shell = new Shell(display);
	    shell.setSize(250, 250);
	    shell.setText("A Combo Example");
	    
	    final FilteredCombo filtered = new FilteredCombo(shell, SWT.READ_ONLY);
	    filtered.getCombo().setBounds(50, 50, 150, 65);

	    final Combo dependent = new Combo(shell, SWT.READ_ONLY);
	    dependent.setBounds(50, 85, 150, 65);
	    dependent.setEnabled(false);

	    filtered.setItems(new String[] {"Item One", "Item Two", "Item Three", "Item Four", "Item Five"});
	    
	    filtered.addSelectionListener(new SelectionListener() {
	        public void widgetSelected(SelectionEvent event) {
	            if (filtered.getText().equals("Item One")) {
	                String[] items = { "Item One A", "Item One B", "Item One C" };
	                
	                dependent.setItems(items);
	                dependent.setEnabled(true);
	            } else if (filtered.getText().equals("Item Two")) {
	                String[] items = { "Item Two A", "Item Two B", "Item Two C" };
	                
	                dependent.setItems(items);
	                dependent.setEnabled(true);                
	            } else {
	                dependent.add("Not Applicable");
	                dependent.setText("Not Applicable");
	            }
	        }
	        public void widgetDefaultSelected(SelectionEvent event) {
	        }
	    });

	    shell.open();
	    while (!shell.isDisposed()) {
	        if (!display.readAndDispatch())
	            display.sleep();
	    }
	    display.dispose();
	}
}
