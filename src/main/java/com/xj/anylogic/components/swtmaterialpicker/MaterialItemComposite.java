/*
 * A clickable tile that shows one material's image inside a 3-pixel frame. An inner composite,
 * inset by 3 pixels and outlined in the shadow color, carries a background image cut from the
 * material icon and stretched to fit. The image is rebuilt on each resize, and the previous one is
 * disposed. Resize, dispose and mouse-down events from the tile and from the inner composite all
 * pass through one listener. A mouse down sends each registered listener a colorChanged event with
 * this tile's material and the parent combo as its widget. Mouse, mouse-track and tooltip setup is
 * copied to the inner composite so both surfaces act as one.
 */
package com.xj.anylogic.components.swtmaterialpicker;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.WidgetUtils;
import com.xj.anylogic.components.swtcolorpicker.SWTColorEvent;
import com.xj.anylogic.components.swtcolorpicker.SWTColorPickerCombo;
import com.xj.anylogic.components.swtcolorpicker.SWTColorPickerListener;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.MaterialEnum;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MaterialItemComposite extends Composite {

	/**
	 * Shared by every tile and used only to look up the icon named after the material.
	 */
	protected static final ImageManager imageManager = ImageManager.getInstance(ComponentsPlugin.getDefault()
			.getBundle());
	private MaterialEnum material;
	private Composite innerComposite;
	/**
	 * Null until setParentWidget is called, and reported as the source widget of fired events.
	 */
	private SWTColorPickerCombo parentWidget;
	/**
	 * Listeners are notified in the order they were added, and one added twice is notified twice.
	 */
	private List<SWTColorPickerListener> colorListeners = new ArrayList<SWTColorPickerListener>();
	private Listener eventListener;
	private Display display;

	public MaterialItemComposite(Composite parent, int style, MaterialEnum material) {
		super(parent, style);

		this.material = material;
		this.display = getDisplay();
		// The inner composite has no layout of its own; its bounds are set only in
		// refreshBackgroundImage.
		innerComposite = new Composite(this, SWT.NONE);
		innerComposite.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				Composite c = (Composite) e.widget;
				Point size = c.getSize();
				e.gc.setForeground(e.display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				e.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
			}
		});

		eventListener = new Listener() {
			public void handleEvent(Event event) {
				dispatchEvent(event);
			}
		};

		// Resize rebuilds the background image for the new size, and Dispose routes through
		// dispose() so that image is released. A mouse down on the inner composite, which covers
		// most of the tile, reports the material too.
		int[] dispatchedEvents = { SWT.Resize, SWT.Dispose, SWT.MouseDown };
		for (int eventType : dispatchedEvents) {
			this.addListener(eventType, eventListener);
		}
		innerComposite.addListener(SWT.MouseDown, eventListener);
	}

	/**
	 * Event types other than these three are ignored.
	 */
	private void dispatchEvent(Event e) {
		switch (e.type) {
		case SWT.Resize:
			refreshBackgroundImage();
			break;
		
		case SWT.Dispose:
			dispose();
			break;
		case SWT.MouseDown:
			fireColorChanged(material);
			break;
		}
	}

	/**
	 * For a 50x50 client area the inner bounds become (3,3,44,44) and the image is 44x44. A 32x32
	 * icon then supplies a 31x31 source region stretched to 43x43, while a larger icon is clipped
	 * to 43x43 of its top-left corner.
	 */
	void refreshBackgroundImage() {
		Rectangle b = getClientArea();
		innerComposite.setBounds(3, 3, b.width - 6, b.height - 6);

		Rectangle c = innerComposite.getClientArea();
		Image img = new Image(Display.getCurrent(), c.width, c.height);
		GC gc = new GC(img);
		
		// createImage makes a new Image on each resize, so it is disposed as soon as it has been
		// drawn.
		Image matImage = imageManager.findImage("/icons/materials/" + material.getImageName() + ".png").createImage();
		Rectangle matBounds = matImage.getBounds();
		gc.drawImage(matImage, 0, 0, Math.min(matBounds.width, c.width) -1, Math.min(matBounds.height, c.height) - 1, 0, 0, c.width -1 , c.height -1);
		// The GC must be released before the image is used as a background; the material image
		// was only its source.
		gc.dispose();
		matImage.dispose();
		
		// The old background is disposed only after the new image is ready, and it is replaced
		// right away, so the composite never keeps a disposed image.
		Image oldImage = innerComposite.getBackgroundImage();
		if (WidgetUtils.okToUse(oldImage)) {
			oldImage.dispose();
			oldImage = null;
		}
		innerComposite.setBackgroundImage(img);
	}

	/**
	 * The preferred size is the inner composite's size plus 3 pixels on each side, matching the
	 * inset used in refreshBackgroundImage.
	 */
	public Point computeSize(int wHint, int hHint, boolean changed) {
		Point p = new Point(0, 0);
		Point innerSize = innerComposite.computeSize(wHint, hHint, changed);
		p.x = innerSize.x + 6;
		p.y = innerSize.y + 6;
		return p;
	}

	/**
	 * Mirroring to the inner composite lets clicks on most of the tile reach the same listener as
	 * clicks on its frame.
	 */
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		innerComposite.addMouseListener(listener);
	}

	public void addMouseTrackListener(MouseTrackListener listener) {
		super.addMouseTrackListener(listener);
		innerComposite.addMouseTrackListener(listener);
	}

	public void setToolTipText(String string) {
		super.setToolTipText(string);
		innerComposite.setToolTipText(string);
	}

	public void setParentWidget(SWTColorPickerCombo parentWidget) {
		this.parentWidget = parentWidget;
	}

	public void addSWTColorPickerListener(SWTColorPickerListener listener) {
		colorListeners.add(listener);
	}

	/**
	 * Each listener gets its own Event, with time taken as current milliseconds cast to int, so
	 * only the low 32 bits are kept.
	 */
	private void fireColorChanged(MaterialEnum material) {
		for (SWTColorPickerListener listener : colorListeners) {
			Event e = new Event();
			e.widget = parentWidget;
			e.display = display;
			e.time = (int) System.currentTimeMillis();
			SWTColorEvent event = new SWTColorEvent(e);
			event.material = material;
			listener.colorChanged(event);
		}
	}

	/**
	 * Reached both by direct calls and through the Dispose event that dispatchEvent routes here.
	 * The background image is released before the inner composite, and then the tile itself is
	 * disposed.
	 */
	public void dispose() {
		if (WidgetUtils.okToUse(innerComposite)) {
			Image img = innerComposite.getBackgroundImage();
			if (WidgetUtils.okToUse(img)) {
				img.dispose();
				img = null;
			}
			innerComposite.dispose();
		}
		super.dispose();
	}

	public MaterialEnum getMaterial() {
		return material;
	}

}
