package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The diagram drop strategy is used when elements are dropped onto a diagram.
 * This class determines the parent model element, and the model element to
 * drop onto that parent.
 */
public abstract class DiagramDropStrategy {
    /**
     * Fixed for the strategy's lifetime; the element factory and diagram model are always reached
     * through it.
     */
    private final DiagramEditor diagramEditor;

    public DiagramDropStrategy(DiagramEditor diagramEditor) {
        this.diagramEditor = diagramEditor;
    }

    /**
     * Subclasses must override to determine which elements to layout after the
     * drop takes place.
     * 
     * @param newNodes
     *            the newly added nodes
     */
    abstract public void layout(List<NodeGM> newNodes);
    
    /**
     * @return the IParentGM to drop the element on
     */
    abstract public IParentGM getTargetGM();

    /**
     * Convenience method for getting a NodeGM of the desired type.
     * 
     * @param element
     *            the model element to drop on the diagram
     * @param suggestedParentGM
     *            an optional parent for the NodeGM
     * @param forceDrop
     *            if true, always drop a model element onto the diagram,
     *            otherwise an existing node for the element on the parent
     *            is returned if there is one
     * @return a NodeGM of the desired type
     */
    public NodeGM getGM(NamedElement element, IParentGM suggestedParentGM, boolean forceDrop) {
        // A null suggested parent falls back to getTargetGM.
        IParentGM parentGM = calculateParentGM(element, suggestedParentGM);
        if (!forceDrop) {
            // this node may be on the parent
            NodeGM gm = findNodeOnParent(element, parentGM);
            if (gm != null) {
                return gm;
            }
        }
        // no existing node was found on the parent so a new node will be added
        return addNodeToDiagram(element, parentGM);
    }

    /** Helper method to get element info for a specific element type */
    public ElementFactory.ElementInfo getElementInfo(String name) {
        // The given name is a type, so it is first mapped to an element name before the info
        // lookup.
        String lookup = getElementFactory().getElementNameFromType(name);
        return getElementFactory().getElementInfo(lookup);
    }

    /**
     * @return the diagram editor
     */
    protected DiagramEditor getDiagramEditor() {
        return diagramEditor;
    }

    /**
     * @return the diagram graphical model
     */
    protected DiagramGM getDiagramGM() {
        return getDiagramEditor().getDiagram();
    }

    /**
     * Calculate the parent graphical model of the diagram
     * 
     * @param element
     *            the model element to drop on the diagram, subclasses may
     *            analyze the element to determine the parent
     * @param suggestedParentGM
     *            an optional suggested parent for the GM to be dropped
     * @return the parent graphical model
     */
    protected IParentGM calculateParentGM(NamedElement element, IParentGM suggestedParentGM) {
        IParentGM parentGM = suggestedParentGM;
        if (parentGM == null) {
            parentGM = getTargetGM();
        }

        return parentGM;
    }

    /**
     * Keeps nodes placed directly on the drop target that are not docked, in their input order.
     */
    protected List<NodeGM> getTopLevelGMs(List<NodeGM> newNodes) {
    	List<NodeGM> topLevelGMs = new ArrayList<NodeGM>();
        for (NodeGM gm : newNodes) {         
        	if(isTopLevelGM(gm)&& !isDocked(gm)) {
        		topLevelGMs.add(gm);
            }
        }
        return topLevelGMs;
    }
    
    protected boolean isDocked(NodeGM gm) {
    	boolean isDocked = false;
   		if(gm instanceof IDockableGM) {
   			IDockableGM dockable = (IDockableGM) gm;
   			isDocked = dockable.isDocked();
   		}
    	return isDocked;
    }
    
    protected boolean isTopLevelGM(NodeGM gm) {
    	// Throws if the node has no parent, since the comparison calls equals on getParent().
    	return gm.getParent().equals(getTargetGM());
    }
  
    
    private <T extends NodeGM> T addNodeToDiagram(NamedElement element, IParentGM parentGM) {
        NodeGM nodeGM = getElementFactory().getNodeGM(element);
        if (nodeGM == null) {
            return null;
        }

        // Add the nodeGM to the parent through an undoable CreateCommand
        CreateCommand command = new CreateCommand(getDiagramEditor());
        // Requires element info for the element's type; a null info throws here. The details are
        // applied before the node is attached to the parent.
        nodeGM.processCreateDetails(getElementInfo(element.getElementType()).getDetails());
        command.setParentAndChild(parentGM, nodeGM);        

        command.setElement(element);

        if (!command.canExecute()) {
            return null;
        }

        // Runs through the command manager so that the drop can be undone.
        ETCommandManager.getInstance().execute(command);

        // Unchecked cast: the caller's T must match what the factory created.
        return (T)command.getChild();
    }

    /**
     * @return the desired NodeGM if it is already on the parent or null
     */
    private NodeGM findNodeOnParent(NamedElement element, IParentGM parentGM) {
        // Every child of the parent must be a NodeGM. The first node whose adapted NamedElement
        // equals the element is returned.
        for (Iterator it = parentGM.getChildren().iterator(); it.hasNext();) {
            NodeGM nodeGM = (NodeGM)it.next();
            if (element.equals(nodeGM.getAdapter(NamedElement.class))) {
                return nodeGM;
            }
        }
        return null;
    }

    private ElementFactory getElementFactory() {
        return getDiagramEditor().getElementFactory();
    }
}
