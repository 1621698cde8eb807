package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.BPRelationValidator;
import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPRelationFactory;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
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

/**
 * BPRelationFactory class is used to create relations and associations in BP.
 */
public class BPRelationFactory extends RelationFactory implements IBPRelationFactory
{
	private final static Log log = LogFactory.getLog(BPRelationFactory.class);

	
    public static boolean messageItemConnectedToTwoParticipants=false;


	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory#createRelationship(java.lang.String, java.lang.String, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement)
	 */
	public IElement createRelationship(String type, String details, IElement source, IElement target)
	{
		// Null is returned for an unknown type, for missing ends, for a vetoed creation, or when
		// any step throws.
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
			else if (BP_CONVERSATION_LINK.equals(type))
			{
				connection = createConversationLink(source, target);
			}
			else if(type.contains(SEQUENCE_FLOW))
			{
				// Only the second comma-separated field is used. For example "x,Conditional" gives
				// "Conditional", and text without a comma gives "". A null details throws and is
				// caught below.
				String[] values=details.split(",");
				String extendedDetails="";
		
				if(values.length > 1)
					extendedDetails=values[1];
				connection = createSequenceFlow(extendedDetails,source, target);
			}
			if(connection!=null)
				setName(source,connection);
		}
		catch (Exception e)
		{
			// Exceptions are printed and swallowed, and the caller gets null.
			e.printStackTrace();
		}
		return connection;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPRelationFactory#createAssociation(com.lanronia.infrastructure.core.metamodel.core.foundation.IElement, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement, java.lang.String)
	 */
	public IBPAssociation createAssociation(IElement source, IElement target, String details)
	{
		// The connector is created with empty details; details only drive the direction.
		IBPAssociation association = createBPConnectingObject(BP_ASSOCIATION , "", source, target);
		if (association != null)
			setAssociationDirection(association, source, target, details);
		return association;
		}

	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPRelationFactory#createConversationLink(com.lanronia.infrastructure.core.metamodel.core.foundation.IElement, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement)
	 */
	public IBPConversationLink createConversationLink(IElement source, IElement target)
	{
		
		return createBPConnectingObject(BP_CONVERSATION_LINK , "", source, target);
	}

	/**
	 * This method sets an association's direction depending on relation type. 
	 * Association is "To" for compensation event to target activity
	 * @param association
	 * @param source
	 * @param target
	 * @param details
	 */
	private void setAssociationDirection(IBPAssociation association, IElement source, IElement target, String details)
	{
		//Can create an association from a compensation event in a subprocess to the activity it wishes to compensate. 
		//The source of the association is a compensation event.
		
		//The target is an activity. The direction of the association is To the activity.
		
		BPEventTriggerType triggerType = BPEventTriggerType.None;
		
		// Only events carry a trigger type. Any other source keeps None.
		if( source instanceof IBPEvent)
			triggerType = ((IBPEvent)source).getTriggerType();
		
		// A compensation event aimed at a task or subprocess is always To, whatever details says.
		if( (triggerType == BPEventTriggerType.Compensation) && 
				(target instanceof IBPTask || target instanceof IBPSubProcess) )
		{
			association.setDirection(BPDirection.To);
		}else
		{
			// details must be an exact BPDirection name such as "Both". "" or other text throws
			// IllegalArgumentException, and null throws NullPointerException.
			association.setDirection(BPDirection.valueOf(details));
		}
	}

	/* 
	 * (non-Javadoc)
	 * @see com.lanronia.infrastructure.bp.connectingObject.IBPRelationFactory#createMessageFlow(com.lanronia.infrastructure.core.metamodel.core.foundation.IElement, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement)
	 */
	public IBPMessageFlow createMessageFlow(IElement source, IElement target)
	{
		// A message item linked to a choreography participant takes its type from that
		// participant: Initiating or NonInitiating. This is skipped while the validator's flag is
		// set.
		if(source instanceof IBPMessageItem && (target instanceof BPChoreographyParticipant) && !BPRelationValidator.messageItemConnectedToTwoParticipants)
		{
			if (((BPChoreographyParticipant) target).isInitatingParticipant)
			{
				((IBPMessageItem)source).setMessageItemType(BPMessageItemType.Initiating);
			}

			if (((BPChoreographyParticipant) target).isInitatingParticipant == false)
			{
				((IBPMessageItem)source).setMessageItemType(BPMessageItemType.NonInitiating);
			}
		}
		// The same rule applies when the participant is the source and the message item the
		// target.
		if(target instanceof IBPMessageItem && (source instanceof BPChoreographyParticipant) && !BPRelationValidator.messageItemConnectedToTwoParticipants)
		{
			if (((BPChoreographyParticipant) source).isInitatingParticipant)
			{
				((IBPMessageItem)target).setMessageItemType(BPMessageItemType.Initiating);
			}

			if (((BPChoreographyParticipant) source).isInitatingParticipant == false)
			{
				((IBPMessageItem)target).setMessageItemType(BPMessageItemType.NonInitiating);
			}
		}
		// The item type above is already set before this call, even if creation is vetoed and null
		// is returned.
		return createBPConnectingObject(BP_MESSAGE_FLOW, "", source, target);
	}

    /* (non-Javadoc)
     * @see com.lanronia.infrastructure.bp.connectingObject.IBPRelationFactory#createSequenceFlow(java.lang.String, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement, com.lanronia.infrastructure.core.metamodel.core.foundation.IElement)
     */
    public IBPSequenceFlow createSequenceFlow(String details, IElement source, IElement target)
    {
    	IBPSequenceFlow flow = createBPConnectingObject(BP_SEQUENCE_FLOW, details, source, target);
    	if (flow == null)
    		return null;
    	
    	//Create a gate for a sequence flow leaving a gateway
    	
    	if(source instanceof IBPGateway)
    	{
    		// A sequence flow leaving a gateway gets its own gate. The gate points at the flow, is
    		// owned by the gateway, and is then initialized.
    		Object gateObj = FactoryRetriever.instance().createType("BPGate", null);
    		if(gateObj instanceof IBPGate)
    		{
    			IBPGate gate = (IBPGate)gateObj;
    			gate.setOutgoingSequenceFlow(flow);
    			source.addElement(gate);
    			
    			ElementInitializer initializer = new ElementInitializer();
    			initializer.initialize(gate);
    		}
    	}
    	
    	
    	// "Conditional" gives an Expression condition, "Exception" marks the flow as an exception
    	// flow, and "Default" gives a Default condition. Other text leaves the flow as created.
    	if (details.equals(CONDITIONAL)) 
    	{
    		flow.setConditionType(BPConditionType.Expression);
    	}
    	else if (details.equals(EXCEPTION)) 
    	{
    		flow.setAttribute("exception", "true");
    	} 
    	else if (details.equals("Default")) 
    	{
    		flow.setConditionType(BPConditionType.Default);
    	} 
    	
    	return flow;
    	
    }

	
	
	/**
	 * Creates a connecting object of the given type between source and target.
	 * 
	 * @return the new connection, or null if it could not be created
	 */
	public <T extends IBPConnectingObject> T createBPConnectingObject(String type, String details, IElement source, IElement target)
	{
		// Both ends are required; otherwise nothing is created.
		if( source != null && target != null)
		{
			try
			{
				Object connectionObject = FactoryRetriever.instance().createType(type, null);
				// The cast to T is unchecked. A factory result that is not an IBPConnectingObject
				// fails inside this try and yields null after logging.
				return setNewRelationship((T)connectionObject, source, target);
			}
			catch (Exception e)
			{
				log.error(e);
				return null;
			}
			
		}
		return null;
	}

	/**
	 * Modifies the specified <i>connection</i> with the new 
	 * <i>source</i> and <i>target</i> elements.  However, the <i>connection</i> must be a connector
	 * wrapped by the BPConnectingObject.
	 * 
	 * @param connection The connection to be wrapped.
	 * @param source The new source element. This can be the same as the previous one or different or 
	 * <code>null</code>, meaning don't set a source.
	 * @param target The new target element.  This can be the same as the previous one or different or
	 *  <code>null</code>, meaning don't set a target.
	 * @return The IElement representing wrapped connector, or <code>null</code> if the change was vetoed
	 * or the connection is not a BP connecting object
	 */
	public IElement modifyRelationship(IElement connection, IElement source, IElement target)
	{
		// Non-BP connections are left untouched and give null.
		if (connection instanceof IBPConnectingObject)
		{
			IBPConnectingObject connectingObject = (IBPConnectingObject)connection;
			IRelationProxy proxy = getRelationProxy(connection, source, target, connectingObject);
			
			// A veto from the pre-event returns null before either end is changed.
			if(!RelationEventDispatcher.INSTANCE.firePreRelationEndModified(proxy, source, target))
				return null;
			
			setModifiedRelationship(connectingObject, source, target);
			// The post-event goes out only after both ends have been applied.
			RelationEventDispatcher.INSTANCE.fireRelationEndModified(proxy);
			return connection;
		}
		
		return null;		
	}

	/**
	 * Set the new created relation to a connector object
	 *
	 * @param connection
	 * @param source
	 * @param target
	 * @return the connection, or null if the creation was vetoed
	 */
	private <T extends IBPConnectingObject>T setNewRelationship(T connection, IElement source, IElement target)
	{
		RelationshipEventsHelper helper = new RelationshipEventsHelper(connection);
		// A veto returns null before any end is set, so a vetoed connection stays unattached.
		if (!helper.firePreRelationCreated(source, target))
			return null;
		
		// Source and target are connected first. Then the source takes ownership, and only then is
		// creation announced.
		connection.setSource(source);
        connection.setTarget(target);
        source.addElement(connection);

		helper.fireRelationCreated();
        return connection;
	}

	private void setModifiedRelationship(IBPConnectingObject connectingObject, IElement source, IElement target)
	{
		// A null end is left as it is.
		if (source != null)
		{
		    connectingObject.setSource(source);
			//Make sure source is owner of connector!
		    source.addElement(connectingObject);
		}
		
		if (target != null)
		{
		    connectingObject.setTarget(target);
		}
	}

	/**
	 * Builds the relation proxy; a missing new end falls back to the current end of the connection.
	 */
	private IRelationProxy getRelationProxy(IElement connection, IElement source, IElement target, IBPConnectingObject connectingObject)
	{
		IRelationProxy proxy = new RelationProxy();
		proxy.setConnection(connection);	
		proxy.setFrom(source != null ? source : connectingObject.getSource());
		proxy.setTo(target != null ? target : connectingObject.getTarget());
		return proxy;
	}
	/**
	 * Supplies the BP retriever, so BP connectors are collected as relations.
	 */
	protected IRelationRetriever getRelationRetriever()
	{
		return new BPRelationRetriever();
	}


	private static final String BP_ASSOCIATION = "BPAssociation";
	private static final String BP_MESSAGE_FLOW = "BPMessageFlow";
	private static final String BP_SEQUENCE_FLOW = "BPSequenceFlow";
	private static final String BP_CONVERSATION_LINK = "BPConversationLink";
	/**
	 * Used as a substring match in createRelationship.
	 */
	private static final String SEQUENCE_FLOW = "SequenceFlow";
	private static final String CONDITIONAL = "Conditional";
	private static final String EXCEPTION = "Exception";

	
	

}// end class BPRelationFactory
