package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.general.infrastructure.core.CrudUsage;
import com.lanronia.general.ui.commands.CreateUsageLinkCommand;
import com.lanronia.general.ui.jface.viewers.ExcludeElementsFilter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.typemanagement.RelationshipNameGenerator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.support.CheckSynchronizer;
import com.lanronia.ui.infrastructure.support.StyledTextPopupMenu;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for selecting usage targets
 *
 */
public class CreateUsageLinkDialog extends TitleAreaDialog
{
	private static String DEFAULT_MESSAGE = "Specify the details for the new usage.";
	protected final IElement source;
	protected LinkElementsObjectTypeFilter objectTypeFilter = new LinkElementsObjectTypeFilter();
	protected LinkElementsTreeViewer viewer;
	protected StyledText documentation;
	protected StyledText notes;
	protected UsageInformation sourceUsage;
	protected List<Button> buttons = new ArrayList<Button>();

	public CreateUsageLinkDialog(Shell shell, IElement source)
	{
		super(shell);
		this.source = source;
		// The dialog can be resized and maximized, on top of the default shell style.
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
		this.setHelpAvailable(true);
	}

	protected Control createContents(Composite parent)
	{
		// super.createContents builds the dialog area and then the button bar. getButton(0), the
		// OK button, can only be used after this call.
		Control c = super.createContents(parent);

		getShell().setText("Create " + getLinkText());
		String title = "Create " + getLinkText() + " for ";
		ElementDetails details = new ElementDetails(source);
		title += CrLfConverter.fromCrLf(details.getDisplayName()) + " (" + details.getTypeDescription() + ")";
		setTitle(title);
		setMessage(getDefaultMessageText());

		// disable the OK button when the dialog first opens
		getButton(0).setEnabled(false);
		return c;
	}

	protected String getLinkText()
	{
		return "Usage";
	}

	protected String getDefaultMessageText()
	{
		return DEFAULT_MESSAGE;
	}

	/**
	 * Subclasses override this to choose which dialog kind the LinkElementsComposite is built for.
	 */
	protected LinkElementDialogEnum getLinkElementDialogValue() { return LinkElementDialogEnum.CreateUsage; }

	protected Control createDialogArea(Composite parent)
	{
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_USAGE");
		Composite container = (Composite)super.createDialogArea(parent);

		// create the composite holding the target tree and the properties
		Composite toplevel = new Composite(container, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		toplevel.setLayout(layout);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		toplevel.setLayoutData(data);

		// create the target elements tree
		Group rightgroup = new Group(toplevel, SWT.FILL);
		layout = new GridLayout(1, false);
		rightgroup.setLayout(layout);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		rightgroup.setLayoutData(data);

		LinkElementsComposite targetGroup = new LinkElementsComposite(rightgroup, objectTypeFilter, getLinkElementDialogValue());
		layout = new GridLayout(1, false);
		targetGroup.setLayout(layout);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		targetGroup.setLayoutData(data);
		// viewer must be assigned before initializeTreeViewer, which uses it straight away.
		viewer = targetGroup.getViewer();

		// initialize the contents
		initializeTreeViewer();

		// create the usage properties group
		Group leftgroup = new Group(toplevel, SWT.FILL);
		leftgroup.setText(getLinkText() + " properties");
		layout = new GridLayout(1, false);
		leftgroup.setLayout(layout);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		leftgroup.setLayoutData(data);
		Composite leftgroupComposite = new Composite(leftgroup, SWT.FILL);
		layout = new GridLayout(1, false);
		leftgroupComposite.setLayout(layout);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		leftgroupComposite.setLayoutData(data);

		// The properties are built after the tree, so the initializeValues and addListeners hooks
		// see every widget already created.
		createUsageProperties(leftgroupComposite);

		return container;
	}

	private void createUsageProperties(Composite container)
	{
		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), "com.lanronia.help.HIDD_HELP_CREATE_USAGE");

		// the CRUD check boxes, without a label
		sourceUsage = new UsageInformation(container, "");

		createDocumentationSection(container);

		// Initial values are set before any listeners are added. Otherwise setting text would fire
		// modify listeners and call updateMessage while the button bar does not yet exist, so
		// getButton(0) would be null.
		initializeValues();
		addListeners();
	}

	/**
	 * Sets the initial set of values to display.
	 * Override this to add your own initializations
	 */
	protected void initializeValues()
	{
	}

	/**
	 * Adds the listeners for various input events.
	 * Override this to add your own listeners.
	 */
	protected void addListeners()
	{
	}

	private void createDocumentationSection(Composite container)
	{
		// create the documentation text
		Label label = new Label(container, SWT.NONE);
		label.setText("De&scription:");
		GridData data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		documentation = new StyledText(container, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		documentation.setDoubleClickEnabled(true);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		documentation.setLayoutData(data);
		StyledTextPopupMenu popupMenu = new StyledTextPopupMenu(documentation);
		popupMenu.create();

		// create the notes text
		label = new Label(container, SWT.NONE);
		label.setText("&Notes:");
		data = new GridData();
		data.horizontalSpan = 2;
		label.setLayoutData(data);
		notes = new StyledText(container, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		notes.setDoubleClickEnabled(true);
		data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		notes.setLayoutData(data);
		popupMenu = new StyledTextPopupMenu(notes);
		popupMenu.create();
	}

	/**
	 * Changes the error message display depending on the state of what the
	 * user has done. If not enough information has been entered, the OK button
	 * will be disabled.
	 */
	protected void updateMessage()
	{
		// OK is enabled only when at least one target is checked. The CRUD check boxes do not
		// count here, so all four may be cleared.
		if (!viewer.isAtLeastOneElementSelected())
		{
			getButton(0).setEnabled(false);
			setMessage("Please select one or more target elements for the usage.", IMessageProvider.ERROR);
			return;
		}
		else
			getButton(0).setEnabled(true);

		setMessage(getDefaultMessageText());
	}

	protected void createButtonsForButtonBar(Composite parent)
	{
		super.createButtonsForButtonBar(parent);
	}

	protected Point getInitialSize()
	{
		// Initial size is 700 by 575 pixels.
		return new Point(700, 575);
	}

	protected void okPressed()
	{
		// The wait cursor is stopped even if creation throws. In that case super.okPressed is not
		// reached and the dialog stays open.
		SmartWaitCursor cursor = new SmartWaitCursor();
		try
		{
			handleOkPressed();
			super.okPressed();
		}
		finally
		{
			cursor.stop();
		}
	}

	/**
	 * Override this to add your own created elements to the dialog
	 */
	protected void handleOkPressed()
	{
		// create all the elements needed
		CompoundCommand cmd = new CompoundCommand("Create Usage");
		// One CreateUsageLinkCommand is made per checked target, each with a one-element target
		// list, and all go into a single compound command. Every link shares the same CrudUsage
		// object, documentation and notes.
		for (IElement element : viewer.getSelectedElements())
		{
			List l = new ArrayList();
			l.add(element);

			// create the command for each element
			CreateUsageLinkCommand cul = new CreateUsageLinkCommand(source, l);
			cul.setName(calculateName(source, element));
			// sourceUsage is only set by createUsageProperties. Without it, the link gets no
			// parent usage.
			if (sourceUsage != null)
				cul.setParentUsage(sourceUsage.getUsage());
			cul.setDocumentation(this.documentation.getText());
			cul.setNotes(this.notes.getText());
			cmd.add(cul);
		}
		// Nothing is executed when no target is checked.
		if (cmd.getCommands().size() > 0)
			ETCommandManager.getInstance().execute(cmd);
	}

	private String calculateName(IElement src, IElement target)
	{
		// Each link name is derived from the source and that one target.
		RelationshipNameGenerator rng = new RelationshipNameGenerator(src, target);
		return rng.calculateName();
	}

	/** initialize the tree viewer
	 *
	 */
	private void initializeTreeViewer()
	{
		SmartWaitCursor cursor = new SmartWaitCursor();
		try
		{
			// make sure we preselect all of the checked items in the viewer properly
			viewer.addCheckStateListener(new CheckSynchronizer());

			viewer.addCheckStateListener(new ICheckStateListener()
			{
				public void checkStateChanged(CheckStateChangedEvent event)
				{
					// enable/disable the OK button
					updateMessage();
				}

			});

			// Filters go on before populate, so the tree is built already filtered.
			// CreateLinkEmptyFilter hides type nodes left empty by the other filters.
			addFilters();

			// now populate the treeviewer
			viewer.populate();

			// Runs after populate, so the elements to pre-check already exist in the tree.
			updateExistingTreeChecks();
		}
		finally
		{
			cursor.stop();
		}
	}

	private void addFilters()
	{
		viewer.addFilter(objectTypeFilter);
		viewer.addFilter(new ExcludeElementsFilter(source));
		viewer.addFilter(new CreateLinkEmptyFilter());
	}

	/**
	 * Hook for subclasses to pre-check existing targets. It does nothing here.
	 */
	protected void updateExistingTreeChecks()
	{

	}

	/**
	 * The CRUD check boxes of the usage.
	 */
	protected class UsageInformation
	{
		private CrudUsage crudUsage = new CrudUsage("CRUD");

		UsageInformation(Composite container, String labelText)
		{
			// this composite lays out the check boxes in one row
			Composite usageComposite = new Composite(container, SWT.NONE);
			// Four columns put the four check boxes in one row. The negative left margin shifts
			// the row left.
			GridLayout layout = new GridLayout(4, false);
			layout.marginLeft = -5;
			usageComposite.setLayout(layout);

			// create the Create check box
			Button usageButton = new Button(usageComposite, SWT.CHECK);
			usageButton.setText("&Create");
			usageButton.setSelection(true);
			usageButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent evt)
				{
					crudUsage.setCreate(((Button)evt.widget).getSelection());
					updateMessage();
				}
			});
			// Buttons are added in the order Create, Read, Update, Delete. The setXxxChecked
			// methods rely on indexes 0 to 3.
			buttons.add(usageButton);

			// create the Read check box
			usageButton = new Button(usageComposite, SWT.CHECK);
			usageButton.setText("&Read");
			usageButton.setSelection(true);
			usageButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent evt)
				{
					crudUsage.setRead(((Button)evt.widget).getSelection());
					updateMessage();
				}
			});
			buttons.add(usageButton);

			// create the Update check box
			usageButton = new Button(usageComposite, SWT.CHECK);
			usageButton.setText("&Update");
			usageButton.setSelection(true);
			usageButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent evt)
				{
					crudUsage.setUpdate(((Button)evt.widget).getSelection());
					updateMessage();
				}
			});
			buttons.add(usageButton);

			// create the Delete check box
			usageButton = new Button(usageComposite, SWT.CHECK);
			usageButton.setText("&Delete");
			usageButton.setSelection(true);
			usageButton.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent evt)
				{
					crudUsage.setDelete(((Button)evt.widget).getSelection());
					updateMessage();
				}
			});
			buttons.add(usageButton);
		}

		public boolean isAtLeastOneUsageItemSelected()
		{
			// buttons is the dialog-wide list, so this sees every check box added to it.
			for (Button b : buttons)
				if (b.getSelection())
					return true;
			return false;
		}

		public CrudUsage getUsage()
		{
			return crudUsage;
		}

		/** Sets the value of the "Create" check box due to the parent CRUD check selection changes
		 * @param b
		 */
		public void setCreateChecked(boolean b)
		{
			// Reordering or relabelling the check boxes trips these asserts. setSelection does not
			// send a selection event in SWT, so crudUsage is updated directly.
			Assert.isTrue(buttons.size() > 0);
			Assert.isTrue(buttons.get(0).getText().indexOf("Create") > -1);
			buttons.get(0).setSelection(b);
			crudUsage.setCreate(b);
		}

		/** Sets the value of the "Read" check box due to the parent CRUD check selection changes
		 * @param b
		 */
		public void setReadChecked(boolean b)
		{
			Assert.isTrue(buttons.size() > 1);
			Assert.isTrue(buttons.get(1).getText().indexOf("Read") > -1);
			buttons.get(1).setSelection(b);
			crudUsage.setRead(b);
		}

		/** Sets the value of the "Update" check box due to the parent CRUD check selection changes
		 * @param b
		 */
		public void setUpdateChecked(boolean b)
		{
			Assert.isTrue(buttons.size() > 2);
			Assert.isTrue(buttons.get(2).getText().indexOf("Update") > -1);
			buttons.get(2).setSelection(b);
			crudUsage.setUpdate(b);
		}

		/** Sets the value of the "Delete" check box due to the parent CRUD check selection changes
		 * @param b
		 */
		public void setDeleteChecked(boolean b)
		{
			Assert.isTrue(buttons.size() > 3);
			Assert.isTrue(buttons.get(3).getText().indexOf("Delete") > -1);
			buttons.get(3).setSelection(b);
			crudUsage.setDelete(b);
		}
	}
}
