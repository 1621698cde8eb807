package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.UMFPaletteRoot;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.gef.palette.PaletteStack;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

/**
 * A <code>PulldownPaletteToolActionDelegate</code> populates a pulldown menu with the tools of the
 * <code>PaletteStack</code> whose id is given in the plugin configuration.
 */

public class PulldownPaletteToolActionDelegate implements
		IWorkbenchWindowPulldownDelegate, IExecutableExtension {

	private String drawerId = null;
	private IWorkbenchWindow workbenchWindow;
	private DiagramEditor currentEditor;
	private PaletteStack paletteEntry; //the PaletteStack that the corresponding drawer is associated with
	private Menu toolbarMenu;
	private IAction defaultAction;
	private IAction toolbarAction;
	
	@Override
	public Menu getMenu(Control parent) {
		if (toolbarMenu != null) {
			toolbarMenu.dispose();
		}
		
		toolbarMenu = new Menu(parent);
		initMenu();
		
		return toolbarMenu;
	}

	@Override
	public void dispose() {
		if (toolbarMenu != null) {
			for (MenuItem item : toolbarMenu.getItems()) {
				item.dispose();
			}
			toolbarMenu.dispose();
		}
	}

	public void init(IWorkbenchWindow window) {
		workbenchWindow = window;
		
	}

	public void run(IAction action) {

		defaultAction.run();

	}

	public void selectionChanged(IAction action, ISelection selection) {
		toolbarAction = action;
		boolean isEnabled = false;
		
		DiagramEditor tempEditor = getDiagramEditor();
		if (tempEditor != null) {
			if (currentEditor != tempEditor) {
				currentEditor = tempEditor;

				// initialize the paletteEntry; the configured id may not name a palette stack in this editor
				UMFPaletteRoot root = (UMFPaletteRoot) currentEditor.getPaletteRoot();
				paletteEntry = (PaletteStack) root.getPaletteEntry(drawerId);
				if (paletteEntry != null) {
					defaultAction = new PaletteToolAction((ToolEntry) paletteEntry.getActiveEntry());
				}
			}
			
			isEnabled = (paletteEntry != null);
		} 
		
		action.setEnabled(isEnabled);
		if (isEnabled) {
			action.setToolTipText(defaultAction.getToolTipText());
			action.setImageDescriptor(defaultAction.getImageDescriptor());
		}
	}

	/**
	 * @param config - plugin configuration to extract the id attribute from, to initialize this delegate
	 * @param propertyName - not used
	 * @param data - not used
	 * @throws CoreException
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
			throws CoreException {
	
		drawerId = config.getAttribute("id");
	}
	
	/*
	 * @return DiagramEditor for active diagram, or null if no editor active or active editor not a diagram editor
	 */
	private DiagramEditor getDiagramEditor() {
		IWorkbenchPart activePart = workbenchWindow.getActivePage().getActiveEditor();
		return (activePart instanceof DiagramEditor) ? (DiagramEditor) activePart : null;
	}
	
	private void initMenu() {
		// Add listener to repopulate the menu each time it is shown
		toolbarMenu.addMenuListener(new MenuAdapter() {
			public void menuShown(MenuEvent e) {
				Menu m = (Menu) e.widget;
				MenuItem[] items = m.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}
				fillMenu(m);
			}
		});
	}
	
	/*
	 * Fills the passed Menu with MenuItems, each corresponding to a ToolEntry
	 * 
	 * @param menu Menu to be filled
	 */
	private void fillMenu(Menu menu) {
		for (Object entry : paletteEntry.getChildren()) {
			ToolEntry toolEntry = (ToolEntry) entry;
			IAction action = new PaletteToolAction(toolEntry);
			ActionContributionItem item = new ActionContributionItem(action);
			item.fill(menu, -1);
		}
	}

	
	/*
	 * Action for a single ToolEntry, taking its id, label and small icon.  When run() is called,
	 * it activates the entry's tool and sets itself as the defaultAction for the delegate:
	 * subsequent calls to the delegate's run() will use this action.
	 */
	private class PaletteToolAction extends Action {

		private ToolEntry toolEntry;
		
		public PaletteToolAction(ToolEntry entry) {
			super();
			toolEntry = entry;
			
			setId(entry.getId());
			setText(toolEntry.getLabel());
			setToolTipText(toolEntry.getLabel());
			setImageDescriptor(toolEntry.getSmallIcon());
		}
		
		public void run() {
			defaultAction = this;
			currentEditor.getEditDomain().setActiveTool(toolEntry.createTool());
			toolbarAction.setImageDescriptor(getImageDescriptor());
			toolbarAction.setToolTipText(getToolTipText());
		}
		
	}



}
