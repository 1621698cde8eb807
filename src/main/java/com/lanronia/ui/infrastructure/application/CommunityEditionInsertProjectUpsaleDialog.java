/*
 * Variant of the upsale dialog whose body text is supplied by the caller instead of looked up from
 * the default message.
 */
package com.lanronia.ui.infrastructure.application;

import org.eclipse.swt.widgets.Shell;

public class CommunityEditionInsertProjectUpsaleDialog extends CommunityEditionUpsaleDialog
{
	private String dialogText = "";
	
	public CommunityEditionInsertProjectUpsaleDialog(Shell shell, String txt) 
	{
		super(shell);
		dialogText = txt;
	}

	@Override
	protected String getDialogText()
	{
		return dialogText;
	}
	
}
