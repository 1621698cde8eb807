/*
 * Declares the read side of a repository exchange. A reader is loaded from a file and then yields
 * header fields such as user, operation, GUIDs, machine, comment and status. It also walks objects
 * and their properties and reports errors. It extends IAdaptable so callers can reach it through
 * getAdapter.
 */
package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface provides direct access to response data that is returned from the EIS.
 * 
 *
 */
public interface IERRepoDataReader extends IAdaptable {

	// Misc Data
	public void initFromFile(String fileName);
	
	public void initFromRawData(String rawData);
	
	public String getUserName();
	
	public String getPassword();
	
	public String getOperation();
	
	public String getTransactionGUID();
	
	public String getSignatureGUID();
	
	public String getObjectGUID();
	
	public String getMachine();
	
	public String getComment();
	
	public String getFileName();
	
	public Integer getMiscStatus();
	
	// Iterator stuff
	public boolean iterateObject(IERRepoObject erRepoObject);
	
	public int iterateProperty(ERRepoPropType propertyType);
	
	/**
	 * Returns the value of the property the iteration has reached, as a string or an integer
	 * according to its stored kind.
	 */
	public Object getProperty();
	
	public void releaseResources();
	
	// Error Checking
	public boolean hasErrors();
	
	public boolean iterateErrors();
	
	public int getErrorCode();
	
	public String getErrorDescription();

	// Read this resource
	public void read();
	
	public boolean isValid();
	
	public void setFullFilePath(String fullFilePath);
	
	public String getFullFilePath();
	
}
