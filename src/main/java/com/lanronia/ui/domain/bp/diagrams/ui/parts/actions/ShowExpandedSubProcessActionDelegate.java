package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.ui.domain.bp.diagrams.editparts.SubProcessExpander;
import com.lanronia.ui.infrastructure.gef.editparts.Expander;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.ui.actions.ShowExpandedNodeActionDelegate;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;

/**
 * Subprocess can either be a "Sub Model" or a "Reusable SubProcess."
 * For Sub Model sprocs, behave like the default implementation (show
 * expanded subprocess in box within subprocess element). However, for
 * "Reusable SubProcess", the action is never shown as checked.
 */
public class ShowExpandedSubProcessActionDelegate
	extends ShowExpandedNodeActionDelegate
{
	/**
	 * Subprocesses use SubProcessExpander in place of the default expander.
	 */
	protected Expander createExpander( EditPart editPart, ExpandableGM gm)
	{
		return new SubProcessExpander(editPart, gm);
	}

	@Override
	protected void updateActionState( IAction action )
	{
		EditPart part = getExpandablePart();

		// If the adapter gives null, the instanceof test fails and the default behaviour applies.
		IBPSubProcess subProcess = part.getAdapter(IBPSubProcess.class);

		// Reusable is never checked
		if ( subProcess instanceof IBPReusableSubProcess )
		{
			// Only the check mark is forced off; enablement is left to the rest of the action.
			action.setChecked(false);
		}

		else
		{
			super.updateActionState(action);
		}
	}
}
