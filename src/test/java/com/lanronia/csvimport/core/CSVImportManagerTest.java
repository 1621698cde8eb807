/*
 * Runs CSV imports end to end against a real workspace and the workbench UI. Before each test,
 * openModel raises the product level, installs a Product as the current core product and creates a
 * workspace holding a project of nature CDM; closeModel closes editors and the workspace and
 * restores the previous product and level. The read helper writes CSV text to a temp file and
 * prepares a CSVImport that CSVImportManager.performImport then applies, and createThenUpdate
 * chains a creating import with an updating one on the same diagram. The wizard tests drive
 * CSVImportWizard pages inside a WizardDialog through the Widgets helper.
 */
package com.lanronia.csvimport.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.properties.tabbed.BusinessElementPropertyViewHelper;
import com.lanronia.csvimport.ui.CSVImportWizard;
import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVImportManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CoreProduct product;
	private String location;
	private IProject model;
	/**
	 * Captured when the test instance is built, before openModel changes it, so closeModel can put
	 * it back.
	 */
	private final ProductLevel level = UIProductLevelValidator.getLevel();

	@Before
	public void openModel() {
		// the studio's product, whose diagram manager opens the diagram an import places its elements on,
		// at a level that offers conceptual model diagrams
		UIProductLevelValidator.setLevel(ProductLevel.EA_BME);
		product = new Product();
		// Made current so that code asking CoreProductManager finds this product; closeModel swaps
		// NullCoreProduct back in.
		CoreProductManager.instance().setCoreProduct(product);
		// The workspace file sits in the temp folder, removed after each test.
		location = new File(tmp.getRoot(), "Csv.exw").getPath();
		// as File > New > Workspace makes it, with the reference objects project
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, "Csv");
		ETCommandManager.getInstance().execute(create);
		// The project every import here targets; names() reads its owned elements.
		model = create.getWorkspace().createProject(null, "Model", Nature.CDM, ProjectType.Project);
	}

	@After
	public void closeModel() {
		// Editors are closed without saving before the workspace is closed, so no diagram opened
		// by an import stays open on a closed workspace.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		// Restores the shared product and level, which are global and would otherwise leak into
		// later tests.
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		UIProductLevelValidator.setLevel(level);
	}

	/**
	 * Writes content as UTF-8 to a fresh temp file and configures an import of the given type with
	 * a header row. A null namespace means no target model and update selects updating existing
	 * elements. The header is asserted valid before loadData, so a test with a wrong header fails
	 * here rather than later.
	 */
	private CSVImport read(CSVType type, INamespace namespace, boolean update, String content) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		CSVImport csvImport = new CSVImport();
		csvImport.setType(type);
		csvImport.setIncludeHeader(true);
		csvImport.setFilename(file.getPath());
		csvImport.setNamespace(namespace);
		csvImport.setUpdate(update);
		assertTrue(csvImport.validateHeaders());
		csvImport.loadData();
		return csvImport;
	}

	/** Imports business entities onto a new diagram, then updates them from the second rows onto that diagram. */
	private void createThenUpdate(String diagram, String created, String updated) throws Exception {
		// The eight columns a business entity file needs, in this order; each row names an entity
		// and one of its attributes.
		String header = "Name,Description,Notes,AttributeName,AttributeDescription,AttributeNotes,Datatype,Optionality\r\n";
		// The first pass creates, and setNewDiagramName asks for a new diagram to receive the
		// shapes.
		CSVImport create = read(CSVType.CMBusinessEntity, model, false, header + created);
		create.setAddToDiagram(true);
		create.setNewDiagramName(diagram);
		new CSVImportManager(create).performImport(new NullProgressMonitor());
		// The second file reuses the header, with update set to true so matching names update
		// existing entities.
		CSVImport update = read(CSVType.CMBusinessEntity, model, true, header + updated);
		// onto the diagram the first import made, as when an existing diagram is chosen in the wizard
		update.setAddToDiagram(true);
		// Right after the first import the active diagram is the one it created, so its proxy
		// points the update at that diagram.
		update.setProxyDiagram(DiagramHelper.getActiveDiagram().getProxyDiagram());
		new CSVImportManager(update).performImport(new NullProgressMonitor());
	}

	/**
	 * Names of the model's direct children of the given element type, in model order.
	 */
	private List<String> names(String type) {
		List<String> names = new ArrayList<String>();
		for (INamedElement e : model.getOwnedElements())
			if (e.getElementType().equals(type))
				names.add(e.getName());
		return names;
	}

	@Test
	public void subjectAreasAreRestoredIntoTheChosenModel() throws Exception {
		// Two subject areas; the empty trailing fields exercise empty cells.
		CSVImport csvImport = read(CSVType.CMSubjectArea, model, false, "Name,Description,Notes\r\nSales,Selling things,\r\nStock,,\r\n");
		// loadData found no errors before anything is imported.
		assertTrue(csvImport.getErrors().isEmpty());

		CSVImportManager manager = new CSVImportManager(csvImport);
		manager.performImport(new NullProgressMonitor());

		// The status must hold no errors either; comparing with an empty list prints any messages
		// on failure.
		assertEquals(new ArrayList<String>(), manager.getStatus().getErrors());
		List<String> names = names("CMSubjectArea");
		assertTrue(names.toString(), names.contains("Sales") && names.contains("Stock"));
	}

	@Test
	public void aNameTakenInTheModelIsNotRenamedToAnotherTakenName() throws Exception {
		// Sales and Sales2 already exist, so loading the file must rename the imported Sales past
		// Sales2 to Sales3, before any import runs.
		ETCommandManager.getInstance().execute(new CreateElementCommand(model, "CMSubjectArea", "Sales"));
		ETCommandManager.getInstance().execute(new CreateElementCommand(model, "CMSubjectArea", "Sales2"));
		CSVImport csvImport = read(CSVType.CMSubjectArea, model, false, "Name,Description,Notes\r\nSales,,\r\n");

		// The renamed value is already in the loaded row objects, with no performImport call.
		assertEquals("Sales3", csvImport.getObjects().get(0).getProperty("Name"));
	}

	@Test
	public void entityRowsWithTheSameNameGatherTheirAttributes() throws Exception {
		// Two rows share the name Customer; they must become one entity with two attributes.
		CSVImport csvImport = read(CSVType.CMBusinessEntity, model, false,
				"Name,Description,Notes,AttributeName,AttributeDescription,AttributeNotes,Datatype,Optionality\r\n"
				+ "Customer,,,Id,,,Text,Required\r\n"
				+ "Customer,,,Email,,,Text,Optional\r\n");
		new CSVImportManager(csvImport).performImport(new NullProgressMonitor());

		List<String> attributes = new ArrayList<String>();
		for (INamedElement e : model.getOwnedElements())
			if (e.getElementType().equals("CMBusinessEntity") && e.getName().equals("Customer"))
				for (INamedElement a : ((INamespace) e).getOwnedElements())
					attributes.add(a.getName());
		// Attributes of the single Customer entity, in file order.
		assertEquals("[Id, Email]", attributes.toString());
	}

	@Test
	public void anUpdateImportListsEachBusinessElementOnce() throws Exception {
		// no namespace: business elements go to the reference objects' Business Elements, as from the wizard
		new CSVImportManager(read(CSVType.BusinessElement, null, false, "Name,Data Type,Description,Notes\r\nPostCode,,,\r\nCity,,,\r\n"))
				.performImport(new NullProgressMonitor());
		// The update changes PostCode's description and adds Country; PostCode must appear once
		// among the bindable names, not once per import.
		new CSVImportManager(read(CSVType.BusinessElement, null, true, "Name,Data Type,Description,Notes\r\nPostCode,,Five digits,\r\nCountry,,,\r\n"))
				.performImport(new NullProgressMonitor());

		List<String> names = new BusinessElementPropertyViewHelper().getBindableNamesAsList();
		assertEquals(names.toString(), 1, Collections.frequency(names, "PostCode"));
		assertTrue(names.toString(), names.contains("Country"));
	}

	@Test
	public void anUpdateImportIntoAModelUpdatesItsEntitiesInPlace() throws Exception {
		// Harbor and Ship are created on PortDiag; the update changes Ship's description and
		// attribute optionality and adds Crane.
		createThenUpdate("PortDiag", "Harbor,A harbor,,HarborNo,,,Text,Required\r\nShip,A ship,,ShipName,,,Text,Required\r\n",
				"Ship,A ship CHANGED,,ShipName,,,Text,Optional\r\nCrane,,,CraneId,,,Text,Required\r\n");

		// Existing entities stay in place and the new one is appended: Harbor, Ship, Crane, with
		// no second Ship.
		assertEquals("[Harbor, Ship, Crane]", names("CMBusinessEntity").toString());
		INamespace ship = (INamespace) model.getOwnedElementsByName("Ship").get(0);
		List<String> attributes = new ArrayList<String>();
		for (INamedElement a : ship.getOwnedElements())
			if (a.getElementType().equals("CMBusinessAttribute"))
				attributes.add(a.getName() + " " + a.getAttribute("optionality"));
		// The description and the attribute's optionality both come from the second file, and one
		// ShipName remains.
		assertEquals("A ship CHANGED [ShipName Optional]", ship.getDocumentation() + " " + attributes);
		List<String> shown = new ArrayList<String>();
		// Every presentation element on the diagram, entities and attributes alike, in diagram
		// order; each name appears once.
		for (IPresentationElement pe : ((DiagramEditor) DiagramHelper.getActiveDiagram()).getAllItems())
			shown.add(((INamedElement) pe.getElement()).getName());
		assertEquals("[Harbor, HarborNo, Ship, ShipName, Crane, CraneId]", shown.toString());
	}

	@Test
	public void anUpdateImportAddingAnAttributeToAnEntityDrawsItInTheEntitysShape() throws Exception {
		// DockNo repeats an existing attribute and DockDepth is new, so the update must add only
		// DockDepth.
		createThenUpdate("QuayDiag", "Dock,,,DockNo,,,Text,Required\r\n", "Dock,,,DockNo,,,Text,Required\r\nDock,,,DockDepth,,,Text,Optional\r\n");

		List<String> drawn = new ArrayList<String>();
		// Only entity shapes are walked, so the attributes collected are the ones drawn inside an
		// entity's shape.
		for (IPresentationElement pe : ((DiagramEditor) DiagramHelper.getActiveDiagram()).getAllItems())
			if (pe instanceof CMBusinessEntityGM)
				for (CMBusinessAttributeGM attribute : ((CMBusinessEntityGM) pe).getBusinessAttributeGMs())
					drawn.add(((INamedElement) attribute.getElement()).getName());
		// Each attribute once, both inside Dock's shape.
		assertEquals("[DockNo, DockDepth]", drawn.toString());
	}

	@Test
	public void createOrUpdatePageNamesTheTypeOnce() throws Exception {
		// a business element of that name is already there, so the wizard asks whether to create or update
		IElement elements = null;
		// Locates the folder named Business Elements among the children of the workspace's
		// reference object project.
		for (Object p : product.getWorkspaceManager().getWorkspace().getReferenceObjectProject().getChildren())
			if ("Business Elements".equals(((INamedElement) p).getName()))
				elements = (IElement) p;
		// Amount now exists, so the same name in the file makes the wizard offer create or update.
		ETCommandManager.getInstance().execute(new CreateElementCommand(elements, "BusinessElement", "Amount"));
		File file = tmp.newFile("elements.csv");
		Files.write(file.toPath(), "Name,Data Type,Description,Notes\r\nAmount,,,\r\n".getBytes(StandardCharsets.UTF_8));

		CSVImportWizard wizard = new CSVImportWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		try {
			// The first text field on the file page takes the path, and pressing Next loads it.
			Widgets.find((Composite) wizard.getPage("FileSelection").getControl(), Text.class).get(0).setText(file.getPath());
			Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
			List<String> choices = new ArrayList<String>();
			for (Button button : Widgets.find((Composite) wizard.getPage("NewOrUpdate").getControl(), Button.class))
				choices.add(button.getText());
			// Each button names the type once: plural for create, singular for update.
			assertEquals("[Create new business element(s), Update existing business element]", choices.toString());
		} finally {
			// Closed in finally so a failed assertion does not leave the dialog open when
			// closeModel runs.
			dialog.close();
		}
	}

	@Test
	public void validationPageShowsEachMessageUnderTheMessageColumn() throws Exception {
		File file = tmp.newFile("entities.csv");
		// One data row with an empty Datatype cell, on the file's second line; the page's message
		// for it must mention Optionality and its row cell must read 2.
		Files.write(file.toPath(), ("Name,Description,Notes,AttributeName,AttributeDescription,AttributeNotes,Datatype,Optionality\r\n"
				+ "Customer,,,Id,,,,Required\r\n").getBytes(StandardCharsets.UTF_8));
		CSVImportWizard wizard = new CSVImportWizard();
		// as when the import is started on a conceptual model
		wizard.setDefaultType(CSVType.CMBusinessEntity);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		// loading the file runs the event loop, where the test harness closes each dialog it finds
		dialog.getShell().setData(null);
		try {
			Widgets.find((Composite) wizard.getPage("FileSelection").getControl(), Text.class).get(0).setText(file.getPath());
			Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
			// The model tree on the next page; its first root is expanded and that root's first
			// child selected.
			Tree models = Widgets.find((Composite) wizard.getPage("ModelSelection").getControl(), Tree.class).get(0);
			models.getItem(0).setExpanded(true);
			Event event = new Event();
			event.item = models.getItem(0).getItem(0);
			models.setSelection(models.getItem(0).getItem(0));
			// SWT's setSelection sends no event, so a Selection event naming the item is fired by
			// hand for the page's listener.
			models.notifyListeners(SWT.Selection, event);
			Widgets.press(dialog.getShell(), IDialogConstants.NEXT_LABEL);
			Table table = Widgets.find((Composite) wizard.getPage("FileValidation").getControl(), Table.class).get(0);
			// Column 0 holds the message and column 1 the row.
			assertEquals("Message", table.getColumn(0).getText());
			assertTrue(table.getItem(0).getText(0), table.getItem(0).getText(0).contains("Optionality"));
			assertEquals("2", table.getItem(0).getText(1));
		} finally {
			dialog.close();
		}
	}

	@Test
	public void choosingTheTypeAfterTheFileCompletesTheFirstPage() throws Exception {
		File file = tmp.newFile("elements.csv");
		Files.write(file.toPath(), "Name,Data Type,Description,Notes\r\nAmount,,,\r\n".getBytes(StandardCharsets.UTF_8));
		CSVImportWizard wizard = new CSVImportWizard();
		// as File > Import > CSV File with nothing selected in the model tree
		wizard.setDefaultType(null);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		try {
			Composite page = (Composite) wizard.getPage("FileSelection").getControl();
			Widgets.find(page, Text.class).get(0).setText(file.getPath());
			// With a file but no type chosen, the page stays incomplete; pressing the Business
			// elements option completes it.
			assertTrue(!wizard.getPage("FileSelection").isPageComplete());
			Widgets.press(page, "Business &elements");
			assertTrue(wizard.getPage("FileSelection").isPageComplete());
		} finally {
			dialog.close();
		}
	}
}
