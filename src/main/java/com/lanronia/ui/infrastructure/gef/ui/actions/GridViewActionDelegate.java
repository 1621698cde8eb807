/*
 * Opens the grid view editor for a single element selected in a tree or diagram. selectionChanged
 * decides whether the element qualifies and stores it in selectedObject. run then reuses an open
 * grid view whose input matches that object, or creates a new GridViewEditorInput, and opens it
 * under the grid view editor id. isValidElement supplies the element-type rules that both
 * selection branches share.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.gef.editparts.AbstractContainerPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.ui.parts.gridview.GridViewEditorInput;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ReferenceObjectFolderTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.views.model.GroupTreeFolder;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class GridViewActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate {

	/**
	 * The object a grid view is opened for: the element's TreeElement, DiagramPart,
	 * AbstractContainerPart or NodePart adapter, or whatever setSelectedObject stored. It can stay
	 * set while the action is disabled.
	 */
	private Object selectedObject;

	public GridViewActionDelegate() {
		super();
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#run(IAction)
	 */
	public void run(IAction action) 
	{
		if(UIProductLevelValidator.isCommunity())
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		
		// With no selected object nothing happens, and a null input from createEditorInput also
		// skips opening.
		if (selectedObject != null) 
		{
			IEditorInput editorInput = createEditorInput();
			
			if (editorInput != null)
			{
				IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
				try
				{
					page.openEditor(editorInput, "com.lanronia.ui.GridView");
				} catch (PartInitException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
		boolean enable = false;
		// Clearing and disabling first means every early return below leaves the action disabled
		// with no target.
		selectedObject = null;
		action.setEnabled(enable);
		
		if (!(selection instanceof IStructuredSelection)) 
		{
			return;
		}
		
		IStructuredSelection sel = (IStructuredSelection)selection;
		
		// Only a selection of exactly one element can enable the action.
		if(sel.size() != 1)
		{
			return;
		}
		
		Object element = ((IStructuredSelection)selection).getFirstElement();
		
		if (element instanceof IAdaptable)
		{
			// Tree elements and diagram parts are tried first; for them, the adapter chain below
			// decides enablement.
			selectedObject = ((IAdaptable)element).getAdapter(TreeElement.class);
			if (selectedObject == null)
			{
				selectedObject = ((IAdaptable)element).getAdapter(DiagramPart.class);
			}
			
			if (selectedObject != null)
			{
				Object result = null;
				if (isValidElement(element) != null)
				{
					result = ((IAdaptable)element).getAdapter(IProxyDiagram.class);
				}
				
				if (result == null)
				{
					result = ((IAdaptable)element).getAdapter(ReferenceObjectFolderTreeElement.class);
				}

				if (result == null)
				{
					result = ((IAdaptable)element).getAdapter(ProjectProxyTreeElement.class);
					if (result != null)
					{
						ProjectProxyTreeElement ppte = (ProjectProxyTreeElement)result;
						IProject project = ppte.getProject();
						ProjectRules rules = new ProjectRules(project);
						
						// A project proxy qualifies only when ProjectRules says its project is not
						// basic.
						if (rules.isBasicProject())
							result = null;
					}
				}
				
				if (result == null)
				{
					result = ((IAdaptable)element).getAdapter(GroupTreeFolder.class);
				}
				
				if (result == null)
				{
					result = isValidElement(element);
				}
				
				if (result != null)
					enable = true;
			}
			
			// Elements that adapt to neither TreeElement nor DiagramPart can still qualify as
			// container or node parts, but only when isValidElement accepts them.
			if (selectedObject == null)
			{
				selectedObject = ((IAdaptable)element).getAdapter(AbstractContainerPart.class);
				if (selectedObject == null)
				{
					selectedObject = ((IAdaptable)element).getAdapter(NodePart.class);
				}
				
				if (selectedObject != null)
				{
					if (isValidElement(element) != null)
					{
						enable = true;
					}
				}
			}
		}
		
		action.setEnabled(enable);
	}

	/**
	 * Returns a non-null object when the element is a kind a grid view can be opened for, and null
	 * otherwise; callers check only null versus non-null. Unless the element is a
	 * DiagramTreeElement or DiagramPart, it must be IAdaptable, as it is in every call from
	 * selectionChanged.
	 */
	private Object isValidElement(Object element) 
	{
		if (element instanceof DiagramTreeElement) 
		{
			return element;
		}
		
		if (element instanceof DiagramPart) 
		{
			return element;
		}		
		
		Object diagramElement = ((IAdaptable)element).getAdapter(IElement.class);
		if (diagramElement != null)
		{
			String elementType = ((IElement)diagramElement).getElementType();
			// Types are matched by substring. A type containing "Process" qualifies unless it also
			// contains "Independent"; in that case it can still pass through the Pool, Lane,
			// BusinessEntity or SubjectArea checks.
			if (elementType.contains("Process") && !elementType.contains("Independent"))
				return diagramElement;
			else if (elementType.contains("Pool"))
			{
				if (element instanceof EditPart)
				{
					return element;
				}
				else
				{
					return diagramElement;
				}
			}
			else if (elementType.contains("Lane"))
			{
				// Lanes qualify only as edit parts or ChildGMTreeElements; any other lane
				// representation returns null.
				if (element instanceof EditPart)
				{
					return element;
				}
				else if (element instanceof ChildGMTreeElement)
				{
					return element;
				}
				else
					return null;
			}
			else if (elementType.contains("BusinessEntity") || elementType.contains("SubjectArea"))
			{
				if (element instanceof EditPart)
					return element;
				else
					return diagramElement;
			}
		}	
		
		return null;
	}
	
	/**
	 * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose() {
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window) {
	}

	/**
	 * Reuses the input of an open grid view whose sameElement matches the selected object, so
	 * openEditor can match that existing editor instead of adding a duplicate; otherwise builds a
	 * new input. If reading an editor's input throws PartInitException, null is returned, because
	 * the new input is built inside the same try.
	 */
	private IEditorInput createEditorInput() 
	{
		IEditorInput input = null;
		try 
		{
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			if (page != null)
			{
				IEditorReference[] editors = page.getEditorReferences();
				for (IEditorReference editor : editors) 
				{
					IEditorInput editorInput = editor.getEditorInput();
					if (editorInput instanceof GridViewEditorInput) {
						GridViewEditorInput gridInput = (GridViewEditorInput) editorInput;
						if (gridInput.sameElement(selectedObject)) {
							input = gridInput;
							break;
						}
					}
				}
			}
			
			if (input == null)
				input = new GridViewEditorInput(selectedObject);
			
		}
		catch(PartInitException ex)
		{
			ex.printStackTrace();
		}
		return input;
	}

	/**
	 * Sets the selectedObject.
	 * @param selectedObject The selectedObject to set
	 */
	public void setSelectedObject(Object selectedObject) 
	{
		// No checks are applied here; run opens a grid view for any non-null object set this way.
		this.selectedObject = selectedObject;
	}
}
