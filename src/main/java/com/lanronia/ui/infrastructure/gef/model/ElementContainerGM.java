/*
 * Defines an abstract container node bound to a model element through a contained ElementGM, to
 * which element access, adapter lookup and persistence are delegated. Modification, namespace and
 * transformation notifications refresh the figure. On deletion of the element it runs three
 * commands in order through the shared command manager: orphaning itself from its parents, a
 * format refresh, and, when it belongs to a group, an ungroup. Border and font colours switch to
 * the broken colour whenever no element is held.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Color;

public abstract class ElementContainerGM
    extends ContainerGM
    implements IElementGM, IElementChangeListener {

	/**
	 * Holds the element or proxy; assigned once here and not reassigned in this class.
	 */
	private ElementGM elementGM = new ElementGM();

	public ElementContainerGM(int width, int height) {
		super(width, height);
	}

	public ElementContainerGM() {}

	@Override
    public void newElement(IElement element) {
        elementGM.newElement(element);
    }
    
    @Override
    public void setElement(IElement element) {
        elementGM.setElement(element);
    }

    @Override
	public void setProxyElement(IProxyElement proxy) {
    	elementGM.setProxyElement(proxy);
	}

    @Override
    public String getElementType() {
        // Unlike getElementID, this has no null guard on the delegate.
        return elementGM.getElementType();
    }

    @Override
    public String getElementID() {
        return elementGM != null ? elementGM.getElementID() : ""; //$NON-NLS-1$
    }
    
    @Override
    public boolean containsElement() {
        return elementGM != null ? elementGM.containsElement() : false;
    }
    
    public String getPreferenceId() {
        return getElementType();
    }

    @Override
    public void onElementChanged(ChangeType type, Object data) {
        switch(type) {
            case ElementModified:
            // A namespace change refreshes the same way as a modification.
            case NamespaceChanged:
                fireRefresh();
                break;
            case Transformed:
                // Only an IElement payload replaces the element; anything else is ignored without
                // a refresh.
                if(data instanceof IElement) {
                    setElement((IElement)data);
                    fireRefresh();
                }
                break;
            case ElementDeleted: {
            	DiagramGM diagramGM = getDiagramGM();
            	// Without a diagram or editor none of the three commands run.
            	if (diagramGM != null) {
            		DiagramEditor editor = diagramGM.getDiagramEditor();
                    if(editor != null) {

                    	 //First orphan ourselves from any parents.
                        OrphanChildCommand command = new OrphanChildCommand(editor, this);
                        ETCommandManager.getInstance().execute(command);
                     
                        //The refresh is required to update the label visibilities.
                        RefreshBasePartCommand cmd = new RefreshBasePartCommand(editor, this);
                        cmd.setRefreshFormat(true);
                        ETCommandManager.getInstance().execute(cmd);

                        //Lastly remove ourselves from any groupings
                        if( getParentEAGroup() != null ){
                            List<NodeGM> removeChildren = new ArrayList<NodeGM>();
                            removeChildren.add( this );
                            EAGroupingCommand tweakCmd = 
                                new EAGroupingCommand( 
                                    editor, 
                                    removeChildren, 
                                    EAGroupingCommand.UNGROUP_TYPE,
                                    "ungroup" );
                            ETCommandManager.getInstance().execute(tweakCmd);
                        }
                    }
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
        // Valid exactly when the delegate holds an element.
        return elementGM.containsElement();
    }

    @Override
    public Color getBorderColor() {
        return containsElement() ? super.getBorderColor() : getBrokenColor();
    }

    @Override
    public Color getFontColor() {
        return containsElement() ? super.getFontColor() : getBrokenColor();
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
    
 
    /**
     * Returns the delegate's element directly, with no null guard.
     */
    public IElement getIElement() {
    	return elementGM.getElement();
    }
    
}
