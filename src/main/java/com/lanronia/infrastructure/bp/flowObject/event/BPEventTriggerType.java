/*
 * Catalogs the trigger types an event can carry and, for each one, the event positions where it is
 * allowed. Each constant's constructor splits marker strings such as Start_TopLevel or
 * Intermediate_Catch into a start suffix list, an intermediate suffix list and an end flag. The
 * instance methods filter those lists to decide what a start, canvas or boundary event may offer
 * and which default to pick. Static name arrays list trigger names per context: the getString
 * methods pick labels from them, and the static checks map each trigger object's class to a
 * constant and test its name against an array.
 */
package com.lanronia.infrastructure.bp.flowObject.event;

import com.lanronia.infrastructure.bp.flowObject.event.internal.BPCancelTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPCompensationTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPConditionalTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPErrorTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEscalationTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPLinkTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPMessageTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPSignalTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPTerminateTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPTimerTrigger;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum BPEventTriggerType
{
	/**
	 * Each marker is Start_ or Intermediate_ plus a suffix, or the bare word End; the constructor
	 * stores Start_TopLevel as TopLevel in startMarkers, Intermediate_Catch as Catch in
	 * intermediateMarkers, and End as the end flag.
	 */
	Cancel ("Intermediate_Interrupting", "End"),
	Compensation ("Start_Interrupting", "Intermediate_Interrupting", "Intermediate_Throw", "End"),
	Escalation ("Start_Interrupting", "Start_NonInterrupting", "Intermediate_Interrupting", "Intermediate_NonInterrupting", "Intermediate_Throw", "End"),
	Error ("Start_Interrupting", "Intermediate_Interrupting", "End"),
	Link ("Intermediate_Catch", "Intermediate_Throw"),
	Message ("Start_TopLevel", "Start_Interrupting", "Start_NonInterrupting", "Intermediate_Catch", "Intermediate_Interrupting", "Intermediate_NonInterrupting", "Intermediate_Throw", "End"),
    Multiple("Start_TopLevel", "Start_Interrupting", "Start_NonInterrupting", "Intermediate_Catch", "Intermediate_Interrupting", "Intermediate_NonInterrupting", "Intermediate_Throw", "End"),
	None ("Start_TopLevel", "Intermediate_Throw", "End"),
	Conditional("Start_TopLevel", "Start_Interrupting", "Start_NonInterrupting", "Intermediate_Catch", "Intermediate_Interrupting", "Intermediate_NonInterrupting"),
	Signal("Start_TopLevel", "Start_Interrupting", "Start_NonInterrupting", "Intermediate_Catch", "Intermediate_Interrupting", "Intermediate_NonInterrupting", "Intermediate_Throw", "End"),
	Terminate("End"),
	Timer ("Start_TopLevel", "Start_Interrupting", "Start_NonInterrupting", "Intermediate_Catch", "Intermediate_Interrupting", "Intermediate_NonInterrupting"),
	ParallelMultiple ("Start_TopLevel", "Start_Interrupting", "Start_NonInterrupting", "Intermediate_Catch", "Intermediate_Interrupting", "Intermediate_NonInterrupting");

	/**
	 * Per-constant suffix lists, filled once by the constructor in marker order; the getters
	 * return these lists themselves, not copies.
	 */
	List<String> startMarkers = new ArrayList<String>();
	List<String> intermediateMarkers = new ArrayList<String>();
	/**
	 * True only when End appeared among the constructor markers, e.g. for Cancel and Terminate but
	 * not for Link or Timer.
	 */
	boolean isEndEventApplicable = false;
	
	/**
	 * Trigger names allowed in each event context; the getString methods index into them, and
	 * isIntermediateContain, isInterrupting and isNonInterrupting test membership using constant
	 * names, so entries must spell those names exactly.
	 */
	private static String[] strArrayStart = {"Link", "Message", "None", "Conditional", "Signal", "Timer"};
	private static String[] strArrayEnd = {"Cancel", "Compensation", "Error","Escalation", "Link", "Message", "None", "Signal", "Terminate"};
	private static String[] strArrayIntermediate = {"Cancel", "Compensation", "Error", "Link", "Message", "None", "Conditional", "Signal", "Timer"};
	private static String[] strArrayIntermediateThrow = {"Compensation","Escalation", "Link", "Message", "None", "Signal"};
	private static String[] strArrayIntermediateCatch = {"Link", "Message", "Signal", "Timer", "Conditional"};
	private static String[] strArrayInterrupting = {"Cancel", "Compensation", "Error", "Escalation", "Message", "Signal", "Timer", "Conditional"};
	private static String[] strArrayNonInterrupting = {"Escalation", "Message", "Signal", "Timer", "Conditional"};
	private static String[] strArraySubProcessInterrupting = {"Compensation", "Error", "Escalation", "Message", "Signal", "Timer", "Conditional"};
	private static String[] strArraySubProcessNonInterrupting = {"Escalation", "Message", "Signal", "Timer", "Conditional"};
	
	/**
	 * Case-sensitive match against the constant names; any unmatched text, including null or a
	 * lowercase name, falls back to None instead of throwing as valueOf would.
	 */
	public static BPEventTriggerType getEnumFromString(String type)
	{
		if (Cancel.toString().equals(type))
		{
			return Cancel;
		}
		if (Compensation.toString().equals(type))
		{
			return Compensation;
		}
		if (Escalation.toString().equals(type))
		{
			return Escalation;
		}
		if (Error.toString().equals(type))
		{
			return Error;
		}
		if (Link.toString().equals(type))
		{
			return Link;
		}
		if (Message.toString().equals(type))
		{
			return Message;
		}
		if (None.toString().equals(type))
		{
			return None;
		}
		if (Conditional.toString().equals(type))
		{
			return Conditional;
		}
        if (Signal.toString().equals(type))
        {
            return Signal;
        }
		if (Terminate.toString().equals(type))
		{
			return Terminate;
		}
		if (Timer.toString().equals(type))
		{
			return Timer;
		}
        if (Multiple.toString().equals(type))
        {
            return Multiple;
        }
        if (ParallelMultiple.toString().equals(type))
        {
            return ParallelMultiple;
        }
		return None;
	}
	
	/**
	 * Returns false only for trigger and event combinations barred under ProjectValidation.Two;
	 * every other validation flag and every other event type passes.
	 */
	public static boolean isValidTriggerOnCanvas (IElement event, BPEventTriggerType trigger, ProjectValidation validationFlag)
	{
		// Checked before the cast, so NoValidation accepts any element, even one that is not a
		// BPEvent.
		if(validationFlag == ProjectValidation.NoValidation)
		{
			return true;
		}

		// Any other validation level needs a BPEvent here; another IElement type throws
		// ClassCastException.
		BPEventType eventType = ((BPEvent) event).getEventType();
		
		if(validationFlag == ProjectValidation.Two)
		{
			// For example, a Start event with Link or an Intermediate event with Error is refused,
			// while an End event refuses only Cancel.
			if(eventType == BPEventType.Start)
			{
				if(trigger == BPEventTriggerType.Error || trigger == BPEventTriggerType.Escalation || trigger == BPEventTriggerType.Cancel ||
						trigger == BPEventTriggerType.Compensation || trigger == BPEventTriggerType.Link || trigger == BPEventTriggerType.Terminate)
				{
					return false;
				}
			}
			else if(eventType == BPEventType.Intermediate)
			{
				if(trigger == BPEventTriggerType.Error || trigger == BPEventTriggerType.Cancel || trigger == BPEventTriggerType.Terminate)
				{
					return false;
				}
			}
			else if (eventType == BPEventType.End)
			{
				if(trigger == BPEventTriggerType.Cancel)
				{
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Markers that start with neither Start nor Intermediate and are not exactly End are ignored;
	 * taking the text after the first underscore drops the position prefix.
	 */
	private BPEventTriggerType(String... markersForTrigger)
	{
		for(String marker : markersForTrigger)
		{
			if (marker.startsWith("Start"))
			{
				startMarkers.add(marker.substring(marker.indexOf("_") + 1));
			}
			else if(marker.startsWith("Intermediate"))
			{
				intermediateMarkers.add(marker.substring(marker.indexOf("_") + 1));
			}
			else if(marker.equals("End"))
			{
				isEndEventApplicable = true;
			}
		}
	}
	
	public List<String> getIntermediateMarkers()
	{
		return this.intermediateMarkers;
	}
	
	public List<String> getStartMarkers()
	{
		return this.startMarkers;
	}
	
	/**
	 * Returns Interrupting as soon as any start marker contains that word, which NonInterrupting
	 * also does; Error and Message give Interrupting, while None, whose only start marker is
	 * TopLevel, and Link, which has no start markers, give NonInterrupting.
	 */
	public BPStartEventType getDefaultEventSubprocessStartMarker()
	{
		for(String applicableMarker : this.startMarkers)
		{
			if (applicableMarker.contains("Interrupting"))
			{
				return BPStartEventType.Interrupting;
			}
		}
		return BPStartEventType.NonInterrupting;
	}
	
	/**
	 * Keeps every marker containing Interrupting, so both Interrupting and NonInterrupting pass;
	 * Message yields [Interrupting, NonInterrupting], Error yields [Interrupting], and None yields
	 * an empty list.
	 */
	public List<String> getStartMarkersOnSubProcess()
	{
		List<String> applicableMarkers = new ArrayList<String>();
		
		for(String startMarker : this.startMarkers)
		{
			if(startMarker.contains("Interrupting"))
			{
				applicableMarkers.add(startMarker);
			}
		}
		
		return applicableMarkers;
	}
	
	/**
	 * Only TopLevel passes; Message yields [TopLevel], while Error yields an empty list.
	 */
	public List<String> getStartMarkersOnCanvas()
	{
		List<String> applicableMarkers = new ArrayList<String>();
		
		for(String startMarker : this.startMarkers)
		{
			if(startMarker.contains("TopLevel"))
			{
				applicableMarkers.add(startMarker);
			}
		}
		
		return applicableMarkers;
	}
	
	/**
	 * Message yields [Catch, Throw], Escalation yields [Throw], and Cancel, whose only
	 * intermediate marker is Interrupting, yields an empty list.
	 */
	public List<String> getIntermediateMarkersOnCanvas()
	{
		List<String> applicableMarkers = new ArrayList<String>();
		
		for(String intermediateMarker : this.intermediateMarkers)
		{
			// If an intermediate marker contains Catch or Throw, then it can be shown on canvas
			if(intermediateMarker.contains("Catch") || intermediateMarker.contains("Throw"))
			{
				applicableMarkers.add(intermediateMarker);
			}
		}
		return applicableMarkers;
	}
	
	/**
	 * Traced through getIntermediateMarkersOnCanvas: Cancel has no markers and gives NA, and
	 * Escalation has only Throw and gives Throw. Link has both Catch and Throw and stays Catch,
	 * and so does Timer, which has only Catch.
	 */
	public BPIntermediateEventType getDefaultIntermediateEventTypeOnCanvas()
	{
		BPIntermediateEventType defaultIntermediateEventType = BPIntermediateEventType.Catch;
		List<String> applicableMarkers = getIntermediateMarkersOnCanvas();
		
		if(applicableMarkers.size() == 0)
		{
			return BPIntermediateEventType.NA;
		}
		
		// This logic determines default event type assuming there are only two types: Catch and Throw
		// i.e. the supported event type can have only one of them
		if(applicableMarkers.size() == 1 && applicableMarkers.get(0).contains("Throw"))
		{
			defaultIntermediateEventType = BPIntermediateEventType.Throw;
		}
		
		return defaultIntermediateEventType;
	}
	
	/**
	 * The contains test admits NonInterrupting too; Escalation yields [Interrupting,
	 * NonInterrupting], Error yields [Interrupting], and Link yields an empty list.
	 */
	public List<String> getIntermediateMarkersOnBoundary()
	{
		List<String> applicableBoundaryMarkers = new ArrayList<String>();
		
		for(String intermediateMarker : this.intermediateMarkers)
		{
			// If an intermediate marker contains Interrupting, then it can be shown on boundary
			if(intermediateMarker.contains("Interrupting"))
			{
				applicableBoundaryMarkers.add(intermediateMarker);
			}
		}
		
		return applicableBoundaryMarkers;
	}
	
	/**
	 * Error gives Interrupting and Link gives NA; NonInterrupting is chosen only when it is the
	 * single boundary marker, so a list holding both variants stays Interrupting.
	 */
	public BPIntermediateEventType getDefaultIntermediateEventTypeOnBoundary()
	{
	    // Default is interrupting
		BPIntermediateEventType defaultBoundaryIntermediateEventType = BPIntermediateEventType.Interrupting;
		List<String> applicableBoundaryMarkers = getIntermediateMarkersOnBoundary();
		
		if(applicableBoundaryMarkers.size() == 0)
		{
			return BPIntermediateEventType.NA;
		}
		
		// This logic determines default event type assuming there are only two types: Interrupting and NonInterrupting
		// i.e. the supported event type can have only one of them
		if(applicableBoundaryMarkers.size() == 1 && applicableBoundaryMarkers.get(0).contains("NonInterrupting"))
		{
			defaultBoundaryIntermediateEventType = BPIntermediateEventType.NonInterrupting;
		}
		
		return defaultBoundaryIntermediateEventType;
	}
	
	public boolean isEndEventApplicable()
	{
		return this.isEndEventApplicable;
	}
		
	/**
	 * Maps the constant to its label in strArrayStart, e.g. Timer to element 5, which is Timer;
	 * constants without a case, such as Error, return the empty string.
	 */
	public String getStringStart()
	{
		String s = "";
		switch(this)
		{
			case Link:
				s = BPEventTriggerType.strArrayStart[0];
				break;
			case Message:
				s = BPEventTriggerType.strArrayStart[1];
				break;
			case None:
				s = BPEventTriggerType.strArrayStart[2];
				break;
			case Conditional:
                s = BPEventTriggerType.strArrayStart[3];
                break;
            case Signal:
                s = BPEventTriggerType.strArrayStart[4];
                break;
			case Timer:
				s = BPEventTriggerType.strArrayStart[5];
				break;
		}
		return s;
	}
	
	/**
	 * Same pattern over strArrayEnd, where Terminate reads element 8; constants without a case,
	 * such as Timer, Conditional, Multiple and ParallelMultiple, return the empty string.
	 */
	public String getStringEnd()
	{
		String s = "";
		switch(this)
		{
			case Cancel:
				s = BPEventTriggerType.strArrayEnd[0];
				break;
			case Compensation:
				s = BPEventTriggerType.strArrayEnd[1];
				break;
			case Error:
				s = BPEventTriggerType.strArrayEnd[2];
				break;
			case Escalation:
				s = BPEventTriggerType.strArrayEnd[3];
				break;
			case Link:
				s = BPEventTriggerType.strArrayEnd[4];
				break;
			case Message:
				s = BPEventTriggerType.strArrayEnd[5];
				break;
			case None:
				s = BPEventTriggerType.strArrayEnd[6];
				break;
            case Signal:
                s = BPEventTriggerType.strArrayEnd[7];
                break;
			case Terminate:
				s = BPEventTriggerType.strArrayEnd[8];
				break;
		}
		return s;
	}
	
	/**
	 * Reads strArrayIntermediate for the listed constants; constants without a case, such as
	 * Terminate or Escalation, return the empty string.
	 */
	public String getStringIntermediate()
	{
		String s = "";
		switch(this)
		{
			case Cancel:
				s = BPEventTriggerType.strArrayIntermediate[0];
				break;
			case Compensation:
				s = BPEventTriggerType.strArrayIntermediate[1];
				break;
			case Error:
				s = BPEventTriggerType.strArrayIntermediate[2];
				break;
			case Link:
				s = BPEventTriggerType.strArrayIntermediate[3];
				break;
			case Message:
				s = BPEventTriggerType.strArrayIntermediate[4];
				break;
			case None:
				s = BPEventTriggerType.strArrayIntermediate[5];
				break;
			case Conditional:
				s = BPEventTriggerType.strArrayIntermediate[6];
				break;
            case Signal:
                s = BPEventTriggerType.strArrayIntermediate[7];
                break;
		}
		return s;
	}
	
	/**
	 * Reads strArrayIntermediateThrow for the listed constants; any other constant, e.g. Timer,
	 * returns the empty string.
	 */
	public String getStringIntermediateThrow()
	{
		String s = "";
		switch(this)
		{
			case Compensation:
				s = BPEventTriggerType.strArrayIntermediateThrow[0];
				break;
			case Escalation:
				s = BPEventTriggerType.strArrayIntermediateThrow[1];
				break;
			case Link:
				s = BPEventTriggerType.strArrayIntermediateThrow[2];
				break;
			case Message:
				s = BPEventTriggerType.strArrayIntermediateThrow[3];
				break;
			case None:
				s = BPEventTriggerType.strArrayIntermediateThrow[4];
				break;
			case Conditional:
				s = BPEventTriggerType.strArrayIntermediateThrow[5];
				break;
            case Signal:
                s = BPEventTriggerType.strArrayIntermediateThrow[5];
                break;
		}
		return s;
	}
	
	/**
	 * Link maps to element 0, which is Link; constants without a case, such as Error, return the
	 * empty string.
	 */
	public String getStringIntermediateCatch()
	{
		String s = "";
		switch(this)
		{
			case Link:
				s = BPEventTriggerType.strArrayIntermediateCatch[0];
				break;
			case Message:
				s = BPEventTriggerType.strArrayIntermediateCatch[1];
				break;
            case Signal:
                s = BPEventTriggerType.strArrayIntermediateCatch[2];
                break;
			case Timer:
				s = BPEventTriggerType.strArrayIntermediateCatch[3];
				break;
			case Conditional:
			    s = BPEventTriggerType.strArrayIntermediateCatch[4];
			    break;
		}
		return s;
	}
	
	/**
	 * Reads strArrayInterrupting for the listed constants; Link and any other unlisted constant
	 * return the empty string.
	 */
	public String getStringInterrupting()
	{
		String s = "";
		switch(this)
		{
			case Cancel:
				s = BPEventTriggerType.strArrayInterrupting[0];
				break;
			case Compensation:
				s = BPEventTriggerType.strArrayInterrupting[1];
				break;
			case Error:
				s = BPEventTriggerType.strArrayInterrupting[2];
				break;
			case Escalation:
				s = BPEventTriggerType.strArrayInterrupting[3];
				break;
			case Message:
				s = BPEventTriggerType.strArrayInterrupting[4];
				break;
			case None:
				s = BPEventTriggerType.strArrayInterrupting[5];
				break;
            case Signal:
                s = BPEventTriggerType.strArrayInterrupting[5];
                break;
			case Timer:
				s = BPEventTriggerType.strArrayInterrupting[6];
				break;
			case Conditional:
				s = BPEventTriggerType.strArrayInterrupting[7];
				break;
		}
		return s;
	}

	/**
	 * Reads strArrayNonInterrupting for the listed constants; any other constant, e.g. Error,
	 * returns the empty string.
	 */
	public String getStringNonInterrupting()
	{
		String s = "";
		switch(this)
		{
			case Escalation:
				s = BPEventTriggerType.strArrayNonInterrupting[0];
				break;
			case Message:
				s = BPEventTriggerType.strArrayNonInterrupting[1];
				break;
			case None:
				s = BPEventTriggerType.strArrayNonInterrupting[2];
				break;
            case Signal:
                s = BPEventTriggerType.strArrayNonInterrupting[2];
                break;
			case Timer:
				s = BPEventTriggerType.strArrayNonInterrupting[3];
				break;
			case Conditional:
				s = BPEventTriggerType.strArrayNonInterrupting[4];
				break;
		}
		return s;
	}

	/**
	 * Reads strArraySubProcessInterrupting for the listed constants; any other constant, e.g.
	 * Cancel, returns the empty string.
	 */
	public String getStringSubProcessInterrupting()
	{
		String s = "";
		switch(this)
		{				
			case Compensation:
				s = BPEventTriggerType.strArraySubProcessInterrupting[0];
				break;
			case Error:
				s = BPEventTriggerType.strArraySubProcessInterrupting[1];
				break;
			case Escalation:
				s = BPEventTriggerType.strArraySubProcessInterrupting[2];
				break;
			case Message:
				s = BPEventTriggerType.strArraySubProcessInterrupting[3];
				break;
			case None:
				s = BPEventTriggerType.strArraySubProcessInterrupting[4];
				break;
            case Signal:
                s = BPEventTriggerType.strArraySubProcessInterrupting[4];
                break;	
			case Timer:
				s = BPEventTriggerType.strArraySubProcessInterrupting[5];
				break;
			case Conditional:
				s = BPEventTriggerType.strArraySubProcessInterrupting[6];
				break;
		}
		return s;
	}

	/**
	 * Reads strArraySubProcessNonInterrupting for the listed constants; any other constant, e.g.
	 * Error, returns the empty string.
	 */
	public String getStringSubProcessNonInterrupting()
	{
		String s = "";
		switch(this)
		{	
			case Escalation:
				s = BPEventTriggerType.strArraySubProcessNonInterrupting[0];
				break;
			case Message:
				s = BPEventTriggerType.strArraySubProcessNonInterrupting[1];
				break;
			case None:
				s = BPEventTriggerType.strArraySubProcessNonInterrupting[2];
				break;
            case Signal:
                s = BPEventTriggerType.strArraySubProcessNonInterrupting[2];
                break;
			case Timer:
				s = BPEventTriggerType.strArraySubProcessNonInterrupting[3];
				break;
			case Conditional:
				s = BPEventTriggerType.strArraySubProcessNonInterrupting[4];
				break;
		}
		return s;
	}

	/**
	 * Each asArray method hands out the static array itself, so writing into the result changes
	 * what later getString calls and membership checks see.
	 */
	public static String[] asArrayStart()
	{
		return BPEventTriggerType.strArrayStart;
	}
	
	public static String[] asArrayEnd()
	{
		return BPEventTriggerType.strArrayEnd;
	}
	
	public static String[] asArrayIntermediate()
	{
		return BPEventTriggerType.strArrayIntermediate;
	}
	
	public static String[] asArrayIntermediateThrow()
	{
		return BPEventTriggerType.strArrayIntermediateThrow;
	}
	
	public static String[] asArrayIntermediateCatch()
	{
		return BPEventTriggerType.strArrayIntermediateCatch;
	}
	
	public static String[] asArrayInterrupting()
	{
		return BPEventTriggerType.strArrayInterrupting;
	}

	public static String[] asArrayNonInterrupting()
	{
		return BPEventTriggerType.strArrayNonInterrupting;
	}

	public static String[] asArraySubProcessInterrupting()
	{
		return BPEventTriggerType.strArraySubProcessInterrupting;
	}

	public static String[] asArraySubProcessNonInterrupting()
	{
		return BPEventTriggerType.strArraySubProcessNonInterrupting;
	}

	/**
	 * Returns whether every trigger's type suits the given intermediate kind. Throw and Catch
	 * apply only off a boundary and Interrupting and NonInterrupting only on one, so a mismatched
	 * placement returns false at once. An empty trigger list passes any applicable kind, and any
	 * other kind string, such as NA, returns true. For example, off a boundary, [Message, Timer]
	 * passes Catch but fails Throw, because Timer is not in strArrayIntermediateThrow.
	 */
	public static boolean isIntermediateContain(String eventType, List<IBPEventTrigger> triggers, boolean isboundary)
	{
		if(eventType.equals("Throw"))
		{
			if(isboundary)
				return false;
			
			// Each trigger's class becomes a constant name through getTypeFromClass before the
			// lookup; walking the list backwards does not change the result.
			for(int i = triggers.size() - 1; i >= 0; i--)
			{
				IBPEventTrigger trigger = triggers.get(i);
				if(!Arrays.asList(strArrayIntermediateThrow).contains(getTypeFromClass(trigger.getClass()).toString()))
				{
					return false;
				}
			}
			
			return true;
		}
		else if(eventType.equals("Catch"))
		{	
			if(isboundary)
				return false;
			
			for(int i = triggers.size() - 1; i >= 0; i--)
			{
				IBPEventTrigger trigger = triggers.get(i);
				if(!Arrays.asList(strArrayIntermediateCatch).toString().contains(getTypeFromClass(trigger.getClass()).toString()))
				{
					return false;
				}
			}
			return true;
		}
		else if(eventType.equals("Interrupting"))
		{
			if(!isboundary)
				return false;
			
			for(int i = triggers.size() - 1; i >= 0; i--)
			{
				IBPEventTrigger trigger = triggers.get(i);
				if(!Arrays.asList(strArrayInterrupting).contains(getTypeFromClass(trigger.getClass()).toString()))
				{
					return false;
				}
			}
			return true;
		}
		else if(eventType.equals("NonInterrupting"))
		{
			if(!isboundary)
				return false;
			
			for(int i = triggers.size() - 1; i >= 0; i--)
			{
				IBPEventTrigger trigger = triggers.get(i);
				if(!Arrays.asList(strArrayNonInterrupting).toString().contains(getTypeFromClass(trigger.getClass()).toString()))
				{
					return false;
				}
			}
			return true;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * True when every trigger's type name is in strArrayNonInterrupting, and also for an empty
	 * list; [Error] fails here but passes isInterrupting.
	 */
	public static boolean isNonInterrupting(List<IBPEventTrigger> triggers)
	{
		for(int i = triggers.size() - 1; i >= 0; i--)
		{
			IBPEventTrigger trigger = triggers.get(i);
			if(!Arrays.asList(strArrayNonInterrupting).contains(getTypeFromClass(trigger.getClass()).toString()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Applies the same rule, that every trigger must match, against strArrayInterrupting;
	 * [Message, Timer] passes and [Link] fails.
	 */
	public static boolean isInterrupting(List<IBPEventTrigger> triggers)
	{
		for(int i = triggers.size() - 1; i >= 0; i--)
		{
			IBPEventTrigger trigger = triggers.get(i);
			if(!Arrays.asList(strArrayInterrupting).contains(getTypeFromClass(trigger.getClass()).toString()))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Compares exact class identity, so a subclass of a trigger class, an unlisted class or null
	 * maps to None; Multiple and ParallelMultiple are never returned.
	 */
	public static BPEventTriggerType getTypeFromClass(Class c)
	{
		if(c == BPCancelTrigger.class)
			return Cancel;
		else if(c == BPCompensationTrigger.class)
			return Compensation;
		else if(c == BPErrorTrigger.class)
			return Error;
		else if(c == BPEscalationTrigger.class)
			return Escalation;
		else if(c == BPLinkTrigger.class)
			return Link;
		else if(c == BPMessageTrigger.class)
			return Message;
		else if (c == BPConditionalTrigger.class)
		    return Conditional;
		else if (c == BPSignalTrigger.class)
		    return Signal;
		else if (c == BPTerminateTrigger.class)
		    return Terminate;
		else if (c == BPTimerTrigger.class)
			return Timer;
		else  
			return None;
	}
}
