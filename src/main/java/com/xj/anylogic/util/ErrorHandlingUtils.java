package com.xj.anylogic.util;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;

public class ErrorHandlingUtils {

	private ErrorHandlingUtils() {}

	/**
	 * Writes an error status carrying the exception to the plug-in's log.
	 */
	public static void log(Plugin plugin, Throwable e) {
		// e must not be null. Its message, which may be null, becomes the status message.
		plugin.getLog().log(new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), e.getMessage(), e));
	}
}
