/*
 * Drives WebReportWizard through a real dialog in the running workbench, pressing buttons by label
 * and typing into the first Text found on a page. The wizard's pages come in this order: a start
 * page, ElementTypeSelection, FileSelection, then WebReportDetails. Each test first creates a
 * workspace named Sales holding a process model. The wizard's choices are then fed to
 * WebReportController, either directly or through WebReportActionDelegate, and the site written
 * under the chosen folder is checked.
 */
package com.lanronia.webreport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.tests.UiProduct;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.wizard.WizardDialogWithHelpLink;
import com.lanronia.webreport.actions.WebReportActionDelegate;
import com.lanronia.webreport.core.WebReportController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebReportWizardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	/** A process model in the workspace Sales, as File > New > Workspace makes it. */
	private IProject newModel() {
		// The workspace name matters: the wizard puts the site in a folder of this name under the
		// folder the user picks.
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(new File(tmp.getRoot(), "Sales.exw").getPath(), "Sales");
		create.setSaveCurrent(false);
		ETCommandManager.getInstance().execute(create);
		// The project is created in the workspace the command just made current, not in one looked
		// up afterwards.
		return create.getWorkspace().createProject(null, "Model", Nature.BP, ProjectType.Project);
	}

	@Test
	public void finishedWizardGivesTheControllerTheSiteFolderUnderTheWorkspaceNameAndTheDetailsTyped() throws Exception {
		IProject model = newModel();
		INamedElement pool = (INamedElement) FactoryRetriever.instance().createType("BPPool", null);
		pool.setName("Orders");
		model.addElement(pool);

		WebReportWizard wizard = new WebReportWizard();
		WizardDialogWithHelpLink dialog = new WizardDialogWithHelpLink(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		File base = tmp.newFolder("site");
		// Two Next presses have reached the file page. Its first Text takes the base folder, and
		// the wizard later appends "Sales" to it.
		Widgets.find((Composite) wizard.getPage("FileSelection").getControl(), Text.class).get(0).setText(base.getPath());
		Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		// The padding spaces are typed as a user might type them; the check on the details page
		// only needs "Order site" to appear, trimmed or not.
		Widgets.find((Composite) wizard.getPage("WebReportDetails").getControl(), Text.class).get(0).setText(" Order site ");
		Widgets.press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
		// Window.OK shows that Finish was accepted and the dialog closed normally.
		assertEquals(Window.OK, dialog.getReturnCode());

		// as the Web Report action hands the wizard's choices to the controller
		WebReportController controller = new WebReportController();
		controller.setReportDirectory(wizard.getReportDirectory());
		controller.setReportContent(wizard.getObjectsForReport());
		controller.setReportDetails(wizard.getReportDetails());
		controller.setElementTypesForReport(wizard.getElementTypesForReport());
		assertTrue(controller.buildReportDirectory());
		controller.processElements();
		assertTrue(controller.generateSupportFiles());
		controller.generateWebPages();

		File site = new File(base, "Sales");
		// Both sides go through File.getPath so that separators are compared in the same form.
		assertEquals(site.getPath(), new File(wizard.getReportDirectory()).getPath());
		assertTrue(new File(site, "Main.html").isFile());
		String details = new String(Files.readAllBytes(new File(site, "ReportDetails.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(details, details.contains("Order site"));
		// No type page was changed, so the default element types must include pools for "Orders"
		// to reach the tree.
		assertTrue(new String(Files.readAllBytes(new File(site, "TreeNodes.js").toPath()), StandardCharsets.UTF_8).contains("Orders"));
	}

	@Test
	public void goingBackFromTheTypePageWithNoTypeCheckedLeavesFinishUnavailable() {
		newModel();
		WebReportWizard wizard = new WebReportWizard();
		WizardDialogWithHelpLink dialog = new WizardDialogWithHelpLink(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		// Unchecks every item of the type tree, leaving no element type chosen.
		for (TreeItem item : Widgets.find((Composite) wizard.getPage("ElementTypeSelection").getControl(), Tree.class).get(0).getItems())
			item.setChecked(false);
		// Back leaves the type page; canFinish must still see that no type is chosen.
		Widgets.press(dialog.getShell(), IDialogConstants.BACK_LABEL);
		try {
			assertFalse(wizard.canFinish());
		} finally {
			// Closing in finally keeps a failed assertion from leaving the dialog open for later
			// tests.
			dialog.close();
		}
	}

	@Test
	public void webReportActionWritesTheReportWithTheOpenDiagramAndItsImage() throws Exception {
		IProject model = newModel();
		// An open diagram named "Flow" is what the action must put in the report, both in the tree
		// and as an image.
		ETCommandManager.getInstance().execute(new OpenDiagramCommand(DiagramHelper.createDiagram(model, "Flow", "edbb", "ACTIVITY_DIAGRAM")));
		final File base = tmp.newFolder("site");
		// The preference is changed only for this run and is put back to its default in finally.
		InfrastructurePlugin.getDefault().getPreferenceStore().setValue("WebReportLaunch", false);
		// the user goes through the wizard the action opens, as it shows
		Listener user = new Listener() {
			// The filter sees every SWT.Show event and acts only when the shell titled "Web
			// Report" appears. That lets it press through the wizard from inside the event loop
			// while run is still waiting on the dialog.
			public void handleEvent(Event event) {
				if (event.widget instanceof Shell && "Web Report".equals(((Shell) event.widget).getText())) {
					Shell shell = (Shell) event.widget;
					Widgets.press(shell, IDialogConstants.NEXT_LABEL);
					Widgets.press(shell, IDialogConstants.NEXT_LABEL);
					// Only the file page has been visited by now, so the first Text in the whole
					// shell is taken to be its folder field. The details page is left as it is.
					Widgets.find(shell, Text.class).get(0).setText(base.getPath());
					Widgets.press(shell, IDialogConstants.NEXT_LABEL);
					Widgets.press(shell, IDialogConstants.FINISH_LABEL);
				}
			}
		};
		Display.getCurrent().addFilter(SWT.Show, user);
		// The current level is saved so that finally can restore it for other tests.
		ProductLevel level = UIProductLevelValidator.getLevel();
		// the Community edition offers no web report
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		try {
			new WebReportActionDelegate().run(null);
		} finally {
			Display.getCurrent().removeFilter(SWT.Show, user);
			UIProductLevelValidator.setLevel(level);
			// Closes the diagram editor opened above without saving, so no editor is left open for
			// later tests.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault("WebReportLaunch");
		}

		File site = new File(base, "Sales");
		assertTrue(new File(site, "Main.html").isFile());
		String tree = new String(Files.readAllBytes(new File(site, "TreeNodes.js").toPath()), StandardCharsets.UTF_8);
		assertTrue(tree, tree.contains("Flow"));
		// site.list is joined with commas. [^,]* keeps the match inside one file name, so
		// "[Main.html, Model.Flow-1.jpg]" passes but a .jpg belonging to another entry would not.
		assertTrue(Arrays.toString(site.list()), Arrays.toString(site.list()).matches(".*Model\\.Flow-[^,]*\\.jpg.*"));
	}
}
