/*
 * Finds business-process connections around elements. The instance side walks the inherited
 * m_NewElements list. For each non-null element, it builds sequence-flow and association relations
 * from the element's owned elements, using their "target" and "source" attributes. The static side
 * collects the connections whose IDs an element lists in its "bpconnectionsource" and
 * "bpconnectiontarget" attributes, then filters them by interface.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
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
        super();
    }
    
    protected void retrieveRelationProxies()
    {
        for (int i = 0; i < m_NewElements.size(); i++)
        {
            IElement elem = (IElement)m_NewElements.get(i);

            if (elem != null)
            {
                retrieveBPSequenceFlow(elem);
                retrieveBPAssociations(elem);
            }
        }
    }
    

    /**
     * Both builders pass the same query, end attributes and "bpconnectiontarget" setting,
     * differing only in the class argument.
     */
    protected void retrieveBPSequenceFlow(IElement element)
    {

        buildOwnedRelations(element, "UML:Element.ownedElement", "target", "source", BPSequenceFlow.class, "bpconnectiontarget",false);
    }
    
    protected void retrieveBPAssociations(IElement element)
    {
        buildOwnedRelations(element, "UML:Element.ownedElement", "target", "source", BPAssociation.class, "bpconnectiontarget",false);
    }
 
    /**
     * Merges incoming then outgoing connections, keeping those whose runtime class is assignable
     * to c and skipping nulls. addIfNotInList drops repeats, so a connection that both starts and
     * ends at the element appears once.
     */
    @SuppressWarnings("unchecked")
    public static<Type extends IBPConnectingObject> List<Type> getBPRel(IElement parentElement, Class c)
    {
        ETArrayList<Type> list = new ETArrayList<Type>();
        
        List<IBPConnectingObject> incoming = getAllIncomingBPRelationships(parentElement);
        List<IBPConnectingObject> outgoing = getAllOutgoingBPRelationships(parentElement);
        
        for (IBPConnectingObject inRel : incoming)
        {
            if (inRel != null && c.isAssignableFrom(inRel.getClass()))
                list.addIfNotInList((Type) inRel);
        }

        for (IBPConnectingObject outRel : outgoing)
        {
            if (outRel != null && c.isAssignableFrom(outRel.getClass()))
                list.addIfNotInList((Type) outRel);
        }
        
        
        return list;
    }
    
    /**
     * For example, getAssociations keeps only the elements whose class implements IBPAssociation.
     */
    public static List<IBPAssociation> getAssociations(IElement parentElement)
    {
        return getBPRel(parentElement, IBPAssociation.class);
    }
    
    public static List<IBPMessageFlow> getMessageFlows(IElement parentElement)
    {
        return getBPRel(parentElement, IBPMessageFlow.class);
    }
    
    public static List<IBPSequenceFlow> getSequenceFlows(IElement parentElement)
    {
        return getBPRel(parentElement, IBPSequenceFlow.class);
    }

    
    /**
     * Outgoing means listed in the element's "bpconnectionsource" attribute; incoming below reads
     * "bpconnectiontarget" the same way.
     */
    public static List<IBPConnectingObject> getAllOutgoingBPRelationships(IElement rootType)
    {
        ElementCollector<IBPConnectingObject> collector = new ElementCollector<IBPConnectingObject>();

        return collector.retrieveElementCollectionWithAttrIDs(rootType, "bpconnectionsource", IBPConnectingObject.class);
    }
    
    public static List<IBPConnectingObject> getAllIncomingBPRelationships(IElement rootType)
    {
        ElementCollector<IBPConnectingObject> collector = new ElementCollector<IBPConnectingObject>();

        return collector.retrieveElementCollectionWithAttrIDs(rootType, "bpconnectiontarget", IBPConnectingObject.class);
    }


}
