/*
 * A large clickable card made of an icon canvas, a bold title and a description grouped in
 * topPart, with a marker list of cases below it. The card paints a rounded rectangle whose colour
 * follows its hover and pressed state. Every child shares one mouse listener and one track
 * listener, so a click or hover anywhere counts for the whole card. Hover is decided by
 * mouseMoved, which converts the pointer to display coordinates and tests it against the card's
 * bounds. Because of that, moving between children never drops the hover, while leaving the card,
 * which the parent also reports, clears it.
 */
package com.xj.anylogic.components.cbutton;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.components.ComponentsPlugin;

import java.util.ArrayList;
import java.util.List;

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
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class WizardButton extends Composite {
	private final List<ICButtonSelectionListener> selectionListeners = new ArrayList<ICButtonSelectionListener>();

	private static final int marginWidth = 15;
	/**
	 * MARGIN_HEIGHT is also used as the gap between the icon canvas and the title.
	 */
	public static final int MARGIN_HEIGHT = 12;
	private static final int verticalGap = 5;
	private static final int cornerRadius = 10;
	private Composite topPart;
	private Canvas canvas;
	private Label titleLabel;
	private Label descLabel;
	private ListOfStringsWithMarker casesLabels;
	private Image notSelectedImage;
	private Image selectedImage;
	private Image markerImage;
	private final Color backgroundColor;
	private int stateFlags;

	private static final int FOCUSED = 1 << 0;
	private static final int DOWN = 1 << 10;
	
	private MouseAdapter mouseListener = new MouseAdapter() {

		@Override
		public void mouseUp(MouseEvent e) {
			stateFlags &= ~DOWN;
			redraw();
			// e.x and e.y are relative to whichever part got the event, so they are tested against
			// that part's size. On a 200x50 label, a release at (210, 10) clears the pressed look
			// but selects nothing.
			Point size = ((Control) e.widget).getSize();
			if(e.x >= 0 && e.y >= 0 &&
					e.x <= size.x && e.y <= size.y) {
				notifySelectionListeners();
			}
		}

		@Override
		public void mouseDown(MouseEvent e) {
			stateFlags |= DOWN;
			redraw();
		};
		
	};

	private MouseTrackListener cardTrackListener = new MouseTrackAdapter() {
		@Override
		public void mouseEnter(MouseEvent e) {
			// Moving from one child to a sibling sends an exit and an enter. Both points still
			// fall inside the card, so FOCUSED stays set and the card does not flicker.
			mouseMoved(((Control) e.widget).toDisplay(e.x, e.y));
		}

		@Override
		public void mouseExit(MouseEvent e) {
			mouseMoved(((Control) e.widget).toDisplay(e.x, e.y));
		}
	};

	/**
	 * Registered on the parent, so the pointer entering the parent area around the card also
	 * rechecks the hover state.
	 */
	private MouseTrackListener parentTrackListener = new MouseTrackAdapter() {
		@Override
		public void mouseEnter(MouseEvent e) {
			mouseMoved(((Control) e.widget).toDisplay(e.x, e.y));
		}

		@Override
		public void mouseExit(MouseEvent e) {
			mouseMoved(((Control) e.widget).toDisplay(e.x, e.y));
		}
	};

	protected void mouseMoved(Point p) {
		// The bounds are inclusive on all four edges. The corners are taken in display coordinates
		// so they compare directly with the converted point.
		Point tl = toDisplay(0, 0);
		Point size = getSize();
		Point br = toDisplay(size.x, size.y);
		if (tl.x <= p.x && tl.y <= p.y && br.x >= p.x && br.y >= p.y) {
			// Returning when the flag already matches skips redraws on repeated events.
			if ((stateFlags & FOCUSED) > 0) {
				return;
			}
			stateFlags |= FOCUSED;
			redraw();
		} else {
			if ((stateFlags & FOCUSED) == 0) {
				return;
			}
			stateFlags &= ~FOCUSED;
			redraw();
		}
	}

	private PaintListener paintListener = new PaintListener() {

		@Override
		public void paintControl(PaintEvent e) {
			boolean isFocused = (stateFlags & FOCUSED) > 0;
			boolean isDown = (stateFlags & DOWN) > 0;
			final Color bg;
			if (isDown) {
				bg = getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
			} else if (isFocused) {
				bg = getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT);
			} else {
				bg = backgroundColor;
			}
			// Children are recoloured during each paint so they match the card colour. Pressed
			// takes precedence over hover, which takes precedence over the resting colour.
			topPart.setBackground(bg);
			titleLabel.setBackground(bg);
			descLabel.setBackground(bg);
			canvas.setBackground(bg);
			casesLabels.setBackground(bg);
			
			e.gc.setBackground(bg);
			e.gc.fillRoundRectangle(0, 0, getSize().x, getSize().y, cornerRadius, cornerRadius);
		}
	};

	public WizardButton(Composite parent, String title, String desc, String cases, String imageName) {
		super(parent, SWT.NONE);
		FormLayout layout = new FormLayout();
		layout.marginHeight = MARGIN_HEIGHT;
		layout.marginWidth = marginWidth;
		setLayout(layout);
		
		topPart = new Composite(this, SWT.NONE);
		FormLayout topfl = new FormLayout();
		topPart.setLayout(topfl);

		ImageManager im = new ImageManager(ComponentsPlugin.getDefault().getBundle().getSymbolicName());
		canvas = new Canvas(topPart, SWT.NONE);
		// Icon paths are built from imageName: for example, "x" loads x_not_selected.png and
		// x_selected.png from /icons/population_wizard/.
		notSelectedImage = im.findImage("/icons/population_wizard/" + imageName + "_not_selected.png").createImage();
		selectedImage = im.findImage("/icons/population_wizard/" + imageName + "_selected.png").createImage();
		canvas.addPaintListener(new PaintListener() {
			
			@Override
			public void paintControl(PaintEvent e) {
				// The canvas shows the selected artwork while the card is hovered.
				if((stateFlags & WizardButton.FOCUSED) > 0) {
					e.gc.drawImage(selectedImage, 0, 0);
				} else {
					e.gc.drawImage(notSelectedImage, 0, 0);
				}
			}
		});
		titleLabel = new Label(topPart, SWT.WRAP);
		titleLabel.setFont(JFaceResources.getBannerFont());
		titleLabel.setText(title);
		
		descLabel = new Label(topPart, SWT.WRAP);
		descLabel.setText(desc);

		markerImage = im.findImage("/icons/population_wizard/marker_circle.png").createImage();
		// Cases are split on newlines, so "A\nB" becomes two rows, and B gets a marker. The
		// subclass also enables or disables each child label along with the list.
		casesLabels = new ListOfStringsWithMarker(this, cases.split("\n"), markerImage) {
			@Override
			public void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				for (Control ch : getChildren()) {
					ch.setEnabled(enabled);
				}
			};
		};

		parent.addMouseTrackListener(parentTrackListener);
		attachListeners(this);
		attachListeners(topPart);
		attachListeners(titleLabel);
		attachListeners(descLabel);
		attachListeners(canvas);
		attachListeners(casesLabels);
		addPaintListener(paintListener);
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Images are owned by this card and released along with it, also when its parent
				// or window is disposed; the listener on the parent goes with it.
				selectedImage.dispose();
				notSelectedImage.dispose();
				markerImage.dispose();
				parent.removeMouseTrackListener(parentTrackListener);
			}
		});

		FormData topFd = new FormData();
		topFd.left = new FormAttachment(0);
		topFd.right = new FormAttachment(100);
		topPart.setLayoutData(topFd);

		FormData canvasFd = new FormData();
		// The canvas takes its size from the selected image, and both images are drawn at its
		// origin.
		canvasFd.width = selectedImage.getBounds().width;
		canvasFd.height = selectedImage.getBounds().height;
		canvasFd.left = new FormAttachment(0);
		canvasFd.right = new FormAttachment(100);
		canvas.setLayoutData(canvasFd);
		
		FormData titleFd = new FormData();
		titleFd.top = new FormAttachment(canvas, MARGIN_HEIGHT);
		titleFd.left = new FormAttachment(0);
		titleFd.right = new FormAttachment(100);
		titleLabel.setLayoutData(titleFd);

		FormData descFd = new FormData();
		descFd.top = new FormAttachment(titleLabel, verticalGap);
		descFd.left = new FormAttachment(0);
		descFd.right = new FormAttachment(100);
		descLabel.setLayoutData(descFd);

		FormData casesFd = new FormData();
		// The cases list is a sibling of topPart and hangs below it, not inside it.
		casesFd.top = new FormAttachment(topPart, verticalGap);
		casesFd.left = new FormAttachment(0);
		casesFd.right = new FormAttachment(100);
		casesLabels.setLayoutData(casesFd);
		
		// The title label's default background becomes the resting colour, which the paint
		// listener uses when neither flag is set.
		backgroundColor = titleLabel.getBackground();
	}

	private void attachListeners(Control listenee) {
		// The same mouseListener goes on every part, so pressing any part sets DOWN for the whole
		// card.
		listenee.addMouseListener(mouseListener);
		listenee.addMouseTrackListener(cardTrackListener);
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

	public Control getTopPart() {
		return topPart;
	}

	public Label getDescLabel() {
		return descLabel;
	}

	public void setDescLabel(Label descLabel) {
		this.descLabel = descLabel;
	}

	public ListOfStringsWithMarker getCasesLabels() {
		return casesLabels;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		titleLabel.setEnabled(enabled);
		descLabel.setEnabled(enabled);
		canvas.setEnabled(enabled);
		casesLabels.setEnabled(enabled);
		// A disabled card is flagged DOWN so it paints in the pressed colour, and enabling clears
		// the flag.
		if(!enabled) {
			stateFlags |= DOWN;
		}else{
			stateFlags &= ~DOWN;
		}
		redraw();
	}
}
