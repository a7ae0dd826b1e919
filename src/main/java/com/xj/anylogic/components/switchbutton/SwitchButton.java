package com.xj.anylogic.components.switchbutton;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.WidgetUtils;
import com.xj.anylogic.components.cbutton.ICButtonSelectionListener;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

/**
 * The class implements the component that is required to change the type of the
 * source code editor it is placed on: visual or textual. In an expanded form it
 * provides the ability to turn the code into a visual view. On the contrary, if
 * there is a collapsed appearance, the current view can be added to the
 * existing code.
 * 
 * The button has several states:
 * 
 * <ul>
 * <li>Initial (Default)</li>
 * <li>Over</li>
 * <li>Disabled</li>
 * </ul>
 * 
 * Such a button can be created from any {@link SwitchButtonName} values.
 * 
 */
@SuppressWarnings("nls")
public class SwitchButton extends Composite
	{
	private static final int POPUP_DELAY = 1000;
	private static final int MENU_DELAY = 1000;
	public static final int SIZE = 16;
	private static final String NO_EFFECT_SUFFIX = "NoEffect";
	private static final String OVER_SUFFIX = "Over";
	private static final String DISABLED_SUFFIX = "Disabled";

    protected static final ImageManager im = new ImageManager(
		ComponentsPlugin.getDefault().getBundle().getSymbolicName ());

    /**
     * Static and shared by all buttons, so each image is created once per name and suffix and
     * reused; none are disposed here.
     */
    private static ImageRegistry imageRegistry = new ImageRegistry();
	private int state;
	private boolean expanded;
	private int clickCount;
	private final SwitchButtonName primaryName;
	private final SwitchButtonName secondaryName;

	private TextViewer sourceViewer;
	private Control control;

    private Menu popupMenu;
    
    /**
     * Reschedules itself every MENU_DELAY ms while the cursor is still over the button, and closes
     * the menu once it moves elsewhere.
     */
    private Runnable menuCloser = new Runnable()
    {
        public void run()
        {
            Control ctrl = Display.getDefault().getCursorControl();
            // A null cursor control, e.g. the pointer outside every application window, counts as
            // still hovering and keeps the menu open.
            if (ctrl != SwitchButton.this && ctrl != null)
            {
                if (popupMenu != null)
                {
                    popupMenu.setVisible(false);
                    popupMenu.dispose();
                    popupMenu = null;
                }
            }
            else
            {
                Display.getDefault().timerExec(MENU_DELAY, menuCloser);
            }
        }
    };
    
	private final List<ICButtonSelectionListener> listeners = new ArrayList<ICButtonSelectionListener>();

	private MouseAdapter clickListener = new MouseAdapter()
		{
		public void mouseUp (MouseEvent e)
			{
			// 0x400 marks the pressed state
			state &= ~0x400;
			expanded = !expanded;
			// Bumping the counter invalidates any pending hover popup scheduled before this click.
			clickCount++;
			redraw ();
			notifyCButtonListeners ();
            if (popupMenu != null)
                {
                popupMenu.setVisible (false);
                popupMenu.dispose ();
                popupMenu = null;
                }
            // Passing null re-arms the hover popup after a click; mouseEnter does not read the
            // event.
            trackListener.mouseEnter (null);
			}

		public void mouseDown (MouseEvent e)
			{
			state |= 0x400;
			redraw ();
			forceFocus();
			}
		};

	private MouseTrackListener trackListener = new MouseTrackAdapter()
		{
		// Set by mouseExit while the cursor is still on this control, so the next enter event does
		// not schedule a second popup.
		private boolean suppressEnter = false;

        public void mouseEnter (MouseEvent e)
			{
			// Bit 1 marks the pointer over the button, which shows the Over image.
			state |= 1;
			redraw ();
			// No popup while text is selected in the linked viewer or control, so the hover does
			// not disturb the selection.
			if (hasActiveSelection())
			    {
			    return;
			    }
			
			if (suppressEnter)
    		    {
    		    suppressEnter = false;
    		    return;
    		    }
    		
			// Captured so the delayed popup opens only if no click happened while waiting.
			final int clickSnapshot = clickCount;
            Runnable openMenu = new Runnable()
                {
                public void run ()
                    {
                    if (clickSnapshot == clickCount && 
                    	Display.getDefault().getCursorControl() == SwitchButton.this)
                        {
                        // Reuses an open menu instead of stacking a second one.
                        if (	popupMenu != null && 
                        	!popupMenu.isDisposed ())
                            {
                            return;
                            }
                        popupMenu = new Menu(getParent ());
                        
                        MenuItem primaryMenuItem = null;
                        
                        if (expanded)
                        	{
                        	primaryMenuItem = new MenuItem (popupMenu, SWT.CASCADE);
	                            primaryMenuItem.setText (primaryName.getTranslation());
	                            primaryMenuItem.setImage (imageRegistry.get (primaryName.getPopupImageName()));
	
	                            MenuItem secondaryMenuItem = new MenuItem (popupMenu, SWT.CASCADE);
	                            secondaryMenuItem.setText (secondaryName.getTranslation());
	                            secondaryMenuItem.setImage (imageRegistry.get (secondaryName.getPopupImageName()));
	                            // Only the first item is actionable; the second just shows the
	                            // current mode.
	                            secondaryMenuItem.setEnabled(false);                     
                        	}
                        else
                        	{
                        	primaryMenuItem = new MenuItem (popupMenu, SWT.CASCADE);
                        		primaryMenuItem.setText (secondaryName.getTranslation());
	                            primaryMenuItem.setImage (imageRegistry.get (secondaryName.getPopupImageName()));
	
	                            MenuItem secondaryMenuItem = new MenuItem (popupMenu, SWT.CASCADE);
	                            secondaryMenuItem.setText (primaryName.getTranslation());
	                            secondaryMenuItem.setImage (imageRegistry.get (primaryName.getPopupImageName()));
	                            secondaryMenuItem.setEnabled(false);       
                        	}
                        
                        primaryMenuItem.addSelectionListener (new SelectionAdapter()
                            {
                            public void widgetSelected (SelectionEvent e)
                                {
                        	    // Choosing the menu item replays a full press and release, so it
                        	    // toggles and notifies listeners exactly like a click.
                        	    clickListener.mouseDown (null);
                        	    clickListener.mouseUp (null);
                                }
                            });
                        
                        // The menu is placed just below the button, shifted 5 pixels further down.
                        Point displayLoc = toDisplay (
                            new Point (getClientArea().x, getClientArea ().y + 5));
                        popupMenu.setLocation (
                            displayLoc.x, displayLoc.y + getBounds ().height);
                        popupMenu.setVisible (true);
                        }
                    }
                };
                Display.getDefault().timerExec (POPUP_DELAY, openMenu);
                
                // The close check starts with the same delay, so it first runs at about the time
                // the menu opens.
                scheduleMenuClose(POPUP_DELAY);
			}

		public void mouseExit (MouseEvent e)
			{
			state &= ~1;
			redraw ();
			if (hasActiveSelection())
			    {
			    return;
			    }
			if (Display.getDefault().getCursorControl() == SwitchButton.this)
    		    {
    		    suppressEnter = true;
    		    }
			}
		};

	private PaintListener paintListener = new PaintListener()
		{
		public void paintControl (PaintEvent e)
			{
			//Is button expanded?
			if (expanded)
				{
				//Is button enabled?
				if (getEnabled())
					{
					e.gc.drawImage (
						((state & 0x400) > 0) ? imageRegistry.get (secondaryName.getImageName () + DISABLED_SUFFIX)
								: (((state & 1) > 0) ? imageRegistry.get (secondaryName.getImageName () + OVER_SUFFIX)
									: imageRegistry.get (secondaryName.getImageName () + NO_EFFECT_SUFFIX)), 0, 0);
					}
				else
					{
					e.gc.drawImage (imageRegistry.get (secondaryName.getImageName () + DISABLED_SUFFIX), 0, 0);
					}
				}
			else
				{
				//Is button enabled?
				if (getEnabled())
					{
					e.gc.drawImage (
						((state & 0x400) > 0) ? imageRegistry.get (primaryName.getImageName () + DISABLED_SUFFIX)
								: (((state & 1) > 0) ? imageRegistry.get (primaryName.getImageName () + OVER_SUFFIX)
									: imageRegistry.get (primaryName.getImageName () + NO_EFFECT_SUFFIX)), 0, 0);
					}
				else
					{
					e.gc.drawImage (imageRegistry.get (primaryName.getImageName () + DISABLED_SUFFIX), 0, 0);
					}
				}
			}
		};

	/**
	 * Schedules the check that closes the pop-up menu once the cursor leaves the button.
	 */
	private void scheduleMenuClose (int delay)
		{
		Display.getDefault().timerExec (delay, menuCloser);
		}

	/**
	 * Class constructor
	 * 
	 * @param parent
	 *            Accepts the composite on which the button will be placed
	 * @param primaryName
	 *            The state of the button, at the first hit to which it will
	 *            switch
	 * @param secondaryName
	 *            The state of the button to which it will be switched upon
	 *            destination
	 */
	public SwitchButton (Composite parent, SwitchButtonName primaryName, SwitchButtonName secondaryName)
		{
		super (parent, SWT.NONE);

		this.primaryName = primaryName;
		this.secondaryName = secondaryName;
		// Create the button images for all states
		cacheImages (primaryName.getImageName (), secondaryName.getImageName ());
		
		// Register the pop-up menu icons
		registerImages (primaryName.getPopupImageName (), secondaryName.getPopupImageName ());
		
		// The addition of interaction events for a button
		addListeners ();

		}

	private void registerImages (String prim, String second)
	    {

        for (String s: new String []{prim, second} )

            {
            // Names already in the shared registry are skipped, so a second button with the same
            // names creates no new images.
            if (imageRegistry.get (s) == null)
                {
                ImageData id = im.getImageData (s);
                Image image = new Image (Display.getDefault(), id, id.getTransparencyMask ());
                imageRegistry.put (s, image);
                }
            }
       
	    }
	/**
	 * The method creates the button image for the given state
	 * 
	 * @param name
	 *            Button image name
	 * @param state
	 *            Button state suffix
	 * @return The image of the button in the given state
	 */
	private Image createImage (String name, String state)
		{
		Image source = null;
		// Only the Over state loads its own source image; NoEffect and Disabled both start from
		// the base image.
		if (state.equals (OVER_SUFFIX))
			{
			name += OVER_SUFFIX;
			}
		ImageDescriptor descriptor = im.findImage (name, ImageManager.ImageType.WIZARD);
		if (descriptor != null)
			{
			source = descriptor.createImage ();
			}
		
		// If the image is not found, source stays null and this line throws.
		int width = source.getBounds().width;
		int height = source.getBounds().height;
		Image img = new Image(getDisplay(), width, height);
		final GC gc = new GC(img);

		if (state.equals (DISABLED_SUFFIX))
			{
			gc.setBackground(getDisplay().getSystemColor (SWT.COLOR_WIDGET_LIGHT_SHADOW));
			// The Disabled state is the base image over a light rounded background, with corner
			// arcs of 3 pixels.
			gc.fillRoundRectangle (0, 0, width - 1, height - 1, 3, 3);
			}

		gc.drawImage (source, 0, 0);
		gc.dispose();
		// The source image is only needed for drawing and is released here; the returned image is
		// owned by the registry.
		source.dispose();
		return img;
		}

	/**
	 * The method initializes all the necessary postfix versions of the button
	 * status.<br>
	 * <ul>
	 * <li>NoEffect</li>
	 * <li>Over</li>
	 * <li>Disabled</li>
	 * </ul>
	 * 
	 * @param primary
	 *            The mark of the button at the initial state
	 * @param second
	 *            The mark of the button, upon destination
	 */
	private void cacheImages (String primary, String second)
		{
		for (String s : new String [] {primary, second})
			{
			for (String suffix : new String [] {NO_EFFECT_SUFFIX, OVER_SUFFIX, DISABLED_SUFFIX})
				{
				// Keys are the image name plus suffix, e.g. "SwitchToCode" + "Over" gives
				// "SwitchToCodeOver".
				String key = s + suffix;
				if (imageRegistry.get (key) == null)
					{
					imageRegistry.put (key, createImage (s, suffix));
					}
				}
			}
		redraw ();
		}

	/**
	 * Adding listeners for the expected actions: hovering, clicking, etc.
	 */
	private void addListeners ()
		{
		addMouseListener (clickListener);
		addMouseTrackListener (trackListener);
		addPaintListener (paintListener);
		}

	public Point computeSize (int wHint, int hHint, boolean changed)
		{
		// Getting the actual dimensions of the components.
		Image img = imageRegistry.get (primaryName.getImageName () + DISABLED_SUFFIX);
		if (WidgetUtils.okToUse (img))
			{
			return new Point (img.getBounds ().width, img.getBounds ().height);
			}

		return super.computeSize (wHint, hHint, changed);
		}

	/**
	 * Adding button listeners.
	 * 
	 * @param listener
	 *            Processable event pattern.
	 */
	public void addCButtonSelectionListener (ICButtonSelectionListener listener)
		{
		listeners.add (listener);
		}

	/**
	 * Removing listeners to the button.
	 * 
	 * @param listener
	 *            Processable event pattern.
	 */
	public void removeCButtonSelectionListener (ICButtonSelectionListener listener)
		{
		listeners.remove (listener);
		}

	/**
	 * Notifies all registered listeners that the button was selected.
	 */
	private void notifyCButtonListeners ()
		{
		// Listeners run in registration order, after the toggle and redraw, so they already see
		// the new expanded state.
		for (ICButtonSelectionListener listener : listeners)
			{
			listener.cButtonSelected ();
			}
		}

	public void setEnabled (boolean enabled)
		{
		super.setEnabled (enabled);
		// Clear the pressed state.
		state &= ~0x400;
		redraw ();
		}

	public void setExpand (boolean expand)
		{
		// Only the flag is set; no redraw is done here and listeners are not notified.
		expanded = expand;
		}

	public void setAnylogicSrcViewer (TextViewer viewer)
		{
		this.sourceViewer = viewer;
		}

	public void setControl (Control control)
		{
		this.control = control;
		}
	
	private boolean hasActiveSelection()
	    {
	    if (sourceViewer != null)
            {
            ISelection sel = sourceViewer.getSelection ();
            if (sel instanceof TextSelection && ((TextSelection)sel).getLength () > 0)
                {
                return true;
                }
            }
        if (control instanceof Text)
            {
            if (((Text)control).getSelectionCount () > 0)
                {
                return true;
                }
            }
        else if (control instanceof CCombo)
            {
            Point selection = ((CCombo)control).getSelection ();
            // A CCombo selection is a start/end pair, so unequal ends mean some text is selected.
            if (selection.x != selection.y)
                {
                return true;
                }
            }
	    return false;
	    }
	}
