/*
 * Keeps a static, most-recent-first list of workspace paths backed by the plugin's preference
 * store. getWorkspaceHistory merges the stored current and previous workspaces into this list and
 * keeps only paths that exist on disk. updateWorkspaceHistory then writes every entry after the
 * first back under numbered keys. Because the list lives across calls, loading again does not
 * duplicate entries. The class also stores the last open diagram ID and builds a list of parent
 * directories headed by the user's preferred directory.
 */
package com.lanronia.ui.infrastructure.tools;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

public class WorkspaceTools {
	
	private static LinkedList<String> workspaceHistory = new LinkedList<String>();
	/**
	 * The store is fetched once, when the class is first initialized.
	 */
	private static IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
	
	public static void updateWorkspaceHistory() {
		WorkspaceTools.getWorkspaceHistory();
		setWorkspaceHistory();
	}
	
	public static List getWorkspaceHistory(){
		String workspace = store.getString("MostRecentWorkspace");
		// The current workspace always moves to the front, even if it is already listed.
		WorkspaceTools.addCurrentWorkspace(workspace);

		int workspaceNum = store.getInt("NumOfRecentWorkspaces");
		
		for (int x = 0; x < workspaceNum; x++){
			// Keys run PreviousWorkspace0, PreviousWorkspace1 and so on, up to the stored count.
			String prefStr = "PreviousWorkspace"+ (new Integer(x)).toString();
			workspace = store.getString(prefStr);
			if (workspace != null && workspace.length() > 0)
				WorkspaceTools.addWorkspace(workspace);			
		}		
		// This is the shared static list itself, so a caller that changes it changes the history.
		return WorkspaceTools.workspaceHistory;
		
	}

	public static void removeWorkspaceFromHistory(String workspace) {
		// This changes only the in-memory list, and the removal is written out only when
		// updateWorkspaceHistory runs.
		workspaceHistory.remove(workspace);
	}
	
	private static void addCurrentWorkspace(String workspace) {
		File workspaceFile = new File(workspace);
		if (workspaceFile.exists()) {
			if (workspaceHistory.contains(workspace))
				workspaceHistory.remove(workspace);
			workspaceHistory.addFirst(workspace);
		}
	}
	
	private static void addWorkspace(String workspace) {
		File workspaceFile = new File(workspace);
		if (workspaceFile.exists()) {
			if (!workspaceHistory.contains(workspace))
				workspaceHistory.add(workspace);
		}
	}

	private static void setWorkspaceHistory(){
		// Index 0, the current workspace, is not written. The remaining entries are stored under
		// PreviousWorkspace0 onward.
		int count = 0;
		for (int i = 1; i < workspaceHistory.size(); i++){
			String workspace = workspaceHistory.get(i);
			
			if (workspace.length() > 0)
				store.setValue("PreviousWorkspace"+(count++), workspace);
		}		
		
	}
	
	/**
	 * The history is loaded only if it is empty. Each entry maps to its grandparent directory, so
	 * /x/y/z gives /x. Paths with fewer than two parent levels are skipped.
	 */
	public static List getWorkspaceDirectoryHistory() {
		if (WorkspaceTools.workspaceHistory.isEmpty()) {
			getWorkspaceHistory();
		}
		LinkedList<String> directoryList = new LinkedList<String>();
		for (String space : workspaceHistory) {
			File workspaceFile = new File(space);
			File parentFile = workspaceFile.getParentFile();
			if (parentFile == null || parentFile.getParent() == null)
				continue;
			String baseDirectory = parentFile.getParent().toString();

			if (!directoryList.contains(baseDirectory))
				directoryList.add(baseDirectory);
		}
		addPreferredDirectory(directoryList);
		return directoryList;
		
	}
	
	/**
	 * The preferred directory is removed if present and then put first, so it appears once and at
	 * the head of the list.
	 */
	private static void addPreferredDirectory(LinkedList<String> directoryList) {
		String preferredDirectory = store.getString("UserPreferredWorkspaceDirectory");
		if (directoryList.contains(preferredDirectory))
			directoryList.remove(preferredDirectory);
		directoryList.addFirst(preferredDirectory);
	}

	public static String getLastOpenDiagram() {
		return store.getString("LastDiagramOpen");
	}

	public static void setLastOpenDiagram(String diagramID) {
		store.setValue("LastDiagramOpen", diagramID);
	}
	
	
}
