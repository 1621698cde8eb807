/*
 * Reads a repository record through the wrapper returned by getSRTFWrapper. Each accessor passes
 * along the resource ID held by the base class. initFromFile is what sets that ID, so the other
 * calls act on a loaded record only after it has run.
 */
package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.service.IERRepoDataReader;
import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoDataReaderImpl extends AbstractERRepoDataImpl implements
IERRepoDataReader {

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

	/**
	 * Returns a String when the wrapper reports the current property as a string, and the integer
	 * value otherwise, so callers have to check the runtime type of the Object.
	 */
	public Object getProperty() {
		if (getSRTFWrapper().isCurrentPropertyString(getResourceID())) {
			return getSRTFWrapper().getStrProperty(getResourceID());
		} else {
			return getSRTFWrapper().getIntProperty(getResourceID());
		}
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

	/**
	 * Records the path first, then stores the ID the wrapper returns for the loaded file; every
	 * accessor below reads through that ID.
	 */
	public void initFromFile(String fileName) {
		setFullFilePath(fileName);
		setResourceID(getSRTFWrapper().initFromFile(fileName));
	}

	public void initFromRawData(String rawData) {
	}

	public boolean iterateObject(IERRepoObject object) {
		return getSRTFWrapper().iterateObject(getResourceID(), object.getId());
	}

	/**
	 * DATA and REPOINFO each pick their own iterator; any other value, null included, falls
	 * through to the tech-key iterator.
	 */
	public int iterateProperty(ERRepoPropType type) {
		if (type == ERRepoPropType.DATA) {
			return getSRTFWrapper().iterateDataProperty(getResourceID());
		} else if (type == ERRepoPropType.REPOINFO) {
			return getSRTFWrapper().iterateBaseProperty(getResourceID());
		} else {
			return getSRTFWrapper().iterateTechKeyProperty(getResourceID());
		}
	}

	public void read() {
		getSRTFWrapper().read(getResourceID());
	}

	/**
	 * Compares class identity, so only IERRepoDataReader itself yields this; any other class,
	 * supertypes included, yields null.
	 */
	public IAdaptable getAdapter(Class adapter) {
		if (adapter == IERRepoDataReader.class) {
			return this;
		}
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
	
	public boolean isValid() {
		return getSRTFWrapper().isSRTFResourceValid(getResourceID());
	}
}
