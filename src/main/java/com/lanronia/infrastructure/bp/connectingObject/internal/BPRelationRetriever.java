/*
 * Finds the BP relationships of elements. retrieveRelationProxies overrides the inherited hook
 * and, for each entry of m_NewElements, builds owned sequence flows and associations through
 * buildOwnedRelations. The static helpers instead collect an element's connectors from its
 * bpconnectionsource and bpconnectiontarget attribute IDs and filter them by class.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.RelationRetriever;

import java.util.List;

public class BPRelationRetriever extends RelationRetriever
{

	public BPRelationRetriever()
	{
		
	}
	
	@Override
    protected void retrieveRelationProxies()
	{
		for (int i = 0; i < m_NewElements.size(); i++)
		{
			IElement elem = m_NewElements.get(i);
			// Null entries in m_NewElements are skipped.
			if (elem != null)
			{
				retrieveBPSequenceFlow(elem);
				retrieveBPAssociations(elem);
			}
		}
		

	}

	protected void retrieveBPSequenceFlow(IElement element)
	{
		// Scans the element's owned elements for BPSequenceFlow connectors; retrieveBPAssociations
		// passes identical arguments except for the class.
		buildOwnedRelations(element, "UML:Element.ownedElement", "target", "source", 
				BPSequenceFlow.class, 
				"bpconnectiontarget", false);
	}
	
	protected void retrieveBPAssociations(IElement element)
	{
		buildOwnedRelations(element, "UML:Element.ownedElement", "target", "source", 
				BPAssociation.class, 
				"bpconnectiontarget", false);
	}
	
	
	/**
	 * Collects the incoming and outgoing BP relationships of the element
	 * that are instances of the given class, without duplicates.
	 */
	@SuppressWarnings("unchecked")
	public static <Type extends IBPConnectingObject> List<Type> getBPRel(IElement parentElement, Class c)
	{
		
		// addIfNotInList keeps one copy of a connector that appears both incoming and outgoing,
		// such as a flow from an element back to itself.
		ETArrayList<Type> list = new ETArrayList<Type>();
		
		List<IBPConnectingObject> incoming = getAllIncomingBPRelationships(parentElement);
		List<IBPConnectingObject> outgoing = getAllOutgoingBPRelationships(parentElement);
		
		for (IBPConnectingObject inRel : incoming)
		{
			if (inRel != null)
			{
				// Matches on the runtime class, so an interface argument takes every implementing
				// class; e.g. IBPMessageFlow.class keeps a BPMessageFlow and drops a
				// BPAssociation.
				if (c.isAssignableFrom(inRel.getClass()))
				{
					list.addIfNotInList((Type) inRel);
				}
			}
		}
		for (IBPConnectingObject outRel : outgoing)
		{
			if (outRel != null)
			{
				if (c.isAssignableFrom(outRel.getClass()))
				{
					list.addIfNotInList((Type) outRel);
				}
			}
		}
		
		// Incoming matches come first, then any outgoing ones not already listed.
		return list;
	}
	
	
  public static List<IBPAssociation> getAssociations(IElement parentElement)
  {		
	  return getBPRel(parentElement, IBPAssociation.class);
  }
  
  public static List<IBPConversationLink> getConversationLink(IElement parentElement)
  {		
	  return getBPRel(parentElement, IBPConversationLink.class);
  }
  
  public static List<IBPMessageFlow> getMessageFlows(IElement parentElement)
  {		
	  return getBPRel(parentElement, IBPMessageFlow.class);
  }
  
  public static List<IBPSequenceFlow> getSequenceFlows(IElement parentElement)
  {		
	  return getBPRel(parentElement, IBPSequenceFlow.class);
  }
	
	
	static public List<IBPConnectingObject> getAllOutgoingBPRelationships(IElement rootType)
	{
		ElementCollector<IBPConnectingObject> collector = new ElementCollector<IBPConnectingObject>();
		// Outgoing connectors are those listed by ID in the element's bpconnectionsource
		// attribute; incoming ones use bpconnectiontarget instead.
		return collector.retrieveElementCollectionWithAttrIDs(rootType, "bpconnectionsource", IBPConnectingObject.class);

	}
	
	
	static public List<IBPConnectingObject> getAllIncomingBPRelationships(IElement rootType)
	{
		ElementCollector<IBPConnectingObject> collector = new ElementCollector<IBPConnectingObject>();
		return collector.retrieveElementCollectionWithAttrIDs(rootType, "bpconnectiontarget", IBPConnectingObject.class);

	}
}
