/*
 * Builds the diagram's right-click menu. buildContextMenu first lays down a fixed skeleton of
 * separators and group markers, then adds an Edit submenu filled from the ActionRegistry. Only
 * after that does it hand the menu to fillMenuForElement, which picks an application plugin by the
 * nature of the first selected element and lets the plugin add items. Because the skeleton exists
 * before the plugin runs, the plugin can append its actions into any of the named groups. The
 * registry must be set before the menu is built.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IBasePart;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;

public class DiagramContextMenuProvider extends ContextMenuProvider
{
	public static final String GROUP_TOP = "com.lanronia.ui.infrastructure.gef.group.top";
	public static final String GROUP_TOP1 = "com.lanronia.ui.infrastructure.gef.group.top1";
	public static final String GROUP_TOP2 = "com.lanronia.ui.infrastructure.gef.group.top2";

    /**
     * Source of the Copy, Cut, Paste, Delete and Select All actions for the Edit submenu; the
     * constructor sets it.
     */
    private ActionRegistry actionRegistry;

    /**
     * Instantiate a new ContextMenuProvider for the given EditPartViewer and
     * ActionRegistry.
     * 
     * @param viewer
     *          the EditPartViewer
     * @param registry
     *          the ActionRegistry
     */
    public DiagramContextMenuProvider(EditPartViewer viewer,
            ActionRegistry registry) {
        super(viewer);
        setActionRegistry(registry);
    }

    /**
     * Chooses the application plugin from the first selected element's nature. An IBasePart whose
     * IElement adapter yields null gives UNKNOWN. A first element that is not an IBasePart,
     * including the null first element of an empty selection, keeps NATURELESS. Both cases fall
     * back to BP. A selection that is not an IStructuredSelection adds nothing.
     */
    private void fillMenuForElement(IMenuManager manager) {
        Nature nature;
    	ISelection selection = getViewer().getSelection();
        if (selection instanceof IStructuredSelection) 
        {
        	IElement element = null;
        	nature = Nature.NATURELESS;
        	
        	
        	Object object = ((IStructuredSelection)selection).getFirstElement();
        	if(object instanceof IBasePart)
        	{
        		IBasePart editPart = (IBasePart)object;
        		element = editPart.getAdapter(IElement.class);
        		if(element!=null)
        			nature = element.getNature();
        		else
        			nature = Nature.UNKNOWN;
        	}
        	
        	if(nature == Nature.NATURELESS || nature == Nature.UNKNOWN)
        	{
        		nature = Nature.BP;
        	}
        	
        	// get the correct app plugin
        	
        	IApplicationPlugin application = ProductHelper.getApplication(nature);
        	
        	// The raw first element is passed through unchanged, even if it is null or not an
        	// IBasePart; the plugin decides what to add for it.
        	application.buildMenuForObject(manager, object);
        }
    }

    /**
     * @see org.eclipse.gef.ContextMenuProvider#buildContextMenu(org.eclipse.jface.action.IMenuManager)
     */
	public void buildContextMenu(IMenuManager menu) 
	{
		menu.add(new Separator(GROUP_TOP));

		// 
		// TOP GROUP
		//
		menu.add(new GroupMarker(GROUP_TOP1));

		menu.add(new GroupMarker(GROUP_TOP2));

		//
		// Add the standard GEF groups and an Edit submenu with Copy, Cut, Paste, Delete and Select All.
		// The order of addition here will determine the order they are displayed
		//
		GEFActionConstants.addStandardActionGroups(menu);
		
		// The Edit submenu goes into GROUP_EDIT, which addStandardActionGroups has just created.
		// JFace's appendToGroup rejects a group id that is not already in the menu, so this step
		// must come after that call.
		IMenuManager stackActionsGroup = new MenuManager(IDEWorkbenchMessages.Workbench_edit, "edit");
		stackActionsGroup.add(getActionRegistry().getAction(ActionFactory.COPY.getId()));
		stackActionsGroup.add(getActionRegistry().getAction(ActionFactory.CUT.getId()));
		stackActionsGroup.add(getActionRegistry().getAction(ActionFactory.PASTE.getId()));
		stackActionsGroup.add(new Separator(GEFActionConstants.GROUP_COPY));
		stackActionsGroup.add(getActionRegistry().getAction(ActionFactory.DELETE.getId()));
		stackActionsGroup.add(getActionRegistry().getAction(ActionFactory.SELECT_ALL.getId()));
		stackActionsGroup.add(new Separator(GEFActionConstants.GROUP_EDIT));
		menu.appendToGroup(GEFActionConstants.GROUP_EDIT, stackActionsGroup);
	

		//
		// ADDITIONS - one group marker per letter A to Z
		//
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));

		// Each of the four loops below adds 26 one-letter markers after its separator. For
		// example, x = 0 gives substring(0, 1) = "A" and the id "additions.A", and x = 25 gives
		// "additions.Z". Contributions can then be placed at a chosen letter within each section.
		String alpha = new String("ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		for(int x = 0; x < 26; x++)
		{
			String str = alpha.substring(x, (x + 1));
			menu.add(new GroupMarker("additions." + str));
		}

		menu.add(new Separator("mappingGroup"));
		for(int x = 0; x < 26; x++)
		{
			String str = alpha.substring(x, (x + 1));
			menu.add(new GroupMarker("mappingGroup." + str));
		}

		menu.add(new Separator("aboveReportGroup"));
		for(int x = 0; x < 26; x++)
		{
			String str = alpha.substring(x, (x + 1));
			menu.add(new GroupMarker("aboveReportGroup." + str));
		}

		menu.add(new Separator("reportGroup"));
		for(int x = 0; x < 26; x++)
		{
			String str = alpha.substring(x, (x + 1));
			menu.add(new GroupMarker("reportGroup." + str));
		}

		// Two separators close the menu; plugins can append to "aboveProperties" and "properties".
		menu.add(new Separator("aboveProperties"));
		menu.add(new Separator("properties"));
		
       
        // Filled last, so the application plugin sees every group created above.
        fillMenuForElement(menu);
      
    }

    /**
     * Returns the ActionRegistry associated with this ContextMenuProvider.
     * 
     * @return the ActionRegistry.
     */
    private ActionRegistry getActionRegistry() {
        return actionRegistry;
    }

    /**
     * Sets this ContextMenuProvider's ActionRegistry. If <code>actionRegistry
     * </code> is <code>null</code>, then calls to #buildContextMenu(IMenuManager)
     * from within DiagramContextMenuProvider will fail.
     * 
     * @param actionRegistry
     *          the ActionRegistry to set
     */
    public void setActionRegistry(ActionRegistry actionRegistry) {
        this.actionRegistry = actionRegistry;
    }
}
