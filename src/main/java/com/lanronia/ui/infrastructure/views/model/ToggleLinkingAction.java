/*
 * Check-box action that shows and stores the "SynchWithDiagram" preference. The box starts from
 * the stored value, and each run writes the new checked state back to the plugin's preference
 * store.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

public class ToggleLinkingAction extends Action {
	
	private static final String LABEL = "Sync with Diagram";
	
	public ToggleLinkingAction() {

		super(LABEL, IAction.AS_CHECK_BOX);

		setToolTipText(LABEL);
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("synced.gif"));
		
		boolean value = InfrastructurePlugin.getDefault().getPreferenceStore().getBoolean("SynchWithDiagram");
		setChecked(value);
	}
	
	/**
	 * For a check-box action the checked state has already been toggled when `run` is called, so
	 * the new state is what gets saved.
	 */
	public void run() {
		InfrastructurePlugin.getDefault().getPreferenceStore().setValue("SynchWithDiagram", isChecked());
	}
}
