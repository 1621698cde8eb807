/*
 * Provides a diagram connection bound to a model element, delegating element access, adapter
 * lookup and persistence to a contained ElementGM and reacting to that element's change
 * notifications. Modifications and transformations refresh the figure, while deletion of the
 * element issues a DeleteConnectionCommand through the shared command manager so the connection is
 * removed from the diagram. Without an element the connection reports itself invalid and draws in
 * the broken colour.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.DeleteConnectionCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import org.eclipse.swt.graphics.Color;

public class ElementConnectionGM
    extends ConnectionGM
    implements IElementGM, IElementChangeListener {

	/**
	 * Holds the element or proxy; assigned once here and not reassigned in this class.
	 */
	private ElementGM elementGM = new ElementGM();
    
    @Override
    public void newElement(IElement element) {
        elementGM.newElement(element);
    }
    
    @Override
    public void setElement(IElement element) {
        elementGM.setElement(element);
    }
    
    @Override
    public IElement getElement() {
        return elementGM != null ? elementGM.getElement() : null;
    }

    @Override
	public void setProxyElement(IProxyElement proxy) {
    	elementGM.setProxyElement(proxy);
	}

	@Override
	public IProxyElement getProxyElement() {
		return elementGM != null ? elementGM.getProxyElement() : null;
	}

    @Override
    public String getElementType() {
        // Empty string when there is no delegate.
        return (elementGM != null) ? elementGM.getElementType() : ""; //$NON-NLS-1$
    }

    @Override
    public String getElementID() {
        return (elementGM != null) ? elementGM.getElementID() : ""; //$NON-NLS-1$
    }
    
    @Override
    public boolean containsElement() {
        return elementGM != null ? elementGM.containsElement() : false;
    }
    
    /**
     * The preference id is the element type string.
     */
    public String getPreferenceId() {
        return getElementType();
    }

    @Override
    public void onElementChanged(ChangeType type, Object data) {
        switch(type) {
            case ElementModified:
                fireRefresh();
                break;
            case Transformed:
                // A Transformed notification carries the replacement element in data; any other
                // payload is ignored and nothing is refreshed.
                if(data instanceof IElement) {
                    setElement((IElement)data);
                    fireRefresh();
                }
                break;
            case ElementDeleted: {
                // Without a diagram or editor the deletion is skipped and the connection stays.
                DiagramEditor editor = getDiagramGM() != null ? getDiagramGM().getDiagramEditor() : null;
                if(editor != null) {
                    DeleteConnectionCommand cmd = new DeleteConnectionCommand(editor);
                    // The command receives this connection together with its current source and
                    // target.
                    cmd.setTransition(this);
                    cmd.setSource(getSource());
                    cmd.setTarget(getTarget());
                    ETCommandManager.getInstance().execute(cmd);
                }
                break;
            }
            default:
        }
    }

    @Override
    public Object getAdapter(Class adapter) {
        // The superclass's adapters take precedence; the delegate is consulted only when they
        // yield null.
        Object result = super.getAdapter(adapter);
        if(result == null) {
            result = elementGM.getAdapter(adapter);
        }
        return result;
    }

    @Override
    public boolean isValid() {
        return elementGM.containsElement();
    }
    
    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.saveState(memento, forCopyPaste);
        
        elementGM.saveState(memento, forCopyPaste);
    }
    
    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        // Restores in the reverse order of saveState: element state first, then the superclass's.
        elementGM.restoreState(memento, forCopyPaste);
        super.restoreState(memento, forCopyPaste);
    }
    
    @Override
    public Color getForegroundColor() {
        // Any connection without an element is drawn in the broken colour.
        return containsElement() ? super.getForegroundColor() : getBrokenColor();
    }
}
