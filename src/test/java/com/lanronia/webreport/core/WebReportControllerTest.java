/*
 * Checks that WebReportController writes a browsable HTML site into a temporary folder. Before
 * each test a new Product becomes the core product, and a workspace is created in it by running a
 * command through the command manager. After each test that workspace is closed and the core
 * product is reset. The controller's steps are called in a fixed order: the directory, content and
 * types are set, then buildReportDirectory, processElements, generateSupportFiles and
 * generateWebPages.
 */
package com.lanronia.webreport.core;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebReportControllerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private String location;

	@Before
	public void openWorkspace() {
		product = new Product();
		// The core product is process-wide state, so closeWorkspace puts NullCoreProduct back to
		// keep this Product from reaching later tests.
		CoreProductManager.instance().setCoreProduct(product);
		// Kept in a field because teardown must close the workspace at the same path it was
		// created at.
		location = new File(tmp.getRoot(), "Report.exw").getPath();
		// a new workspace comes with its reference objects project, as File > New > Workspace makes it
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, "Report");
		// Turns off the save of whatever workspace was current before this one.
		create.setSaveCurrent(false);
		ETCommandManager.getInstance().execute(create);
	}

	@After
	public void closeWorkspace() {
		// Closes the workspace the product currently holds, which is the one opened in setup.
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Joins the text of every .html file and of TreeNodes.js under dir, going into subfolders, in
	 * the order listFiles gives. The checks can then find a string without knowing which page
	 * holds it. dir must be an existing directory, because listFiles returns null for anything
	 * else.
	 */
	private static String readAll(File dir) throws Exception {
		StringBuilder text = new StringBuilder();
		for (File f : dir.listFiles()) {
			if (f.isDirectory())
				text.append(readAll(f));
			else if (f.getName().endsWith(".html") || f.getName().equals("TreeNodes.js"))
				text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		}
		return text.toString();
	}

	@Test
	public void reportHasFramesTreeAndAPagePerChosenElementWithItsDocumentation() throws Exception {
		// a process model: the model view of the edition these tests run in (behind the licence check) hides conceptual models
		IProject model = product.getWorkspaceManager().getWorkspace().createProject(null, "Model", Nature.BP, ProjectType.Project);
		// The pool is made by type name through the factory and cast to the two interfaces it is
		// used through: INamedElement for its name and IDocumentable for its documentation and
		// note.
		INamedElement sales = (INamedElement) FactoryRetriever.instance().createType("BPPool", null);
		sales.setName("Sales");
		((IDocumentable) sales).setDocumentation("Everything sold");
		((IDocumentable) sales).setNote("Ask finance");
		model.addElement(sales);

		String dir = new File(tmp.getRoot(), "site").getPath();
		WebReportController controller = new WebReportController();
		controller.setReportDirectory(dir);
		controller.setReportContent(Arrays.asList(model));
		// Only the pool's own runtime class is chosen, so the report has pages for pools only.
		controller.setElementTypesForReport(Arrays.asList(sales.getClass()));
		// buildReportDirectory and generateSupportFiles report success as a boolean.
		// processElements and generateWebPages report failure only through getErrorMessage, which
		// is checked after all four steps.
		assertTrue(controller.buildReportDirectory());
		controller.processElements();
		assertTrue(controller.generateSupportFiles());
		controller.generateWebPages();
		assertNull(controller.getErrorMessage());

		assertTrue(new File(dir, "Main.html").isFile());
		assertTrue(new File(dir, "Tree.html").isFile());
		assertTrue(new File(dir, "supportfiles/ftiens4.js").isFile());
		// The name, documentation and note may land in different pages, so all three are searched
		// in the joined text.
		String pages = readAll(new File(dir));
		assertTrue(pages, pages.contains("Sales"));
		assertTrue(pages, pages.contains("Everything sold"));
		assertTrue(pages, pages.contains("Ask finance"));
	}

	@Test
	public void reportHasTheTreeIconsAndTheLogoItsPagesShow() {
		// No content or element types are set here, which shows that the support files and logo do
		// not depend on the model.
		String dir = new File(tmp.getRoot(), "site").getPath();
		WebReportController controller = new WebReportController();
		controller.setReportDirectory(dir);
		assertTrue(controller.buildReportDirectory());
		assertTrue(controller.generateSupportFiles());
		// Each support file is expected flat under supportfiles by its base name, whatever folder
		// the helper lists it in. A length above zero proves the content was copied and not just
		// an empty file created.
		for (String file : WebReportFileHelper.getSupportFiles())
			assertTrue(file, new File(dir, "supportfiles/" + new File(file).getName()).length() > 0);
		assertTrue(new File(dir, WebReportConstants.EMBT_LOGO).length() > 0);
	}
}
