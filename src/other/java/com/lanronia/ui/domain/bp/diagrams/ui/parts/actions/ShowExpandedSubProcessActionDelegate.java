/*
 * Specializes the generic show-expanded toggle for sub-process diagram parts. It supplies a
 * SubProcessExpander for the expandable part and forces the menu check off for independent
 * sub-processes, leaving all other state handling to ShowExpandedNodeActionDelegate.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.ui.domain.bp.diagrams.editparts.SubProcessExpander;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.ShowExpandedNodeActionDelegate;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;

public class ShowExpandedSubProcessActionDelegate extends ShowExpandedNodeActionDelegate 
{
    public ShowExpandedSubProcessActionDelegate()
    {
    }

    /**
     * Factory hook: each expander is bound to the given host edit part and its expandable
     * graphical model.
     */
    protected Expander createExpander(EditPart host, ExpandableGM gm) 
    {
        return new SubProcessExpander(host, gm);
    }

    @Override
    protected void updateActionState(IAction action) 
    {
        // "Show Expanded" is never checked for an independent sub-process
        IBPSubProcess process =  (IBPSubProcess) getExpandablePart().getAdapter(IBPSubProcess.class);
        if(process instanceof IBPIndependentSubProcess)
        {
            action.setChecked(false);
            return;
        }
        // Sub-processes that are not independent get the superclass's checked state.
        super.updateActionState(action);    
    }

}
