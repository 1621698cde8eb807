/*
 * Builds and re-wires business-process connections. createRelationship picks the kind from the
 * type string, and every kind goes through createBPConnectingObject. That method asks
 * FactoryRetriever for the object, then setNewRelationship fires a vetoable pre-create event, sets
 * both ends, adds the connection to the source as an owned element and fires the created event.
 * Sequence flows and associations get extra setup afterwards, and modifyRelationship follows the
 * same veto, change, notify order for existing connections.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPRelationFactory;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.IBPGateway;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationshipEventsHelper;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationRetriever;
import com.lanronia.infrastructure.core.metamodel.infrastructure.RelationFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BPRelationFactory extends RelationFactory implements IBPRelationFactory
{
	private static final Log log = LogFactory.getLog(BPRelationFactory.class);

	private static final String BP_ASSOCIATION = "BPAssociation";
	private static final String BP_MESSAGE_FLOW = "BPMessageFlow";
	private static final String BP_SEQUENCE_FLOW = "BPSequenceFlow";
	private static final String SEQUENCE_FLOW = "SequenceFlow";
	private static final String CONDITIONAL = "Conditional";
	private static final String EXCEPTION = "Exception";

	/**
	 * "BPAssociation" and "BPMessageFlow" must match exactly, while any type containing
	 * "SequenceFlow" counts as a sequence flow. An unmatched type or any exception yields null,
	 * and the exception is printed.
	 */
	@Override
	public IElement createRelationship(String type, String details, IElement source, IElement target)
	{
		IBPConnectingObject connection = null;

		try
		{
			if (BP_ASSOCIATION.equals(type))
			{
				connection = createAssociation(source, target, details);
			}
			else if (BP_MESSAGE_FLOW.equals(type))
			{
				connection = createMessageFlow(source, target);
			}
			else if (type.contains(SEQUENCE_FLOW))
			{
				// Only the second comma-separated part is used as the condition detail:
				// "x,Conditional" gives "Conditional", while details without a comma give the
				// empty string.
				String[] values = details.split(",");
				String extendedDetails = "";
				if( values.length > 1 )
				{
					extendedDetails = values[1];
				}
				
				connection = createSequenceFlow(extendedDetails, source, target);
			}

			if (connection != null)
			{
				// The inherited naming step runs only for a connection that was actually made.
				setName(source, connection);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return connection;
	}

	/**
	 * Here details is a BPDirection name, applied after creation unless the compensation rule
	 * overrides it.
	 */
	@Override
	public IBPAssociation createAssociation(IElement source, IElement target, String details)
	{
		IBPAssociation association = (IBPAssociation)createBPConnectingObject(BP_ASSOCIATION, "", source, target);
		if (association != null)
		{
			setAssociationDirection(association, source, target, details);
		}
		return association;
	}

	private void setAssociationDirection(IBPAssociation association, IElement source, IElement target, String details)
	{
		BPEventTriggerType triggerType = BPEventTriggerType.None;
		if (source instanceof IBPEvent)
		{
			triggerType = ((IBPEvent) source).getTriggerType();
		}

		// An association from a compensation-trigger event to a task or subprocess always points
		// To, whatever details says.
		if (triggerType == BPEventTriggerType.Compensation
				&& (target instanceof IBPTask || target instanceof IBPSubProcess))
		{
			association.setDirection(BPDirection.To);
		}
		else
		{
			// Any other details must name a BPDirection constant exactly; otherwise valueOf throws
			// and the exception reaches the caller.
			association.setDirection(BPDirection.valueOf(details));
		}
	}

	@Override
	public IBPMessageFlow createMessageFlow(IElement source, IElement target)
	{
		return (IBPMessageFlow)createBPConnectingObject(BP_MESSAGE_FLOW, "", source, target);
	}

	@Override
	public IBPSequenceFlow createSequenceFlow(String details, IElement source, IElement target)
	{
		IBPSequenceFlow flow = (IBPSequenceFlow)createBPConnectingObject(BP_SEQUENCE_FLOW, details, source, target);
		if (flow == null)
		{
			return null;
		}
		// A flow leaving a gateway also gets a new BPGate, bound to this flow, added under the
		// gateway and then run through ElementInitializer.
		if(source instanceof IBPGateway)
		{
		    Object gateObj = FactoryRetriever.instance().createType("BPGate", null);
		    if(gateObj instanceof IBPGate)
		    {
		        IBPGate gate = (IBPGate) gateObj;
		        gate.setOutgoingSequenceFlow(flow);
		        source.addElement(gate);
		        ElementInitializer initializer = new ElementInitializer();
		        initializer.initialize(gate);
		    }
		}
		// "Conditional" makes an Expression condition, "Exception" sets the exception attribute to
		// "true", and "Default" makes a Default condition. Any other value, including empty,
		// leaves the flow as created.
		if( details.equals(CONDITIONAL))
		{
            flow.setConditionType(BPConditionType.Expression);
		}
		else if( details.equals(EXCEPTION))
		{
            flow.setAttribute("exception", "true");
		}
		else if( details.equals("Default"))
		{
		    flow.setConditionType(BPConditionType.Default);
		}
		
		return flow;
	}

	/**
	 * Returns null without creating anything when either end is null. A factory result that is not
	 * a connecting object, or any failure while wiring, is logged and also yields null.
	 */
	public <T extends IBPConnectingObject> T createBPConnectingObject(String type, String details, IElement source, IElement target)
    {
        if (source != null && target != null)
        {
	        try
	        {
	        	Object connectionObject = FactoryRetriever.instance().createType(type, null);
	
	        	return setNewRelationship((T)connectionObject, source, target);
	        }
	        catch (Exception e)
	        {
	        	log.error(e);
	        }
        }
        return null;
    }
	
	/**
	 * Returns null for non-BP connections or when a pre-modify listener vetoes; otherwise it
	 * applies the change and returns the same connection.
	 */
	@Override
	public IElement modifyRelationship(IElement connection, IElement newSource, IElement newTarget)
	{
		if (connection instanceof IBPConnectingObject)
		{
			IBPConnectingObject connectingObject = (IBPConnectingObject) connection;

			IRelationProxy proxy = getRelationProxy(connection, newSource, newTarget, connectingObject);
			
			// If any of the applicable listeners are cancelled then return null
			if (!RelationEventDispatcher.INSTANCE.firePreRelationEndModified(proxy, newSource, newTarget))
			{
				return null;
			}
			
			// Modify the connection
			setModifiedRelationship(connectingObject, newSource, newTarget);
			
			// Post relationship modification events
			RelationEventDispatcher.INSTANCE.fireRelationEndModified(proxy);

			return connection;
		}
		
		return null;
	}

	/**
	 * Listeners can veto before anything is touched, and the created event fires only once both
	 * ends are set and the source owns the connection.
	 */
	private <T extends IBPConnectingObject> T setNewRelationship(T connection, IElement source, IElement target)
    {

        RelationshipEventsHelper helper = new RelationshipEventsHelper(connection);
        
        if (!helper.firePreRelationCreated(source, target))
        {
        	return null;
        }
    	
        connection.setSource(source);
        connection.setTarget(target);

        source.addElement(connection);
        
        helper.fireRelationCreated();

        return connection;
    }

	/**
	 * A null new end leaves that end unchanged; a new source also takes ownership of the
	 * connection, as at creation.
	 */
	private void setModifiedRelationship(IBPConnectingObject connectingObject, IElement newSource, IElement newTarget)
	{

	    if (newSource != null)
	    {
	        connectingObject.setSource(newSource);
	        newSource.addElement(connectingObject);
	    }
	
	    if (newTarget != null)
	    {
	        connectingObject.setTarget(newTarget);
	    }
	}

	/**
	 * Returns a relation proxy for a particular connection
	 * Relation Proxy is for events and uses the arguments to determine new source/targets
	 */
	private IRelationProxy getRelationProxy(IElement connection, IElement newSource, IElement newTarget, IBPConnectingObject connectingObject)
    {
        // Null new ends fall back to the current ones, so listeners see the full resulting pair.
        // For example, newSource A with newTarget null gives a proxy from A to the existing
        // target.
        IRelationProxy proxy = new RelationProxy();

        proxy.setConnection(connection);
        proxy.setFrom(newSource != null ? newSource : connectingObject.getSource());
        proxy.setTo(newTarget != null ? newTarget : connectingObject.getTarget());
        return proxy;
    }

    /**
     * Supplies the BP-specific retriever to the inherited relation lookup.
     */
    @Override
    protected IRelationRetriever getRelationRetriever()
    {
        return new BPRelationRetriever();
    }
}
