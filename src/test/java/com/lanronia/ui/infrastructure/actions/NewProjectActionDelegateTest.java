/*
 * Runs File > New > Project against a fresh workspace that holds a "Regions" project selected in
 * the tree. An SWT.Show filter fills in and confirms the project dialog as it opens. The test then
 * checks the new project: owner, nature, documentation, location on disk, and that it left nothing
 * on the undo stack.
 */
package com.lanronia.ui.infrastructure.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.dialogs.NewProjectDialog;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.tests.UiProduct;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > New > Project: the project dialog filled in and the project created in the workspace.
 */
public class NewProjectActionDelegateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	@Test
	public void projectIsCreatedUnderTheSelectedProjectWithWhatTheDialogGot() {
		// The workspace file is tmp/Sales/Sales.exw.
		Workspace workspace = product.get().createWorkspace(new File(tmp.getRoot(), "Sales" + File.separator + "Sales.exw").getPath(), "Sales");
		// A top-level project (null owner) that becomes the selection and so the new project's
		// owner.
		IProject regions = workspace.createProject(null, "Regions", Nature.NATURELESS, ProjectType.Project);
		workspace.save();
		// A bare Action receives the enabled state the delegate computes from the selection.
		IAction action = new Action() {
		};
		NewProjectActionDelegate delegate = new NewProjectActionDelegate();
		// The selection is a project tree element wrapping Regions; the delegate reads the parent
		// from it.
		delegate.selectionChanged(action, new StructuredSelection(new ProjectProxyTreeElement(null, regions)));
		assertTrue(action.isEnabled());

		// the user's answer, given as the dialog shows (before any event loop, so the harness never cancels it)
		final Display display = Display.getCurrent();
		Listener answer = new Listener() {
			public void handleEvent(Event event) {
				// The filter sees every shown widget; only the shell whose data is a
				// NewProjectDialog is answered.
				if (!(event.widget instanceof Shell) || !(((Shell) event.widget).getData() instanceof NewProjectDialog))
					return;
				// Removes itself first, so the answer is given once.
				display.removeFilter(SWT.Show, this);
				Shell shell = (Shell) event.widget;
				// Read-only texts are skipped. The first editable field takes the name and the
				// second the documentation, as the assertions below confirm.
				List<Text> fields = new ArrayList<Text>();
				for (Text text : Widgets.find(shell, Text.class))
					if ((text.getStyle() & SWT.READ_ONLY) == 0)
						fields.add(text);
				fields.get(0).setText("North");
				fields.get(1).setText("Northern sales");
				// OK must already be enabled once a name is entered; otherwise the press would do
				// nothing.
				for (Button button : Widgets.find(shell, Button.class))
					if (IDialogConstants.OK_LABEL.equals(button.getText()))
						assertTrue(button.isEnabled());
				Widgets.press(shell, IDialogConstants.OK_LABEL);
			}
		};
		display.addFilter(SWT.Show, answer);
		// Flushing first means canUndo below reflects only what this run pushed.
		ETCommandManager.getInstance().flushCommandStack();
		try {
			delegate.run(action);
		} finally {
			// Also removes the filter if run throws before the dialog is shown.
			display.removeFilter(SWT.Show, answer);
		}

		IProject north = null;
		for (IProject project : workspace.getAllProjects()) {
			// Looks the project up by name; when several share it, the last one wins.
			if ("North".equals(project.getName())) {
				north = project;
			}
		}
		assertNotNull(north);
		// a new project leaves nothing to undo
		assertFalse(ETCommandManager.getInstance().getCommandStack().canUndo());
		// Ownership is compared by XMI id, which ties the new project to the selected Regions.
		assertEquals(regions.getXMIID(), north.getOwner().getXMIID());
		assertEquals(Nature.NATURELESS, north.getNature());
		assertEquals("Northern sales", north.getDocumentation());
		// The project's location must be an existing file, not a directory or a missing path.
		assertTrue(new File(north.getLocation()).isFile());
		// The file must lie under the folder that holds Regions' file.
		assertTrue(north.getLocation().startsWith(new File(regions.getLocation()).getParent()));
	}
}
