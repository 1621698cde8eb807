package com.lanronia.webreport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.tests.UiProduct;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.wizard.WizardDialogWithHelpLink;
import com.lanronia.webreport.core.WebReportController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebReportWizardTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	@Test
	public void finishedWizardGivesTheControllerTheSiteFolderUnderTheWorkspaceNameAndTheDetailsTyped() throws Exception {
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(new File(tmp.getRoot(), "Sales.exw").getPath(), "Sales");
		create.setSaveCurrent(false);
		ETCommandManager.getInstance().execute(create);
		IProject model = create.getWorkspace().createProject(null, "Model", Nature.BP, ProjectType.Project);
		INamedElement pool = (INamedElement) FactoryRetriever.instance().createType("BPPool", null);
		pool.setName("Orders");
		model.addElement(pool);

		WebReportWizard wizard = new WebReportWizard();
		WizardDialogWithHelpLink dialog = new WizardDialogWithHelpLink(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		File base = tmp.newFolder("site");
		Widgets.find((Composite) wizard.getPage("FileSelection").getControl(), Text.class).get(0).setText(base.getPath());
		Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
		Widgets.find((Composite) wizard.getPage("WebReportDetails").getControl(), Text.class).get(0).setText(" Order site ");
		Widgets.press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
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
		assertEquals(site.getPath(), new File(wizard.getReportDirectory()).getPath());
		assertTrue(new File(site, "Main.html").isFile());
		String details = new String(Files.readAllBytes(new File(site, "ReportDetails.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(details, details.contains("Order site"));
		assertTrue(new String(Files.readAllBytes(new File(site, "TreeNodes.js").toPath()), StandardCharsets.UTF_8).contains("Orders"));
	}
}
