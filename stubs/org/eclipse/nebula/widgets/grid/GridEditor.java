/*
 * Stand-in for Nebula Grid's cell editor, which no reachable registry serves. It keeps only what
 * WidgetUtils.disposeEditor(GridEditor) uses; SWT's ControlEditor does the work (getEditor()).
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.widgets.Composite;

public class GridEditor extends ControlEditor {

	/**
	 * Takes any Composite here, unlike Nebula's, which takes a Grid.
	 */
	public GridEditor(Composite grid) {
		super(grid);
	}
}
