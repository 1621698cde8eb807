/*
 * Namespace selection dialog narrowed to BP processes. createDialogArea relabels the list and the
 * shell title once the base class has built the area. setTreeFilter restricts the tree to
 * IBPProcess elements.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.wizard.NamespaceSelectionDialog;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class BPProcessSelectionDialog extends NamespaceSelectionDialog
{
	public BPProcessSelectionDialog(Shell parentShell, IElement parentElement)
	{
		super(parentShell, parentElement);
	}


	@Override
	protected Control createDialogArea(Composite parent)
	{

		// mListLabel and the shell title are changed only after the base area has been built.
		Control ctrl = super.createDialogArea(parent);
		
		mListLabel.setText("Select the parent BP Process.");
		
		getShell().setText("Select an Existing BP Process");

		return ctrl;
	}
	
	protected void setTreeFilter()
	{
		setTreeFilter(IBPProcess.class);
	}

}
