/*
 * Makes an SWT CCombo re-run its layout update after every change to the item list and after new
 * layout data is set. With no items, the combo gets a fixed FormData width of 130 and, on Windows,
 * a visible item count of 0. Once it has items, the width goes back to SWT.DEFAULT and, on
 * Windows, the visible item count is set from the item count.
 */
package com.xj.anylogic.components.combo;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;

/**
 * Customized CCombo (custom combo)
 * 
 */
@SuppressWarnings("nls")
public class ALCombo extends CCombo
	{
    /**
     * Creates a new combo box.
     * 
     * @param parent
     *            Widget representing parent of the combo.
     * @param style
     *            Combo style.
     */
    public ALCombo (Composite parent, int style)
        {
        super (parent, style);
        }
    
    @Override
    public void add (String item)
        {
        super.add (item);
        updateLayoutForItems ();
        }
    
    @Override
    public void add (String item, int index)
        {
        super.add (item, index);
        updateLayoutForItems ();
        }
    
    @Override
    public void remove (int index)
        {
        super.remove (index);
        updateLayoutForItems ();
        }
    
    @Override
    public void remove (int start, int end)
        {
        super.remove (start, end);
        updateLayoutForItems ();
        }
    
    @Override
    public void remove (String string)
        {
        super.remove (string);
        updateLayoutForItems ();
        }
    
    @Override
    public void removeAll ()
        {
        super.removeAll ();
        updateLayoutForItems ();
        }
    
    @Override
    public void setItems (String[] items)
        {
        super.setItems (items);
        updateLayoutForItems ();
        }
    
    @Override
    public void setLayoutData (Object layoutData)
        {
        super.setLayoutData (layoutData);
        // The update runs after the new layout data is stored, so a FormData passed in has its
        // width overwritten at once: 130 with no items, SWT.DEFAULT otherwise.
        updateLayoutForItems ();
        }
    
    @Override
    protected void checkSubclass ()
        {
        // prevent Widget.checkSubclass error
        }
    
    // =========================================================================
    
    private void updateLayoutForItems ()
        {
        // Each list-changing override calls this after the superclass change, so getItemCount
        // already reflects the new list.
        if (getItemCount () == 0)
            {
            if (Platform.OS_WIN32.equals (Platform.getOS ()))
                {
                // Only on Windows, as reported by Platform.getOS, is the visible item count
                // changed.
                setVisibleItemCount (0);
                }
            Object layoutData = getLayoutData ();
            if (layoutData instanceof FormData)
                {
                ((FormData)layoutData).width = 130;
                }
            }
        else
            {
            if (Platform.OS_WIN32.equals (Platform.getOS ()))
                {
                // Example: with 5 items the drop-down is set to show 4, and with 1 item it is set
                // to 0.
                setVisibleItemCount (getItemCount () - 1);
                }
            Object layoutData = getLayoutData ();
            // SWT.DEFAULT lets the layout use the combo's preferred width; layout data of any
            // other type is left untouched.
            if (layoutData instanceof FormData)
                {
                ((FormData)layoutData).width = SWT.DEFAULT;
                }
            }
        }
	}
