/*
 * Reads a response resource through a native wrapper that the base class creates lazily and shares
 * across calls. initFromFile records the path and stores the resource ID the wrapper returns. The
 * accessors forward that ID to the matching wrapper call, so they depend on initFromFile having
 * run first. Before that, the ID is null.
 */
package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.service.IERRepoDataReader;
import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoDataReaderImpl extends AbstractERRepoDataImpl implements IERRepoDataReader {

	/**
	 * Leaves the resource ID null, so initFromFile has to run before any forwarding accessor is
	 * used.
	 */
	public ERRepoDataReaderImpl()
	{
	
	}
	
	public String getComment() {
		return getSRTFWrapper().getComment(getResourceID());
	}

	public String getFileName() {
		return getSRTFWrapper().getFileName(getResourceID());
	}

	public String getMachine() {
		return getSRTFWrapper().getMachine(getResourceID());
	}

	public Integer getMiscStatus() {
		return getSRTFWrapper().getMiscStatus(getResourceID());
	}

	public String getObjectGUID() {
		return getSRTFWrapper().getObjectGUID(getResourceID());
	}

	public String getOperation() {
		return getSRTFWrapper().getOperation(getResourceID());
	}

	public String getPassword() {
		return getSRTFWrapper().getPassword(getResourceID());
	}

	public Object getProperty() {
		//First we need to check if the current property is a string or integer
		
		if (getSRTFWrapper().isCurrentPropertyString(getResourceID()))
		{
			return getSRTFWrapper().getStrProperty(getResourceID());
		}
		
		// The wrapper decides the kind, and anything it does not report as a string is read as an
		// integer.
		return getSRTFWrapper().getIntProperty(getResourceID());
	}

	public String getSignatureGUID() {
		return getSRTFWrapper().getSignatureGUID(getResourceID());
	}

	public String getTransactionGUID() {
		return getSRTFWrapper().getTransactionGUID(getResourceID());
	}

	public String getUserName() {
		return getSRTFWrapper().getUserName(getResourceID());
	}

	public void initFromFile(String fileName) {
		setFullFilePath(fileName);// Keep the full path available to the reader
		// The ID returned here is the handle that every later call on this reader passes back to
		// the wrapper.
		setResourceID(getSRTFWrapper().initFromFile(fileName));
	}

	public void initFromRawData(String rawData) {
		// Not implemented
	}

	public boolean iterateObject(IERRepoObject erRepoObject) {
		// Needs a non-null erRepoObject because its getId() is read before the call, and the
		// wrapper receives only that ID.
		return getSRTFWrapper().iterateObject(getResourceID(), erRepoObject.getId());
	}

	public int iterateProperty(ERRepoPropType propertyType) {
		// DATA and REPOINFO have their own iterators, and every other value, null included, falls
		// through to the tech-key iterator; for example, ERRepoPropType.DATA calls
		// iterateDataProperty.
		if (propertyType == ERRepoPropType.DATA)
			return getSRTFWrapper().iterateDataProperty(getResourceID());
		else if (propertyType == ERRepoPropType.REPOINFO)
			return getSRTFWrapper().iterateBaseProperty(getResourceID());
		
		return	getSRTFWrapper().iterateTechKeyProperty(getResourceID());
	}

	public void read() {
		getSRTFWrapper().read(getResourceID());
	}

	@Override
	public IAdaptable getAdapter(Class adapter) {

		// Matches the exact interface class only, so any other class, even Object, yields null.
		if (adapter == IERRepoDataReader.class)
			return this;
		
		return null;
	}
	
	public boolean hasErrors() {
		return getSRTFWrapper().hasErrors(getResourceID());
	}
	
	public boolean iterateErrors() {
		return getSRTFWrapper().iterateErrors(getResourceID());
	}

	public int getErrorCode() {
		return getSRTFWrapper().getErrorCode(getResourceID());
	}

	public String getErrorDescription() {
		return getSRTFWrapper().getErrorDescription(getResourceID());
	}

	@Override
	public boolean isValid() {
		// The wrapper judges validity from the stored ID, which is null until initFromFile runs.
		return getSRTFWrapper().isSRTFResourceValid(getResourceID());
	}

}
