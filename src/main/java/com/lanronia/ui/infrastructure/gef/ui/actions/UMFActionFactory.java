/*
 * Builds the workbench window's actions through named ActionFactory constants. Each anonymous
 * factory creates one action, gives it the factory id with setId(getId()) and returns it. Actions
 * that follow the selection or the active part are registered on the given window as a selection
 * listener or a part listener, so they track that window from the moment they are created. Most
 * factories reject a null window with IllegalArgumentException before using it. The About factory
 * also sets its label, tooltip and help context from the running product.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.actions.ChangeFontToolbarAction;
import com.lanronia.ui.infrastructure.actions.FitToPageRetargetAction;
import com.lanronia.ui.infrastructure.actions.PropertiesToolbarAction;
import com.lanronia.ui.infrastructure.dialogs.AboutDialogAction;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Create actions for a workbench window. Each factory gives the created action the factory's id.
 */

public class UMFActionFactory {

    // closes the workspace
    public static final ActionFactory CLOSE_WORKSPACE = new ActionFactory("closeWorkspace") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            IWorkbenchAction action = new CloseWorkspaceAction();
            action.setId(getId());
            return action;
        }
    };

    /**
     * SaveAction receives the window when it is built, so each window needs its own instance from
     * this factory.
     */
    public static final ActionFactory SAVE = new ActionFactory("save") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            IWorkbenchAction action = new SaveAction(window);
            action.setId(getId());
            return action;
        }
    };

    // open the find dialog
    public static final ActionFactory FIND = new ActionFactory("find") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            IWorkbenchAction action = new OpenFindDialogAction();
            action.setId(getId());
            return action;
        }
    };

    /**
     * Anything that looks this action up by id must use this exact string, spelling included.
     */
    public static final ActionFactory SELECT_ALL_OF_SELECTED_ITEM = new ActionFactory("selecteAllOfSelectedItem") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            SelectAllOfSelectedItem action = new SelectAllOfSelectedItem();
            action.setId(getId());
            // Registering on this window's selection service lets the action react to every later
            // selection change there.
            window.getSelectionService().addSelectionListener(action);
            return action;
        }
    };

    public static final ActionFactory PROPERTIES = new ActionFactory("properties") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            PropertiesToolbarAction action = new PropertiesToolbarAction();
            action.setId(getId());
            window.getSelectionService().addSelectionListener(action);
            return action;
        }
    };

    public static final ActionFactory FIT_TO_PAGE = new ActionFactory("fitToPage") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            FitToPageRetargetAction action = new FitToPageRetargetAction();
            action.setId(getId());
            // The part listener lets the retarget action follow whichever part becomes active in
            // this window.
            window.getPartService().addPartListener(action);
            return action;
        }
    };

    public static final ActionFactory CHANGE_FONT_TOOLBAR = new ActionFactory("changeFontToolbarAction") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            // The part that is active at creation time is passed in so the action starts against
            // it. Later part changes reach the action through the listener added below.
            IWorkbenchPart part = window.getPartService().getActivePart();
            ChangeFontToolbarAction action = new ChangeFontToolbarAction(part);
            action.setId(getId());
            window.getPartService().addPartListener(action);
            return action;
        }
    };

    public static final ActionFactory EXPORT = new ActionFactory("export") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            ExportAction action = new ExportAction(window);
            action.setId(getId());
            window.getPartService().addPartListener(action);
            return action;
        }
    };

    // use Reset perspective action
    public static final ActionFactory RESET_PERSPECTIVE = new ActionFactory("resetPerspective") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            IWorkbenchAction action = new ResetPerspectiveAction(window);
            action.setId(getId());
            return action;
        }
    };

    // use Paste diagram object retarget action
    public static final ActionFactory PASTE_DIAGRAM_OBJECT = new ActionFactory("pasteDiagramObject") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            PasteDiagramObjectRetargetAction action = new PasteDiagramObjectRetargetAction();
            action.setId(getId());
            window.getPartService().addPartListener(action);
            // The images come from the workbench's shared images, so the paste button matches the
            // standard paste tool in both its enabled and disabled states.
            ISharedImages images = window.getWorkbench().getSharedImages();
            action.setImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
            action.setDisabledImageDescriptor(images.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
            return action;
        }
    };

    // Create the About Action
    public static final ActionFactory ABOUT = new ActionFactory("org.eclipse.ui.help.aboutAction") {
        @Override
		public IWorkbenchAction create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            IWorkbenchAction action = new AboutDialogAction();
            action.setId(getId());
            // If there is no product, or the product has no name, the name falls back to an empty
            // string. This means NLS.bind always gets a non-null argument for the label and the
            // tooltip.
            IProduct product = Platform.getProduct();
            String productName = null;
            if (product != null) {
                productName = product.getName();
            }
            if (productName == null) {
                productName = "";
            }
            action.setText(NLS.bind(WorkbenchMessages.AboutAction_text, productName));
            action.setToolTipText(NLS.bind(WorkbenchMessages.AboutAction_toolTip, productName));

            // Links the action to the platform's About help context, so context help on it opens
            // that topic.
            window.getWorkbench().getHelpSystem().setHelp(action, "org.eclipse.ui.about_action_context");//$NON-NLS-1$
            action.setEnabled(true);
            return action;
        }
    };
}
