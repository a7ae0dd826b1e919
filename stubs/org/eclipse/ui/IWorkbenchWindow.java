/*
 * Stand-in for the host IDE's workbench window (org.eclipse.ui.workbench): only its shell.
 */
package org.eclipse.ui;

import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchWindow {

	Shell getShell();
}
