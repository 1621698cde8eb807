package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PresentationElements;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.ui.IMemento;

/**
 * Holds the ordered child nodes for an owner model. The owner is held weakly, so getOwner returns
 * null once the owner has been collected. getId, getAdapter and the fire methods assume it is
 * still reachable.
 */
public class ParentGM implements IParentGM
{
    private WeakReference<IParentGM> owner;
    protected List<NodeGM> children = new ArrayList<NodeGM>();

    public ParentGM(IParentGM owner)
    {
        this.owner = new WeakReference<IParentGM>(owner);
    }
    
    /**
     * Return name identifying children types.
     * This string is used when the children list changes
     * as a parameter passed to the listener.
     * @return -- children type name, never null.
     */
    protected String getChildType()
    {
        return "Children"; // default
    }

    public IParentGM getOwner()
    {
        return (owner != null ? owner.get() : null);
    }

    public String getId()
    {
        return getOwner().getId();
    }

    public void addChild(NodeGM child)
    {
        addChild(child, -1);
    }
    
    
    /**
     * This method adds child {@link NodeGM} node to the parent's child list, and sets self as this node's parent.
     * This method also notifies registered listeners about newly added node.
     * 
     * @param child to add
     * @param index position to insert or add node.
     */
    public void addChild(NodeGM child, int index)
    {
        // A child already in the list is not added twice. Its parent is still set, and the diagram
        // dispatcher is still notified.
        boolean needsAdd = !children.contains(child);
        if (needsAdd)
        {
            // A negative or out-of-range index appends. With 3 children, index 3 or 5 both append.
            if (index >=0 && index < children.size()) {
                children.add(index, child);
            } else {
                children.add(child);
            }
        }
        setChildsParent(child);
        if (needsAdd) {
            fireChildAdded(child, index);
        }
        // For a new child, the dispatcher is notified inside fireChildAdded; otherwise here.
        else if (getDiagram() != null) {
	        DiagramEventDispatcher.INSTANCE.fireDiagramElementAdded(getDiagram().getProxyDiagram(), child, this);
        }
    }
    
    /**
     * Notify registered listeners about just added new node
     */
    public void fireChildAdded(NodeGM child, int index)
    {
        ((BaseGM)getOwner()).fireChildAdded(getChildType(), child, new Integer(index));
        if (getDiagram() != null) {
            DiagramEventDispatcher.INSTANCE.fireDiagramElementAdded(getDiagram().getProxyDiagram(), child, this);
        }
    }


    /**
     * this method does not notify listeners
     * @return true if this child was added
     */
    public boolean pasteChild(NodeGM child)
    {
        // Always appends. No listeners or dispatcher are notified, so the caller fires events
        // later.
        boolean needsAdd = !children.contains(child);
        if (needsAdd) {
            children.add(child);
        }
        setChildsParent(child);
        return needsAdd;
    }
    
    /**
     * Sets the owner of this ParentGM as the parent of the given child.
     * 
     * @param child
     */
	protected void setChildsParent(NodeGM child) {
		IParentGM ownerGM = getOwner();
		child.setParent(ownerGM);
	}

    public boolean removeChild(NodeGM child)
    {
        // A null child returns false with no events.
        if (child == null)
        {
            return false;
        }
        // The removed event fires even if the child was not in the list. The return value tells
        // whether it was.
        boolean removed = children.remove(child);
        if (shouldRemoveParent()) {
            child.setParent(null);
        }
        ((BaseGM)getOwner()).fireChildRemoved(getChildType(), child);
        if (getDiagram() != null) {
	        DiagramEventDispatcher.INSTANCE.fireDiagramElementRemoved(getDiagram().getProxyDiagram(), child, this);
        }
        return removed;
    }

    protected boolean shouldRemoveParent()
    {
        return true;
    }
    
    /**
     * Moves the specified child to the given position in this list.
     * @param child -- gM-model representing the child to reorder.
     * @param newLocation -- new zero-based index of the child 
     * @return boolean -- true if the child was already in this list.
     */
    public boolean reorderChild(NodeGM child, int newLocation)
    {
        // The index applies to the list after removal. For example, moving A to 2 in [A,B,C] gives
        // [B,C,A]. A child that was not present is inserted anyway, and an index beyond the
        // shortened list throws from ArrayList.add.
        boolean removed = children.remove(child);
        children.add(newLocation, child);
        ((BaseGM)getOwner()).fireChildReordered("ReorderChildren", child, newLocation);
        
        return removed;
    }

    public List<NodeGM> getChildren()
    {
        // Returns the live list, so callers' changes bypass events.
        return children;
    }

    public void gatherDescendants(List<NodeGM> descendants)
    {
        if (descendants != null) {
	        // Depth-first pre-order: each child comes before its own descendants. A null list is
	        // ignored.
	        for (NodeGM child : children) {	        	
	            descendants.add(child);
	            if (child instanceof IParentGM) {
	                ((IParentGM)child).gatherDescendants(descendants);
	            }
	        }
        }
    }

    public DiagramEditor getDiagram()
    {
        return (DiagramEditor) getAdapter(DiagramEditor.class);
    }

    public Object getAdapter(Class adapter)
    {
        return ((IParentGM)getOwner()).getAdapter(adapter);
    }

    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
        //EA groups are saved after all other children
    	List<EAGroupGM> groupGMs = new ArrayList<EAGroupGM>();
    	
        // Non-group children are saved in list order, and groups are collected for after them.
        for (NodeGM nodeGM : children)
        {        
			if(!(nodeGM instanceof EAGroupGM))
		    {
	        	if (saveChild(nodeGM, forCopyPaste)) {
	                IDiagramMemento child = memento.createChild(nodeGM);
	                nodeGM.saveState(child, forCopyPaste);
	            }
			}
			//{EA needs the rectangles to parse in depth order}
			else
			{

				groupGMs.add((EAGroupGM)nodeGM);
			}
		}
        
		//{EA needs the rectangles to parse in depth order}
		List<EAGroupGM> savedGroupGM = sortGroupGMForSaving(groupGMs);
		for(NodeGM nodeGM: savedGroupGM)
		{
        	if (saveChild(nodeGM, forCopyPaste)) {
                IDiagramMemento child = memento.createChild(nodeGM);
                nodeGM.saveState(child, forCopyPaste);
            }
		}
        
    }

    protected boolean saveChild(NodeGM child, boolean forCopyPaste) {
    	if (!forCopyPaste) {
    		// Node labels are never saved. For copy-paste, only selected children or children
    		// containing selected children are saved.
    		return !(child instanceof NodeLabelGM);
    	} else {
    		if (!(child instanceof NodeLabelGM) && (child.getSelectedForCopy() || child.containSelectedForCopyChildren())) {
    			return true;
    		} else {
    			return false;
    		}
    	}
    	
    	
    }
    
    

    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        if (memento != null) {
	        IMemento[] newChildren = memento.getChildren();
	        if (!forCopyPaste) {
		        for (int i = 0; i < newChildren.length; i++)
		        {
		            // Each created node is added with events, and only then is its own state
		            // restored.
		            IDiagramMemento childMemento = (IDiagramMemento) newChildren[i];
		            IAdaptable adaptable = childMemento.createElement();
		            if (adaptable instanceof NodeGM)
		            {
		                addChild((NodeGM) adaptable);
		            }
	
		            if (adaptable instanceof BaseGM)
		            {
		                BaseGM model = (BaseGM) adaptable;
		                model.restoreState(childMemento, forCopyPaste);
		            }
		        }
	        } else {
		        for (int i = 0; i < newChildren.length; i++)
		        {
		        	// Only paste mementos are handled during paste, and other entries are skipped.
		        	if (newChildren[i] instanceof PasteDiagramMemento) {
			            PasteDiagramMemento childMemento = (PasteDiagramMemento) newChildren[i];
			            IAdaptable adaptable = childMemento.createElement();
			            if ( adaptable != null )
			            {
			            	boolean validElemId = true;
			            	if(adaptable instanceof EAGroupGM)
			            	{
					            // A group is pasted only when the editor, its diagram and the
					            // memento all allow it. Otherwise it is dropped.
					            if(getDiagram() != null && getDiagram().getDiagram() != null && childMemento.allowRestoreData())
					            	getDiagram().getDiagram().pasteEAGroupChild(memento, childMemento, adaptable);
			            	}
			            	else
			            	{
				            	// An element with no xmi.id counts as valid. An id not found in
				            	// the element cache marks it invalid.
				            	String elemId = childMemento.getString("xmi.id");
				            	if (elemId != null) {
			            		    if (ProductElementCache.INSTANCE.getElementByID(elemId) == null) {
			            		    	validElemId = false;
			            		    }
				            	}
				            	//Check if element should be pasted or discarded and its subitems pasted up to this element parent as opposed to 
				            	//to this element
				            	if (!childMemento.allowRestoreData()  || !validElemId) {
				            		// A discarded element's nested mementos are passed back into
				            		// this method, so content below it lands in this parent.
				            		IMemento[] newGrandChildren = childMemento.getChildren();
				            		for (IMemento grandChild: newGrandChildren) {
				            			IDiagramMemento grandChildMemento = (IDiagramMemento)grandChild;
				            			restoreState(grandChildMemento, forCopyPaste);
				            		}
				            	} else {
				            		boolean needsAdd = false;
						            if (adaptable instanceof NodeGM)
						            {
						            	// Newly pasted nodes are tracked on the memento. Their
						            	// events fire only after their state is restored.
						            	needsAdd = pasteChild((NodeGM) adaptable);
						            	if (needsAdd) {
							            	memento.trackCreatedNodeGM(adaptable);
						            	}
						            }
				
						            if (adaptable instanceof BaseGM)
						            {
						                BaseGM model = (BaseGM) adaptable;
						                model.restoreState(childMemento, forCopyPaste);
						            }
						            if (adaptable instanceof NodeGM)
						            {
						            	if (needsAdd) {
							            	fireChildAdded((NodeGM)adaptable, -1);
						            	} else {
						            		//when pasting to the same parent, pasted node is moved to the end of the container
						            		//in order to fix the problem of child counter
						            		if (getDiagram() != null) {
						            			getDiagram().getDiagram().removeChild(((NodeGM) adaptable));
						            			addChild((NodeGM) adaptable);
						            		}
						            	}
						            }	
				            	}
			            	}
			            }
		        	}
		        }
	        }
        }
    }
    
    public GraphLayoutCommand getLayoutCommand() {
        return null;
    }

    public Insets getInsets() {
        return null;
    }
 
    public IPresentationElements gatherAllDescendants()
    {
        IPresentationElements pes = new PresentationElements();
        List<NodeGM> descendants = new ArrayList<NodeGM>();
        gatherDescendants(descendants);
        
        for (NodeGM descendant : descendants)
        {
            pes.add(descendant);        
        }

        List<ConnectionGM> connections = gatherConnections(descendants);        
        pes.addAll(connections);

        return pes;   
    }
    
    private List<ConnectionGM> gatherConnections(List<NodeGM> nodes)
    {
        List<ConnectionGM> connections = new ArrayList<ConnectionGM>();
        
        for (NodeGM node : nodes)
        {
            // Every outgoing connection of each descendant is collected, together with the
            // connections gathered from that connection.
            for (ConnectionGM connection : node.getOutgoingConnections())
            {
                connections.add(connection);                     
                connection.gatherOutgoingConnections(connections);
            }
        }                            
        return connections;
    }
    
    /*
     * This method sorts the list of groups to the order that EA likes.
     * Only groups with no parent group are taken; a group without child groups
     * is put first, otherwise its child groups are appended followed by the group itself.
     * 
     * @param List<EAGroupGM> groupGMs
     * 
     * @return List<EAGroupGM> orderedGroupGMs
     */
    private List<EAGroupGM> sortGroupGMForSaving(List<EAGroupGM> list)
    {
    	//sort list by elements that have no parents    	
    	List<EAGroupGM> sortedList = new ArrayList<EAGroupGM>();
    	// Only top-level groups are taken. A group without child groups is put at the front, so
    	// such groups end up in reverse order. Otherwise its child groups are appended, followed
    	// by the group. For example, [A, B(B1,B2), C] becomes [C, A, B1, B2, B].
    	for(EAGroupGM groupGM : list)
    	{
    	    if(groupGM.getParentEAGroup() == null)
    	    {
    	        List<EAGroupGM> childGroupGMs = groupGM.getGroupedChildEAGroups();
    	        if(childGroupGMs.size() == 0)
    	        {
    	            sortedList.add(0, groupGM);
    	        }
    	        else
    	        {
    	            sortedList.addAll(childGroupGMs);
    	            sortedList.add(groupGM);
    	        }
    	    }
    	}
        	
    	return sortedList;
    }
    
}
