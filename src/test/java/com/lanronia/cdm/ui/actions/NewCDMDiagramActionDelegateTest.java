/*
 * Checks two things. The new-CDM-diagram action, given a selected model, builds a diagram in it
 * and opens CDMDiagramEditor. And every palette button in the toolbar sets hidden at Community
 * level leaves a creation tool active on that editor. openModel raises the product level, installs
 * a fresh Product as the core product, and creates and opens a CDM model in a temporary workspace.
 * closeModel closes the editors and the workspace and puts back the earlier product and level, so
 * the shared singletons are restored after each test.
 */
package com.lanronia.cdm.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.cdm.ui.parts.CDMDiagramEditor;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.infrastructure.actions.PaletteToolActionDelegate;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.gef.Tool;
import org.eclipse.gef.tools.AbstractConnectionCreationTool;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A conceptual model diagram made for a CDM model and opened in its editor.
 */
public class NewCDMDiagramActionDelegateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ICoreProduct previous;
	private Product product;
	private String location;
	private IProject model;
	/**
	 * The level is read when the field is initialized, before openModel changes it, so closeModel
	 * can put it back.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();

	@Before
	public void openModel() {
		// CDM diagrams are not offered in the Community edition.
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		// Kept so closeModel can reinstall whatever core product was active before this test.
		previous = CoreProductManager.instance().getCoreProduct();
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "CDM.exw").getPath();
		// The project has CDM nature and is opened here, before either test selects it or uses it
		// as a namespace.
		model = product.createWorkspace(location, "CDM").createProject(null, "Model", Nature.CDM, ProjectType.Project);
		model.open();
	}

	@After
	public void closeModel() {
		// With false, the editors close without saving or asking. They are closed before the
		// workspace whose diagram they show.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(previous);
		UIProductLevelValidator.setLevel(level);
	}

	@Test
	public void selectedModelBecomesTheNamespaceOfADiagramOpenedInTheCDMEditor() {
		NewCDMDiagramActionDelegate delegate = new NewCDMDiagramActionDelegate();
		Action action = new Action() {
		};
		// Selecting the model must enable the action and make the model its namespace; the two are
		// compared by XMI id.
		delegate.selectionChanged(action, new StructuredSelection(model));
		assertTrue(action.isEnabled());
		assertEquals(model.getXMIID(), delegate.getNamespace().getXMIID());
		// What runSilent hands the command once the dialog is filled in.
		CreateDiagramAndNamespaceInfo details = (CreateDiagramAndNamespaceInfo) delegate.getDetails();
		details.setName("Orders");
		details.setKind(DiagramKind.CDM_DIAGRAM);
		details.setNamespace(delegate.getNamespace());
		CreateAndOpenDiagramCommand command = delegate.getCreateAndOpenDiagramCommand(details, DiagramKind.CDM_DIAGRAM.getExtension());
		ETCommandManager.getInstance().execute(command);
		delegate.dispose();

		assertNotNull(command.getDiagramProxy());
		assertEquals(DiagramKind.CDM_DIAGRAM, command.getDiagramProxy().getKind());
		// Besides returning a proxy of the right kind, the command must have written the diagram
		// file to disk at the proxy's location.
		assertTrue(new File(command.getDiagramProxy().getLocation()).isFile());
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		assertTrue(page.getActiveEditor() instanceof CDMDiagramEditor);
	}

	@Test
	public void buttonsOfTheToolbarsHiddenInCommunityPickTheirToolsOnTheDiagram() throws CoreException {
		// The delegate is left out here: the diagram is made and opened by the command alone, so
		// the editor is the active one.
		CreateDiagramAndNamespaceInfo details = new CreateDiagramAndNamespaceInfo();
		details.setName("Orders");
		details.setKind(DiagramKind.CDM_DIAGRAM);
		details.setNamespace(model);
		ETCommandManager.getInstance().execute(new CreateAndOpenDiagramCommand(details, DiagramKind.CDM_DIAGRAM.getExtension()));
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		CDMDiagramEditor editor = (CDMDiagramEditor) window.getActivePage().getActiveEditor();

		int buttons = 0;
		// Every contributed action set is scanned, but only the sets the validator hides on the
		// toolbar are kept; each of their actions is instantiated from its class attribute.
		for (IConfigurationElement set : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.actionSets")) {
			if (!UIProductLevelValidator.isHiddenOnToolbar(set.getAttribute("id")))
				continue;
			for (IConfigurationElement button : set.getChildren("action")) {
				PaletteToolActionDelegate delegate = (PaletteToolActionDelegate) button.createExecutableExtension("class");
				delegate.init(window);
				Action action = new Action() {
				};
				// The action starts disabled, so the assertion proves that selectionChanged with
				// an empty selection enables it.
				action.setEnabled(false);
				delegate.selectionChanged(action, StructuredSelection.EMPTY);
				assertTrue(button.getAttribute("id"), action.isEnabled());
				// The default tool is loaded before each run, so the tool found afterwards is the
				// one this button chose and not one left by an earlier button.
				editor.getEditDomain().loadDefaultTool();
				delegate.run(action);
				Tool tool = editor.getEditDomain().getActiveTool();
				assertTrue(button.getAttribute("id"), tool instanceof CreationTool || tool instanceof AbstractConnectionCreationTool);
				buttons++;
			}
		}
		// The count must equal the number of buttons in the hidden sets, so adding or removing
		// such a button changes this number.
		assertEquals(25, buttons);
	}
}
