/*
 * Checks that opening a workspace saved with an older file version fails when a temporary file
 * beside it shows another session has it open, and that the file keeps its version. The UiProduct
 * rule provides the product, and the workspace is created, stamped 1.1.0, saved and closed before
 * the marker file is made. Opening goes through OpenWorkspaceCommand on the command manager, and
 * the file is then read back with a separate WorkspaceImpl.
 */
package com.lanronia.ui.infrastructure.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.tests.UiProduct;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.osgi.framework.Version;

public class WorkspaceUpgradeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Rule
	public UiProduct product = new UiProduct();

	@Test
	public void anOlderWorkspaceInUseElsewhereIsNotOpenedForUpgrade() throws Exception {
		File file = new File(tmp.getRoot(), "Old" + File.separator + "Old.exw");
		Workspace workspace = product.get().createWorkspace(file.getPath(), "Old");
		workspace.createProject(null, "Model", Nature.BP, ProjectType.Project);
		// The workspace is stamped 1.1.0 before the save, so the file on disk carries that older
		// version.
		workspace.updateVersion(new Version(1, 1, 0));
		workspace.save();
		product.get().closeWorkspace(workspace, null, false);
		// Another session holds the workspace open.
		assertTrue(new File(file.getParentFile(), "~Old.exwtemp").createNewFile());

		// Run through ETCommandManager as the product's own open command, not by calling the
		// workspace directly.
		ETCommandManager.getInstance().execute(new OpenWorkspaceCommand(file.getPath()));
		// No current workspace afterwards means the open was abandoned.
		assertFalse(ProductHelper.hasCurrentWorkspace());
		// A separate WorkspaceImpl reads the file straight from disk, showing the version it
		// stored is still 1.1.0 and no upgrade was written.
		WorkspaceImpl untouched = new WorkspaceImpl(file.getPath());
		untouched.open();
		assertEquals(new Version(1, 1, 0), untouched.getFileVersion());
	}
}
