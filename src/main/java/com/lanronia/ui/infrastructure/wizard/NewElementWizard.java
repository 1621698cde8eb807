package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.ui.infrastructure.gef.model.ElementFactory;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Wizard for creating a model element of one of the types its element factory offers.
 */
public abstract class NewElementWizard extends Wizard implements INewWizard {
	protected NewElementPage page;
	protected IStructuredSelection selection;

	public abstract ElementFactory getElementFactory();

	public abstract void addPages();

	public void init(IWorkbench aWorkbench, IStructuredSelection aSelection) {
		selection = aSelection;
	}

	/**
	 * Creates the element chosen on the page, through the undoable create command.
	 */
	public boolean performFinish() {
		page.getABR().finish();
		return true;
	}
}
