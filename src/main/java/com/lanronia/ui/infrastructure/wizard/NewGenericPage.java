/*
 * Builds a form with a type list on the left and, on the right, a name text, a read-only namespace
 * combo and a "..." button, and keeps a NewGenericABR in step with them. Listeners copy each edit
 * into the ABR and call dialogChanged, which shows the ABR's warning as an error and sets page
 * completion. The namespace combo is filled before the type list, because choosing the first type
 * generates a unique name that searches the selected namespace's project. A generated name
 * replaces the text only while the user has not typed in the field.
 */
package com.lanronia.ui.infrastructure.wizard;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Wizard page for creating a model element.
 */
public abstract class NewGenericPage extends WizardPage
{
    private NewGenericABR abr;
    protected List listTypes;
    protected Label labelName;
    protected Text textName;
    protected Label labelNamespace;
    protected Combo comboNamespace;
    protected IStructuredSelection selection = null;

    /**
     * flag to mark if the user typed the element name
     */
    private boolean userTypedName = false;

    /**
     * Creates the page without a business rule.
     */
    public NewGenericPage()
    {
        super("wizardPage");
    }

    /**
     * pageType, such as "Element", becomes the title "New Element", the prefix of the name label
     * and the subject of the ABR's warnings.
     */
    public NewGenericPage(String pageType, IStructuredSelection sel, ApplicationBusinessRuleFactory factory)
    {
        this();

        selection = sel;
        setTitle("New " + pageType);
        setDescription(factory.getDescription());
        abr = new NewGenericABR(pageType, factory);
    }

    public NewGenericABR getABR()
    {
        return abr;
    }


    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NULL);
        FormLayout layout = new FormLayout();
        container.setLayout(layout);
        setControl(container);

        // Element types listbox
        listTypes = new List(container, SWT.BORDER);
        // The type list fills the full height in a fixed column from x=5 to x=170; the name and
        // namespace controls start at x=180, leaving a 10 pixel gap.
        FormData formData1 = new FormData();
        formData1.bottom = new FormAttachment(100, -1);
        formData1.right = new FormAttachment(0, 170);
        formData1.top = new FormAttachment(0, 5);
        formData1.left = new FormAttachment(0, 5);
        listTypes.setLayoutData(formData1);
        listTypes.setBounds(0, 0, 220, 180);

        // Element name label
        labelName = new Label(container, SWT.NULL);
        FormData formData2 = new FormData();
        formData2.bottom = new FormAttachment(0, 25);
        formData2.right = new FormAttachment(0, 365);
        formData2.top = new FormAttachment(0, 10);
        formData2.left = new FormAttachment(0, 180);
        labelName.setLayoutData(formData2);
        labelName.setText(abr.getGenericType() + " &Name:");

        // Element name text entry
        textName = new Text(container, SWT.BORDER);
        FormData formData4 = new FormData();
        formData4.bottom = new FormAttachment(0, 45);
        formData4.right = new FormAttachment(100, -1);
        formData4.top = new FormAttachment(labelName, 0, SWT.BOTTOM);
        formData4.left = new FormAttachment(0, 180);
        textName.setLayoutData(formData4);

        // Namespace label
        labelNamespace = new Label(container, SWT.NULL);
        labelNamespace.setBounds(230, 45, 100, 15);
        labelNamespace.setText("Name&space:");
        FormData formData6 = new FormData();
        formData6.bottom = new FormAttachment(0, 70);
        formData6.right = new FormAttachment(textName, 0, SWT.RIGHT);
        formData6.top = new FormAttachment(0, 55);
        formData6.left = new FormAttachment(0, 180);
        labelNamespace.setLayoutData(formData6);

        // Namespace combo
        comboNamespace = new Combo(container, SWT.READ_ONLY);
        FormData formData7 = new FormData();
        formData7.bottom = new FormAttachment(0, 95);
        // The combo stops 24 pixels short of the right edge to leave room for the "..." button,
        // which spans from 21 to 1 pixel before that edge.
        formData7.right = new FormAttachment(100, -24);
        formData7.top = new FormAttachment(labelNamespace, 0, SWT.BOTTOM);
        formData7.left = new FormAttachment(0, 180);
        comboNamespace.setLayoutData(formData7);

        // Namespace "..." button
        Button btnNamespace = new Button(container, SWT.NONE);
        FormData formData8 = new FormData();
        formData8.bottom = new FormAttachment(0, 90);
        formData8.right = new FormAttachment(100, -1);
        formData8.top = new FormAttachment(comboNamespace, 0, SWT.TOP);
        formData8.left = new FormAttachment(100, -21);
        btnNamespace.setLayoutData(formData8);
        btnNamespace.setText("&...");
        btnNamespace.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Cancelling the dialog passes back the current namespace, so the combo is given
                // the same selection again.
                abr.namespaces.addAndSelectNamespace(showNamespaceDialog(), comboNamespace);
            }
        });

        // The order matters: the namespace must be set before initListTypes, whose typeChanged
        // call generates a unique name against that namespace's project.
        initializeNamespaceCombo();
        initListTypes();

        // This runs before the modify listener is attached, so the setText does not trigger
        // dialogChanged; getUniqueName has already stored the name in the ABR.
        textName.setText(abr.getUniqueName());
        listTypes.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                typeChanged();
            }
        });

        // boolean to track that user typed the element name
        textName.addKeyListener(new KeyAdapter()
        {
            // Any key press counts, including navigation keys, and once one happens the generated
            // name no longer overwrites the user's text.
            public void keyPressed(KeyEvent e)
            {
                userTypedName = true;
            }
        });

        // listener to track changes in text box
        textName.addModifyListener(new ModifyListener()
        {
            // This also fires for programmatic setText, such as the generated name from
            // typeChanged, which keeps the ABR's name equal to the field.
            public void modifyText(ModifyEvent e)
            {
                abr.setElementName(textName.getText());
                dialogChanged();
            }
        });

        comboNamespace.addModifyListener(new ModifyListener()
        {
            public void modifyText(ModifyEvent e)
            {
                // The ABR resolves the shown text back to a namespace object before validation
                // runs.
                abr.setNamespace(comboNamespace.getText());
                dialogChanged();
            }
        });

    }



    /**
     * Does nothing when no type is selected. For example, if the list shows "Use Case" and the
     * user has not typed, the name becomes a unique name built from "UseCase" in the namespace's
     * project. If the user cleared the field first, the flag is reset and generation resumes.
     */
    protected void typeChanged()
    {
        if (listTypes.getSelectionCount() > 0)
        {
            abr.setElementType(listTypes.getSelection()[0]);

            // did we initialize the element name and did the user type in it ?
            String elementName = abr.getElementName();
            if (elementName == null || elementName.length() == 0)
            {
                // not initialized -> we did not type anything
                userTypedName = false;
            }

            if (!userTypedName)
            {
                textName.setText(abr.getUniqueName());
            }

            dialogChanged();
        }
    }

    /**
     * The wizard's own selection takes precedence; without it, the first element selected in the
     * model view, if that view is available, seeds the namespace.
     */
    private void initializeNamespaceCombo()
    {
        Object object = null;

        if (null == selection)
        {
            ModelView part = UiProductHelper.getModelView();
            if (null != part)
            {
                ISelection sel = part.getViewer().getSelection();

                object = ((IStructuredSelection)sel).getFirstElement();
            }
        }
        else
        {
            object = selection.getFirstElement();
        }

        // The ABR builds its map from this object, and the result becomes the selected namespace,
        // which may be null.
        abr.initialize(object);

        comboNamespace.setItems(abr.getNamespaceNames());
        // getFullyQualifiedNamespace dereferences the namespace, so it is only read when
        // initialize produced one.
        if (abr.getNamespace() != null)
        {
            // The combo's modify listener is not attached yet, so this only shows the text; the
            // ABR already holds the namespace.
            comboNamespace.setText(abr.getFullyQualifiedNamespace());
        }
    }

    private void initListTypes()
    {
        // then the list box
        listTypes.setItems(abr.getNewClassNames());
        // Selecting index 0 in code fires no selection event, so typeChanged is called directly to
        // set the type and the name.
        listTypes.select(0);

        typeChanged();
    }

    public String getTypeClass()
    {
        return abr.getTypeClass();
    }

    /**
     * Reads the text field rather than the ABR, though the modify listener keeps the two equal.
     */
    public String getElementName()
    {
        return textName.getText();
    }

    public INamespace getNamespace()
    {
        return abr.getNamespace();
    }

    /**
     * Updates the page message and completion state from the current input.
     */

    protected void dialogChanged()
    {
        // Error messages are shown in the wizard window
        setMessage(abr.warning(), WizardPage.ERROR);
        // isComplete runs warning again, so every check, including the project uniqueness lookup,
        // runs twice per change.
        setPageComplete(abr.isComplete());
    }

    /**
     * Focuses the name field and selects its text.
     */
    @Override
    public void setVisible(boolean visible)
    {
        // set the focus and select the text
        textName.setFocus();
        // Selecting all the text lets a user replace the generated name simply by typing.
        textName.selectAll();

        super.setVisible(visible);
    }

    /**
     * Opens the namespace selection dialog.
     * @return the namespace chosen in the dialog, or the current one if the dialog was cancelled
     */
    public INamespace showNamespaceDialog()
    {
        INamespace namespace = abr.getNamespace();

        // The current namespace is passed as the dialog's parent element; if it is null, the
        // dialog's tree stays empty, and pressing OK with nothing selected returns null.
        NamespaceSelectionDialog dlg = new NamespaceSelectionDialog(getShell(), namespace);
        if (dlg.open() != Window.CANCEL)
        {
            namespace = dlg.getNamespace();
        }
        return namespace;
    }

}
