package com.lanronia.ui.domain.bp.actions;

import com.lanronia.ui.infrastructure.actions.NewWorkspaceActionDelegate;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

/**
 * implementation of the new workspace action delegate
 */
public class NewBPWorkspaceActionDelegate extends NewWorkspaceActionDelegate {
    /**
     * return the action
     * 
     * @return The action to execute for the delegate.
     */
    protected NewWorkspaceAction getAction() {
        // Each call returns a new action, so no state is shared between runs.
        return new NewBPWorkspaceAction();
    }
}
