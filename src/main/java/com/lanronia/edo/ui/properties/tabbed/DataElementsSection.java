/*
 * Fills in the base child table's hooks (one column, the add command, the row input and the cell
 * text) for a DataSource. It also keeps the Edit and Delete buttons in step with the selection:
 * both selection events and refreshes go through updateButtons.
 */
package com.lanronia.edo.ui.properties.tabbed;

import com.lanronia.edo.infrastructure.core.DataSource;
import com.lanronia.edo.infrastructure.core.IDataElement;
import com.lanronia.edo.ui.commands.AddDataElementCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * Lists a DataSource's data elements in a single Name column. Edit and Delete are enabled only
 * while a row is selected.
 */
public class DataElementsSection extends ChildTableSection<DataSource> {

	public DataElementsSection() {
		// "Data Element" is passed to the base section as the child name, together with the
		// DataSource type.
		super(DataSource.class, "Data Element");
	}

	protected void addColumns() {
		addColumn("Name");
	}

	public void createControls(Composite parent,TabbedPropertySheetPage tabbedPropertySheetPage) {
		super.createControls(parent, tabbedPropertySheetPage);

		childTable.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			// Each selection change recomputes the buttons. Default selection does nothing here.
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});

	}
	/**
	 * Deselecting before updating the buttons leaves Edit and Delete disabled after every refresh.
	 */
	public void refresh() {
		childTable.deselectAll();
		updateButtons();
		// The base refresh runs only after the selection has been cleared and the buttons
		// disabled.
		super.refresh();
	}
	private void updateButtons() {
		editButton
				.setEnabled(childTable.getSelectionCount() > 0);
		deleteButton.setEnabled(childTable.getSelectionCount() > 0);
	}
	@Override
	protected Command createAddCommand() {
		// The command is built for the DataSource that is currently shown.
		return new AddDataElementCommand(getElement());
	}
	@Override
	protected Object[] getTableInput() {
		// Rows follow the order that getDataElements returns.
		return getElement().getDataElements().toArray();
	}
	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			public String getColumnText(Object element, int columnIndex) {
				// A null row shows empty text.
				if (element == null)
					return "";
				IDataElement ele = (IDataElement) element;
				// Only column 0 carries text. Any other index gives an empty string.
				switch (columnIndex) {
					case 0:
						return ele.getName();
					default:
						return "";
				}
			}
		};
	}
}
