/*
 * Stores the trigger of a business-process event as a named element whose trigger type, kept as a
 * string attribute, decides which other members take effect. Most typed getters return null and
 * most typed setters do nothing unless getTriggerType matches their kind: Message, Timer, Rule,
 * Link, Error or Compensation. Values live either as attributes or as child elements, which are
 * either owned or referenced by an ID attribute and are found through ElementCollector. Many
 * setters then notify BPEventEventDispatcher.INSTANCE. Because of this gating, setTriggerType must
 * run before the other setters, or their values are silently dropped.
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

public class BPEventTrigger extends NamedElement implements IBPEventTrigger {

	public static final String PREFERENCE_ID = "BPEventTrigger";
	/**
	 * Attribute key holding the trigger type as an enum constant name; subclasses may override
	 * getTriggerType and ignore it.
	 */
	protected static final String sTriggerType = "triggerType";
	public static final String IMPLEMENTATION = "implementation";
	public static final String LINK_ID = "linkId";
	public static final String PROCESS_REF = "processRef";
	public static final String TIME_DATE = "timeDate";
	public static final String TIME_CYCLE = "timeCycle";
	public static final String ERROR_CODE = "errorCode";
	public static final String ACTIVITY = "bpActivity";
	public static final String TARGET = "target";
	
	public BPEventTriggerType getTriggerType() {
		// A missing or empty attribute yields None, so every gated accessor is inert on a fresh
		// trigger; valueOf throws IllegalArgumentException if the stored text names no constant.
		BPEventTriggerType retVal = BPEventTriggerType.None;
		String type = getAttributeValue(sTriggerType);
		if(type != null && type.length() > 0)
			retVal = BPEventTriggerType.valueOf(type);
		return retVal;
	}
	
	public void setTriggerType(BPEventTriggerType triggerType) {
		// triggerType must not be null, since name() would throw; storing the constant name lets
		// getTriggerType restore it with valueOf.
		setAttributeValue(sTriggerType, triggerType.name());
		BPEventEventDispatcher.INSTANCE.fireTriggerSet(this, triggerType);
	}

	public IBPMessage getMessage() {
		IBPMessage retVal = null;
		if(getTriggerType() == BPEventTriggerType.Message) {
			ElementCollector<IBPMessage> collector = new ElementCollector<IBPMessage>();
			// The message is an owned child element, not an ID reference.
			retVal = collector.retrieveSingleElement(this, IBPMessage.class);
		}
		return retVal;
	}

	public void setMessage(IBPMessage message) {
		if(getTriggerType() == BPEventTriggerType.Message) {
			// Adds the child without removing an earlier message, so setMessage(String) is the
			// path that renames or replaces instead of stacking.
			addElement(message);
			BPEventEventDispatcher.INSTANCE.fireMessageSet(this, message);
		}
	}

	/**
	 * With no message, a new one is created, attached, then named, even when the name is empty;
	 * with an existing message, a null or empty name detaches and deletes it, otherwise it is
	 * renamed.
	 */
	public void setMessage(String msgName) {
		if(getTriggerType() == BPEventTriggerType.Message) {
			IBPMessage existMsg = getMessage();
			if(existMsg == null) {
				// createMessage returns null when the factory result is not an IBPMessage, and
				// then nothing changes.
				IBPMessage msg = createMessage();
				if(msg != null) {
					setMessage(msg);
					msg.setName(msgName);
				}
			} else {
				if(msgName == null || msgName.length() == 0) {
					// Detaching before delete keeps the trigger from holding a deleted child.
					removeElement(existMsg);
					existMsg.delete();
				}
				else
					existMsg.setName(msgName);
			}
		}
	}

	public IBPMessage createMessage() {
		IBPMessage msg = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPMessage", null); //$NON-NLS-1$
		if(obj instanceof IBPMessage) {
			msg = (IBPMessage)obj;
			// Copies this trigger's nature so the new message matches its owner.
			msg.setNature(getNature());
		}
		return msg;
	}

	public BPImplementation getImplementation() {
		BPImplementation retVal = null;
		if(getTriggerType() == BPEventTriggerType.Message) {
			// WebService is the default; when no value is stored, the else branch persists it
			// through setImplementation, so this getter can write the attribute and create a
			// web-service child.
			retVal = BPImplementation.WebService;
			String implementation = getAttributeValue(IMPLEMENTATION);
			if(implementation != null && implementation.length() > 0)
				retVal = BPImplementation.valueOf(implementation);
			else
				setImplementation(retVal);
		}
		return retVal;
	}

	public void setImplementation(BPImplementation implementation) {
		if(getTriggerType() == BPEventTriggerType.Message) {
			setAttributeValue(IMPLEMENTATION, implementation.name());
			// WebService ensures an initialized web-service child exists; any other choice removes
			// an existing one.
			if(implementation == BPImplementation.WebService) {
				IBPWebService service = getWebService();
				if(service == null) {
					service = (IBPWebService)FactoryRetriever.instance().createType("BPWebService", null); //$NON-NLS-1$
					ElementInitializer initializer = new ElementInitializer();
					initializer.initialize(service);
					setWebService(service);
				}
			} else {
				IBPWebService service = getWebService();
				if(service != null)
					removeElement(service);
			}
		}
	}

	public Date getTimeDate() {
		Date retVal = null;
		if(getTriggerType() == BPEventTriggerType.Timer) {
			String val = getAttributeValue(TIME_DATE);
			DateFormat formatter;
			// Same pattern as setTimeDate, so a stored value parses back.
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");  //$NON-NLS-1$
			try {
				// A missing value makes parse throw, which is caught like a format error, leaving
				// null.
				retVal = (Date)formatter.parse(val);
			}
		    catch (Exception e) {}
		}
		return retVal;
	}
	
	public String getTimeDateAsString() {
		// Returns the raw attribute with no Timer check.
		return( getAttributeValue(TIME_DATE) );
	}
	
	public void setTimeDate(Date date) {
		if(getTriggerType() == BPEventTriggerType.Timer)	{
			// A null date stores an empty string and still fires the event, passing null.
			if(date != null) {
				DateFormat formatter;
				formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS");  //$NON-NLS-1$
				setAttributeValue(TIME_DATE, formatter.format(date));
			}
			else
				setAttributeValue(TIME_DATE, ""); //$NON-NLS-1$
			BPEventEventDispatcher.INSTANCE.fireTimeDateSet(this, date);
		}
	}

	public String getTimeCycle() {
		String retVal = null;
		if(getTriggerType() == BPEventTriggerType.Timer) {
			retVal = getAttributeValue(TIME_CYCLE);
		}
		return retVal;
	}
	
	public void setTimeCycle(String timeCycle) {
		if(getTriggerType() == BPEventTriggerType.Timer) {
			setAttributeValue(TIME_CYCLE, timeCycle);
			BPEventEventDispatcher.INSTANCE.fireTimeCycleSet(this, timeCycle);
		}
	}

	public IBPRule getRule() {
		IBPRule retVal = null;
		if(getTriggerType() == BPEventTriggerType.Rule) {
			ElementCollector<IBPRule> collector = new ElementCollector<IBPRule>();
			// Owned child, like the message.
			retVal = collector.retrieveSingleElement(this, IBPRule.class);
		}
		return retVal;
	}

	public void setRule(IBPRule rule) {
		if(getTriggerType() == BPEventTriggerType.Rule) {
			// Like setMessage, adds without removing an earlier rule.
			addElement(rule);
			BPEventEventDispatcher.INSTANCE.fireRuleSet(this, rule);
		}
	}

	/**
	 * Same create, rename or delete rules as setMessage(String), applied to the rule child.
	 */
	public void setRule(String ruleName) {
		if(getTriggerType() == BPEventTriggerType.Rule) {
			IBPRule existRule = getRule();
			if(existRule == null) {
				IBPRule rule = createRule();
				if(rule != null) {
					setRule(rule);
					rule.setName(ruleName);
				}
			} else {
				if(ruleName == null || ruleName.length() == 0) {
					removeElement(existRule);
					existRule.delete();
				}
				else
					existRule.setName(ruleName);
			}
		}
	}
	
	public IBPRule createRule() {
		IBPRule rule = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPRule", null); //$NON-NLS-1$
		if(obj instanceof IBPRule) {
			rule = (IBPRule)obj;
			rule.setNature(getNature());
		}
		return rule;
	}
	
	/**
	 * Used by setProcessRef(String) when no process of that name exists.
	 */
	public IBPProcess createProcess() {
		IBPProcess proc = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPProcess", null); //$NON-NLS-1$
		if(obj instanceof IBPProcess) {
			proc = (IBPProcess)obj;
			proc.setNature(getNature());
		}
		return proc;
	}

	public String getLinkId() {
		String retVal = null;
		if(getTriggerType() == BPEventTriggerType.Link) { 
			retVal = getAttributeValue(LINK_ID);
		}
		return retVal;
	}

	public void setLinkId(String linkId) {
		if(getTriggerType() == BPEventTriggerType.Link) { 
			setAttributeValue(LINK_ID, linkId);
			BPEventEventDispatcher.INSTANCE.fireLinkIdSet(this, linkId);
		}
	}

	public IBPProcess getProcessRef() {
		IBPProcess retVal = null;
		if(getTriggerType() == BPEventTriggerType.Link) { 
			ElementCollector<IBPProcess> collector = new ElementCollector<IBPProcess>();
			// The process is referenced by the ID stored under PROCESS_REF, not owned.
			return collector.retrieveSingleElementWithAttrID(this, PROCESS_REF, IBPProcess.class);
		}
		return retVal;
	}

	
	public void setProcessRef(IBPProcess processRef) {
		if(getTriggerType() == BPEventTriggerType.Link) { 
			addElementByID(processRef, PROCESS_REF);
			BPEventEventDispatcher.INSTANCE.fireProcessRefSet(this, processRef);
		}
	}

	/**
	 * Looks the name up as a BPProcess in ProductElementCache. If none is found, it creates one,
	 * adds it to the project, references it and then names it, and nothing is created when
	 * getProject is null. A null or empty name writes an empty PROCESS_REF without checking the
	 * trigger type.
	 */
	public void setProcessRef(String name) {
		if(name != null && name.length() > 0) {
			IVersionableElement element = ProductElementCache.INSTANCE.getElementByNameAndType(name, "BPProcess"); //$NON-NLS-1$
			if(element instanceof IBPProcess) {
				IBPProcess proc = (IBPProcess)element;
				setProcessRef(proc);
			} else {
				IBPProcess proc = createProcess();
				if (proc != null) {
					IProject proj = getProject();
					if (proj != null) {
						proj.addElement(proc);
						setProcessRef(proc);
						proc.setName(name);
					}
				}
			}
		} else if(name == null || name.length() == 0)
			setAttributeValue(PROCESS_REF, "");
	}

	public String getErrorCode() {
		String retVal = null;
		if(getTriggerType() == BPEventTriggerType.Error) { 
			retVal = getAttributeValue(ERROR_CODE);
		}
		return retVal;
	}

	public void setErrorCode(String errorCode) {
		if(getTriggerType() == BPEventTriggerType.Error) { 
			// Unlike most setters, fires no dispatcher event.
			setAttributeValue(ERROR_CODE, errorCode);
		}
	}

	public IBPActivity getActivity() {
		IBPActivity retVal = null;
		if(getTriggerType() == BPEventTriggerType.Compensation) {
			ElementCollector<IBPActivity> collector = new ElementCollector<IBPActivity>();
			retVal = collector.retrieveSingleElementWithAttrID(this, ACTIVITY, IBPActivity.class);
		}
		return retVal;
	}

	public void setActivity(IBPActivity activity) {
		if(getTriggerType() == BPEventTriggerType.Compensation) {
			if (activity == null) {
				// Null clears the ACTIVITY attribute, since addElementByID is not used for it; the
				// event still fires with null.
				setAttribute(ACTIVITY, null);
			} else {
				addElementByID(activity, ACTIVITY);
			}
			BPEventEventDispatcher.INSTANCE.fireBPActivitySet(this, activity);
		}
	}

	/**
	 * Not gated by trigger type, so any trigger can carry a target.
	 */
	public INamedElement getTarget() {
		ElementCollector<INamedElement> collector = new ElementCollector<INamedElement>();
		return collector.retrieveSingleElementWithAttrID(this, TARGET, INamedElement.class);
	}

	public void setTarget(INamedElement target) {
		addElementByID(target, TARGET);
		BPEventEventDispatcher.INSTANCE.fireTargetSet(this, target);
	}

	/**
	 * Subprocess names win. Embedded and independent subprocesses are searched first, then the
	 * listed task types, and the target stays unchanged when neither matches. An empty or null
	 * name clears the attribute.
	 */
	public void setTarget(String name) {
		if(name != null && name.length() > 0) {
			IVersionableElement element = ProductElementCache.INSTANCE.getElementByNameAndTypes(name, "BPEmbeddedSubProcess BPIndependentSubProcess"); //$NON-NLS-1$		
			if(element instanceof IBPSubProcess) {
				INamedElement proc = (INamedElement)element;
				setTarget(proc);
			} else {
				element = ProductElementCache.INSTANCE.getElementByNameAndTypes(name, "BPManualTask BPReceiveTask BPReferenceTask BPScriptTask BPSendTask BPServiceTask BPUserTask"); //$NON-NLS-1$
				if(element instanceof IBPTask) {
					INamedElement proc = (INamedElement)element;
					setTarget(proc);
				}
			}
		} else if(name == null || name.length() == 0)
			setAttributeValue(TARGET, ""); //$NON-NLS-1$
	}

	public IBPWebService getWebService() {
		// Ungated read, so a web-service child left from a Message trigger is still returned after
		// the type changes.
		ElementCollector<IBPWebService> collector = new ElementCollector<IBPWebService>();
		return (IBPWebService)collector.retrieveSingleElement(this, IBPWebService.class);
	}

	public void setWebService(IBPWebService service) {
		if(getTriggerType() == BPEventTriggerType.Message) {
			addElement(service);
		}
	}
	
	/**
	 * getProcessRef is null unless the type is Link, so only Link triggers pass copy selection on
	 * to their referenced process.
	 */
	public void setSelectedForCopy(boolean selected) {
		super.setSelectedForCopy(selected);
		IBPProcess processRef = getProcessRef();
		if (processRef != null) {
			processRef.setSelectedForCopy(selected);
		}
	}	

}
