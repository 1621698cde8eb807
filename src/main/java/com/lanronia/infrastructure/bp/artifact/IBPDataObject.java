package com.lanronia.infrastructure.bp.artifact;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;

import java.util.List;

/**
 * A data object artifact. The one implementation here, BPDataObject, stores state, flags and type
 * as attributes and keeps properties as owned child elements.
 */
public interface IBPDataObject extends IBPArtifact {
	public String getState();
	public void setState(String state);
	
	public void addProperty(IBPProperty property);
	public void removeProperty(IBPProperty property);
	public List<IBPProperty> getProperties();
	
	/** Ability to identify if the dataObject is required for this instance and all future instances of the process to start */ 
	public boolean getRequiredForStart();
	public void setRequiredForStart(boolean required);
	
	/** Ability to identify if the dataObject will be produced at this instance of the process complete */
	public boolean getProducedAtCompletion();
	public void setProducedAtCompletion(boolean produced);
	
	/** Ability to identify if the dataObject is a dataObjectCollection and shall have the object displayed */
	public boolean getIsCollectionDataObject();
	public void setIsCollectionDataObject(boolean isCollectionDataObjType);
	
	/** Ability to set and get the input or output type of this data object 
	 * @see  BPDataObjectType
	 */
	public void setDataObjectType(BPDataObjectType type);
	/**
	 * The implementation here never returns null; it answers None when no type has been stored.
	 */
	public BPDataObjectType getDataObjectType();
}
