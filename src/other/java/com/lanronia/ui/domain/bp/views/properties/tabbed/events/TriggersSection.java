/*
 * Child table listing an event's triggers in the columns Type, Name and Properties. Below the
 * table, a row composite holds one button per trigger type, a separator, and the edit and delete
 * buttons. Releasing the mouse on a trigger-type button runs an AddEventTriggerCommand through the
 * shared ETCommandManager and then selects the new row. refresh clears the table selection before
 * the inherited refresh. updateButtons then enables edit and delete only while a row is selected,
 * and swaps their tooltips to "Result" wording for End events. The default tooltips are captured
 * at creation so they can be restored.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.businessrules.descriptions.TriggerDescription;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEvent;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.AddEventTriggerCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildTableSection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.TableLabelProviderAdapter;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TriggersSection extends ChildTableSection<BPEvent>{

	private Composite  composite;
	private TriggerButtons triggerButtons;
	private String editToolTip;
	private String deleteToolTip;
	
	public TriggersSection() {
		super(BPEvent.class, "Trigger", 0);
	}
	
	@Override
	protected void addColumns() {
		addColumn("Type");
		addColumn("Name");
		addColumn("Properties");
	}
	
	@Override
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		// Keeps edit and delete in step with the selection as the user clicks rows.
		this.childTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateButtons();
			}
		});
		
		// Built on the parent rather than inside the table, so the buttons sit in their own row.
		this.composite = getWidgetFactory().createFlatFormComposite(parent);
		RowLayout rowLayout = new RowLayout();
		// With fill set, every control in the horizontal row gets the same height.
		rowLayout.fill = true;
		this.composite.setLayout(rowLayout);
		createTriggerButtons();
		Label l = getWidgetFactory().createSeparator(this.composite, SWT.NONE);
		// Keeps the default width and makes the separator 25 pixels high.
		l.setLayoutData(new RowData(SWT.DEFAULT, 25));
		buttons = 6;
		createEditButton(this.composite);
		createDeleteButton(this.composite);		
		// Read after the buttons exist, so these are the tooltips set at creation; updateButtons
		// restores them for any event that is not an End event.
		this.editToolTip = this.editButton.getToolTipText();
		this.deleteToolTip = this.deleteButton.getToolTipText();
	}
	
	@Override
	protected Object[] getTableInput() {
		return ((BPEvent)getElement()).getEventTriggers().toArray();
	}
	
	@Override
	public boolean shouldUseExtraSpace() {
		return true;
	}
	
	private void createTriggerButtons() {	
		triggerButtons = new TriggerButtons();
		triggerButtons.createButtons(this.getWidgetFactory(), composite); 
		// Every trigger-type button gets the same listener; the button's data tells which trigger
		// type to add.
		for(Button b : triggerButtons.getButtons())
			b.addMouseListener(new MouseListener(){

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}

			@Override
			public void mouseDown(MouseEvent e) {
			}

			@Override
			public void mouseUp(MouseEvent e) {
				// Data that is not a BPEventTriggerType is ignored, so such a button adds nothing.
				Object obj = e.widget.getData();
				if(obj instanceof BPEventTriggerType) {
					// The new trigger is added by a command run through ETCommandManager rather
					// than by changing the event directly.
					Command command = new AddEventTriggerCommand((IBPEvent)getElement(), (BPEventTriggerType)obj);
					ETCommandManager.getInstance().execute(command);
					// Runs after the command, so the row that was just added is selected.
					selectNewlyAddedItem();
				}
			}
				
			});
	}

	@Override
	public void refresh() {
		// Deselecting before updateButtons means that after every refresh the edit and delete
		// buttons start out disabled.
		this.childTable.deselectAll();
		updateButtons();
		super.refresh();
	}
	
	private void updateButtons() {
		// Which trigger buttons are available depends on the event's type and is decided by
		// TriggerButtons.
		triggerButtons.updateButtons(((BPEvent)getElement()).getEventType());
		this.editButton.setEnabled( this.childTable.getSelectionCount() > 0);
		this.deleteButton.setEnabled( this.childTable.getSelectionCount() > 0);

		// Only End events get the "Edit Result" and "Delete Result" tooltips; every other type
		// gets the captured defaults back.
		if(((BPEvent)getElement()).getEventType() == BPEventType.End) {
			this.editButton.setToolTipText("Edit Result");
			this.deleteButton.setToolTipText("Delete Result");
		} else {
			this.editButton.setToolTipText(this.editToolTip);
			this.deleteButton.setToolTipText(this.deleteToolTip);
		}
	}

	@Override
	protected IBaseLabelProvider createLabelProvider() {
		return new TableLabelProviderAdapter(){
			@Override
			public String getColumnText(Object element, int columnIndex) {
				// A null row, like a column index outside 0 to 2, yields an empty cell.
				if(element == null)
					return "";
				IBPEventTrigger trigger = (IBPEventTrigger)element;
				String retVal = "";
				switch (columnIndex) {
				case 0: 
					retVal = trigger.getTriggerType().toString();
					break;
				case 1:
					retVal = trigger.getName();
					break;
				case 2:
					// A new TriggerDescription is built for every cell drawn, so the Properties
					// text always reflects the trigger's current state.
					TriggerDescription descriptor = new TriggerDescription(trigger);
					retVal = descriptor.getDescription();
					break;
				}
				return retVal;
			}
		};
	}

}
