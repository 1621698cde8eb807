package com.lanronia.visioimport.core;

/**
 * The Class EASPropertyValue.
 */
public class EASPropertyValue {

	/** The Constant NATURE_BP. */
	public static final String NATURE_BP = "BP";

	/** The Constant TRUE. */
	public static final String TRUE = "true";

	/** The Constant FALSE. */
	public static final String FALSE = "false";

}
