package com.lanronia.tests;

import java.io.File;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;

/**
 * A test's own workspace, made in a temporary folder by File > New > Workspace's command on a product of
 * its own, and closed after the test with the former product put back.
 */
public class NewWorkspace extends ExternalResource {

	private final TemporaryFolder folder = new TemporaryFolder();
	private final String name;
	private final CoreProduct product = new CoreProduct();
	private ICoreProduct previous;
	private String location;
	private Workspace workspace;

	public NewWorkspace(String name) {
		this.name = name;
	}

	public Workspace get() {
		return workspace;
	}

	protected void before() throws Throwable {
		folder.create();
		previous = CoreProductManager.instance().getCoreProduct();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(folder.getRoot(), name + ".exw").getPath();
		CreateWorkspaceCommand create = new CreateWorkspaceCommand(location, name);
		ETCommandManager.getInstance().execute(create);
		workspace = create.getWorkspace();
	}

	protected void after() {
		product.closeWorkspace(workspace, location, false);
		CoreProductManager.instance().setCoreProduct(previous);
		folder.delete();
	}
}
