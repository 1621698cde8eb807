/*
 * Child table section listing an activity's inputs in a single Name column. Adding creates a child
 * element of type "BPInput" named "Input" through CreateElementCommand. The command is labelled
 * "Create Input Set" so it appears under that name in undo history.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;

public class InputSetSection extends ChildTableSection<BPActivity>
{
	public InputSetSection()
	{
		 super(BPActivity.class,"Input Set");
	}
	
	protected void addColumns()
	{
		 addColumn("Name");
	}

	protected Command createAddCommand()
	{
		Command command = new CreateElementCommand(this.getElement(), "BPInput", "Input");
		command.setLabel("Create Input Set");
		return command;
	}

	protected IBaseLabelProvider createLabelProvider() 
	{
		return new TableLabelProviderAdapter()
		{
			public String getColumnText(Object element, int columnIndex) 
			{
				 // A null row shows as blank text rather than failing in the cast below.
				 if (element == null)
					 return ""; 
				  
				 // Assumes every input row is an INamedElement. Any other row type throws
				 // ClassCastException here.
				 INamedElement namedElement = (INamedElement) element;
				 
				 switch (columnIndex)
				 {
				 	case 0: return namedElement.getName();
				 	// Only column 0 exists, so any other index yields an empty cell.
				 	default: return "";
				 }
			}
	    };
	}

	protected Object[] getTableInput() 
	{  return getElement().getInputs().toArray(); }
}
