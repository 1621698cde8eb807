/*
 * Builds a "Transaction Properties" form section for a BPSubProcess: a transaction check box, an
 * ID field, a protocol field and a method combo, all made with a FormToolkit on a white
 * background. Toggling the box runs an UpdateSubProcessTransactionCommand. Protocol commits and
 * method picks run a SetAttributeValueCommand on the sub-process's transaction, each through
 * ETCommandManager. refresh copies the flag and transaction values into the widgets and then sets
 * their enabled state. createControls must run before refresh, because it creates every widget
 * that refresh touches.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.subprocesses;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPSubProcess;
import com.lanronia.infrastructure.bp.internal.BPTransaction;
import com.lanronia.infrastructure.bp.internal.BPTransactionType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.UpdateSubProcessTransactionCommand;
import com.lanronia.ui.infrastructure.commands.SetAttributeValueCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementPropertySection;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshingPropertySection;

import org.eclipse.gef.commands.Command;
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
	 * Created in createControls from the composite's display; the section and all its widgets come
	 * from it.
	 */
	private FormToolkit toolkit;
	private Button isATransactionText;
	private Label idLabel;
	private Text transactionID;
	private Label protocolLabel;
	private Text transactionProtocol;
	private Label methodLabel;
	private CCombo transactionMethod;

	public TransactionSection()
	{
		super(BPSubProcess.class);
		// Both refresh handlers are attached once at construction; the second is given
		// BPTransaction.class.
		addRefreshHandler(new ChildRefreshHandler(this));
		addRefreshHandler(new ChildRefreshHandlerAny(this, BPTransaction.class));
	}

	@Override
	public void createControls(Composite parent,
			TabbedPropertySheetPage aTabbedPropertySheetPage)
	{
		super.createControls(parent, aTabbedPropertySheetPage);

		Composite composite = getPageAs().getControllingComposite();
		toolkit = new FormToolkit(composite.getDisplay());
		Color color = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		toolkit.setBackground(color);

		createTransactionSection(composite);
	}
	
	/**
	 * Returns true for every element; the enabled state of each widget is set separately by
	 * enableControls from the workspace state and the check box.
	 */
	protected boolean areControlsEnabled() {
		return true;
	}

	private void createTransactionSection(Composite composite)
	{
		Section section = toolkit.createSection(composite, Section.TITLE_BAR
				| Section.EXPANDED);

		// Spans three columns of the controlling composite's grid and takes spare space in both
		// directions.
		GridData griddata = new GridData(SWT.FILL, SWT.FILL, true, true);
		griddata.horizontalSpan = 3;
		section.setLayoutData(griddata);

		section.setText("Transaction Properties");

		// Refresh the scrolling pane when the section is expanded or collapsed
		section.addExpansionListener(new ExpansionAdapter()
		{
			public void expansionStateChanged(ExpansionEvent e)
			{
				forceScrollRefresh();
			}
		});

		Composite sectionClient = toolkit.createComposite(section);

		// Two-column grid: each label sits beside its field, while the check box spans both
		// columns.
		sectionClient.setLayout(new GridLayout(2, false));
		GridData griddata1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		sectionClient.setLayoutData(griddata1);
		isATransactionText = toolkit.createButton(sectionClient, "&Transaction", SWT.CHECK);
		final GridData isATransactionGridData = new GridData();
		isATransactionGridData.horizontalSpan = 2;
		isATransactionText.setLayoutData(isATransactionGridData);
		isATransactionText.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				if (isATransactionText.isDisposed()) {
					return;
				}
				// The new flag is read from the box after the click, and the command receives the
				// element cast to IBPSubProcess.
				final Command command = new UpdateSubProcessTransactionCommand((IBPSubProcess) getElement(), isATransactionText.getSelection());
				ETCommandManager.getInstance().execute(command);
			}
		});
		idLabel = toolkit.createLabel(sectionClient, "Transaction &ID:");
		transactionID = createTextControl(sectionClient, toolkit);
		
		protocolLabel = toolkit.createLabel(sectionClient, "Transaction &protocol:");
		transactionProtocol = createTextControl(sectionClient, toolkit);
		addTextControlListeners(transactionProtocol, new RefreshingPropertySection.TextControlCommitListener(this) {
			public void commit()
			{
				if (transactionProtocol.isDisposed()) {
					return;
				}
				// The typed protocol is written by attribute name, so "transactionProtocol" has to
				// match the attribute the command resolves. No comparison with the current value
				// is made, so every commit issues a command.
				final Command command = new SetAttributeValueCommand("Change Transaction Protocol", (Element) getElement().getTransaction(), "transactionProtocol", transactionProtocol.getText());
				ETCommandManager.getInstance().execute(command);
			}
		});

		methodLabel = toolkit.createLabel(sectionClient, "Transaction &method:");
		transactionMethod = createCombo(sectionClient, BPTransactionType.asArray(), toolkit);
		transactionMethod.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(final SelectionEvent e)
			{
				if (transactionMethod.isDisposed()) {
					return;
				}
				// The combo's text is written in the same way, to the "transactionMethod"
				// attribute, under the label "Change Transaction Method".
				final Command command = new SetAttributeValueCommand("Change Transaction Method", (Element) getElement().getTransaction(), "transactionMethod", transactionMethod.getText());
				ETCommandManager.getInstance().execute(command);
			}
		});

		section.setClient(sectionClient);
	}

	@Override
	public void refresh()
	{
		super.refresh();
		
		if (isATransactionText.isDisposed()) {
			return;
		}
		
		isATransactionText.setSelection(getElement().getIsATransaction());
		// Enabled from the box just set, so the details follow this element's flag.
		enableControls();

		// Fields are first reset to defaults: empty text and the Compensate method. A sub-process
		// without a transaction therefore keeps nothing shown for a previous element, and the
		// values are overwritten below only when a transaction exists. Example: with no
		// transaction, ID and protocol are empty and the combo shows
		// BPTransactionType.Compensate's string.
		transactionID.setText("");
		
		transactionProtocol.setText("");

		transactionMethod.setText(BPTransactionType.Compensate.getString());

		if (getElement().getTransaction() != null) {
			transactionID.setText(getElement().getTransaction().getTransactionId());
			transactionProtocol.setText(getElement().getTransaction().getTransactionProtocol());
			transactionMethod.setText(getElement().getTransaction().getTransactionMethod().getString());
		}
	}
	
	/**
	 * All detail controls start disabled and are re-enabled only when the workspace is writable
	 * and the box is checked; the box itself is enabled whenever the workspace is writable. The ID
	 * text is never enabled.
	 */
	private void enableControls() {
		// Because every detail widget is switched off first, the read-only early return and the
		// unchecked case need no else branch to disable anything.
		idLabel.setEnabled(false);
		transactionID.setEnabled(false);
		protocolLabel.setEnabled(false);
		transactionProtocol.setEnabled(false);
		methodLabel.setEnabled(false);
		transactionMethod.setEnabled(false);

		if (ProductHelper.isWorkspaceReadOnly(this)) {
			isATransactionText.setEnabled(false);
			return;
		}
		
		isATransactionText.setEnabled(true);
		// Example: in a writable workspace with the box checked, the three labels, the protocol
		// field and the method combo become enabled while transactionID stays disabled; with the
		// box unchecked, only the box itself is enabled.
		if (isATransactionText.getSelection()) {
			idLabel.setEnabled(true);
			protocolLabel.setEnabled(true);
			transactionProtocol.setEnabled(true);	
			methodLabel.setEnabled(true);
			transactionMethod.setEnabled(true);
		}
	}

}
