/*
 * Adds a diagram-usage submenu to a context menu for the selected object. buildMenuForObject first
 * rejects workspace, project, diagram, relationship, folder, reference-object and edit-part
 * selections. It then adapts the object to an IElement and rejects null, BPProcess and Domain.
 * DiagramImpactAnalyzer finds the diagrams for the remaining element, which are sorted by name
 * without regard to case. Each becomes a ShowDiagramAction that navigates to the element, with at
 * most ten direct entries and a dialog action standing in for the rest.
 */
package com.lanronia.ui.infrastructure.application;

import com.lanronia.infrastructure.businessrules.ReferenceObjectTypeHelper;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.actions.ShowDiagramAction;
import com.lanronia.ui.infrastructure.actions.ShowDiagramUsageDialogAction;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.ElementNameCollator;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipGMFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.RelationshipTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.WorkspaceTreeElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;

public class DiagramUsageMenuBuilder
{
	/**
	 * appendToGroup needs this group to already exist in the caller's menu manager.
	 */
	private static final String	CONTEXT_MENU_GROUP = "reportGroup.D";
	private static final String MAIN_MENU_TEXT = "Diag&ram Usage";
	private static final String MAIN_MENU_ID = "DiagramUsageMenu";
	/**
	 * The marker is added to the submenu before the generated diagram actions, so it gives
	 * contributors a named slot at the top.
	 */
	private static final String MENU_PLACEHOLDER = "diagram.usage.action";
	
	public DiagramUsageMenuBuilder()
	{
		
	}

	public void buildMenuForObject(IMenuManager manager, Object object)
	{
		// The type checks run before adapting, so excluded selections never reach getAdapter.
		if(!isMenuVisible(object))
			return;
		
		IElement element = null;
		
		if(object instanceof IAdaptable)
		{
			IAdaptable adapt = (IAdaptable)object;
			// element stays null when the object is not adaptable or has no IElement adapter.
			// isMenuVisibleForElement then hides the menu.
			element = adapt.getAdapter(IElement.class);
		}
		
		if(!isMenuVisibleForElement(element))
			return;
		
		IMenuManager menu = new MenuManager(MAIN_MENU_TEXT, MAIN_MENU_ID);
		// The submenu is attached to the caller's menu first and filled afterwards by
		// buildSubMenu.
		manager.appendToGroup(CONTEXT_MENU_GROUP, menu);
		menu.add(new GroupMarker(MENU_PLACEHOLDER));
		
		buildSubMenu(menu, element);
	}

	private boolean isMenuVisible(Object object)
	{
		// don't display on the workspace
		if(object instanceof Workspace)
			return false;
        
		if(object instanceof WorkspaceTreeElement)
			return false;
		if(object instanceof IProject)
			return false;
		if(object instanceof ProjectProxyTreeElement)
			return false;
		if(object instanceof DiagramTreeElement)
			return false;
		if(object instanceof IProxyDiagram)
			return false;
		if(object instanceof ChildGMTreeElement)
			return false;
		if(object instanceof RelationshipGMFolder)
			return false;
		if(object instanceof RelationshipTreeElement)
			return false;
		if(object instanceof RelationshipFolder)
			return false;
		if(object instanceof ReferenceObjectFolderTreeElement)
			return false;
		if(ReferenceObjectTypeHelper.isInReferenceObjectHierarchy(object))
			return false;
		if(object instanceof TreeFolder)
			return false;
		if(object instanceof AbstractEditPart)
			return false;
		
		return true;
	}
	
	private boolean isMenuVisibleForElement(IElement element)
	{
		if(element != null)
		{
			// The comparison is exact and case-sensitive, so only the type names BPProcess and
			// Domain are excluded.
			if(element.getElementType().equals("BPProcess"))
				return false;
			if(element.getElementType().equals("Domain"))
				return false;
			
			return true;
		}

		return false;
	}
	
	private void buildSubMenu(IMenuManager manager, IElement element)
	{
		// Returns quietly on null, matching the rule the caller already applied.
		if(element == null)
			return;
		
		DiagramImpactAnalyzer diagramAnalyzer = new DiagramImpactAnalyzer(element);
		List<IProxyDiagram> diagrams = diagramAnalyzer.getImpactedDiagrams();
				
		// With no impacted diagrams, a ShowDiagramAction built without a diagram becomes the only
		// entry.
		if(diagrams.isEmpty())
		{
			// add a no diagram entry
			ShowDiagramAction action = new ShowDiagramAction();
			manager.add(action);
		}
		else
		{
			// sort the diagrams by name
			sortDiagrams(diagrams);
			
			// Example: 14 diagrams give the first 10 after sorting, then a separator, then one
			// action that opens the usage dialog. Exactly 10 diagrams all get direct entries and
			// no dialog action.
			if(diagrams.size() > 10)
			{
				for(int x=0;x<10;x++)
				{
					IProxyDiagram diagram = diagrams.get(x);
					buildAction(manager, element, diagram);
				}
				
				// add a separator
				manager.add(new Separator("additions"));
				
				// The dialog action takes a list, so the single element is wrapped in a one-item
				// list.
				ArrayList<IElement> list = new ArrayList<IElement>();
				list.add(element);
				manager.add(new ShowDiagramUsageDialogAction(list));
			}
			else
			{
				// add an action for each diagram
				Iterator<IProxyDiagram> it = diagrams.iterator();
				while(it.hasNext())
				{
					IProxyDiagram diagram = it.next();
					buildAction(manager, element, diagram);
				}	
			}
		}
	}

	private void sortDiagrams(List<IProxyDiagram> diagrams)
	{
		// Sorts the returned list in place. Names are lowercased before the collator compares
		// them, which makes the order case-insensitive.
		Collections.sort(diagrams, new ElementNameCollator() {

			public int compare(Object o1, Object o2)
			{
				String name1 = ((IProxyDiagram)o1).getName().toLowerCase();
				String name2 = ((IProxyDiagram)o2).getName().toLowerCase();
				return super.compare(name1, name2);
			}
		});
	}
	
	private void buildAction(IMenuManager manager, IElement element, IProxyDiagram diagram)
	{
		ShowDiagramAction action = new ShowDiagramAction(diagram);
		// Each entry opens its own diagram and navigates to the same element the menu was built
		// for.
		action.setNavigateToElement(element);
		manager.add(action);
	}

}
