/*
 * Tests Save As of a workspace by running SaveAsWorkspaceAction with a dialog that answers the
 * name Copy and a temporary target folder, then presses OK itself without waiting for a user.
 * After the run, the copy at copies/Copy/Copy.exw must be the current workspace, with a new unique
 * id and a project Model carrying a new XMI ID and stored under the copy's folder, while the
 * original workspace file stays on disk.
 */
package com.lanronia.ui.infrastructure.views.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.dialogs.SaveAsWorkspaceDialog;
import com.lanronia.tests.UiProduct;

import java.io.File;

import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SaveAsWorkspaceActionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	@Test
	public void copyIsWrittenUnderTheNewNameWithFreshIdsAndOpened() throws Exception {
		String original = new File(tmp.getRoot(), "Sales" + File.separator + "Sales.exw").getPath();
		Workspace workspace = product.get().createWorkspace(original, "Sales");
		IProject model = workspace.createProject(null, "Model", Nature.BP, ProjectType.Project);
		workspace.save();
		final String workspaceId = workspace.getUniqueId();
		final String modelId = model.getXMIID();
		final File target = tmp.newFolder("copies");

		new SaveAsWorkspaceAction() {
			@Override
			protected SaveAsWorkspaceDialog getDialog() {
				return new SaveAsWorkspaceDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()) {
					@Override
					public String getWorkspaceName() {
						return "Copy";
					}

					@Override
					public String getWorkspaceDirectory() {
						return target.getPath();
					}

					@Override
					public int open() {
						create();
						okPressed();
						return getReturnCode();
					}
				};
			}
		}.run();

		File copy = new File(target, "Copy" + File.separator + "Copy.exw");
		Workspace opened = ProductHelper.getWorkspace();
		assertEquals(copy.getPath(), opened.getLocation());
		assertEquals("Copy", opened.getName());
		assertFalse(workspaceId.equals(opened.getUniqueId()));
		IProject copied = opened.getAllProjects().get(0);
		assertEquals("Model", copied.getName());
		// A different XMI ID shows the copied project was given fresh ids rather than keeping the
		// original's.
		assertFalse(modelId.equals(copied.getXMIID()));
		assertTrue(copied.getLocation().startsWith(copy.getParent()));
		assertTrue(new File(original).isFile());
	}
}
