package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.model.properties.TextCellEditorValidator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * Node GM that is attached to a model element.
 */

public abstract class ElementNodeGM extends NodeGM implements IElementGM, IElementChangeListener {

	/**
	 * All element and proxy state lives in this delegate. It is created with the node and never
	 * replaced.
	 */
	private ElementGM elementGM = new ElementGM();
	private static final String ID_NAME =  "name"; //$NON-NLS-1$
	/**
	 * Not read; getPropertyDescriptors builds the array on each request for the node's current element.
	 */
	private static IPropertyDescriptor[] descriptors = null;
	/**
	 * Creates a node GM with the given size.
	 * @param width
	 * @param height
	 */
	public ElementNodeGM(int width, int height) {
		super(width, height);
	}

	public ElementNodeGM() {
		super();
	}
	public void newElement(IElement element) {
		elementGM.newElement(element);
	}
	public void setElement(IElement element) {
        elementGM.setElement(element);
    }

	public IElement getElement() {
		return elementGM != null ? elementGM.getElement() : null;
    }

	public void setProxyElement(IProxyElement element) {
        elementGM.setProxyElement(element);
	}

	public IProxyElement getProxyElement() {
		return elementGM != null ? elementGM.getProxyElement() : null;
	}

	/**
	 * This function returns the element type associated with the element GM.
	 * 
	 * @return If there is an element associated with the Element GM, then the elementType is returned. 
	 * Otherwise, an empty string is returned.
	 */
	public String getElementType() {
		return elementGM.getElementType();
	}
	
	public String getElementID() {
		return elementGM != null ? elementGM.getElementID() : ""; //$NON-NLS-1$
	}

	/**
	 * With no proxy, the preference id is "".
	 */
	public String getPreferenceId() {
		// Currently we are defining the preference id as the element type.
		return getElementType();
	}
	
	public boolean containsElement() {
		return elementGM != null ? elementGM.containsElement() : false;
	}
	public void onElementChanged(ChangeType event, Object data)
    {
       	switch(event)
       	{
        	// The steps run in this order: ungroup if grouped, orphan, then refresh with
        	// formatting. The preference flag is true only while the orphan and refresh commands
        	// run.
        	case ElementDeleted:
            // remove the presentation of the deleted element from the diagram
           	 DiagramEditor editor = getDiagramGM() != null ? getDiagramGM().getDiagramEditor() : null;
           	 // Without an editor, nothing is removed and the flag is left unchanged.
           	 if(editor != null) {
                 //needs to ungroup the element if its parent is a group
                 if (getParentEAGroup() != null) {
                     List<NodeGM> removeChildren = new ArrayList<NodeGM>();
                     removeChildren.add(this);
                     EAGroupingCommand unGroupCmd = new EAGroupingCommand(editor, removeChildren, EAGroupingCommand.UNGROUP_TYPE, "ungroup"); //$NON-NLS-1$
                     ETCommandManager.getInstance().execute(unGroupCmd);
                 }
                InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UserRemovingPresentationElement", true); //$NON-NLS-1$
           		OrphanChildCommand command = new OrphanChildCommand(editor, this);
                ETCommandManager.getInstance().execute(command);
                RefreshBasePartCommand refreshCommand = new RefreshBasePartCommand(editor, this);
                refreshCommand.setRefreshFormat(true);
                ETCommandManager.getInstance().execute(refreshCommand);
                InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UserRemovingPresentationElement", false); //$NON-NLS-1$
                
           	 }
			break;
       		// The new element replaces the proxy. Data that is not an IElement is ignored, and no
       		// refresh happens.
       		case Transformed:
       			// the transformed element is passed as data
       			if (data instanceof IElement)
       			{
           			setElement((IElement)data);
           			fireRefresh();
       			}
       		break;
       		// ElementModified falls through, so both events only refresh. Other event types are
       		// ignored.
       		case ElementModified:
       		case ChildDeleted:
                fireRefresh();
       		break;
       	}    	
    }
    
    /**
     * NodeGM's own adaptation wins. The element delegate is consulted only when it returns null.
     */
    public Object getAdapter(Class adapter) { 
    	
    	Object result = super.getAdapter(adapter);
    	if(result == null)
    	{
    		result = elementGM.getAdapter(adapter);
    	}
    	return result;
    }
	/**
	 * A node whose element is missing or deleted is invalid.
	 */
	public boolean isValid() {
		// BasePart needs to be valid in order for it to be displayed to the user
		return elementGM.containsElement();
	}
    
	 public IPropertyDescriptor[] getPropertyDescriptors() {
	        IPropertyDescriptor result[] = null;
	        IPropertyDescriptor descriptors[] = null;
	        
	        if(descriptors == null)
	        {
		        IPropertyDescriptor parentDescriptors[] = super.getPropertyDescriptors();
		        // does the base part itself contain an element?  If not, then the name won't be available. 
		        // user can't edit either.
		        if(getElement() instanceof INamed)
		        {
	    	        // The Name descriptor is appended after all of the parent's descriptors.
	    	        int iLength = parentDescriptors.length;
	    	        descriptors  = new IPropertyDescriptor[iLength + 1];
	    	        for (int i = 0; i < iLength; i++) {
	    	            descriptors[i] = parentDescriptors[i];
	    	        }
	    	        TextPropertyDescriptor desc =  
	    	            new TextPropertyDescriptor(ID_NAME, "Name");//$NON-NLS-1$
	    	        desc.setValidator(TextCellEditorValidator.INSTANCE);
	    	        descriptors[iLength] = desc;
		        }
		        else
		        {
		        	descriptors = parentDescriptors;
		        }
	        }
        	// return a copy.  We don't want people messing with our stuff!
	        result = descriptors.clone();
	        
	        return result;
	    }

	 public Object getPropertyValue(Object propName) {
	        Object obj;
	                
	        // Name is served from the element only when it is INamed. Otherwise the request goes
	        // to NodeGM.
	        if (ID_NAME.equals(propName) && getElement() instanceof INamed)
	        {
	        	obj = ((INamed)getElement()).getName();
	        }
	        else
	        {
	        	obj = super.getPropertyValue(propName);
	        }
	        return obj;
	    }    
	 
	 public void setPropertyValue(Object id, Object value) {
	        if (ID_NAME.equals(id) && getElement() instanceof INamed)
	        {
    	        ((INamed)getElement()).setName(value.toString());
	        }
	        else
	        {
	        	super.setPropertyValue(id, value);
	        }
	    }

	@Override
	public Color getBorderColor() {
		// A node without a live element is drawn in the broken color.
		return containsElement() ? super.getBorderColor() : getBrokenColor();
	}

	@Override
	public Color getFontColor() {
	    return containsElement() ? super.getFontColor() : getBrokenColor();
	}

	@Override
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
		
		// Node state is saved before element state. restoreState reverses this, setting the proxy
		// before NodeGM restores.
		super.saveState(memento, forCopyPaste);
		elementGM.saveState(memento, forCopyPaste);
	}

	@Override
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {

		elementGM.restoreState(memento, forCopyPaste);
		super.restoreState(memento, forCopyPaste);
	}


}
