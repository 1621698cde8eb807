package com.lanronia.visioimport.core;

/**
 * The Class EASProperty.
 */
public class EASProperty {

	/** The Constant NATURE. */
	public static final String NATURE = "nature";

	/** The Constant IS_DEFAULT_HORIZONTAL_ORIENTATION. */
	public static final String IS_DEFAULT_HORIZONTAL_ORIENTATION = "isDefaultHorizontalOrientation";

	/** The Constant GRAPHIC_ELEMENT_HEIGHT. */
	public static final String GRAPHIC_ELEMENT_HEIGHT = "height";

	/** The Constant GRAPHIC_ELEMENT_WIDTH. */
	public static final String GRAPHIC_ELEMENT_WIDTH = "width";

	/** The Constant GRAPHIC_ELEMENT_X_COORDINATE. */
	public static final String GRAPHIC_ELEMENT_X_COORDINATE = "xCoordinate";

	/** The Constant GRAPHIC_ELEMENT_Y_COORDINATE. */
	public static final String GRAPHIC_ELEMENT_Y_COORDINATE = "yCoordinate";

	/** The Constant GRAPHIC_ELEMENT_FILL_COLOR. */
	public static final String GRAPHIC_ELEMENT_FILL_COLOR = "fillColor";

	/** The Constant GRAPHIC_ELEMENT_LINE_COLOR. */
	public static final String GRAPHIC_ELEMENT_LINE_COLOR = "lineColor";

	/** The Constant GRAPHIC_ELEMENT_Y_OFFSET. */
	public static final String GRAPHIC_ELEMENT_Y_OFFSET = "yOffset";

	/** The Constant GRAPHIC_ELEMENT_RETAIN_SIZE. */
	public static final String GRAPHIC_ELEMENT_RETAIN_SIZE = "retainSize";

	/** The Constant GRAPHIC_ELEMENT_TEXT_VERTICAL_ALIGNMENT. */
	public static final String GRAPHIC_ELEMENT_TEXT_VERTICAL_ALIGNMENT = "textVerticalAlignment";

}
