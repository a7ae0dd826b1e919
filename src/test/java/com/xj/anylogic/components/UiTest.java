package com.xj.anylogic.components;

import com.xj.anylogic.example.HostBootstrap;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the host once, then gives each test a shell of its own on the UI thread.
 */
public abstract class UiTest {

	protected static Display display;
	protected Shell shell;

	@BeforeAll
	static void startHost() throws Exception {
		HostBootstrap.start("target/test-instance");
		display = Display.getDefault();
	}

	@BeforeEach
	void openShell() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setSize(500, 400);
		shell.open();
	}

	@AfterEach
	void disposeShells() {
		for (Shell s : display.getShells()) {
			s.dispose();
		}
		flush();
	}

	protected static void flush() {
		while (display.readAndDispatch()) {
			// dispatch all pending events
		}
	}
}
