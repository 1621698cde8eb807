/*
 * Sets the loop marker (none, loop, parallel or sequential multi-instance) on the tasks selected
 * in a diagram. The id of each action names the marker it stands for, and selectionChanged decodes
 * that id into mType. It also collects the IBPActivity behind each selected BPTaskPart and checks
 * the action only when every selected task already shows that marker. run then changes each task
 * that differs with a MarkerCommand, which maps the display kind back onto loop type and
 * multi-instance ordering. All of these commands go inside one CompoundCommand.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPTaskPart;
import com.lanronia.ui.infrastructure.commands.CommandHelper;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class TaskMarkerDelegate implements IObjectActionDelegate
{

    /**
     * The marker this action applies, taken from the action id; null until the first structured
     * selection arrives.
     */
    private SubProcessTypeDisplayHandler mType;
    /**
     * Activities from the latest selection, rebuilt on every selection change.
     */
    private List<IBPActivity> activitys = new ArrayList<IBPActivity>();


    public TaskMarkerDelegate()
    {
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
    }

    public void run(IAction action)
    {

        String label = "Change Task Loop Type";

        CompoundCommand cmd = new CompoundCommand( label );
        // The label passed to the constructor is replaced by whatever CommandHelper.calculateLabel
        // derives from it and the selected activities.
        cmd.setLabel(CommandHelper.calculateLabel(label, activitys));

        // Activities already showing mType are skipped; e.g. for a Loop action, only the tasks
        // that are not Standard loops get a MarkerCommand.
        for(IBPActivity activity : this.activitys)
        {
            SubProcessTypeDisplayHandler type = SubProcessTypeDisplayHandler.determineType(activity);
            if( type == this.mType )
            {
                 continue;
            }

            MarkerCommand command = new MarkerCommand(activity, this.mType);
            cmd.add( command );
        }

        // Nothing is executed when every selected task already has the marker.
        if(cmd.getCommands().size() > 0)
        {
            ETCommandManager.getInstance().execute(cmd);
        }

     }

    public void selectionChanged(IAction action, ISelection selection)
    {

        // Cleared for any selection, so a non-structured one leaves run with nothing to do.
        this.activitys.clear();

        if (selection instanceof IStructuredSelection)
        {
            // mType must be set before run can use it; run always applies mType and ignores the
            // checked state.
            setValuesFromActionID(action);

            boolean bMix = false;
            SubProcessTypeDisplayHandler curType = null;

            IStructuredSelection structuredSelection = ( IStructuredSelection ) selection;
            Iterator iter = structuredSelection.iterator();
            while (  iter.hasNext() )
            {
                Object obj = iter.next();
                if ( obj instanceof BPTaskPart )
                {
                    BPTaskPart pPart = (BPTaskPart) obj;
                    IBPActivity activity = (IBPActivity) pPart.getAdapter(IBPActivity.class);
                    SubProcessTypeDisplayHandler type = SubProcessTypeDisplayHandler.determineType(activity);

                    // curType is the first task's kind, and bMix is set once a later task differs.
                    // With no task selected curType stays null, so the action ends unchecked once
                    // mType is set.
                    if(curType == null)
                    {
                        curType = type;
                    }

                    if( curType != null && curType != type)
                    {
                        bMix = true;
                    }

                    this.activitys.add(activity);

                }
            }

            // Example: a Loop action with two Standard-loop tasks selected is checked; one
            // Standard and one MultiInstance task leave it unchecked.
            action.setChecked(!bMix && this.mType == curType);
        }

        // The read-only check disables the action for every selection type; this method never
        // re-enables it.
        if(com.lanronia.infrastructure.support.ProductHelper.isWorkspaceReadOnly(this))
        {
            action.setEnabled(false);
        }

    }

    // The action id carries the marker name as its second "_"-separated token.
    private void setValuesFromActionID( IAction action )
    {
        // The id must yield at least two tokens, and the second must match a StandardMarker
        // constant name exactly; otherwise get or valueOf throws.
        String id = action.getId();

        java.util.List<String> tokens = com.lanronia.commons.text.StringUtilities.splitOnDelimiter(id, "_");

            StandardMarker actionMarker = StandardMarker.valueOf( tokens.get( 1 ));
            // A StandardMarker constant not listed here leaves mType at its previous value.
            switch( actionMarker )
            {
            case None:
                mType = SubProcessTypeDisplayHandler.None;
                break;
            case Loop:
                mType = SubProcessTypeDisplayHandler.Loop;
                break;
            case MultipleInstanceParallel:
                mType = SubProcessTypeDisplayHandler.MultiInstanceParallel;
                break;
            case MultipleInstanceSequential:
                mType = SubProcessTypeDisplayHandler.MultiInstanceSequential;
                break;
            }

    }

    /**
     * Command that applies one display kind to one activity, created by run only for activities
     * whose current kind differs.
     */
    private class MarkerCommand extends ETCommand
    {

        private IBPActivity activity;
        private SubProcessTypeDisplayHandler processType;

        public MarkerCommand( IBPActivity activity, SubProcessTypeDisplayHandler processType )
        {
            super("Change Task Marker");

            this.activity = activity;
            this.processType = processType;
        }

        public void execute()
        {

            // Inverse of determineType: None and Loop change only the loop type and leave any MI
            // ordering as it was, while the two multi-instance kinds set both the loop type and
            // the ordering.
            switch(this.processType)
            {
            case None:
                this.activity.setLoopType(BPLoopType.None);
                break;
            case Loop:
                this.activity.setLoopType(BPLoopType.Standard);
                break;
            case MultiInstanceParallel:
                this.activity.setLoopType(BPLoopType.MultiInstance);
                this.activity.setMIOrdering(BPMIOrdering.Parallel);
                break;
            case MultiInstanceSequential:
                this.activity.setLoopType(BPLoopType.MultiInstance);
                this.activity.setMIOrdering(BPMIOrdering.Sequential);
                break;
            default:
                System.out.println("MarkerCommand.execute():  Unimplemented marker command");
                break;
            }

        }

    }

}
