/*
 * Workbench action that opens the about dialog on the active window's shell and lets registered
 * updaters rewrite its label and tooltip.
 */
package com.lanronia.ui.infrastructure.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class AboutDialogAction extends Action implements ActionFactory.IWorkbenchAction {

	public static class UpdateActionName {
		public String updateName(String text) {
			// The base updater replaces any text with an empty string.
			return "";
		}
	}
	/**
	 * Static and shared by all instances. Updaters run in list order and each receives the
	 * previous one's output, so text set before an updater is added keeps its earlier form.
	 */
	public static List<UpdateActionName> updateActionNameList = new ArrayList<UpdateActionName>();

	public AboutDialogAction() {
		setEnabled(true);
	}

	public void dispose() {
	}

	@Override
	public void setText(String text) {
		for (int i = 0; i < updateActionNameList.size(); i++) {
			UpdateActionName updater = updateActionNameList.get(i);
			text = updater.updateName(text);
		}
		super.setText(text);
	}

	@Override
	public void setToolTipText(String text) {
		for (int i = 0; i < updateActionNameList.size(); i++) {
			UpdateActionName updater = updateActionNameList.get(i);
			text = updater.updateName(text);
		}
		super.setToolTipText(text);

	}

	public void run() {
		EAAboutDialog abt = new EAAboutDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		abt.open();
	}
}
