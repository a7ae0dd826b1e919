/*
 * A custom-painted push button that builds three bitmaps up front (normal, hover, and a shaded one
 * used when pressed or disabled). Each bitmap holds an icon and optional text, and every paint
 * copies one of them to the control according to the bits in stateFlags. Mouse down sets DOWN and
 * takes focus, mouse up clears DOWN and fires the selection listeners, and entering or leaving the
 * control toggles FOCUSED. The bitmaps belong to the widget and are disposed with it.
 */
package com.xj.anylogic.components.cbutton;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * The instance initializers below, including stateImages, run before the constructor body, so the
 * array exists by the time createStateImages fills it.
 */
public class CButton extends Composite {
	private final List<ICButtonSelectionListener> selectionListeners = new ArrayList<ICButtonSelectionListener>();

	private final static String overSuffix = "Over";
	protected final static ImageManager im = new ImageManager(ComponentsPlugin
			.getDefault().getBundle().getSymbolicName());
	private final static int imagePadding = 4;
	private final static int outlineArcSize = 4;

	private boolean drawOutline;

	private int stateFlags;

	public CButton(Composite parent, CButtonTypeEnum type, boolean drawOutline) {
		this(parent, type, drawOutline, null);
	}

	public CButton(Composite parent, CButtonTypeEnum type, String string) {
		this(parent, type, true, string);
	}

	public CButton(Composite parent, CButtonTypeEnum type) {
		this(parent, type, true);
	}

	/**
	 * The state images must be built before listeners are attached, because the paint listener and
	 * computeSize read stateImages.
	 */
	public CButton(Composite parent, CButtonTypeEnum type, boolean drawOutline,
			String string) {
		super(parent, SWT.NONE);
		this.drawOutline = drawOutline;
		createStateImages(type.getImageName(), string);
		addListeners();
	}

	/**
	 * Builds one state bitmap sized to fit the icon and any text, with a padding of 4 on every
	 * side and between icon and text. The optional light fill marks the pressed/disabled look, and
	 * the outline follows drawOutline. The temporary icon is disposed here; the returned image is
	 * owned by the caller.
	 */
	private Image createButtonImage(String baseName, String string,
			boolean withBackground) {
		Image icon = null;
		ImageDescriptor descriptor = im.findImage(baseName, ImageManager.ImageType.TOOLBAR);
		if (descriptor != null) {
			icon = descriptor.createImage();
		} else {
			// A missing icon is drawn as JFace's missing-image mark, so the button is still built.
			icon = ImageDescriptor.getMissingImageDescriptor().createImage();
		}
		GC gc = new GC(getDisplay());
		gc.setFont(JFaceResources.getDialogFont());
		FontMetrics fm = gc.getFontMetrics();
		int width = 0;
		int paddingTimes = 2;
		if (string != null) {
			width = gc.textExtent(string).x;
			paddingTimes = 3;
		}
		// Text adds a third padding gap. For example, a 16 px icon with 40 px of text gives 40 +
		// 3*4 + 16 = 68, and with no text it gives 2*4 + 16 = 24.
		width += (paddingTimes * imagePadding + icon.getBounds().width);
		// Height uses the taller of icon and font line. A 16 px icon with a 15 px font line gives
		// 8 + 16 = 24.
		int height = imagePadding * 2
				+ Math.max(icon.getBounds().height, fm.getHeight());
		gc.dispose();

		Image image = new Image(getDisplay(), width, height);
		GC g = new GC(image);
		if (withBackground) {
			g.setBackground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
			g.fillRoundRectangle(0, 0, width - 1, height - 1, 3, 3);
		}
		if (drawOutline) {
			g.setForeground(getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
			g.drawRoundRectangle(0, 0, width - 1, height - 1,
					outlineArcSize, outlineArcSize);
		}
		// draw the image
		g.drawImage(icon, imagePadding, (height - icon.getBounds().height) / 2);
		// draw the string
		if (string != null) {
			g.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLACK));
			g.setFont(JFaceResources.getDialogFont());
			// Text starts after the left padding, the icon and one more gap: x = 2*4 + 16 = 24 for
			// a 16 px icon, which leaves 4 px on the right of a 68 px image.
			g.drawString(string, 2 * imagePadding + icon.getBounds().width,
					(height - g.textExtent(string).y) / 2, true);
		}
		g.dispose();
		icon.dispose();
		return image;
	}

	private void createStateImages(String baseName, String string) {
		// Index 0 is the normal image and index 1 the hover image, loaded from the base name plus
		// "Over". Index 2 reuses the base icon but adds the filled background.
		String[] imageNames = new String[] { baseName, baseName + overSuffix };
		for (int i = 0; i < imageNames.length; i++) {
			stateImages[i] = createButtonImage(imageNames[i], string, false);
		}
		stateImages[2] = createButtonImage(imageNames[0], string, true);
		redraw();
	}

	private void addListeners() {
		addMouseListener(mouseListener);
		addMouseTrackListener(mouseTrackListener);
		addPaintListener(paintListener);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				// The okToUse check runs on each image before it is disposed.
				for (int i = 0; i < stateImages.length; i++) {
					if (WidgetUtils.okToUse(stateImages[i]))
						stateImages[i].dispose();
				}
			}
		});
	}

	/**
	 * FOCUSED (1) and DOWN (1024) are independent bits in stateFlags, so hover and pressed can be
	 * set together.
	 */
	private static final int FOCUSED = 1 << 0;
	private static final int DOWN = 1 << 10;

	private MouseAdapter mouseListener = new MouseAdapter() {
		@Override
		public void mouseUp(MouseEvent e) {
			// Selection fires on every mouse-up this control receives, wherever the pointer is
			// released.
			stateFlags &= ~DOWN;
			redraw();
			notifySelectionListeners();
		}

		@Override
		public void mouseDown(MouseEvent e) {
			stateFlags |= DOWN;
			redraw();
			forceFocus();
		}
	};

	private MouseTrackListener mouseTrackListener = new MouseTrackAdapter() {
		@Override
		public void mouseEnter(MouseEvent e) {
			stateFlags |= FOCUSED;
			redraw();
		};

		public void mouseExit(MouseEvent e) {
			stateFlags &= ~FOCUSED;
			redraw();
		};
	};

	private PaintListener paintListener = new PaintListener() {

		@Override
		public void paintControl(PaintEvent e) {
			if(isEnabled()) {
				// DOWN takes precedence over FOCUSED. A press while hovering shows image 2, hover
				// alone shows image 1, and otherwise image 0 is drawn.
				e.gc.drawImage(((stateFlags & DOWN) > 0) ? stateImages[2]
						: ((stateFlags & FOCUSED) > 0) ? stateImages[1]
								: stateImages[0], 0, 0);
			} else {
				// A disabled button always shows the shaded image, whatever the mouse state.
				e.gc.drawImage(stateImages[2], 0, 0);
			}
		}
	};

	private Image[] stateImages = new Image[3];

	@Override
	public Point computeSize(int wHint, int hHint, boolean changed) {
		// Non-default hints win. With wHint 100 and hHint DEFAULT, the result is 100 by the normal
		// image's height.
		if (WidgetUtils.okToUse(stateImages[0])) {
			int w = wHint != SWT.DEFAULT ? wHint : stateImages[0].getBounds().width;
			int h = hHint != SWT.DEFAULT ? hHint : stateImages[0].getBounds().height;
			return new Point(w, h);
		} else {
			return super.computeSize(wHint, hHint, changed);
		}
	}

	public void addCButtonSelectionListener(ICButtonSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeCButtonSelectionListener(ICButtonSelectionListener listener) {
		selectionListeners.remove(listener);
	}

	private void notifySelectionListeners() {
		for (ICButtonSelectionListener listener : selectionListeners) {
			listener.cButtonSelected();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Clearing DOWN stops a button that is disabled mid-press from coming back looking
		// pressed.
		stateFlags &= ~DOWN;
		redraw();
	}
}
