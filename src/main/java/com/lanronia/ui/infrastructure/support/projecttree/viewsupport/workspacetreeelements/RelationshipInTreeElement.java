/*
 * Shows a model relationship whose children are childless nodes for its sources, when the
 * relationship is directed; any other relationship has no children. Children are converted again
 * on every call.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;

import java.util.Collections;
import java.util.List;

public class RelationshipInTreeElement extends RelationshipTreeElement
{

	/**
	 * Constructor for RelationshipInTreeElement.
	 * @param parent
	 * @param relationship
	 */
	public RelationshipInTreeElement(TreeElement parent, IRelationship relationship)
	{
		super(parent, relationship);
	}

	public boolean hasChildren()
	{
		// Builds the whole child list just to test whether it is empty.
		return (getChildren().size() > 0) ? true : false;
	}

	public List getChildren()
	{
		IRelationship relationship = getRelationship();
		if (relationship instanceof IDirectedRelationship)
		{
			IDirectedRelationship directed = (IDirectedRelationship) relationship;
			// Each call converts the current sources into new nodes, so nothing is cached.
			return convertChildlessElements(directed.getSources());
		}
		// A relationship that is not directed has no sources to show.
		return Collections.EMPTY_LIST;
	}

	@SuppressWarnings("unchecked")
	protected List<TreeElement> convertChildlessElements(List<IElement> list)
	{
		class Converter implements ETArrayList.TypeConverter<IElement, TreeElement>
		{

			public TreeElement convert(IElement object)
			{
				// Every source becomes a ChildlessElementTreeElement parented to this node, so it
				// shows no further children.
				return new ChildlessElementTreeElement(RelationshipInTreeElement.this, object);
			}

		}
		return new ETArrayList(list, new Converter());
	}

	public String id()
	{
		return super.id();
	}
}
