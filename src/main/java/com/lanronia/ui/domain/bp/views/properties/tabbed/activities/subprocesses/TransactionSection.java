/*
 * Collapsible "Transaction Properties" section for a sub-process: a Transaction checkbox plus
 * transaction ID, protocol and method fields, with the whole section hidden for Call
 * sub-processes. Toggling the checkbox first runs two guards, isValid and then isNotAllowed, and
 * only when both pass is an UpdateSubProcessTransactionCommand executed. Protocol and method edits
 * are written as attribute commands on the element's transaction object. Refresh reloads the field
 * values, and enableControls decides which fields are editable from the checkbox state, a
 * read-only workspace and the triggered-by-event flag.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.general.ui.actions.Messages;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEvent;
import com.lanronia.infrastructure.bp.flowObject.event.IBPEventTrigger;
import com.lanronia.infrastructure.bp.flowObject.event.IBPIntermediateEvent;
import com.lanronia.infrastructure.bp.internal.BPTransaction;
import com.lanronia.infrastructure.bp.internal.BPTransactionType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.UpdateSubProcessTransactionCommand;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TransactionSection extends ElementPropertySection<BPSubProcess>
{
	/**
	 * Owned by this section: created in createControls and disposed in dispose.
	 */
	private FormToolkit toolkit;
	private Button isATransactionButton;
	
	private Label idLabel;
	private Text transactionID;
	
	private Label protocolLabel;
	private Text transactionProtocol;

	private Label methodLabel;
	private CCombo transactionMethod;
	private Section transactionSection;

	public TransactionSection() {
		super(BPSubProcess.class);
		// One handler reacts to changes among the sub-process's children, the other is keyed to
		// BPTransaction, so edits to the transaction object itself can refresh the fields.
		addRefreshHandler(new ChildRefreshHandler(this));
		addRefreshHandler(new ChildRefreshHandlerAny(this, BPTransaction.class));
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage) {
		super.createControls(parent, aTabbedPropertySheetPage);
		
		Composite composite = getPageAs().getControllingComposite();
		toolkit = new FormToolkit(composite.getDisplay());
		Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		toolkit.setBackground(color);
    	
    	createTransactionSection(composite);
    }
	
	@Override
	public void dispose() {
		// The toolkit is still null if dispose runs before createControls.
		if (toolkit != null)
			toolkit.dispose();
		super.dispose();
	}

	protected boolean areControlsEnabled() {
		return true;
	}
	
    private void createTransactionSection(Composite composite) {
    	transactionSection = toolkit.createSection(composite, Section.TWISTIE | Section.TITLE_BAR);
    	GridData sectionData = new GridData(SWT.FILL, SWT.FILL, true, true);
    	sectionData.horizontalSpan = 3;
    	transactionSection.setLayoutData(sectionData);
    	transactionSection.setText("Transaction Properties");
		transactionSection.addExpansionListener(new ExpansionAdapter() {
			public void expansionStateChanged(ExpansionEvent e) {
				// Expanding or collapsing changes the section's height, so the scrolling around
				// the page is recomputed.
				forceScrollRefresh();
			}
		});

		Composite sectionClient = toolkit.createComposite(transactionSection);
		sectionClient.setLayout(new GridLayout(2, false));

		GridData clientData = new GridData(SWT.FILL, SWT.FILL, true, true);
		sectionClient.setLayoutData(clientData);

		isATransactionButton = toolkit.createButton(sectionClient, "&Transaction", SWT.CHECK);
		GridData data = new GridData();
		data.horizontalSpan = 2;
		isATransactionButton.setLayoutData(data);
		isATransactionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (isATransactionButton.isDisposed())
					return;

				// If isValid vetoes, isNotAllowed is never consulted.
				if (!isValid(e))
					return;
				// When isNotAllowed returns true it has already forced both the checkbox and the
				// model flag on, so no command is run.
				if (!isNotAllowed(e))
				{
					// Passes the checkbox's new state to the undoable command.
					Command c = new UpdateSubProcessTransactionCommand(getElement(), isATransactionButton.getSelection());
					ETCommandManager.getInstance().execute(c);
				}
			}
		});
		
		idLabel = toolkit.createLabel(sectionClient, "Transaction &ID:");
		// The ID field gets no listener, and enableControls never enables it, so it is
		// display-only.
		transactionID = createTextControl(sectionClient, toolkit);

		protocolLabel = toolkit.createLabel(sectionClient, "Transaction &protocol:");
		transactionProtocol = createTextControl(sectionClient, toolkit);
		// The new protocol text is written to the transactionProtocol attribute of the element's
		// transaction object.
		addTextControlListeners(transactionProtocol, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit() {
				final Text control = transactionProtocol;
				if(control.isDisposed())
					return;
				
				Command c = new SetAttributeValueCommand(
						"Change Transaction Protocol",
						(Element) (getElement()
								.getTransaction()), "transactionProtocol",
						control.getText());
				ETCommandManager.getInstance().execute(c);
			}
		});

		methodLabel = toolkit.createLabel(sectionClient, "Transaction &method:");
		// Offers the BPTransactionType values; the chosen text is stored as a string on the
		// transaction's transactionMethod attribute.
		transactionMethod = createCombo(sectionClient, BPTransactionType.asArray(), toolkit);
		transactionMethod.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if(transactionMethod.isDisposed())
					return;
				
				Command c = new SetAttributeValueCommand(
						"Change Transaction Method",
						(Element) (getElement()
								.getTransaction()), "transactionMethod",
						transactionMethod.getText());
				ETCommandManager.getInstance().execute(c);
			}
		});
		
		transactionSection.setClient(sectionClient);
	}

	/**
	 * Checks only the unchecking of the box: if a docked intermediate event has a trigger type
	 * named "Cancel" (ignoring case), it warns, re-checks the box and returns false. Checking the
	 * box always passes here.
	 */
	private boolean isValid(SelectionEvent e) {
		if (!isATransactionButton.getSelection()) {
			ArrayList<IElement> dockedChildren = 
				(ArrayList) ((BPActivity)getElement()).getDockedChildren();
	        for (IElement dockedChild : dockedChildren) {
	            if (dockedChild instanceof IBPIntermediateEvent) {
	            	IBPIntermediateEvent intermediateEvent = (IBPIntermediateEvent)dockedChild;
	                if (intermediateEvent.getTriggerType().toString().equalsIgnoreCase("Cancel")) {
		                MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
		                		Messages.getString("TransactionCheck.1"),	//$NON-NLS-1$ 
		                		Messages.getString("TransactionCheck.2"));	//$NON-NLS-1$ 
						
						// The event source is the checkbox, so the UI reverts to checked to match
						// the unchanged model.
						Button isTransactionCheckBox = (Button) e.getSource();
						isTransactionCheckBox.setSelection(true);
			            return false;
	                }
	            }
	        }
		}
		return true;
	}

	public void refresh() {
		super.refresh();
		// Checked before the section is shown or hidden, since a refresh can arrive after the
		// page's widgets are disposed.
		if (isATransactionButton.isDisposed())
			return;
		BPSubProcess subProcess = getElement();
		BPSubProcess.SubProcessCategory subProcessCategory = subProcess.getSubProcessCategory();
		BPSubProcess.SubProcessCategory subProcessCategoryField = subProcess.subProcessCategory;
		// Call sub-processes hide the whole section; every other category shows it and reloads its
		// values.
		if(subProcessCategory == BPSubProcess.SubProcessCategory.Call)
			transactionSection.setVisible(false);
		else
		{
			transactionSection.setVisible(true);

			isATransactionButton.setSelection(getElement().getIsATransaction());
			// Editability is derived from the checkbox state just set, so this call must come
			// after setSelection.
			enableControls();
			// Defaults first (empty ID and protocol, Compensate as method), overwritten below only
			// when a transaction object exists.
			transactionID.setText("");
			transactionProtocol.setText("");
			transactionMethod.setText(BPTransactionType.Compensate.getString());
			if(getElement().getTransaction() != null)
			{
				transactionID.setText(getElement().getTransaction().getTransactionId());
				transactionProtocol.setText(getElement().getTransaction().getTransactionProtocol());
				transactionMethod.setText(getElement().getTransaction().getTransactionMethod().getString());
			}
		}			
	}
	
	/**
	 * Runs for both checking and unchecking. It scans owned elements for End events whose triggers
	 * map to a type named "Cancel"; on the first match it sets the model flag directly rather than
	 * through a command, forces the checkbox on, warns and returns true.
	 */
	private boolean isNotAllowed(SelectionEvent e)
	{
    	List<INamedElement> diagramChildren = getElement().getOwnedElements();
        for (INamedElement element : diagramChildren) {
            if (element instanceof IBPEvent) {
            	IBPEvent bpEvent = (IBPEvent)element;
                BPEventType event = bpEvent.getEventType();
                if (event == BPEventType.End) {
                    final List<IBPEventTrigger> triggers = bpEvent.getEventTriggers();
                    for (IBPEventTrigger trigger : triggers) {
                        // The trigger type is derived from the trigger's class rather than read
                        // from the trigger.
                        final BPEventTriggerType triggerType = BPEventTriggerType.getTypeFromClass(trigger.getClass());
						if(triggerType.toString().equalsIgnoreCase("Cancel"))
                        {
                			getElement().setIsATransaction(true);
    						Button isTransactionCheckBox = (Button) e.getSource();
    						isTransactionCheckBox.setSelection(true);
    		                MessageDialog.openWarning(Display.getCurrent().getActiveShell(),
    		                		Messages.getString("TransactionCheck.1"),	//$NON-NLS-1$ 
    		                		Messages.getString("TransactionCheck.3"));	//$NON-NLS-1$ 
    			            return true;
                        }
                    }
                }
            }
        }
		return false;
	}

	private void enableControls() {
		// Every field starts disabled. The checkbox is then enabled unless the workspace is
		// read-only or the sub-process is triggered by an event, and a checked box enables the
		// labels, protocol and method but never the ID.
		idLabel.setEnabled(false);
		transactionID.setEnabled(false);
		protocolLabel.setEnabled(false);
		transactionProtocol.setEnabled(false);
		methodLabel.setEnabled(false);
		transactionMethod.setEnabled(false);

		if (ProductHelper.isWorkspaceReadOnly(this) || getElement().getTriggeredByEvent()) {
			isATransactionButton.setEnabled(false);
		} else {
			isATransactionButton.setEnabled(true);
			if (isATransactionButton.getSelection()) {
				idLabel.setEnabled(true);
				protocolLabel.setEnabled(true);
				transactionProtocol.setEnabled(true);
				methodLabel.setEnabled(true);
				transactionMethod.setEnabled(true);
			}
		}
	}
}
