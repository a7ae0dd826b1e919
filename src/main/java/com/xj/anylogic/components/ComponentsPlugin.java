package com.xj.anylogic.components;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class of the components plug-in.
 */
public class ComponentsPlugin extends Plugin {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.xj.anylogic.components"; //$NON-NLS-1$
	
	private static ComponentsPlugin instance;
	
	public ComponentsPlugin() {
		// The instance is set here, so getDefault() is non-null from construction on, before
		// start().
		instance = this;
	}	
	
	/**
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
	}

	/**
	 * @see
	 * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// This is cleared before super.stop, so getDefault() returns null once the plug-in stops.
		instance = null;
		super.stop(context);
	}

	/**
	 * @return the shared instance
	 */
	public static ComponentsPlugin getDefault() {
		return instance;
	}

}
