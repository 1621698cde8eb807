/*
 * Shows an OK/Cancel dialog warning that expanding a subprocess shifts surrounding diagram nodes.
 * It offers a "do not show me this again" check box. The check box state is copied into a field
 * when the dialog closes, so getShowLayoutWarning gives a meaningful answer only after close.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import swing2swt.layout.BorderLayout;

public class BPSubProcessOptionsDialog extends Dialog 
{
	private Button btnLayoutWarning = null;

	/**
	 * Stays false until close copies the check box state, so getShowLayoutWarning returns true
	 * before then.
	 */
	private boolean bHideLayoutWarning;
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public BPSubProcessOptionsDialog(Shell parentShell) 
	{
		super(parentShell);
		
		bHideLayoutWarning = false;
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) 
	{
		// The container uses a swing2swt BorderLayout, and its child splits into two equal
		// vertical rows through FillLayout: the message above and the check box group below.
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new BorderLayout(0, 0));
		container.setBounds(0, 0, 0, 0);
		
		Composite fillComposite = new Composite(container, SWT.NONE);
		fillComposite.setLayout(new FillLayout(SWT.VERTICAL));
		
		Composite messageComposite = new Composite(fillComposite, SWT.NONE);
		messageComposite.setLayout(new FormLayout());
		
		Label messageLabel = new Label(messageComposite, SWT.WRAP);
		FormData fd_messageLabel = new FormData();
		// FormAttachment(0, n) measures n pixels from the top or left edge, so the wrapping label
		// fills a fixed box spanning x 35 to 395 and y 10 to 72.
		fd_messageLabel.bottom = new FormAttachment(0, 72);
		fd_messageLabel.right = new FormAttachment(0, 395);
		fd_messageLabel.top = new FormAttachment(0, 10);
		fd_messageLabel.left = new FormAttachment(0, 35);
		messageLabel.setLayoutData(fd_messageLabel);
		messageLabel.setText("Expanding this SubProcess will alter the layout of surrounding controls.  This action may require you to manually re-layout one or more diagram nodes.");
		
		Composite advancedComposite = new Composite(fillComposite, SWT.NONE);
		advancedComposite.setLayout(new FillLayout());
		
		Composite advancedFormComposite = new Composite(advancedComposite, SWT.NONE);
		advancedFormComposite.setLayout(new FormLayout());
		
		Group advancedGroup = new Group(advancedFormComposite, SWT.NONE);
		FormData groupFormData = new FormData();
		groupFormData.bottom = new FormAttachment(0, 53);
		groupFormData.right = new FormAttachment(0, 375);
		groupFormData.top = new FormAttachment(0, 5);
		groupFormData.left = new FormAttachment(0, 35);
		advancedGroup.setLayoutData(groupFormData);
		advancedGroup.setLayout(new FormLayout());
		
		// The button occupies x 180 to 260 in the group; no listener is attached to it here.
		Button advancedButton = new Button(advancedGroup, SWT.NONE);
		FormData fd_advancedButton = new FormData();
		fd_advancedButton.bottom = new FormAttachment(0, 20);
		fd_advancedButton.right = new FormAttachment(0, 260);
		fd_advancedButton.top = new FormAttachment(0, 0);
		fd_advancedButton.left = new FormAttachment(0, 180);
		advancedButton.setLayoutData(fd_advancedButton);
		advancedButton.setText("&Advanced >>");
		
		btnLayoutWarning = new Button(advancedGroup, SWT.CHECK);
		btnLayoutWarning.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) 
			{
			}
		});
		FormData fd_btnLayoutWarning = new FormData();
		fd_btnLayoutWarning.bottom = new FormAttachment(0, 25);
		// The check box is positioned from the advanced button's left edge: its right side sits 5
		// pixels and its left side 160 pixels left of that edge, and top -4 lifts it slightly
		// above the group's client area.
		fd_btnLayoutWarning.right = new FormAttachment(advancedButton, -5, SWT.LEFT);
		fd_btnLayoutWarning.top = new FormAttachment(0, -4);
		fd_btnLayoutWarning.left = new FormAttachment(advancedButton, -160, SWT.LEFT);
		btnLayoutWarning.setLayoutData(fd_btnLayoutWarning);
		btnLayoutWarning.setText("Do not show me this again.");

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) 
	{
		// OK is the default button, so pressing Enter accepts the dialog.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize()
	{
		// Fixed starting size of 404 by 192 pixels, which suits the absolute pixel offsets used in
		// the layout.
		return new Point(404, 192);
	}
	
	public boolean getShowLayoutWarning() 
	{
		return !bHideLayoutWarning;
	}
	
	@Override
	public boolean close() 
	{
		// Read before super.close because closing disposes the shell and its widgets, after which
		// the check box can no longer be queried.
		bHideLayoutWarning = btnLayoutWarning.getSelection();
		
		return super.close();
	}
}
