package com.lanronia.visioimport.diagram;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @see DiagramPopulator
 *
 */
public class VisioImportPopulator extends DiagramPopulator
{
	/**
	 * Constructor for VisioImportPopulator.
	 * @param aDiagramEditor the diagram editor to populate.
	 * @param aDragAndDropStrategy strategy to use for drag and drop.
	 */
	public VisioImportPopulator(DiagramEditor aDiagramEditor, DiagramDropStrategy aDragAndDropStrategy)
	{
		// Nodes added by this populator are left unselected.
		super(aDiagramEditor, aDragAndDropStrategy);
		this.setSelectNodes(false);
	}
	
	/**
	 * This method orders the relationships so that when we go and create them on the diagram our dependencies will be created in order.
	 */
	protected void createRelationshipGMs()
	{
		
		// Gathers all the potential relationships for the diagram.
		List<IRelationProxy> potentialDiagramRelations = getAllPotentialRelationshipsForDiagram();
		
		// The collection of nodes that are going to be placed on the diagram.
		ETArrayList<IElement> newNodeElements = new ETArrayList(this.newNodes, IElement.class);
		
		// Keyed by xmi.id. This map both removes duplicates and, in orderRelation, records which
		// relations are not yet ordered. An entry is removed once its relation is placed in the
		// ordered list.
		HashMap<String, IRelationProxy> diagRelationshipsMap = new HashMap<String, IRelationProxy>();
		// Keeps the first-seen order, so relations with no dependencies stay in the order the
		// potential relations were gathered.
		List<IRelationProxy> unorderedRelations = new ArrayList<IRelationProxy>();
		List<IRelationProxy> orderedRelations = new ArrayList<IRelationProxy>();
		IElement connection = null;
		String id = null;
		// Iterate through the list of all possible relations and create a map with the xmi.id as the key and the relationship as the value.
		for ( Iterator iter = potentialDiagramRelations.iterator(); iter.hasNext();)
		{
			IRelationProxy proxy = (IRelationProxy)iter.next();
			connection = proxy.getConnection();
			// Check if this relationship is null, since we may have a relationship with just the name.
			if(connection == null)
			{
				// A proxy without a connection never reaches ordering, so no relationship is
				// created for it here.
				continue;
			}
			id = connection.getAttribute("xmi.id");
			// A connection with a null or empty xmi.id is never ordered and so never created by
			// this class.
			if(!StringUtilities.isNullOrEmpty(id))
			{
				// Add it to the map if we haven't already added it to the map.
				if(!diagRelationshipsMap.containsKey(id))
				{
					// With duplicate ids, only the first proxy is kept. Later ones are dropped.
					diagRelationshipsMap.put(id, proxy);
					unorderedRelations.add(proxy);
				} 
			}
		}
		
		// This is an interim helper method to order the relationships, for example if we have a relationship from a relationships target end and a relationships source end they
		// both reference the same relationship.  This method will make sure the parent relationship gets created first so this gets added correctly to the GEF graph.
		for ( Iterator iter = unorderedRelations.iterator(); iter.hasNext();)
		{
			IRelationProxy proxy = (IRelationProxy)iter.next();
			// A relation already placed by an earlier recursive call is no longer in the map, so
			// this call does not add it again.
			orderRelation(proxy, diagRelationshipsMap, orderedRelations);
		}
		
		// This creates the relationship that are contained on the diagram which have both there source and target ends.
		createRelationshipGMs(orderedRelations, newNodeElements);
	}
	
	/**
	 * This method gets a given relation and figures out all the dependancies of that relation.  For example 
	 * if this relation has a source or a target end of a connectionGM whichs connection is a relation we want 
	 * to make sure this relation gets created on the diagram before we create this current relation.
	 *
	 * @param proxy The proxy of the relation to order.
	 * @param relMap The map that contains the unordered collection of relationships.
	 * @param orderedRels The list of relationships that are now ordered.
	 */
	protected void orderRelation(IRelationProxy proxy,  HashMap<String, IRelationProxy> relMap, List<IRelationProxy> orderedRels)
	{
		IElement connection = proxy.getConnection();
		
		// Only directed relationships are ordered. Any other connection is never added to
		// orderedRels and is not created.
		if(connection != null && connection instanceof IDirectedRelationship)
		{
			// The map entry is taken out before the dependencies are followed. This stops a cycle
			// from revisiting this relation, and stops one reached by several paths being added twice.
			String xmiid = connection.getAttribute("xmi.id");
			if(relMap.remove(xmiid) == null)
			{
				return;
			}
			
			// Get the source connection GM's target connection ID.
			String srcXMIID = getSourceConnectionGMDependency((IDirectedRelationship)connection);	
			
			// If we have a source connections dependency then make sure that this dependant relationship is created on the diagram before we create this current relation.
			// Call orderRelation recursively until there is no more dependencies.
			if(!StringUtilities.isNullOrEmpty(srcXMIID))
			{
				// A dependency that is not in the map is not followed. This covers one already
				// ordered or one not among this diagram's relations, and it is what ends the
				// recursion.
				IRelationProxy srcRelProxy = relMap.get(srcXMIID);
				if(srcRelProxy != null)
				{
					orderRelation(srcRelProxy, relMap, orderedRels);
				}
			}
			
			// Get the target connection GM's target connection ID.
			String targetXMIID = getTargetConnectionGMDependency((IDirectedRelationship)connection);
			
			// If we have a target connections dependency then make sure that this dependant relationship is created on the diagram before we create this current relationship.
			// Call orderRelation recursively until there is no more dependencies.
			if(!StringUtilities.isNullOrEmpty(targetXMIID))
			{
				IRelationProxy targetRelProxy = relMap.get(targetXMIID);
				if(targetRelProxy != null)
				{
					orderRelation(targetRelProxy, relMap, orderedRels);
				}
				
			}
			
			// We have worked through all the dependencies for this current relationship so now we want to add this current relationship to the list of ordered relationships.
			// Both dependencies are handled before this relation is added, which puts them
			// ahead of it. Example: if R1's source end is drawn as R2's connection, R2
			// is added first, then R1.
			orderedRels.add(proxy);
		}
	}
	
	/**
	 * Get the source end connection's dependencies.
	 * @param rel
	 * @return the xmi.id of the first source end that is a connection, or null if there is none.
	 */
	protected String getSourceConnectionGMDependency(IDirectedRelationship rel)
	{
		ChildGM sourceGM = null;
		String id=null;
		// Only the first source end whose GM is a ConnectionGM with an element is reported. Any
		// further connection ends are not followed.
		for ( Iterator iter = rel.getSources().iterator(); iter.hasNext();)
		{
			IElement source = (IElement)iter.next();
			sourceGM = findGM(source);
			if(sourceGM instanceof ConnectionGM)
			{
				if(sourceGM.getElement() != null)
				{
				 id = sourceGM.getElement().getAttribute("xmi.id");		
				 return id;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Get the target end connection's dependencies.
	 * @param rel
	 * @return the xmi.id of the first target end that is a connection, or null if there is none.
	 */
	protected String getTargetConnectionGMDependency(IDirectedRelationship rel)
	{
		ChildGM targetGM = null;
		String id=null;
        // Like the source case, only the first target ConnectionGM with an element counts. Its
        // xmi.id is returned.
        for ( Iterator iter = rel.getTargets().iterator(); iter.hasNext();)
        {
            IElement target = (IElement)iter.next();
            targetGM = findGM(target);
            if(targetGM instanceof ConnectionGM)
			{
            	if(targetGM.getElement() != null)
				{
				 id = targetGM.getElement().getAttribute("xmi.id");		
				 return id;
				}
			}
        }
        return null;
	}
	
    /**
     * This creates the relationship that are contained on the diagram which have both there source and target ends.
     * This override is used to add the ability to create the relationships in a specific order.
     * @param orderedRelProxyList - A list of the relationships now in correst order for addition to the graph.
     * @param newNodeElements - These are the relationship end points i.e classifiers that have been added to the diagram.
     */
    protected void createRelationshipGMs(List<IRelationProxy> orderedRelProxyList, ETArrayList<IElement> newNodeElements)
    {
        // Iterates in the order built by orderRelation, so a relationship used as the end of
        // another is added to the graph first.
        for (Iterator I = orderedRelProxyList.iterator(); I.hasNext();)
        {
            IRelationProxy proxy = (IRelationProxy)I.next();
            if ( proxy == null )
            {
                continue;
            }
            
            IElement connection = proxy.getConnection();
            
            // A relationship is added only when it is directed, isRelationshipValidOnDiagram
            // accepts it, and isARelationshipEndpointInList accepts it with the new node elements.
            if ( connection instanceof IDirectedRelationship && isRelationshipValidOnDiagram((IDirectedRelationship)connection) )
            {
                IDirectedRelationship directed = (IDirectedRelationship)connection;
                boolean addDirected = isARelationshipEndpointInList(newNodeElements, directed);
                if ( addDirected )
                {
                    addRelationshipToDiagram(directed);
                }
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator#addElementsToDiagram(java.util.List)
	 */
	@Override
	public void addElementsToDiagram(List<IElement> elements)
	{
		// Behaves exactly as DiagramPopulator does. This override adds nothing.
		super.addElementsToDiagram(elements);
	}
	
	
}
