/*
 * Builds a resizable white dialog with a teaser image beside wrapping link text and a single OK
 * button. The text comes from getDialogText, which subclasses override. Clicks on the link's
 * anchors are routed by their text to the upgrade web or email location read by
 * ApplicationDetailsFileManager, and BrowserHelper opens that location.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.infrastructure.application.Messages;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.support.BrowserHelper;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class CommunityEditionUpsaleDialog extends TrayDialog {

	public CommunityEditionUpsaleDialog(Shell shell) 
	{
	    super(shell);
	    // Adds the resize bit to the inherited shell style bits rather than replacing them.
	    setShellStyle(getShellStyle() | SWT.RESIZE);
	    // Enables the help control; the help context registered in createDialogArea supplies what
	    // it shows.
	    setHelpAvailable(true);
	}

	@Override
	protected void configureShell(Shell newShell) 
	{
		super.configureShell(newShell);
		String title = Messages.getString("CommunityEdition.Dialog.Title");
		newShell.setText(title);
	}

	@Override	
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite)super.createDialogArea(parent);
		  
		// The nested composite and the link are each set to the same white color separately when
		// they are created.
		container.setBackground(getParentShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
	    // Two columns: the image label goes in the first, and the text container goes in the
	    // second and alone grabs the extra space.
	    GridLayout gridLayout = new GridLayout(2, false);
	    gridLayout.marginLeft = 8;
	    gridLayout.marginRight = 8;
	    gridLayout.marginTop = 8;
	    container.setLayout(gridLayout);  		  
		Image img = InfrastructurePlugin.getImageGenerator().getIconForFile("CETeaser.gif");
	    Label lbl = new Label(container, SWT.NONE);
	    lbl.setImage(img);
	    GridData labelData = new GridData(SWT.NONE, SWT.NONE, false, false);
	    lbl.setLayoutData(labelData);
	    
	    Composite labelContainer = new Composite(container, SWT.NONE);
	    labelContainer.setBackground(getParentShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
	    GridLayout labelLayout = new GridLayout(1,false);
	    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
	    labelContainer.setLayout(labelLayout);
	    labelContainer.setLayoutData(data);   
	    
	    // WRAP together with the fill layout data lets long text break at the width of the
	    // container.
	    Link link = new Link(labelContainer, SWT.WRAP | SWT.NO_FOCUS);
	    link.setBackground(getParentShell().getDisplay().getSystemColor(SWT.COLOR_WHITE));
	    link.setText(getDialogText());
	    link.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    link.addSelectionListener(new SelectionAdapter()
	    {
	      public void widgetSelected(SelectionEvent e)
	      {
	        // In an SWT Link, e.text is the anchor's href if it has one, otherwise its visible
	        // text. It must exactly equal one of these two strings, or the click does nothing.
	        if(e.text.equals("online store"))
	        {
	        	BrowserHelper.openBrowser(ApplicationDetailsFileManager.getUpgradeHttpLocation());
	        }
	        else if(e.text.equals("sales@vendor.example"))
	        {
	        	// The email location also goes to the browser helper, so the configured Link text
	        	// decides what the browser receives.
	        	BrowserHelper.openBrowser (ApplicationDetailsFileManager.getUpgradeEmailLocation());
	        }
	      }
	    });
	    
		// add help hints
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_COMMUNITY_EDITION");
		return container;
	}
	
	/**
	 * Default message; subclasses override this to reuse the same layout with other text.
	 */
	protected String getDialogText()
	{
		return Messages.getString("CommunityEdition.TeaserText");
	}
	
	protected void createButtonsForButtonBar(Composite parent) 
	{
	    // A single OK button, marked as the default, replaces the usual OK and Cancel pair.
	    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	}
	
	protected Point getInitialSize()
	{
	    // A fixed 550 by 250 pixels regardless of content; superGetInitialSize still exposes the
	    // size computed by the superclass.
	    return new Point(550, 250);
	}
	
	protected Point superGetInitialSize()
	{
		return super.getInitialSize();
	}
}
