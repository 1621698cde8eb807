/*
 * Toggles the visibility of one kind of label on the selected links, or of the exact labels
 * selected, as an undoable command. selectionChanged records the selected link parts and link
 * label parts and sets the action's enabled and checked state. run then wraps copies of those
 * lists in a ShowCommand. The label type comes from the action id for whole links and from each
 * label part's own visibility action id for selected labels.
 */
package com.lanronia.general.ui.actions;

import com.lanronia.general.ui.gef.editparts.LinkLabelPart;
import com.lanronia.general.ui.gef.editparts.LinkPart;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ShowLinkLabelActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	/**
	 * These lists are cleared and refilled on each structured selection change and are read by
	 * ShowCommand when it is built.
	 */
	private List<LinkPart> selectedLinkParts = new ArrayList<LinkPart>();
	private List<LinkLabelPart> selectedLinkLabelParts = new ArrayList<LinkLabelPart>();

	public ShowLinkLabelActionDelegate()
	{
		super();
	}

	public void dispose()
	{
	}

	public void init(IWorkbenchWindow window)
	{
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	/**
	 * Scans the LabelType values for the first one whose visibility action id equals the given id,
	 * and returns null if none matches.
	 */
	private LabelType getLabelType(String actionId)
	{
		for (int i = 0; i < LabelType.values().length; i++)
		{
			LabelType labelType = LabelType.values()[i];
			if (labelType.getVisibilityActionId().equals(actionId))
			{
				return labelType;
			}
		}
		return null;
	}

	public void run(IAction action)
	{
		ShowCommand command = new ShowCommand(action);
		// The command label is "Show " followed by the label type's string.
		command.setLabel(command.getLabel() + this.getLabelType(action.getId()).getString());
		ETCommandManager.getInstance().execute(command);
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		boolean isChecked = false;
		boolean isEnabled = false;
		// A read-only workspace disables the action but leaves its checked state unchanged.
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			action.setEnabled(false);
			return;
		}

		// A selection that is not structured leaves both flags false, so the action ends disabled
		// and unchecked.
		if (selection instanceof IStructuredSelection)
		{
			// Rebuilt on every selection change. ShowCommand copies these lists when it is built.
			this.selectedLinkLabelParts.clear();
			this.selectedLinkParts.clear();
			List l = ((IStructuredSelection) selection).toList();
			Iterator iter = l.iterator();
			while (iter.hasNext())
			{
				Object o = iter.next();
				if (o instanceof LinkLabelPart)
				{
					this.selectedLinkLabelParts.add((LinkLabelPart) o);
				}
				if (o instanceof LinkPart)
				{
					this.selectedLinkParts.add((LinkPart) o);
				}
			}
			// A mixed selection of links and labels is disabled, because the two kinds would
			// toggle different label types.
			if (this.selectedLinkParts.size() > 0 && this.selectedLinkLabelParts.size() > 0)
			{
				isChecked = false;
				isEnabled = false;
			}
			else if (this.selectedLinkParts.size() > 0)
			{
				// Only the first selected link decides the checked and enabled state, even when
				// several links are selected.
				LinkPart linkPart = this.selectedLinkParts.get(0);
				LabelType labelType = this.getLabelType(action.getId());
				isChecked = linkPart.isLabelVisible(labelType);
				isEnabled = linkPart.isEnableLabelVisible(labelType);
			}
			else
			{
				// Reached when only label parts are selected, or none at all; the action shows as
				// checked and enabled.
				isChecked = true;
				isEnabled = true;
			}
		}
		action.setEnabled(isEnabled);
		action.setChecked(isChecked);
	}

	private class ShowCommand extends ETCommand
	{
		private IAction action;
		private List<LinkPart> linkParts;
		private List<LinkLabelPart> labelParts;

		public ShowCommand(IAction action)
		{
			super("Show ");
			this.action = action;
			// Copying here keeps the command's targets fixed, even after later selection changes
			// clear the delegate's lists.
			this.linkParts = new ArrayList<LinkPart>(selectedLinkParts);
			this.labelParts = new ArrayList<LinkLabelPart>(selectedLinkLabelParts);
		}

		public void execute()
		{
			this.redo();
		}

		public void redo()
		{
			for (int i = 0; i < linkParts.size(); i++)
			{
				LinkPart linkPart = linkParts.get(i);
				linkPart.toggleLabelVisibility(getLabelType(action.getId()));
			}
			for (int i = 0; i < labelParts.size(); i++)
			{
				LinkLabelPart labelPart = labelParts.get(i);
				LinkPart linkPart = labelPart.getLinkPart();
				// A selected label toggles its own label type on its parent link, whatever the
				// invoking action's id.
				String actionId = labelPart.getVisibilityActionId();
				linkPart.toggleLabelVisibility(getLabelType(actionId));
			}
		}

		public void undo()
		{
			// Toggling twice restores the original visibility, so undo just repeats redo.
			this.redo();
		}
	}
}
