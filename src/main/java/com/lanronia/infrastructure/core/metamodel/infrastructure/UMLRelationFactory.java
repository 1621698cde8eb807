package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationshipEventsHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates the plain directed relationships of the metamodel, of any type the factory retriever
 * knows, for the natures that have no relationships of their own.
 */
public class UMLRelationFactory extends RelationFactory
{
	private static final Log log = LogFactory.getLog(UMLRelationFactory.class);

	private static final String OWNED_ELEMENTS_TAG = "UML:Element.ownedElement";

	/**
	 * Returns null for a type that is not a directed relationship, for a missing end and for a
	 * vetoed creation.
	 */
	public IElement createRelationship(String type, String details, IElement source, IElement target)
	{
		if (source == null || target == null)
		{
			return null;
		}
		try
		{
			Object created = FactoryRetriever.instance().createType(type, null);
			if (!(created instanceof IDirectedRelationship))
			{
				return null;
			}
			IDirectedRelationship relationship = (IDirectedRelationship)created;
			RelationshipEventsHelper helper = new RelationshipEventsHelper(relationship);
			if (!helper.firePreRelationCreated(source, target))
			{
				return null;
			}
			relationship.setSource(source);
			relationship.setTarget(target);
			source.addElement(relationship);
			helper.fireRelationCreated();

			setName(source, relationship);
			return relationship;
		}
		catch (Exception e)
		{
			log.error(e);
			return null;
		}
	}

	/**
	 * Returns null when the connection is not a directed relationship or a listener vetoes the
	 * change. A new source also becomes the owner of the relationship.
	 */
	public IElement modifyRelationship(IElement connection, IElement source, IElement target)
	{
		if (!(connection instanceof IDirectedRelationship))
		{
			return null;
		}
		IDirectedRelationship relationship = (IDirectedRelationship)connection;

		IRelationProxy proxy = new RelationProxy();
		proxy.setConnection(connection);
		proxy.setFrom(source != null ? source : firstOf(relationship.getSources()));
		proxy.setTo(target != null ? target : firstOf(relationship.getTargets()));
		if (!RelationEventDispatcher.INSTANCE.firePreRelationEndModified(proxy, source, target))
		{
			return null;
		}

		if (source != null)
		{
			relationship.setSource(source);
			source.addElement(relationship);
		}
		if (target != null)
		{
			relationship.setTarget(target);
		}
		RelationEventDispatcher.INSTANCE.fireRelationEndModified(proxy);
		return connection;
	}

	/**
	 * Finds the directed relationships the elements own.
	 */
	protected IRelationRetriever getRelationRetriever()
	{
		return new RelationRetriever()
		{
			protected void retrieveRelationProxies()
			{
				for (IElement element : m_NewElements)
				{
					if (element != null)
					{
						buildOwnedRelations(element, OWNED_ELEMENTS_TAG, "target", "source",
								IDirectedRelationship.class, null, false);
					}
				}
			}
		};
	}

	private static IElement firstOf(List<IElement> ends)
	{
		return (ends != null && ends.size() > 0) ? ends.get(0) : null;
	}
}
