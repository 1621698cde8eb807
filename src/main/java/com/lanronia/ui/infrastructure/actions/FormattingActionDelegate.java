package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.objectformat.FormatFeatureStore;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.internal.WWinPluginAction;

/**
 * Base class for formatting actions. It tracks the selected models whose format can change and
 * refreshes the toggle state whenever any of them changes.
 */
public abstract class FormattingActionDelegate
	implements IWorkbenchWindowActionDelegate
{
	public FormattingActionDelegate()
	{
		super();
	}

	protected List<BaseGM> selectedElements = new ArrayList<BaseGM>();
	private IAction currentAction;
	
	public void dispose()
	{
		removeListeners();
		selectedElements.clear();
	}

	public void init(IWorkbenchWindow window)
	{
	}

	protected abstract void setToggle(IAction action);

	public abstract void run(IAction action);

	public void selectionChanged(IAction action, ISelection selection)
	{
		//Disable all listeners on the selections, since this selection will replace any previous selection.
		removeListeners();
		currentAction = action;
		selectedElements.clear();
		boolean enable = false;

		// Formatting is not available in a read-only workspace
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			// In a read-only workspace the method returns with an empty list and no listeners
			// attached.
			action.setEnabled(false);
			return;
		}

		List<EditPart> list = getSelectionsWithGroupChildren(selection);
		for (EditPart part : list)
		{
			if (isFormatChangeable(part))
			{
				BaseGM model = (BaseGM)part.getModel();
				selectedElements.add(model);
				model.addPropertyChangeListener(listener);
				enable = true;
			}
		}

		// Don't do the following logic when set via action in code.
		if (action instanceof WWinPluginAction)
		{
			action.setEnabled(enable);
			setToggle(action);
		}
	}

	protected BaseGM getFirstSelectedElement()
	{
		if (selectedElements.size() > 0)
			return selectedElements.get(0);

		return null;
	}

	protected ETArrayList<BaseGM> getElementGMs()
	{
		return new ETArrayList<BaseGM>(selectedElements, BaseGM.class);			
	}
	
	protected FormatFeatureStore getSelectedFeatureStore()
	{
		BaseGM baseGM = getFirstSelectedElement();
		if (baseGM != null)
			return baseGM.getFeatureStore();
		
		return null;
	}
	
	/**
	 * One shared listener instance is used so removeListeners can detach the same object that was
	 * added.
	 */
	private PropertyChangeListener listener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (!selectedElements.isEmpty())
				{
					setToggle(currentAction);
				}
			}			
		};
		
	/*
	 * Remove this listener from any previous selected BaseGM model.
	 */
	private void removeListeners()
	{
		for(BaseGM node: selectedElements)
		{			
			node.removePropertyChangeListener(listener);
		}
	}


	/**
	 * Will return true if the passed in EditPart can have its FORMAT changed.  
	 * An element whose font can be changed can have its format changed.
	 */
	protected boolean isFormatChangeable(EditPart selected)
	{
		// This assumes the part's model is a BaseGM. Any other model throws ClassCastException.
		return ((BaseGM)selected.getModel()).isDisplayFeature(FormatFeature.FONT);
	}
			

	/**
	 * Given a selection, retrieve the full list of EditParts.  Can use the isFormatChangeable()
	 * method to determine if the EditPart is of the correct type.
	 *  
	 * Go through the group children and their descendants as well as their related connections and labels
	 * and include these in the list of nodes.
	 *  
	 * @param selection the current selection
	 * @return the selected EditParts, with groups replaced by their contents
	 */
	protected List<EditPart> getSelectionsWithGroupChildren(ISelection selection)
	{
		// A group is replaced by its descendants, their related connections and the connection
		// labels. The group part itself is not added. Duplicates are dropped and non-EditParts are
		// ignored. A non-structured selection gives an empty list.
		List<EditPart> list = new ArrayList<EditPart>();
		if(selection instanceof IStructuredSelection)
		{
			Object[] objects = ((IStructuredSelection)selection).toList().toArray();
			for(Object element : objects)
			{
				if (element instanceof EditPart)
				{
					EAGroupPart group;
					if (element instanceof EAGroupPart)
					{
						group = (EAGroupPart)element;
						List<EditPart> children = group.getGroupChildrenDescendants(false);
						for(EditPart child : children)
						{
							if (!list.contains(child))
							{
								list.add(child);
							}
						}
						List<EditPart> connections = group.getGroupChildrenRelatedConnections(false);
						for(EditPart connection : connections)
						{
							if (!list.contains(connection))
							{
								list.add(connection);
							}
						}
						List<EditPart> labels = group.getGroupChildrenRelatedConnectionLabels(false);
						for (EditPart label : labels)
						{
							if (!list.contains(label))
							{
								list.add(label);
							}
						}
					}
					else if (!list.contains(element))
					{
						list.add((EditPart)element);
					}
				}
			}
			return list;
		}
		return list;
	}	
	
}
