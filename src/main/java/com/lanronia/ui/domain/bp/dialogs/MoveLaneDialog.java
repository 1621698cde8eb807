/*
 * Shows a single-selection table that lists the lanes sharing the moving elements' owner, followed
 * by a final end-of-list entry. On OK it runs a ReorderLaneCommand through the command manager to
 * place the moving elements before the chosen row's lane. populateTable sets the parent element
 * that okPressed later passes to the command, so the dialog area must be built before OK is
 * handled.
 */
package com.lanronia.ui.domain.bp.dialogs;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.ReorderCommandElements;
import com.lanronia.ui.domain.bp.commands.ReorderLaneCommand;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class MoveLaneDialog extends Dialog {
	
	private Table table;	
	private List<IElement> movingElements;
	private IElement parentElement;
	
	
	public MoveLaneDialog(Shell shell, List<IElement> movingElements) {
		super(shell);
		this.movingElements = movingElements;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);
		getShell().setText("Move Lane");
		
		Label label = new Label(composite, SWT.NONE);
		label.setText("Before lane:");
		
		table = new Table(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER);
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.heightHint = convertHeightInCharsToPixels(10);
		gd.widthHint = convertWidthInCharsToPixels(27);
		table.setLayoutData(gd);

		TableColumn column = new TableColumn(table, SWT.NONE);
		column.setWidth(40);
		
		populateTable();
		
		column.pack();
		return composite;
	}

	private void populateTable() {
		// The owner of the first moving element is used as the parent for all of them, so the list
		// must not be empty.
		parentElement = (IElement)movingElements.get(0).getOwner();

		// The rows come from the owner's elements, taken as IBPLane, and each row is labelled with
		// the lane's name and holds the lane as its data.
		List<IBPLane> namedSiblings = new ETArrayList(parentElement.getElements(), IBPLane.class);

		for(IBPLane sibling : namedSiblings){

			addTableItem(sibling.getName(), sibling);
		}

		// This trailing row holds null data, and okPressed passes that null on as the reorder
		// target.
		addTableItem("(move to end)", null);
	
	}

	private void addTableItem(String label, IElement data) {
		TableItem item = new TableItem(table, SWT.NONE);
		item.setText(label);
		item.setData(data);		
	}

	@Override
	protected void okPressed() {
		
		TableItem[] selections = table.getSelection();		
		
		// If no row is selected, no command runs, but the dialog still closes.
		if(selections.length == 1){
			ReorderCommandElements elements = new ReorderCommandElements(parentElement, 
					movingElements, (IElement)selections[0].getData());

			ReorderLaneCommand command = new ReorderLaneCommand(elements);

			ETCommandManager.getInstance().execute(command);		
		}

		super.okPressed();
	}
}
