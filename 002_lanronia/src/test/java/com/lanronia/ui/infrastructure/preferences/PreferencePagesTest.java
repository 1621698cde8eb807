package com.lanronia.ui.infrastructure.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Test;

public class PreferencePagesTest {

	private final Shell shell = new Shell(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
	private final IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();

	@After
	public void dispose() {
		shell.dispose();
		store.setToDefault("NumOfRecentWorkspaces");
		store.setToDefault("PromptForWorkspaceOnStartup");
	}

	@Test
	public void everyStudioPreferencePageOpensOnItsStore() {
		List<String> failed = new ArrayList<String>();
		collect(PlatformUI.getWorkbench().getPreferenceManager().getRootSubNodes(), failed);
		assertTrue("pages that fail to open: " + failed, failed.isEmpty());
	}

	private void collect(IPreferenceNode[] nodes, List<String> failed) {
		for (IPreferenceNode node : nodes) {
			if (node.getId().startsWith("com.lanronia")) {
				try {
					node.createPage();
					IPreferencePage page = node.getPage();
					page.createControl(shell);
				} catch (RuntimeException e) {
					e.printStackTrace();
					failed.add(node.getId() + ": " + e);
				} finally {
					node.disposeResources();
				}
			}
			collect(node.getSubNodes(), failed);
		}
	}

	@Test
	public void workspacePageShowsAndRestoresTheInitializerDefaults() {
		assertEquals(4, store.getDefaultInt("NumOfRecentWorkspaces"));
		assertTrue(store.getDefaultBoolean("PromptForWorkspaceOnStartup"));
		store.setValue("NumOfRecentWorkspaces", 7);
		store.setValue("PromptForWorkspaceOnStartup", false);

		class Page extends WorkspacePreferencePage {
			void restoreDefaults() {
				performDefaults();
			}
		}
		Page page = new Page();
		page.createControl(shell);
		page.restoreDefaults();
		assertEquals(7, store.getInt("NumOfRecentWorkspaces"));
		assertTrue(page.performOk());
		assertEquals(4, store.getInt("NumOfRecentWorkspaces"));
		assertTrue(store.getBoolean("PromptForWorkspaceOnStartup"));
		page.dispose();
	}
}
