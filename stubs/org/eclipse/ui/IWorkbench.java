/*
 * Stand-in for the host IDE's workbench (org.eclipse.ui.workbench): only the active window.
 */
package org.eclipse.ui;

public interface IWorkbench {

	IWorkbenchWindow getActiveWorkbenchWindow();
}
