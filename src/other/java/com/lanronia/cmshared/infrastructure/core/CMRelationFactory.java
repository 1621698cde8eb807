/*
 * Creates and re-points CM relationships and interactions between two elements. A type name
 * selects the connection class and FactoryRetriever builds the instance. setNewRelationship then
 * fires a vetoable pre-create event, sets both ends, adds the connection to the source's owned
 * elements and fires the created event. Relationships also get a RelationshipType from the details
 * string and may be marked mandatory. modifyRelationship builds a RelationProxy describing the new
 * ends and lets listeners veto the change before it is made.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationshipEventsHelper;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationRetriever;
import com.lanronia.infrastructure.core.metamodel.infrastructure.RelationFactory;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CMRelationFactory extends RelationFactory implements ICMRelationFactory
{
	private static final Log log = LogFactory.getLog(CMRelationFactory.class);

	private static final String CM_RELATIONSHIP = "CMRelationship";
	private static final String CM_INTERACTION = "CMInteraction";

	/**
	 * CM connections are read back through CMRelationRetriever, which scans each new element for
	 * owned interactions and relationships.
	 */
	@Override
	protected IRelationRetriever getRelationRetriever()
	{
		return new CMRelationRetriever();
	}

	public ICMRelationship createRelationship(IElement source, IElement target, String details)
	{
		// Resolve the type first so bad details fail before the connection is added to the source
		RelationshipType.valueOf(details);
		// A null source or target, a failed creation, or a vetoed pre-create event all yield null,
		// and in that case no type is set.
		ICMRelationship association = (ICMRelationship) createCMConnectingObject(CM_RELATIONSHIP, "", source, target);
		if (association != null)
			setAssociationDirection(association, source, target, details);

		return association;
	}

	public ICMInteraction createInteraction(IElement source, IElement target)
	{
		ICMInteraction interaction = (ICMInteraction) createCMConnectingObject(CM_INTERACTION, "", source, target);

		return interaction;
	}

	public IElement createRelationship(String type, String details, IElement source, IElement target)
	{
		ICMConnectingObject connection = null;
		try
		{
			// A type name that matches neither constant falls through both branches and returns
			// null.
			if (CM_RELATIONSHIP.equals(type))
			{
				connection = createRelationship(source, target, details);
				setRelationshipOptionality((ICMRelationship) connection);
			}

			else if (CM_INTERACTION.equals(type))
			{
				connection = createInteraction(source, target);
			}

			if (connection != null)
			{
				setName(source, connection);
			}

		} catch (Exception e)
		{
			// Exceptions are printed, and whatever connection was built before the failure is
			// returned, possibly without a name.
			e.printStackTrace();
		}

		return connection;
	}

	@SuppressWarnings("unchecked")
	public <T extends ICMConnectingObject> T createCMConnectingObject(String type, String details, IElement source, IElement target)
	{
		if (source == null || target == null)
		{
			return null;
		} else
		{

			try
			{
				// The type name is handed to FactoryRetriever; a failure to create or cast is
				// logged and null is returned.
				Object connectionObject = FactoryRetriever.instance().createType(type, null);
				return (T) setNewRelationship((ICMConnectingObject) connectionObject, source, target);

			} catch (Exception e)
			{
				log.error(e);
			}

			return null;
		}
	}

	public IElement modifyRelationship(IElement connection, IElement newSource, IElement newTarget)
	{
		if (connection instanceof ICMConnectingObject)
		{
			ICMConnectingObject connectingObject = (ICMConnectingObject) connection;

			IRelationProxy proxy = getRelationProxy(connection, newSource, newTarget, connectingObject);

			// A false result from the pre-modify event cancels the change and returns null before
			// either end is touched.
			if (!RelationEventDispatcher.INSTANCE.firePreRelationEndModified(proxy, newSource, newTarget))
				return null;

			setModifiedRelationship(connectingObject, newSource, newTarget);

			RelationEventDispatcher.INSTANCE.fireRelationEndModified(proxy);

			return connection;
		} else
		{
			return null;
		}
	}

	private <T extends ICMConnectingObject> T setNewRelationship(T connection, IElement source, IElement target)
	{
		RelationshipEventsHelper helper = new RelationshipEventsHelper(connection);

		// Returning null here cancels creation before any end is set.
		if (!helper.firePreRelationCreated(source, target))
			return null;

		connection.setSource(source);
		connection.setTarget(target);

		// The connection is owned by its source. It is added only after both ends are set, and the
		// created event fires last.
		source.addElement(connection);

		helper.fireRelationCreated();

		return connection;
	}

	private void setModifiedRelationship(ICMConnectingObject connectingObject, IElement newSource, IElement newTarget)
	{
		// A null new end leaves that end unchanged, and only a new source is also given the
		// connection as an owned element.
		if (newSource != null)
		{
			connectingObject.setSource(newSource);
			newSource.addElement(connectingObject);
		}
		if (newTarget != null)
			connectingObject.setTarget(newTarget);
	}

	private IRelationProxy getRelationProxy(IElement connection, IElement newSource, IElement newTarget, ICMConnectingObject connectingObject)
	{
		IRelationProxy proxy = new RelationProxy();

		proxy.setConnection(connection);
		// Null new ends fall back to the current ones. For example, a null newSource with
		// newTarget X gives a proxy from the current source to X.
		proxy.setFrom(newSource != null ? newSource : connectingObject.getSource());
		proxy.setTo(newTarget != null ? newTarget : connectingObject.getTarget());

		return proxy;
	}

	private void setAssociationDirection(ICMRelationship association, IElement source, IElement target, String details)
	{
		// details must name a RelationshipType constant; the same value was already resolved once
		// in createRelationship.
		association.setRelationshipType(RelationshipType.valueOf(details));
	}

	private void setRelationshipOptionality(ICMRelationship connection)
	{
		IElement source = connection.getSource();
		// Only a business-entity source is checked. If any of its attributes is a unique
		// identifier, the relationship becomes Mandatory; otherwise its optionality is left as is.
		if (source instanceof CMBusinessEntity)
		{
			CMBusinessEntity entity = (CMBusinessEntity) source;
			List<ICMBusinessAttribute> allAttributes = entity.getBusinessAttributes();

			for (ICMBusinessAttribute businessAttribute : allAttributes)
			{
				if (businessAttribute.isUniqueIdentifier())
				{
					connection.setRelationshipOptionality(RelationshipOptionality.Mandatory);
				}
			}
		}
	}
}
