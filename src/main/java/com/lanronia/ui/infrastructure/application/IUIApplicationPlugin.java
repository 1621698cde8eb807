/*
 * Extends the core application plugin with UI hooks: format preferences, wizard creation by type
 * key, a hierarchy content provider and a new-workspace action.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.ui.infrastructure.views.model.NewWorkspaceAction;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.IWorkbenchWizard;

public interface IUIApplicationPlugin extends IApplicationPlugin
{
	/**
	 * Keys passed to getNewWizard. The naturless implementation here compares them exactly,
	 * handles only Workspace, and returns null for the other keys.
	 */
	static String	NewWizardType_Workspace = "Workspace";
	static String	NewWizardType_Project = "Project";
	static String	NewWizardType_Element = "Element";
	static String	NewWizardType_Diagram = "Diagram";

	/**
	 * Get the format preference configuration that should be used for processing this
	 * nature.
	 * @return the configuration.
	 */
	IFormatPreferenceProvider getFormatPreferenceConfig();
	
	IWorkbenchWizard getNewWizard(String sNewWizardType);
	
	ITreeContentProvider getHierarchyProvider();
	
	NewWorkspaceAction getWorkspaceAction();
	
}
