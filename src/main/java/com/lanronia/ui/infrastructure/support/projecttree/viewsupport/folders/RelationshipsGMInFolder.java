/*
 * Folder for a diagram object's incoming connections. Its children are the parent ChildGM's
 * incoming connection presentation elements, each wrapped as an incoming tree element, and its id
 * is derived from the parent tree element's id.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipGMInTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.Collections;
import java.util.List;

public class RelationshipsGMInFolder extends RelationshipGMFolder
{
	public RelationshipsGMInFolder(TreeElement parent, ChildGM parentElement) 
	{
		super(parent, parentElement, "Incoming Relationships",  "relationship_in"); //$NON-NLS-1$
	}

	@Override
	public IPresentationElements getChildrenElements()
	{
		return this.getIncomingRelationships();
	}
	
	@Override
	protected TreeElement createTreeElement(ChildGM relationship)
	{
		return new RelationshipGMInTreeElement(this, relationship);
	}
	
	public List getOtherChildren(ChildGM relationship) 
	{
		return Collections.emptyList();
	}
	
	@Override
	public String id()
	{
		// For example, a parent tree element with id "cls1" gives "cls1_in_folder", so this id
		// stays stable as long as the parent's does.
		return getParent().id()+"_in_folder";
	}

}
