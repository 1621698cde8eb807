package com.lanronia.infrastructure.bp.flowObject.event;

import com.lanronia.infrastructure.bp.IBPMessage;
import com.lanronia.infrastructure.bp.IBPRule;
import com.lanronia.infrastructure.bp.IBPWebService;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.internal.BPDataType;
import com.lanronia.infrastructure.bp.flowObject.internal.BPImplementation;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.Date;

/**
 * A trigger attached to an event. Which attributes apply depends on the trigger type: message,
 * implementation and dataType for Message, timeDate and timeCycle for Timer, rule for Conditional,
 * and linkId for Link. Concrete trigger classes may report a fixed type from getTriggerType
 * whatever setTriggerType was given.
 */
public interface IBPEventTrigger extends INamedElement 
{
	/**
	 * For an event with exactly one trigger, the event's own trigger type is this value.
	 * BPEvent.addEventTriggerType builds the factory class name from the type, e.g. Error gives
	 * BPErrorTrigger.
	 */
	public BPEventTriggerType getTriggerType();
	
	/// <summary>
	/// triggerType indicates what if any trigger class is associated with the event.
	/// </summary>
	public void setTriggerType(BPEventTriggerType triggerType);
	
	/// <summary>
	/// message is populated only for message event triggers (Start and Intermediate).
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Message.</remarks>
	public IBPMessage getMessage();
	
	/// <summary>
	/// Assigns a precreated message to this trigger.
	/// </summary>
	/// <param name="message">The message to assign</param>
	public void setMessage(IBPMessage message);
	
	/// <summary>
	/// Assigns a message to this trigger by id.
	/// </summary>
	/// <param name="messageID">The id of the message to use</param>
	public void setMessage(String messageID);
	
	/// <summary>
	/// Creates a new message and assigns it to this trigger.
	/// </summary>
	/// <returns>The newly added message.</returns>
	public IBPMessage createMessage();
	
	/// <summary>
	/// impl is populated only for message triggers (Start or Intermediate).
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Message.</remarks>
	public BPImplementation getImplementation();

	/// <summary>
	/// impl is populated only for message triggers (Start or Intermediate).
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Message.</remarks>
	public void setImplementation(BPImplementation impl);

	/// <summary>
	/// dataType is populated only for link, message, and multilple event triggers (Start or Intermediate).
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Message, Link, or Multiple.</remarks>
	public BPDataType getDataType();

	/// <summary>
	/// dataType is populated only for link, message, and multilple event triggers (Start or Intermediate).
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Message, Link, or Multiple.</remarks>
	public void setDataType(BPDataType dataType);

	/// <summary>
	/// timeDate is optionally populated for Timer event triggers (Start or Intermediate)
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Timer.</remarks>
	public Date getTimeDate();

	/// <summary>
	/// timeDate is optionally populated for Timer event triggers (Start or Intermediate)
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Timer.</remarks>
	public void setTimeDate(Date timeDate);

	/// <summary>
	/// timeCycle is optionally populated for Timer event triggers (Start or Intermediate)
	/// </summary>
	/// <remarks><para>Attribute is only present if the triggerType above is Timer.</para>
	/// <para>For actual BPMN dialects the data here will be repeatingInterval, for BPEL the time value is in the BPEL timeExpression format</para>
	/// <para>examples for repeatingInterval are R/PT3H3S and R/2004-12-13TZ/P1DT5H for BPEL examples are PT15S and P1Y1M2DT13H</para></remarks>
	public String getTimeCycle();

	/// <summary>
	/// timeCycle is optionally populated for Timer event triggers (Start or Intermediate)
	/// </summary>
	/// <remarks><para>Attribute is only present if the triggerType above is Timer.</para>
	/// For actual BPMN dialects the data here will be repeatingInterval, for BPEL the time value is in the BPEL timeExpression format<br />
	/// examples for repeatingInterval are R/PT3H3S and R/2004-12-13TZ/P1DT5H for BPEL examples are PT15S and P1Y1M2DT13H</remarks>
	public void setTimeCycle(String cycle);

	/// <summary>
	/// rule is optionally populated with the Rule in an Conditional event trigger (Start or Intermediate).
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Conditional.</remarks>
	public IBPRule getRule();

	/// <summary>
	/// rule is optionally populated with the Rule in an Conditional event trigger (Start or Intermediate).
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Conditional.</remarks>
	public void setRule(IBPRule rule);
	
	/// <summary>
	/// Set an existing rule to this trigger by id of the rule.
	/// </summary>
	/// <param name="ruleID">the rule id to use</param>
	public void setRule(String ruleID);

	/// <summary>
	/// Creates a new rule and assigns it to this trigger.
	/// </summary>
	/// <returns>The newly added rule.</returns>
	public IBPRule createRule();

	/// <summary>
	/// linkID identifies the link by which this trigger and its trigger Intermediate Event can find any of their sibling trigger elements/values.
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Link.</remarks>
	public String getLinkId();

	/// <summary>
	/// linkID identifies the link by which this trigger and its trigger Intermediate Event can find any of their sibling trigger elements/values.
	/// </summary>
	/// <remarks>Attribute is only present if the triggerType above is Link.</remarks>
	public void setLinkId(String id);

	/// <summary>
	/// Gets a reference_to_process trigger.
	/// </summary>
	public IBPProcess getProcessRef();

	/// <summary>
	/// Sets a reference_to_process trigger by model.
	/// </summary>
	/// <param name="process">The process model</param>
	public void setProcessRef(IBPProcess process);

	/// <summary>
	/// Sets a reference_to_process trigger id.
	/// </summary>
	/// <param name="id">The metamodel id of the process model</param>
	public void setProcessRef(String id);
	
	/// <summary>
	/// Gets the string associated with ErrorCode attribute.
	/// </summary>
	public String getErrorCode();
	
	/// <summary>
	/// Sets the string associated with ErrorCode attribute.
	/// </summary>
	/// <param name="code">The new code.</param>
	public void setErrorCode(String code);
	
	
	public IBPActivity getActivity();
	
	public void setActivity(IBPActivity activity);
	
	public INamedElement getTarget();

	public void setTarget(INamedElement target);
	
	/// <summary>
	/// Gets a Web Service event trigger.
	/// </summary>
	public IBPWebService getWebService();
	
	
	/// <summary>
	/// Sets a Web Service event trigger.
	/// </summary>
	/// <param name="service">The webservice to associate with this event trigger.</param>
	public void setWebService(IBPWebService service);
	
	/**
	 * @return the escalationCode
	 */
	public String getEscalationCode();
	/**
	 * @param escalationCode the escalationCode to set
	 */
	public void setEscalationCode(String escalationCode);
}
