/*
 * Property section for an activity's status, start quantity and loop type, laid out in a
 * two-column grid. Edits commit through commands run by the shared command manager or through a
 * combo attribute listener. refresh copies the element's values into the three controls and then
 * reapplies enablement rules, so it needs createControls to have run first. A rejected start
 * quantity shows an error dialog and then schedules a refresh that restores the stored value and
 * reselects the text.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.commands.SetActivityLoopTypeCommand;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPReceiveTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.process.internal.BPProcessStatus;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.domain.bp.commands.SetActivityStartQuantityCommand;
import com.lanronia.ui.domain.bp.properties.Messages;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class GeneralActivitySection extends ElementPropertySection<BPActivity>
{
	private CCombo statusCombo = null;
	private CCombo loopTypeCombo = null;
	private Text startQuantity = null;
	
	public GeneralActivitySection() { super(BPActivity.class); }
	
	public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);
		Composite composite = getWidgetFactory().createFlatFormComposite(parent);
		// Two columns place each label and its control on one row.
		composite.setLayout(new GridLayout(2, false));
		
		// The call order sets the row order: status, start quantity, then loop type.
		createStatusControls(composite);
		createStartQuantitiy(composite);
		createLoopTypeControls(composite);
	}
	
	private void createStartQuantitiy(Composite composite) 
	{
		getWidgetFactory().createLabel(composite, "Start &quantity:");
		startQuantity = createTextControl(composite);
		setWidthOfIntegerControl(startQuantity);
		addTextControlListeners(startQuantity, new TextControlCommitListener(){
			public void commit()
			{
				if(startQuantity.isDisposed()) { return; }
				
				String value = startQuantity.getText();
				// Only whole numbers of at least 1 pass: "3" is accepted, while "0", "-2", "abc"
				// and "" are rejected.
				if(isValidQuantity(value))
				{
					int quantity = Integer.parseInt(value);
					// An unchanged value executes no command, so no empty step is added to the
					// undo history.
					if(((BPActivity)getElement()).getStartQuantity() != quantity)
					{
						Command command = new SetActivityStartQuantityCommand((BPActivity)getElement(),quantity);
						ETCommandManager.getInstance().execute(command);
					}
				}
				else
				{
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							"Invalid Value Entered",
							"An invalid quantity value has been entered.");
					
					// Without this step the invalid text would stay in the field, because nothing
					// else resets it.
					undoQuantity();
				}
			}
		});
		
	}
	
	/**
	 * Undo the quantity change on the composite by refresh, and then set focus and select all on the text field.
	 * This is done asynchronously on the GUI thread.
	 */
	private void undoQuantity() 
	{	
		// The task runs later on the GUI thread, so the field may already be disposed when it
		// starts, which the check below handles.
		GuiThreadRunner.asyncExec(new Runnable()
		{
			public void run()
			{
				if(!startQuantity.isDisposed())
				{				
					refresh();
					startQuantity.setFocus();
					startQuantity.selectAll();					
				}
			}
		});
	 }

	private boolean isValidQuantity(String value) 
	{
		try
	    {
			// parseInt also throws for values outside the int range, such as "3000000000", so
			// these count as invalid.
			int quantity = Integer.parseInt(value);
	    	if(quantity >=1) { return true; }
	    	return false;
	    }
	    catch(NumberFormatException e) { return false; }
	}

	private void createLoopTypeControls(Composite composite) 
	{
		getWidgetFactory().createLabel(composite, Messages.getString("BPActivity.2"));
		loopTypeCombo = createCombo(composite, BPLoopType.asArray());
		loopTypeCombo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CCombo combo = (CCombo) e.getSource();
				if (combo.isDisposed()) {
					return;
				}
				String value = combo.getText();
				// A command executes on every combo selection, including reselecting the current
				// loop type.
				Command command = new SetActivityLoopTypeCommand((BPActivity) getElement(), BPLoopType.safeValueOf(value));
				ETCommandManager.getInstance().execute(command);
			}
		});
	}

	private void createStatusControls(Composite composite)
	{
		getWidgetFactory().createLabel(composite, Messages.getString("BPProcess.2"));

		statusCombo = createCombo(composite, BPProcessStatus.asArray());
		// The listener writes the "activityStatus" attribute under the command label "Change
		// Status".
		statusCombo.addSelectionListener(new ComboAttributeListener(this,"Change Status","activityStatus"));
	}

	public void refresh() 
	{
		super.refresh();
		if(statusCombo.isDisposed()) { return; }
		statusCombo.setText(((BPActivity)this.getElement()).getActivityStatus().name());
		startQuantity.setText(Integer.toString(((BPActivity)this.getElement()).getStartQuantity()));
		loopTypeCombo.setText(((BPActivity)this.getElement()).getLoopType().getString());
		applySpecialEnablementRules();
	}

	private void applySpecialEnablementRules() 
	{
		// Re-enabled first because the section may now show a different element, and a combo
		// disabled for an earlier instantiating receive task would otherwise stay disabled.
		loopTypeCombo.setEnabled(true);
		
		// An instantiating receive task may not change its loop type
		if (getElement() instanceof BPTask)
		{
			BPTask task = (BPTask)getElement();
			if (task.getTaskType() == BPTaskType.Receive)
			{
				// The cast relies on the Receive task type being carried only by BPReceiveTask
				// objects.
				BPReceiveTask receive = (BPReceiveTask)task;	
				if (receive.getInstantiate())
				{
					loopTypeCombo.setEnabled(false);
				}
			}
		}
	}
}
