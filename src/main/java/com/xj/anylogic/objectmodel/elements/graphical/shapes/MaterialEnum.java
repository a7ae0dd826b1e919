package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Surface materials of shapes; each has its image in icons/materials/.
 */
@SuppressWarnings("nls")
public enum MaterialEnum {
	asphalt("Asphalt"),
	brickRed("Red brick"),
	brickWhite("White brick"),
	floorLino("Lino floor"),
	sand("Sand"),
	snow("Snow");

	private final String label;

	MaterialEnum(String label) {
		this.label = label;
	}

	/**
	 * @return the name of the image file without its extension
	 */
	public String getImageName() {
		// The constant name doubles as the file name, so renaming a constant changes which image
		// it needs.
		return name();
	}

	@Override
	public String toString() {
		return label;
	}
}
