/*
 * Checks the .dm1 export end to end. Each test builds a model in a NewWorkspace and tags the
 * selected elements and the project settings as the export dialog would. It then runs an export
 * manager over the project and parses the written file into named tables of comma-split rows,
 * header first. The value and string helpers find columns by header name and resolve text ids
 * through the SmallString table. The failure tests swap one processor for a throwing subclass and
 * expect writeToFile to report false. The version test changes the shared preference store, so
 * restoreVersion resets that key after every test.
 */
package com.lanronia.cmimportexport.export.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmimportexport.export.processor.CMBusinessAttributeProcessor;
import com.lanronia.cmimportexport.export.processor.CMBusinessEntityProcessor;
import com.lanronia.cmimportexport.preferences.DM1ImportExportPreferencePage;
import com.lanronia.cmimportexport.wizard.export.ExportDialog;
import com.lanronia.cmshared.infrastructure.core.CMCombinedRelationFactory;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.cmshared.ui.commands.CreateBusinessAttributeCommand;
import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERImportFactory;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.edo.infrastructure.core.Container;
import com.lanronia.edo.ui.commands.AddColumnCommand;
import com.lanronia.edo.ui.core.ExternalDataObjectManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.tests.NewWorkspace;
import com.lanronia.tests.Widgets;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A model exported to a .dm1 file the way the export action runs the manager once the export
 * dialog is confirmed: selected elements tagged, file name and folder kept on the project.
 */
public class DM1ExportTest {

	/**
	 * Supplies the workspace that each test creates its project in through workspace.get().
	 */
	@Rule
	public NewWorkspace workspace = new NewWorkspace("Export");

	@Rule
	public TemporaryFolder out = new TemporaryFolder();

	private final IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();

	@After
	public void restoreVersion() {
		// Puts the DM1 version key back to its default after every test, whether or not the test
		// changed it.
		store.setToDefault("DM1ExportDM1Version");
	}

	/**
	 * Runs a CreateElementCommand through the shared command manager and returns the element that
	 * the command reports having created.
	 */
	private static IElement create(IElement owner, String type, String name) {
		CreateElementCommand command = new CreateElementCommand(owner, type, name);
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	/** What the dialog's okPressed leaves: a tag on each selected element, the file on the project. */
	private IElement tagForExport(IProject project, IElement selected) {
		((IVersionableElement) selected).addChild(new Element(), -1, ExportUtilityManager.tagName);
		// A second tagged child, placed on the project rather than the selected element, carries
		// the output location. It is returned so the data source test can hang its two model tags
		// under it.
		Element settings = new Element();
		project.addChild((IVersionableElement) settings, -1, ExportUtilityManager.tagName);
		settings.setAttribute("fileName", "Model.dm1");
		settings.setAttribute("filePath", out.getRoot().getPath());
		return settings;
	}

	/** As ExportActionDelegate.run: the manager walks the project and writes the file. */
	private Map<String, List<String[]>> export(IExportUtilityManager manager, IProject project, IElement... selected) throws Exception {
		// The manager is given the selected elements as a set of XMI ids; a HashSet collapses an
		// element passed twice.
		HashSet<String> ids = new HashSet<String>();
		for (IElement element : selected)
			ids.add(element.getXMIID());
		manager.setSelectedEntitySet(ids);
		manager.setEntityNameMap(new HashMap<String, String>());
		manager.exportProcess(project);
		// writeToFile returns whether the file was written; the failure tests below expect false
		// from it.
		assertTrue(manager.writeToFile());
		File file = new File(out.getRoot(), "Model.dm1");
		// The output name is the filePath and fileName attributes set by tagForExport, joined.
		assertEquals(file.getPath(), manager.getOutputFilename());
		// Blocks of table name, column header and rows, each closed by a blank line.
		Map<String, List<String[]>> tables = new HashMap<String, List<String[]>>();
		List<String[]> table = null;
		// Blank lines end a table, and the first non-blank line after one is the table's name,
		// with the header and rows following. For example, "Entity", "Entity_ID,EntityNameId",
		// "1,5", "" yields {"Entity": [[Entity_ID, EntityNameId], [1, 5]]}. Splitting with limit
		// -1 keeps trailing empty fields, so row lengths match the header. A repeated table name
		// replaces the earlier block.
		for (String line : Files.readAllLines(file.toPath())) {
			if (line.length() == 0)
				table = null;
			else if (table == null)
				tables.put(line, table = new ArrayList<String[]>());
			else
				table.add(line.split(",", -1));
		}
		return tables;
	}

	/**
	 * Row 0 of a table is its header, and the column's position there indexes the row. A missing
	 * column gives index -1 and throws. The length check catches rows whose commas do not line up
	 * with the header.
	 */
	private static String value(Map<String, List<String[]>> tables, String table, String[] row, String column) {
		String[] header = tables.get(table).get(0);
		assertEquals(table + " row fits its header", header.length, row.length);
		return row[Arrays.asList(header).indexOf(column)];
	}

	/**
	 * SmallString rows after the header hold an id in column 0 and its text in column 1. Returns
	 * null when no row has the id, and throws when the file has no SmallString table.
	 */
	private static String string(Map<String, List<String[]>> tables, String id) {
		for (String[] row : tables.get("SmallString").subList(1, tables.get("SmallString").size()))
			if (row[0].equals(id))
				return row[1];
		return null;
	}

	@Test
	public void conceptualEntityAndAttributeAreWrittenAsTablesFollowedByTheStaticTables() throws Exception {
		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		ICMBusinessEntity order = (ICMBusinessEntity) create(model, "CMBusinessEntity", "Order");
		ETCommandManager.getInstance().execute(new CreateBusinessAttributeCommand(order));
		order.getBusinessAttributes().get(0).setAttribute("datatype", "Date");
		tagForExport(model, order);

		CMExportUtiltyManager manager = new CMExportUtiltyManager();
		Map<String, List<String[]>> tables = export(manager, model, order);

		// A size of 2 means the header plus exactly one row: a single entity.
		assertEquals(2, tables.get("Entity").size());
		String[] entity = tables.get("Entity").get(1);
		// The entity row stores its name as a SmallString id, which resolves to "Order".
		assertEquals("Order", string(tables, value(tables, "Entity", entity, "EntityNameId")));
		assertEquals(2, tables.get("Attribute").size());
		String[] attribute = tables.get("Attribute").get(1);
		// The attribute row links to its entity by carrying the same Entity_ID value as the entity
		// row.
		assertEquals(value(tables, "Entity", entity, "Entity_ID"), value(tables, "Attribute", attribute, "Entity_ID"));
		assertEquals(order.getBusinessAttributes().get(0).getName(), string(tables, value(tables, "Attribute", attribute, "AttributeNameId")));
		assertEquals(2, tables.get("Model").size());
		// The bundled static tables hold what the written rows point at.
		assertNotNull(tables.get("MetaTable"));
		assertNotNull(tables.get("Dictionary_Object_Type"));

		// read back as File > Import > Conceptual Model reads it: the attribute keeps its data type
		ERImport erImport = ERImportFactory.INSTANCE.createImport(ERImportFactory.ImportType.CDM);
		erImport.setSourceDm1File(manager.getOutputFilename());
		for (ERType type : new ERType[] { ERType.DIAGRAM, ERType.MODEL, ERType.SUBMODEL })
			erImport.loadData(type);
		// the wizard's choice of the logical model
		erImport.getObjects(ERType.MODEL).get(0).enableFlag(1, true);
		// Entities and attributes are loaded only after the first model has been marked, and the
		// loaded objects are still queried after close().
		erImport.loadData(ERType.ENTITY);
		erImport.loadData(ERType.ATTRIBUTE);
		erImport.close();
		// The "Date" data type set on the attribute before export must come back from the imported
		// attribute unchanged.
		assertEquals("Date", erImport.getObjects(ERType.ATTRIBUTE).get(0).getProperty("datatype"));
	}

	@Test
	public void exportWhoseAttributeFailsIsReportedAsNotWritten() throws Exception {
		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		ICMBusinessEntity order = (ICMBusinessEntity) create(model, "CMBusinessEntity", "Order");
		ETCommandManager.getInstance().execute(new CreateBusinessAttributeCommand(order));
		tagForExport(model, order);
		CMExportUtiltyManager manager = new CMExportUtiltyManager();
		// Replaces the attribute processor with one that always throws. The test expects
		// exportProcess to return normally and the failure to show only as writeToFile returning
		// false.
		manager.addToProcessorMap("CMBusinessAttribute", new CMBusinessAttributeProcessor(manager) {
			public void process(Object data) {
				throw new IllegalStateException("no datatype");
			}
		});
		manager.exportProcess(model);
		assertFalse(manager.writeToFile());
	}

	@Test
	public void exportWhoseEntityRowsFailIsReportedAsNotWritten() throws Exception {
		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		IElement order = create(model, "CMBusinessEntity", "Order");
		tagForExport(model, order);
		CMExportUtiltyManager manager = new CMExportUtiltyManager();
		manager.addToProcessorMap("CMBusinessEntity", new CMBusinessEntityProcessor(manager) {
			// Only the "TableStorage" table's format string fails; every other table name falls
			// through to the real processor's format.
			public String getFormatString(String tableName) {
				if (tableName.equals("TableStorage"))
					throw new IllegalStateException("no format");
				return super.getFormatString(tableName);
			}
		});
		manager.exportProcess(model);
		assertFalse(manager.writeToFile());
	}

	@Test
	public void everyTableGetsItsOwnIdentityValueRow() throws Exception {
		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		IElement order = create(model, "CMBusinessEntity", "Order");
		tagForExport(model, order);
		Map<String, List<String[]>> tables = export(new CMExportUtiltyManager(), model, order);

		Set<String> names = new HashSet<String>();
		List<String[]> rows = tables.get("Identity_Value");
		// Skipping the header, each row's Table_Name must be new to the set; add returns false on
		// a repeat, and the message is the row's second field. "AppGenFormField" must be among the
		// names.
		for (String[] row : rows.subList(1, rows.size()))
			assertTrue(row[1], names.add(value(tables, "Identity_Value", row, "Table_Name")));
		assertTrue(names.contains("AppGenFormField"));
	}

	@Test
	public void manyToOneRelationshipGivesItsEndsOppositeOptionality() throws Exception {
		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		IElement order = create(model, "CMBusinessEntity", "Order");
		IElement customer = create(model, "CMBusinessEntity", "Customer");
		// Order is the relationship's first end and Customer its second, typed Many to One with
		// optionality "Optional to Mandatory".
		IElement placedBy = new CMCombinedRelationFactory().createRelationship("CMRelationship", "Generic", order, customer);
		placedBy.setAttribute("reltype", "Many to One");
		placedBy.setAttribute("optionality", "Optional to Mandatory");
		tagForExport(model, order);
		((IVersionableElement) customer).addChild(new Element(), -1, ExportUtilityManager.tagName);
		Map<String, List<String[]>> tables = export(new CMExportUtiltyManager(), model, order, customer);

		assertEquals(2, tables.get("ForeignKey").size());
		String[] foreignKey = tables.get("ForeignKey").get(1);
		// The parent end is expected as "O" and the child end as "M", each resolved through
		// SmallString.
		assertEquals("O", string(tables, value(tables, "ForeignKey", foreignKey, "ParentOptionalityId")));
		assertEquals("M", string(tables, value(tables, "ForeignKey", foreignKey, "ChildOptionalityId")));
	}

	@Test
	public void versionChosenOnTheDM1PreferencePageIsWrittenWithTheModel() throws Exception {
		DM1ImportExportPreferencePage page = new DM1ImportExportPreferencePage();
		PreferenceManager manager = new PreferenceManager();
		manager.addToRoot(new PreferenceNode("dm1", page));
		// create() builds the dialog and the page's controls that the combo search below walks.
		PreferenceDialog dialog = new PreferenceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), manager);
		dialog.create();
		Combo version = null;
		// The version combo is the one offering "7.5 (or greater)". If none offers it, version
		// stays null and the next assertion throws.
		for (Combo combo : Widgets.find((Composite) page.getControl(), Combo.class))
			if (combo.indexOf("7.5 (or greater)") >= 0)
				version = combo;
		// the stored version is one of the combo's, so the page can be applied
		assertEquals(store.getString("DM1ExportDM1Version"), version.getText());
		assertTrue(page.isValid());
		// select() sends no event, so Modify is fired by hand for the page's listener to see the
		// new choice before performOk stores it.
		version.select(version.indexOf("7.5 (or greater)"));
		version.notifyListeners(SWT.Modify, new Event());
		assertTrue(page.performOk());
		dialog.close();

		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		IElement order = create(model, "CMBusinessEntity", "Order");
		tagForExport(model, order);
		Map<String, List<String[]>> tables = export(new CMExportUtiltyManager(), model, order);
		// The export reads the stored choice, and the first Diagram row must carry "750" as its
		// VersionId.
		assertEquals("750", value(tables, "Diagram", tables.get("Diagram").get(1), "VersionId"));
	}

	@Test
	public void dataSourceTableIsWrittenToThePhysicalModelWithItsColumns() throws Exception {
		// A data source project holding one table container, with one column added through
		// AddColumnCommand.
		IProject source = new ExternalDataObjectManager().createProject("Orders DB");
		Container orders = (Container) create(source, "EDO_Table", "Orders");
		ETCommandManager.getInstance().execute(new AddColumnCommand(orders));
		// With a table selected the dialog adds a logical and a physical model tag.
		IElement settings = tagForExport(source, orders);
		((IVersionableElement) settings).addChild(new Element(), -1, ExportUtilityManager.tagName);
		((IVersionableElement) settings).addChild(new Element(), -1, ExportUtilityManager.tagName);

		Map<String, List<String[]>> tables = export(new EDOExportUtilityManager(), source, orders);

		// Header plus two models, from the two tags added under the settings element.
		assertEquals(3, tables.get("Model").size());
		String[] table = tables.get("Entity").get(1);
		// The table's entity row points at model id 2, the second of the two written models.
		assertEquals("2", value(tables, "Entity", table, "ModelId"));
		assertEquals("Orders", string(tables, value(tables, "Entity", table, "EntityNameId")));
		String[] column = tables.get("Attribute").get(1);
		// The column row shares Entity_ID with the table row, tying it to its table.
		assertEquals(value(tables, "Entity", table, "Entity_ID"), value(tables, "Attribute", column, "Entity_ID"));
		assertNotNull(tables.get("MetaTable"));
	}

	@Test
	public void exportDialogTakesTheModelsOwnFileNameAsItOffersIt() throws Exception {
		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		create(model, "CMBusinessEntity", "Order");
		ExportDialog dialog = new ExportDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), model);
		dialog.create();
		try {
			// Text fields come back in search order: the first holds the offered file name, the
			// second the output folder.
			List<Text> texts = Widgets.find(dialog.getShell(), Text.class);
			assertEquals("Model.dm1", texts.get(0).getText());
			texts.get(1).setText(out.getRoot().getPath());
			// After all elements are included and a folder is set, the OK button must be enabled;
			// finally closes the dialog even when an assertion fails.
			Widgets.press(dialog.getShell(), "Include All Elements");
			for (Button button : Widgets.find(dialog.getShell(), Button.class))
				if (IDialogConstants.OK_LABEL.equals(button.getText()))
					assertTrue(button.isEnabled());
		} finally {
			dialog.close();
		}
	}
}
