/*
 * The base storage of model elements: an XMI id, string attributes, child texts and named owner
 * lists of children, plus owner links, dirty and deleted state, and memento save and restore.
 * ElementCollector splits getAttribute on whitespace to read an id list, and walks getChildren
 * across all owner lists. FactoryRetriever fills getAttributeMap from an XML node's attributes and
 * keys its map by getXMIID.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.IElementUpdater;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.IElementNature;
import java.util.List;
import java.util.Map;

public interface IVersionableElement extends IElementNature
{
	String getXMIID();
	void setXMIID(String xmiid);
	String getElementType();
	String getTopLevelId();
	IProject getProject();
	Nature getNature();
	IVersionableElement getOwner();
	IVersionableElement getImmediateOwner();
	void setImmediateOwner(IVersionableElement owner);
	IVersionableElement getCurrent();
	IVersionableElement getAggregateClass();
	void setAggregateClass(IVersionableElement aggregator);
	/**
	 * ElementConnector uses this so that an element which stays in the attribute is not
	 * disconnected.
	 */
	boolean isSame(IVersionableElement other);
	String getAttribute(String name);
	void setAttribute(String name, String value);
	Map getAttributeMap();
	Map getTextMap();
	/**
	 * Expression reads its body here and turns a null result into an empty string.
	 */
	String getChildText(String childName);
	void setChildText(String childName, String text);
	Map getOwnerListMap();
	List getChildOwnerList(String ownerName);
	List getChildren();
	List getChildren(String listName);
	void addChild(IVersionableElement child, int pos);
	void addChild(IVersionableElement child, int pos, String listName);
	boolean removeChild(IVersionableElement child);
	/**
	 * ElementConnector.removeElement calls this with the owner list name, then calls delete on the
	 * child.
	 */
	boolean removeChild(IVersionableElement child, String listName);
	void removeChildFromAnyOwner(IVersionableElement elem);
	void reorderChild(IVersionableElement childToMove, IVersionableElement childToReorderBefore);
	int getPositionOfChild(IVersionableElement child);
	IElementUpdater getElementUpdater();
	void setElementUpdater(IElementUpdater elementUpdater);
	boolean isDirty();
	void setDirty(boolean isDirty);
	void delete();
	boolean isDeleted();
	boolean getSelectedForCopy();
	void setSelectedForCopy(boolean selected);
	void saveState(IElementMemento parentMemento, String ownerName, boolean forCopyPaste);
	void restoreState(IElementMemento memento, boolean bAggregatedOnly, boolean isMerge);
	IVersionableElement restorePastedChildState(IElementMemento data);
}
