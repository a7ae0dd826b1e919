/*
 * Stand-in for the host IDE's workbench (org.eclipse.ui.workbench), which needs the whole running
 * IDE. It offers only PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().
 */
package org.eclipse.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class PlatformUI {

	/**
	 * Never fails, unlike Eclipse's, which throws without a running workbench.
	 */
	private static final IWorkbench WORKBENCH = () -> () -> mainShell();

	private PlatformUI() {}

	public static IWorkbench getWorkbench() {
		return WORKBENCH;
	}

	/**
	 * The application's main window: the current display's first top-level shell that is not an
	 * SWT.ON_TOP popup.
	 */
	private static Shell mainShell() {
		for (Shell shell : Display.getCurrent().getShells()) {
			if ((shell.getStyle() & SWT.ON_TOP) == 0) {
				return shell;
			}
		}
		return null;
	}
}
