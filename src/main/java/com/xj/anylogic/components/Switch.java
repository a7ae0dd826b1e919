/*
 * Two-state switch that toggles between off (index 0) and on (index 1) on each mouse release. It
 * paints the matching image and label and notifies ICButtonSelectionListeners. selectedIndex picks
 * both the image and the label, and interactionState (0 normal, 1 disabled, 2 pressed) decides
 * whether the image is drawn grayed. Mouse down takes focus and marks the switch pressed. Mouse up
 * flips the selection, resets the state, repaints and fires the listeners. Images are loaded in
 * the constructor and disposed with the widget.
 */
package com.xj.anylogic.components;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.components.cbutton.ICButtonSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A two-state switch that draws an off/on image followed by the label of the current state.
 */
public class Switch extends Composite {

	protected static final ImageManager im = new ImageManager(ComponentsPlugin.getDefault().getBundle().getSymbolicName());
	private int selectedIndex = 0;
	private static final int labelGap = 8;
	/**
	 * Listeners are called in the order they were added. A listener added twice is called twice.
	 */
	private final List<ICButtonSelectionListener> selectionListeners = new ArrayList<ICButtonSelectionListener>();
	private Image[] images;
	private String[] labels;
	// 0 - normal, 1 - disabled, 2 - pressed
	private int interactionState;
	
	private MouseAdapter mouseListener = new MouseAdapter() {
		@Override
		public void mouseUp(MouseEvent e) {
			// The selection flips before listeners fire, so getSelection inside a listener returns
			// the new state.
			setSelection(!getSelection());
			interactionState = SWT.NONE;
			redraw();
			fireSelectionChanged();
		}

		@Override
		public void mouseDown(MouseEvent e) {
			forceFocus();
			interactionState = 2;
			redraw();
		}
	};
	
	/**
	 * Draws the state image (grayed when pressed or disabled) and its label.
	 */
	private PaintListener paintListener = new PaintListener() {
		public void paintControl(PaintEvent e) {
			Point size = getSize();
			// Paint the image
			Image image = images[selectedIndex];
			if (interactionState == 2 || interactionState == 1) {
				// A grayed copy is made on every paint and disposed after drawing.
				image = new Image(image.getDevice(), image, SWT.IMAGE_GRAY);
			}
			e.gc.drawImage(image, 0, (size.y - image.getBounds().height) / 2);
			// The label starts 8 pixels right of the image and is vertically centered, then raised
			// 1 pixel. Example: a height of 20 and text 14 high give y = 2.
			e.gc.drawText(labels[selectedIndex], image.getBounds().width + labelGap, (size.y - e.gc.textExtent(labels[selectedIndex]).y)/2 - 1, true);
			if ((interactionState == 2 || interactionState == 1) && WidgetUtils.okToUse(image)) {
				image.dispose();
			}
		}
	};

	/**
	 * Creates the switch and loads its images.
	 * @param labels Button labels for Off {@code labels[0] = "Off"} and On {@code labels[1] = "On"} states.
	 */
	public Switch(Composite parent, int style, String[] labels) {
		super(parent, style);
		// labels needs two entries, index 0 for off and 1 for on. The array reference is kept as
		// passed.
		this.labels = labels;
		loadImages();
		attachListeners();
	}	

	private void loadImages() {
		images = new Image[2];
		// A slot stays null when its image is not found.
		ImageDescriptor imdesc = im.findImage("/icons/switch_off.png");
		if (imdesc != null) {
			images[0] = imdesc.createImage();
		}
		imdesc = im.findImage("/icons/switch_on.png");
		if (imdesc != null) {
			images[1] = imdesc.createImage();
		}
	}

	
	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {		
		// wHint is ignored. The width is the widest label plus the wider image plus the gap, and
		// the height is hHint or the taller image.
		int labelWidth = WidgetUtils.getMaxLabelWidth(labels, JFaceResources.getDialogFont());
		int width = Math.max(images[0].getBounds().width, images[1].getBounds().width);
		int height;
		if (hHint != SWT.DEFAULT) {
			height = hHint;
		}
		else {
			height = Math.max(images[0].getBounds().height, images[1].getBounds().height);
		}
		return new Point(labelWidth + width + labelGap, height);
	}
	
	private void fireSelectionChanged() {
		for (final ICButtonSelectionListener listener : selectionListeners) {
			listener.cButtonSelected();
		}
	}
	
	public void addSelectionListener(ICButtonSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(ICButtonSelectionListener listener) {
		selectionListeners.remove(listener);
	}
	
	private void attachListeners() {
		addMouseListener(mouseListener);
		addPaintListener(paintListener);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// If images are disposed then don't run disposal again
				if (images.length > 0 && !WidgetUtils.okToUse(images[0])) {
					return;
				}
				for (int i = 0; i < images.length; i++) {
					images[i].dispose();
				}
			}
		});
	}

	public void setSelection(boolean selection) {
		// This repaints but does not notify listeners; only a mouse release fires them.
		selectedIndex = selection ? 1 : 0;
		redraw();
	}
	
	public boolean getSelection() {
		return selectedIndex == 1 ? true : false;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// SWT.NONE is 0, the normal state.
		interactionState = enabled ? SWT.NONE : 1;
		redraw();
	}
	
	public String[] getLabels() {
		return labels;
	}

	public void setLabels(String[] labels) {
		// The new labels appear on the next paint.
		this.labels = labels;
	}

}
