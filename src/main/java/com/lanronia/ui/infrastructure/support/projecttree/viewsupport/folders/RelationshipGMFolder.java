/*
 * Graphical-model counterpart of RelationshipFolder that lists the incoming or outgoing connection
 * presentation elements of the parent ChildGM as tree children. A subclass supplies
 * getChildrenElements from one direction of connections. convertRelationships casts each entry to
 * ChildGM, drops those with no model element or whose element is a binding or mapping, and wraps
 * the rest. Unlike RelationshipFolder, the converted list is cached in the inherited children
 * field on the first request.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IBinding;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class RelationshipGMFolder  extends TreeElement
{
	private String   	 labelText;
	private String 		 iconName;
	
	protected ChildGM gm;
	
	public RelationshipGMFolder(TreeElement parent, ChildGM parentGM, String displayName, String iconName) 
	{
		super(parent);
		this.gm = parentGM;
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
		// Visibility is judged on the model elements behind the presentation elements, and every
		// connection counts here, including bindings and mappings that getChildren would drop.
		List<IElement> elements = new ArrayList<IElement>();
		
		for ( IPresentationElement pres  : getChildrenElements())
		{
			elements.add (pres.getElement());
		}
		return ElementTreeElement.isAnyElementShown(elements);
	}
	
	@Override
	public List<TreeElement> getChildren() 
	{
		// Computed once and kept, including an empty result, so later changes to the connections
		// are not reflected while the cached list is non-null.
		if (this.children == null)
			this.setChildren(convertRelationships(getChildrenElements()));
		return this.children;
	}
	
	public abstract IPresentationElements getChildrenElements();
	
	/**
	 * Returns all of the children that are not relationships.
	 */
	public abstract List<ChildGM> getOtherChildren(ChildGM relationship);
	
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

	protected List<TreeElement> convertRelationships(IPresentationElements list) 
	{
		if(list == null || list.size() <= 0)
			return Collections.emptyList();

		List<TreeElement> treeElements = new ETArrayList<TreeElement>(list.size());

		for(IPresentationElement relationship : list)
		{
			// The cast requires every connection presentation element to be a ChildGM; any other
			// kind throws ClassCastException.
			if(this.canConvertRelationship((ChildGM)relationship))
				treeElements.add(createTreeElement((ChildGM)relationship));
		}

		return treeElements;
	}
	
	protected boolean canConvertRelationship(ChildGM relationship)
	{
		IElement ele =  relationship.getElement();
		// Besides bindings and mappings, connections whose presentation element has no model
		// element are skipped.
		return ele != null && !(ele instanceof IBinding) && 
			   !(ele instanceof IMapping);
	}
	
	protected TreeElement createTreeElement(ChildGM relationship)
	{
		return new RelationshipGMTreeElement(this, relationship);
	}
	
	/**
	 * Incoming relationships are relationships that point at this element.
	 */
	public IPresentationElements getIncomingRelationships() 
	{
		return gm.getIncomingConnectionPEs();
		
	}
	
	/**
	 * Outgoing relationships are relationships that point away from this element.
	 */
	public IPresentationElements getOutgoingRelationships()
	{
		return gm.getOutgoingConnectionPEs();
	}

	@Override
	public String id()
	{
		return iconName;
	}
}
