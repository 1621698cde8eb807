/*
 * Stores the settings of a process event's trigger as attributes and child elements of a model
 * element, with each typed accessor gated on the trigger type. Every typed getter and setter first
 * reads the type from the triggerType attribute and acts only on a match; otherwise getters return
 * null and setters do nothing, so setTriggerType must come before the typed setters. Message, rule
 * and web-service children are added with addElement and found again by type through
 * ElementCollector. The process, activity and target references are stored by ID under an
 * attribute key. Many setters then notify listeners through the shared BPEventEventDispatcher, and
 * subclasses can fix the type by overriding getTriggerType.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.businessrules.ElementInitializer;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.IBPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.modelEvent.BPEventEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.internal.BPDataType;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BPEventTrigger extends NamedElement implements IBPEventTrigger
{
	/**
	 * Associated preference Id
	 */
	public static final String PREFERENCE_ID = "BPEventTrigger"; //$NON-NLS-1$

	/**
	 * Attribute key holding the trigger type as an enum constant name, which getTriggerType parses
	 * back with valueOf.
	 */
	protected static final String sTriggerType = "triggerType"; //$NON-NLS-1$
	
	/**
	 * Attributes
	 */
	public static final String IMPLEMENTATION = "implementation"; //$NON-NLS-1$
	
	// link triggers
	public static final String LINK_ID = "linkId"; //$NON-NLS-1$
	/**
	 * Attribute key for the linked process reference; setProcessRef(String) clears it by writing
	 * an empty string.
	 */
	public static final String PROCESS_REF = "processRef"; //$NON-NLS-1$
	
	// timer triggers
	public static final String TIME_DATE = "timeDate"; //$NON-NLS-1$
	public static final String TIME_CYCLE = "timeCycle"; //$NON-NLS-1$
	
	// error triggers
	public static final String ERROR_CODE = "errorCode"; //$NON-NLS-1$
	
	// compensate trigger
	public static final String ACTIVITY = "bpActivity"; //$NON-NLS-1$
	
	// 	associated elements
	public static final String TARGET = "target"; //$NON-NLS-1$
	
	public static final String DATATYPE = "dataType";
	
	public static final String ESCALATION_CODE = "escalationCode";


	/**
	 * A missing or empty attribute yields None, which disables every typed accessor; a stored text
	 * that names no BPEventTriggerType constant makes valueOf throw IllegalArgumentException.
	 */
	public BPEventTriggerType getTriggerType()
	{
		BPEventTriggerType retVal = BPEventTriggerType.None ;
		String type = getAttributeValue ( sTriggerType ) ;
		if ( type != null && type.length() > 0 )
		{
			retVal = BPEventTriggerType.valueOf(type) ;
		}
		return retVal ;
	}

	public void setTriggerType(BPEventTriggerType triggerType)
	{
		// Timer is saved as the text "Timer", which getTriggerType reads back; a null argument
		// throws NullPointerException here, before any listener is notified.
		setAttributeValue( sTriggerType, triggerType.name() ) ;
		BPEventEventDispatcher.INSTANCE.fireTriggerSet(this, triggerType);
	}
	
	/**
	 * messages
	 */
	public IBPMessage getMessage()
	{
		IBPMessage retVal = null;
		if(getTriggerType() == BPEventTriggerType.Message)
		{
			ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
			// The message is an owned child located by its type, matching how
			// setMessage(IBPMessage) attaches it with addElement.
			retVal = collector.retrieveSingleElement(this, IBPMessage.class) ;
		}
		return retVal;
	}
	
	public void setMessage(IBPMessage message)
	{
		if(getTriggerType() == BPEventTriggerType.Message)
		{
			// Listeners are notified only when the message is actually attached, that is, for
			// Message triggers.
			addElement( message ) ;
			BPEventEventDispatcher.INSTANCE.fireMessageSet(this, message) ;
		}
	}
	
	public BPDataType getDataType()
	{
		BPDataType retVal = null;
		if (getTriggerType() == BPEventTriggerType.Signal)
		{
			// For a Signal trigger with no stored data type the default integer is written back
			// through setDataType, so this getter can modify the element; other trigger types
			// return null.
			retVal = BPDataType.integer;
			String dataType = getAttributeValue( DATATYPE ) ; //$NON-NLS-1$
			if (dataType != null && dataType.length() > 0)
			{
				retVal = BPDataType.valueOf(dataType);
			}
			else
				setDataType(retVal);
		}

		return retVal;
	}
	
	public void setDataType(BPDataType dataType)
	{
		if (getTriggerType() == BPEventTriggerType.Signal)
		{
			setAttributeValue(DATATYPE, dataType.name());
		}
	}
	
	/**
	 * For a Message trigger there are three cases. With no message yet, a new one is created,
	 * attached and named, even when the name is null or empty. With a message and a non-empty
	 * name, it is renamed; with a null or empty name, it is detached and deleted. Example:
	 * setMessage("Order") creates a message named "Order", and a later setMessage("") removes it.
	 */
	public void setMessage(String msgName) 
	{
		
		if(getTriggerType() == BPEventTriggerType.Message)
		{
			IBPMessage existMsg = getMessage();
			if (existMsg == null)
			{
				IBPMessage msg = createMessage();
				if(msg != null)
				{
					setMessage(msg); // Attach Message to Event.
					msg.setName(msgName);
				}
			}
			else if (msgName != null && msgName.length() != 0)
			{
				existMsg.setName(msgName);
			}
			else
			{
				// The message is detached from this trigger before delete is called, so the
				// trigger no longer holds a deleted child.
				removeElement(existMsg);// Remove the docked Message from the registry
				existMsg.delete();
			}
		}
	}
	
	/**
	 * Builds the message through the factory by type name; any result that is not an IBPMessage
	 * gives null, which setMessage(String) checks. The new message copies this trigger's nature.
	 */
	public IBPMessage createMessage()
	{
		IBPMessage msg = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPMessage", null); //$NON-NLS-1$
		if(obj instanceof IBPMessage)
		{
			msg = (IBPMessage) obj;
			msg.setNature(this.getNature()); // Set Nature based on Parent value
		}
		return msg;
	}
	
	/**
	 * Implementation type for Message Event
	 */
	public BPImplementation getImplementation()
	{ 
		BPImplementation retVal = null;
		if(getTriggerType() == BPEventTriggerType.Message)
		{
			// A Message trigger with no stored implementation defaults to WebService and persists
			// it through setImplementation, which may also create a web-service child, so the
			// first read can add elements.
			retVal = BPImplementation.WebService;
			String implementation = getAttributeValue( IMPLEMENTATION ) ; //$NON-NLS-1$
			if ( implementation != null && implementation.length() > 0 )
			{
				retVal = BPImplementation.valueOf(implementation);
			}
			else
			{
				setImplementation(retVal);
			}
		}
		return retVal; 
	}
	
	/**
	 * Choosing WebService ensures a web-service child exists, creating one and initialising it
	 * before it is attached. Any other implementation detaches an existing web-service child.
	 */
	public void setImplementation(BPImplementation implementation)
	{
		if(getTriggerType() == BPEventTriggerType.Message)
		{
			setAttributeValue( IMPLEMENTATION, implementation.name() ) ; //$NON-NLS-1$
			
			if ( implementation == BPImplementation.WebService)
			{
				IBPWebService service = getWebService();
				if ( service == null )
				{
					service = (IBPWebService) FactoryRetriever.instance().createType("BPWebService", null); //$NON-NLS-1$
					ElementInitializer initializer = new ElementInitializer();
					initializer.initialize( service );
					setWebService( service );
				}	
			}	
			else
			{
				IBPWebService service = getWebService();
				if ( service != null )
				{
					removeElement( service ) ;
				}
			}
		}
	}

	/**
	 * Timer triggers
	 */
	public Date getTimeDate()
	{
		Date retVal = null;
		if(getTriggerType() == BPEventTriggerType.Timer)
		{
			String val = getAttributeValue(TIME_DATE);
			// Uses the same pattern that setTimeDate writes. A missing, empty or differently
			// formatted value makes parse throw; the exception is swallowed and the result is
			// null.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
			try
			{
				retVal = formatter.parse( val );
			}
			catch ( Exception e )
			{
			}	
		}
		return retVal;
	}
	
	public String getTimeDateAsString()
	{
		// Returns the raw stored text without checking the trigger type.
		return getAttributeValue(TIME_DATE);
	}
	
	public void setTimeDate(Date date)
	{
		if(getTriggerType() == BPEventTriggerType.Timer)
		{
			if(date != null)
			{
				// A null date is stored as an empty string, which getTimeDate turns back into null
				// through its failed parse; listeners receive the date as given, including null.
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");
				setAttributeValue(TIME_DATE, formatter.format(date));
			}
			else
			{
				setAttributeValue(TIME_DATE, "");
			}
			BPEventEventDispatcher.INSTANCE.fireTimeDateSet(this, date);
		}
	}
	
	public String getTimeCycle()
	{
		String retVal = null;
		if(getTriggerType() == BPEventTriggerType.Timer)
		{
			// The cycle is free text, stored and returned without parsing.
			retVal = getAttributeValue(TIME_CYCLE);
		}
		return retVal;
	}
	
	public void setTimeCycle(String timeCycle)
	{
		if(getTriggerType() == BPEventTriggerType.Timer)
		{
			setAttributeValue(TIME_CYCLE, timeCycle);
			BPEventEventDispatcher.INSTANCE.fireTimeCycleSet(this, timeCycle);
		}
	}
	
	public String getEscalationCode()
	{
		String retVal = null;
		if(getTriggerType() == BPEventTriggerType.Escalation)
		{
			retVal = getAttributeValue(ESCALATION_CODE);
		}
		return retVal;
	}
	
	public void setEscalationCode(String escalationCode)
	{
		if(getTriggerType() == BPEventTriggerType.Escalation)
		{
			// Unlike the timer and link setters, escalation and error codes are stored without
			// notifying listeners.
			setAttributeValue(ESCALATION_CODE, escalationCode);
		}
	}

	/**
	 * Rule triggered by conditional event
	 */
	public IBPRule getRule()
	{
		IBPRule retVal = null;
		if(getTriggerType() == BPEventTriggerType.Conditional)
		{
			ElementCollector<IBPRule> collector = new ElementCollector<IBPRule>();
			// Like the message, the rule is an owned child found by type.
			retVal = collector.retrieveSingleElement(this, IBPRule.class) ;
		}
		return retVal;
	}
	
	public void setRule(IBPRule rule)
	{
		if(getTriggerType() == BPEventTriggerType.Conditional)
		{
			addElement( rule ) ;
			BPEventEventDispatcher.INSTANCE.fireRuleSet(this, rule) ;
		}
	}
	
	/**
	 * Same three cases as setMessage(String), for Conditional triggers: create, attach and name;
	 * rename; or detach and delete when the name is null or empty.
	 */
	public void setRule(String ruleName)
	{
		if(getTriggerType() == BPEventTriggerType.Conditional)
		{
			IBPRule existRule = getRule();
			if (existRule == null)
			{
				IBPRule rule = createRule();
				if(rule != null)
				{
					setRule(rule); // Attach Rule to Event.
					rule.setName(ruleName);
				}
			}
			else if (ruleName != null && ruleName.length() != 0)
			{
				existRule.setName(ruleName);
			}
			else
			{
				removeElement(existRule);//Remove the docked Rule from the registry
				existRule.delete();
			}
		}
	}
	
	public IBPRule createRule()
	{
		IBPRule rule = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPRule", null); //$NON-NLS-1$
		if(obj instanceof IBPRule)
		{
			rule = (IBPRule) obj;
			rule.setNature(this.getNature()); // Set Nature based on Parent value
		}
		return rule;
	}
	
	/**
	 * Process triggered by link event
	 */
	public IBPProcess createProcess()
	{
		IBPProcess proc = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPProcess", null); //$NON-NLS-1$
		if(obj instanceof IBPProcess)
		{
			proc = (IBPProcess) obj;
			proc.setNature(this.getNature()); // Set Nature based on Parent value
		}
		return proc;
	}
	
	public String getLinkId()
	{
		String retVal = null;
		if(getTriggerType() == BPEventTriggerType.Link)
		{
			retVal = getAttributeValue(LINK_ID);
		}
		return retVal;
	}
	
	public void setLinkId(String linkId)
	{
		if(getTriggerType() == BPEventTriggerType.Link)
		{
			setAttributeValue(LINK_ID, linkId);
			BPEventEventDispatcher.INSTANCE.fireLinkIdSet(this, linkId);
		}
	}
	
	public IBPProcess getProcessRef()
	{
		IBPProcess retVal = null;
		if(getTriggerType() == BPEventTriggerType.Link)
		{
			ElementCollector<IBPProcess> collector = new ElementCollector<IBPProcess>();
			// The process is located through the ID stored under processRef rather than as an
			// owned child.
			return collector.retrieveSingleElementWithAttrID(this, PROCESS_REF, IBPProcess.class);
		}
		return retVal;
	}
	
	public void setProcessRef(IBPProcess processRef)
	{
		if(getTriggerType() == BPEventTriggerType.Link)
		{
			addElementByID(processRef, PROCESS_REF) ;
			BPEventEventDispatcher.INSTANCE.fireProcessRefSet(this, processRef) ;
		}
	}
	
	/**
	 * An existing process with this name, found through ProductElementCache, is linked;
	 * setProcessRef(IBPProcess) still applies the Link check. With no match on a Link trigger, a
	 * new process is created, added to this element's project, linked and named. A null or empty
	 * name clears processRef whatever the trigger type.
	 */
	public void setProcessRef(String name)
	{
		if ( name != null && name.length() > 0 )
		{
			IVersionableElement element = ProductElementCache.INSTANCE.getElementByNameAndType( name, "BPProcess" ) ; //$NON-NLS-1$
			
			if ( element instanceof IBPProcess )
			{
				IBPProcess proc = (IBPProcess) element ;
				setProcessRef(proc) ;
			}
			else if (getTriggerType() == BPEventTriggerType.Link)
			{
				IBPProcess proc = createProcess();
				
				if(proc != null)
				{
					IProject proj = this.getProject();
					
					if(proj != null)
					{
						// Without a project, the created process is dropped and nothing is linked.
						proj.addElement(proc);
					
						setProcessRef(proc); // Attach Process to Event.
					
						proc.setName(name);
					}
				}
			}
		}
		else if ( name == null || name.length() == 0)
		{
			setAttributeValue ( PROCESS_REF, "" ) ; //$NON-NLS-1$
		}
	}
	
	/**
	 * ErrorCode triggered by Error Event
	 */
	public String getErrorCode()
	{
		String retVal = null;
		if(getTriggerType() == BPEventTriggerType.Error)
		{
			retVal = getAttributeValue(ERROR_CODE);
		}
		return retVal;
	}
	
	public void setErrorCode(String errorCode)
	{
		if(getTriggerType() == BPEventTriggerType.Error)
		{
			setAttributeValue(ERROR_CODE, errorCode);
		}
	}
	
	/**
	 * Activity triggered by compensation event
	 */
	public IBPActivity getActivity()
	{
		IBPActivity retVal = null;
		if(getTriggerType() == BPEventTriggerType.Compensation)
		{
			ElementCollector<IBPActivity> collector = new ElementCollector<IBPActivity>();
			retVal = collector.retrieveSingleElementWithAttrID(this, ACTIVITY, IBPActivity.class);
		}
		return retVal;
	}
	
	public void setActivity(IBPActivity activity)
	{
		if(getTriggerType() == BPEventTriggerType.Compensation)
		{
			if(activity == null)
			{
				// A null activity clears the attribute instead of going through addElementByID;
				// listeners are notified in both cases.
				setAttribute ( ACTIVITY, null ) ;
			}
			else
			{
				addElementByID(activity, ACTIVITY) ;
			}
			BPEventEventDispatcher.INSTANCE.fireBPActivitySet(this, activity) ;
		}
	}
	
	/**
	 * Target access is not gated on the trigger type.
	 */
	public INamedElement getTarget()
	{
		ElementCollector<INamedElement> collector = new ElementCollector<INamedElement>() ;
		return collector.retrieveSingleElementWithAttrID(this, TARGET, INamedElement.class) ;
	}
	
	public void setTarget(INamedElement target)
	{
		addElementByID(target, TARGET) ;
		BPEventEventDispatcher.INSTANCE.fireTargetSet(this, target) ;
	}
	
	/**
	 * Embedded and reusable sub-processes are searched first, then the listed task types, so a
	 * sub-process wins when both match the name. If neither matches, the target is left unchanged.
	 * The type lists are space-separated names.
	 */
	public void setTarget(String name)
	{
		if ( name != null && name.length() > 0 )
		{
			// Search the Sub-processes if any with the given name
			IVersionableElement element = ProductElementCache.INSTANCE.getElementByNameAndTypes( name, "BPEmbeddedSubProcess BPReusableSubProcess" ) ; //$NON-NLS-1$
						
			if ( element instanceof IBPSubProcess )
			{  
				INamedElement proc = (INamedElement) element ;
				setTarget(proc) ;
			}
			else
			{
				// Search the Tasks if any with the given name
				IVersionableElement element2 = ProductElementCache.INSTANCE.getElementByNameAndTypes( name, 
				   																					  "BPManualTask BPReceiveTask BPReferenceTask BPScriptTask BPSendTask BPServiceTask BPGlobalTask BPUserTask " ); //$NON-NLS-1$
				
				if ( element2 instanceof IBPTask )
				{
					INamedElement proc = (INamedElement)element2 ;
					setTarget(proc) ;
				}
			}
		}
		else if ( name == null || name.length() == 0)
		{
			setAttributeValue ( TARGET, "" ) ; //$NON-NLS-1$
		}
	}

	public IBPWebService getWebService()
	{
		ElementCollector<IBPWebService> collector = new ElementCollector<IBPWebService>();
		// Reads the web service regardless of trigger type, whereas setWebService attaches one
		// only for Message triggers.
		return collector.retrieveSingleElement(this, IBPWebService.class);
	}

	public void setWebService(IBPWebService service)
	{
		if(getTriggerType() == BPEventTriggerType.Message)
		{
			addElement( service ) ;
		}
	}
	
	public void setSelectedForCopy(boolean selected)
	{
		super.setSelectedForCopy(selected);
		// Copy selection is passed on to the linked process; for non-Link triggers getProcessRef
		// returns null and nothing is passed on.
		IBPProcess processRef = getProcessRef();
		if ( processRef != null )
		{
			processRef.setSelectedForCopy(selected);
		}
	}
}
