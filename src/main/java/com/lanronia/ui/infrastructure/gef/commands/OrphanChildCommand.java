package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;

/**
 * Orphans a ChildGM
 * 
 */
public class OrphanChildCommand extends ETGEFCommand {

    /**
     * Proxy version of the child GM orphaned
     */
    private ProxyGM<NodeGM> childProxyGM;

    /**
     * Proxy container for orphaned group child 
     */
    private ProxyParentGM proxyContainer;
    
    /**
     * The parent of the child if it is a dockable node who's parent is also dockable.
     */
    private ProxyGM<NodeGM> childsDockParent;

    /**
     * The child's dock location on that parent, which undo gives back after re-docking it.
     */
    private IDockableGM.DockLocation childsDockLocation;
    
    /**
     * Index the child had
     */
    private int childIndex;
    
    /**
     * The location of the child before orphaned
     */
    private Point oldLocation;

    /**
     * @param host Source object
     * @param child edit part of the child to orphan
     */
    public OrphanChildCommand(IAdaptable host, EditPart child) {
        // The proxy and the parent are resolved from the edit part only in execute.
        super(host, "Orphan Child Command");
        this.originalChildPart = child;
    }

    /**
     * @param host Source object
     * @param gm model of the child to orphan
     */
    public OrphanChildCommand(IAdaptable host, NodeGM gm) {
        // With only a model, execute takes the parent from the model itself.
        super(host, "Orphan Child Command");
        this.childProxyGM = createProxyGM(gm);
    }
    
    /**
     * For a command built from an edit part, childProxyGM is null until execute runs, so this call
     * fails before then.
     */
    public NodeGM getChildGM()
    {
    	return this.childProxyGM.getGM();
    }
    
    @Override
    public void execute() 
    {
    	IParentGM parentGM=null;
        if (this.childProxyGM == null) {
        	if ( this.originalChildPart != null ) {
        		NodeGM child=(NodeGM)this.originalChildPart.getModel();
            	this.childProxyGM=createProxyGM( child );
            	// With no parent part, execute stops after creating the proxy; proxyContainer
            	// stays null, so redo and undo do nothing.
            	if ( this.originalChildPart.getParent() == null ) {
            		return;
            	}
            	parentGM=(IParentGM)this.originalChildPart.getParent().getModel();
        	} else {
        		// This is reached only when neither constructor supplied a child.
        		throw new IllegalStateException();
        	}
        }
        
        NodeGM childGM = this.childProxyGM.getGM();              
        // EAGroup models are never orphaned; returning here leaves proxyContainer null, so redo
        // and undo do nothing.
        if (childGM instanceof EAGroupGM) return; // disables orphan of EAGroup children
        
        // the parent of the edit part takes precedence; otherwise use the model's parent
        if ( parentGM == null ) {
			parentGM=childGM.getParent();
        }
        
        // The location is saved so undo can put the child back where it was.
        this.oldLocation = childGM.getLocation();
        
        this.proxyContainer = createProxyParentGM(parentGM);
        
        List children = parentGM.getChildren();
        // The index is recorded before removal, and undo re-inserts the child at this index.
        this.childIndex = children.indexOf(childGM);
        
        if (childGM instanceof IDockableGM) {
            IDockParentGM dockParent = ((IDockableGM) childGM).getDockParent();
            if (dockParent != null) this.childsDockParent = createProxyGM((NodeGM) dockParent);
            this.childsDockLocation = ((IDockableGM) childGM).getDockLocation();
        }     
        
        redo();        
    }

    /**
     * Redo the command.
     */
    public void redo() {
        if (this.proxyContainer == null) return;
        
        IParentGM containerGM = this.proxyContainer.getGM();
        NodeGM childGM = childProxyGM.getGM();
        if (containerGM == null || childGM == null || childGM instanceof EAGroupGM) return;

        // The order is: the child, then its own docked children from the same container, then the
        // link to its dock parent. Undo reverses each of these steps.
        containerGM.removeChild(childGM);        
        removeDockedChildren(containerGM);
        
        if (childsDockParent != null && (childsDockParent.getGM() instanceof IDockParentGM)) {
            IDockParentGM dockParentGM = (IDockParentGM) childsDockParent.getGM();
            dockParentGM.removeDockedChild(childGM);    
        }
    }    

    /**
     * Remove any docked children on a child GM from the container
     * @param containerGM
     */
    private void removeDockedChildren(IParentGM containerGM) {
        IDockParentGM dockParent = this.getChildAsDockParentGM();
        if (dockParent == null) return;
        
        // This applies only when the child is itself a dock parent; its docked children leave the
        // container with it.
        for (NodeGM nodeGM : dockParent.getDockedChildren()) containerGM.removeChild(nodeGM);        
    }

    /**
     * Undo the command.
     */
    public void undo() {
        if (this.proxyContainer == null) return;
        
        IParentGM containerGM = this.proxyContainer.getGM();
        NodeGM childGM = childProxyGM.getGM();
        if (containerGM == null || childGM == null || childGM instanceof EAGroupGM ) return;
        
        //Force the updated location
        childGM.setLocation(oldLocation);
        // The location is restored before the child is added back, so it returns at its old
        // position.
        containerGM.addChild(childGM, this.childIndex);        
        addDockedChildren(containerGM);        
        if (childsDockParent != null && (childsDockParent.getGM() instanceof IDockParentGM)) {
            IDockParentGM dockParentGM = (IDockParentGM) childsDockParent.getGM();
            dockParentGM.addDockedChild(childGM);    
            ((IDockableGM) childGM).setDockLocation(childsDockLocation);
        }
        
        // to force the refresh
        refreshChildPart( childGM );
    }
    
    /**
     * Refreshes the child's edit part and the other ends of its connections
     * @param childGM
     */
    private void refreshChildPart(NodeGM childGM)
    {
		// A refresh happens only when the active diagram is open; otherwise undo just changes the
		// models.
		DiagramEditor editor=(DiagramEditor)DiagramHelper.getActiveDiagram();
		if ( editor == null ) {
			return;
		}
		EditPart childPart=editor.getEditPart( childGM );
		// Connection lists are read from BasePart, so other kinds of edit part are not refreshed.
		if ( childPart == null || childPart instanceof BasePart == false ) {
			return;
		}
		childPart.refresh();
		List<ConnectableConnectionPart> connectionPartList=new ArrayList<ConnectableConnectionPart>();
		
		connectionPartList.addAll( ((BasePart)childPart).getSourceConnections() );
		connectionPartList.addAll( ((BasePart)childPart).getTargetConnections() );
		Iterator<ConnectableConnectionPart> iter=connectionPartList.iterator();
		while ( iter.hasNext() ) {
			ConnectableConnectionPart connectionPart=iter.next();
			EditPart source=connectionPart.calculateSourceEditPart();
			EditPart target=connectionPart.calculateTargetEditPart();
			if ( source == null || target == null ) continue;
			// The far end of each connection is refreshed; for a self-connection, that end is the
			// child itself.
			if ( source == childPart ) {
				target.refresh();
			} else if ( target == childPart ) {
				source.refresh();
			}
		}
	}
    
    /**
     * Restore docked children on a child GM into the container
     * @param containerGM
     */
    private void addDockedChildren(IParentGM containerGM) {

        IDockParentGM dockParent = this.getChildAsDockParentGM();
        if (dockParent == null) return;
        
        for (NodeGM nodeGM : dockParent.getDockedChildren()) containerGM.addChild(nodeGM);        
    }    
    
    /**
     * Returns the child as a dock parent model if possible
     * @return the child as IDockParentGM, or null
     */
    protected IDockParentGM getChildAsDockParentGM() {
        NodeGM gm = childProxyGM.getGM();
        return (gm instanceof IDockParentGM) ? (IDockParentGM) gm : null;
    }
    
    private EditPart originalChildPart=null;
}
