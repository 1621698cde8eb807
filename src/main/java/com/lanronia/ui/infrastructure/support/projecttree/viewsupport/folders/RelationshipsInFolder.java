/*
 * Folder that lists the relationships targeting the parent element, taken from the relationship
 * cache and wrapped as incoming tree elements. It has no non-relationship children, and its id is
 * the parent tree element's id with "_in_folder" appended.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipInTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.Collections;
import java.util.List;

public class RelationshipsInFolder extends RelationshipFolder 
{
	public RelationshipsInFolder(TreeElement parent, IElement parentElement) 
	{
		super(parent, parentElement, "Incoming Relationships",  "relationship_in"); //$NON-NLS-1$
	}

	@Override
	public List<IRelationship> getChildrenElements() 
	{
		return this.getIncomingRelationships();
	}
	
	@Override
	protected TreeElement createTreeElement(IRelationship relationship)
	{
		return new RelationshipInTreeElement(this, relationship);
	}
	
	public List getOtherChildren(IRelationship relationship) 
	{
		// Returns an empty list for every relationship, because incoming folders hold
		// relationships only and never the related elements beside them.
		return Collections.emptyList();
	}
	
	@Override
	public String id()
	{
		return getParent().id()+"_in_folder";
	}
}
