/*
 * Diagram creation page that renames the namespace label to "Process" and adds a check box,
 * checked by default, for creating a new BP process. NewBPDiagramWizard reads that choice through
 * getCreateBPProcess when it finishes.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import com.lanronia.ui.infrastructure.wizard.ApplicationBusinessRuleFactory;
import com.lanronia.ui.infrastructure.wizard.NewDiagramPage;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class NewBPDiagramPage extends NewDiagramPage
{

	protected Button mCreateBPProcessButton = null;

	protected NewBPDiagramPage(String diagramType, IStructuredSelection selection, ApplicationBusinessRuleFactory diagramFactory)
	{
		super(diagramType, selection, diagramFactory);
	}
	
	@Override
	public void createControl(Composite parent)
	{
		super.createControl(parent);
		
		labelNamespace.setText("&Process:");
		
		// The button is a child of the label's parent, because FormLayout attachments can only
		// refer to controls in the same composite.
		mCreateBPProcessButton = new Button(labelNamespace.getParent(), SWT.CHECK);
		mCreateBPProcessButton.setSelection(true);

		// Set default location of the button
		FormData formData = new FormData();
		// The bottom is fixed at 125 px from the top and the right edge at 420 px. The top sits 25
		// px below the namespace label, and the left edge is aligned with it.
		formData.bottom = new FormAttachment(0, 125);
		formData.right = new FormAttachment(0, 420);
		formData.top = new FormAttachment(labelNamespace, 25, SWT.BOTTOM);
		formData.left = new FormAttachment(labelNamespace, 0, SWT.LEFT);
		mCreateBPProcessButton.setLayoutData(formData);
		
		mCreateBPProcessButton.setText("&Create new BP Process");
	}
	
	public boolean getCreateBPProcess()
	{
		// Returns true until createControl has built the button, which matches the checked
		// default.
		boolean bCreate = true;

		if (mCreateBPProcessButton != null)
		{
			bCreate = mCreateBPProcessButton.getSelection();
		}
		
		return bCreate;
	}

	protected String getNamespaceError()
	{
		return "BPM Process name must be valid.";
	}
}
