/*
 * Declares the request side of a repository exchange, mirroring IERRepoDataReader. The same header
 * fields are set here rather than read, objects and their property values are added, and save and
 * getRawData are its outputs. It extends IAdaptable for lookup through getAdapter.
 */
package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;

import org.eclipse.core.runtime.IAdaptable;

/**
 * This interface provides direct access to the request for the EIS.
 * 
 *
 */
public interface IERRepoDataWriter extends IAdaptable {

	public void init();
	
	public void setUserName(String userName);
	
	public void setPassword(String password);
	
	public void setOperation(IERRepoOperation operation);
	
	public void setTransactionGUID(String transactionGUID);
	
	public void setSignatureGUID(String signatureGUID);
	
	public void setObjectGUID(String objectGUID);
	
	public void setMachine(String machineName);
	
	public void setComment(String comment);
	
	public void setFullFilePath(String fullFilePath);
	
	public void setMiscStatus(Integer miscStatus);
	
	public void addObject(IERRepoObject erRepoObject);
	
	/**
	 * The value is an Object so one method serves both string and integer properties, as the
	 * reader's getProperty returns either.
	 */
	public void addProperty(IERRepoProperty erRepoProperty, Object value);
	
	public void save();
	
	public String getRawData();
	
	public String getFullFilePath();
	
	public void releaseResources();
	
}
