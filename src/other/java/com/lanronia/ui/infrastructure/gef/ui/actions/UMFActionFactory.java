/*
 * Supplies ActionFactory constants for the product's own workbench actions, each keyed by its id
 * string. Each create method builds a new action, gives it the factory's id, and, for actions that
 * follow context, registers it with the window's selection service or part service before
 * returning it. Most factories reject a null window with IllegalArgumentException before building
 * anything.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.actions.ChangeFontToolbarAction;
import com.lanronia.ui.infrastructure.actions.FitToPageRetargetAction;
import com.lanronia.ui.infrastructure.actions.PropertiesToolbarAction;
import com.lanronia.ui.infrastructure.dialogs.AboutDialogAction;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Factory for creating actions.
 * <p>
 * Any <code>ActionFactory.IWorkbenchAction</code> created must be disposed by the client.
 * </p>
 */
public class UMFActionFactory
{

    /**
     * The window is never used, so a null window is accepted here.
     */
    public static final ActionFactory CLOSE_WORKSPACE = new ActionFactory("closeWorkspace") //$NON-NLS-1$
	{
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			ActionFactory.IWorkbenchAction action = new CloseWorkspaceAction();
			action.setId(getId());
			return action;
		}
	};

    /**
	 * Save All action.
	 */
    public static final ActionFactory SAVE_ALL = new ActionFactory("saveAll") //$NON-NLS-1$
	{
	    
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			ActionFactory.IWorkbenchAction action = new SaveAllAction(window);
			action.setId(getId());
			return action;
		}
	};
	
	public static final ActionFactory SAVE = new ActionFactory("save") 
	{
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			ActionFactory.IWorkbenchAction action = new SaveAction(window);
			action.setId(getId());
			return action;
		}
	};		
	
	public static final ActionFactory FIND = new ActionFactory("find")
	{
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			// The window is checked but not passed to OpenFindDialogAction.
			ActionFactory.IWorkbenchAction action = new OpenFindDialogAction();
			action.setId(getId());
			return action;
		}
	};

    public static final ActionFactory SELECT_ALL_OF_SELECTED_ITEM = new ActionFactory("selecteAllOfSelectedItem") //$NON-NLS-1$
	{
	    
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			SelectAllOfSelectedItem action = new SelectAllOfSelectedItem();
			action.setId(getId());
			// Registered here, so the action hears every selection change in the window from
			// creation on.
			window.getSelectionService().addSelectionListener(action);
			return action;
		}
	};	
	
	public static final ActionFactory PROPERTIES = new ActionFactory("properties")
	{
        
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			PropertiesToolbarAction action = new PropertiesToolbarAction();
			action.setId(getId());
			// Same registration as above, so the properties action tracks the window's selection.
			window.getSelectionService().addSelectionListener(action);
			return action;
		}
	};						
	
	public static final ActionFactory FIT_TO_PAGE = new ActionFactory("fitToPage")
	{
    	
    	public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
    	{
    		if (window == null)
    		{
    			throw new IllegalArgumentException();
    		}
    		FitToPageRetargetAction action = new FitToPageRetargetAction();
    		action.setId(getId());
    		// A part listener lets the retargeting action follow whichever part becomes active.
    		window.getPartService().addPartListener(action);
    		return action;
    	}
	};
	
	public static final ActionFactory CHANGE_FONT_TOOLBAR = new ActionFactory("changeFontToolbarAction")
	{
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			// Built with the part active at creation time, which can be null when no part is
			// active; later part changes arrive through the part listener added below.
			IWorkbenchPart activePart = window.getPartService().getActivePart();
			ChangeFontToolbarAction action = new ChangeFontToolbarAction(activePart);
			action.setId(getId());
			window.getPartService().addPartListener(action);
			return action;
		}
	};	

	
	public static final ActionFactory EXPORT = new ActionFactory("export")
	{
	    
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			// There is no null check here; a null window ends in an exception, at the latest when
			// getPartService is called on it.
			ExportAction action = new ExportAction(window);
			action.setId(getId());
			window.getPartService().addPartListener(action);
			return action;
		}
	};
	
	public static final ActionFactory RESET_PERSPECTIVE = new ActionFactory("resetPerspective")
	{
		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			ActionFactory.IWorkbenchAction action = new ResetPerspectiveAction(window);
			action.setId(getId());
			return action;
		}	
	};
	
    
    public static final ActionFactory PASTE_DIAGRAM_OBJECT = new ActionFactory("pasteDiagramObject")
    {
        
        public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
        {
            if (window == null)
            {
                throw new IllegalArgumentException();
            }
            final PasteDiagramObjectRetargetAction action = new PasteDiagramObjectRetargetAction();
            action.setId(getId());
            window.getPartService().addPartListener(action);
            // Uses the workbench's shared paste icons, with a separate icon for the disabled
            // state.
            ISharedImages sharedImages = window.getWorkbench().getSharedImages();
            action.setImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE));
            action.setDisabledImageDescriptor(sharedImages.getImageDescriptor(ISharedImages.IMG_TOOL_PASTE_DISABLED));
            
            return action;
        }
    };
    
    
    
	/**
	 * Create the standard About action.
	 * <p>
	 * The <code>commandId</code> for this action is <code>org.eclipse.ui.help.aboutAction</code>.
	 * </p>
	 */
	public static final ActionFactory ABOUT = new ActionFactory("org.eclipse.ui.help.aboutAction") { //$NON-NLS-1$

		public ActionFactory.IWorkbenchAction create(IWorkbenchWindow window)
		{
			if (window == null)
			{
				throw new IllegalArgumentException();
			}
			ActionFactory.IWorkbenchAction action = new AboutDialogAction();
			action.setId(getId());

			// The product name fills the About text and tooltip; with no product, or a product
			// without a name, the empty string is used so the binding still has an argument.
			IProduct product = Platform.getProduct();
			String productName = null;
			if (product != null)
			{
				productName = product.getName();
			}
			if (productName == null)
			{
				productName = ""; //$NON-NLS-1$
			}
			// NLS.bind inserts productName into the workbench's About label and tooltip templates.
			action.setText(NLS.bind(WorkbenchMessages.AboutAction_text, productName));
			action.setToolTipText(NLS.bind(WorkbenchMessages.AboutAction_toolTip, productName));

			// Ties the action to the workbench's about help context so context help works for it.
			window.getWorkbench().getHelpSystem().setHelp((IAction)action, "org.eclipse.ui.about_action_context");

			action.setEnabled(true);
			return action;
		}
	};		

}
