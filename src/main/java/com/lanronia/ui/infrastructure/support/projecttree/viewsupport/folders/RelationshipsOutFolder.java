/*
 * Folder that lists the relationships the parent element owns, wrapped as outgoing tree elements.
 * As in the graphical version, "out_" plus an id forms a string key. idFromOwner builds the key
 * from the element's XMI id, ownerFromId looks the element up again, and equals lets such a key
 * match the folder.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipOutTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.Collections;
import java.util.List;

public class RelationshipsOutFolder extends RelationshipFolder 
{
	private static final String FOLDER_PREFIX = "out_";
	
	public RelationshipsOutFolder(TreeElement parent, IElement parentElement) 
	{
		super(parent, parentElement, "Outgoing Relationships", "relationship_out");  //$NON-NLS-1$
	}

	@Override
	public List<IRelationship> getChildrenElements()
	{
		return this.getOutgoingRelationships();
	}
	
	@Override
	protected TreeElement createTreeElement(IRelationship relationship)
	{
		return new RelationshipOutTreeElement(this, relationship);
	}
	
	public List getOtherChildren(IRelationship relationship) 
	{
		return Collections.emptyList();
	}
	
	public static String idFromOwner(IElement owner) {
		
		if (owner == null)
		{
			return ""; //$NON-NLS-1$
		}
		
		// For an owner whose XMI id is "x7" the key is "out_x7", and ownerFromId("out_x7") then
		// asks the locator for "x7".
		return new StringBuilder(FOLDER_PREFIX).append(owner.getXMIID()).toString();
	}
	
	public static IElement ownerFromId(String id) {
		
		if (id != null && id.startsWith(FOLDER_PREFIX)) {
			String ownerId = id.substring(FOLDER_PREFIX.length());
			return ElementLocator.findByID(ownerId);
		}
		
		return null;
	}
	
	@Override
	public boolean equals(Object other)
	{
		if (other instanceof String)
		{
			// The key is built from the parent model element, not from the parent tree element.
			return ((String)other).equals(idFromOwner(parentElement));
		}
		return super.equals(other);
	}
	

	@Override
	public String id()
	{
		return getParent().id()+"_out_folder";
	}

}
