/*
 * Narrows the diagram dialog to the generic kind by overriding its kind, file extension, namespace
 * type and title, and by returning true from displayReferenceObjectProjects.
 */
package com.lanronia.ui.infrastructure.dialogs;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;

import org.eclipse.swt.widgets.Shell;

public class NewGenericDiagramDialog extends NewDiagramDialog {

    public static final String DEFAULT_NAMESPACE_TYPE = "";

    /**
     * Constructor for the NewGenericDiagramDialog object
     * 
     * @param parentShell the parent shell
     */
    public NewGenericDiagramDialog(Shell parentShell) {
        super(parentShell);
        setHelpAvailable(true);
    }

    public String getNamespaceType() {
        return DEFAULT_NAMESPACE_TYPE;
    }

    /**
     * Because isValidNamespace has no case for this kind, any project that is not natureless
     * passes.
     */
    public DiagramKind getDiagramKind() {
        return DiagramKind.GENERIC_DIAGRAM;
    }

    public String getDiagramExtension() {
        return "edgb";
    }

    public boolean displayReferenceObjectProjects() {
        return true;
    }

    public String getDialogTitle() {
        return "Create a Generic Diagram";
    }

}
