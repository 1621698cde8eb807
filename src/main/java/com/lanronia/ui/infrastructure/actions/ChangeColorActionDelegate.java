/*
 * Supplies a pulldown menu for a color action, with the menu built by a retarget action.
 * setInitializationData creates the retarget action from the configuration element's id, and init
 * keeps the workbench window. getMenu binds the retarget action to the window's active editor,
 * then asks its menu creator for the menu, so both earlier calls must come first. run and
 * selectionChanged do nothing.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.ui.infrastructure.objectformat.actions.ChangeColorAction;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeColorRetargetAction;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate;

/**
 * The ChangeColorActionDelegate provides a pulldown menu.  The menu creator comes from a retarget action.
 *
 */
public class ChangeColorActionDelegate implements IWorkbenchWindowPulldownDelegate, IExecutableExtension {

    /**
     * The window that owns this action.
     */
    private IWorkbenchWindow window;
    
    /**
     * This field is created in setInitializationData and dereferenced in getMenu.
     */
    private ChangeColorRetargetAction retargetAction;

    public ChangeColorActionDelegate() { }

    public void dispose() { }

    public void init(IWorkbenchWindow aWindow) {
        window = aWindow;
        
        
    }


    public void run(IAction action) {
        
    }


    public void selectionChanged(IAction action, ISelection selection) {
        
    }


    public Menu getMenu(Control parent) {
        // partActivated is called on every menu request, so the handler follows whichever editor
        // is active when the menu opens.
        IEditorPart editor = window.getActivePage().getActiveEditor();
        retargetAction.partActivated(editor);
        // When the active editor supplies no handler, action is null and only the parent
        // assignment is skipped; the menu is still built.
        ChangeColorAction action = (ChangeColorAction) retargetAction.getActionHandler();
         
        if (action != null) {
            action.setParent(parent);
        }
        
        return retargetAction.getMenuCreator().getMenu(parent);
    }


    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {

        // The retarget action takes this contribution's id, so it looks up editor handlers
        // registered under that same id.
        String id = config.getAttribute("id");
        retargetAction = new ChangeColorRetargetAction(id);
        
    }

}
