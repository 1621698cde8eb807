/*
 * Activates one palette tool in the active diagram editor from a workbench-window action.
 * setInitializationData takes the tool's palette id from the extension's id attribute.
 * selectionChanged looks that id up in the editor's palette root and caches the resulting
 * ToolEntry per editor. run creates a tool from the cached entry and installs it in the editor's
 * edit domain. init must supply the window before selectionChanged or run is called.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.UMFPaletteRoot;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class PaletteToolActionDelegate implements
        IWorkbenchWindowActionDelegate, IExecutableExtension {
    private IWorkbenchWindow workbenchWindow;
    private String elementId = null; // holds the id for this element
    private ToolEntry toolEntry = null;
    /**
     * Compared by identity, so the palette lookup is repeated only when a different DiagramEditor
     * becomes active.
     */
    private DiagramEditor currentEditor; // field variable. This stores the editor currently being edited
    
    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        this.workbenchWindow = window;
    }

    public void run(IAction action) {
        // Depends on selectionChanged having enabled the action, which requires an active
        // DiagramEditor and a non-null toolEntry.
        getDiagramEditor().getEditDomain().setActiveTool(toolEntry.createTool());
    }

    public void selectionChanged(IAction action, ISelection selection) {
        boolean isEnabled = false;
        
        if (ProductHelper.isWorkspaceReadOnly(this)) {
            action.setEnabled(isEnabled);
            return;
        }
        
        DiagramEditor tempEditor = getDiagramEditor();
        
        if (tempEditor != null) {
            if (currentEditor != tempEditor) { // need to 'reset' toolEntry if editor changed
                currentEditor = tempEditor;
                
                UMFPaletteRoot root = (UMFPaletteRoot) currentEditor.getPaletteRoot();
                // When the palette root has no entry for elementId, this yields null and the
                // action stays disabled.
                toolEntry = (ToolEntry) (Object) root.getPaletteEntry(elementId);
            }

            isEnabled = toolEntry != null;
        }
        
        action.setEnabled(isEnabled);
    }

    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
        elementId = config.getAttribute("id");
    }
    
    private DiagramEditor getDiagramEditor() {
        IWorkbenchPart activePart = workbenchWindow.getActivePage().getActiveEditor();
        return activePart instanceof DiagramEditor ? (DiagramEditor)activePart : null;
    }
}
