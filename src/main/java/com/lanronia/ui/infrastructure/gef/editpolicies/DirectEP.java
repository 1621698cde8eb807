/*
 * Direct-edit policy for textual elements. When an edit completes, the edited element is resolved
 * (a LabelGM is replaced by the element it references). The editor text gets CR/LF line endings
 * and is passed to getChangeCommand, which subclasses override to build other commands. While
 * editing, the text is mirrored live into the host NodePart's default label.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.infrastructure.commands.core.ChangeDisplayNameCommand;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.DirectEditPolicy;
import org.eclipse.gef.requests.DirectEditRequest;

/**
 * This is a direct edit policy for textual shape components.
 *
 */
public class DirectEP extends DirectEditPolicy {

    //======================================================================================
    /**
     * @see org.eclipse.gef.editpolicies.DirectEditPolicy#getDirectEditCommand(org.eclipse.gef.requests.DirectEditRequest)
     */
    protected Command getDirectEditCommand(DirectEditRequest request) {
        IAdaptable element = null;

        Object oTemp = getHost().getModel();

        // A label model edits the element it references, not the label itself.
        if (oTemp instanceof LabelGM)
            oTemp = ((LabelGM) oTemp).getReferenceGM();

        // The cast fails if the resolved model is not IAdaptable.
        element = (IAdaptable) oTemp;

        String newValue = (String) request.getCellEditor().getValue();
        // Line endings are converted only in the value that is stored. The live preview at
        // showCurrentEditValue shows the editor's raw text.
        newValue = ParagraphConverter.toCrLf(newValue);

        return getChangeCommand(element, newValue);
    }

    //======================================================================================
    // Create a new command for changing the display name and return it
    // Override this method in subclasses if you don't want to use the default ChangeDisplayNameCommand
    protected Command getChangeCommand(IAdaptable element, String newValue) {
        Object obj = element.getAdapter(INamed.class);

        // Returning null when no INamed adapter exists leaves the edit without a command.
        if (!(obj instanceof INamed))
            return null;

        return new ChangeDisplayNameCommand((INamed) obj, newValue);
    }

    //======================================================================================
    /**
     * @see org.eclipse.gef.editpolicies.DirectEditPolicy#showCurrentEditValue(org.eclipse.gef.requests.DirectEditRequest)
     */
    protected void showCurrentEditValue(DirectEditRequest request) {
        // The preview applies only when the host is a NodePart whose default label is a draw2d
        // Label; otherwise nothing is shown during editing.
        if (getHost() instanceof NodePart) {
            NodePart nodePart = (NodePart) getHost();

            IFigure lbFigure = nodePart.getDefaultLabel();

            if (lbFigure instanceof Label) {
                Label lbl = (Label) lbFigure;

                String value = (String) request.getCellEditor().getValue();
                lbl.setText(value);
            }
        }
    }
}
