/*
 * Exercises WidgetUtils' static helpers on controls built in the test shell. These cover measuring
 * label and string widths, writing sizes into three layout data classes, and collapsing a control
 * by saving and zeroing its FormData, then restoring it. They also cover forwarding mouse-wheel
 * events to a ScrolledComposite, setting decorations, and enabling and disposing subtrees and cell
 * editors. The last test checks that SectionPropertyConstants' widths equal measurements of their
 * label texts. The collapse tests read FormData through formValues as one list: width, height,
 * then the top, bottom, left and right offsets.
 */
package com.xj.anylogic.components;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.xj.anylogic.objectmodel.elements.UILabelsProvider;
import com.xj.anylogic.objectmodel.elements.experiment.AlgebraicEquationsNumericalMethodEnum;
import com.xj.anylogic.properties.sections.SectionPropertyConstants;
import com.xj.anylogic.ui.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.nebula.widgets.grid.GridEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * Measuring, collapsing, wheel forwarding, decorations and section constants.
 */
class WidgetUtilsTest extends UiTest {

	@Test
	void labelWidthsWithDialogOrGivenFont() {
		// With three different lengths the minimum and maximum fall on indexes 0 and 1, and the
		// middle width, that of abc, is reused to check the single-label methods.
		String[] labels = {"ab", "a much longer label", "abc"};
		int[] widths = WidgetUtils.getLabelsWidths(labels);
		assertTrue(widths[0] < widths[2] && widths[2] < widths[1]);
		assertEquals(widths[1], WidgetUtils.getMaxLabelWidth(labels));
		assertEquals(1, WidgetUtils.getMaxWidthLabelIndex(labels));
		assertEquals(widths[0], WidgetUtils.getMinLabelWidth(labels));
		assertEquals(0, WidgetUtils.getMinWidthLabelIndex(labels));
		assertEquals(widths[2], WidgetUtils.getLabelWidth("abc"));
		assertEquals(widths[2], WidgetUtils.getLabelExtent("abc").x);
		// A 30-point bold font must widen the same text, and the maximum taken with a given font
		// must be measured in that font.
		Font big = new Font(display, "Sans", 30, SWT.BOLD);
		try {
			assertTrue(WidgetUtils.getLabelWidth("abc", big) > widths[2]);
			assertEquals(WidgetUtils.getLabelWidth(labels[1], big), WidgetUtils.getMaxLabelWidth(labels, big));
		} finally {
			big.dispose();
		}
	}

	@Test
	void stringWidthsAreCappedOrFloored() {
		// The expected values are computed separately with the dialog font: getStringWidth caps
		// the text width at fifteen widths of A, getColumnStringWidth floors it there, and both
		// add 20.
		GC gc = new GC(display);
		gc.setFont(org.eclipse.jface.resource.JFaceResources.getDialogFont());
		int fifteen = gc.textExtent("A").x * 15;
		String longText = "a text that is surely wider than fifteen capital letters";
		int longWidth = gc.textExtent(longText).x;
		int shortWidth = gc.textExtent("ab").x;
		gc.dispose();
		assertEquals(shortWidth + 20, WidgetUtils.getStringWidth("ab"));
		assertEquals(fifteen + 20, WidgetUtils.getStringWidth(longText));
		assertEquals(fifteen + 20, WidgetUtils.getColumnStringWidth("ab"));
		assertEquals(longWidth + 20, WidgetUtils.getColumnStringWidth(longText));
	}

	@Test
	void controlSizesFromPreferredSizesAndLayoutData() {
		// Each button carries a different layout data class, so one call must write
		// FormData.width, RowData.width and GridData.widthHint alike.
		shell.setLayout(new FormLayout());
		Button form = button("OK", new FormData());
		Button row = button("A much longer button", new RowData());
		Button grid = button("x", new GridData());
		List<Control> controls = Arrays.asList(form, row, grid);
		int widest = row.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		WidgetUtils.setControlsWidthToMax(form, row, grid);
		assertEquals(widest + WidgetUtils.ADDITIONAL_WIDTH_OF_LABELS, ((FormData) form.getLayoutData()).width);
		assertEquals(widest + WidgetUtils.ADDITIONAL_WIDTH_OF_LABELS, ((RowData) row.getLayoutData()).width);
		assertEquals(widest + WidgetUtils.ADDITIONAL_WIDTH_OF_LABELS, ((GridData) grid.getLayoutData()).widthHint);
		// updateControlsWidthToMax reads widths back from the layout data rather than from
		// preferred sizes, so the 300 set on one button spreads to the others.
		WidgetUtils.setWidth(grid, 300);
		WidgetUtils.updateControlsWidthToMax(controls);
		assertEquals(300, ((FormData) form.getLayoutData()).width);
		assertEquals(300, WidgetUtils.getMaxWidthFromLayoutData(controls));
		// Heights go to the matching fields: RowData.height here, and GridData.heightHint after
		// setControlsHeightToMax.
		WidgetUtils.setControlsHeight(7, controls);
		assertEquals(7, ((RowData) row.getLayoutData()).height);
		WidgetUtils.setControlsHeightToMax(controls);
		assertEquals(WidgetUtils.getMaxHeight(controls, SWT.DEFAULT), ((GridData) grid.getLayoutData()).heightHint);

		Text tall = new Text(shell, SWT.MULTI);
		tall.setText("1\n2\n3");
		tall.setLayoutData(new FormData());
		// The button's top is attached to the three-line text with SWT.CENTER alignment, while the
		// text itself gets no top attachment.
		WidgetUtils.centerControlsHorizontaly(Arrays.asList(form, tall));
		FormAttachment top = ((FormData) form.getLayoutData()).top;
		assertSame(tall, top.control);
		assertEquals(SWT.CENTER, top.alignment);
		assertEquals(null, ((FormData) tall.getLayoutData()).top);
	}

	private Button button(String text, Object layoutData) {
		Button button = new Button(shell, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(layoutData);
		return button;
	}

	@Test
	void tableAndScrollBarHeights() {
		// An empty table measures 3 and five rows measure 4 item heights plus 3; once 100 more
		// rows are added, the height stops at MAX_TABLE_HEIGHT.
		Table table = new Table(shell, SWT.H_SCROLL | SWT.V_SCROLL);
		assertEquals(3, WidgetUtils.getTableHeight(table));
		for (int i = 0; i < 5; i++) {
			new TableItem(table, SWT.NONE).setText("row " + i);
		}
		assertEquals(4 * table.getItemHeight() + 3, WidgetUtils.getTableHeight(table));
		for (int i = 0; i < 100; i++) {
			new TableItem(table, SWT.NONE);
		}
		assertEquals(WidgetUtils.MAX_TABLE_HEIGHT, WidgetUtils.getTableHeight(table));
		// The scroll bar's height must be measurable while the bar is hidden, and measuring it
		// must not show the bar.
		table.getHorizontalBar().setVisible(false);
		assertTrue(WidgetUtils.getScrollBarHeight(table.getHorizontalBar()) > 0);
		assertFalse(table.getHorizontalBar().getVisible());
	}

	/** A label laid out by that FormData in a FormLayout. */
	private Label collapsible(FormData data) {
		// Each label gets a composite of its own with a FormLayout, so its FormData is what
		// actually lays it out.
		Composite parent = new Composite(shell, SWT.NONE);
		parent.setLayout(new FormLayout());
		Label label = new Label(parent, SWT.NONE);
		label.setLayoutData(data);
		return label;
	}

	@Test
	void collapseSavesAndZeroesFormDataAndShowRestoresIt() {
		// Non-zero values in all six slots show that hiding zeros each one and showing brings back
		// the same numbers, signs included.
		FormData data = new FormData(40, 30);
		data.top = new FormAttachment(0, 7);
		data.bottom = new FormAttachment(100, -3);
		data.left = new FormAttachment(0, 5);
		data.right = new FormAttachment(100, -9);
		Label label = collapsible(data);

		WidgetUtils.setControlsVisibility(false, label);
		assertFalse(label.getVisible());
		assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), formValues(data));
		WidgetUtils.setControlsVisibility(true, label);
		assertTrue(label.getVisible());
		assertEquals(Arrays.asList(40, 30, 7, -3, 5, -9), formValues(data));
	}

	@Test
	void collapseThenRestoreTwiceInEachDirection() {
		FormData data = new FormData(40, 30);
		data.top = new FormAttachment(0, 7);
		data.left = new FormAttachment(0, 5);
		Label label = collapsible(data);
		// Two rounds check that restoring leaves nothing behind that would spoil the next
		// collapse. Horizontal hiding zeros height, top and bottom but keeps width and left;
		// vertical hiding zeros width, left and right but keeps height and top.
		for (int i = 0; i < 2; i++) {
			WidgetUtils.setControlsVisibilityHorizontally(false, label);
			// hiding a hidden control keeps what was saved
			WidgetUtils.setControlVisibilityHorizontally(false, label);
			assertEquals(Arrays.asList(40, 0, 0, 0, 5, 0), formValues(data));
			WidgetUtils.setControlsVisibilityHorizontally(true, label);
			assertEquals(Arrays.asList(40, 30, 7, 0, 5, 0), formValues(data));

			WidgetUtils.setControlsVisibilityVertically(false, label);
			assertEquals(Arrays.asList(0, 30, 7, 0, 0, 0), formValues(data));
			WidgetUtils.setControlsVisibilityVertically(true, label);
			assertEquals(Arrays.asList(40, 30, 7, 0, 5, 0), formValues(data));
		}
	}

	@Test
	void collapseUnderAHiddenParentSavesAndHidesAsUnderAShownOne() {
		FormData data = new FormData(40, 30);
		data.left = new FormAttachment(0, 5);
		Label label = collapsible(data);
		Composite parent = label.getParent();
		// The label is collapsed while its parent is hidden; once the parent shows again, the
		// label must stay hidden and zeroed, and restoring must place it at left offset 5 with its
		// saved 40 by 30 size.
		parent.setVisible(false);
		WidgetUtils.setControlVisibilityVertically(false, label);
		parent.setVisible(true);
		shell.layout(true, true);
		assertFalse(label.isVisible());
		assertEquals(Arrays.asList(0, 30, 0, 0, 0, 0), formValues(data));
		WidgetUtils.setControlVisibilityVertically(true, label);
		parent.layout();
		assertEquals(new Rectangle(5, 0, 40, 30), label.getBounds());
	}

	private static List<Integer> formValues(FormData data) {
		return Arrays.asList(data.width, data.height, offset(data.top), offset(data.bottom), offset(data.left), offset(data.right));
	}

	/**
	 * A missing attachment reads as offset 0, so an unset side compares equal to a zeroed one.
	 */
	private static int offset(FormAttachment attachment) {
		return attachment == null ? 0 : attachment.offset;
	}

	@Test
	void mouseWheelScrollsTheOuterAreaOnlyInsideIt() {
		// A null layout keeps the fixed bounds: a 200 by 100 viewport over content 1000 pixels
		// tall, scrolling 5 pixels per increment, with a label taller than the content inside it.
		shell.setLayout(null);
		ScrolledComposite scrolled = new ScrolledComposite(shell, SWT.V_SCROLL);
		scrolled.setBounds(0, 0, 200, 100);
		Composite content = new Composite(scrolled, SWT.NONE);
		content.setSize(180, 1000);
		scrolled.setContent(content);
		scrolled.getVerticalBar().setIncrement(5);
		Label inner = new Label(content, SWT.NONE);
		inner.setBounds(0, 0, 180, 2000);
		WidgetUtils.transmitMouseWheelToScroll(inner, scrolled);
		flush();

		org.eclipse.swt.widgets.Event wheel = new org.eclipse.swt.widgets.Event();
		wheel.x = 10;
		wheel.y = 10;
		// Count -3 at y 10, inside the viewport, must consume the event and move the origin by 3
		// increments of 5, which gives 15.
		wheel.count = -3;
		wheel.doit = true;
		inner.notifyListeners(SWT.MouseWheel, wheel);
		assertFalse(wheel.doit);
		assertEquals(15, scrolled.getOrigin().y);

		// y 1500 lies far below the 100-pixel viewport, so the origin must stay at 15.
		wheel.y = 1500;
		inner.notifyListeners(SWT.MouseWheel, wheel);
		assertEquals(15, scrolled.getOrigin().y);
	}

	@Test
	void decorationsAndSubtreeHelpers() {
		Composite outer = new Composite(shell, SWT.NONE);
		Composite inner = new Composite(outer, SWT.NONE);
		Text text = new Text(inner, SWT.BORDER);
		Table table = new Table(outer, SWT.NONE);
		flush();

		ControlDecoration decoration = new ControlDecoration(text, SWT.LEFT);
		// decorateError must show the error image with the given text as description and hide on
		// false; decoratorHandler does the same with the tooltip image.
		WidgetUtils.decorateError(decoration, true, "bad value");
		assertSame(ImageConstants.ERROR_DECORATOR_IMAGE, decoration.getImage());
		assertEquals("bad value", decoration.getDescriptionText());
		assertTrue(decoration.isVisible());
		WidgetUtils.decorateError(decoration, false, null);
		assertFalse(decoration.isVisible());
		WidgetUtils.decoratorHandler(decoration, true, "hint");
		assertSame(ImageConstants.TOOLTIP_DECORATOR_IMAGE, decoration.getImage());
		assertTrue(decoration.isVisible());
		WidgetUtils.decoratorHandler(decoration, false, null);
		assertFalse(decoration.isVisible());

		// Enabling reaches every descendant, including the text two levels down.
		WidgetUtils.setEnabled(outer, false);
		assertFalse(inner.getEnabled() || text.getEnabled() || table.getEnabled());
		WidgetUtils.setEnabled(outer, true);
		assertTrue(inner.getEnabled() && text.getEnabled());

		// Both editor kinds must have their editor control disposed, and a null editor must be
		// accepted.
		TableEditor tableEditor = new TableEditor(table);
		Text tableCell = new Text(table, SWT.NONE);
		tableEditor.setEditor(tableCell);
		WidgetUtils.disposeEditor(tableEditor);
		assertTrue(tableCell.isDisposed());
		GridEditor gridEditor = new GridEditor(inner);
		Text gridCell = new Text(inner, SWT.NONE);
		gridEditor.setEditor(gridCell);
		WidgetUtils.disposeEditor(gridEditor);
		assertTrue(gridCell.isDisposed());
		WidgetUtils.disposeEditor((TableEditor) null);

		// Every child is disposed, nested ones included, while the composite itself survives.
		WidgetUtils.disposeCompositeChildren(outer);
		assertEquals(0, outer.getChildren().length);
		assertTrue(text.isDisposed() && table.isDisposed());
		assertFalse(outer.isDisposed());
	}

	@Test
	void sectionWidthsAreMeasuredFromLabelTexts() {
		// Each constant must equal a measurement: the coordinates label plus 70, the wider of the
		// two shape labels, and the widest algebraic-method label plus 25.
		assertEquals(WidgetUtils.getLabelWidth(Messages.coordinatesLabel) + 70, SectionPropertyConstants.COORDINATES_CONTROL_INDENT);
		assertEquals(WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstShapeLabel, Messages.secondShapeLabel}),
				SectionPropertyConstants.SHAPE_LABEL_WIDTH1);
		int algebraic = 0;
		for (AlgebraicEquationsNumericalMethodEnum method : AlgebraicEquationsNumericalMethodEnum.values()) {
			algebraic = Math.max(algebraic, WidgetUtils.getLabelWidth(UILabelsProvider.getLabelByAlgebraicEquations(method)));
		}
		assertEquals(algebraic + 25, SectionPropertyConstants.ALGEBRAIC_EQUATIONS_COMBO_WIDTH);
		assertEquals(SectionPropertyConstants.VIEW_AREA_ALIGN_TO_COMBO_WIDTH, SectionPropertyConstants.VIEW_AREA_SCALING_COMBO_WIDTH);
		assertTrue(SectionPropertyConstants.ENVIRONMENT_TYPES_COMBO_WIDTH > 25 && SectionPropertyConstants.SYMBOL_WIDTH > 0);
		// Only the bold bit of the style is compared, so other style bits don't matter.
		assertEquals(SWT.BOLD, SectionPropertyConstants.dialogBoldFont.getFontData()[0].getStyle() & SWT.BOLD);
	}
}
