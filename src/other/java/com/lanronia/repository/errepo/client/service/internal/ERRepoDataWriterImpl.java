/*
 * Builds a repository record through the wrapper from getSRTFWrapper. init asks the wrapper for a
 * new resource ID and stores it in the base class, and each setter, addObject, addProperty and
 * save then pass that ID along. Calls made before init run with whatever ID the base class held,
 * and addProperty unboxes that ID with intValue for DATA and REPOINFO properties.
 */
package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoObject;
import com.lanronia.repository.errepo.client.types.IERRepoOperation;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;
import com.lanronia.repository.errepo.client.types.internal.ERRepoDataType;

import org.eclipse.core.runtime.IAdaptable;

public class ERRepoDataWriterImpl extends AbstractERRepoDataImpl implements
IERRepoDataWriter {

	public void addObject(IERRepoObject repoObject) {
		getSRTFWrapper().addObject(getResourceID(), repoObject.getId());
	}

	/**
	 * Chooses the wrapper call by property type and then by data type. Data has to be an Integer
	 * for INTEGER properties and for any property type other than DATA or REPOINFO, or the cast
	 * throws.
	 */
	public void addProperty(IERRepoProperty repoProperty, Object data) {
		ERRepoPropType propType = repoProperty.getPropertyType();
		
		if (propType == ERRepoPropType.DATA) {
			if (repoProperty.getDataType() == ERRepoDataType.INTEGER) {
				getSRTFWrapper().addDataProperty(
						getResourceID().intValue(), 
						repoProperty.getPropertyIndex(),
						((Integer)data).intValue());
			} else {
				// For a non-integer DATA property, an Integer value is written as an empty string
				// instead of reaching the String cast; the REPOINFO branch has no such check.
				if (data instanceof Integer) {
					data = "";
				}
				getSRTFWrapper().addDataProperty(
						getResourceID().intValue(), 
						repoProperty.getPropertyIndex(),
						(String)data);
			}
		} else if (propType == ERRepoPropType.REPOINFO) {
			if (repoProperty.getDataType() == ERRepoDataType.INTEGER) {
				getSRTFWrapper().addBaseProperty(getResourceID().intValue(),
						repoProperty.getPropertyIndex(), 
						((Integer)data).intValue());
			} else {
				getSRTFWrapper().addBaseProperty(getResourceID().intValue(), 
						repoProperty.getPropertyIndex(), 
						(String)data); }
		} else {
			// Every remaining property type goes to the tech-key call, which takes the boxed
			// resource ID and an Integer value.
			getSRTFWrapper().addTechKeyProperty(getResourceID(), 
					repoProperty.getPropertyIndex(), 
					(Integer)data);
		}
	}

	/**
	 * Runs before the other methods act on a new record, since it supplies the resource ID they
	 * all pass to the wrapper.
	 */
	public void init() {
		Integer resourceID = getSRTFWrapper().init();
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

	/**
	 * Also writes the path into the wrapper under the current resource ID, so calling this before
	 * init sends it under whatever ID the base class held then.
	 */
	@Override
	public void setFullFilePath (String fullFilePath) {
		super.setFullFilePath(fullFilePath);
		getSRTFWrapper().setFileName(getResourceID(), fullFilePath);
	}
	
	public void setMiscStatus(Integer miscStatus) {
		getSRTFWrapper().setMiscStatus(getResourceID(), miscStatus);
	}

	public String getRawData() {
		return null;
	}

	@SuppressWarnings("rawtypes")
	public IAdaptable getAdapter(Class adapter) {
		if (adapter == IERRepoDataWriter.class) {
			return this;
		}
		return null;
	}
}
