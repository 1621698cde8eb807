package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This class holds the logic for transforming an event into various event similar types.
 */
public class TransformEventDelegate implements IObjectActionDelegate {
	private IBPEvent mEvent;

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		// Do nothing
	}

	/**
	 * The action id must be a BPEventType constant name, or valueOf throws. The stored event is
	 * replaced by the transform result, so later runs work on the new event.
	 */
	public void run(IAction action) {
		if (! isSameEventType(action)) {
			final BPEventType type = BPEventType.valueOf(action.getId());
			// one step, so the markers the refreshed event part sets are undone with the transform
			ETCommandManager.getInstance().execute(new ETCommand("Transform") {
				public void execute() {
					mEvent = mEvent.transform(type.getMetadataType());
				}
			});
		}
	}

	/**
	 * The action stays disabled unless the first selected element adapts to IBPEvent. A read-only
	 * workspace disables it in any case.
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		boolean isEnabled = false;
		if (selection instanceof IStructuredSelection) {
			Object obj = ((IStructuredSelection) selection).getFirstElement();
			if (obj instanceof IAdaptable) {
				Object adaptable = ((IAdaptable) obj).getAdapter(IBPEvent.class);
				if (adaptable != null) {
					mEvent = (IBPEvent) adaptable;
					action.setChecked(isSameEventType(action));
					isEnabled = true;
				}
			}
		}
		action.setEnabled(isEnabled);
		
		if (ProductHelper.isWorkspaceReadOnly(this)) {
			action.setEnabled(false);
		}
	}	
	
	/**
	 * Get if the event type is the same for both model and action
	 * @param action the action whose id names the event type
	 * @return true if the action id matches the event's type
	 */
	protected boolean isSameEventType(IAction action){
		// The match relies on action ids being spelled exactly as the event type's string form.
		return action.getId().equals(mEvent.getEventType().toString());
	}
}
