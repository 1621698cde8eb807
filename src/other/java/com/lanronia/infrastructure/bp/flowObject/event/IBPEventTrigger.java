package com.lanronia.infrastructure.bp.flowObject.event;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.Date;

/**
 * One trigger owned by an event. BPEvent.addEventTriggerType sets the trigger's kind right after
 * adding it, and BPEvent.getTriggerType reports it only when the event holds exactly one trigger.
 * The message, rule and process reference each take either an object or a String name or path.
 * Time is set either as an absolute Date or as a cycle string. The target, activity, web service,
 * error code and link ID are further settings kept on the same object.
 */
public interface IBPEventTrigger extends INamedElement
{

	/**
	 * Get and return the trigger type. 
	 * 
	 */
	BPEventTriggerType getTriggerType();

	/**
	 * Set trigger type. 
	 * 
	 * 
	 * @param type ThetriggerType value to be set. 
	 */
	void setTriggerType(BPEventTriggerType type);

	/**
	 * Get and return the BPMessage. 
	 * 
	 */
	IBPMessage getMessage();

	/**
	 * Set BPMessage. 
	 * 
	 * 
	 * @param message The BPMessage value to be set. 
	 */
	void setMessage(IBPMessage message);

	/**
	 * Set BPMessage. 
	 * 
	 * 
	 * @param messageName The BPMessage value to be set. 
	 */
	void setMessage(String messageName);

	/**
	 * Create and return the Message. 
	 * 
	 */
	IBPMessage createMessage();

	/**
	 * Get and return the implementation type. 
	 * 
	 */
	BPImplementation getImplementation();

	/**
	 * Set implementation type. 
	 * 
	 * 
	 * @param value The Implementation value to be set. 
	 */
	void setImplementation(BPImplementation value);

	/**
	 * Get and return timeDate. 
	 * 
	 */
	Date getTimeDate();

	/**
	 * Set timeDate. 
	 * 
	 * 
	 * @param value the timeDate to be set. 
	 */
	void setTimeDate(Date value);

	/**
	 * Get and return the time cycle. 
	 * 
	 */
	String getTimeCycle();

	/**
	 * Set the time cycle. 
	 * 
	 * 
	 * @param value the timeCycle to be set. 
	 */
	void setTimeCycle(String value);

	/**
	 * Get and return the rule. 
	 * 
	 */
	IBPRule getRule();

	/**
	 * Set the rule. 
	 * 
	 * 
	 * @param value the rule to be set. 
	 */
	void setRule(IBPRule value);

	/**
	 * Set the rule. 
	 * 
	 * 
	 * @param path the path to be set. 
	 */
	void setRule(String path);

	/**
	 * Create and return BPRule. 
	 * 
	 */
	IBPRule createRule();

	/**
	 * Get and return link ID. 
	 * 
	 */
	String getLinkId();

	/**
	 * Set link ID. 
	 * 
	 * 
	 * @param value the link ID to be set. 
	 */
	void setLinkId(String value);

	/**
	 * Get and return the process reference. 
	 * 
	 */
	IBPProcess getProcessRef();

	/**
	 * Set the process reference. 
	 * 
	 * 
	 * @param value the process reference to be set. 
	 */
	void setProcessRef(IBPProcess value);

	/**
	 * Set the process reference. 
	 * 
	 * 
	 * @param path the process reference to be set. 
	 */
	void setProcessRef(String path);

	/**
	 * Get and return the Error code. 
	 * 
	 */
	String getErrorCode();

	/**
	 * Set the error code. 
	 * 
	 * 
	 * @param errorCode the error code to be set. 
	 */
	void setErrorCode(String errorCode);

	/**
	 * Get and return the errorTrigger. 
	 * 
	 */
	IBPActivity getActivity();

	/**
	 * Set the error trigger. 
	 * 
	 * 
	 * @param value the errorTrigger to be set. 
	 */
	void setActivity(IBPActivity value);

	/**
	 * Get and return the target of the event trigger. 
	 * 
	 */
	INamedElement getTarget();

	/**
	 * Set the target for the event trigger. 
	 * 
	 * 
	 * @param value The taget to be set. 
	 */
	void setTarget(INamedElement value);

	/**
	 * Get and return the web service. 
	 * 
	 */
	IBPWebService getWebService();

	/**
	 * Set the web service for thr event trigger. 
	 * 
	 * 
	 * @param ws The web service to be set. 
	 */
	void setWebService(IBPWebService ws);

}
