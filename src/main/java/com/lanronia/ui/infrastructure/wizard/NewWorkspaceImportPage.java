/*
 * Minimal import page that shows a single label and treats itself as valid: validate returns true,
 * and dialogChanged clears any error and marks the page complete.
 */
package com.lanronia.ui.infrastructure.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Placeholder wizard page for importing.
 */
public class NewWorkspaceImportPage extends WizardPage
{
    /**
     * Creates the import page.
     */
    public NewWorkspaceImportPage()
    {
        // Uses the page name "Import" with an empty title and no image descriptor.
        super("Import", "", null);
    }

    protected Label labelName;

    /**
     * @see WizardPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NULL);
        FormLayout layout = new FormLayout();
        container.setLayout(layout);
        setControl(container);

        // Element name label
        labelName = new Label(container, SWT.NULL);
        labelName.setText("test");
    }

    public boolean validate()
    {
        return true;
    }

    /**
     * Passing null to setErrorMessage removes any error shown on the page.
     */
    protected void dialogChanged()
    {
        String message = null;

        setErrorMessage(message);
        setPageComplete(true);
    }
}
