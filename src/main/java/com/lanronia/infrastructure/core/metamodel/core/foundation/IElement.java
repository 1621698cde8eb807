/*
 * The model element contract, joining IVersionableElement's storage and IDocumentable's texts with
 * owned child elements and their order, owner and package lookup, parent and deletion checks,
 * tagged values and relationship cleanup.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.commons.utils.ETPairT;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

import java.util.List;

public interface IElement extends IVersionableElement, IDocumentable
{
	List<IElement> getElements();
	void addElement(IElement element);
	void removeElement(IElement element);
	boolean hasElements();
	void reorderElement(IElement childToMove, IElement childToPreceed);
	boolean isOwnedElement(IElement element);
	void setOwner(IElement owner);
	IPackage getOwningPackage();
	boolean setNature(Nature nature);
	boolean isDeletable();
	boolean isValidParent();
	boolean isValidParent(IElement parent);
	ITaggedValue addTaggedValue(String name, String value);
	ITaggedValue getTaggedValueByName(String name);
	/**
	 * getTaggedValueByName gives one value while getTaggedValuesByName gives a list, so one name
	 * can match several tagged values.
	 */
	List<ITaggedValue> getTaggedValuesByName(String name);
	List<ITaggedValue> getTaggedValues();
	void removeTaggedValue(ITaggedValue tag);
	void cleanupRelationships();
	Compliance getComplianceLevel();
	ETPairT<Boolean, IElement> addFileArtifact(String filename, boolean primary);
}
