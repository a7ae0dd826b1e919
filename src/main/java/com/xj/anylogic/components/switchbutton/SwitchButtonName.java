package com.xj.anylogic.components.switchbutton;

import com.xj.anylogic.ui.Messages;

/**
 * Names of all possible states of switcher buttons.
 */
public enum SwitchButtonName
	{
		/**
		 * Each constant pairs a base image name, which gets the NoEffect, Over and Disabled
		 * suffixes in SwitchButton, with a popup icon path and a menu label.
		 */
		CONTROL_SWITCHER_UI_STATIC ("SwitchToCode", "icons/wizban/ToCodePopup_wizban.gif",  Messages.SWITCH_TO_CODE),
		CONTROL_SWITCHER_DYNAMIC ("SwitchToDynamic", "icons/wizban/ToDynamicPopup_wizban.gif", Messages.SWITCH_TO_DYNAMIC),
		CONTROL_SWITCHER_CODE_STATIC ("SwitchToStatic", "icons/wizban/ToStaticPopup_wizban.gif", Messages.SWITCH_TO_STATIC);
		
	/** Name of the picture. */
	private final String imageName;
	
	/** Image label for the pop-up menu. */
	private final String popupImageName;

	/** Word translation */
	private final String translation;
	
	/**
	 * Constructor of the enum name.
	 * 
	 * @param imageName
	 *            Name of the picture of the button in its normal state.
	 * @param popupImageName
	 *            Name of the icon for the pop-up menu.
	 * @param translation
	 *            Translation of the current action.
	 */
	SwitchButtonName (String imageName, String popupImageName, String translation)
		{
		// The base image name is combined with state suffixes to build image registry keys, so it
		// must match the image files' naming.
		this.imageName = imageName;
		// The popup image name is used as-is both as the image path and as its key in the shared
		// registry.
		this.popupImageName = popupImageName;
		this.translation = translation;
		}
	
	/**
	 * Getter for image entries.
	 * 
	 * @return Image name.
	 */
	public String getImageName ()
		{
		return imageName;
		}

	/**
	 * Getting the translation of the current name of the switch.
	 * 
	 * @return Translation of the current switcher state.
	 */
	public String getTranslation ()
		{
		return translation;
		}
	
	/**
	 * Getter for label icons to the pop-up menu.
	 * 
	 * @return Image name.
	 */
	public String getPopupImageName ()
		{
		return popupImageName;
		}
	}
