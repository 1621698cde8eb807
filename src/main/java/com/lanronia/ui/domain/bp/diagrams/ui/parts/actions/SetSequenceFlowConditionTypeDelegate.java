/*
 * Context-menu action that switches a sequence flow's condition type to the type encoded in the
 * action's id. selectionChanged parses that type, adapts the first selected BPSequenceFlowPart to
 * its flow, and through update enables the item only when the flow permits that type and checks it
 * when the flow already has it. run builds one compound command: when switching to Default, it
 * first adds a command for each outgoing sequence flow of the same source that is currently
 * Default, then the update command, and executes all of them through the shared command manager.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPRelationRetriever;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.UpdateSequenceFlowConditionTypeCommand;
import com.lanronia.ui.domain.bp.diagrams.commands.SetDefaultSequenceFlowCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSequenceFlowPart;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Presents the right-click options in the context with a BPSequenceFlow is selected
 */
public class SetSequenceFlowConditionTypeDelegate
        implements IObjectActionDelegate
{
    /**
     * Holds the checked state last pushed to the action by update.
     */
    private boolean     checked = false;
    private BPConditionType conditionType;
    private IBPSequenceFlow bpSequenceFlow;

    public SetSequenceFlowConditionTypeDelegate() {}

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {}

    /**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
        BPConditionType currentConditionType = bpSequenceFlow.getConditionType();

        // Choosing the type the flow already has executes nothing, so no empty undo step is
        // recorded.
        if (currentConditionType == conditionType)
        {
            return;   // shouldn't happen
        }

        // Grouping the commands makes one undo step revert both the changes to the other default
        // flows and the new type, and because the default-flow commands are added first they run
        // before the update.
        CompoundCommand command = new CompoundCommand( "Change Condition Type" );
        // Make sure there is only one sequence flow with Default Condition Type.
        if (conditionType == BPConditionType.Default)
        {
            // The selected flow is not Default at this point, because of the early return above,
            // so the scan only picks up its sibling flows.
            ensureSingleDefaultFlow(command);
        }

        Command cmd = new UpdateSequenceFlowConditionTypeCommand(conditionType, (BPSequenceFlow) bpSequenceFlow);

        command.add(cmd);

        ETCommandManager.getInstance().execute(command);
	}

    public void selectionChanged(IAction action, ISelection selection)
	{
        // Make sure we're in the defined state.
        bpSequenceFlow = null;

		if ( selection instanceof IStructuredSelection )
        {
            Object obj = ((IStructuredSelection)selection).getFirstElement();

            if ( obj instanceof BPSequenceFlowPart )
		    {
                // The id is parsed before update so that enabled and checked are computed for this
                // action's type.
                setValuesFromActionID(action);

                bpSequenceFlow = (IBPSequenceFlow)((BPSequenceFlowPart)obj).getAdapter( IBPSequenceFlow.class );

                // update sets both the enabled state and the checkbox from the freshly adapted
                // flow.
                update(action);
		    }
        }

        // The read-only check runs last, so it overrides whatever enablement update chose.
        if (ProductHelper.isWorkspaceReadOnly(this))
            action.setEnabled(false);
    }

    private void setValuesFromActionID( IAction action )
    {
        String id = action.getId();
        // An id that splits into more or fewer than two tokens leaves conditionType unchanged from
        // the previous selection, and valueOf throws IllegalArgumentException when the second
        // token is not exactly an enum constant name.
        List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");

        // The id should be <prefix>_<CONDITION_TYPE>. The condition type is
        // an Enum value from the BPConditionType enum.
        if ( (tokens.size() == 2) )
        {
            conditionType = BPConditionType.valueOf( tokens.get(1) );
        }
    }

    private void update( IAction action )
    {
        action.setEnabled( isEnabled() );

        // Make sure the drop-down items checkbox is properly set
        BPConditionType type = bpSequenceFlow.getConditionType();

        checked = ( conditionType == type );

        action.setChecked(checked);
    }

    public boolean isEnabled()
    {
        // With no selected flow the result stays false; Default and Expression each ask the flow
        // whether they are allowed, and any other type is enabled.
        boolean enabled = false;

        if ( bpSequenceFlow != null )
        {
            if (conditionType == BPConditionType.Default )
            {
                enabled = ((BPSequenceFlow)bpSequenceFlow).isDefaultFlowAllowed();
            }
            else if (conditionType == BPConditionType.Expression)
            {
                enabled = ((BPSequenceFlow)bpSequenceFlow).isExpressionConditionAllowed();
            }
            else
            {
                enabled = true;
            }
        }

        return enabled;
    }

    private void ensureSingleDefaultFlow(CompoundCommand command)
    {
        // All outgoing relationships of the selected flow's source are scanned; those that are not
        // sequence flows are skipped.
        IElement          sourceElement = bpSequenceFlow.getSource();

        List<IBPConnectingObject>   outgoingConnections = BPRelationRetriever.getAllOutgoingBPRelationships(sourceElement);

        // Loop through and find outgoing sequence flows which are currently default, and add a command for each.
        for (IBPConnectingObject connectingObject : outgoingConnections)
        {
            if (connectingObject instanceof IBPSequenceFlow)
            {
                IBPSequenceFlow thisSequenceFlow = (IBPSequenceFlow) connectingObject;

                if (thisSequenceFlow.getConditionType().equals(BPConditionType.Default))
                {
                    // One SetDefaultSequenceFlowCommand is added for each sibling flow whose type
                    // is currently Default.
                    SetDefaultSequenceFlowCommand setDefaultCommand = new SetDefaultSequenceFlowCommand(thisSequenceFlow);
                    command.add(setDefaultCommand);
                }
            }
        }
    }

    // Not called by the action - a convenience method for callers
    // outside the action.
    public void setType(BPConditionType type)
    {
        // Only the field changes; the action's enabled and checked state are not refreshed until
        // update runs again from selectionChanged.
        conditionType = type;
    }
}
