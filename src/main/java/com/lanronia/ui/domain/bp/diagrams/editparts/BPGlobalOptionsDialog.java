/*
 * Modal OK/Cancel warning shown before a sub-process is expanded. It tells the user that
 * surrounding nodes may need re-layout and offers a check box to stop showing it. close copies the
 * check box state into a field before the widgets are disposed, so callers should read
 * getShowLayoutWarning only after the dialog has closed.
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

public class BPGlobalOptionsDialog extends Dialog {
	/**
	 * Created in createDialogArea and read by close, so close depends on the dialog area having
	 * been built.
	 */
	private Button btnLayoutWarning = null;
	/**
	 * Stays false until close runs, so getShowLayoutWarning reports true before then.
	 */
	private boolean bHideLayoutWarning = false;
	
	public BPGlobalOptionsDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {   
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new BorderLayout(0, 0));
		container.setBounds(0, 0, 0, 0);
		
		Composite layoutComposite = new Composite(container, SWT.NONE);
		// The vertical FillLayout gives the message row and the group row equal heights.
		layoutComposite.setLayout(new FillLayout(SWT.VERTICAL));
		
		Composite labelComposite = new Composite(layoutComposite, SWT.NONE);
		labelComposite.setLayout(new FormLayout());
		
		Label messageLabel = new Label(labelComposite, SWT.WRAP);
		FormData labelData = new FormData();
		// FormAttachment(0, n) means 0 percent plus n pixels, so every control here sits at fixed
		// pixel positions; this label spans x 35 to 395 and y 10 to 72.
		labelData.bottom = new FormAttachment(0, 72);
		labelData.right = new FormAttachment(0, 395);
		labelData.top = new FormAttachment(0, 10);
		labelData.left = new FormAttachment(0, 35);
		messageLabel.setLayoutData(labelData);
		messageLabel.setText("Expanding this SubProcess will alter the layout of surrounding controls.  This action may require you to manually re-layout one or more diagram nodes.");

		Composite groupHolder = new Composite(layoutComposite, SWT.NONE);
		groupHolder.setLayout(new FillLayout());
	
		Composite groupComposite = new Composite(groupHolder, SWT.NONE);
		groupComposite.setLayout(new FormLayout());
		
		Group advancedGroup = new Group(groupComposite, SWT.NONE);
		FormData groupData = new FormData();
		groupData.bottom = new FormAttachment(0, 53);
		groupData.right = new FormAttachment(0, 375);
		groupData.top = new FormAttachment(0, 5);
		groupData.left = new FormAttachment(0, 35);
		advancedGroup.setLayoutData(groupData);
		advancedGroup.setLayout(new FormLayout());
		
		Button advancedButton = new Button(advancedGroup, SWT.NONE);
		FormData advancedButtonData = new FormData();
		advancedButtonData.bottom = new FormAttachment(0, 20);
		advancedButtonData.right = new FormAttachment(0, 260);
		advancedButtonData.top = new FormAttachment(0, 0);
		advancedButtonData.left = new FormAttachment(0, 180);
		advancedButton.setLayoutData(advancedButtonData);
		advancedButton.setText("&Advanced >>");

		btnLayoutWarning = new Button(advancedGroup, SWT.CHECK);
		     btnLayoutWarning.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
			}
		});
		
		FormData checkBoxData = new FormData();
		checkBoxData.bottom = new FormAttachment(0, 25);
		// The check box is placed relative to the Advanced button's left edge: its right edge is 5
		// pixels and its left edge 160 pixels to the left of it. With the button at x 180, the box
		// spans x 20 to 175.
		checkBoxData.right = new FormAttachment(advancedButton, -5, SWT.LEFT);
		checkBoxData.top = new FormAttachment(0, -4);
		checkBoxData.left = new FormAttachment(advancedButton, -160, SWT.LEFT);
		btnLayoutWarning.setLayoutData(checkBoxData);
		btnLayoutWarning.setText("Do not show me this again.");

		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,	true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,	false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 404 by 192 pixels.
		return new Point(404, 192);
	}


	
	/**
	 * True unless the box was ticked when the dialog closed.
	 */
	public boolean getShowLayoutWarning()
	{
		return !bHideLayoutWarning;
	}
	
	@Override
	public boolean close()
	{
		// Read before super.close, which disposes the widgets; the choice is recorded whether the
		// dialog ends with OK or Cancel.
		bHideLayoutWarning = btnLayoutWarning.getSelection();
		return super.close();
	}

}
