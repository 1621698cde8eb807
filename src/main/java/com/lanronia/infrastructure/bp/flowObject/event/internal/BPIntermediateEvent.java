/*
 * An event in the middle of a flow whose intermediate kind, such as NA, Catch or Throw, is kept in
 * both a public field and a same-named attribute. The getters refresh the field from the attribute
 * whenever the attribute is set. The setter writes both the field and the attribute and notifies
 * BPEventEventDispatcher. saveState removes the dockedId attribute from copy-paste output when the
 * docked-on element is not selected. isValidParent restricts which trigger types may dock on
 * tasks, lanes and embedded sub-processes.
 */
package com.lanronia.infrastructure.bp.flowObject.event.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.infrastructure.bp.flowObject.event.modelEvent.BPEventEventDispatcher;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class BPIntermediateEvent extends BPEvent implements IBPIntermediateEvent
{
 	/**
	 * Attributes
	 */ 
	
	public static final String INTERMEDIATE_EVENT_TYPE = "intermediateEventType"; //$NON-NLS-1$
	/**
	 * Keys of boolean placement flags, each read as false when unset.
	 */
	public static final String ON_CANVAS = "onCanvas" ;
	public static final String ON_BOUNDARY = "onBoundary" ;
	
	/**
	 * Cached intermediate type, starting at NA and overwritten whenever a getter finds the
	 * attribute set.
	 */
	public BPIntermediateEventType intermediateEventType = BPIntermediateEventType.NA;
	
	public BPEventType getEventType()
	{
		return (BPEventType.Intermediate);
	}
	public BPIntermediateEventType getIntermediateEventTypeFromRegistry()
	{
		// When the attribute is empty the cached field is returned, unlike
		// getIntermediateEventType, which returns NA. Example: with the field set to Throw
		// directly and no attribute, this returns Throw but getIntermediateEventType returns NA.
		BPIntermediateEventType retVal = intermediateEventType ;
		String intermediateType = getAttributeValue ( INTERMEDIATE_EVENT_TYPE ) ;
		if ( intermediateType != null && intermediateType.length() > 0 )
		{
			retVal = BPIntermediateEventType.valueOf(intermediateType) ;
			intermediateEventType = retVal;
		}
				
		return retVal;
	}

	public void setIntermediateEventType(BPIntermediateEventType intermediateEventType)
	{
		setIntermediateEventTypeIntoRegistry(intermediateEventType);
	}

	public BPIntermediateEventType getIntermediateEventType()
	{
		BPIntermediateEventType intermediateType = BPIntermediateEventType.NA ;
		String type = getAttributeValue ( INTERMEDIATE_EVENT_TYPE ) ;
		if ( type != null && type.length() > 0 )
		{
			intermediateType = BPIntermediateEventType.valueOf(type) ;
			intermediateEventType = intermediateType;
		}
				
		return intermediateType;
	}
	
	public void setIntermediateEventTypeIntoRegistry(BPIntermediateEventType intermediateEventType)
	{
		// A null argument throws NullPointerException here, before the field or attribute change.
		String event = intermediateEventType.name() ;
		this.intermediateEventType = intermediateEventType;
		setAttributeValue ( INTERMEDIATE_EVENT_TYPE, event ) ;
		BPEventEventDispatcher.INSTANCE.fireIntermediateTypeSet(this, intermediateEventType) ;
	}
	
	/**
	 * canvas placement
	 */
	public void setOnCanvas(boolean onCanvas)
	{
		setBooleanAttributeValue( ON_CANVAS, onCanvas );
	}
	
	public void setOnBoundary(boolean boundary)
	{
		setBooleanAttributeValue( ON_BOUNDARY, boundary );
	}
	
	public boolean getOnCanvas()
	{
		return getBooleanAttributeValue( ON_CANVAS, false );
	}
	
	public boolean getOnBoundary()
	{
		return getBooleanAttributeValue( ON_BOUNDARY, false );
	}
	
	/**
	 * Disassociate docked node being copied to a document.
	 */
	@Override
	public void saveState( 	IElementMemento parentMemento, 
							String ownerName, 
							boolean forCopyPaste) 
	{
		super.saveState(  parentMemento, 
						  ownerName, 
						  forCopyPaste) ;
		
		// Copy-paste output must not reference a host element that is left out of the copy, so
		// dockedId is dropped only in that case.
		if ( forCopyPaste && getDocked() != null && !getDocked().getSelectedForCopy()) 
		{
			// The cast assumes XML-backed mementos; another memento type throws
			// ClassCastException.
			XMLElementMemento thisMemento = (XMLElementMemento)getCurrentMementoFromParent(parentMemento);
			
			if ( thisMemento != null )
			{
				NamedNodeMap attributeMap = thisMemento.getNode().getAttributes();
				if ( attributeMap != null )
				{
					Node attribute = null;
					String name = null;
					int i = thisMemento.getAttributeCount() - 1;
					// Walks from the last attribute down and breaks after the first dockedId, so
					// the removal cannot disturb the indexes still to visit.
					for ( i = thisMemento.getAttributeCount() - 1; i >= 0; i-- ) 
					{
						attribute = attributeMap.item(i);
						if ( attribute != null ) 
						{
							name = attribute.getNodeName();
							if ( name.equals("dockedId")) //$NON-NLS-1$
							{
								attributeMap.removeNamedItem(name);
								// Stop searching.
								break;
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public boolean isValidParent()
	{
		// With no parent given, any placement is accepted.
		return true ;
	}

	@Override
	public boolean isValidParent(IElement parent) 
	{
		// On a task, lane or embedded sub-process, Error and Terminate events are always refused.
		// Cancel events are accepted only on an embedded sub-process marked as a transaction.
		// Example: a Cancel event on a lane returns false. Every other combination is decided by
		// the superclass.
		if ( parent instanceof BPTask ||
			 parent instanceof BPLane ||
			 parent instanceof BPEmbeddedSubProcess )
		{
			if ( isEventOfType(this, BPEventTriggerType.Error) )
			{
				return false ;
			}
			else if ( isEventOfType(this, BPEventTriggerType.Cancel) )
			{
				if ( parent instanceof BPEmbeddedSubProcess )
				{
					if( ((BPEmbeddedSubProcess)parent).getIsATransaction() )
					{
						return true ; // a cancel event may only be docked on a transaction sub-process
					}
				}
				
				return false ;
			}
			else if ( isEventOfType(this, BPEventTriggerType.Terminate) )
			{
				return false ;
			}
		}
		
		return super.isValidParent(parent) ;
	}	
}
