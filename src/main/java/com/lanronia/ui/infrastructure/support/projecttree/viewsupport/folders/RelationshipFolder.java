/*
 * Base for tree folders that list the relationships around one model element. A subclass picks the
 * source in getChildrenElements; the shown subclasses use either getIncomingRelationships (cached
 * proxies keyed by the element as target) or getOutgoingRelationships (relationship-typed entries
 * among the element's own elements). getChildren converts that list into tree elements and skips
 * bindings and mappings, while hasChildren asks whether any of the raw relationships would be
 * shown. The label and icon name are fixed at construction, and the icon name also serves as both
 * toString and id.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RelationshipFolder  extends TreeElement
{
	/**
	 * Inverse proxy converter
	 */
	private class ProxyToRelationshipConverter implements ETArrayList.TypeConverter<IProxyElement, IRelationship>
	{
		public IRelationship convert(IProxyElement o) 
		{
			IElement element = o.getElement();
			return (element instanceof IRelationship) ? (IRelationship)element : null;
		}
	}
	
	private String   	 labelText;
	private String 		 iconName;
	
	protected IElement parentElement;
	
	public RelationshipFolder(TreeElement parent, IElement parentElement, String displayName, String iconName) 
	{
		super(parent);
		this.parentElement = parentElement;
		this.labelText = displayName;
		this.iconName = iconName;
	}
	
	@Override
	public Object getDataObject() 
	{
		return this;
	}
	
	@Override
	public boolean hasChildren() 
	{
		// Unlike getChildren, this applies no binding or mapping filter, so the test runs over
		// every relationship and not only those that become child elements.
		return ElementTreeElement.isAnyElementShown(new ETArrayList<IElement>(getChildrenElements(), IElement.class));
	}
	
	@Override
	public List<TreeElement> getChildren() 
	{
		return convertRelationships(getChildrenElements());
	}
	
	public abstract List<IRelationship> getChildrenElements();
	
	/**
	 * Returns all of the children that are not relationships.
	 */
	public abstract List<IElement> getOtherChildren(IRelationship relationship);
	
	@Override
	public String getDisplayString() 
	{
		return labelText;
	}

	@Override
	public String toString()
	{
	   return this.iconName;
	}

	protected List<TreeElement> convertRelationships(List<IRelationship> list) 
	{
		// Null or empty input yields an immutable empty list.
		if(list == null || list.size() <= 0)
			return Collections.emptyList();

		List<TreeElement> treeElements = new ETArrayList<TreeElement>(list.size());

		for(IRelationship relationship : list)
		{
			if(this.canConvertRelationship(relationship))
				treeElements.add(createTreeElement(relationship));
		}

		return treeElements;
	}
	
	protected boolean canConvertRelationship(IRelationship relationship)
	{
		// This folder never lists bindings or mappings; subclasses can override this method to
		// change the filter.
		return !(relationship instanceof IBinding) && 
			   !(relationship instanceof IMapping);
	}
	
	protected TreeElement createTreeElement(IRelationship relationship)
	{
		return new RelationshipTreeElement(this, relationship);
	}
	
	/**
	 * Incoming relationships are relationships that point at this element.
	 */
	public List<IRelationship> getIncomingRelationships() 
	{
		// Map proxies relationships to actual relationships
		List<IProxyElement> cacheRel = ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(parentElement);
		
		return new ETArrayList<IRelationship>(cacheRel, new ProxyToRelationshipConverter());
	}
	
	/**
	 * Outgoing relationships are relationships that point away from this element.
	 */
	public List<IRelationship> getOutgoingRelationships()
	{
		// Outgoing here means owned: only relationships held directly among the parent element's
		// own elements count, and the list is sized for the case where all of them are
		// relationships.
		List<IElement> elements = parentElement.getElements();
		List<IRelationship> outgoingRelationships = new ArrayList<IRelationship>(elements.size());
		for(IElement child : elements)
		{
			if (child instanceof IRelationship)
			{
				IRelationship relationship = (IRelationship)child;
				outgoingRelationships.add(relationship);
			}
		}
		return outgoingRelationships;
	}

	@Override
	public String id()
	{
		return iconName;
	}
}
