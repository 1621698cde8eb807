/*
 * Holds the ordered child node models of an owner model, which it references only weakly, and
 * keeps the diagram in step with them. Adding, removing and reordering change the list and point
 * each child's parent at the owner. They also notify the owner, cast to BaseGM, and the
 * DiagramEventDispatcher when a DiagramEditor can be reached through the owner's getAdapter.
 * saveState writes the children into an IDiagramMemento with groups last, and restoreState
 * rebuilds them either as a plain load or as a paste that can skip or lift elements.
 * gatherAllDescendants flattens the subtree and its outgoing connections into one
 * IPresentationElements set.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PresentationElements;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.ui.IMemento;

public class ParentGM implements IParentGM 
{
	/**
	 * Weak, so this helper does not keep its owner alive. Once the owner is collected, getOwner
	 * yields null, and getId, getAdapter and the fire calls, which dereference it, throw
	 * NullPointerException.
	 */
	private WeakReference<IParentGM> owner;
	/**
	 * List order is the child order used by saving and by index-based insertion. The list holds no
	 * duplicates because both add paths check contains first.
	 */
	protected List<NodeGM> children = new ArrayList<NodeGM>(); 

	public ParentGM(IParentGM owner)
	{
		this.owner = new WeakReference<IParentGM>(owner);	
	}
	
	/**
	 * Property name passed to the owner's fireChildAdded and fireChildRemoved; subclasses can
	 * override it to tell several child collections apart.
	 */
	protected String getChildType()
	{
		return "Children";
	}
	
	public IParentGM getOwner() 
	{
		return owner!=null?owner.get():null;
	}

	public String getId() {
		return (getOwner()).getId();
	}	
	
	public void addChild(NodeGM child) 
	{
		addChild( child, -1 );
	}

	/**
	 * A duplicate child is not inserted again, but it still gets its parent reset and a dispatcher
	 * event, without the owner's fireChildAdded. An index outside 0..size-1 appends, so with 3
	 * children both -1 and 3 put the child last, yet the original index is still reported to
	 * listeners.
	 */
	public void addChild(NodeGM child, int index)
	{
		boolean needsAdd = !children.contains(child);
		if (needsAdd) 
		{
			if (index>=0 && index<children.size())
			{
				children.add(index, child);
			}
			else
			{
				children.add(child);
			}
		}
		setChildsParent(child);
		if (needsAdd)
		{
			fireChildAdded(child, index);
		}
		else if (getDiagram()!=null){
			com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher.INSTANCE.fireDiagramElementAdded(getDiagram().getProxyDiagram(), child, this);
		}
	}

	/**
	 * Notifies the owner first, then the dispatcher if a diagram editor is reachable; restoreState
	 * also calls this directly after pasteChild.
	 */
	public void fireChildAdded(NodeGM child, int index) {
		((BaseGM)getOwner()).fireChildAdded(
				getChildType(),
				child,new Integer(index));	
		if (getDiagram()!=null){
		com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher.INSTANCE.fireDiagramElementAdded(getDiagram().getProxyDiagram(), child, this);
		}
	}

	/**
	 * Like addChild but silent: it returns true only when the child was new and leaves the caller
	 * to fire the add event once the child is ready.
	 */
	public boolean pasteChild(NodeGM child) {
		boolean needsAdd = !children.contains(child);
		if (needsAdd) 
		{
			children.add(child);
		}
		setChildsParent(child);

		return needsAdd;
	}
	
	/**
	 * The child's parent becomes the owner model, not this helper.
	 */
	protected void setChildsParent(NodeGM child)
	{
		IParentGM ownerGM = getOwner();
		child.setParent( ownerGM );		
	}

	/**
	 * Events fire even if the child was not in the list; the return value tells whether it was.
	 */
	public boolean removeChild(NodeGM child) {
		if (child==null)
		{
			return false;
		}
		
		boolean removed = children.remove(child);
		if( shouldRemoveParent() )
		{
			child.setParent(null);
		}
		((BaseGM)getOwner()).fireChildRemoved(getChildType(), child);	
		if (getDiagram()!=null){
		com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher.INSTANCE.fireDiagramElementRemoved(getDiagram().getProxyDiagram(), child, this);
		}
		return removed;
	}

	/**
	 * Hook for subclasses that keep the child's parent link after removal; by default the link is
	 * cleared.
	 */
	protected boolean shouldRemoveParent()
			{
				return true;
			}
	
	/**
	 * The child is inserted at newLocation whether or not it was present, and newLocation must lie
	 * within 0..size after the removal, or ArrayList throws IndexOutOfBoundsException.
	 */
	public boolean reorderChild(NodeGM child, int newLocation) {
		boolean removed = children.remove(child);
		children.add(newLocation, child);
		((BaseGM)getOwner()).fireChildReordered( "ReorderChildren", child, newLocation);	
		return removed;
	}

	/**
	 * Returns the live list, so callers that change it bypass the events above.
	 */
	public List<NodeGM> getChildren(){
		return children;
	}

	/**
	 * Depth-first pre-order: each child is appended before its own descendants. A null list is
	 * ignored.
	 */
	public void gatherDescendants(List<NodeGM> descendants) {
		if (descendants!=null) {
			for (NodeGM child : children) {
				descendants.add(child);
				if (child instanceof IParentGM) {
					((IParentGM)child).gatherDescendants(descendants);
				}
			}
		}
	}
	
	public com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor getDiagram() {
		return (com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor)getAdapter(com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor.class);
	}

	public Object getAdapter(Class adapter) {
		return (getOwner()).getAdapter( adapter );
	}
	
	/**
	 * Non-group children are written in list order first, then group children in the order from
	 * sortGroupGMForSaving; saveChild decides which children are written at all.
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		List<EAGroupGM> groupGMs = new ArrayList<EAGroupGM>();
		
		for( NodeGM nodeGM : children )
		{
			if (nodeGM instanceof EAGroupGM)
			{
				groupGMs.add((EAGroupGM)nodeGM);
			}
			else
			{
				if( saveChild(nodeGM, forCopyPaste) )
				{
					IDiagramMemento child = memento.createChild(nodeGM);
					nodeGM.saveState( child, forCopyPaste );				
				}
			}
		}
		
		List<EAGroupGM> sortedGroupGMs = sortGroupGMForSaving(groupGMs);
		
		for( NodeGM nodeGM : sortedGroupGMs )
		{
			if( saveChild(nodeGM, forCopyPaste) )
			{
				IDiagramMemento child = memento.createChild(nodeGM);
				nodeGM.saveState( child, forCopyPaste );				
			}			
		}		
	}
	
	/**
	 * A normal save writes every child except node labels. A copy-paste save also requires the
	 * child to be selected for copy or to contain a selected child.
	 */
	protected boolean saveChild(NodeGM child, boolean forCopyPaste)
	{
		if( !forCopyPaste )
			return !(child instanceof NodeLabelGM);

		if( child instanceof NodeLabelGM )
			return false;
		
		if( child.getSelectedForCopy() || child.containSelectedForCopyChildren() )		
			return true;

		return false;
	}
	
	public void restoreState( IDiagramMemento memento, boolean forCopyPaste )
	{
		if( memento == null )
		{
			return;
		}
		
		IMemento[] newChildren = memento.getChildren();
		// Plain load: each child memento creates its element, which is added, firing events,
		// before its own state is restored.
		if( !forCopyPaste )
		{
			for( int i=0; i<newChildren.length; i++ )
			{
				IDiagramMemento childMemento = (IDiagramMemento)newChildren[i];
				IAdaptable adaptable = childMemento.createElement();
				if (adaptable instanceof NodeGM ){
					addChild( (NodeGM)adaptable );					
				}
				if( adaptable instanceof BaseGM ){
					BaseGM model = (BaseGM)adaptable;
					model.restoreState( childMemento, forCopyPaste );					
				}					
			}			
		}
		
		else
		{
			for( int i=0; i<newChildren.length; i++ )
			{
				// In paste mode only PasteDiagramMemento entries are handled; any other entry is
				// skipped.
				if( !(newChildren[i] instanceof PasteDiagramMemento) )
					continue;
				else{
					PasteDiagramMemento childMemento = (PasteDiagramMemento)newChildren[i];
					IAdaptable adaptable = childMemento.createElement();
					if( adaptable != null )
					{
						boolean validElemId = true;
						
						if( !(adaptable instanceof EAGroupGM) )
						{
							String elemId = childMemento.getString( "xmi.id" );
							// An element whose stored xmi.id is not found in the
							// ProductElementCache counts as invalid. A memento without an id
							// passes this check.
							if( elemId != null && ProductElementCache.INSTANCE.getElementByID(elemId) == null )
								validElemId = false;							

							// The element itself is dropped, but its grandchild mementos are
							// restored into this same parent, so nested elements move up one
							// level.
							if( !childMemento.allowRestoreData() || !(validElemId) )
							{	
								IMemento[] newGrandChildren = childMemento.getChildren();
								for( IMemento grandChild : newGrandChildren ){
									IDiagramMemento grandChildMemento = (IDiagramMemento)grandChild;
									this.restoreState( grandChildMemento, forCopyPaste );				
								}
							}
							else
							{
								boolean needsAdd = false;
								if (adaptable instanceof NodeGM )
								{
									needsAdd = pasteChild((NodeGM)adaptable); 
									if( needsAdd )
										memento.trackCreatedNodeGM( adaptable );
								}					
								// Runs after pasteChild has set the parent and before the add
								// event below, so listeners receive the child with its restored
								// state.
								if( adaptable instanceof BaseGM )
								{
									BaseGM model = (BaseGM)adaptable;
									model.restoreState( childMemento, forCopyPaste );
								}	
								if (adaptable instanceof NodeGM )
								{
									// if the element already exists and only a shape is needed, create one by re-adding the child.
									if( needsAdd )
										this.fireChildAdded( (NodeGM)adaptable, -1 );
									else
									{
										if( getDiagram() != null )
										{	
											getDiagram().getDiagram().removeChild( (NodeGM)adaptable ); 
											addChild( (NodeGM)adaptable );
										}
									}
 
								}				
							}							
						}
						else
						{
							//paste new group if the diagram exist
							if( getDiagram() != null && getDiagram().getDiagram() != null && childMemento.allowRestoreData() )
								getDiagram().getDiagram().pasteEAGroupChild(memento, childMemento, adaptable);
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

	// Gathers all descendants together with the connections that originate from them.
	public IPresentationElements gatherAllDescendants()
	{
		IPresentationElements elements = new PresentationElements();
		List<NodeGM> descendants = new ArrayList<NodeGM>();
		gatherDescendants( descendants );
		
		for( NodeGM descendant : descendants )
		{
			elements.add(descendant);
		}
		
		// Connections are collected only after the whole node subtree, so connections of deep
		// descendants are included too.
		List<ConnectionGM> connections = gatherConnections( descendants );
		elements.addAll(connections);
				
		return elements;
	}
	
	/**
	 * For each node, adds every outgoing connection followed by whatever
	 * ConnectionGM.gatherOutgoingConnections adds for it. Nothing removes duplicates.
	 */
	private List<ConnectionGM> gatherConnections( List<NodeGM> nodes )
	{
		List<ConnectionGM> connections = new ArrayList<ConnectionGM>();

		for( NodeGM node : nodes )
		{
			for( ConnectionGM connection : node.getOutgoingConnections() )
			{
				connections.add(connection);
				connection.gatherOutgoingConnections(connections);
			}
		}

		return connections;
	}
		
	// make sure child groups are saved before their parents.
	private List<EAGroupGM> sortGroupGMForSaving( List<EAGroupGM> list )
	{
		List<EAGroupGM> sortedList = new ArrayList<EAGroupGM>();		
		for (EAGroupGM  groupGM : list)
		{
			// Only top-level groups, those with no parent group, are placed directly; nested
			// groups enter through their parent's getGroupedChildEAGroups. Example: top-level A
			// with child group B, then childless top-level C, gives [B, A] and then [C, B, A],
			// because childless groups go to the front.
			if (groupGM.getParentEAGroup()==null)
			{
				List<EAGroupGM> childGroupGMs = groupGM.getGroupedChildEAGroups();
				if (childGroupGMs.size()==0)
					sortedList.add(0, groupGM);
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
