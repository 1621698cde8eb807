/*
 * Detaches a reference element from a sub-choreography participant that it is name-synchronized
 * with. execute clears the participant and drops its association flag. It then removes the two-way
 * name-synchronization entries between the reference object and that participant, and deletes the
 * matching link as a separate command through the command manager. undo delegates to the base
 * class and then refreshes the participant's edit part on the diagram. The reference object must
 * implement INameSyncElement, because both execute and the unlink helper cast it to that type.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.infrastructure.core.Link;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyParticipantPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;

import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Assert;

public class DetachFromSubChoreographyParticipantCommand extends ETGEFCommand {
    private DiagramEditor diagram;
    private BPSubChoreographyParticipant associatedParticipant;
    private IElement referenceObject;

    public DetachFromSubChoreographyParticipantCommand(DiagramEditor host, IElement refObject,
            BPSubChoreographyParticipant associatedParticipant) {
        super(host);
        this.diagram = host;
        this.referenceObject = refObject;
        this.associatedParticipant = associatedParticipant;
        // The label is computed once, at construction, from the display string for the reference
        // object's element type.
        this.setLabel("Detach "  + getLabelFromRefObject() + " from Participant");
    }

    @Override
    public void execute() {

        // Throws ClassCastException if the reference object is not name-synchronizable.
        INameSyncElement nameSynchRefObject = (INameSyncElement) referenceObject;
        associatedParticipant.removeParticipant();
        // The link is looked up before the synchronization entries are removed, because that
        // removal can take this same link out of the reference object's sync list, and it could
        // then no longer be found.
        Link linkToDelete = getLink(nameSynchRefObject);
        associatedParticipant.setisAssocation(false);
        removeNameSynchronizationForSubChoreography();
        ElementNameSynchronizer.removeNameSynchronization(linkToDelete);
        // With no matching link the command ends here, after the synchronization cleanup; there is
        // nothing to delete.
        if(linkToDelete == null){
            return;
        }
        // The deletion runs as its own command through the command manager rather than as part of
        // this command's work.
        DeleteElementsCommand delete = new DeleteElementsCommand(linkToDelete);
        ETCommandManager.getInstance().execute(delete);
    }

    @Override
    public void undo() {
        super.undo();
        refreshParticipant();
    }

    // Returns the first name-synchronized link whose target is a sub-choreography participant.
    private Link getLink(INameSyncElement nameSynchRefObject) {
        List<INameSyncElement> elements = ElementNameSynchronizer.getNameSyncElements(nameSynchRefObject);

        for (INameSyncElement element : elements) {
            if (element instanceof Link) {
                // Only the first target of each link is inspected, and any sub-choreography
                // participant matches, not only the associated one.
                if(((Link)element).getTargets().get(0) instanceof BPSubChoreographyParticipant)
                    return (Link) element;
            }
        }
        // Null when nothing matches, including when the sync list is empty.
        return null;
    }

    private void refreshParticipant() {
        // Presentation elements of the participant on this diagram; if there are none, there is
        // nothing to refresh.
        IPresentationElements participantPE = diagram.getAllItems(associatedParticipant);

        if (participantPE.size() == 0) {
            return;
        }

        // Only the first presentation element is refreshed, and the casts require it to be a
        // participant GM backed by a sub-choreography participant edit part.
        BPParticipantGM participantGM = (BPParticipantGM) participantPE.get(0);
        BPSubChoreographyParticipantPart participantPart = (BPSubChoreographyParticipantPart) getEditPart(participantGM);

        participantPart.refreshFormat();     
    }

    private String getLabelFromRefObject() {
        ElementLabelProvider labelProvider = new ElementLabelProvider();
        return labelProvider.getDisplayStringForElementType(this.referenceObject);
    }

    // Unlinks the reference object from the associated participant, directly or via a link targeting it.
    private void removeNameSynchronizationForSubChoreography(){

        INameSyncElement nameSynchRefObject = (INameSyncElement) referenceObject;
        List<INameSyncElement> nameSyncElements = ElementNameSynchronizer.getNameSyncElements(
                nameSynchRefObject);
        // No synchronization entries means there is nothing to unlink.
        if (nameSyncElements.isEmpty()) {
            return;
        }
        for (final INameSyncElement nameSyncElement : nameSyncElements) {
            // Every sync element must be an Element, because removeElementByID is called on it
            // below.
            Assert.isTrue(nameSyncElement instanceof Element);
            Element element = (Element) nameSyncElement;
            // An entry matches when it is the associated participant itself, or a link whose first
            // target equals that participant.
            if((element instanceof IBPParticipant
                    && this.associatedParticipant.equals((IBPParticipant) element))
                    || ((element instanceof ILink)
                            && ((Link)element).getTargets().get(0) instanceof IBPParticipant && ((Link)element).getTargets().get(0).equals(this.associatedParticipant))){

                ((Element)nameSynchRefObject).removeElementByID(element,"nameSynchronizationElements");
                // The entry is removed from both sides so that neither element still lists the
                // other.
                element.removeElementByID(nameSynchRefObject,"nameSynchronizationElements");
            }
        }

    }

}
