/*
 * Rows and a static painter that draw a sample of a line style or point marker for a string.
 * Strings are matched against the texts of PointStyleEnum and EnumLineStyle constants: line styles
 * draw a 2-pixel horizontal line inset 5 pixels from each side, and markers draw a split 2-pixel
 * line with an 8x8 circle, square or triangle in the gap. The row painter first chooses colours
 * from the inherited selectedItem and cursorOnItem flags; the static paintStyleItem, used by the
 * tuner's list area, always draws black. A string matching no constant draws only the background.
 */
package com.xj.anylogic.components.swtlinetuner;

import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PointStyleEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

public class StyleListItem extends AbstractListItem {

	public StyleListItem(Composite parent, int style, String item) {
		super(parent, style, item);
		addPaintListener(paintListener);
	}

	/**
	 * The initializer runs after the super constructor returns and before the constructor body, so
	 * the listener is non-null when added.
	 */
	private PaintListener paintListener = new PaintListener() {

		@Override
		public void paintControl(PaintEvent e) {
			// Vertices of a 10-pixel triangle centred in the row, e.g. size 100x17 gives (45,13),
			// (50,3), (55,13).
			Point p = ((Composite) e.widget).getSize();
			// Triangle vertices centred in the item
			int[] point = new int[]{
					p.x / 2 - 5, p.y / 2 + 5, 
					p.x / 2, p.y / 2 - 5, 
					p.x / 2 + 5, p.y / 2 + 5};
			
			// Selection takes precedence over the cursor; the row background is set from inside
			// the paint handler.
			if (selectedItem) {
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION));
			}
			else if (cursorOnItem) {
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
				((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
				// A cursor row also gets a 1-pixel frame along its edges.
				e.gc.drawRectangle(0, 0, p.x - 1, p.y - 1);
			}
			else {
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_BLACK));
				((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_WHITE));
			}
			
			if (item.equals(PointStyleEnum.CIRCLE.getText())) {
				if (selectedItem) {
					e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				}
				else {
					e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
				}
				drawCircle(e, p);
			}
			else if (item.equals(PointStyleEnum.TRIANGLE.getText())) {
				if (selectedItem) {
					e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				}
				else {
					e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
				}
				drawTriangle(e, p, point);
			}
			else if (item.equals(PointStyleEnum.SQUARE.getText())) {
				if (selectedItem) {
					e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
				}
				else {
					e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
				}
				drawSquare(e, p);
			}
			else if (item.equals(PointStyleEnum.NONE.getText()) || 
					 item.equals(EnumLineStyle.SOLID.getText())) {
				// PointStyleEnum.NONE is shown the same as a solid line.
				e.gc.setLineWidth(2);
				e.gc.drawLine(5, p.y / 2, p.x - 5, p.y / 2);
			}
			else if (item.equals(EnumLineStyle.DASHED.getText())) {
				e.gc.setLineStyle(SWT.LINE_DASH);
				e.gc.setLineWidth(2);
				e.gc.drawLine(5, p.y / 2, p.x - 5, p.y / 2);
			}
			else if (item.equals(EnumLineStyle.DOTTED.getText())) {
				e.gc.setLineStyle(SWT.LINE_DOT);
				e.gc.setLineWidth(2);
				e.gc.drawLine(5, p.y / 2, p.x - 5, p.y / 2);					
			}	
			// Puts the GC's line width back to 1 after the 2-pixel samples.
			e.gc.setLineWidth(1);	
		}		
	};
	
	/**
	 * No selection or cursor colours here; a null text paints the area white and draws no sample.
	 */
	public static void paintStyleItem(PaintEvent e, String text) {
		Point p = ((Composite) e.widget).getSize();
		int[] point = new int[]{
				p.x / 2 - 5, p.y / 2 + 5, 
				p.x / 2, p.y / 2 - 5, 
				p.x / 2 + 5, p.y / 2 + 5};
		
		if (text != null) {
			if (text.equals(PointStyleEnum.NONE.getText()) || 
				 text.equals(EnumLineStyle.SOLID.getText())) {
				e.gc.setLineWidth(2);
				e.gc.drawLine(5, p.y / 2, p.x - 5, p.y / 2);
			}
			else if (text.equals(EnumLineStyle.DASHED.getText())) {
				e.gc.setLineStyle(SWT.LINE_DASH);
				e.gc.setLineWidth(2);
				e.gc.drawLine(5, p.y / 2, p.x - 5, p.y / 2);
			}
			else if (text.equals(EnumLineStyle.DOTTED.getText())) {
				e.gc.setLineStyle(SWT.LINE_DOT);
				e.gc.setLineWidth(2);
				e.gc.drawLine(5, p.y / 2, p.x - 5, p.y / 2);					
			}
			else if (text.equals(PointStyleEnum.CIRCLE.getText())) {
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
				drawCircle(e, p);
			}
			else if (text.equals(PointStyleEnum.TRIANGLE.getText())) {
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
				drawTriangle(e, p, point);
			}
			else if (text.equals(PointStyleEnum.SQUARE.getText())) {
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_BLACK));
				drawSquare(e, p);
			}
		}
		else {
			((Composite) e.widget).setBackground(e.display.getSystemColor(SWT.COLOR_WHITE));
		}
	}
	
	/**
	 * E.g. width 100, height 17: a left bar at x 5 to 43, the square at 46 to 53 and a right bar
	 * at 56 to 94 on rows 7 and 8, leaving 2-pixel gaps and 5-pixel insets on both sides.
	 */
	private static void drawSquare(PaintEvent e, Point p) {
		e.gc.setAntialias(SWT.ON);
		e.gc.fillRectangle(5, p.y / 2 - 1, p.x / 2 - 11, 2);
		e.gc.fillRectangle(p.x / 2 - 4, p.y / 2 - 4, 8, 8);
		e.gc.fillRectangle(p.x / 2 + 6, p.y / 2 - 1, p.x / 2 - 11, 2);
	}

	/**
	 * Same split line as drawSquare, with the precomputed triangle in the centre gap.
	 */
	private static void drawTriangle(PaintEvent e, Point p, int[] point) {
		e.gc.setAntialias(SWT.ON);
		e.gc.fillRectangle(5, p.y / 2 - 1, p.x / 2 - 11, 2);
		e.gc.fillPolygon(point);
		e.gc.fillRectangle(p.x / 2 + 6, p.y / 2 - 1, p.x / 2 - 11, 2);
	}

	/**
	 * Same split line as drawSquare, with an 8x8 oval centred in the gap.
	 */
	private static void drawCircle(PaintEvent e, Point p) {
		e.gc.setAntialias(SWT.ON);
		e.gc.fillRectangle(5, p.y / 2 - 1, p.x / 2 - 11, 2);
		e.gc.fillOval(p.x / 2 - 4, p.y / 2 - 4, 8, 8);
		e.gc.fillRectangle(p.x / 2 + 6, p.y / 2 - 1, p.x / 2 - 11, 2);
	}
}
