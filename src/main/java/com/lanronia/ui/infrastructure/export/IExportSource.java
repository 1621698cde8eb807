package com.lanronia.ui.infrastructure.export;

import export.ExportFormat;

/**
 * This interface represents and elements that can be exported through a table adapter.
 * Each implementation must supply the type, title and method of obtaining the appropriate table adapter.
 * 
 * @see ExportAdapter
 */
public interface IExportSource {

	/**
	 * This method exports the current selected output of the
	 * class which is implemented by this interface.
	 *
	 * @param exportManager This is the ExportManager created for the
	 * specific output file.  	
	 */
	void export(ExportManager exportManager);
	
	/**
	 * This method exports the current selected output at between maxPercentZoom
	 * (such as 100%) and minPercent (such as 10%) using stepPercent (such as 10%)
	 * to a decreasing zoom level until an acceptable level is found. Not all or
	 * any of the exporters will support this functionality.
	 * 
	 * @param exportManager This is the ExportManager created for
	 * the specific output file.
	 * @param maxPercentZoom int - zoom to try first
	 * @param minPercentZoom int - lowest zoom
	 * @param stepPercent int - amount of decrease for zoom
	 */
	void export(ExportManager exportManager, int maxPercentZoom, int minPercentZoom, int stepPercent);

	/**
	 * This method retrieves the literal title of the output which is to be
	 * exported.
	 *  
	 * @return The String title of the output which is to be exported.
	 */
	String getTitle();
	
	/**
	 * This method must return the unique list of valid export types that are
	 * supported by this IExportSource.
	 * 
	 * @return The elements supported for the specific implementation.
	 */
	ExportFormat[] getExportTypes();
	
	/**
	 * This method returns the file name for the destination of the exported
	 * file.
	 * 
	 * @return The file name for the exported file.
	 */
	String getExportFileName();
}
