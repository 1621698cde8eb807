package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * The command for detaching a reference object from a Participant
 */
public class DetachFromChoreographyParticipantCommand extends ETGEFCommand
{

    /** The target diagram */
    private DiagramEditor diagram;
    
    /** The associated Participant */
    private BPChoreographyParticipant associatedParticipant;
    
    /** The reference object being detached */
    private IElement referenceObject;
    
    /**
     * Constructs the command 
     * 
     * @param host the target diagram
     * @param refObject the reference object to detach
     * @param associatedParticipant
     */
    public DetachFromChoreographyParticipantCommand(DiagramEditor host, IElement refObject, BPChoreographyParticipant associatedParticipant)
    {
        super(host);
        diagram = host;
        referenceObject = refObject;
        this.associatedParticipant = associatedParticipant;
        // The label depends on referenceObject, so that field must be assigned before this call.
        setLabel("Detach " + getLabelFromRefObject() + " from Participant");
    }

    /**
     * Executes the command
     */
    @Override
    public void execute()
    {

        // The reference object must implement INameSyncElement; any other element fails this cast.
        final INameSyncElement nameSynchRefObject = (INameSyncElement)referenceObject;
        associatedParticipant.removeParticipant();
        // The link must be looked up before removeNameSynchronizationForChoreography runs, because
        // that step removes the link from the very name-sync list getLink searches.
        final Link linkToDelete = getLink(nameSynchRefObject);
        associatedParticipant.setisAssocation(false);
        
        removeNameSynchronizationForChoreography();
        // This is called even when no link was found.
        ElementNameSynchronizer.removeNameSynchronization(linkToDelete);

        
        // With no link, the detach ends after the name-sync entries have been removed.
        if (linkToDelete == null)
        {
            return; //No link to delete
        }
        
        final DeleteElementsCommand delete = new DeleteElementsCommand(
                linkToDelete);
            // The link is deleted as a separate command through ETCommandManager.
            ETCommandManager.getInstance().execute(delete);
        
    }
    
    @Override
    public void undo()
    {
        super.undo();
        // After undo, the participant's format is refreshed so its look matches the restored
        // association.
        refreshParticipant();        
    }
    
    /**
     * Retrieves the link that signifies that the reference object is assigned to the associated participant.
     * 
     * @param nameSynchRefObject the reference object which is to be detached from the associated participant
     * @return the link to delete (between reference object and associated participant) null if such a link does not exist
     */
    private Link getLink(final INameSyncElement nameSynchRefObject)
    {
        List <INameSyncElement> elements = 
            ElementNameSynchronizer.getNameSyncElements(nameSynchRefObject);
        
        // The first link whose first target is the associated participant is returned; other
        // targets are not checked.
        for (final INameSyncElement element : elements)
        {
            //To actually be linked, two things have to happen
            //  1) the name synchronizer has to have these linked together
            //  2) there must actually be a link between the objects
            
            //2) is easiest just to check for instanceof link
            if (element instanceof Link)
            {
                //1) this is equivalent to seeing if the target of the link is the associated participant
                //if this is the case, then by definition they're also linked by the name synchronizer
                if (((Link)element).getTargets().get(0) instanceof BPChoreographyParticipant &&
                        ((Link)element).getTargets().get(0).equals(associatedParticipant))
                {
                    return (Link)element;                    
                }
            }
            
        }
        
        return null; //No link to delete
        
    }
    
    /**
     * Forces a refresh of the associated participant's presentation
     * 
     * Calling this method will cause the associated participant to update its format
     */
    private void refreshParticipant()
    {
        final IPresentationElements participantPE = diagram.getAllItems(associatedParticipant);
        
        // A participant with no presentation on this diagram is not refreshed.
        if (participantPE.size() == 0)
        {
            return;
        }
        
        // Only the first presentation element is refreshed.
        final BPParticipantGM participantGM = (BPParticipantGM)participantPE.get(0);
        
        final BPParticipantPart participantPart = (BPParticipantPart)getEditPart(participantGM);
        
//      refresh the format
        participantPart.refreshFormat(); 
    }
    
    /**
     * Returns the display string for the element type of the reference object.
     * 
     * @return the label for the reference object.
     */
    private String getLabelFromRefObject()
    {
        final ElementLabelProvider labelProvider  = new ElementLabelProvider();
        return labelProvider.getDisplayStringForElementType(referenceObject);
    }
    
    
    /**
     * Removes name-sync entries, in both directions, between the reference object and either the
     * associated participant or a link whose first target is that participant.
     */
    private void removeNameSynchronizationForChoreography()
    {
        final INameSyncElement nameSynchRefObject = (INameSyncElement)referenceObject;
        List <INameSyncElement> nameSyncElements =
            ElementNameSynchronizer.getNameSyncElements(nameSynchRefObject);

        if (nameSyncElements.isEmpty())
        {
            return;
        }
        
        for (INameSyncElement nameSyncElement : nameSyncElements)
        {
            //every object derived from INameSyncElement should be derived from Element
            //  make sure this is the case by throwing an assertion
            Assert.isTrue(nameSyncElement instanceof Element);
            Element element = (Element)nameSyncElement;
            
            if ((element instanceof IBPParticipant && associatedParticipant.equals((IBPParticipant)element)) ||           
                (element instanceof ILink && ((Link)element).getTargets().get(0) instanceof IBPParticipant && 
                        ((Link)element).getTargets().get(0).equals(associatedParticipant)))
            {
                ((Element)nameSynchRefObject).removeElementByID(element, "nameSynchronizationElements");
                // Removal is symmetric: each side drops the other from its
                // "nameSynchronizationElements" list.
                element.removeElementByID(nameSynchRefObject, "nameSynchronizationElements");
            }
        }

    }

}
