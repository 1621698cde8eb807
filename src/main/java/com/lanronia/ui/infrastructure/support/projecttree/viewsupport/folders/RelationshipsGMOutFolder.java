/*
 * Folder for a diagram object's outgoing connections, which lists the parent ChildGM's outgoing
 * connections as outgoing tree elements. It also defines a string key made of "out_" plus the
 * owner's id. idFromOwner builds the key, ownerFromId resolves it back to an element through the
 * element locator, and equals accepts the key in place of a folder instance.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipGMOutTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.Collections;
import java.util.List;

public class RelationshipsGMOutFolder extends RelationshipGMFolder
{
	
	private static final String FOLDER_PREFIX = "out_";
	
	public RelationshipsGMOutFolder(TreeElement parent, ChildGM parentElement) 
	{
		super(parent, parentElement, "Outgoing Relationships", "relationship_out");  //$NON-NLS-1$
	}

	@Override
	public IPresentationElements getChildrenElements()
	{
		return this.getOutgoingRelationships();
	}
	
	@Override
	protected TreeElement createTreeElement(ChildGM relationship)
	{
		return new RelationshipGMOutTreeElement(this, relationship);
	}
	
	public List getOtherChildren(ChildGM relationship) 
	{
		return Collections.emptyList();
	}
	
	public static String idFromOwner(ChildGM owner) {
		
		// A null owner yields an empty key; ownerFromId cannot resolve that key because it lacks
		// the prefix.
		if (owner == null)
		{
			return ""; //$NON-NLS-1$
		}
		
		return new StringBuilder(FOLDER_PREFIX).append(owner.getId()).toString();
	}
	
	public static IElement ownerFromId(String id) {
		
		if (id != null && id.startsWith(FOLDER_PREFIX)) {
			// Strips the prefix, so "out_abc" asks the locator for "abc"; any other string, or
			// null, returns null.
			String ownerId = id.substring(FOLDER_PREFIX.length());
			return ElementLocator.findByID(ownerId);
		}
		
		return null;
	}
	
	@Override
	public boolean equals(Object other)
	{
		// A string is equal when it matches the key built from this folder's ChildGM, so a key can
		// stand in for the folder in equals checks.
		if (other instanceof String)
		{
			return ((String)other).equals(idFromOwner(gm));
		}
		return super.equals(other);
	}
	

	@Override
	public String id()
	{
		return getParent().id()+"_out_folder";
	}

}
