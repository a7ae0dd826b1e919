package com.xj.anylogic;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.osgi.framework.Bundle;

/**
 * Finds the image files of a bundle by their path from the bundle root.
 */
public class ImageManager {

	/**
	 * The icon folders, each a path from the bundle root.
	 */
	public enum ImageType {
		ROOT("icons/"), TOOLBAR("icons/toolbar/"), WIZARD("icons/wizban/"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		private final String folder;

		ImageType(String folder) {
			this.folder = folder;
		}
	}

	/**
	 * Keyed by symbolic name, so bundles sharing a name share one manager. Access is guarded by
	 * the synchronized getInstance.
	 */
	private static final Map<String, ImageManager> instances = new HashMap<String, ImageManager>();

	private final String bundleSymbolicName;

	public ImageManager(String bundleSymbolicName) {
		this.bundleSymbolicName = bundleSymbolicName;
	}

	/**
	 * One manager per bundle, created on first use.
	 */
	public static synchronized ImageManager getInstance(Bundle bundle) {
		return instances.computeIfAbsent(bundle.getSymbolicName(), ImageManager::new);
	}

	/**
	 * @param path the path from the bundle root, with or without a leading '/'
	 * @return the image, or null when the bundle has no such entry
	 */
	public ImageDescriptor findImage(String path) {
		// Looked up on every call. It is null when no bundle of that name is installed.
		Bundle bundle = Platform.getBundle(bundleSymbolicName);
		java.net.URL url = bundle == null ? null : FileLocator.find(bundle, new Path(path), null);
		return url == null ? null : ImageDescriptor.createFromURL(url);
	}

	/**
	 * @param name the file name without its ".png" extension
	 */
	public ImageDescriptor findImage(String name, ImageType type) {
		// Folders end in '/', so ("add", TOOLBAR) looks up "icons/toolbar/add.png".
		return findImage(type.folder + name + ".png"); //$NON-NLS-1$
	}

	public ImageData getImageData(String path) {
		ImageDescriptor descriptor = findImage(path);
		// Image data at 100% zoom. Null when the file is not found.
		return descriptor == null ? null : descriptor.getImageData(100);
	}
}
