package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;

import org.eclipse.swt.widgets.Shell;

/*
* Allows the user to choose a package
*/
public class PackageSelectionDialog extends NamespaceSelectionDialog {

	/**
	* Creates a new <code>PackageSelectionDialog</code>.
	*
	* @param parentShell the parent shell
	* @param parentElement the element the selection starts from
	*/
	public PackageSelectionDialog(Shell parentShell, IElement parentElement) {
		super(parentShell,parentElement);
	}
	/*
	* @see com.lanronia.ui.infrastructure.wizard.NamespaceSelectionDialog#setTreeFilter()
	*/
	@Override
	protected void setTreeFilter() {
		// Passes IPackage as the element type for the base dialog's tree filter, so the tree is
		// filtered by package type rather than any namespace.
		super.setTreeFilter(IPackage.class);
	}

}
