package com.lanronia.infrastructure.importexport;

/**
 * Tells the model code that an import is running.
 */
public class ImportIndicator
{
	/**
	 * True while a Visio import creates its elements.
	 */
	public static boolean VISIO_IMPORT_IN_PROGRESS = false;
}
