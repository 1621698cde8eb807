package com.lanronia.ui.infrastructure.gef.editpolicies;

import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.ui.infrastructure.commands.core.ChangeCommentCommand;
import com.lanronia.ui.infrastructure.tools.ElementDetails;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;

/**
 * This is a direct edit policy for Comment elements.  It should be installed on any part that needs to
 * direct edit IComment information.  When direct editing is complete, a change command is created.
 */
public class DirectEditCommentEP extends DirectEP {
    //------------------------------------------------------------------------
    protected Command getChangeCommand(IAdaptable element, String newValue) {
        // Only elements adaptable to IComment get a command. Otherwise this returns null rather
        // than falling back to the display-name change.
        Object obj = element.getAdapter(IComment.class);

        if (obj instanceof IComment) {
            IComment comment = (IComment) obj;

            ElementDetails det = new ElementDetails(comment);

            // Undo label, e.g. "Change Note Text" for a display name of "Note".
            String name = "Change " + det.getDisplayName() + " Text";

            return new ChangeCommentCommand(name, (IComment) obj, newValue);
        }

        return null;
    }
}
