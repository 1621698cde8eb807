/*
 * Provides a toolbar pulldown button that mirrors one palette stack of the active diagram editor.
 * selectionChanged looks the stack up by the id taken from the extension configuration and builds
 * a default action from the stack's active entry. It then enables the button, and shows or hides
 * entries, according to the project validation level. getMenu builds a menu whose items are
 * rebuilt from the stack's children each time it opens. Running an item activates its tool, makes
 * it the new default and updates the button's icon and tooltip. setInitializationData must run
 * before selectionChanged, and selectionChanged must run before any action runs, since they share
 * drawerId, paletteEntry, defaultAction and toolbarAction.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.UMFPaletteRoot;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.gef.palette.PaletteStack;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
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

public class PulldownPaletteToolActionDelegate implements IWorkbenchWindowPulldownDelegate,
		IExecutableExtension {

	/**
	 * Key used to find the palette stack in the editor's palette root; it stays null until
	 * setInitializationData runs.
	 */
	private String drawerId = null;

	private IWorkbenchWindow workbenchWindow;

	/**
	 * Last diagram editor seen; the palette lookup is redone only when a different editor becomes
	 * active.
	 */
	private DiagramEditor currentEditor;
	private PaletteStack paletteEntry;
	private Menu toolbarMenu;
	/**
	 * Action run by a plain click on the button; it is replaced by whichever menu item ran last.
	 */
	private IAction defaultAction;
	/**
	 * Workbench proxy action for the button, kept so a menu item can update its icon and tooltip.
	 */
	private IAction toolbarAction;


	/**
	 * A new menu is created on every call, and the previous one is disposed first.
	 */
	public Menu getMenu(Control parent) {
		if (toolbarMenu != null) {
			toolbarMenu.dispose();
		}

		toolbarMenu = new Menu(parent);
		initMenu();

		return toolbarMenu;
	}

	public void dispose() {
		if (toolbarMenu != null) {
			MenuItem items[] = toolbarMenu.getItems();
			for (MenuItem item : items) {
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
		boolean isEnabled=false;
		DiagramEditor tempEditor = getDiagramEditor();
		if (tempEditor != null) {
			// Identity comparison: while the same editor stays active, the stack and default
			// action are kept, so a tool picked from the menu remains the default.
			if (currentEditor != tempEditor) {
				currentEditor = tempEditor;
				UMFPaletteRoot root = (UMFPaletteRoot) currentEditor.getPaletteRoot();
				paletteEntry = (PaletteStack) root.getPaletteEntry(drawerId);
				if (paletteEntry != null) {
					defaultAction = new PaletteToolAction((ToolEntry)paletteEntry.getActiveEntry());
				}
			}
			// For CDM_DIAGRAM editors, enablement depends only on whether the stack exists, and no
			// validation filtering or visibility change is applied.
			if (tempEditor.getDetails().getTypeName().equals("CDM_DIAGRAM")) {
				isEnabled= paletteEntry != null;
				action.setEnabled(isEnabled);
			} else {
				 // Otherwise the button is disabled when the stack's active entry is filtered out
				 // by the validation level. In that case the whole stack is hidden; when enabled,
				 // it is shown and each child's visibility is refreshed.
				 isEnabled = paletteEntry != null && !isDisabled((ToolEntry) paletteEntry.getActiveEntry());
				 action.setEnabled(isEnabled);
				 if (paletteEntry != null) {
					 if(isEnabled) {
					 paletteEntry.setVisible(true);
					 checkChildrenToDisable(paletteEntry);
					 }
					 else {
						 paletteEntry.setVisible(false);
					 }
					}
			}
		} else {
			action.setEnabled(false);
		}
		// The button takes the default action's tooltip and icon, so it always shows the tool that
		// a click would activate.
		if(isEnabled){
			action.setToolTipText(defaultAction.getToolTipText());
			action.setImageDescriptor(defaultAction.getImageDescriptor());	
		}
		
	}

	/**
	 * Makes each child visible exactly when isDisabled returns false for it; every child is cast
	 * to ToolEntry.
	 */
	public void checkChildrenToDisable(PaletteStack paletteEntry) {
		List children = paletteEntry.getChildren();
		for (Object entry : children) {
			if (isDisabled((ToolEntry) entry)) {
				((ToolEntry) entry).setVisible(false);
			}
			else {
				((ToolEntry) entry).setVisible(true);
			}

		}

	}

	public void setInitializationData(IConfigurationElement config,
			String propertyName, Object data) throws CoreException {
		drawerId = config.getAttribute("id"); //$NON-NLS-1$

	}

	@SuppressWarnings("deprecation")
	private DiagramEditor getDiagramEditor() {
		// A null active editor or a non-diagram editor both yield null.
		IWorkbenchPart activePart = workbenchWindow.getActivePage().getActiveEditor();
		return activePart instanceof DiagramEditor ? (DiagramEditor) activePart
				: null;
	}

	private void initMenu() {
		// Items are rebuilt on each show, so their enablement reflects the validation level at
		// that moment.
		toolbarMenu.addMenuListener(new MenuAdapter() {

			public void menuShown(MenuEvent e) {
				Menu m = (Menu) e.widget;

				// Dispose existing menu items
				MenuItem items[] = m.getItems();
				for (int i = 0; i < items.length; i++) {
					items[i].dispose();
				}

				// Repopulate
				fillMenu(m);
			}
		});
	}

	/**
	 * Fill the menu
	 * 
	 * @param menu
	 */
	private void fillMenu(Menu menu) {
		// Disabled entries still appear, greyed out; fill with index -1 appends each item.
		List children = paletteEntry.getChildren();
		for (Object entry:children) {
			ToolEntry toolEntry = (ToolEntry) entry;
			IAction action = new PaletteToolAction(toolEntry);
			if(isDisabled(toolEntry)){
				action.setEnabled(false);
			}
			ActionContributionItem item = new ActionContributionItem(action);
			item.fill(menu, -1);
		}
	}

	@SuppressWarnings("deprecation")
	private boolean isDisabled(ToolEntry toolEntry) {
		// The result starts as disabled. NoValidation enables everything, One disables tokens
		// containing "BPMN_2.0", and Two disables tokens containing "Deprecated_BPMN_2.0". Any
		// other level leaves the entry disabled. Example: at level Two, an object type that splits
		// into [Task, BPMN_2.0] is enabled.
		boolean disable=true;
			try{
				if(DiagramValidator.getInstance().getProjectValidation()==ProjectValidation.NoValidation) {
					return false;
				}
				
				if(DiagramValidator.getInstance().getProjectValidation()==ProjectValidation.One){
					disable = isBPMNTwoObject(toolEntry);
				}
					
				if(DiagramValidator.getInstance().getProjectValidation()==ProjectValidation.Two){
					disable = isDeprecatedObject(toolEntry);
				}
						
			}
			catch(NullPointerException npe){
				// Any NullPointerException, for example from an entry without a creation factory,
				// counts as disabled.
				return true;
			}
			
		
		return disable;
	}

	private boolean isBPMNTwoObject(ToolEntry entry) {
		ArrayList<String> tokens = getObjectDetails(entry);
		if (tokens.size() != 0 && tokens.contains("BPMN_2.0")) {
			return true;
		}
		return false;
	}
	
	private boolean isDeprecatedObject(ToolEntry entry){
		ArrayList<String> tokens = getObjectDetails(entry);
		if (tokens.size() != 0 && tokens.contains("Deprecated_BPMN_2.0")) {
			return true;
		}
		return false;
	}
	
	private ArrayList<String> getObjectDetails(ToolEntry entry){
		CreationFactory cf = (CreationFactory) entry.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
		// The creation factory's object type must be a String; it is split on commas into the
		// tokens checked above.
		String details = (String)cf.getObjectType();
		return (ArrayList<String>) StringUtilities.splitOnDelimiter(details, ",");
	}
	

	/**
	 * Wraps one palette ToolEntry as an action, copying its id, its label as text and tooltip, and
	 * its small icon.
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
			// Becoming the default first means the next plain button click repeats this tool; a
			// fresh tool instance is then activated in the current editor's edit domain.
			defaultAction = this;
			currentEditor.getEditDomain().setActiveTool(toolEntry.createTool());
			toolbarAction.setImageDescriptor(this.getImageDescriptor());
			toolbarAction.setToolTipText(this.getToolTipText());
		}
	}
}
