/*
 * Static SWT helpers for measuring text, sizing and hiding controls, and disposing widgets. Each
 * text measurement creates a GC on the default display, sets a font (the JFace dialog font unless
 * one is passed), reads textExtent and disposes the GC before returning. The size setters write
 * into whichever FormData, RowData or GridData a control carries, so the width helpers chain: a
 * maximum is taken from preferred sizes or from layout data and then written back to every
 * control. The visibility methods keep per-control state in the control's data map under the
 * PREVIOUS_* keys: hiding stores sizes and attachment offsets and zeroes them, and showing reads
 * them back.
 */
package com.xj.anylogic.components;

import java.util.Arrays;
import java.util.Collection;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Widget;

public class WidgetUtils {
	
	/**
	 * Keys into Control.setData/getData; the horizontal, vertical and combined visibility methods
	 * share them, so a hide by one variant and a show by another restores only the sizes and
	 * offsets the showing variant handles.
	 */
	private static final String PREVIOUS_HEIGHT_KEY = "PREVIOUS_HEIGHT";
	private static final String PREVIOUS_TOP_OFFSET_KEY = "PREVIOUS_TOP_OFFSET";
	private static final String PREVIOUS_BOTTOM_OFFSET_KEY = "PREVIOUS_BOTTOM_OFFSET";
	private static final String PREVIOUS_WIDTH_KEY = "PREVIOUS_WIDTH";
	private static final String PREVIOUS_LEFT_OFFSET_KEY = "PREVIOUS_LEFT_OFFSET";
	private static final String PREVIOUS_RIGHT_OFFSET_KEY = "PREVIOUS_RIGHT_OFFSET";
	private static final String VISIBILITY_KEY = "VISIBILITY";

	
	/**
	 * Extra pixels added by setControlsWidthToMax to the widest preferred width.
	 */
	public static final int ADDITIONAL_WIDTH_OF_LABELS = 5;
	/**
	 * Upper bound in pixels on the value getTableHeight returns.
	 */
	public static final int MAX_TABLE_HEIGHT = 200;

	
	/** Get width of the string according to passed String and current label font */
	public static int getStringWidth(final String stringToRender)
	{
        // A fresh GC is needed because textExtent depends on the font set on it; it is disposed
        // before returning so no graphics resource outlives the call.
        GC gc = new GC( Display.getDefault());
        gc.setFont( JFaceResources.getDialogFont());
        Point extent = gc.textExtent( stringToRender );
        // Cap equal to fifteen widths of "A" in the dialog font; if "A" measures 7 px the cap is
        // 105.
        int maxWidth = gc.textExtent( "A" ).x * 15 ;
        gc.dispose();

        // The width is clipped to the cap, then 20 px are added: with a cap of 105, a 60 px string
        // gives 80 and a 300 px string gives 125.
        return extent.x > maxWidth ? maxWidth + 20 : extent.x + 20;
	}
	
	/**
	 * Uses the same fifteen-"A" measure as getStringWidth, but as a floor rather than a ceiling.
	 */
	public static int getColumnStringWidth(final String stringToRender)
	{
        GC gc = new GC( Display.getDefault());
        gc.setFont( JFaceResources.getDialogFont());
        Point extent = gc.textExtent( stringToRender );
        int maxWidth = gc.textExtent( "A" ).x * 15 ;
        gc.dispose();

        // With a 105 px floor, a 60 px string gives 125 and a 300 px string gives 320, so short
        // headers still get a minimum column width.
        return extent.x < maxWidth ? maxWidth + 20 : extent.x + 20;
	}
	
	/**
	 * False for null or disposed widgets, so callers can check before touching a widget that may
	 * have been torn down.
	 */
	public static boolean okToUse( Widget widget ) {
		if ( widget == null || widget.isDisposed() ) return false;
		return true;
	}
	
	public static boolean okToUse(Image image) {
		if ( image == null || image.isDisposed() ) return false;
		return true;
	}
	
	 /**
	 * Get max label width according using current window font
	 * 
	 * @param labels
	 * @return maximum label width
	 */
	public static int getMaxLabelWidth(String[] labels) {
		// Starting at 0 means an empty array returns 0.
		int maxWidth = 0;
		GC gc = new GC(Display.getDefault());
		gc.setFont(JFaceResources.getDialogFont()); // Window font will be
													// the same - in this
													// case um current Label
													// font
		for (String label : labels) {
			Point extent = gc.textExtent(label);
			if (extent.x > maxWidth)
				maxWidth = extent.x;
		}

		gc.dispose();
		return maxWidth;
	}
	
	/**
	 * Returns the position of the first widest label; ties keep the earlier index, and an empty
	 * array returns 0.
	 */
	public static int getMaxWidthLabelIndex(String[] labels) {
		int maxWidth = 0;		
		int index = 0;
		GC gc = new GC(Display.getDefault());
		gc.setFont(JFaceResources.getDialogFont()); // Window font will be
													// the same - in this
													// case um current Label
													// font
		for (int i = 0; i < labels.length; i++) {
			Point extent = gc.textExtent(labels[i]);
			if (extent.x > maxWidth){
				maxWidth = extent.x;
				index = i;
			}
				
		}

		gc.dispose();
		return index;		
	}
	
	public static int getMinLabelWidth(String[] labels) {
		// Starts at Integer.MAX_VALUE, so an empty array returns that value rather than a width.
		int minWidth = Integer.MAX_VALUE;
		GC gc = new GC(Display.getDefault());
		gc.setFont(JFaceResources.getDialogFont()); // Window font will be
													// the same - in this
													// case um current Label
													// font
		for (String label : labels) {
			Point extent = gc.textExtent(label);
			if (extent.x < minWidth)
				minWidth = extent.x;
		}

		gc.dispose();
		return minWidth;
	}
	
	public static int getMinWidthLabelIndex(String[] labels) {
		// Strict less-than keeps the first narrowest label on ties; an empty array returns 0.
		int minWidth = Integer.MAX_VALUE;	
		int index = 0;
		GC gc = new GC(Display.getDefault());
		gc.setFont(JFaceResources.getDialogFont()); // Window font will be
													// the same - in this
													// case um current Label
													// font
		for (int i = 0; i < labels.length; i++) {
			Point extent = gc.textExtent(labels[i]);
			if (extent.x < minWidth){
				minWidth = extent.x;
				index = i;
			}			
		}

		gc.dispose();
		return index;
	}

	/**
	 * Get max label width according using passed font
	 * 
	 * @param labels
	 * @return maximum label width
	 */
	public static int getMaxLabelWidth(String[] labels, Font font) {
		int maxWidth = 0;
		GC gc = new GC(Display.getDefault());
		gc.setFont(font);
		for (String label : labels) {
			Point extent = gc.textExtent(label);
			if (extent.x > maxWidth)
				maxWidth = extent.x;
		}

		gc.dispose();
		return maxWidth;
	}
	
	/**
	 * Get labels widths.
	 * 
	 * 
	 * @param labels
	 * @return width of each label
	 */
	public static int[] getLabelsWidths(String[] labels) {
		// The result array lines up with the input, one measured width per label in the same
		// order.
		int[] widths = new int[labels.length]; 
		GC gc = new GC(Display.getDefault());
		gc.setFont(JFaceResources.getDialogFont()); // Window font will be
													// the same - in this
													// case um current Label
													// font
		
		int i=0;
		for (String label : labels) {
			Point extent = gc.textExtent(label);
			widths[i++] = extent.x;
		}

		gc.dispose();
		return widths;
	}

	/**
	 * The comparison against 0 leaves the plain extent width, as textExtent widths are not
	 * negative.
	 */
	public static int getLabelWidth(String label) {
		int maxWidth = 0;
		GC gc = new GC(Display.getDefault());
		gc.setFont(JFaceResources.getDialogFont());
		Point extent = gc.textExtent(label);
		if (extent.x > maxWidth)
			maxWidth = extent.x;
		gc.dispose();
		return maxWidth;
	}
	
	/**
	 * Returns both width and height of the text in the dialog font.
	 */
	public static Point getLabelExtent(String label) {
		
		GC gc = new GC(Display.getDefault());
		gc.setFont(JFaceResources.getDialogFont());
		Point extent = gc.textExtent(label);
		gc.dispose();
		return extent;
	}
	
	public static int getLabelWidth(String label, Font font) {
		int maxWidth = 0;
		GC gc = new GC(Display.getDefault());
		gc.setFont(font);
		Point extent = gc.textExtent(label);
		if (extent.x > maxWidth)
			maxWidth = extent.x;
		gc.dispose();
		return maxWidth;
	}

	/**
	 * Applies the centering to every direct child of the composite.
	 */
	public static void centerCompositeHorizontaly(Composite parent) {
		centerControlsHorizontaly(Arrays.asList(parent.getChildren()));
	}

	public static void centerControlsHorizontaly(
			Collection<? extends Control> controls) {
		// A single control, or none, has nothing to align against.
		if (controls.size() <= 1)
			return; // nothing to center
		// The tallest control by preferred height becomes the anchor; with equal heights the first
		// one met wins.
		Control allignControl = null;
		int maxHeight = 0;
		for (Control control : controls) {
			int height = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
			if (maxHeight < height) {
				maxHeight = height;
				allignControl = control;
			}
		}

		for (Control control : controls) {
			if (control == allignControl)
				continue;
			// Each non-anchor control must carry FormData, or the cast fails; its top is attached
			// to the anchor's vertical center with no offset.
			FormData data = (FormData) control.getLayoutData();
			data.top = new FormAttachment(allignControl, 0, SWT.CENTER);
		}
	}

	/**
	 * Delegates to setWidth, so controls with other or no layout data are left unchanged.
	 */
	public static void setControlsWidth(int width, Collection<? extends Control> controls) {
		for (Control control : controls) {
			setWidth(control, width);
		}
	}
	
	public static void setControlsHeight(int height, Collection<? extends Control> controls) {
		for (Control control : controls) {
			setHeight(control, height);
		}
	}
	
	public static void setControlsWidth(int width, Control...controls){
		for(Control control:controls){
			setWidth(control, width);
		}
	}

	public static void setControlsWidthToMax(
			Collection<? extends Control> controls) {
		// Preferred widths are computed with no hints, so this reflects each control's natural
		// size before the margin is added.
		int maxControlWidth = getMaxWidth(controls);

		// to make width bigger 
		maxControlWidth += ADDITIONAL_WIDTH_OF_LABELS;
		setControlsWidth(maxControlWidth, controls);
	}

	/**
	 * Unlike setControlsWidthToMax, this reads widths already stored in layout data and adds no
	 * margin.
	 */
	public static void updateControlsWidthToMax(
			Collection<? extends Control> controls) {
		int maxControlWidth = getMaxWidthFromLayoutData(controls);
		setControlsWidth(maxControlWidth, controls);
	}

	/**
	 * Returns 0 for an empty collection.
	 */
	public static int getMaxWidth(Collection<? extends Control> controls) {
		int maxControlWidth = 0;

		for (Control control : controls) {
			int width = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			if (width > maxControlWidth)
				maxControlWidth = width;
			
		}
		
		return maxControlWidth;
	}
	
	/**
	 * Collects the width each control's FormData, RowData or GridData already holds.
	 */
	public static int getMaxWidthFromLayoutData(
			Collection<? extends Control> controls) {
		int maxWidth = 0;

		for (Control control : controls) {
			// Stays -1 for a control whose layout data is none of the three types; an unset width
			// in those types is SWT.DEFAULT, which is also -1.
			int width = -1;
			Object layoutData = control.getLayoutData();
			if (layoutData instanceof FormData) {
				FormData data = (FormData) layoutData;
				width = data.width;
			}
			if (layoutData instanceof RowData) {
				RowData data = (RowData) layoutData;
				width = data.width;
			}
			if (layoutData instanceof GridData) {
				GridData data = (GridData) layoutData;
				width = data.widthHint;
			}
			// Logs to standard output only; the control is still included in the maximum.
			if(width == -1){
				System.out.println("LABEL WIDTH IS NOT SETTED");
			}
			// A -1 width never raises the maximum, so if no control has a set width the result is
			// 0.
			maxWidth = Math.max(maxWidth, width);
		}

		return maxWidth;
	}
	
	/**
	 * wHint is passed as the width hint, so wrapping controls report the height they need at that
	 * width.
	 */
	public static int getMaxHeight(Collection<? extends Control> controls, int wHint) {
		int maxControlHeight = 0;

		for (Control control : controls) {
			int height = control.computeSize(wHint, SWT.DEFAULT).y;
			if (height > maxControlHeight)
				maxControlHeight = height;
			
		}
		
		return maxControlHeight;
	}

	public static void setControlsWidthToMax(Control... controls) {
		setControlsWidthToMax(Arrays.asList(controls));
	}

	/**
	 * Exactly one branch can match; FormData and RowData take the value as width, GridData as
	 * widthHint.
	 */
	public static void setWidth(Control control, int width) {
		
		Object layoutData = control.getLayoutData();
		if (layoutData instanceof FormData) {
			FormData data = (FormData) layoutData;
			data.width = width;
		}
		if (layoutData instanceof RowData) {
			RowData data = (RowData) layoutData;
			data.width = width;
		}
		if (layoutData instanceof GridData) {
			GridData data = (GridData) layoutData;
			data.widthHint = width;
		}
		
	}
	
	/**
	 * Height counterpart of setWidth: height for FormData and RowData, heightHint for GridData.
	 */
	public static void setHeight(Control control, int height) {
		
		Object layoutData = control.getLayoutData();
		if (layoutData instanceof FormData) {
			FormData data = (FormData) layoutData;
			data.height = height;
		}
		if (layoutData instanceof RowData) {
			RowData data = (RowData) layoutData;
			data.height = height;
		}
		if (layoutData instanceof GridData) {
			GridData data = (GridData) layoutData;
			data.heightHint = height;
		}
		
	}
	
	public static void setControlsVisibilityHorizontally(boolean visible, Control...controls){
		for(Control control:controls){
			setControlVisibilityHorizontally(visible, control);
		}
	}
	
	
	
	public static void setControlsVisibilityVertically(boolean visible, Control...controls){
		for(Control control:controls){
			setControlVisibilityVertically(visible, control);
		}
	}
	
	/**
	 * The layout data must be FormData or null; when null only setVisible is applied.
	 */
	public static void setControlVisibilityHorizontally(boolean visible, Control control){
		FormData data = (FormData) control.getLayoutData();
		boolean previousVisibility = control.getVisible();
		// Size and offsets change only on a real transition: hiding a visible control or showing a
		// hidden one.
		if (data != null){
			if(previousVisibility){ //visible
				if(!visible){
					control.setData(PREVIOUS_HEIGHT_KEY, data.height);
					data.height = 0;
					saveOffset(control,data.top, PREVIOUS_TOP_OFFSET_KEY);
					saveOffset(control,data.bottom, PREVIOUS_BOTTOM_OFFSET_KEY);															
				}
			}
			else{ //invisible
				// Restores only if a previous hide stored a height, so a control hidden by other
				// means keeps its current FormData.
				if (visible && (control.getData(PREVIOUS_HEIGHT_KEY)!=null)){
					data.height = (int) control.getData(PREVIOUS_HEIGHT_KEY);
					restoreOffset(control,data.top, PREVIOUS_TOP_OFFSET_KEY);
					restoreOffset(control,data.bottom, PREVIOUS_BOTTOM_OFFSET_KEY);										
				}
			}
		}
		// setVisible is skipped when the state already matches.
		if(previousVisibility != visible)
			control.setVisible(visible);
			
	}

	/**
	 * Puts a stored offset back on the attachment; nothing happens if either the attachment or the
	 * stored value is missing.
	 */
	private static void restoreOffset(Control control,
			FormAttachment attachment, String key) {
		Object savedOffset = control.getData(key);
		if(attachment != null && savedOffset != null){
			attachment.offset = (int)savedOffset;
		}
	}
	
	/**
	 * Records the offset and sets it to 0, so a hidden control leaves no gap from its attachment
	 * margin; null attachments are skipped.
	 */
	private static void saveOffset(Control control,
			FormAttachment attachment, String key) {
		if(attachment!=null){
			control.setData(key, attachment.offset);
			attachment.offset = 0;	
		}
	}
	
	/**
	 * Same as the horizontal variant but collapses the width and the left and right offsets.
	 */
	public static void setControlVisibilityVertically(boolean visible, Control control){
		// Same FormData precondition and transition rules as the horizontal variant.
		FormData data = (FormData) control.getLayoutData();
		boolean previousVisibility = control.getVisible();
		if (data != null){
			if(previousVisibility){ //visible
				if(!visible){
					control.setData(PREVIOUS_WIDTH_KEY, data.width);
					data.width = 0;
					saveOffset(control,data.left, PREVIOUS_LEFT_OFFSET_KEY);
					saveOffset(control,data.right, PREVIOUS_RIGHT_OFFSET_KEY);															
				}
			}
			else{ //invisible
				if (visible && (control.getData(PREVIOUS_WIDTH_KEY)!=null)){
					data.width = (int) control.getData(PREVIOUS_WIDTH_KEY);
					restoreOffset(control,data.left, PREVIOUS_LEFT_OFFSET_KEY);
					restoreOffset(control,data.right, PREVIOUS_RIGHT_OFFSET_KEY);										
				}
			}
		}
		if(previousVisibility != visible)
			control.setVisible(visible);
			
	}
	
	
	public static void setControlsVisibility(boolean visible, Control...controls){
		for(Control control:controls){
			setControlVisibility(visible, control);
		}
	}
	
	/*
	 * Hides or shows the control by collapsing or restoring both its height and width
	 * together with the offsets of its form attachments.
	 * */
	public static void setControlVisibility(boolean visible, Control control){
		// Combines both variants: hiding stores and zeroes height, width and all four attachment
		// offsets in one step.
		FormData data = (FormData) control.getLayoutData();
		boolean previousVisibility = control.getVisible();
		if (data != null){
			if(previousVisibility){ //visible
				if(!visible){
					control.setData(PREVIOUS_HEIGHT_KEY, data.height);
					data.height = 0;
					saveOffset(control,data.top, PREVIOUS_TOP_OFFSET_KEY);
					saveOffset(control,data.bottom, PREVIOUS_BOTTOM_OFFSET_KEY);
					
					control.setData(PREVIOUS_WIDTH_KEY, data.width);
					data.width = 0;
					saveOffset(control,data.left, PREVIOUS_LEFT_OFFSET_KEY);
					saveOffset(control,data.right, PREVIOUS_RIGHT_OFFSET_KEY);
					
				}
			}
			else{ //invisible
				// Height and width are restored independently, each only if its value was stored,
				// so a control collapsed in one direction by another variant is still partly
				// restored.
				if (visible && (control.getData(PREVIOUS_HEIGHT_KEY)!=null)){
					data.height = (int) control.getData(PREVIOUS_HEIGHT_KEY);
					restoreOffset(control,data.top, PREVIOUS_TOP_OFFSET_KEY);
					restoreOffset(control,data.bottom, PREVIOUS_BOTTOM_OFFSET_KEY);
				}
				if (visible && (control.getData(PREVIOUS_WIDTH_KEY)!=null)){
					data.width = (int) control.getData(PREVIOUS_WIDTH_KEY);
					restoreOffset(control,data.left, PREVIOUS_LEFT_OFFSET_KEY);
					restoreOffset(control,data.right, PREVIOUS_RIGHT_OFFSET_KEY);										
				}
			}
		}
		if(previousVisibility != visible)
			control.setVisible(visible);
			
	}

	/**
	 * Disposes the control currently placed by the editor; the editor object itself is not
	 * disposed, and null input does nothing.
	 */
	public static void disposeEditor(TableEditor prevEditor) {
		if(prevEditor!= null){
			Control prevEditorControl = prevEditor.getEditor();
			if(prevEditorControl != null)
				prevEditorControl.dispose();
		}
		
	}
	
	public static void disposeEditor(GridEditor prevEditor) {
		if(prevEditor!= null){
			Control prevEditorControl = prevEditor.getEditor();
			if(prevEditorControl != null)
				prevEditorControl.dispose();
		}
		
	}

	/**
	 * Recurses depth first, so a composite's descendants are disposed before the composite itself;
	 * tables are disposed without recursing into their children.
	 */
	public static void disposeCompositeChildren(Composite composite) {
		for(Control child:composite.getChildren()){
			if ((child instanceof Composite) && !(child instanceof Table))
				disposeCompositeChildren((Composite) child);
			child.dispose();
		}
		
	}
	/**
	 * All controls get the tallest preferred height, computed with no width hint, via setHeight.
	 */
	public static void setControlsHeightToMax(Collection<Control> controls) {
		int maxHeight = 0;
		for(Control control : controls){
			int height = control.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
			if (height>maxHeight)
				maxHeight = height;
		}
		setControlsHeight(maxHeight, controls);
		
	}
	
	
/**
 * Lets wheel events over a nested control scroll the enclosing ScrolledComposite; the widget must
 * be a Control, and nothing is registered if either argument is null.
 */
public static void transmitMouseWheelToScroll(final Widget widget, final ScrolledComposite scrolled) {
	if (widget !=null && scrolled!=null)
        widget.addListener(SWT.MouseWheel, new Listener() {          
            public void handleEvent(Event event) {
                switch (event.type) {
                    case SWT.MouseWheel:
                        // Setting doit to false cancels the widget's own wheel handling, so the
                        // event is not also consumed by the inner control.
                        event.doit = false;
                        // The pointer position is converted to display coordinates so it can be
                        // compared with the scrolled composite's bounds.
                        Point location = ((Control) widget).toDisplay(event.x,
                                event.y);
                        Point origin = scrolled.toDisplay(0, 0);
                        Point size = scrolled.getSize();
                        Point end = scrolled.toDisplay(size.x, size.y);
                        // Scrolls only when the pointer lies inside the composite's rectangle,
                        // edges included.
                        if (origin.x <= location.x && origin.y <= location.y
                                && end.x >= location.x && end.y >= location.y) {
                            Point pt = scrolled.getOrigin();
                            ScrollBar verticalBar = scrolled.getVerticalBar();
                            if (verticalBar != null) {
                                // The origin moves by count times the bar increment: a count of 3
                                // with an increment of 10 subtracts 30 from the vertical origin.
                                pt.y -= event.count
                                        * verticalBar.getIncrement();
                                scrolled.setOrigin(pt);
                            }
                        }
                        break;
                }
            }
        });
}

	/**
	 * Estimates a table's height as item count times item height, minus one item height when the
	 * table is not empty, plus 3.
	 */
	public static int getTableHeight(Table table) {
		int height = 0;
		height += table.getItemCount()*table.getItemHeight();
		if(table.getItemCount()!=0) //one item height less than the full item count
			height -= table.getItemHeight();
		// For 5 items of 20 px: 100 minus 20 plus 3 gives 83; an empty table gives 3.
		height += 3;
		// Results of MAX_TABLE_HEIGHT or more are clamped to it, so 12 items of 20 px give 200
		// rather than 223.
		return (height < MAX_TABLE_HEIGHT)? height : MAX_TABLE_HEIGHT;
	}
	
	/**
	 * Shows the decoration with the error image and the given description, or hides it.
	 */
	public static void decorateError(ControlDecoration controlDecoration, boolean visible, String description) {
	if(visible){
		controlDecoration.setImage(ImageConstants.ERROR_DECORATOR_IMAGE);
		controlDecoration.setDescriptionText(description);
		controlDecoration.show();
		}
	else{
		// hideHover runs before hide so an open description hover does not stay on screen.
		controlDecoration.hideHover();
		controlDecoration.hide();
	}			
	}

	/**
	 * Walks the tree recursively, so every descendant control receives the same enabled flag as
	 * the composite.
	 */
	public static void setEnabled(Composite composite, boolean enabled) {
		composite.setEnabled(enabled);
		for(Control child : composite.getChildren()){
			if(child instanceof Composite)
				setEnabled((Composite)child, enabled);
			// Child composites are set again here after their own recursion, with the same flag.
			setEnabled(child, enabled);
			
		}
	}
	
	public static void setEnabled(Control control, boolean enabled){
		control.setEnabled(enabled);
	}
	
	/**
	 * Same show and hide flow as decorateError, but with the tooltip image.
	 */
	public static void decoratorHandler(ControlDecoration controlDecoration, boolean visible, String description) {
		if (visible) {
			controlDecoration.setImage(ImageConstants.TOOLTIP_DECORATOR_IMAGE);
			controlDecoration.setDescriptionText(description);
			controlDecoration.show();
		} else {
			controlDecoration.hideHover();
			controlDecoration.hide();
		}
	}

	/**
	 * Returns the bar's height even while it is hidden; its visibility is unchanged when the
	 * method returns.
	 */
	public static int getScrollBarHeight(ScrollBar bar) {
		int height = 0;
		boolean wasVisible = bar.getVisible();
		if(!wasVisible){
			//the bar is shown temporarily so that its size can be measured
			bar.setVisible(true);
			
		}
		height = bar.getSize().y;
		if(!wasVisible){
			bar.setVisible(false);
		}
		return height;
	}


}
