package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.gef.ui.parts.UMFPaletteRoot;

import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Menu action that activates the diagram palette tool whose id equals the "id" attribute of the
 * contributing extension.
 */
public class PaletteToolActionDelegate implements IWorkbenchWindowActionDelegate, IExecutableExtension {

    private IWorkbenchWindow workbenchWindow;
    private String elementId = null;
    private ToolEntry toolEntry = null;
    private DiagramEditor currentEditor;

    public void dispose() {
    }

    public void init(IWorkbenchWindow window) {
        workbenchWindow = window;
    }

    /**
     * execute the command
     * 
     * @param action ignored
     */
    public void run(IAction action) {
        // This needs an active diagram editor and a resolved toolEntry. selectionChanged enables
        // the action only when both exist.
        getDiagramEditor().getEditDomain().setActiveTool(toolEntry.createTool());
    }

    /**
     * enables/disables palette action if there's an active diagram editor
     * 
     * @param action the action proxy that handles presentation portion of the palette action
     * @param selection the current selection, or null if there is none.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        boolean isEnabled = false;
        // A read-only workspace always disables the action, before any editor lookup.
        if (ProductHelper.isWorkspaceReadOnly(this)) {
            action.setEnabled(isEnabled);
            return;
        }

        DiagramEditor tempEditor = getDiagramEditor();
        // With no active diagram editor, the action is disabled and visibility is left as it was.
        if (tempEditor != null) {
            // The palette entry is looked up again only when the active editor changes, because
            // each editor has its own palette root.
            if (currentEditor != tempEditor) {
                currentEditor = tempEditor;
                UMFPaletteRoot root = (UMFPaletteRoot) currentEditor.getPaletteRoot();
                // getPaletteEntry yields null when this palette has no entry with elementId, which
                // leaves the action disabled.
                toolEntry = (ToolEntry) root.getPaletteEntry(elementId);

            }
            isEnabled = toolEntry != null;

            // CDM_DIAGRAM editors skip the annotation and BPMN checks and never change the entry's
            // visibility.
            if (tempEditor.getDetails().getTypeName().equals("CDM_DIAGRAM")) {
                action.setEnabled(isEnabled);
            }
            else {
                if (isEnabled) {
                    // A disabled tool is also hidden in the palette, so the palette and the menu
                    // agree.
                    if (isDisabled(toolEntry)) {
                        action.setEnabled(false);
                        toolEntry.setVisible(false);
                    }
                    else  {
                        action.setEnabled(true);
                        toolEntry.setVisible(true);
                    }
                }
                else action.setEnabled(isEnabled);
            }
        }
        else {
            action.setEnabled(false);
        }


    }

    /**
     * @param  toolEntry
     * @return true if the tool entry should be disabled (when it is an annotation, or when it is a BPMN 2.0 object
     *         and the project validation is neither off nor BPMN 2.0)
     */
    private boolean isDisabled (ToolEntry toolEntry) {
        try {
            // the following lines will throw an exception if there's no active project on the tab
            // hence the try-catch.
            if (isAnnotation(toolEntry)) return true;
            // With validation off, every tool except the annotation is allowed.
            if (DiagramValidator.getInstance().getProjectValidation().toString().equals("NoValidation"))
                return false;
            // A BPMN 2.0 tool is allowed only under "Two" validation. Other tools are allowed
            // under any validation.
            if (isBPMNTwoObject(toolEntry)
                    && !DiagramValidator.getInstance().getProjectValidation().toString().equals("Two"))
                return true;
        }
        catch (NullPointerException e) {
            // With no active project, the tool is treated as disabled.
            return true;
        }
        return false;
    }

    /**
     * @param  toolEntry
     * @return true if entry is an annotation
     */
    private boolean isAnnotation(final ToolEntry toolEntry) {
        if("annotation".equals(toolEntry.getId()))
            return true;
        return false;
    }

    /**
     * @param entry
     * @return true if the entry's object type contains the BPMN 2.0 token
     */
    private boolean isBPMNTwoObject(ToolEntry entry) {
        ArrayList<String> tokens = getObjectDetails(entry);
        if (tokens.size() == 0 || !tokens.contains("BPMN_2.0")) {
            return false;

        }
        return true;
    }

    /**
     * @param entry
     * @return the comma separated tokens of the object type created by the entry's creation factory
     */
    private ArrayList<String> getObjectDetails(ToolEntry entry) {
        // This assumes the entry has a creation factory whose object type is a comma separated
        // String. Otherwise a NullPointerException or ClassCastException follows.
        CreationFactory cf = (CreationFactory) entry.getToolProperty(CreationTool.PROPERTY_CREATION_FACTORY);
        String details = (String) cf.getObjectType();
        // The cast assumes splitOnDelimiter returns an ArrayList; any other List type throws
        // ClassCastException.
        return (ArrayList) StringUtilities.splitOnDelimiter(details, ",");
    }

    /**
     * @see org.eclipse.core.runtime.IExecutableExtension#setInitializationData(org.eclipse.core.runtime.IConfigurationElement,
     *          java.lang.String, java.lang.Object)
     */
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
            throws CoreException {
        // This id must match a palette entry id, or the action never enables.
        elementId = config.getAttribute("id");
    }

    /**
     * get a reference to the currently active diagram editor
     * 
     * @return DiagramEditor if there is an active diagram editor return it otherwise null
     */
    private DiagramEditor getDiagramEditor() {
        // Determine if there is an active editor
        IWorkbenchPart activePart = workbenchWindow.getActivePage().getActiveEditor();

        // instanceof is false for null, so having no active editor yields null.
        return (activePart instanceof DiagramEditor) ? (DiagramEditor) activePart : null;
    }

}
