/*
 * Imports the dm1 file the way ImportCMObjectsActionDelegate does. The wizard's pages are filled
 * in and finished, then the wizard's data goes to CMImportManager while a status dialog receives
 * the progress. The resulting conceptual model is then walked with names and child. openWorkspace
 * installs a fresh Product and creates the workspace through its command, and closeWorkspace
 * closes editors and the workspace and installs NullCoreProduct. Two further tests cover a failing
 * restore and the import folder set on the preference page.
 */
package com.lanronia.cmimportexport.cmimport.core;

import static com.lanronia.tests.Widgets.find;
import static com.lanronia.tests.Widgets.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanronia.cmimportexport.preferences.DM1ImportExportPreferencePage;
import com.lanronia.cmimportexport.wizard.cmimport.CMImportStatusDialog;
import com.lanronia.cmimportexport.wizard.cmimport.CMImportWizard;
import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Import of a small .dm1 file (a logical model with the submodel Sales showing the entities
 * Customer and Order, joined by a relationship, and the domain Identifier bound to Customer Id) as
 * a new conceptual model, through the wizard's pages and the import manager as
 * ImportCMObjectsActionDelegate calls them.
 */
public class CMImportManagerTest {

	/**
	 * The path is relative, so it resolves only when the tests run from the project's root folder.
	 */
	private static final String DM1 = "src/test/java/com/lanronia/cmimportexport/cmimport/core/Shop.dm1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private String location;
	private Workspace workspace;

	@Before
	public void openWorkspace() {
		// the studio's product, whose diagram manager keeps the imported diagrams, and a workspace
		// made as File > New > Workspace makes it, with the reference objects' packages
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "CMImport.exw").getPath();
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, "CMImport");
		// The workspace is made by executing the command and then read back from it, instead of
		// being created directly on the product.
		ETCommandManager.getInstance().execute(create);
		workspace = create.getWorkspace();
	}

	@After
	public void closeWorkspace() {
		// Editors are closed without saving before their workspace is closed.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(workspace, location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	@Test
	public void aLogicalModelBecomesAConceptualModelWithSubjectAreaEntitiesAndRelationship() {
		CMImportWizard wizard = new CMImportWizard(false);
		wizard.setNamespace(workspace);
		wizard.setDataSourceNames(new ArrayList<String>());
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create builds the pages' controls, so their fields and buttons can be found and used
		// without opening the dialog.
		dialog.create();
		try {
			// The first text field takes the dm1 path and the second the new model's name.
			List<Text> texts = find((Composite) wizard.getPage("ImportSource").getControl(), Text.class);
			texts.get(0).setText(new File(DM1).getAbsolutePath());
			texts.get(1).setText("Shop");
			dialog.showPage(wizard.getPage("ObjectSelection"));
			press((Composite) wizard.getPage("ObjectSelection").getControl(), "Include All Entities");
			press((Composite) wizard.getPage("ObjectSelection").getControl(), "Include All Domains");
			assertTrue(wizard.canFinish());
			// Pressing Finish closes the dialog, so the return code is checked afterwards, and the
			// finally block closes it only if its shell still exists.
			press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
			assertEquals(Window.OK, dialog.getReturnCode());
		} finally {
			if (dialog.getShell() != null)
				dialog.close();
		}

		CMImportStatusDialog status = new CMImportStatusDialog(null, "Shop");
		status.create();
		try {
			// The status dialog becomes the progress monitor and is given its main entry before
			// the import runs; it is closed in finally whatever the outcome.
			InfrastructurePlugin.getProgressMonitorManager().setProgress(status);
			InfrastructurePlugin.getProgressMonitorManager().addMainData(new ProgressDialogData("Importing Conceptual Objects", 0));
			// processImportData runs first, and the domain option is copied from the wizard before
			// the selected objects are loaded.
			wizard.processImportData();
			CMImportManager manager = new CMImportManager();
			manager.getDomainImportManager().setImportedDomainOption(wizard.getImportedDomainOption());
			manager.loadImportedObjects(null, (CSObject) wizard.getSelectedObjectRoot(), wizard.getDataSourceName());
		} finally {
			status.close();
		}

		IProject project = null;
		// If several projects were named Shop, the last one found would be kept.
		for (IProject p : workspace.getAllProjects())
			if (p.getName().equals("Shop"))
				project = p;
		assertNotNull(project);
		// Only children of the two named types are listed, in their order under the project, so
		// the subject area comes before the entities.
		assertEquals("[Sales, Customer, Order]", names(project, "CMSubjectArea", "CMBusinessEntity").toString());
		IElement customer = child(project, "CMBusinessEntity", "Customer");
		IElement order = child(project, "CMBusinessEntity", "Order");
		assertEquals("[Customer Id, Name, full]", names(customer, "CMBusinessAttribute").toString());
		// The documentation keeps a carriage return and line feed between its two sentences.
		assertEquals("Someone who buys.\r\nKnown by name, or id.", customer.getDocumentation());
		Map attributes = child(customer, "CMBusinessAttribute", "Name, full").getAttributeMap();
		assertEquals("Varchar 40 Optional", attributes.get("datatype") + " " + attributes.get("width") + " " + attributes.get("optionality"));
		// A null name makes child return the first relationship under Customer, whatever its name.
		ICMRelationship relationship = (ICMRelationship) child(customer, "CMRelationship", null);
		assertEquals(order, relationship.getTarget());
		// the domain bound to Customer Id comes in as a business element bound to that attribute
		IElement identifier = child(child(workspace.getReferenceObjectProject(), "Package", "Business Elements"), "BusinessElement", "Identifier");
		assertEquals(identifier, ((IBindingTarget) child(customer, "CMBusinessAttribute", "Customer Id")).getIncomingBinding().getSource());
		// the submodel's diagram shows both entities, so its subject area maps to them, and the relationship
		IElement mapping = child(child(project, "CMSubjectArea", "Sales"), "Mapping", null);
		String targets = (String) mapping.getAttributeMap().get("target");
		assertTrue(targets, targets.contains(customer.getXMIID()) && targets.contains(order.getXMIID()));
		int connections = 0;
		// Each connection is counted once, at its source node, so the total of 1 is the single
		// relationship drawn on the Sales diagram.
		for (NodeGM node : ProxyDiagramManager.getDiagramForXMIID(child(project, "DiagramElement", "Sales").getXMIID()).getDiagramModel().getDiagramGM().getChildren())
			connections += node.getOutgoingConnections().size();
		assertEquals(1, connections);
	}

	@Test
	public void importWhoseRestoreFailsIsReportedToTheCaller() {
		// Only the two-argument loadImportedObjects is overridden; the test calls the
		// three-argument form and expects the failure to reach it wrapped, with the original
		// exception as the cause.
		CMImportManager manager = new CMImportManager() {
			@Override
			public void loadImportedObjects(IProject project, IElementMemento memento) {
				throw new IllegalStateException("restore failed");
			}
		};
		try {
			manager.loadImportedObjects(null, new CSObject(), "Shop");
			fail("the failed import returned as if it had succeeded");
		} catch (RuntimeException e) {
			assertEquals("restore failed", e.getCause().getMessage());
		}
	}

	/**
	 * Each child must be an IElement, and any child of a listed type must also be an
	 * INamedElement, or a cast fails.
	 */
	private static List<String> names(IElement owner, String... types) {
		List<String> names = new ArrayList<String>();
		for (Object child : owner.getChildren())
			if (Arrays.asList(types).contains(((IElement) child).getElementType()))
				names.add(((INamedElement) child).getName());
		return names;
	}

	/**
	 * Returns the first child with the given type whose name matches, where a null name matches
	 * any name; returns null when none matches.
	 */
	private static IElement child(IElement owner, String type, String name) {
		for (Object child : owner.getChildren()) {
			IElement e = (IElement) child;
			if (e.getElementType().equals(type) && (name == null || name.equals(((INamedElement) e).getName())))
				return e;
		}
		return null;
	}

	@Test
	public void importFolderSetOnTheDM1PreferencePageIsWhereTheWizardLooks() throws Exception {
		String folder = tmp.newFolder("dm1").getPath();
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("dm1", new DM1ImportExportPreferencePage()));
		PreferenceDialog preferences = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manager);
		preferences.create();
		try {
			// The folder field is found as the control that follows the label among its parent's
			// children.
			for (Label label : find(preferences.getShell(), Label.class))
				if ("Default import folder:".equals(label.getText())) {
					Control[] line = label.getParent().getChildren();
					((Text) line[Arrays.asList(line).indexOf(label) + 1]).setText(folder);
				}
			// OK is pressed by sending a selection event to the button whose data is the OK id,
			// the same path a click takes.
			for (Button button : find(preferences.getShell(), Button.class))
				if (Integer.valueOf(IDialogConstants.OK_ID).equals(button.getData()))
					button.notifyListeners(SWT.Selection, new Event());

			CMImportWizard wizard = new CMImportWizard(false);
			wizard.setNamespace(workspace);
			wizard.setDataSourceNames(new ArrayList<String>());
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.create();
			try {
				// The wizard shows the saved folder with a separator appended.
				assertEquals(folder + File.separator, find((Composite) wizard.getPage("ImportSource").getControl(), Text.class).get(0).getText());
			} finally {
				dialog.close();
			}
		} finally {
			// The preference is reset to its default so the folder, which is deleted with the
			// temporary folder, is not used by later tests.
			InfrastructurePlugin.getDefault().getPreferenceStore().setToDefault("DM1ImportLocation");
			if (preferences.getShell() != null)
				preferences.close();
		}
	}
}
