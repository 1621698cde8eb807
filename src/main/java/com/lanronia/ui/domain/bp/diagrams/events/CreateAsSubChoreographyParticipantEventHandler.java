package com.lanronia.ui.domain.bp.diagrams.events;

import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateAsSubChoreographyParticipantCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateFromSubChoreographyParticipantCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.DetachFromSubChoreographyParticipantCommand;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.domain.bp.events.dispatching.ICreateAsSubChoreographyParticipantListener;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

/**
 * An event handler class to support the menu option for create as participant.
 * 
 */
public class CreateAsSubChoreographyParticipantEventHandler implements
        ICreateAsSubChoreographyParticipantListener
{
    /**
     * Called before a participant is created.
     * 
     * @param diagram The editor on which the participant will be created.
     * @param parentForParticipant The element that will contain the participant
     * @param participantName The name of the participant
     * @param associatedRefObject The element that will be the associated reference object of the
     *            participant
     * @return <code>true</code> if the creation command can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreCreateParticipant(DiagramEditor diagram, IElement parentForParticipant,
            String participantName, IElement associatedRefObject)
    {
        // Sub-choreography participants can only be created in BP diagram editors.
        if (!(diagram instanceof BPDiagramEditor))
            return false;

        // A null parent vetoes creation. participantName must not be null, because only its length
        // is checked.
        if (parentForParticipant == null)
            return false;

        // Do not allow a nameless participant
        if (participantName.length() == 0)
            return false;

        // Checked before the cast below. The reference object must implement INameSyncElement for
        // the cast to succeed.
        if (associatedRefObject == null)
            return false;

        // Collects the elements kept in name sync with the reference object.
        List<INameSyncElement> elements = ElementNameSynchronizer
                .getNameSyncElements((INameSyncElement) associatedRefObject);
        for (INameSyncElement element : elements)
        {
            // Only sub-choreography participants count here. A reference object already synced
            // with one cannot back another, while an empty list allows creation.
            if (element instanceof BPSubChoreographyParticipant)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Called to actually create the participant.
     * 
     * @param diagram The editor on which the participant will be created.
     * @param parentForParticipant The element that will contain the participant
     * @param participantName The name of the participant
     * @param associatedRefObject The element that will be the associated reference object of the
     *            participant
     */
    public void onCreateParticipant(DiagramEditor diagram, IElement parentForParticipant,
            String participantName, IElement associatedRefObject)
    {
        // No validation of its own; the checks are in onPreCreateParticipant.
        CreateAsSubChoreographyParticipantCommand cmd = new CreateAsSubChoreographyParticipantCommand(
                diagram, parentForParticipant, participantName, associatedRefObject);
        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * Called before a participant is added to a diagram.
     * 
     * @param diagram The editor on which the participant will be created.
     * @param participant The participant to be added
     * @param associatedRefObject The element that will be the associated reference object of the
     *            participant
     * @return <code>true</code> if the creation command can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreCreateFromParticipant(DiagramEditor diagram,
            BPSubChoreographyParticipant participant, IElement associatedRefObject)
    {
        // The decision is delegated wholly to the command's canExecute. The command is built for
        // the check and then discarded.
        CreateFromSubChoreographyParticipantCommand cmd = new CreateFromSubChoreographyParticipantCommand(
                diagram, participant, associatedRefObject);
        return cmd.canExecute();
    }

    /**
     * Called to actually add the specified participant to a diagram.
     * 
     * @param diagram The editor on which the participant will be created.
     * @param participant The participant to be added
     * @param associatedRefObject The element that will be the associated reference object of the
     *            participant
     */
    public void onCreateFromParticipant(DiagramEditor diagram,
            BPSubChoreographyParticipant participant, IElement associatedRefObject)
    {
        // A fresh command is built for execution rather than reusing the pre-check instance.
        CreateFromSubChoreographyParticipantCommand cmd = new CreateFromSubChoreographyParticipantCommand(
                diagram, participant, associatedRefObject);
        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * Called before a participant is detached.
     * @param diagram The editor on which the participant will be detached.
     * @param associatedRefObject The element that will be associated with the new participant.
     * @param associatedParticipant The participant to be detached.
     * @return <code>true</code> if the detach operation can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreDetachParticipant(DiagramEditor diagram, IElement associatedRefObject, BPSubChoreographyParticipant associatedParticipant)
    {
        // Detaching is only offered in BP diagram editors.
        if (!(diagram instanceof BPDiagramEditor))
            return false;

        if (associatedRefObject == null)
            return false;

        // Detach is allowed only when a sub-choreography participant is already synced with the
        // reference object, the reverse of the creation rule. An empty list vetoes it.
        List<INameSyncElement> elements = ElementNameSynchronizer
                .getNameSyncElements((INameSyncElement) associatedRefObject);
        for (INameSyncElement element : elements)
        {
            if (element instanceof BPSubChoreographyParticipant)
                return true;
        }

        return false;
    }

    /**
     * Called to actually detach the specified participant.
     * 
     * @param diagram The editor on which the participant will be detached.
     * @param associatedRefObject The element that will be associated with the new participant.
     * @param associatedParticipant The participant to be detached.
     */
    public void onDetachParticipant(DiagramEditor diagram, IElement associatedRefObject, BPSubChoreographyParticipant associatedParticipant)
    {
    	// Builds and runs the detach command without repeating the pre-checks.
    	DetachFromSubChoreographyParticipantCommand cmd = new DetachFromSubChoreographyParticipantCommand(diagram, associatedRefObject, associatedParticipant);
        ETCommandManager.getInstance().execute(cmd);
    }
}
