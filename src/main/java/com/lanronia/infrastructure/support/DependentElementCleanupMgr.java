package com.lanronia.infrastructure.support;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.CombinedRelationFactory;

import java.util.Collections;
import java.util.List;

/**
 * Base cleanup run when an element is deleted. The per-end hooks do nothing here; subclasses
 * override them.
 */
public class DependentElementCleanupMgr
{
	public void performDependentElementCleanup(IVersionableElement deletingElement, CombinedRelationFactory relFactory)
	{
		// A deleted relationship first gets all three hooks before its own relations are handled
		// below; the connecting object's comes first, as it reads the source the source hook removes.
		if(deletingElement instanceof IDirectedRelationship) {
			this.performDependentElementCleanupOnConnectingObject((IDirectedRelationship)deletingElement);
			this.performDependentElementCleanupOnSource((IDirectedRelationship)deletingElement);
			this.performDependentElementCleanupOnTarget((IDirectedRelationship)deletingElement);
		}
		
		if(deletingElement instanceof IElement) {
			
			List<IRelationProxy> commonRelations = relFactory.determineCommonRelations(Collections.singletonList((IElement)
					deletingElement));
			if ( commonRelations != null )
			{
				for ( IRelationProxy proxy : commonRelations )
				{
					try
					{
						IDirectedRelationship rel = (IDirectedRelationship) proxy.getConnection();
						// src and tgt hold the deleting element only when it sits on that end of
						// the relation; otherwise they are null.
						IElement src = rel.getSources().indexOf(deletingElement) > -1?(IElement)deletingElement:null;
						IElement tgt = rel.getTargets().indexOf(deletingElement) > -1?(IElement)deletingElement:null;

						// If the element is not a source, the source side is cleaned up and the
						// element is detached from the targets. The next block is the mirror case.
						if(src == null) {
							this.performDependentElementCleanupOnSource(rel);
							if(tgt != null) {
								rel.removeTarget(tgt);
							}
							
						}
						if(tgt == null) {
							this.performDependentElementCleanupOnTarget(rel);
							if(src != null) {
								rel.removeSource(src);
							}
						}
						// A relation left with no sources or no targets cannot stand, so it is
						// deleted.
						if(rel.getSources().size() == 0 || rel.getTargets().size() == 0) {
							rel.delete();
						}
					}
					catch(Exception e)
					{
						// A failure on one relation is printed and the loop moves on. A connection
						// that is not an IDirectedRelationship ends up here too.
						e.printStackTrace();
					}
				}
			}
			
			IElement deletingNamedElement = (IElement)deletingElement;
			this.notifyOwnedElements(deletingNamedElement);
		}
	}
	
	/**
	 * Do any cleanup for dependent elements on the source of the provided
	 * relationship. Overriding classes are expected to cleanup this relationship
	 * when appropriate.
	 * @param rel
	 */
	protected void performDependentElementCleanupOnSource(IDirectedRelationship rel)
	{ }
	
	/**
	 * Do any cleanup for dependent elements on the target of the provided
	 * relationship. Overriding classes are expected to cleanup this relationship
	 * when appropriate.
	 * @param rel
	 */
	protected void performDependentElementCleanupOnTarget(IDirectedRelationship rel)
	{ }
	
	/**
	 * Do any cleanup for dependent elements on the connecting object of the provided
	 * relationship. Overriding classes are expected to cleanup this relationship
	 * when appropriate.
	 * @param object
	 */
	protected void performDependentElementCleanupOnConnectingObject(IDirectedRelationship object)
	{ }
	
	/**
	 * When a namespace element is deleted, this method deletes all of
	 * the children of that namespace.
	 * 
	 * Some types of elements will have other children stored in other types
	 * of collections, that will not be sent a delete confirmed message.
	 * These need to be notified also.
	 * 
	 * @param deletingElement
	 */
	protected void notifyOwnedElements(IVersionableElement deletingElement)
	{
		ElementCollector<IElement> col = new ElementCollector<IElement>();
		
		List<IElement> values = col.retrieveChildrenOfTypeAsCollection(deletingElement, IElement.class);
		
		// A null child list means there is nothing to delete.
		if(values != null)
		{							
			int count = values.size();
			IElement actualEle;
			for(int i = count-1; i >= 0; i--)
			{	
				//We need to run through in reverse order for the enumeration to work properly
								
				 actualEle = values.get(i);
				//we want every child to be deleted, so that it can
				//delete its relations
				
				actualEle.delete();
			}
		}
		
	}
}
