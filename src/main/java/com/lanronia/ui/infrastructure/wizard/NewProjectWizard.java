package com.lanronia.ui.infrastructure.wizard;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Base wizard for creating new projects or workspaces.
 */
public class NewProjectWizard extends Wizard implements INewWizard
{
    /** New Project Wizard Constructor */
    public NewProjectWizard()
    {
        super();
        setWindowTitle("New Project Wizard");
        // Makes the wizard dialog show a help button.
        setHelpAvailable(true);
    }

    /**
     * @param workbench Current workbench
     * @param selection Current selection
     * @see org.eclipse.ui.INewWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
     */
    public void init(IWorkbench workbench, IStructuredSelection selection)
    {
    }

    /**
     * This method is called when 'Finish' button is pressed in the wizard.
     * @return <code>true</code> if the wizard finished.
     * @see org.eclipse.jface.wizard.Wizard#performFinish()
     */
    public boolean performFinish()
    {
        // Always reports success, so Finish closes the wizard without any work done here.
        return true;
    }

    /**
     * Determines if all pages have been completed
     *
     * @return <code>true</code> if all pages are validated.
     */
    protected boolean validPages()
    {
        // True for a wizard with no pages; the loop stops at the first incomplete page.
        boolean bValid = true;

        IWizardPage pages[] = getPages();
        for (IWizardPage page : pages)
        {
            if (!page.isPageComplete())
            {
                bValid = false;

                break;
            }
        }
        return bValid;
    }

}
