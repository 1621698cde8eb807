package com.lanronia.visioimport.core;

import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

/**
 * Interface of visio import.
 */
public interface IVisioImport {

	/**
	 * Import primary data.
	 * 
	 * @param fileName
	 *        the file name
	 * @param message
	 *        the error message
	 * @return true if no errors at import primary data
	 */
	public boolean importPrimaryData(String fileName, StringBuffer message);

	/**
	 * Import secondary data.
	 * 
	 * @return true if no errors at import secondary data
	 */
	public boolean importSecondaryData();

	/**
	 * Export.
	 * 
	 * @param natureType
	 *        the nature type
	 * @return the iCS object
	 */
	public ICSObject export(Nature natureType);

	/**
	 * Close.
	 */
	public void close();

}
