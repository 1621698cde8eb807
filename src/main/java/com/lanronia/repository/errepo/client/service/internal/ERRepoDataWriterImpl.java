/*
 * Writes repository data through the wrapper returned by getSRTFWrapper(). init asks the wrapper
 * for a resource ID and stores it in the base class, and every setter, add call and save then
 * passes that ID along with its argument, so init must run before any of them. Header values such
 * as user, operation and GUIDs go through the set calls, objects and typed properties through the
 * add calls, and save hands the finished resource to the wrapper.
 */
package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;
import com.lanronia.repository.errepo.client.types.internal.ERRepoDataType;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoDataWriterImpl extends AbstractERRepoDataImpl implements IERRepoDataWriter {

   
	public void addObject(IERRepoObject repoObject) {
		getSRTFWrapper().addObject(getResourceID(), repoObject.getId());
	}

	/**
	 * Picks the wrapper call from the property type, then the overload from the declared data type
	 * rather than from the runtime type of data, so data must match that declaration; for example,
	 * a DATA property declared INTEGER that is given a String fails with ClassCastException at the
	 * cast.
	 */
	public void addProperty(IERRepoProperty repoProperty, Object data) {
		ERRepoPropType propType = repoProperty.getPropertyType();
		if (propType == ERRepoPropType.DATA) {
			if (repoProperty.getDataType() == ERRepoDataType.INTEGER) {
				// SRTFWrapper.addDataProperty uses an int
				getSRTFWrapper().addDataProperty(getResourceID(), repoProperty.getPropertyIndex(), (Integer)data);
			}
			else {
				// Integer values are written as an empty string to string properties
				if (data instanceof Integer) {
					data = "";
				}
				// Apart from the Integer case above, a value that is not a String makes this cast
				// throw ClassCastException.
				getSRTFWrapper().addDataProperty(getResourceID(), repoProperty.getPropertyIndex(), (String)data);
			}
		}
		else if (propType == ERRepoPropType.REPOINFO) {
			// REPOINFO values go to base properties, and the overload is again chosen by the
			// declared data type, not by the value.
			if (repoProperty.getDataType() == ERRepoDataType.INTEGER) {
				getSRTFWrapper().addBaseProperty(getResourceID(), repoProperty.getPropertyIndex(), (Integer)data);
			}
			else {
				getSRTFWrapper().addBaseProperty(getResourceID(), repoProperty.getPropertyIndex(), (String)data);
			}
		}
		else { // all remaining property types are written as technical keys
			// The data is cast to Integer without checking, so a mismatched value fails immediately.
			getSRTFWrapper().addTechKeyProperty(getResourceID(), repoProperty.getPropertyIndex(), (Integer)data);
		}
	}

	public void init() {
		Integer resourceID = getSRTFWrapper().init();
		// The ID kept here is what getResourceID() returns to every later call on this writer.
		setResourceID(resourceID);	
	}

	public void save() {
		getSRTFWrapper().save(getResourceID());
	}

	public void setComment(String comment) {
		getSRTFWrapper().setComment(getResourceID(), comment);
	}

	public void setMachine(String machine) {
		getSRTFWrapper().setMachine(getResourceID(), machine);
	}

	public void setObjectGUID(String objectGUID) {
		getSRTFWrapper().setObjectGUID(getResourceID(), objectGUID);
	}

	public void setOperation(IERRepoOperation operation) {
		getSRTFWrapper().setOperation(getResourceID(), operation.getOperation());
	}

	public void setPassword(String password) {
		getSRTFWrapper().setPassword(getResourceID(), password);
	}

	public void setSignatureGUID(String signatureGUID) {
		getSRTFWrapper().setSignatureGUID(getResourceID(), signatureGUID);
	}

	public void setTransactionGUID(String transactionGUID) {
		getSRTFWrapper().setTransactionGUID(getResourceID(), transactionGUID);
	}

	public void setUserName(String userName) {
		getSRTFWrapper().setUserName(getResourceID(), userName);
	}
	
	public void setFullFilePath(String fullFilePath) {
		// Stores the path through the superclass before sending it to the wrapper as the file
		// name; ERRepoServiceImpl.getInputFile reads the writer's path back through
		// getFullFilePath.
		super.setFullFilePath(fullFilePath);
		getSRTFWrapper().setFileName(getResourceID(), fullFilePath);
	}
	
	public void setMiscStatus(Integer miscStatus) {
		getSRTFWrapper().setMiscStatus(getResourceID(), miscStatus);
	}

	@Override
	public String getRawData() {
		return null;
	}

	@Override
	public IAdaptable getAdapter(Class adapter) {
		// Compares class objects by identity, so only the exact IERRepoDataWriter class yields
		// this writer, and any other class, including a supertype, gives null.
		if (adapter == IERRepoDataWriter.class)
			return this;
		else
			return null;
	}
}
