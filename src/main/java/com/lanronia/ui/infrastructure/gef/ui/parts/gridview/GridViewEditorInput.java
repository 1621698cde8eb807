package com.lanronia.ui.infrastructure.gef.ui.parts.gridview;

import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input for the GridView editor.
 * @see org.eclipse.ui.IEditorInput
 */
public class GridViewEditorInput implements IEditorInput
{
	private Object mObject;

	public GridViewEditorInput(Object object)
	{
		mObject = object;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() 
	{
		return false;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() 
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() 
	{
		return "";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() 
	{
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() 
	{
		return "";
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter)
	{
		return null;
	}
	
	/**
	 * Returns the object represented by this editor input
	 * @return Object
	 */
	public Object getObject()
	{
		return mObject;
	}
	
	/**
	 * We should only activate the editor if the two objects are the same
	 * - to compare them we maybe have to adapt them in some manner
	 * @param object
	 * @return boolean
	 */
	public boolean sameElement(Object object)
	{
		// Both sides go through the same adaptation, so a tree element and an object adapting to
		// the same diagram model compare as equal. The comparison calls equals on the adapted
		// argument.
		Object compObject = adaptForCompare(object);
		Object curObject = adaptForCompare(mObject);
		return compObject.equals(curObject);
	}
	
	/**
	 * Adapts the object as needed for us to properly compare it
	 * @param object
	 * @return Object
	 */
	private Object adaptForCompare(Object object)
	{
		Object adapted = object;
		// A DiagramTreeElement is compared through its proxy diagram's model, not by itself.
		if (object instanceof DiagramTreeElement)
		{
			return ((DiagramTreeElement)object).getProxyDiagram().getDiagramModel();
		}
		else if (object instanceof IAdaptable)
		{
			// Other adaptables are compared through their DiagramGM adapter when they have one.
			// Otherwise the object itself is compared.
			adapted = ((IAdaptable)object).getAdapter(DiagramGM.class);
			if (adapted != null)
			{
				return adapted;
			}
		}
		return object;
	}
}
