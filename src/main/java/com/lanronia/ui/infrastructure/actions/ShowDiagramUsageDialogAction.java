/*
 * Shows a dialog listing the diagrams on which the given elements appear, then opens each diagram
 * the user picks with all of the elements selected. If the dialog reports nothing to list, an
 * information message appears instead.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.DiagramUsageDialog;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Action for the Show Diagram Usage submenu.
 */

public class ShowDiagramUsageDialogAction extends Action
{
	private List<IElement> list;

	public ShowDiagramUsageDialogAction(List<IElement> list)
	{
		this.list = list;
		setText("&More...");
	}
	
	public void run()
	{
		DiagramUsageDialog dlg = new DiagramUsageDialog(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), list);
		// shouldDisplay chooses between the dialog and the not-found message, so the dialog is
		// opened only when it has diagrams to list.
		if (dlg.shouldDisplay())
		{
			int rc = dlg.open();
			if (rc == Window.OK)
			{
				List<IProxyDiagram> selected = dlg.getSelectedDiagrams();
				for (IProxyDiagram proxy : selected)
				{
					// The whole element list is passed for every chosen diagram, not only the
					// elements found on that one.
					DiagramHelper.openAndSelectElementsOnDiagram(proxy, list);
				}
			}
		}
		else
		{
			/* the dialog has no diagrams to list */
			MessageDialog.openInformation(
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
					"Element Not Found",
					"The selected element was not found on any diagrams.");
		}
	}
}
