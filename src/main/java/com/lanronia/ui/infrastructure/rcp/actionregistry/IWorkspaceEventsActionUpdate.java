/*
 * Marks actions that ModelEventActionRegistry refreshes whenever a workspace event arrives.
 */
package com.lanronia.ui.infrastructure.rcp.actionregistry;

import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;

public interface IWorkspaceEventsActionUpdate extends IModelEventsActionUpdate {
}
