/*
 * Shows the assignments owned by the selected process, activity, event, gate or gateway in a
 * four-column table. The add button creates an AddAssignmentCommand for that element, and edit and
 * delete are enabled only while a row is selected. Modifications to any BPAssignment or Expression
 * trigger a refresh, which clears the selection before reloading the rows.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGate;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.internal.BPAssignment;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Expression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.domain.bp.commands.AddAssignmentCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import java.util.ArrayList;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 *         The properties section for the Assignments table.
 */
public class AssignmentsSection extends ChildTableSection<Element> {

	/**
	 * Default Constructor
	 */
	public AssignmentsSection() {
		// The section accepts any Element; getTableInput decides by runtime type which assignment
		// list to show.
		super(Element.class, "Assignment"); //$NON-NLS-1$
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, BPAssignment.class));
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, Expression.class));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection
	 * #addColumns()
	 */
	protected void addColumns() {
		// Column order must match the indexes 0 to 3 handled in getColumnText.
		addColumn("Name"); //$NON-NLS-1$
		addColumn("To"); //$NON-NLS-1$
		addColumn("From"); //$NON-NLS-1$
		addColumn("Assign Time"); //$NON-NLS-1$
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#createControls
	 * (org.eclipse.swt.widgets.Composite,
	 * org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage)
	 */
	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		// Do inherited default methods
		super.createControls(parent, aTabbedPropertySheetPage);
		
		// Add selection change listener so that buttons are updated accordingly
		childTable.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Keeps edit and delete in step with the table selection as the user clicks rows.
				updateButtons();
			}
		});
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.views.properties.tabbed.AbstractPropertySection#refresh()
	 */
	@Override
	public void refresh() {
		// Deselecting first means updateButtons disables edit and delete, since rows from before
		// the refresh may no longer exist.
		childTable.deselectAll();
		updateButtons();
		super.refresh();
	}
	
	/**
	 * Update button's enabled state
	 */
	private void updateButtons() {
		// Both buttons need at least one selected row; with zero rows selected both are disabled.
		editButton.setEnabled(childTable.getSelectionCount() > 0);
		deleteButton.setEnabled(childTable.getSelectionCount() > 0);
	}

	protected Command createAddCommand() {
		return new AddAssignmentCommand(getElement());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection
	 * #getTableInput()
	 */
	protected Object[] getTableInput() {
		IElement element = getElement();
	    // Each owner type keeps its own assignment list, so the element is tested against each
	    // supported class in turn.
	    if (element instanceof BPProcess) {
	    	BPProcess process = (BPProcess) element;
			return process.getAssignments().toArray();	    	
	    } else if (element instanceof BPActivity) {
	    	BPActivity activity = (BPActivity) element;
			return activity.getAssignments().toArray();
	    } else if (element instanceof BPEvent) {
	    	BPEvent event = (BPEvent) element;
			return event.getAssignments().toArray();
	    } else if (element instanceof BPGate) {
	    	BPGate gate = (BPGate) element;
			return gate.getAssignments().toArray();	    	
	    } else if (element instanceof BPGateway) {
	    	BPGateway gateway = (BPGateway) element;
			return gateway.getAssignments().toArray();	    	
	    }
	    // Any other element type yields an empty array, so the table shows no rows instead of
	    // failing.
	    return new ArrayList<BPAssignment>().toArray();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection
	 * #createLabelProvider()
	 */
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText
			 * (java.lang.Object, int)
			 */
			public String getColumnText(Object element, int columnIndex) {
				if (element == null) {
					return "";
				}
				// Rows are expected to be BPAssignment objects; any other row type would throw
				// ClassCastException here.
				BPAssignment assign = (BPAssignment) element;
				switch (columnIndex) {
				case 0:
					return assign.getName();
				case 1:
					return assign.getToAsString();
				case 2:
					return assign.getFromAsString();
				case 3:
					return assign.getAssignTime().getString();
				}
				// Column indexes outside 0 to 3 produce an empty cell.
				return "";
			}
		};
	}

}
