/*
 * Before each test, a CDM model is set up with three business entities and a conceptual link from
 * Order to both Invoice and Customer. The tests check how that link shows in impact analysis:
 * under the Links topic of ImpactAnalysisContentProvider2, in the Mappings tree, after a save and
 * reopen, on a diagram made by the action delegate, and in CSV export. The test installs its own
 * Product as the core product and raises the UI product level. closeWorkspace closes all editors
 * and the workspace, then puts back both the earlier core product and the earlier level.
 */
package com.lanronia.general.ui.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.general.ui.commands.CreateConceptualLinkCommand;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisContentProvider2;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisTreeViewer;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.Links;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisBoundElement;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.Mappings;
import com.lanronia.general.ui.tools.MappingCommandTool;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The impact of an element: the linked elements listed under the Links topic, exported, and drawn around it on a
 * new diagram.
 */
public class ImpactAnalysisTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The level is read when the test instance is made, before linkElements changes it.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();
	private ICoreProduct previous;
	private Product product;
	private String location;
	private Workspace workspace;
	private IElement order;
	private IElement invoice;
	private IElement customer;

	@Before
	public void linkElements() {
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		// The current core product is kept so closeWorkspace can reinstall it after the test's own
		// Product.
		previous = CoreProductManager.instance().getCoreProduct();
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "IA.exw").getPath();
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, "IA");
		ETCommandManager.getInstance().execute(create);
		// The new workspace is taken from the command once it has run.
		workspace = create.getWorkspace();
		// A null owner makes the model a top-level project of the workspace.
		IProject model = workspace.createProject(null, "Model", Nature.CDM, ProjectType.Project);
		order = create(model, "Order");
		invoice = create(model, "Invoice");
		customer = create(model, "Customer");
		// A single link runs from Order to two targets, Invoice and Customer.
		ETCommandManager.getInstance().execute(new CreateConceptualLinkCommand(order, Arrays.asList(invoice, customer)));
	}

	@After
	public void closeWorkspace() {
		// Editors are closed without saving before the workspace closes, so a diagram opened by a
		// test does not outlive it.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(workspace, location, false);
		CoreProductManager.instance().setCoreProduct(previous);
		UIProductLevelValidator.setLevel(level);
	}

	/**
	 * Creates an element of the given type name through the shared command manager and returns
	 * what the command made.
	 */
	private static IElement create(IElement owner, String type, String name) {
		CreateElementCommand command = new CreateElementCommand(owner, type, name);
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	/**
	 * The short form always creates a CMBusinessEntity.
	 */
	private static IElement create(IElement owner, String name) {
		CreateElementCommand command = new CreateElementCommand(owner, "CMBusinessEntity", name);
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	@Test
	public void linksTopicListsTheLinkWithTheElementsAtItsOtherEnd() {
		ImpactAnalysisContentProvider2 provider = new ImpactAnalysisContentProvider2(invoice);
		Links links = null;
		// The topics are the children of the "root" input. The last Links topic found is kept, and
		// links stays null if there is none.
		for (Object topic : provider.getElements("root"))
			if (topic instanceof Links)
				links = (Links) topic;
		// Seen from Invoice, the Links topic holds the one link.
		Object[] relationships = provider.getChildren(links);
		assertEquals(1, relationships.length);
		// Seen from a target, the link leads back to its source only.
		assertEquals(1, provider.getChildren(relationships[0]).length);
		// The same link asked for from Order's provider lists both of its targets, 2.
		assertEquals(2, new ImpactAnalysisContentProvider2(order).getChildren(relationships[0]).length);
	}

	@Test
	public void mappingToAnAttributeAndItsEntityShowsTheEntityOnce() {
		IElement sales = create((IElement) order.getOwner(), "CMSubjectArea", "Sales");
		IElement total = create(order, "CMBusinessAttribute", "Total");
		// Sales is mapped to Total and to Order, where Total is owned by Order, so Order could
		// appear twice.
		ETCommandManager.getInstance().execute(MappingCommandTool.createMappingCommand(sales, Arrays.asList(total, order)));
		Mappings mappings = new Mappings();
		mappings.setElement(sales);
		int orders = 0;
		// Order's nodes are counted across every root tree of the mappings.
		for (Object root : mappings.getChildren())
			orders += count((ImpactAnalysisBoundElement) root, order);
		assertEquals("the entity holding the mapped attribute is one node", 1, orders);
	}

	private static int count(ImpactAnalysisBoundElement node, IElement element) {
		// Elements are compared by identity, and each node's whole subtree is searched
		// recursively.
		int found = node.getBoundElement() == element ? 1 : 0;
		for (ImpactAnalysisBoundElement child : node.getChildren())
			found += count(child, element);
		return found;
	}

	@Test
	public void linkIsListedForItsTargetAfterTheWorkspaceIsOpenedAgain() {
		// Saving before closing writes the link into the file, so the reopened workspace has it.
		workspace.save();
		product.closeWorkspace(workspace, location, false);
		workspace = product.openWorkspace(location);
		// Each project is opened so its elements are loaded and can be found by id.
		for (IProject model : workspace.getAllProjects())
			model.open();
		// The Invoice object from before closing belongs to the old workspace, so the reloaded one
		// is fetched by its XMI id.
		IElement reopened = (IElement) ProductElementCache.INSTANCE.getElementByID(invoice.getXMIID());
		ImpactAnalysisContentProvider2 provider = new ImpactAnalysisContentProvider2(reopened);
		int links = 0;
		for (Object topic : provider.getElements("root"))
			if (topic instanceof Links)
				links = provider.getChildren(topic).length;
		assertEquals(1, links);
	}

	@Test
	public void diagramIsDrawnAroundTheElementWithItsLinkedElements() {
		CreateImpactAnalysisDiagramActionDelegate delegate = new CreateImpactAnalysisDiagramActionDelegate();
		Action action = new Action() {
		};
		delegate.selectionChanged(action, new StructuredSelection(order));
		assertTrue(action.isEnabled());
		delegate.run(action);

		Object editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// The message shows what the active editor is when it is not an impact analysis diagram.
		assertTrue(String.valueOf(editor), editor instanceof ImpactAnalysisDiagram);
		Set<IElement> shown = new HashSet<IElement>();
		for (NodeGM node : ((ImpactAnalysisDiagram) editor).getDiagram().getChildren())
			shown.add(node.getElement());
		// A set is used so each element counts once; the diagram must hold exactly these three.
		assertEquals(new HashSet<IElement>(Arrays.asList(order, invoice, customer)), shown);
		int connections = 0;
		// Outgoing connections are summed over all nodes, so each connection is counted once, at
		// its source.
		for (NodeGM node : ((ImpactAnalysisDiagram) editor).getDiagram().getChildren())
			connections += node.getOutgoingConnections().size();
		assertEquals("one connection per target of the link", 2, connections);
	}

	@Test
	public void csvExportListsTheLinkToEachTarget() throws Exception {
		// A new shell holds the viewer and is disposed in finally, even when an assertion fails.
		Shell shell = new Shell(Display.getDefault());
		try {
			// the tree of the element's Impact Analysis tab, which its Export button writes
			shell.setLayout(new GridLayout());
			ImpactAnalysisTreeViewer viewer = new ImpactAnalysisTreeViewer(shell, SWT.NONE, order);
			viewer.build();
			// "root" is the same input the content provider is given in the other tests.
			viewer.setInput("root");
			File csv = new File(tmp.getRoot(), "impact.csv");
			new ExportManager(csv.getPath()).exportImpactAnalysis(viewer, "Impact Analysis", "Tree");
			// ISO-8859-1 maps every byte to one character, so reading the file cannot fail on its
			// encoding.
			String text = new String(Files.readAllBytes(csv.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(text, text.contains("Links,Link,'s Targets,Business Entity,Invoice"));
			assertTrue(text, text.contains("Links,Link,'s Targets,Business Entity,Customer"));
		} finally {
			shell.dispose();
		}
	}
}
