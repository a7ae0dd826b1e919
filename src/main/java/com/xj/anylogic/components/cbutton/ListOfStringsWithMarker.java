/*
 * A vertical stack of wrapping labels, one per string. Every string after the first gets the
 * marker image to its left, and the first one sits flush left with no marker. Each row hangs below
 * the previous text label. Background colour and mouse listeners set on the composite are passed
 * on to every child label, so the whole list reacts as one surface.
 */
package com.xj.anylogic.components.cbutton;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ListOfStringsWithMarker extends Composite {
	
	private final static int labelSpacing = 5;
	private final static int labelTopSpacing = 5;
	private final static int markerSpacing = 3;
	
	/**
	 * Holds both the text labels and the marker labels, so the overridden setters reach all of
	 * them.
	 */
	private List<Label> labels = new ArrayList<Label>();

	ListOfStringsWithMarker(Composite parent, String[] strings, Image markerImage) {
		super(parent, SWT.NONE);
		layoutLabels(strings, markerImage);
	}

	private void layoutLabels(String[] strings, Image markerImage) {
		FormLayout fl = new FormLayout();
		setLayout(fl);
		
		Label prevLabel = null;
		for(String s : strings) {
			Label txt = new Label(this, SWT.WRAP);
			txt.setText(s);
			labels.add(txt);
			
			FormData txtFd = new FormData();
			txtFd.right = new FormAttachment(100);
			// The first row has no top attachment and no marker, so it sits at the top-left
			// corner.
			if(prevLabel == null) {
				txtFd.left = new FormAttachment(0);
			} else {
				txtFd.top = new FormAttachment(prevLabel, labelSpacing);
				Label markerLabel = new Label(this, SWT.NONE);
				labels.add(markerLabel);
				markerLabel.setImage(markerImage);
				FormData markerFd = new FormData();
				markerFd.left = new FormAttachment(0, markerSpacing);
				// The marker is aligned with the top of its own text label plus 5 px, not with the
				// previous row.
				markerFd.top = new FormAttachment(txt, labelTopSpacing, SWT.TOP);
				txtFd.left = new FormAttachment(markerLabel, labelSpacing);
				markerLabel.setLayoutData(markerFd);
			}
			txt.setLayoutData(txtFd);
			
			prevLabel = txt;
		}
	}
	
	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		for (Label label : labels) {
			label.setBackground(color);
		}
	}
	
	@Override
	public void addMouseListener(MouseListener listener) {
		super.addMouseListener(listener);
		for (Label label : labels) {
			label.addMouseListener(listener);
		}
	}
	
	@Override
	public void addMouseTrackListener(MouseTrackListener listener) {
		super.addMouseTrackListener(listener);
		for (Label label : labels) {
			label.addMouseTrackListener(listener);
		}
	}
	
}
