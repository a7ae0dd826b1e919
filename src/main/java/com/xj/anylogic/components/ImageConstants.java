/*
 * Loads six shared SWT images once, in the static initializer, from the components bundle's image
 * manager. Each Image is built from the descriptor's image data on Display.getCurrent(), so the
 * class should first be touched on the UI thread. The plug-in must already be started, because its
 * bundle supplies the lookup name.
 */
package com.xj.anylogic.components;

import com.xj.anylogic.ImageManager;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Shared images used by the components.
 *
 */
public class ImageConstants {
	/**
	 * ComponentsPlugin.getDefault() is null before the activator is constructed and after stop(),
	 * so loading this class then fails.
	 */
	protected static final ImageManager im = new ImageManager(ComponentsPlugin.getDefault().getBundle().getSymbolicName());

	/**
	 * Static properties ********************************************************
	 */
	public static final Image ERROR_DECORATOR_IMAGE;
	public static final Image REMOVE_IMAGE;
	public static final Image REMOVE_IMAGE_OVER;
	public static final Image PASTE_IMAGE;
	public static final Image PASTE_IMAGE_OVER;
	public static final Image TOOLTIP_DECORATOR_IMAGE;	

	static
	{
		// The two decorator cues are looked up as ROOT images and the rest as TOOLBAR images. Each
		// findImage result is dereferenced at once, so every name must resolve.
		ImageDescriptor imageDesc = im.findImage("etool16/error_cue",ImageManager.ImageType.ROOT);  //$NON-NLS-1$
		ERROR_DECORATOR_IMAGE = new Image(Display.getCurrent(), imageDesc.getImageData());
		
		imageDesc = im.findImage("RemoveItem2",ImageManager.ImageType.TOOLBAR);  //$NON-NLS-1$
		REMOVE_IMAGE = new Image(Display.getCurrent(), imageDesc.getImageData());
		
		imageDesc = im.findImage("RemoveItem2Over",ImageManager.ImageType.TOOLBAR);  //$NON-NLS-1$
		REMOVE_IMAGE_OVER = new Image(Display.getCurrent(), imageDesc.getImageData());
		
		imageDesc = im.findImage("Paste",ImageManager.ImageType.TOOLBAR);  //$NON-NLS-1$
		PASTE_IMAGE = new Image(Display.getCurrent(), imageDesc.getImageData());
		
		imageDesc = im.findImage("PasteOver",ImageManager.ImageType.TOOLBAR);  //$NON-NLS-1$
		PASTE_IMAGE_OVER = new Image(Display.getCurrent(), imageDesc.getImageData());
		
		imageDesc = im.findImage("etool16/tooltip_cue",ImageManager.ImageType.ROOT);  //$NON-NLS-1$
		TOOLTIP_DECORATOR_IMAGE = new Image(Display.getCurrent(), imageDesc.getImageData());
	}
	
}
