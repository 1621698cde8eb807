package com.lanronia.ui.domain.bp.diagrams.events;

import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateAsChoreographyParticipantCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateFromChoreographyParticipantCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.DetachFromChoreographyParticipantCommand;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.domain.bp.events.dispatching.ICreateAsChoreographyParticipantListener;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.List;

/**
 * An event handler class to support the menu option for create as participant.
 * 
 */
public class CreateAsChoreographyParticipantEventHandler implements
        ICreateAsChoreographyParticipantListener
{
    /**
     * Called before a choreography participant is created.
     * 
     * @param diagram The editor on which the choreography participant will be created.
     * @param parentForParticipant The element that will contain the choreography participant
     * @param participantName The name of the choreography participant
     * @param associatedRefObject The element that will be the associated reference object of the
     *            choreography participant
     * @return <code>true</code> if the creation command can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreCreateParticipant(DiagramEditor diagram, IElement parentForParticipant,
            String participantName, IElement associatedRefObject)
    {
        // Only BP diagram editors can host the participant; any other editor vetoes creation.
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
        // that cast to succeed.
        if (associatedRefObject == null)
            return false;

        // Collects every element kept in name sync with the reference object.
        List<INameSyncElement> elements = ElementNameSynchronizer
                .getNameSyncElements((INameSyncElement) associatedRefObject);
        for (INameSyncElement element : elements)
        {
            // A reference object may back only one choreography participant. If any synced element
            // already is one, creation is refused. An empty list allows it.
            if (element instanceof BPChoreographyParticipant)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Called to actually create the choreography participant.
     * 
     * @param diagram The editor on which the choreography participant will be created.
     * @param parentForParticipant The element that will contain the choreography participant
     * @param participantName The name of the choreography participant
     * @param associatedRefObject The element that will be the associated reference object of the
     *            choreography participant
     */
    public void onCreateParticipant(DiagramEditor diagram, IElement parentForParticipant,
            String participantName, IElement associatedRefObject)
    {
        // No validation happens here; the checks are in onPreCreateParticipant.
        CreateAsChoreographyParticipantCommand cmd = new CreateAsChoreographyParticipantCommand(
                diagram, parentForParticipant, participantName, associatedRefObject, null);
        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * Called before a choreography participant is added to a diagram.
     * 
     * @param diagram The editor on which the choreography participant will be created.
     * @param participant The choreography participant to be added
     * @param associatedRefObject The element that will be the associated reference object of the
     *            choreography participant
     * @return <code>true</code> if the creation command can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreCreateFromParticipant(DiagramEditor diagram,
            BPChoreographyParticipant participant, IElement associatedRefObject)
    {
        // Unlike onPreCreateParticipant, this check is left entirely to the command's canExecute.
        // The command is built only to ask and is then discarded.
        CreateFromChoreographyParticipantCommand cmd = new CreateFromChoreographyParticipantCommand(
                diagram, participant, associatedRefObject);
        return cmd.canExecute();
    }

    /**
     * Called to actually add the specified choreography participant to a diagram.
     * 
     * @param diagram The editor on which the choreography participant will be created.
     * @param participant The choreography participant to be added
     * @param associatedRefObject The element that will be the associated reference object of the
     *            choreography participant
     */
    public void onCreateFromParticipant(DiagramEditor diagram,
            BPChoreographyParticipant participant, IElement associatedRefObject)
    {
        // A fresh command is built rather than reusing the one from the pre-check.
        CreateFromChoreographyParticipantCommand cmd = new CreateFromChoreographyParticipantCommand(
                diagram, participant, associatedRefObject);
        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * Called before a choreography participant is detached.
     * @param diagram The editor on which the choreography participant will be detached.
     * @param associatedRefObject The element that will be associated with the new choreography participant.
     * @param associatedParticipant The choreography participant to be detached.
     * @return <code>true</code> if the detach operation can be executed, <code>false</code>
     *         otherwise.
     */
    public boolean onPreDetachParticipant(DiagramEditor diagram, IElement associatedRefObject, BPChoreographyParticipant associatedParticipant)
    {
        // Detaching is only offered in BP diagram editors.
        if (!(diagram instanceof BPDiagramEditor))
            return false;

        if (associatedRefObject == null)
            return false;

        // This is the mirror of the creation check: detach is allowed only when some element
        // synced with the reference object is a choreography participant. An empty list vetoes it.
        List<INameSyncElement> elements = ElementNameSynchronizer
                .getNameSyncElements((INameSyncElement) associatedRefObject);
        for (INameSyncElement element : elements)
        {
            if (element instanceof BPChoreographyParticipant)
                return true;
        }

        return false;
    }

    /**
     * Called to actually detach the specified choreography participant.
     * 
     * @param diagram The editor on which the choreography participant will be detached.
     * @param associatedRefObject The element that will be associated with the new choreography participant.
     * @param associatedParticipant The choreography participant to be detached.
     */
    public void onDetachParticipant(DiagramEditor diagram, IElement associatedRefObject, BPChoreographyParticipant associatedParticipant)
    {
    	// Builds and runs the detach command without repeating the pre-checks.
    	DetachFromChoreographyParticipantCommand cmd = new DetachFromChoreographyParticipantCommand(diagram, associatedRefObject, associatedParticipant);
        ETCommandManager.getInstance().execute(cmd);
    }
}
