/*
 * Holds the shared layout values for Properties View sections: fixed pixel sizes, spacings and
 * margins, the strings for the rotation and scale combos, a normal and a bold dialog font, and
 * widths measured from label text. Measured widths come from WidgetUtils applied to Messages
 * strings or to UILabelsProvider labels for enum constants, and combo widths usually add a fixed
 * 25 pixels. All static fields and static blocks run once, in textual order, when the class is
 * first initialized, so measured values reflect the fonts and strings in effect at that moment and
 * are never recomputed.
 */
package com.xj.anylogic.properties.sections;

import com.xj.anylogic.components.WidgetUtils;
import com.xj.anylogic.objectmodel.elements.UILabelsProvider;
import com.xj.anylogic.objectmodel.elements.agents.LayoutTypeEnum;
import com.xj.anylogic.objectmodel.elements.agents.NetworkTypeEnum;
import com.xj.anylogic.objectmodel.elements.experiment.AlgebraicEquationsNumericalMethodEnum;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.LabelFormatEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaAlignmentEnum;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewAreaScalingEnum;
import com.xj.anylogic.ui.Messages;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * This class stores common constants for sections in Properties View. We use this class for providing a consistent User
 * Interface
 */
public class SectionPropertyConstants {

	/**
	 * Width of the single string "a" in the JFace text font, usable as a per-character unit when
	 * sizing text fields in characters rather than pixels.
	 */
	public static final int SYMBOL_WIDTH = WidgetUtils.getLabelWidth("a", JFaceResources.getTextFont()); //$NON-NLS-1$
	/**
	 * Eight rotation choices in 45-degree steps, descending from +180 to -135; there is no -180
	 * entry.
	 */
	public static final String[] ROTATION_CONTENT = new String[] { "+180", "+135", "+90", "+45", "0", "-45", "-90", "-135"}; //$NON-NLS-1$ //$NON-NLS-2$ 
	private static final char percent = '%';
	/**
	 * Eleven entries from "0%" to "100%" in steps of ten; concatenating a String with the char
	 * appends the character, so "50" + percent gives "50%".
	 */
	public static final String[] SCALE_CONTENT = new String[] { "0" + percent, "10" + percent, "20" + percent, "30" + percent, "40" + percent, "50" + percent, "60" + percent, "70" + percent,  //$NON-NLS-1$ //$NON-NLS-2$ 
			"80" + percent, "90" + percent, "100" + percent}; //$NON-NLS-1$ //$NON-NLS-2$ 
	
	/**
	 * Both fonts are obtained or created during class initialization, before any section uses
	 * them.
	 */
	public final static Font dialogFont = JFaceResources.getDialogFont();
	public final static Font dialogBoldFont;
	static {
		// Each FontData entry is switched to bold, so a font described by several FontData records
		// becomes bold in every one of them.
		FontData[] fontData = dialogFont.getFontData();
		for (int i = 0; i < fontData.length; ++i) {
			fontData[i].setStyle(SWT.BOLD);
		}
		// The bold font is created on the dialog font's own device, so it belongs to the same
		// display as dialogFont.
		dialogBoldFont = new Font(dialogFont.getDevice(), fontData);
	}
	
	public static final int M_WIDTH5 = 5;
	public static final int M_WIDTH20 = 20;
	public static final int M_HEIGHT15 = 15;
	
	public final static int H_SPACING10 = 10;
	public final static int H_SPACING20 = 20;
	public final static int V_SPACING6 = 6;
	public final static int V_SPACING8 = 8;
	public final static int H_INDENT15 = 15;
	public final static int H_INDENT10 = 10;
	public final static int H_INDENT20 = 20;
	public final static int W_INDENT15 = 15;
	public final static int W_INDENT5 = 5;

	public final static int WIDTH_50 = 50;
	
	public final static int AGENT_LABEL_WIDTH = 42;
	/**
	 * Grows with the localized coordinates label: its measured width plus 70 pixels, unlike the
	 * fixed COORDINATES_CONTROL_INDENT2.
	 */
	public final static int COORDINATES_CONTROL_INDENT = WidgetUtils.getLabelWidth(Messages.coordinatesLabel) + 70;
	public final static int COORDINATES_CONTROL_INDENT2 = 370;
	
	/**
	 * Widest of the six time-interval labels plus 25 pixels, so the combo fits its longest choice
	 * in any language.
	 */
	public final static int TIME_INTERVALS_COMBO_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] { Messages.firstTimeInterval, Messages.secondTimeInterval, Messages.thirdTimeInterval, Messages.fourthTimeInterval, Messages.fifthTimeInterval, Messages.sixthTimeInterval } ) + 25;	
	/**
	 * Unlike the combo widths, this label width gets no extra padding.
	 */
	public final static int LIGHT_TYPE_LABEL_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstLightTypeLabel, Messages.secondLightTypeLabel});
	
	public final static int LINKED_CONTROL_LABEL_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstLinkedControlLabel, Messages.secondLinkedControlLabel, Messages.thirdLinkedControlLabel});
	/**
	 * Same measurement as LINKED_CONTROL_LABEL_WIDTH but over five labels, so it is never narrower
	 * than that value.
	 */
	public final static int LINKED_CONTROL_LABEL_WIDTH2 = WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstLinkedControlLabel, Messages.secondLinkedControlLabel, Messages.thirdLinkedControlLabel, Messages.fourthLinkedControlLabel, Messages.fifthLinkedControlLabel});
	public final static int ENVIRONMENT_TYPES_LABEL_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstEnvironmentTypeLabel, Messages.secondEnvironmentTypeLabel});	
	/**
	 * One width fits both network-type and layout-type choices: it is the widest of six network
	 * labels and three layout labels plus 25.
	 */
	public final static int ENVIRONMENT_TYPES_COMBO_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] {UILabelsProvider.getLabelByNetworkType(NetworkTypeEnum.DISTANCE_BASED),
		UILabelsProvider.getLabelByNetworkType(NetworkTypeEnum.RANDOM),
		UILabelsProvider.getLabelByNetworkType(NetworkTypeEnum.RING_LATTICE),
		UILabelsProvider.getLabelByNetworkType(NetworkTypeEnum.SCALE_FREE),
		UILabelsProvider.getLabelByNetworkType(NetworkTypeEnum.SMALL_WORLD),
		UILabelsProvider.getLabelByNetworkType(NetworkTypeEnum.USER_DEF), 
		UILabelsProvider.getLabelByLayoutType(LayoutTypeEnum.ARRANGED),
		UILabelsProvider.getLabelByLayoutType(LayoutTypeEnum.RING),
		UILabelsProvider.getLabelByLayoutType(LayoutTypeEnum.SPRING_MASS)}) + 25;
	
	/**
	 * Covers the five label-format choices for a time axis, from custom model date to model time
	 * units, plus 25.
	 */
	public final static int TIME_AXIS_FORMAT_COMBO_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] {
		UILabelsProvider.getLabelByLabelFormat(LabelFormatEnum.MODEL_DATE_CUSTOM), 
		UILabelsProvider.getLabelByLabelFormat(LabelFormatEnum.MODEL_DATE_DATE_AND_TIME),
		UILabelsProvider.getLabelByLabelFormat(LabelFormatEnum.MODEL_DATE_DATE_ONLY),
		UILabelsProvider.getLabelByLabelFormat(LabelFormatEnum.MODEL_DATE_TIME_ONLY),
		UILabelsProvider.getLabelByLabelFormat(LabelFormatEnum.MODEL_TIME_UNITS) }) + 25;
	
	public final static int SCHEDULE_MODE_LABEL_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstScheduleModeLabel, Messages.secondScheduleModeLabel}) + 25;
	
	/**
	 * Both fields are blank finals and get the same value in the static block below, so the
	 * alignment and scaling combos come out equally wide.
	 */
	public final static int VIEW_AREA_ALIGN_TO_COMBO_WIDTH, VIEW_AREA_SCALING_COMBO_WIDTH;
	static {
		// Starting at 0 means an enum with no constants would give a combo width of just the
		// 25-pixel padding.
		int alignmentWidth = 0;
		for (ViewAreaAlignmentEnum alignment: ViewAreaAlignmentEnum.values()) {
			int width = WidgetUtils.getLabelWidth(UILabelsProvider.getLabelByAreaAlignment(alignment));
			if (width > alignmentWidth)
				alignmentWidth = width;
		}
		
		int scalingWidth = 0;
		for (ViewAreaScalingEnum scaling: ViewAreaScalingEnum.values()) {
			int width = WidgetUtils.getLabelWidth(UILabelsProvider.getLabelByAreaScaling(scaling));
			if (width > scalingWidth)
				scalingWidth = width;
		}
		
		// Worked example: if the widest alignment label measures 80 and the widest scaling label
		// 95, Math.max gives 95 and both fields become 120.
		VIEW_AREA_ALIGN_TO_COMBO_WIDTH = VIEW_AREA_SCALING_COMBO_WIDTH = Math.max(alignmentWidth, scalingWidth) + 25;
	}	

	public final static int SHAPE_LABEL_WIDTH1 = WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstShapeLabel, Messages.secondShapeLabel});
	public final static int COLLECTION_LABEL_WIDTH = WidgetUtils.getMaxLabelWidth(new String[] {Messages.firstCollectionLabel, Messages.secondCollectionLabel, Messages.thirdCollectionLabel, Messages.fourthCollectionLabel});
	public final static int SHAPE_LABEL_WIDTH2 = 48;
	public final static int SHAPE_PT_TEXT_WIDTH = 18;
	public final static int TEXT_WIDTH_60 = 60;
	public final static int TEXT_WIDTH_120 = 120;
	public final static int IMAGE_NUMBER_TEXT_WIDTH = 15;
	public final static int SINGLE_TEXT_WIDTH = 100;
	public final static int SIMPLE_TEXT_WIDTH = 200;
	public final static int SINGLE_INT_VALUE_TEXT_WIDTH = 60;
	public final static int FOUR_SMALL_LINES_HIGHT = 52;

	/**
	 * Assigned only in the static block below, after measuring every numerical-method label.
	 */
	public final static int ALGEBRAIC_EQUATIONS_COMBO_WIDTH;
	static {
		int width = 0;
		// Takes the widest label over all enum constants, the same way as the view-area loops
		// above.
		for (AlgebraicEquationsNumericalMethodEnum one: AlgebraicEquationsNumericalMethodEnum.values()) {
			int w = WidgetUtils.getLabelWidth(UILabelsProvider.getLabelByAlgebraicEquations(one));
			if (w > width)
				width = w;
		}
		// For example, a widest label of 110 pixels gives a combo width of 135.
		ALGEBRAIC_EQUATIONS_COMBO_WIDTH = width + 25;
	}

	/**
	 * Measured from the localized dynamic label, so it changes with the message text.
	 */
	public final static int DYNAMIC_LABEL_WIDTH = WidgetUtils.getLabelWidth(Messages.dynamicLabel);
	
	public final static int BROWSE_BUTTON_WIDTH = 25;	
	public final static int INITIAL_DEFAULT_LABEL_WIDTH = 91;
	public final static int DEFAULT_COMBO_WIDTH = 63;
	public final static int DEFAULT_COMBO_WIDTH2 = 80;
	public final static int ROTATION_COMBO_WIDTH = 85;
	public final static int CALENDAR_COMBO_WIDTH = 120;
	public final static int EXPERIMENT_COMBO_WIDTH = 140;
	public final static int PARAM_EDITABLE_COMBO_WIDTH = 145;
	public final static int LOOKUP_TABLE_COMBO_WIDTH = 200;
	public final static int HUNDRED_PIXEL_WIDTH = 100;
	public final static int IMAGE_COMPOSITE_WIDTH = 130;
	
	public final static int MAX_IMAGE_W = 120;
	public final static int MAX_IMAGE_H = 110;
	public final static int SV_WIDTH_110 = 110;
	public final static int ITEM_SOURCE_VIEWER_WIDTH = 200;	

	/**
	 * Plain string values "enabled", "visible" and "ignore inheritance"; they are static but not
	 * final, unlike the numeric constants.
	 */
	public static String ENABLED = "enabled"; //$NON-NLS-1$
	public static String VISIBLE = "visible"; //$NON-NLS-1$
	public static String IGNORE_INHERITANCE = "ignore inheritance"; //$NON-NLS-1$
	
	/**
	 * Zero values here mean no gap at all between the layout and its cells or the left border.
	 */
	public final static int LAYOUT_SPACING = 0;
	public final static int HORIZONTAL_SPACING_FROM_LEFT_BORDER = 0;
	public final static int HORIZONTAL_SPACING_BETWEEN_WIDGETS = 10;
	
	public final static int HORIZONTAL_SPACING_BETWEEN_LABEL_AND_CONTROL = 10;
	public final static int	HORIZONTAL_SPACING_BETWEEN_TEXT_EDITORS = 70;
	public final static int	HORIZONTAL_SPACING_BETWEEN_TWO_COLUMNS = 10;
	public final static int	HORIZONTAL_SPACING_BETWEEN_TABLE_AND_BUTTONS = 5;
	public final static int	HORIZONTAL_SPACING_BETWEEN_DUAL_EDITOR_AND_BUTTON = 10; 
	public final static int HORIZONTAL_SPACING_BETWEEN_RADIO_BUTTON_AND_ADDITIONAL_WIDGET = 5;
	/**
	 * Vertical gaps: 2 pixels between a label and its control, 10 between widgets, 5 between radio
	 * buttons, or 10 when the radios have extra controls.
	 */
	public final static int VERTICAL_SPACING_BETWEEN_LABEL_AND_CONTROL = 2;
	public final static int VERTICAL_SPACING_BETWEEN_WIDGETS = 10;
	public final static int VERTICAL_SPACING_BETWEEN_RADIO = 5;
	public final static int VERTICAL_SPACING_BETWEEN_RADIO_WHEN_CONTROLS = 10;
	public final static int VERTICAL_SPACING_BETWEEN_BUTTONS_FOR_TABLE = 5;
	public final static int HORIZONTAL_SPACING_FROM_LABEL_TO_SWITCHER_IN_EO = 0;
	public final static int HORIZONTAL_SPACING_FROM_LEFT_BORDER_TO_LABEL_AS_RADIO = 15;
	public final static int HORIZONTAL_SPACING_BETWEEN_RADIO = 5;
	public final static int COMBO_WIDTH_110 = 110;
	public final static int TEXT_WIDTH_100 = 100;
	public final static int TEXT_WIDTH_150 = 150;
	public final static int WIDTH_200 = 200;
	public final static int HEIGHT_OF_BUTTON_AS_TEXT = 20;
	public final static int HEIGHT_OF_BUTTON_FOR_TABLE_COMBO = 22; 
	

	/**
	 * Three preset table heights, 250, 150 and 100 pixels, for tables of different sizes.
	 */
	public final static int TABLE_DEFAULT_HEIGHT_250 = 250;
	public final static int TABLE_DEFAULT_HEIGHT_150 = 150;
	public final static int TABLE_DEFAULT_HEIGHT_100 = 100;
	
	
	public final static int LINE_WIDTH_COMBO_WIDTH = 90;
	public final static int COMBO_PREFFERED_WIDTH = 130;	

	public final static int ADDITIONAL_TEXT_WIDTH = 12;
	
	/**
	 * Top margin depends on whether the section is expandable: 20 pixels when it is not, 10 when
	 * it is; the bottom margin is 10 in both cases.
	 */
	public final static int SECTION_NOT_EXPANDABLE_TOP_MARGIN = 20;
	public final static int SECTION_EXPANDABLE_TOP_MARGIN = 10;
	public final static int SECTION_BOTTOM_MARGIN = 10;
	
	/**
	 * Left margin also depends on expandability, 5 for expandable sections and 11 for others,
	 * while the right margin is always 20.
	 */
	public final static int SECTION_EXPANDABLE_LEFT_MARGIN = 5;
	public final static int SECTION_NOT_EXPANDABLE_LEFT_MARGIN = 11;
	public final static int SECTION_RIGHT_MARGIN = 20;
	
	public final static int SELECT_IN_GE_EDITOR_TABLE_WIDTH = 200;
	public final static int TEXT_WIDTH_250 = 250;
}
