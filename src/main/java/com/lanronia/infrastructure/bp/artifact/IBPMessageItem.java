package com.lanronia.infrastructure.bp.artifact;

import com.lanronia.infrastructure.bp.IBPProperty;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;

import java.util.List;

/**
 * An artifact that provides a visual mechanism to describe a message item in terms of its state and its properties. The key difference between the
 * DataObject and MessageItem is that the DataObject in this context will be manipulated during the process and the MessageItem represents end
 * state of such data either to be used within the process or as a contract with external parties. A MessageItem that is manipulated within the
 * process will be represented as a different MessageItem, thus providing full traceability of the data.
 */
public interface IBPMessageItem extends IBPArtifact {

	/**
	 * @return the state value of a MessageItem.
	 */
	public String getState();

	/**
	 * Sets the value of the state of the MessageItem to the specified String.
	 * 
	 * @param state the text representing the new state of the MessageItem.
	 */
	public void setState(String state);

	/**
	 * Associates the specified BPProperty as being a property of this MessageItem
	 * 
	 * @param property the property to be associated to this MessageItem
	 */
	public void addProperty(IBPProperty property);

	/**
	 * Removes the specified BPProperty from being a property of this MessageItem
	 * 
	 * @param property the property to be removed from this MessageItem
	 */
	public void removeProperty(IBPProperty property);

	/**
	 * @return the list of message Properties
	 * @see com.lanronia.infrastructure.bp.IBPProperty
	 */
	public List<IBPProperty> getProperties();

	/** Ability to set and get the type of the message item
	 * @see BPMessageItemType
	 */
	public void setMessageItemType(BPMessageItemType type);

	/**
	 * The implementation here never returns null; it answers Initiating when no type is stored and
	 * throws IllegalArgumentException if the stored name matches no constant exactly.
	 */
	public BPMessageItemType getMessageItemType();
}
