/*
 * Builds one window holding one of each component, a caption on the left and a cell for the
 * control on the right, and prints what each listener reports to standard output. The plug-in is
 * brought up through HostBootstrap after the Display exists and before the first component is
 * built. The shell then runs the SWT event loop until it is closed. After the loop the plug-in's
 * instance preferences are flushed, and only then is the display disposed. The table works on a
 * list of two-element double arrays, one per row, with X at index 0 and Y at index 1.
 */
package com.xj.anylogic.example;

import com.xj.anylogic.components.ColorUtils;
import com.xj.anylogic.components.ComponentsPlugin;
import com.xj.anylogic.components.Switch;
import com.xj.anylogic.components.cbutton.CButton;
import com.xj.anylogic.components.cbutton.CButtonTypeEnum;
import com.xj.anylogic.components.cbutton.WizardButton;
import com.xj.anylogic.components.combo.ALCombo;
import com.xj.anylogic.components.filteredcombo.FilteredCombo;
import com.xj.anylogic.components.switchbutton.SwitchButton;
import com.xj.anylogic.components.switchbutton.SwitchButtonName;
import com.xj.anylogic.components.swtcolorpicker.SWTColorPickerCombo;
import com.xj.anylogic.components.swtlinetuner.SWTLineTuner;
import com.xj.anylogic.components.table.EditAction;
import com.xj.anylogic.components.table.TableColumnDescriptor;
import com.xj.anylogic.components.table.TableToolbarDecorator;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.expression.PointStyleEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;
import com.xj.anylogic.ui.TooltipStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Starts the plug-in as the host does and shows one of each control in the main window, printing
 * every change a listener reports on standard output.
 */
@SuppressWarnings("nls")
public class ComponentsExample {

	public static void main(String[] args) throws Exception {
		Display display = new Display();
		// The instance area given here is the folder under target/ where the preferences flushed
		// after the loop are stored; a second call in the same JVM returns the framework already
		// running.
		HostBootstrap.start("target/example-instance");
		Shell shell = new Shell(display);
		shell.setText("Components");
		// Two columns because every row call adds a caption label and then a cell, so each call
		// fills exactly one grid row.
		shell.setLayout(new GridLayout(2, false));

		SWTColorPickerCombo colorCombo = new SWTColorPickerCombo(row(shell, "Colour"), SWT.BORDER, TooltipStrings.NO_FILL, true, true);
		// A material choice is printed first and ends the branch; a colour is printed only when
		// the event is not flagged as coming from the advanced picker, and a null colour prints as
		// "no fill".
		colorCombo.addSWTColorPickerListener(e -> {
			if (e.material != null) {
				System.out.println("material: " + e.material);
			} else if (!e.advancedPickerSelectedEvent) {
				System.out.println("colour: " + (e.colorData.color == null ? "no fill" : ColorUtils.getColorString(e.colorData.color)));
			}
		});

		// Dash styles and point markers share one drop-down: the three EnumLineStyle texts come
		// first, then the four PointStyleEnum texts, seven items from "Solid" to "Triangle".
		SWTLineTuner styles = new SWTLineTuner(row(shell, "Line style"), SWT.DROP_DOWN | SWT.BORDER);
		for (EnumLineStyle style : EnumLineStyle.values()) {
			styles.add(style.getText());
		}
		for (PointStyleEnum style : PointStyleEnum.values()) {
			styles.add(style.getText());
		}
		styles.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> System.out.println("style: " + styles.getText())));
		SWTLineTuner widths = new SWTLineTuner(row(shell, "Line width"), SWT.BORDER);
		// Items are plain strings, fractional ones such as "3.5" included; unlike the style tuner
		// this one is built without SWT.DROP_DOWN.
		for (String width : new String[] {"0", "1", "2", "3.5"}) {
			widths.add(width);
		}
		widths.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> System.out.println("width: " + widths.getText())));

		Switch onOff = new Switch(row(shell, "Switch"), SWT.NONE, new String[] {"Off", "On"});
		// This listener receives no event, so it reads getSelection to print the new state.
		onOff.addSelectionListener(() -> System.out.println("switch: " + (onOff.getSelection() ? "on" : "off")));
		new CButton(row(shell, "Button"), CButtonTypeEnum.add, "Add").addCButtonSelectionListener(() -> System.out.println("button: add"));
		SwitchButton switchButton = new SwitchButton(row(shell, "Switch button"), SwitchButtonName.CONTROL_SWITCHER_UI_STATIC, SwitchButtonName.CONTROL_SWITCHER_CODE_STATIC);
		switchButton.addCButtonSelectionListener(() -> System.out.println("switch button: toggled"));
		// ButtonsTest shows the third text split at its line breaks: the first line is a plain
		// heading and each later line gets a marker image.
		new WizardButton(row(shell, "Wizard button"), "Population", "Creates a population of agents", "Use it for:\nOne agent type\nSeveral agent types", "population")
				.addCButtonSelectionListener(() -> System.out.println("wizard button: selected"));

		FilteredCombo filtered = new FilteredCombo(row(shell, "Filtered combo"), SWT.NONE);
		filtered.setItems(new String[] {"Agent", "Resource", "Service", "Source", "Sink"});
		filtered.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> System.out.println("filtered combo: " + filtered.getText())));
		ALCombo combo = new ALCombo(row(shell, "Combo"), SWT.BORDER);
		combo.setItems(new String[] {"Continuous", "Discrete"});
		combo.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> System.out.println("combo: " + combo.getText())));

		// Both converters copy into a new ArrayList, so the model list and the table's list are
		// separate objects; rows added through the toolbar start as {0.0, 0.0}.
		TableToolbarDecorator<double[], double[]> table = TableToolbarDecorator.create();
		table.addColumnDescriptor(numberColumn("X", 0))
				.addColumnDescriptor(numberColumn("Y", 1))
				.setModelToTableInputConverter(source -> new ArrayList<double[]>(source))
				.setTableToModelInputConverter(source -> new ArrayList<double[]>(source))
				.setElementCreator(index -> new double[2])
				.setAddAction((index, row) -> System.out.println("table: added row " + index + " " + Arrays.toString(row)))
				.setRemoveButtonAction(rows -> System.out.println("table: removed rows " + Arrays.toString(rows)))
				.setPasteAction(() -> System.out.println("table: pasted, " + table.getModelInput().size() + " rows"));
		Composite tableCell = row(shell, "Table");
		// Replaces the GridData that row set, so this row and the table in it take the height left
		// over by the fixed-height rows above.
		tableCell.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.buildComposite(tableCell).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// List.of gives an unmodifiable list, so it is wrapped in an ArrayList; the table starts
		// with the rows (0, 1) and (1, 2.5).
		table.setInput(new ArrayList<double[]>(List.of(new double[] {0, 1}, new double[] {1, 2.5})));

		shell.setSize(560, 820);
		shell.open();
		// Runs until the shell is disposed by closing it; sleep waits for the next event when none
		// is queued.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// The host saves the instance preferences at shutdown, the recent colours among them.
		InstanceScope.INSTANCE.getNode(ComponentsPlugin.PLUGIN_ID).flush();
		display.dispose();
		System.exit(0);
	}

	/**
	 * Returns the cell as the control's parent; the cell's own one-column GridLayout lays out that
	 * control, and the cell fills the width but stays centred in height.
	 */
	private static Composite row(Shell shell, String label) {
		new Label(shell, SWT.NONE).setText(label);
		Composite cell = new Composite(shell, SWT.NONE);
		cell.setLayout(new GridLayout());
		cell.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return cell;
	}

	/**
	 * The label comes from String.valueOf, so 2.5 shows as "2.5", and typed text is parsed with
	 * Double.valueOf, so "abc" throws NumberFormatException.
	 */
	private static TableColumnDescriptor<double[], Double> numberColumn(String name, int index) {
		return new TableColumnDescriptor<double[], Double>().setName(name).setEditable(true)
				.setLabelProvider(row -> String.valueOf(row[index]))
				.setStringToValueConverter(Double::valueOf)
				.setEditAction(new EditAction<double[], Double>() {
					public void editElement(double[] row, Double value) {
						row[index] = value;
					}

					// Stores the value as editElement does and also prints the column name, for
					// example "table: Y = 2.5".
					public void edit(double[] row, Double value) {
						row[index] = value;
						System.out.println("table: " + name + " = " + value);
					}
				});
	}
}
