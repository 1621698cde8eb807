/*
 * Wizard page that collects the name and the validation mode for a new BP project. createControl
 * lays out a name field and a validation combo at fixed FormLayout offsets. Their modify listeners
 * copy the values into mName and validate, which NewBPProjectWizard reads through getName and
 * getValidate. The combo's starting text comes from the "ProjectValidation" preference. Whether
 * the page is complete depends only on the name being non-empty.
 */
package com.lanronia.ui.domain.bp.diagrams.wizard;

import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.ui.domain.bp.BPPlugin;

import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.help.WorkbenchHelpSystem;

public class NewBPProjectNamePage extends WizardPage
{
	/**
	 * Starts empty, so the page stays incomplete until text is typed.
	 */
	private String mName = "";
	private Text text;
	private Combo mValidation;
	/**
	 * Stays NoValidation until the combo's modify listener maps the combo text to an enum value.
	 */
	private ProjectValidation validate = ProjectValidation.NoValidation;

	/**
	 * Constructor for NewBPProjectNamePage.
	 * @param pageName
	 */
	public NewBPProjectNamePage(String pageName)
	{
		super(pageName);
		// Both strings come from Messages, so a missing key is shown as "!key!" rather than
		// failing.
		setTitle(Messages.getString("NewBPProjectNamePage.3"));
		setDescription(Messages.getString("NewBPProjectNamePage.0"));
	}

	/**
	 * Constructor for NewBPProjectNamePage.
	 * @param pageName
	 */
	public NewBPProjectNamePage(String pageName, String title, ImageDescriptor titleImage)
	{
		// Unlike the single-argument constructor, this one sets no description.
		super(pageName, title, titleImage);
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{

		Composite container = new Composite(parent, SWT.NULL);
		final FormLayout formLayout = new FormLayout();
		container.setLayout(formLayout);

		// The container is registered as the page control before its children are added.
		setControl(container);

		final Label label = new Label(container, SWT.NONE);
		final FormData formData_9 = new FormData();
		// Uses fixed pixel offsets: the label spans x 9 to 77 and y 11 to 24, beside the text
		// field at x 79 to 449.
		formData_9.bottom = new FormAttachment(0, 24);
		formData_9.top = new FormAttachment(0, 11);
		formData_9.right = new FormAttachment(0, 77);
		formData_9.left = new FormAttachment(0, 9);
		label.setLayoutData(formData_9);
		label.setText(Messages.getString("NewBPProjectNamePage.1"));

		text = new Text(container, SWT.BORDER);
		final FormData formData1 = new FormData();

		formData1.top = new FormAttachment(0, 6);
		formData1.left = new FormAttachment(0, 79);
		formData1.bottom = new FormAttachment(0, 25);
		formData1.right = new FormAttachment(0, 449);
		text.setLayoutData(formData1);

		text.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				mName = text.getText();

				// The flag is set on every edit, but isPageComplete is overridden and ignores it;
				// clearing the field gives mName "", so the page reports incomplete.
				setPageComplete(true);

			}
		});

		Label validationLabel = new Label(container, SWT.NONE);
		validationLabel.setVisible(true);
		FormData validationLabelFormData = new FormData();
		validationLabelFormData.left = new FormAttachment(0, 9);
		validationLabelFormData.bottom = new FormAttachment(0, 53);
		validationLabelFormData.right = new FormAttachment(0, 180);
		validationLabelFormData.top = new FormAttachment(0, 37);
		validationLabel.setLayoutData(validationLabelFormData);
		validationLabel.setText(Messages.getString("NewBPProjectNamePage.2"));

		// Validation combo box
		mValidation = new Combo(container, SWT.NONE);
		FormData validationFormData = new FormData();
		validationFormData.top = new FormAttachment(0, 31);
		validationFormData.left = new FormAttachment(0, 184);
		validationFormData.right = new FormAttachment(0, 276);
		validationFormData.bottom = new FormAttachment(0, 52);
		mValidation.setLayoutData(validationFormData);
		// The combo is created with SWT.NONE, which makes it editable, so its text can differ from
		// the listed labels.
		mValidation.setItems(ProjectValidation.getUiLabels());

		mValidation.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				validate = ProjectValidation.getValidationEnum(mValidation.getText());
			}
		});

		// Called after the combo listener is attached, once all the controls exist.
		setValidateValue();

	}

	public String getName()
	{
		return mName;
	}

	public ProjectValidation getValidate()
	{
		return validate;
	}

	private void setValidateValue()
	{
		IPreferenceStore store = BPPlugin.getDefault().getPreferenceStore();
		// IPreferenceStore.getString returns "" when the key has no value.
		String value = store.getString("ProjectValidation");
		mValidation.setText(value);
	}

	public void performHelp()
	{
		IContext context = HelpSystem.getContext("com.lanronia.help.HIDD_HELP_CREATE_PROJECT");
		// Opens the create-project help context at the screen position (10, 50).
		WorkbenchHelpSystem.getInstance().displayContext(context, 10, 50);
	}
	
	// The page is complete only once a non-empty project name has been entered.
	public boolean isPageComplete()
	{
		boolean bIs;
		bIs = false;
		// The null check covers a name that was never set.
		if (mName != null
			&& mName.length() > 0)
		{
			bIs = true;
		}
		
		return bIs;
	}
}
