package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.InfrastructurePlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.typemanagement.RelationshipNameGenerator;

import java.util.Collections;
import java.util.List;

/**
 * Base of the domain relation factories. A subclass creates and re-ends its relationships and
 * supplies the retriever that finds them.
 */
public abstract class RelationFactory implements IRelationFactory
{
	/**
	 * Supplies the retriever that finds this domain's relationships.
	 */
	protected abstract IRelationRetriever getRelationRetriever();

	public List<IRelationProxy> determineCommonRelations(List<IElement> elements)
	{
		if (elements == null || elements.isEmpty())
		{
			return Collections.emptyList();
		}
		return getRelationRetriever().retrieveRelations(elements);
	}

	/**
	 * Gives a new connection a name that is unique within its owner, which by then is its source:
	 * "source.target" while the RelationshipDisplayName preference is on, else its type's name.
	 */
	protected void setName(IElement source, IElement connection)
	{
		if (connection instanceof INamed)
		{
			ElementNameGenerator nameGenerator = new ElementNameGenerator();
			nameGenerator.setParent(nameGenerator.getOwner(connection));
			String name = null;
			if (connection instanceof IDirectedRelationship
					&& InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("RelationshipDisplayName"))
			{
				name = new RelationshipNameGenerator(source, ((IDirectedRelationship) connection).getTargets().get(0)).calculateName();
				nameGenerator.setSeparator("_");
			}
			nameGenerator.setUniqueName(name, (INamed)connection);
		}
	}
}
