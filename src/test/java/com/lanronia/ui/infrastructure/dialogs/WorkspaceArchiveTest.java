/*
 * Exports a saved workspace to a zip archive and checks both the archive's entries and how
 * ImportWorkspaceDialog accepts that archive. Each test starts from a new Product and a workspace
 * saved at ws/Sales/Sales.exw under a temporary folder, holding one BP project. The dialog test
 * first points the import at the folder the workspace came from, and then at a folder that does
 * not exist yet. A recursive helper collects the editable Text fields of the dialog in widget
 * order, and the test uses the first one for the archive and the second for the target folder.
 */
package com.lanronia.ui.infrastructure.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.actions.ExportWorkspaceActionDelegate;
import com.lanronia.ui.infrastructure.productframework.Product;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A workspace exported to an archive, and the archive chosen for import.
 */
public class WorkspaceArchiveTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Product product;
	private Workspace workspace;

	@Before
	public void createWorkspace() {
		product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		// The workspace sits in its own Sales folder, which is why its entries in the archive
		// begin with "Sales/".
		workspace = product.createWorkspace(new File(tmp.getRoot(), "ws" + File.separator + "Sales" + File.separator + "Sales.exw").getPath(), "Sales");
		// The project and the save put files on disk for the export to pack.
		workspace.createProject(null, "Model", Nature.BP, ProjectType.Project);
		workspace.save();
	}

	@After
	public void closeAll() {
		product.closeWorkspace(workspace, null, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	/**
	 * Walks the tree depth first in the order of getChildren(), adding a Text to the list only
	 * when it lacks SWT.READ_ONLY; composites are walked whether or not they are added.
	 */
	private static void collectInputs(Control control, List<Text> texts) {
		if (control instanceof Text && (control.getStyle() & SWT.READ_ONLY) == 0) {
			texts.add((Text) control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collectInputs(child, texts);
			}
		}
	}

	@Test
	public void exportThatCannotWriteTheArchiveReportsIt() {
		// The "gone" folder is never created, so the archive cannot be written there and
		// runNoPrompt is expected to return false.
		File archive = new File(tmp.getRoot(), "gone" + File.separator + "Sales.exz");
		assertFalse(new ExportWorkspaceActionDelegate(workspace).runNoPrompt(archive.getPath()));
	}

	@Test
	public void exportedArchiveHoldsTheWorkspaceAndIsAcceptedForAFreeFolderOnly() throws Exception {
		File archive = new File(tmp.getRoot(), "Sales.exz");
		new ExportWorkspaceActionDelegate(workspace).runNoPrompt(archive.getPath());
		List<String> entries = new ArrayList<String>();
		ZipFile zip = new ZipFile(archive);
		for (ZipEntry entry : Collections.list(zip.entries())) {
			// Entry names are normalized to forward slashes, so the checks below hold whatever
			// separator the export used.
			entries.add(entry.getName().replace(File.separatorChar, '/'));
		}
		zip.close();
		assertTrue(entries.contains("Sales/Sales.exw"));
		assertTrue(entries.contains("Sales/Model/meta-model.exp"));
		for (String entry : entries) {
			// No entry name may contain a tilde.
			assertFalse(entry, entry.contains("~"));
		}

		ImportWorkspaceDialog dialog = new ImportWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		dialog.create();
		try {
			List<Text> texts = new ArrayList<Text>();
			collectInputs(dialog.getShell(), texts);
			// Given the walk order, the first editable field takes the archive path and the second
			// the target folder.
			texts.get(0).setText(archive.getPath());
			// The folder the workspace came from already holds its files.
			texts.get(1).setText(new File(tmp.getRoot(), "ws").getPath());
			dialog.okPressed();
			// A null zip file after okPressed() means the dialog refused the choice.
			assertNull(dialog.getZipFile());

			// Neither "import" nor "here" exists yet; the isDirectory check below shows that an
			// accepted import creates the folder.
			File target = new File(tmp.getRoot(), "import" + File.separator + "here");
			texts.get(1).setText(target.getPath());
			dialog.okPressed();
			assertEquals(archive.getPath(), dialog.getZipFile());
			assertEquals(target.getPath(), dialog.getTargetDirectory());
			// The workspace file is reported by its path inside the archive, with forward slashes.
			assertEquals("Sales/Sales.exw", dialog.getWorkspaceFile());
			assertTrue(target.isDirectory());
		} finally {
			dialog.close();
		}
	}
}
