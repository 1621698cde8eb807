package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.commands.UpdateTargetsOnLinkCommand;
import com.lanronia.general.ui.jface.viewers.ExcludeElementsFilter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IUsage;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.support.CheckSynchronizer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Class for the add target to link dialog.
 * 
 */
public class AddTargetToLinkDialog extends TitleAreaDialog {

	/**
	 * The link to add a target to.
	 */
	private final ILink link;

	/**
	 * The link elements tree viewer which contains the list of available targets.
	 */
	private LinkElementsTreeViewer viewer;

	/**
	 * The filter to limit the object type displayed by this wizard.
	 */
	private LinkElementsObjectTypeFilter objectTypeFilter = new LinkElementsObjectTypeFilter();

	/**
	 * Creates a new AddTargetToLinkDialog.
	 * 
	 * @param parentShell
	 *            the parent shell.
	 * @param link
	 *            the link to add a target to.
	 */
	public AddTargetToLinkDialog(Shell parentShell, ILink link) {
		super(parentShell);
		this.link = link;
		// Resizable and maximizable; the help button is shown.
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
		// Set shell text and main title
		String title = "Add Target Elements to " + link.toString();

		getShell().setText(title);
		setTitle(title);

		setMessage("Select the elements to add as targets for the " + link.toString() + ".");

		return control;
	}

	/**
	 * 
	 * @see org.eclipse.jface.dialogs.TitleAreaDialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 * 
	 */
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		String help = "com.lanronia.help.HIDD_HELP_CREATE_LINKS";
		// Usage links get their own help context; every other link uses the create-links help.
		if (link instanceof IUsage) {
			help = "com.lanronia.help.HIDD_HELP_CREATE_USAGE";
		}

		PlatformUI.getWorkbench().getHelpSystem().setHelp(getShell(), help);

		// container
		Composite topLevel = new Composite(container, SWT.NONE);
		topLevel.setLayout(new GridLayout(1, false));
		topLevel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// setup the group
		Group rightgroup = new Group(topLevel, SWT.FILL);
		rightgroup.setLayout(new GridLayout(1, false));
		rightgroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// add the composite
		LinkElementsComposite targetGroup = new LinkElementsComposite(rightgroup, objectTypeFilter, LinkElementDialogEnum.AddTargetToLink);
		targetGroup.setLayout(new GridLayout(1, false));
		targetGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// viewer must be assigned before initializeTreeViewer, which uses it.
		viewer = targetGroup.getViewer();

		initializeTreeViewer();

		return container;
	}

	/**
	 * Gets the dialog's initial size.
	 * 
	 * @return The initial width and height of the dialog.
	 */
	protected Point getInitialSize() {
		// Fixed starting size of 400 by 475; the shell can still be resized.
		return new Point(400, 475);
	}

	/**
	 * The OK button has been pressed. Run the command
	 * 
	 */
	protected void okPressed() {

		// The command receives the new selections first, then every existing target, so it is
		// handed the full target list.
		List<IElement> selectedElements = viewer.getSelectedElements();
		UpdateTargetsOnLinkCommand command = new UpdateTargetsOnLinkCommand(link);
		for (IElement element : selectedElements) {
			command.addElement(element);
		}
		for (IElement element : link.getTargets()) {
			command.addElement(element);
		}
		ETCommandManager.getInstance().execute(command);

		super.okPressed();
	}

	/**
	 * Initializes the tree viewer.
	 */
	private void initializeTreeViewer() {
		// Both listeners are registered before populate.
		viewer.addCheckStateListener(new CheckSynchronizer());
		// update ok button
		viewer.addCheckStateListener(new ICheckStateListener() {

			public void checkStateChanged(CheckStateChangedEvent event) {

				updateMessage();
			}
		});

		// Filters go in before populate so the first fill is already filtered.
		addFilters();

		// wait cursor
		SmartWaitCursor waitCursor = new SmartWaitCursor(Display.getCurrent().getActiveShell());
		try {
			viewer.populate();
		} finally {
			waitCursor.stop();
		}

	}

	/**
	 * Added all the filters to the tree viewer.
	 */
	private void addFilters() {
		// add object type filter
		viewer.addFilter(objectTypeFilter);

		// don't add the link source or targets
		List<IElement> excluded = new ArrayList<IElement>();
		// Sources and current targets are hidden so they cannot be picked again; okPressed adds
		// the existing targets back itself.
		excluded.addAll(link.getSources());
		excluded.addAll(link.getTargets());

		viewer.addFilter(new ExcludeElementsFilter(excluded));
		viewer.addFilter(new CreateLinkEmptyFilter());

	}

	/**
	 * Updates the message when a selection happens.
	 */
	protected void updateMessage() {
		// OK is enabled only while at least one element is checked; the error message explains a
		// disabled OK.
		if (!viewer.isAtLeastOneElementSelected()) {
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			setMessage("Please select one or more target elements for the " + link.toString() + ".", IMessageProvider.ERROR);
		} else {
			getButton(IDialogConstants.OK_ID).setEnabled(true);
			setMessage(null);
		}
	}

}
