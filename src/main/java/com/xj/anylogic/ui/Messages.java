/*
 * Fixed English labels kept as public constants. Most groups are named by position, first to
 * sixth, so a name says where an entry stands in its group and only the value says what it shows:
 * sixthTimeInterval is "Month".
 */
package com.xj.anylogic.ui;

/**
 * User interface labels of the components and property sections.
 */
@SuppressWarnings("nls")
public class Messages {

	private Messages() {}

	/**
	 * Texts for switching to code, to a dynamic value or to a static value.
	 */
	public static final String SWITCH_TO_CODE = "Switch to code";
	public static final String SWITCH_TO_DYNAMIC = "Switch to dynamic value";
	public static final String SWITCH_TO_STATIC = "Switch to static value";

	public static final String defaultColumnName = "Column";

	public static final String coordinatesLabel = "Coordinates:";
	public static final String dynamicLabel = "Dynamic";

	/**
	 * The six time units run from "Second" to "Month" in increasing length.
	 */
	public static final String firstTimeInterval = "Second";
	public static final String secondTimeInterval = "Minute";
	public static final String thirdTimeInterval = "Hour";
	public static final String fourthTimeInterval = "Day";
	public static final String fifthTimeInterval = "Week";
	public static final String sixthTimeInterval = "Month";

	public static final String firstLightTypeLabel = "Directional";
	public static final String secondLightTypeLabel = "Point";

	/**
	 * Five captions, from the link target to the action, each ending with a colon.
	 */
	public static final String firstLinkedControlLabel = "Link to:";
	public static final String secondLinkedControlLabel = "Minimum value:";
	public static final String thirdLinkedControlLabel = "Maximum value:";
	public static final String fourthLinkedControlLabel = "Enabled:";
	public static final String fifthLinkedControlLabel = "Action:";

	public static final String firstEnvironmentTypeLabel = "Network type:";
	public static final String secondEnvironmentTypeLabel = "Layout type:";

	public static final String firstScheduleModeLabel = "Intervals";
	public static final String secondScheduleModeLabel = "Moments";

	public static final String firstShapeLabel = "Width:";
	public static final String secondShapeLabel = "Height:";

	/**
	 * Four captions for a collection: its class, key type, element type and initial contents.
	 */
	public static final String firstCollectionLabel = "Collection class:";
	public static final String secondCollectionLabel = "Key type:";
	public static final String thirdCollectionLabel = "Element type:";
	public static final String fourthCollectionLabel = "Initial contents:";
}
