package com.xj.anylogic.example;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.atomos.Atomos;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Does the host IDE's part: starts an OSGi framework over the class path, which creates and starts
 * the plug-in from its manifest. Shared by the example and the tests.
 */
public final class HostBootstrap {

	private static Framework framework;

	private HostBootstrap() {}

	/**
	 * Starts the framework once per JVM and every resolved bundle that is not a fragment.
	 *
	 * @param instanceArea folder of the instance preferences, under target/
	 */
	public static synchronized Framework start(String instanceArea) throws BundleException {
		// Later calls skip setup and return the first framework, whatever instanceArea they pass.
		if (framework == null) {
			Map<String, String> config = new HashMap<String, String>();
			config.put("osgi.instance.area", new File(instanceArea).getAbsolutePath()); //$NON-NLS-1$
			config.put(Constants.FRAMEWORK_STORAGE, new File("target/osgi-storage").getAbsolutePath()); //$NON-NLS-1$
			// Clears the storage under target/osgi-storage the first time the framework
			// initializes.
			config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
			framework = Atomos.newAtomos().newFramework(config);
			framework.start();
			framework.adapt(FrameworkWiring.class).resolveBundles(null);
			for (Bundle bundle : framework.getBundleContext().getBundles()) {
				// Fragments cannot be started on their own. Bundles that failed to resolve stay
				// INSTALLED and are skipped as well.
				if (bundle.getState() == Bundle.RESOLVED && bundle.getHeaders().get(Constants.FRAGMENT_HOST) == null) {
					bundle.start();
				}
			}
		}
		return framework;
	}
}
