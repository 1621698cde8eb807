/*
 * Tests CompareMergeClient.runCompareMerge, which merges a source project into a target project by
 * pairing their elements on the GUID attribute. Each test builds two CDM projects in a temporary
 * workspace and runs the merge with deletion on or off. It then compares the target's CM elements,
 * as a sorted set of "type name" strings, with the expected result. Setup must install the product
 * and register the status dialog as the progress sink before any merge runs. Teardown closes the
 * dialog and the workspace, then resets the core product.
 */
package com.lanronia.cmimportexport.comparemerge;

import static org.junit.Assert.assertEquals;

import com.lanronia.cmimportexport.wizard.cmimport.CMImportStatusDialog;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.ProgressDialogData;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompareMergeClientTest {

	/**
	 * JUnit gives each test a fresh root directory and deletes it afterwards, so one test's
	 * workspace file never carries over into the next test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The product, the workspace path and the status dialog are set in openProjects and reused by
	 * closeWorkspace to tear down the same objects.
	 */
	private Product product;
	private String location;
	private IProject source;
	private IProject target;
	private CMImportStatusDialog status;

	@Before
	public void openProjects() {
		product = new Product();
		// Installed before the workspace is created, so that code reaching the core product
		// through CoreProductManager during the test finds this product.
		CoreProductManager.instance().setCoreProduct(product);
		// Kept in a field because closeWorkspace passes the same path back when it closes the
		// workspace.
		location = new File(tmp.getRoot(), "Merge.exw").getPath();
		Workspace workspace = product.createWorkspace(location, "Merge");
		// the source is the model as read again from the file, the target the model imported before
		source = workspace.createProject(null, "Imported", Nature.CDM, ProjectType.Project);
		// G-1 pairs with the target's "Sales", so the merge renames it; G-2 exists only in the
		// source and is added; the target's G-3 has no partner.
		add(source, "CMSubjectArea", "Sales Dept", "G-1");
		add(source, "CMBusinessEntity", "Customer", "G-2");
		target = workspace.createProject(null, "Model", Nature.CDM, ProjectType.Project);
		add(target, "CMSubjectArea", "Sales", "G-1");
		add(target, "CMBusinessEntity", "Dropped", "G-3");
		// the import's status dialog is up while it merges, as ImportCMObjectsActionDelegate sets it up
		status = new CMImportStatusDialog(null, "Model");
		// create() builds the dialog's widgets before the dialog is handed to the progress monitor
		// manager.
		status.create();
		InfrastructurePlugin.getProgressMonitorManager().setProgress(status);
		InfrastructurePlugin.getProgressMonitorManager().addMainData(new ProgressDialogData("Importing Conceptual Objects", 0));
	}

	@After
	public void closeWorkspace() {
		// Teardown undoes setup in reverse: dialog, then workspace, then the global core product,
		// so later tests do not see this Product.
		status.close();
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Creates the element by its type name through the factory and names it. Its GUID attribute is
	 * the key the merge pairs on. The cast fails for any type that is not an INamedElement.
	 */
	private static void add(IProject project, String type, String name, String guid) {
		INamedElement element = (INamedElement) FactoryRetriever.instance().createType(type, null);
		element.setName(name);
		element.setAttribute("GUID", guid);
		project.addElement(element);
	}

	/**
	 * Only types starting with "CM" are kept, so any other elements the project owns do not affect
	 * the result. The TreeSet sorts entries alphabetically, which makes toString stable for
	 * comparison. Two elements with the same type and name would collapse into one entry.
	 */
	private Set<String> targetContents() {
		Set<String> names = new TreeSet<String>();
		for (INamedElement e : target.getOwnedElements())
			if (e.getElementType().startsWith("CM"))
				names.add(e.getElementType() + " " + e.getName());
		return names;
	}

	@Test
	public void matchedObjectsAreUpdatedNewOnesAddedAndTheRestDeleted() {
		// Traced: G-1 becomes "Sales Dept", G-2 "Customer" is added, and G-3 "Dropped" is removed
		// because deletion is on.
		new CompareMergeClient().runCompareMerge(source, target, true);
		assertEquals("[CMBusinessEntity Customer, CMSubjectArea Sales Dept]", targetContents().toString());
	}

	@Test
	public void withoutTheDeleteOptionUnmatchedTargetObjectsStay() {
		// Same merge with deletion off: the unmatched "Dropped" (G-3) remains next to the updated
		// and added elements.
		new CompareMergeClient().runCompareMerge(source, target, false);
		assertEquals("[CMBusinessEntity Customer, CMBusinessEntity Dropped, CMSubjectArea Sales Dept]", targetContents().toString());
	}
}
