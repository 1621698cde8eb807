/*
 * A property-sheet table section that lists an activity's outputs, one row each, with a single
 * "Name" column. Its add command creates a new child element under the current activity, and the
 * table is filled from the activity's output collection.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;

public class OuputSetSection extends ChildTableSection<BPActivity> {

	public OuputSetSection() {
		super(BPActivity.class, "Output Set");
	}

	@Override
	protected void addColumns() {
		addColumn("Name");
	}

	@Override
	protected Command createAddCommand() {
		// The command gets the current activity plus two literal strings; what they select is
		// decided inside CreateElementCommand.
		Command command = new CreateElementCommand(getElement(), "BPOutput", "Output");
		command.setLabel("Create Output Set");
		return command;
	}

	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			@Override
			public String getColumnText(Object element, int columnIndex) {
				// A null row shows as an empty cell instead of failing on the cast below.
				if (element == null)
					return "";
				// The cast requires every row from getTableInput to be an INamedElement.
				INamedElement namedElement = (INamedElement) element;

				switch (columnIndex) {
				case 0:
					return namedElement.getName();
				// Only column 0 exists, so any other index gives empty text.
				default:
					return "";
				}
			}

		};
	}

	@Override
	protected Object[] getTableInput() {
		// A new array is built from the outputs on each call, so the table shows the collection as
		// it is at that moment.
		return getElement().getOutputs().toArray();
	}

}
