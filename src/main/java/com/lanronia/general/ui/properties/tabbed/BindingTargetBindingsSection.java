/*
 * Property-sheet section for an element that acts as a binding target; its bindable source is the
 * source of the element's one incoming binding. The current selection decides which of the edit,
 * delete and resolve buttons are enabled. Delete runs a switch-binding command that leaves the
 * target with no source. Resolve combines property resolutions for the selected bindables or
 * violations into one command run through the shared command manager.
 */
package com.lanronia.general.ui.properties.tabbed;

import java.util.Iterator;

import com.lanronia.general.infrastructure.core.BindingPropertyResolution;
import com.lanronia.general.infrastructure.core.BindingPropertyViolation;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.ui.tools.BindingCommandTool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

public class BindingTargetBindingsSection extends BindingsSection
{
	
	public BindingTargetBindingsSection()
	{
		super();
	}
	
	@Override
	public void setInput(IWorkbenchPart part, ISelection selection)
	{
		super.setInput(part, selection);
		// Runs after the superclass has taken the new input, so adding a source stays off for
		// every input.
		addButton.setEnabled(false);
		
	}

	
	
	
	@Override
	protected IBindable getBindableSource()
	{
		// Null when the target has no incoming binding; otherwise that binding's source, cast to
		// IBindable.
		return ((IBindingTarget)element).getIncomingBinding() == null ? null : (IBindable)((IBindingTarget)element).getIncomingBinding().getSource();
	}

	@Override
	protected String getAddButtonLable()
	{
		return Messages.getString("BindingsSection.ToolTip.AddSource");
	}

	@Override
	protected String getEditButtonLable()
	{
		return Messages.getString("BindingsSection.ToolTip.EditSource");
	}

	@Override
	protected String getDeleteButtonLable()
	{
		return Messages.getString("BindingsSection.ToolTip.DeleteSource");
	}

	

	/**
	 * In a read-only workspace all three buttons stay off. A selected IElement enables edit; if it
	 * is also IBindable, delete is enabled, and resolve is enabled only when the target has at
	 * least one violation. A selected violation enables only resolve.
	 */
	@Override
	protected void updateButtons(ISelection selection)
	{
		boolean enableEdit = false;
		boolean enableDelete = false;
		boolean enableResolve = false;
		
		if (!ProductHelper.isWorkspaceReadOnly(this))
		{
			if (selection instanceof IStructuredSelection)
			{
				Object selected = ((IStructuredSelection)selection).getFirstElement();
				if (selected instanceof IElement)
				{
					enableEdit = true;
					if (selected instanceof IBindable)
					{
						enableDelete = true;
						enableResolve = ((IBindingTarget)element).getBindingPropertyViolations().size() > 0;
					}
				}
				else if (selected instanceof BindingPropertyViolation)
				{
					enableResolve = true;
				}
			}
		}
		editButton.setEnabled(enableEdit);
		deleteButton.setEnabled(enableDelete);
		resolveButton.setEnabled(enableResolve);
	}

	@Override
	protected void onDeleteButtonPressed(ISelection selection)
	{
				
		if (!selection.isEmpty())
		{
			if (selection instanceof IStructuredSelection)
			{
				Object object = ((IStructuredSelection)selection).getFirstElement();
				if (object instanceof IBindable)
				{
					// Passing null for both first arguments switches the target to no source;
					// going through the command manager puts the removal on the undo stack.
					ETCommandManager.getInstance().execute(BindingCommandTool.createSwitchBindingCommand(null, null, (IBindingTarget)element, "Delete Binding Source"));
					refreshViewer();
				}
			}
		}
		
		
	}
	

	@Override
	protected void onResolveButtonPressed(ISelection selection)
	{
		if (!selection.isEmpty())
		{
			if (selection instanceof IStructuredSelection)
			{
				Command command = null;
				int numOfResolutions = 0;
				IStructuredSelection selections = (IStructuredSelection)selection;
				String messages = "";
				// Every selected item is handled, not just the first: a bindable is checked
				// against each of the target's violations, while a violation asks its own target
				// for a resolution against the current source.
				for (Object item : selections.toList())
				{
					if (item instanceof IBindable)
					{
						Iterator<BindingPropertyViolation> iter = ((IBindingTarget)element).getBindingPropertyViolations().iterator();
						while (iter.hasNext())
						{
							BindingPropertyViolation violation = iter.next();
							BindingPropertyResolution resolution = ((IBindingTarget)element).getBindingPropertyResolution((IBindable)item, violation.getProperty());
							if (resolution != null)
							{
								// Each resolution is chained onto the command built so far,
								// starting from null.
								command = translateResolution2Command(command, resolution);
								if (resolution.getMessage() != null)
									messages += resolution.getMessage();
								numOfResolutions++;
							}
						}
					}
					else if (item instanceof BindingPropertyViolation)
					{
						BindingPropertyResolution resolution = ((BindingPropertyViolation)item).getTarget().getBindingPropertyResolution(getBindableSource(), ((BindingPropertyViolation)item).getProperty());
						if (resolution != null)
						{
							command = translateResolution2Command(command, resolution);
							if (resolution.getMessage() != null)
								messages += resolution.getMessage();
							numOfResolutions++;
						}
					}
				}
				// Messages are joined with no separator and shown as one warning before the
				// command runs.
				if (messages.length() > 0)
				{
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
							Messages.getString("BindingsSection.Warning.Title.Resolve"),
							messages);							
				}
				
				if (command != null )
				{
					// With two or more resolutions the combined command gets a generic label; a
					// single resolution keeps its own.
					if (numOfResolutions > 1)
						command.setLabel(Messages.getString("BindingsSection.Command.Label.Resolve"));
				}
				
				ETCommandManager.getInstance().execute(command);
			}	
		}
	}

}
