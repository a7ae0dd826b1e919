/*
 * Paints each item of a line-width list as a horizontal line whose thickness is the item's text
 * read as a number. A static helper does the same for any string and paints a white background
 * when the string is null. The instance paint listener also picks colors from the selection and
 * cursor flags that the inherited fields hold, then draws the line from the inherited item text.
 * The constructor attaches that listener, so each repaint reparses the text.
 */
package com.xj.anylogic.components.swtlinetuner;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * One list item with width paint
 */
public class WidthListItem extends AbstractListItem {
	
	/**
	 * The string is tried as an integer first; on NumberFormatException it is read as a double and
	 * rounded, so "2.5" gives a line width of 3 and "4" gives 4.
	 */
	public static void paintWidthItem(final PaintEvent e, String widthStr){
		Composite c = (Composite) e.widget;
		Point size = c.getSize();
		if (widthStr != null) {
			int intWidth = 0;
			double doubleWidth = 0;
			try{
				intWidth = Integer.parseInt(widthStr);
				e.gc.setLineWidth(intWidth);
			}
			catch(NumberFormatException e1){
				doubleWidth = Double.valueOf(widthStr);
				e.gc.setLineWidth((int) Math.round(doubleWidth));
			}
			// A parsed value of zero ("0" or "0.0") draws nothing; otherwise the line is centred
			// vertically with a 5-pixel margin at each end, e.g. a 60x20 item gets a line from
			// (5,10) to (55,10).
			if (intWidth != 0 || doubleWidth != 0.0) {
				e.gc.drawLine(5, size.y / 2, size.x - 5, size.y / 2);
			}
			e.gc.setLineWidth(1); //return to original width
		}else {
			((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_WHITE));
		}
	}
	
	private PaintListener paintListener = new PaintListener() {

		public void paintControl(final PaintEvent e) {
			System.out.println("item " + item);
			Composite c = (Composite) e.widget;
			Point size = c.getSize();
			// Selection wins over the cursor flag, and only the cursor state gets a one-pixel
			// outline.
			if (selectedItem) { //TODO - How to distinguish between two types of selection - focused and unfocused?
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION));
			} else if (cursorOnItem) {
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
				((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
				// The outline uses size minus one so the right and bottom edges stay inside the
				// control.
				e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
			} else {
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
				((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_WHITE));
			}
			int intWidth = 0;
			double doubleWidth = 0;
			try{
				// Same parsing as paintWidthItem, applied to the inherited item text.
				intWidth = Integer.parseInt(item);
				e.gc.setLineWidth(intWidth);
			}
			catch(NumberFormatException e1){
				doubleWidth = Double.valueOf(item);
				e.gc.setLineWidth((int) Math.round(doubleWidth));
			}
			if (intWidth != 0 || doubleWidth != 0.0) {
				e.gc.drawLine(5, size.y / 2, size.x - 5, size.y / 2);
			}
			e.gc.setLineWidth(1); //return to original width
		}
	};

	public WidthListItem(Composite parent, int style, String item) {
		super(parent, style, item);
		// Registered once here, so the listener runs on every repaint for the item's whole life.
		addPaintListener(paintListener);
	}

}
