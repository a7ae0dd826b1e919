package com.xj.anylogic.components;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.example.HostBootstrap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts the host once, then gives each test a shell of its own on the UI thread.
 */
public abstract class UiTest {

	/**
	 * Static because the host and its display start once and every test shares them.
	 */
	protected static Display display;
	/** The shell that last really got the focus; Display.getActiveShell() runs ahead of it. */
	protected static Shell activated;
	protected Shell shell;

	@BeforeAll
	static void startHost() throws Exception {
		HostBootstrap.start("target/test-instance");
		display = Display.getDefault();
		// This filter sees every Activate event on the display and records the shell it went to.
		display.addFilter(SWT.Activate, e -> {
			if (e.widget instanceof Shell) {
				activated = (Shell) e.widget;
			}
		});
	}

	@BeforeEach
	void openShell() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		shell.setBounds(100, 100, 500, 400);
		shell.open();
		// Waits for real activation so every test starts with its own shell holding the focus.
		waitFor(() -> activated == shell);
	}

	/**
	 * Gives the window the focus, as a user's click does; here no window manager gives it back
	 * when a popup that had it hides.
	 */
	protected static void activate(Shell window) {
		if (activated != window) {
			window.setActive();
			waitFor(() -> activated == window);
		}
	}

	@AfterEach
	void disposeShells() {
		// Disposes every shell, including popups and dialogs a test left open. The flush then
		// dispatches pending events so none reach the next test.
		for (Shell s : display.getShells()) {
			s.dispose();
		}
		flush();
	}

	/**
	 * A click as a user makes it, with the events that follow dispatched; with no popup open it
	 * lands on the main window, which gets the focus first.
	 */
	protected void click(boolean popupOpen, Control control, int type) {
		if (!popupOpen) {
			activate(shell);
		}
		send(control, type);
		flush();
	}

	protected static void flush() {
		// readAndDispatch returns false once the queue is empty.
		while (display.readAndDispatch()) {
			// dispatch all pending events
		}
	}

	/** Runs the event loop until the condition holds; fails after ten seconds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				// The 20 ms timer wakes sleep even when no event arrives, so the condition and the
				// deadline are checked again.
				display.timerExec(20, () -> {});
				display.sleep();
			}
		}
		assertTrue(condition.getAsBoolean(), "condition not reached");
	}

	/** Sends an event of that type with the given position to the widget. */
	protected static void send(Widget widget, int type, int x, int y) {
		Event event = new Event();
		event.x = x;
		event.y = y;
		// Button 1 makes mouse listeners see a left click. The two-argument send places it at 1,1.
		event.button = 1;
		// notifyListeners calls the widget's listeners directly, with no OS event, focus change or
		// activation.
		widget.notifyListeners(type, event);
	}

	protected static void send(Widget widget, int type) {
		send(widget, type, 1, 1);
	}

	protected static void key(Widget widget, int type, int keyCode, char character, int stateMask) {
		Event event = new Event();
		event.keyCode = keyCode;
		event.character = character;
		event.stateMask = stateMask;
		// doit starts true so a test can see whether a listener cleared it.
		event.doit = true;
		widget.notifyListeners(type, event);
	}

	/** Moves the pointer there, as a mouse does. */
	protected static void pointerTo(int x, int y) {
		Event move = new Event();
		move.type = SWT.MouseMove;
		move.x = x;
		move.y = y;
		// display.post goes through the OS input queue, unlike send and key.
		display.post(move);
		flush();
	}

	/** Presses and releases a key, as a keyboard does: it goes to the focus control. */
	protected static void press(int keyCode, char character) {
		for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
			Event event = new Event();
			event.type = type;
			event.keyCode = keyCode;
			event.character = character;
			display.post(event);
		}
		flush();
	}

	/** The control as painted now, its paint listeners included. */
	protected static ImageData snapshot(Control control) {
		// Flushing first lets pending layouts and paints finish before the control is printed.
		flush();
		Point size = control.getSize();
		Image image = new Image(display, size.x, size.y);
		GC gc = new GC(image);
		control.print(gc);
		gc.dispose();
		// The pixel data is taken before the image is disposed.
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	protected static RGB pixel(ImageData data, int x, int y) {
		// Going through the palette gives an RGB whether the palette is direct or indexed.
		return data.palette.getRGB(data.getPixel(x, y));
	}

	/** Every descendant of that type, depth first. */
	protected static <T> List<T> findAll(Composite parent, Class<T> type) {
		// The parent itself is not included. Each match comes before its own descendants.
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(findAll((Composite) child, type));
			}
		}
		return found;
	}
}
