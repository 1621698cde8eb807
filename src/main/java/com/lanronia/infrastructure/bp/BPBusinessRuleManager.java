package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.BusinessRuleManager;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides the default set of CDFS rules for business processes.
 *
 */
public class BPBusinessRuleManager extends BusinessRuleManager implements IBPBusinessRuleManager
{
	/**
	 * Created and registered by initialize; until then it is null and no creation rules run for
	 * added elements.
	 */
	protected NamespaceModifiedEventHandler m_NamespaceModifiedEventHandler = null; 

	/**
	 * Supporting element types; these are not drawn on activity diagrams.
	 */
	private String[] supportingElementArray = 
   {
      "BPProcess",
      "BPLane",
      "BPEventTrigger",
      "BPCancelTrigger",
      "BPCompensationTrigger",
      "BPErrorTrigger",
      "BPLinkTrigger",
      "BPMessageTrigger",
      "BPRuleTrigger",
      "BPTerminateTrigger",
      "BPTimerTrigger"
   };

   /**
    * A fixed-size list view over the array, used for lookups by element type name. These types are
    * refused on activity diagrams only.
    */
   private List supportingElements = Arrays.asList(supportingElementArray);   
   
   /**
    * These elements cannot appear on any diagram
    */
   private String[] nonDrawingElementArray = 
   {
      "BPProcess",      
      "BPAssignment",
      "BPEntity",
      "BPEventTrigger",
      "BPCancelTrigger",
      "BPCompensationTrigger",
      "BPErrorTrigger",
      "BPLinkTrigger",
      "BPMessageTrigger",
      "BPRuleTrigger",
      "BPTerminateTrigger",
      "BPTimerTrigger",
      "BPGate",
      "BPMessage",
      "BPParticipant",
      "BPProperty",
      "BPRole",
      "BPRule",
      "BPTransaction",
      "BPWebService",
      "BPInput",
      "BPOutput",
      "Expression",
      "TaggedValue",
   };   
   
	/**
	 * Must be called before pools, choreographies and sub-choreographies get their default lanes
	 * and participants when added to a namespace. Each call registers one more handler.
	 */
	public void initialize()
	{
     m_NamespaceModifiedEventHandler = new NamespaceModifiedEventHandler();
     NamespaceModifiedEventDispatcher.INSTANCE.register(m_NamespaceModifiedEventHandler);	
	}

	/**
	 * The base rules run first and can refuse any type. After that, only activity diagrams refuse
	 * supporting types, and every other diagram kind returns true.
	 */
	public boolean canBeDrawnOnDiagram(String elementType, DiagramKind diagramKind)
	{
		if (!super.canBeDrawnOnDiagram(elementType, diagramKind))
      {
			return false;
      }

		if (DiagramKind.ACTIVITY_DIAGRAM == diagramKind)
      {
			if (supportingElements.contains(elementType))
         {
				return false;
         }
      }
		else if (DiagramKind.IMPACTANALYSIS_DIAGRAM == diagramKind)
      {
			return true;
      }

		// else
		return true;
	}

	/**
	 * Types in the non-drawing list are refused on every diagram kind before the base rules are
	 * consulted.
	 */
	public boolean canAppearOnDiagram(String elementType, DiagramKind diagramKind)
	{
		// certain elements do not draw (at all)
		if (Arrays.asList(nonDrawingElementArray).contains(elementType))
      {
		   return false;
      }

		return super.canAppearOnDiagram(elementType, diagramKind);
	}

	/**
	 * A lane always requires its parent. On impact analysis diagrams no other element does,
	 * whether it is a supporting type or not.
	 */
	public boolean isParentRequiredToDrawOnDiagram(IElement element, DiagramKind diagramKind)
	{
		if (element instanceof IBPLane)
      {
			return true;
      }

		if (DiagramKind.IMPACTANALYSIS_DIAGRAM == diagramKind)
      {
			if (isSupportingElementType(element))
         {
   			return false;
         }
			else
         {
   			return false;
         }
      }

		// else
		return super.isParentRequiredToDrawOnDiagram(element, diagramKind);
	}

	public boolean isSupportingElementType(IElement element)
	{
		return supportingElements.contains(element.getElementType());
	}

	/**
	 * Enablement needs all three checks: the base rules, drawability, and a selection made only of
	 * pools from one project. The first failing check returns false.
	 */
	public boolean followsCDFSRulesForEnablement(List objects)
	{
		boolean follows = super.followsCDFSRulesForEnablement(objects);
		if (!follows)
      {
			return false;
      }

		boolean rc = canBeDrawnOnDiagram(objects);
		if (!rc)
      {
			return false;
      }

      rc = containsOnlyPoolsInSameModel(objects);
      if (!rc)
      {
         return false;
      }

		// else
		return true;
	}

   /**
    * Checks whether an element may be added to a certain namespace.
    * 
    * @param element
    *           - the element that is attempted to be added
    * @param namespace
    *           - the namespace that the element is being attempted to be added to
    */
	public boolean canBeAddedToNamespace(IElement element, INamespace namespace)
	{
		// a pool may be added to any namespace other than itself

      if(element instanceof BPPool)
		{
         // Under the equals contract a null namespace compares unequal, so a pool passes even
         // without a namespace.
         return !element.equals(namespace);
		}
      else if (namespace == null)
		{
         return false;
		}
      else
		{
         // other elements may only be added to their owning pool or project
         INamespace ns = getOwningProcess(element);
         // Any other element is accepted only by the pool or project found above it. An
         // intermediate owner is refused, even a direct one.
         return namespace.equals(ns);
		}
	}

	/**
	 * Walks owner links upward and returns the nearest pool or project, or null if there is none.
	 * Every owner along the way is cast to a namespace.
	 */
	private INamespace getOwningProcess(IElement element)
	{
      // walk up the owners until a pool or the project is reached
		INamespace ns = (INamespace) element.getOwner();
      while (ns != null && !(ns instanceof IBPPool) && !(ns instanceof IProject))
      {
         //Element owner has to be a valid namespace
         INamespace properNS = (INamespace) ns.getOwner();
         ns = properNS;
      }

      return ns;
	}
   
   /**
    * Set by the first pool checked in each call, so the rest of that selection is compared against
    * this same project.
    */
   private IProject firstProject;
   
   /**
    * An empty list passes, and any object that is not a pool fails. Projects are compared by
    * reference, not by equals.
    */
   private boolean containsOnlyPoolsInSameModel(List objects)
   {
      firstProject = null;
      Iterator iterator = objects.iterator();
      while (iterator.hasNext())
      {
         Object object = iterator.next();

         if (!(object instanceof IBPPool))
         {
            return false;
         }
         
         IBPPool pool = (IBPPool)object;
         IProject curProject = pool.getProject();
         if (firstProject == null)
         {
            firstProject = curProject;
         }
         if (firstProject != curProject)
         {
            return false;
         }
      }

      // else
      return true;
   }	
   
   private void createPoolRules(IBPPool pool)
   {
      if (pool != null)
      {
         // Only a pool with no lanes gets a default lane, executed as a command through the
         // command manager.
         int laneCount = pool.getLanes().size();
         if (laneCount <= 0)
         {
            CreateLaneCommand command = new CreateLaneCommand(pool);
            ETCommandManager.getInstance().execute(command);
         }
      }
   }
   
   public void createSubChoreographyRules(IBPSubChoreography subChoreography)
   {
      if (subChoreography != null)
      {
         int laneCount = subChoreography.getParticipants().size();
         // Participants are created only for an empty sub-choreography. One that already has
         // participants is left unchanged.
         if (laneCount <= 0)
         {
            // create 2 default SubChoreographyParticipants, the first SubChoreographyParticipant is initiating 
            CreateSubChoreographyParticipantCommand command = new CreateSubChoreographyParticipantCommand(subChoreography);
            ETCommandManager.getInstance().execute(command); 

            // the initiating SubChoreographyParticipant is the first one, i.e. index # 0, so get it
            com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant subChoreographyParticipants = subChoreography.getParticipants().get(0);
            // The first command must have produced participant 0, since it is read back by index
            // and marked initiating before the second one exists.
            subChoreographyParticipants.setInitiatingParticipant(true);
            BPSubChoreography bpChoreo = (BPSubChoreography)subChoreography;
            // The initiating participant is also recorded on the owner, and the casts require
            // these concrete implementation classes.
            bpChoreo.setInitatingParticipant((BPSubChoreographyParticipant)subChoreographyParticipants);

            // create the second SubChoreographyParticipant
            CreateSubChoreographyParticipantCommand command1 = new CreateSubChoreographyParticipantCommand(subChoreography);
            ETCommandManager.getInstance().execute(command1);
            
         }
      }
   }
   
   private void createChoreographyRules(IBPChoreography choreography)
   {
      if (choreography != null)
      {
         int participantCount = choreography.getParticipants().size();
         // Same two-participant default as for sub-choreographies, applied only when the
         // choreography has no participants yet.
         if (participantCount <= 0)
         {
            // create 2 default choreographyParticipants, the first choreographyParticipant is initiating 
            CreateParticipantCommand command = new CreateParticipantCommand(choreography);
            ETCommandManager.getInstance().execute(command); 

            com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant choreographyParticipants = choreography.getParticipants().get(0);
            choreographyParticipants.setInitiatingParticipant(true);
            // set the value for initiating choreographyParticipant 
            BPChoreography bpChoreography = (BPChoreography)choreography;
            // The cast requires the concrete choreography and participant classes.
            bpChoreography.setInitatingParticipant((BPChoreographyParticipant)choreographyParticipants);

            // create the second ChoreographyParticipant
            CreateParticipantCommand command1 = new CreateParticipantCommand(choreography);
            ETCommandManager.getInstance().execute(command1);
         }
      }
   }
   
   /**
    * Applies the creation rules to elements added to a namespace
    * 
    */   
   protected class NamespaceModifiedEventHandler extends NamespaceModifiedEventsAdapter
   {
      /**
       * The checks are independent, not exclusive, so an element matching several interfaces
       * receives each set of defaults.
       */
      public void onElementAddedToNamespace(INamespace namespace, INamedElement addedToElement)
      {
    	  if (addedToElement instanceof IBPPool)
         {
        	  createPoolRules((IBPPool)addedToElement);
         }
    	  if (addedToElement instanceof IBPChoreography)
         {
        	  createChoreographyRules((IBPChoreography)addedToElement);
         }

    	  if (addedToElement instanceof IBPSubChoreography)
         {
        	 createSubChoreographyRules((IBPSubChoreography)addedToElement);
         }
      }
   }
}
