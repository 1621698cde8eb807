/*
 * Exports SWT viewers and an open diagram through ExportManager and checks the written files. The
 * same export call is made with csv, html, rtf and pdf file names, and only the extension differs
 * between them, so the format follows the file name. A tree is written as text, one line per item
 * with CRLF line ends and children after their parent. The diagram test registers its own Product,
 * opens a new activity diagram through OpenDiagramCommand and exports the active editor as JPEG
 * and PDF. Its finally block closes all editors, then the workspace, then resets the product.
 */
package com.lanronia.ui.infrastructure.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.productframework.Product;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * ISO-8859-1 maps each byte to exactly one character, so the binary RTF, PDF and JPEG files
	 * can be read as strings without decoding errors.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void tableIsWrittenAsCsvHtmlRtfAndPdf() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			Table table = new Table(shell, SWT.NONE);
			new TableColumn(table, SWT.NONE).setText("Name");
			new TableColumn(table, SWT.NONE).setText("Type");
			new TableItem(table, SWT.NONE).setText(new String[] { "Order", "Entity" });
			new TableItem(table, SWT.NONE).setText(new String[] { "Pay, now", "Task" });
			TableViewer viewer = new TableViewer(table);

			File csv = new File(tmp.getRoot(), "grid.csv");
			// The CSV output is matched against the table's rows in the order they were added.
			new ExportManager(csv.getPath()).export(viewer, "Usage");
			String text = read(csv);
			assertTrue(text, text.contains("Order,Entity"));
			// A cell holding a comma is quoted; a plain cell is not.
			assertTrue(text, text.contains("\"Pay, now\",Task"));

			File html = new File(tmp.getRoot(), "grid.html");
			new ExportManager(html.getPath()).export(viewer, "Usage");
			text = read(html);
			assertTrue(text, text.contains("Usage") && text.contains("Pay, now"));

			File rtf = new File(tmp.getRoot(), "grid.rtf");
			new ExportManager(rtf.getPath()).export(viewer, "Usage");
			// A valid RTF document begins with the "{\rtf" group.
			assertTrue(read(rtf).startsWith("{\\rtf"));

			File pdf = new File(tmp.getRoot(), "grid.pdf");
			new ExportManager(pdf.getPath()).export(viewer, "Usage");
			// A PDF file begins with the "%PDF" signature.
			assertTrue(read(pdf).startsWith("%PDF"));
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void statusTreeIsSavedAsTextOneLinePerMessage() throws Exception {
		// what the Save button of the import status dialogs does with their message tree
		Shell shell = new Shell(Display.getDefault());
		try {
			Tree tree = new Tree(shell, SWT.NONE);
			TreeItem main = new TreeItem(tree, SWT.NONE);
			main.setText("Importing Conceptual Objects");
			new TreeItem(main, SWT.NONE).setText("Merged Sales");
			File txt = new File(tmp.getRoot(), "status.txt");
			// The title is empty here, so only the tree's items should appear in the file.
			new ExportManager(txt.getPath()).export(new TreeViewer(tree), "");
			// Parent then child, each followed by CRLF, and the child line is not indented.
			assertEquals("Importing Conceptual Objects\r\nMerged Sales\r\n", read(txt));
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void openDiagramIsWrittenAsJpgAndPdf() throws Exception {
		Product product = new Product();
		CoreProductManager.instance().setCoreProduct(product);
		String location = new File(tmp.getRoot(), "Export.exw").getPath();
		try {
			IProject project = product.createWorkspace(location, "Export").createProject(null, "Model", Nature.BP, ProjectType.Project);
			// Opening the diagram through the command puts it in an editor, which is why
			// getActiveDiagram below finds it.
			ETCommandManager.getInstance().execute(new OpenDiagramCommand(DiagramHelper.createDiagram(project, "Flow", "edbb", "ACTIVITY_DIAGRAM")));
			DiagramEditor editor = (DiagramEditor) DiagramHelper.getActiveDiagram();

			File jpg = new File(tmp.getRoot(), "flow.jpg");
			new ExportManager(jpg.getPath()).export(editor);
			byte[] data = Files.readAllBytes(jpg.toPath());
			// A JPEG file begins with the 0xFF 0xD8 start-of-image marker.
			assertEquals((byte) 0xFF, data[0]);
			assertEquals((byte) 0xD8, data[1]);

			File pdf = new File(tmp.getRoot(), "flow.pdf");
			new ExportManager(pdf.getPath()).export(editor);
			assertTrue(read(pdf).startsWith("%PDF"));
		} finally {
			// Editors are closed without saving before the workspace that holds their diagram is
			// closed.
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
			product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
			CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		}
	}
}
