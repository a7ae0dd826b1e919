package com.xj.anylogic.components;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a demo's main in a JVM of its own (SWT allows one display per process), prints what its
 * window shows once it is open, then closes the window so that main returns.
 */
public final class DemoRunner {

	/**
	 * args[0] names the demo class. Its main runs on this thread, which therefore becomes the UI
	 * thread.
	 */
	public static void main(String[] args) throws Exception {
		Thread ui = Thread.currentThread();
		Thread closer = new Thread(() -> {
			Display found;
			// The demo creates the display on this thread, so the closer waits for that display to
			// exist.
			while ((found = Display.findDisplay(ui)) == null) {
				Thread.onSpinWait();
			}
			Display display = found;
			Runnable close = new Runnable() {
				public void run() {
					Shell[] shells = display.getShells();
					// Retries every 50 ms until the first shell is visible, so describe sees the
					// opened window.
					if (shells.length == 0 || !shells[0].isVisible()) {
						display.timerExec(50, this);
						return;
					}
					for (Shell shell : shells) {
						describe(shell);
						// Disposing every shell ends the demo's event loop so that its main
						// returns.
						shell.dispose();
					}
				}
			};
			// the display takes a moment after it registers before it accepts runnables
			while (true) {
				try {
					display.asyncExec(close);
					return;
				} catch (RuntimeException notReady) {
					Thread.onSpinWait();
				}
			}
		});
		// As a daemon, the closer cannot keep the JVM alive once main has returned.
		closer.setDaemon(true);
		closer.start();
		// The cast to Object passes the empty array as the single String[] argument instead of
		// spreading it as varargs.
		Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
	}

	/**
	 * Prints labels with their background RGB and combos with their items, and descends into other
	 * composites.
	 */
	private static void describe(Composite composite) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Label) {
				System.out.println("label " + ((Label) child).getText() + " " + child.getBackground().getRGB());
			} else if (child instanceof Combo) {
				System.out.println("combo " + String.join(",", ((Combo) child).getItems()));
			} else if (child instanceof Composite) {
				describe((Composite) child);
			}
		}
	}

	/** Runs the demo class and returns what it printed; it must end by itself, with exit code 0. */
	public static String run(Class<?> demo) throws IOException, InterruptedException {
		File out = File.createTempFile("demo", ".txt");
		out.deleteOnExit();
		// Output goes to a file, so nothing has to drain a pipe while waitFor blocks.
		Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), DemoRunner.class.getName(), demo.getName())
				.redirectErrorStream(true).redirectOutput(out).start();
		boolean ended = process.waitFor(2, TimeUnit.MINUTES);
		// Read before any forced kill, so the failure message holds whatever the demo printed.
		String printed = Files.readString(out.toPath());
		if (!ended) {
			process.destroyForcibly();
		}
		// exitValue is read only after the process has ended; on a live process it would throw.
		if (!ended || process.exitValue() != 0) {
			throw new AssertionError("demo failed:\n" + printed);
		}
		return printed;
	}
}
