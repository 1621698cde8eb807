/*
 * Adds the default participants to a newly created sub-choreography: execute either runs the
 * inherited creation or, when the command is flagged as transformed, reuses the element that
 * getNewElement already returns. If that element has no participants yet, it gets two, each made
 * by its own command, and the first is marked as the initiating one. setUniqueName names the
 * element after its category label. The static synchronizeElementNames links the names of a
 * reusable subprocess, its diagram element and, for a pool namespace, the pool, its process and
 * its first lane.
 */
package com.lanronia.ui.domain.bp.commands;

import com.lanronia.infrastructure.bp.CreateSubChoreographyParticipantCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreographyParticipant;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ElementNameSynchronizer;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public class CreateSubChoreographyCommand extends CreateCommand {

    /**
     * When true, the inherited creation step is skipped and canExecute always succeeds, so the
     * element must already be available from getNewElement.
     */
    private boolean isTransformed = false;

    public CreateSubChoreographyCommand(IAdaptable host) {
        super(host);
    }

    public void setIsTransformed(boolean isTransformed){
        this.isTransformed = isTransformed;
    }

    public boolean isTransformed(){
        return isTransformed;
    }

    @Override
    public boolean canExecute() {
        if (isTransformed()){
            return true;
        }
        else{
            return super.canExecute();
        }
    }

    @Override
    public void execute() {

        // In the transformed case no new element is built here, so everything below works on the
        // existing element.
        if (!isTransformed()){
            super.execute();
        }
        IBPSubChoreography subChoreography = (IBPSubChoreography) this.getNewElement();

        if (subChoreography != null){

            int laneCount = subChoreography.getParticipants().size();
            // Participants are added only when there are none; a sub-choreography that already has
            // any is left as it is.
            if (laneCount <= 0){

                // creating initiating participant
                CreateSubChoreographyParticipantCommand p1Cmd =
                    new CreateSubChoreographyParticipantCommand(subChoreography);
                ETCommandManager.getInstance().execute(p1Cmd);

                // Index 0 is the participant the first command just added; if that command adds
                // nothing, this get throws IndexOutOfBoundsException.
                IBPParticipant participant =
                    subChoreography.getParticipants().get(0);
                participant.setInitiatingParticipant(true);

                // The initiating participant is recorded twice, on the participant and on the
                // sub-choreography, and this cast fails for any IBPSubChoreography that is not a
                // BPSubChoreography.
                BPSubChoreography bpSubChoreography = (BPSubChoreography) subChoreography;
                bpSubChoreography.setInitatingParticipant((BPSubChoreographyParticipant) participant);

                // The second participant is created after the flag is set and is not marked as
                // initiating, so an empty sub-choreography ends up with one initiating and one
                // other participant.
                CreateSubChoreographyParticipantCommand p2Cmd =
                    new CreateSubChoreographyParticipantCommand(subChoreography);
                ETCommandManager.getInstance().execute(p2Cmd);
            }
        }

    }

    /**
     * Sets a unique name for the new element, based on its category label.
     * @param parent element.
     */
    protected void setUniqueName(IElement parent) {

        IElement cNewElement = this.getNewElement();
        // Only BPSubChoreography elements are named; the category label is the base and the
        // generator makes it unique under the parent.
        if (cNewElement instanceof INamed && cNewElement instanceof BPSubChoreography) {
            ElementNameGenerator nameGenerator = new ElementNameGenerator();
            nameGenerator.setParent(cNewElement, parent);
            String label = ((BPSubChoreography) cNewElement).getSubChoreographyCategory().getLabel();
            nameGenerator.setUniqueName(label, (INamed) cNewElement);
        }
    }
    public static void synchronizeElementNames(
            final BPReusableSubProcess independent,
            final DiagramElement diagramElement, final Namespace namespace){
        /* Register the names to be synchronized. */
        final List<INameSyncElement> synchronizeAll = new ArrayList<INameSyncElement>();
        synchronizeAll.add(independent);
        synchronizeAll.add(diagramElement);

        // For any namespace other than a pool, only the subprocess and the diagram element are
        // linked.
        if (namespace instanceof BPPool){
            BPPool pool = (BPPool)namespace;
            synchronizeAll.add(pool);

            // The pool's process is cast to BPProcess, which throws if it is another
            // implementation.
            BPProcess process = (BPProcess)pool.getProcess();
            synchronizeAll.add(process);

            List<IBPLane> lanes = pool.getLanes();
            // Only the first lane joins the group; further lanes keep their own names.
            if (lanes.size() > 0){
                BPLane lane = (BPLane)lanes.get(0);
                if (lane != null){
                    synchronizeAll.add(lane);
                }
            }
        }

        // All collected elements are registered as one synchronization group.
        ElementNameSynchronizer.addNameSynchronization(synchronizeAll);
    }

}
