package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Switches the active diagram's connection router; the action whose id matches the diagram's
 * current router is shown checked.
 */
public class LayoutActionDelegate 
	implements IWorkbenchWindowActionDelegate
{
    /**
     * Defines the possible diagram layout that can be found on a diagram
     * 
     */
    private enum DiagramLayout
    {
        /**
         * Declaration order must match the router integers on the diagram, since values()[router]
         * indexes by it: 0 Manual, 1 Rectilinear, 2 Unknown, 3 Curved.
         */
        Manual,
        Rectilinear,
        Unknown,
        Curved;

        /**
         * Returns the kind that should use by a diagram based on the passed in layout id
         * 
         * NOTE:  This sort of thing should be moved to the action file in that we know the 
         *        specific kinds we want and should base our comparison on that.
         * 
         * @param layoutId - id to use for determining what kind to use
         * @return the type the diagram should be created with
         */
        public static DiagramLayout convertTypeFromString(String layoutId)
        {
            DiagramLayout layoutType;
            // Matches by suffix, so any id ending in "layoutManual" maps to Manual; a
            // shortest-path id yields Unknown.
            if (layoutId.endsWith("layoutManual"))
            {
                layoutType = Manual;
            }
            else if (layoutId.endsWith("layoutRectilinear"))
            {
                layoutType = Rectilinear;
            }
            else if (layoutId.endsWith("layoutCurved"))
            {
                layoutType = Curved;
            }
            else
            {
                layoutType = Unknown;
            }
            return layoutType;
        }
    }

    /**
     * Listener used to update the state of the action if the router on the model changes the state
     * of the action delegate
     *
     */
    private class DiagramLayoutListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
        	// Only router changes matter; other model property events are ignored.
        	if (DiagramGM.ID_ROUTER.equals(evt.getPropertyName()))
        		updateAction();           
        }
    }
	
	private DiagramGM diagramGM;
	
	private DiagramLayout chosen;
	private DiagramLayoutListener listener;
	private IAction itsAction; 
	
	protected DiagramGM getDiagramGM()
	{
		return diagramGM;
	}
	
	public void run(IAction action)
	{
	    // Relies on the action being enabled only while a diagram model is set (see updateAction).
	    DiagramEditor diagramEditor = getDiagramGM().getDiagramEditor();
	    if (diagramEditor == null)
	    {
	        return;
	    }
	    Integer router = diagramEditor.getDiagram().getConnectionRouter();
	    // The router value indexes DiagramLayout by ordinal; a value outside 0 to 3 throws
	    // ArrayIndexOutOfBoundsException.
	    DiagramLayout existing = DiagramLayout.values()[router.intValue()];
	    // Choosing the layout already in use does nothing: no prompt and no relayout.
	    if (chosen == existing)
	    {
	        return;
	    }
	    if (!proceedWithLayout())
	    {
	        return;
	    }
	    
	    // Unknown ids give null and no relayout; shortest path has a routing here although
	    // convertTypeFromString maps it to Unknown.
	    String routing = getNewRouting(action);
	    if (routing != null)
	    {
	        RelayoutAction relayoutAction = new RelayoutAction(diagramEditor, routing);
	        relayoutAction.run();
	    }
	}

    /**
     * Maps the action id to the routing name used by the relayout.
     * 
     * @param action the layout action that was run
     * @return the routing name, or null if the action id is not a known layout
     */
    private String getNewRouting(IAction action)
    {
        String routing = null;
	    if (action.getId().equals("com.lanronia.ui.infrastructure.layoutManual"))
	    {
	        routing = "Manual";
	    }
	    else if (action.getId().equals("com.lanronia.ui.infrastructure.layoutRectilinear"))
	    {
	        routing = "Rectilinear";
	    }
	    else if (action.getId().equals("com.lanronia.ui.infrastructure.layoutShortestPath"))
	    {
	        routing = "ShortestPath";
	    }
	    else if (action.getId().equals("com.lanronia.ui.infrastructure.layoutCurved"))
	    {
	        routing = "Curved";
	    }
        return routing;
    }

    /**
     * Lets the user know that laying out the diagram could cause relationship styles to change
     * 
     * @return true if the user wants to continue or should continue without prompting
     */
    protected boolean proceedWithLayout()
    {
        boolean bShould = true;
        IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
        String proceed = store.getString("GlobalLayoutWarning");
        
        // Any stored value other than "prompt", including "always" or an unset key, proceeds
        // without asking.
        if ("prompt".equals(proceed))
        {
            // Ask the user if we should ask them in the future
            String question = "Changing the layout of the active diagram will override any changes made to the style of individual relationships. Are you sure you want to continue?"; //$NON-NLS-1$ 
            
            MessageDialogWithToggle dlg = MessageDialogWithToggle.openYesNoQuestion(Display.getCurrent().getActiveShell(), 
            	"Change Diagram Layout", 
            	question, 
                "&Always change diagram layout without prompting", //$NON-NLS-1$
                false, 
                null, 
                null);
            
            bShould = (IDialogConstants.YES_ID == dlg.getReturnCode());
            // Declining keeps the prompt setting; Yes with the toggle ticked stores "always" so
            // later runs skip the dialog.
            if (!bShould)
            {
                store.setValue("GlobalLayoutWarning", "prompt");
            }
            else
            {
                // Determine the users choice on the dialog
                if (dlg.getToggleState())
                {
                    store.setValue("GlobalLayoutWarning", 
                                   "always");
                }
                else
                {
                    store.setValue("GlobalLayoutWarning", 
                                   "prompt");
                }
            }
        }
        else if ("always".equals(proceed))
        {
            bShould = true;
        }
        return bShould;
    }
    
	public void selectionChanged(IAction action, ISelection selection)
	{
	    // Cached so the router listener can update the action outside selection events.
	    itsAction = action;
	    // In a read-only workspace the previous diagram and its listener are left in place.
	    if(ProductHelper.isWorkspaceReadOnly(this))
        {
            action.setEnabled(false);
            return;
        }
		setDiagramEditor(selection);
	    updateAction();
	}

	public void dispose()
	{
		removeDiagramLayoutListener();		
	}

	public void init(IWorkbenchWindow tmpWindow)
	{
	
	}

	private boolean isDiagramSame()
	{
	    if(diagramGM != null)
	    {
	        Integer router = diagramGM.getConnectionRouter();
	        DiagramLayout existing = DiagramLayout.values()[router.intValue()];
	        if (chosen == existing)
	        {
	            return true;     
	        }
	    }
		
		return false;		
	}
	
	private void setDiagramEditor(ISelection selection)
	{
	    // Detach from the previous diagram before replacing it, so its router changes no longer
	    // update this action.
	    removeDiagramLayoutListener();
	    diagramGM = null;
		if (!(selection instanceof IStructuredSelection))
	    {
			return;			
		}

		Object element = ((IStructuredSelection)selection).getFirstElement();
		if (!(element instanceof BasePart))
        {
            return;
        }
			
		diagramGM = ((BasePart)element).getDiagramPart().getModel();
		
		addDiagramLayoutListener();
	}

	private void updateAction()
	{
	    // chosen depends only on the action id and is recomputed before the checked state is
	    // compared.
	    chosen = DiagramLayout.convertTypeFromString(itsAction.getId());
	    itsAction.setChecked(isDiagramSame());	    
	    itsAction.setEnabled(getDiagramGM() != null);
	}

	private void addDiagramLayoutListener()
	{
        listener = new DiagramLayoutListener();
        
		diagramGM.addPropertyChangeListener(listener);		
	}
	
	private void removeDiagramLayoutListener()
	{
	    // The listener is cleared after removal so a second call, such as from dispose, does
	    // nothing.
	    if ((diagramGM != null) && (listener != null))
	    {
	        diagramGM.removePropertyChangeListener(listener);         
	        listener = null;
	    }
	}
}
