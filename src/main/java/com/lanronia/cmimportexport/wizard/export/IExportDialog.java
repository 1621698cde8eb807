/*
 * Defines an export dialog contract: open returns an int result, and callers can read and replace
 * a prompt flag, a set of selected XMI IDs, and an entity ID-to-name map.
 */
package com.lanronia.cmimportexport.wizard.export;

import java.util.HashMap;
import java.util.HashSet;

public interface IExportDialog {

	public abstract int open();
	
	public abstract boolean isDoPromptER();

	public abstract void setDoPromptER(boolean doPromptER);

	public abstract HashSet<String> getSelectedXMIIDs();

	public abstract void setSelectedXMIIDs(HashSet<String> selectedXMIIDs);
	
	public abstract HashMap<String, String> getEntityIDtoNameMap();

	public abstract void setEntityIDtoNameMap(HashMap<String, String> entityIDtoNameMap);
}
