/*
 * Runs a whole drawing import from start to end. A small drawing is written to a temporary file,
 * the import wizard is driven page by page, and the steps the import action takes after the wizard
 * are done by hand. The drawing is exported into a tree of ICSObjects, mapped by a rules file
 * generated from the wizard's choices, and loaded into the model's project. The test then checks
 * the created task, end event and sequence flow, the diagram opened for the page, and the status
 * dialog's message. VisioImport is initialised before the run and uninitialised in finally, along
 * with closing the dialogs and resetting the progress manager.
 */
package com.lanronia.visioimport.core;

import static com.lanronia.tests.Widgets.find;
import static com.lanronia.tests.Widgets.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.importexportmapping.CSImportMemento;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.ui.domain.bp.diagrams.ui.parts.BPDiagramEditor;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.events.ProgressMonitorManager;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.visioimport.actions.ImportVisioDataObjectsActionDelegate;
import com.lanronia.visioimport.wizard.VisioImportStatusDialog;
import com.lanronia.visioimport.wizard.VisioImportWizard;
import com.lanronia.visioimport.wizard.VisioImportWizardDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Visio itself cannot run here: the drawing is read from a Visio XML file (.vdx) through the stand-in
 * for SWT OLE automation. The wizard's pages are gone through as a user does; after the wizard the
 * import goes on as the import action does: the objects are mapped by the rules generated from the
 * wizard's mappings and restored into a new business process model with a diagram per page.
 */
public class VisioImportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String location;

	private Workspace workspace;

	@Before
	public void setUp() {
		// Initialises the product and creates the workspace through the command manager. tearDown
		// closes it and puts the null product back.
		UiProductHelper.initializeProduct();
		location = new File(tmp.getRoot(), "Visio.exw").getPath();
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, "Visio");
		ETCommandManager.getInstance().execute(create);
		workspace = create.getWorkspace();
	}

	@After
	public void tearDown() {
		// Editors are closed before the workspace, because the import opens a diagram.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		ProductHelper.getProduct().closeWorkspace(workspace, location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * One page, Orders, holding a terminator "Order filed", a process "Check order" and a dynamic
	 * connector whose begin is glued to the process and whose end is glued to the terminator, so
	 * the flow runs from Check order to Order filed. The masters give the shape sizes.
	 */
	private static final String DRAWING = "<?xml version='1.0' encoding='utf-8' ?>\n"
			+ "<VisioDocument xmlns='http://schemas.microsoft.com/visio/2003/core'>\n"
			+ "<Masters><Master ID='2' NameU='Process'><Shapes><Shape ID='5' Type='Shape'><XForm><Width>1</Width><Height>0.75</Height></XForm></Shape></Shapes></Master>\n"
			+ "<Master ID='3' NameU='Terminator'><Shapes><Shape ID='6' Type='Shape'><XForm><Width>1</Width><Height>0.5</Height></XForm></Shape></Shapes></Master>\n"
			+ "<Master ID='4' NameU='Dynamic connector'><Shapes><Shape ID='8' Type='Shape'/></Shapes></Master></Masters>\n"
			+ "<Pages><Page ID='0' NameU='Orders'><Shapes>\n"
			+ "<Shape ID='1' Type='Shape' Master='3'><XForm><PinX>1</PinX><PinY>3</PinY></XForm><Text>Order filed</Text></Shape>\n"
			+ "<Shape ID='7' Type='Shape' Master='2'><XForm><PinX>4</PinX><PinY>3</PinY></XForm><Text>Check order</Text></Shape>\n"
			+ "<Shape ID='9' Type='Shape' Master='4'><XForm1D><BeginX>3.5</BeginX><BeginY>3</BeginY><EndX>1.5</EndX><EndY>3</EndY></XForm1D></Shape>\n"
			+ "</Shapes><Connects><Connect FromSheet='9' FromCell='BeginX' ToSheet='7'/><Connect FromSheet='9' FromCell='EndX' ToSheet='1'/></Connects></Page></Pages>\n"
			+ "</VisioDocument>\n";

	/**
	 * Lists every object in the exported tree as type:name, depth first, through each of its named
	 * child lists.
	 */
	private static void collect(ICSObject o, List<String> out) {
		out.add(o.getProperty("CSObjectType") + ":" + o.getProperty("Name"));
		for (int l = 0; l < o.getChildListCount(); l++) {
			String list = o.getChildListName(l);
			for (int i = 0; i < o.getChildCount(list); i++)
				collect(o.getChildAt(list, i), out);
		}
	}

	/**
	 * Adds every descendant of e, but not e itself, depth first.
	 */
	private static void collect(IElement e, List<IElement> out) {
		for (Object child : e.getChildren()) {
			out.add((IElement) child);
			collect((IElement) child, out);
		}
	}

	/**
	 * Adds the text of a tree item and of every item under it.
	 */
	private static void collect(TreeItem item, List<String> out) {
		out.add(item.getText());
		for (TreeItem child : item.getItems())
			collect(child, out);
	}

	/**
	 * Returns the first element with this type and name, or null. Each element must be an
	 * INamedElement.
	 */
	private static IElement named(List<IElement> elements, String type, String name) {
		for (IElement e : elements)
			if (e.getElementType().equals(type) && name.equals(((INamedElement) e).getName()))
				return e;
		return null;
	}

	@Test
	public void pageShapesBecomeAProcessOnItsDiagram() throws Exception {
		File vdx = tmp.newFile("orders.vdx");
		Files.write(vdx.toPath(), DRAWING.getBytes(StandardCharsets.UTF_8));
		// Paired with uninit in finally.
		VisioImport.init();
		VisioImport visioImport = new VisioImport();
		ImportVisioDataObjectsActionDelegate action = new ImportVisioDataObjectsActionDelegate();
		// the wizard as a user goes through it: drawing, Business Process, model name, default mappings
		VisioImportWizard wizard = new VisioImportWizard(visioImport);
		VisioImportWizardDialog dialog = new VisioImportWizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard, visioImport);
		VisioImportStatusDialog status = null;
		ProgressMonitorManager progress = InfrastructurePlugin.getProgressMonitorManager();
		try {
			// create builds the pages without opening the dialog, so the test can drive them and
			// Finish returns at once.
			dialog.create();
			IWizardPage[] pages = wizard.getPages();
			// On page one, the drawing's path goes in the first text field, and the Business
			// Process model type is chosen.
			find((Composite) pages[0].getControl(), Text.class).get(0).setText(vdx.getPath());
			press(dialog.getShell(), "&Business Process");
			press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
			// On page two, the model name is entered; it also names the project below.
			find((Composite) pages[1].getControl(), Text.class).get(0).setText("Orders");
			press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
			// The mapping page keeps its defaults.
			assertTrue(wizard.canFinish());
			press(dialog.getShell(), IDialogConstants.FINISH_LABEL);
			// Finish closed the dialog with OK.
			assertEquals(Window.OK, dialog.getReturnCode());

			// the import's status dialog is up while it runs, as the action sets it up
			status = new VisioImportStatusDialog(null, wizard.getModelName());
			status.create();
			// The status dialog is registered with the progress manager as the current progress,
			// with a main entry at 0.
			progress.setInProgress(true);
			progress.setProgress(status);
			progress.addMainData(new ProgressDialogData("Importing Visio Objects", 0));

			// what the action does after the wizard
			Nature nature = wizard.getSelectedTargetModelType();
			assertEquals(Nature.BP, nature);
			IProject project = action.getOrCreateProject(wizard.getOwner(), wizard.getModelName(), nature);
			// Exports the drawing as a tree of objects for this nature.
			ICSObject root = visioImport.export(nature);
			List<String> objects = new ArrayList<String>();
			collect(root, objects);
			String all = objects.toString();
			assertTrue(all, all.contains("Process:Check order"));
			assertTrue(all, all.contains("Terminator:Order filed"));
			// The page object is named Orders; its type is not checked.
			assertTrue(all, all.contains(":Orders"));

			// The root takes the model name, and flag 1 is set on it and passed down to its
			// children before the memento is built.
			root.setProperty("name", wizard.getModelName());
			root.enableFlag(1, true);
			root.recursiveSetFlagForChildren(null, 1);
			// The rules file is generated from the wizard's mappings, read into the memento and
			// deleted before loading, so loading works from the memento alone.
			String rulesFilePath = VisioImportMappingRef.generateMappingRulesXMLFile(nature, visioImport, wizard);
			IElementMemento memento = CSImportMemento.openFile(root, rulesFilePath, true);
			new File(rulesFilePath).delete();
			new VisioImportManager().loadImportedObjects(project, memento, nature);

			List<IElement> elements = new ArrayList<IElement>();
			collect(project, elements);
			// Under the default mappings, the process shape became a service task and the
			// terminator became an end event.
			IElement task = named(elements, "BPServiceTask", "Check order");
			IElement event = named(elements, "BPEndEvent", "Order filed");
			assertTrue(elements.toString(), task != null && event != null);
			// The last sequence flow found is kept; the drawing has only one connector.
			IBPSequenceFlow flow = null;
			for (IElement e : elements)
				if (e instanceof IBPSequenceFlow)
					flow = (IBPSequenceFlow) e;
			assertTrue(elements.toString(), flow != null);
			// The connector's begin on Check order and end on Order filed give the task as source
			// and the event as target.
			assertEquals(task, flow.getSource());
			assertEquals(event, flow.getTarget());

			// Loading left the page's diagram as the active editor.
			IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			assertTrue(String.valueOf(editor), editor instanceof BPDiagramEditor);
			assertEquals("Orders", ((BPDiagramEditor) editor).getName());
			// The diagram's namespace is a pool. The task belongs to the pool's process, which
			// appears exactly once among the pool's children.
			IBPPool pool = (IBPPool) ((BPDiagramEditor) editor).getChildPENamespace();
			assertEquals(pool.getProcess(), task.getOwner());
			assertEquals(1, Collections.frequency(pool.getChildren(), pool.getProcess()));
			List<IElement> shown = new ArrayList<IElement>();
			// Gathers the elements behind the editor's graphical models to check that the task,
			// the event and the flow are all drawn.
			for (Object model : ((BPDiagramEditor) editor).getGraphicalViewer().getEditPartRegistry().keySet())
				if (model instanceof IElementGM)
					shown.add(((IElementGM) model).getElement());
			assertTrue(shown.toString(), shown.contains(task) && shown.contains(event) && shown.contains(flow));

			// the status tree, once the action has marked the import done, names the page's diagram
			status.done();
			List<String> messages = new ArrayList<String>();
			for (TreeItem item : find(status.getShell(), Tree.class).get(0).getItems())
				collect(item, messages);
			// Items are read at every depth, so the message may sit under a parent item.
			assertTrue(messages.toString(), messages.contains("Creating Diagram \"Orders\""));
		} finally {
			// Closed only if still open, since Finish normally closes it.
			if (dialog.getShell() != null)
				dialog.close();
			if (status != null)
				status.close();
			// The progress manager belongs to the plugin, so the in-progress state is cleared for
			// later tests.
			progress.setInProgress(false);
			action.dispose();
			visioImport.close();
			VisioImport.uninit();
		}
	}
}
