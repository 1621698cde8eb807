/*
 * Fills a workbench menu with numbered entries for recently used workspaces, reading the history
 * from WorkspaceTools and the entry count from the plugin preference store. The dirty flag ties
 * the parts together: fill clears it after building, and the menu listener sets it again before
 * each show, so the entries are rebuilt on every opening. Choosing an entry runs an
 * OpenWorkspaceAction on its path.
 */
package com.lanronia.ui.infrastructure.support;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;
import com.lanronia.ui.infrastructure.views.model.OpenWorkspaceAction;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;

public class ReopenWorkspaceMenu extends ContributionItem {
	private IWorkbenchWindow window;
	// whether the menu items need to be rebuilt
	private boolean dirty = true;
	/**
	 * Added to the parent manager by fill; marking both the manager and this item dirty before
	 * each show makes the entries follow the current history.
	 */
	private IMenuListener menuListener = new IMenuListener() {
		public void menuAboutToShow(IMenuManager manager) {
			manager.markDirty();
			dirty = true;
		}
	};
	private boolean showSeparator;
	private static final int MAX_TEXT_LENGTH = 40;
	/**
	 * Entries numbered above this get a plain number without an ampersand mnemonic.
	 */
	private static final int MAX_MNEMONIC_SIZE = 9;

	public ReopenWorkspaceMenu(IWorkbenchWindow window, String id, boolean showSeparator) {
		super(id);
		this.window = window;
		this.showSeparator = showSeparator;
	}

	/**
	 * The label is the 1-based number, a space and the path, and paths over MAX_TEXT_LENGTH are
	 * cut in the middle. With a 6-char prefix and a 10-char suffix, remainder is 40-6-10=24, so
	 * the 24 characters just before the last 10 are kept between them.
	 */
	protected String calcText(int index, String item) {
		StringBuffer sb = new StringBuffer();
		int mnemonic = index + 1;
		sb.append(mnemonic);
		if (mnemonic <= MAX_MNEMONIC_SIZE) { 
			// The buffer holds only the number at this point, so '&' lands at position 0; for
			// example, index 0 gives "&1 ".
			sb.insert(sb.length() - new StringBuilder(String.valueOf(mnemonic)).toString().length(), '&'); 
		}
		sb.append(" ");
		
		if (item.length() <= MAX_TEXT_LENGTH) {
			sb.append(item);
		} else {
			Path path = new Path(item); 
			String device = path.getDevice();
			
			String prefix = ""; 
			if (device == null) {
				prefix = "\\\\...";
			} else {
				prefix = device + File.separatorChar + "..."; 
			}
			
			int beginning = prefix.length();
			String fileSuffix = File.separatorChar + FileSysManip.getFileNameAndExtension(item);
			// Start truncating the beginning of the string we deal with
			int end = fileSuffix.length(); 
			int remainder = MAX_TEXT_LENGTH - beginning - end; 
			if (remainder > 0) {
				int start = item.length() - end - remainder; 
				String middle = item.substring(start, start + remainder); 
				
				sb.append(prefix); 
				
				sb.append(middle); 
				sb.append(fileSuffix); 
		
			} else { 
				// Remainder is zero or negative here, so start moves back past the suffix length.
				// For example, a prefix of 6 and a suffix of 45 give a remainder of -11, and the
				// last 34 characters are shown after the prefix.
				int start = item.length() - end - remainder; 
				String middle = item.substring(start, item.length()); 
				
				sb.append(prefix); 
				
				sb.append(middle); 
			} 
		} 
		
		return sb.toString(); 
	} 
	
	public void fill(Menu menu, int index) { // If there is no active perspective, there is no place to place the menu. 
		if( ( window.getActivePage() == null || window.getActivePage().getPerspective() == null ) ) return; 
		if (getParent() instanceof MenuManager) { 
			((MenuManager) getParent()).addMenuListener(menuListener); 
		} 
		
		int itemsToShow = InfrastructurePlugin.getDefault().getPreferenceStore().getInt( "NumOfRecentWorkspaces" );
		
		// This early return and the ones before and after it add no items and leave dirty
		// unchanged.
		if (itemsToShow == 0 ) { 
			return;
		} 

		List<String> workspaceHistory = WorkspaceTools.getWorkspaceHistory(); 
		
		// The count is capped by both the preference and the history length.
		int n = Math.min(itemsToShow, workspaceHistory.size());
		
		if (n <= 0) {
			return;
		}

		if (showSeparator) {
			// Add the separator
			@SuppressWarnings("unused")
			MenuItem item = new MenuItem(menu, SWT.SEPARATOR, index);
			++index; 
		} 
		
		// Running insertion position, advanced once per item so the entries appear in history
		// order.
		final int[] menuIndex = new int[] {
				index
		}; 
		
		for (int i = 0; i < n; i++) {
			final String item = workspaceHistory.get(i);
			int historyIndex = i; 
			String text = calcText(historyIndex, item); 
			MenuItem mi = new MenuItem(menu, SWT.PUSH, menuIndex[0]);
			// menuIndex[0]是第几个菜单
			menuIndex[0]++;
			mi.setText(text); 
			mi.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) { 
					open(item); 
				} 
			});
		} 
		// Cleared only after a full build; the menu listener sets it again.
		dirty = false;
	}

	public boolean isDirty() {
		return dirty; 
	}

	public boolean isDynamic() {
		return true; 
	}

	private void open(String item) { 
		OpenWorkspaceAction openWorkspaceAction = new OpenWorkspaceAction(); 
		openWorkspaceAction.setFullPath(item);
		openWorkspaceAction.run();
	} 

}
