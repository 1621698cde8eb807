package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.ConceptualLink;
import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.jface.viewers.ExcludeElementsFilter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.support.CheckSynchronizer;
import com.lanronia.ui.infrastructure.support.StyledTextPopupMenu;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for creating a conceptual link from a source element.
 * 
 */
public class CreateConceptualLinkDialog extends TitleAreaDialog {
	/**
	 * Subclasses replace this through getDefaultMessageText rather than by using the constant.
	 */
	private static final String DEFAULT_MESSAGE = "Specify the details for the new link.";

	/**
	 * The source used to create the link.
	 */
	protected final IElement source;

	/**
	 * The link elements tree viewer which contains the list of available targets.
	 */
	protected LinkElementsTreeViewer viewer;

	/**
	 * The filter to limit the object type displayed by this wizard.
	 */
	protected LinkElementsObjectTypeFilter objectTypeFilter = new LinkElementsObjectTypeFilter();

	/** The name property. */
	protected Text name;

	/** The verb phrase property. */
	protected Text verbPhrase;

	/** The inverse verb phrase property. */
	protected Text inverseVerbPhrase;

	/**
	 * The documentation property.
	 */
	protected StyledText documentation;

	/**
	 * The notes property.
	 */
	protected StyledText notes;

	/**
	 * Creates a new instance of the CreateConceptualLinkDialog class.
	 * 
	 * @param shell
	 *            The shell which opened this dialog.
	 * @param source
	 *            The source of the link.
	 */
	public CreateConceptualLinkDialog(Shell shell, IElement source) {
		super(shell);
		this.source = source;
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		setHelpAvailable(true);
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
	 * 
	 */
	protected Control createContents(Composite parent) {
		Control control = super.createContents(parent);

		// getLinkText feeds the shell text, the title, the properties group label and the default
		// name base.
		getShell().setText("Create " + getLinkText());
		String title = "Create " + getLinkText() + " for ";

		ElementDetails details = new ElementDetails(source);
		title += CrLfConverter.fromCrLf(details.getDisplayName()) + " (" + details.getTypeDescription() + ")";

		setTitle(title);
		setMessage(getDefaultMessageText());

		// OK stays disabled until updateMessage sees both a name and a checked target.
		getButton(IDialogConstants.OK_ID).setEnabled(false);

		return control;
	}

	/**
	 * Gets the text used in the shell text, the title and the default name.
	 * 
	 * @return the link text.
	 */
	protected String getLinkText() {
		return "Link";
	}

	/**
	 * Gets the default message text.
	 * 
	 * @return the default message text.
	 */
	protected String getDefaultMessageText() {
		return DEFAULT_MESSAGE;
	}

	/**
	 * Gets the dialog parameter.
	 * 
	 * @return dialog parameter
	 */
	protected LinkElementDialogEnum getLinkElementDialogValue() {
		return LinkElementDialogEnum.CreateLink;
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 * 
	 */
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_LINKS");

		// container
		Composite topLevel = new Composite(container, SWT.NONE);
		// Two columns. The target group is created first, so it takes the first column; the
		// properties group takes the second.
		topLevel.setLayout(new GridLayout(2, false));
		topLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// setup the right group
		Group rightgroup = new Group(topLevel, SWT.FILL);
		rightgroup.setLayout(new GridLayout(1, false));
		rightgroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// add the composite
		LinkElementsComposite targetGroup = new LinkElementsComposite(rightgroup, objectTypeFilter, getLinkElementDialogValue());
		targetGroup.setLayout(new GridLayout(1, false));
		targetGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer = targetGroup.getViewer();

		// The viewer's check listener calls updateMessage, which reads name. name stays null until
		// createLinkProperties runs below, so no check event may arrive before then.
		initializeTreeViewer();

		// setup the left group (link properties)
		Group leftgroup = new Group(topLevel, SWT.FILL);
		leftgroup.setText(getLinkText() + " properties");
		leftgroup.setLayout(new GridLayout(1, false));
		leftgroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// add the properties composite
		Composite leftgroupComposite = new Composite(leftgroup, SWT.FILL);
		leftgroupComposite.setLayout(new GridLayout(1, false));
		leftgroupComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		createLinkProperties(leftgroupComposite);

		return container;
	}

	/**
	 * Creates the name composite.
	 * 
	 * @param container
	 *            the container to add the controls onto.
	 */
	private void createLinkProperties(Composite container) {
		// name
		Label label = new Label(container, SWT.NONE);
		label.setText("Na&me:");
		name = new Text(container, SWT.BORDER);
		name.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// verb phrase
		label = new Label(container, SWT.NONE);
		label.setText("&Verb phrase:");
		verbPhrase = new Text(container, SWT.BORDER);
		verbPhrase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// inverse verb phrase
		label = new Label(container, SWT.NONE);
		label.setText("&Inverse verb phrase:");
		inverseVerbPhrase = new Text(container, SWT.BORDER);
		inverseVerbPhrase.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		createDocumentationSection(container);

		// Values are set before listeners are added, so setting the default name does not fire
		// updateMessage. The button bar is built after the dialog area, so getButton would return
		// null at this point.
		initializeValues();
		addListeners();
	}

	/**
	 * Sets the initial values for the controls on the dialog. Subclasses should override this method to set the values additional controls they are
	 * adding.
	 */
	protected void initializeValues() {
		setDisplayName();
	}

	/**
	 * Adds listeners to the controls on the dialog.
	 */
	protected void addListeners() {
		// name
		name.addFocusListener(new FocusAdapter() {

			/**
			 * Focus received - select all. Otherwise its a major pain to remove the initial name.
			 * 
			 */
			public void focusGained(FocusEvent e) {
				// Selecting everything on focus lets typing replace the generated default name in
				// one step.
				name.selectAll();
			}
		});
		name.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				updateMessage();
			}
		});
	}

	/**
	 * Creates the documentation section of the dialog.
	 * 
	 * @param container
	 *            the composite to add the documentation controls.
	 */
	private void createDocumentationSection(Composite container) {

		//
		// documentation
		//
		Label label = new Label(container, SWT.NONE);
		label.setText("De&scription:");
		GridData data = new GridData();
		// The container's GridLayout has one column, and GridLayout caps a span at the column
		// count, so a span of 2 acts as 1.
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		// Multi-line, wrapping and vertically scrolling. Description and notes both grab extra
		// vertical space and share it.
		documentation = new StyledText(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		documentation.setDoubleClickEnabled(true);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		documentation.setLayoutData(data);
		StyledTextPopupMenu menu = new StyledTextPopupMenu(documentation);
		menu.create();

		//
		// notes
		//
		label = new Label(container, SWT.NONE);
		label.setText("&Notes:");
		data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);

		notes = new StyledText(container, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		notes.setDoubleClickEnabled(true);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		notes.setLayoutData(data);
		StyledTextPopupMenu menu2 = new StyledTextPopupMenu(notes);
		menu2.create();
	}

	/**
	 * Updates the message after user selection to give feedback.
	 */
	protected void updateMessage() {
		// The name is checked first; only an empty string counts as missing, so a name of just
		// spaces passes.
		if (name.getText().length() == 0) {
			setMessage("Please type a name for the link.", IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}

		int length = name.getText().length();

		// The default message is restored only when both the name and a target are present.
		if (!viewer.isAtLeastOneElementSelected()) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setMessage("Please select one or more target elements for the link.", IMessageProvider.ERROR);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			setMessage(getDefaultMessageText());
		}
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 * 
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);

	}

	/**
	 * Gets the dialog's initial size.
	 * 
	 * @return The initial width and height of the dialog.
	 */
	protected Point getInitialSize() {
		// Wider than the add-target dialog to fit the target tree and the properties side by side.
		return new Point(700, 575);
	}

	/**
	 * The OK button has been pressed. Run the command
	 * 
	 */
	protected void okPressed() {
		// The command runs before super.okPressed closes the dialog, while the text widgets can
		// still be read.
		handleOkPressed();

		super.okPressed();
	}

	/**
	 * Handles the OK button pressed functionality.
	 */
	protected void handleOkPressed() {
		// Only the checked elements become targets.
		CreateConceptualLinkCommand command = new CreateConceptualLinkCommand(source, viewer.getSelectedElements());
		command.setName(name.getText());
		if (verbPhrase != null) {
			command.setVerbPhrase(verbPhrase.getText());
		}
		if (inverseVerbPhrase != null) {
			command.setInverseVerbPhrase(inverseVerbPhrase.getText());
		}
		command.setDocumentation(documentation.getText());
		command.setNotes(notes.getText());
		ETCommandManager.getInstance().execute(command);
	}

	/**
	 * Updates the check marks on the tree control to indicate existing targets. Does nothing by default; subclasses with existing targets
	 * override it.
	 */
	protected void updateExistingTreeChecks() {
		// do nothing
	}

	/**
	 * Sets a unique default name for the link.
	 */
	private void setDisplayName() {

		ElementNameGenerator generator = new ElementNameGenerator();
		// The unique name is resolved within the source element's project, using getLinkText as
		// the base.
		generator.setParent(source.getProject());

		String uniqueName = generator.getUniqueName(getLinkText(), new ConceptualLink());

		name.setText(uniqueName);
	}

	/**
	 * Initializes the tree viewer.
	 */
	private void initializeTreeViewer() {

		viewer.addCheckStateListener(new CheckSynchronizer());
		// update ok button
		viewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {

				updateMessage();
			}
		});

		addFilters();
		// populate runs after the filters are added. updateExistingTreeChecks runs after populate,
		// so the tree items exist when it sets checks.
		viewer.populate();

		updateExistingTreeChecks();
	}

	/**
	 * Added all the filters to the tree viewer.
	 */
	private void addFilters() {
		// add object type filter
		viewer.addFilter(objectTypeFilter);

		// don't add the link source
		viewer.addFilter(new ExcludeElementsFilter(source));

		viewer.addFilter(new CreateLinkEmptyFilter());
	}
}
