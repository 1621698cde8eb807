package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IConceptualLink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.INonContainableChildGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;

/**
 * This class encapsulates rules for variance when populating Impact Analysis diagrams. These diagrams only use conceptual link relations.
 *
 */
public class ImpactAnalysisDiagramPopulator extends DiagramPopulator
{
   /**
    * Constructor.
    * 
    * @param diagramEditor
    * @param dropStrategy
    */
   public ImpactAnalysisDiagramPopulator(DiagramEditor diagramEditor, DiagramDropStrategy dropStrategy)
   {
      super(diagramEditor, dropStrategy);
      // Nodes added by this populator are not selected afterwards.
      this.setSelectNodes(false);
   }
   
   
   
   /**
    * Get all of the relationships that are potentially valid on the diagram.
    * 
    * @return A list of relationships which may be on the diagram.
    */
   protected List <IRelationProxy> getAllPotentialRelationshipsForDiagram()
   {
      List<IRelationProxy> list = new ETArrayList<IRelationProxy>();
      
      // Scope the search for relations by the node elements on the diagram
      ETArrayList<IElement> allNodeElements = this.getAllNodeElementsOnDiagram();
      
      IRelationFactory relationFactory = getDiagramEditor().getRelationFactory();
      List<IRelationProxy> potentialDiagramRelations = relationFactory.determineCommonRelations(allNodeElements);
      
      for(IRelationProxy proxy : potentialDiagramRelations) {
         IElement connection = proxy.getConnection();
         // A proxy whose connection is not an IDirectedRelationship is dropped before the subclass
         // check runs.
         if (connection instanceof IDirectedRelationship && isRelationshipValidOnDiagram((IDirectedRelationship)connection)) {
            list.add(proxy);
         }
      }
      return list;
   }
   
   
   /**
    * Return true if the given relationship is valid on the current diagram. 
    * Subclasses should override for selection based on relationship attributes.
    * 
    * @param rel
    * @return
    */
   protected boolean isRelationshipValidOnDiagram(IDirectedRelationship rel)
   {
      // Only conceptual links are valid here.
      if (rel instanceof IConceptualLink) {
         return true;
      }
      return false;
   }

   
	/**
	 * Creates all necessary nodes, taking into consideration that the elements may have different 
	 * children / parents.
	 */
	protected void createNodeGMs(List<IElement> topLevelElements)
	{
		// All nodes are created first; reparenting runs afterwards because it looks nodes up in
		// newNodes.
		for (IElement element : topLevelElements)
		{
			if (element instanceof NamedElement)
			{
				NamedElement namedElement = (NamedElement)element;
				
				NodeGM gm = this.dropStrategy.getGM(namedElement, this.findParentInDiagram(namedElement), false);

				if (gm != null)
				{
					this.newNodes.add(gm);
				}
				
				buildChildrenToIncludeOnDiagram(topLevelElements, namedElement, gm);
			} // end instanceof NamedElement
		} // for each element in top level elements
		
		reparentContainedChildren(topLevelElements);
	}
	
	
	private void buildChildrenToIncludeOnDiagram(List<IElement> topLevelElements, 
			NamedElement namedElement, NodeGM gm)
	{
		// Build children to include on the diagram.  Don't do this for every element
		//  on this diagram, only do this for specific top level elements that need to
		//  have children included in this way.
		String eleType = namedElement.getElementType();
		// Only business entities get their business attribute children added as nested nodes.
		// Children already in topLevelElements are skipped so they are not created twice.
		if (eleType.equals("CMBusinessEntity"))
		{
	      List children = namedElement.getChildren();
	      for (Object child : children) 
	      {
	         if (child instanceof IElement && !topLevelElements.contains(child))
	         {
	        	 String childType = ((IElement)child).getElementType();
	        	 
	        	 if (childType.equals("CMBusinessAttribute") && gm instanceof IParentGM)
	         	{
	        		NodeGM gm2 = this.dropStrategy.getGM((NamedElement)child, (IParentGM)gm, false);
	        		if (gm2 != null)
	        		{
	        			((IParentGM)gm).addChild(gm2);
	        		}
	         	} // attribute
	         } // end not in top level elements
	      }
		} // entity
	}
	
	
	/**
	 * Finds the parent in diagram.
	 * 
	 * @param target the target
	 * 
	 * @return the CMParent that contains the target
	 */
	private   IParentGM findParentInDiagram(IVersionableElement target)
	{
		// Returns the parent of the first ContainerGM presentation of target. Returns null when
		// target is not shown or none of its presentations is a ContainerGM.
		IPresentationElements pes  = this.getDiagramEditor().getAllItemsIncludingNested((IElement)target);
		if (pes.isEmpty())
		{
			return null;
		}

		for (Iterator iterator = pes.iterator(); iterator.hasNext();)
		{
			IPresentationElement pe = (IPresentationElement)iterator.next();
			if (pe instanceof ContainerGM)
			{
				return ((ContainerGM)pe).getParent();
			}
		}
		return null;
	}
	
	/**
	 * Moves a node from the diagram root into the given parent. Undo does nothing.
	 */
	class ReparentCommand extends ETGEFCommand
	{

		private IParentGM parent;
		private NodeGM child;
		
		/**
		 * Constructor.
		 * 
		 * @param host
		 * @param parent
		 * @param child
		 */
		public ReparentCommand(IAdaptable host, IParentGM parent, NodeGM child)
		{
			super(host);
			this.parent = parent;
			this.child = child;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.gef.commands.Command#execute()
		 */
		public void execute()
		{
			redo();
		}

		/* (non-Javadoc)
		 * @see com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand#redo()
		 */
		public void redo()
		{
			// Get the part to which it would be created.
			DiagramPart diagramPart = (DiagramPart)this.getDiagramEditor().getEditPart(
	               getDiagramEditor().getDiagram());
		
			IElement element = child.getElement();

			// Only direct children of the diagram part are searched, matched by element identity.
			// The edit part and model child are removed before the node is added to the new
			// parent.
			for (int i = 0; i < diagramPart.getChildren().size(); i++)
		      {
		         EditPart childPart = (EditPart)diagramPart.getChildren().get(i);
		         if (childPart.getModel() instanceof NodeGM)
		         {
		            NodeGM nodeGM = (NodeGM)childPart.getModel();
		            if (nodeGM.getElement() == element)
		            {
		               // remove the child
			            diagramPart.removeChild(childPart);
			            DiagramGM diagramGM = diagramPart.getModel();
			            diagramGM.removeChild(nodeGM);
		               
			            // and add it to the parent
			            this.parent.addChild(child);
		            }
		         } // if (child.getModel() instanceof NodeGM
		      }
		}

		/* (non-Javadoc)
		 * @see org.eclipse.gef.commands.Command#undo()
		 */
		public void undo()
		{
		}
	}	
	
	/**
	 * For each top-level element whose owner is already shown, moves its new node under the
	 * owner's presentation. That presentation must be both an IParentGM and a NodeGM.
	 */
	private void reparentContainedChildren(List<IElement> topLevelElements)
	{
		IPresentationElements allNodes = getDiagramEditor().getAllItemsIncludingNested();
		
		for (IElement element : topLevelElements)
		{
	         for (IPresentationElement allVisiblePresEle : allNodes)
	         {
	        	 if (element.getOwner().equals(allVisiblePresEle.getElement()))
	        	 {
	        		 NodeGM toReparent = getNodeGM(element);
	        		 if (toReparent != null)
	        		 {
	        			 // Only reparent children that can be contained.
	        			 if (isContainableChild(toReparent) == true)
	        			 {
	        				 ReparentCommand reparentCommand = new ReparentCommand(this.getDiagramEditor(), (IParentGM)allVisiblePresEle, toReparent);
	        				 ETCommandManager.getInstance().execute(reparentCommand);
	        				 // The owner node is added to newNodes at most once.
	        				 if (!newNodes.contains(allVisiblePresEle))
	        				 {
	        					 newNodes.add((NodeGM)allVisiblePresEle);
	        				 }
	        			 }

	        		 }
	        		 
		        	 
	        	 }
	         }
		}
	}
	
	private boolean isContainableChild(NodeGM nodeGM)
	{
		if (nodeGM instanceof INonContainableChildGM) 
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Linear search of newNodes using equals; the first match wins, and null is returned when
	 * nothing matches.
	 */
	private NodeGM getNodeGM(IElement element)
	{
		NodeGM nodeGM;
		for (Iterator iterator = newNodes.iterator(); iterator.hasNext();)
		{
			nodeGM = (NodeGM)iterator.next();
			if (nodeGM.getElement().equals(element))
			{
				return nodeGM;
			}
		}
		return null;
	}
}
