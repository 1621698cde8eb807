/*
 * Adds a node to a new parent model as an undoable command, reaching both through proxies that are
 * resolved on each execute, undo and redo. execute skips EA group nodes and records the child as a
 * dock parent when it is one. It then calls redo, which inserts the child and all its docked
 * children into the parent. Afterwards it refreshes the parent's edit part and ungroups the child
 * if it was dropped inside a node of its own EA group. undo removes the same set of children.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

public class AddCommand extends ETGEFCommand {
	private NodePart mChildPart;
	private BasePart mParentPart;
	private BaseGM mParentBaseGM;
	
	/**
	 * -1 is passed through to addChild as the insertion index when no position is given.
	 */
	protected int mNewIndex = -1;
	protected ProxyGM<NodeGM> mChildProxyGM;
	protected ProxyParentGM mParentProxyGM;
	protected ProxyParentGM mOldParent;
	/**
	 * Set by execute only when the child is a dock parent, so that redo and undo move its docked
	 * children along with it.
	 */
	protected ProxyParentGM mDockParent;
	private IAdaptable mHost;

	/**
	 *  Constructor. Used when a new node child is added.
	 * @param newParent the new parent for this child.
	 * @param child a non null child editpart.
	 */
	public AddCommand(IAdaptable host, BasePart newParent, NodePart child) {
		this(host, newParent, child, -1);
	}

	public AddCommand(IAdaptable host, BasePart newParent, NodePart child, int index) {
		this(host, newParent.getGEFModel(), (NodeGM)child.getGEFModel(), index);
	}
	
	/**
	 * Constructor used by other constructors to create a command that moves a node from one parent to another.
	 */
	public AddCommand(IAdaptable host,BaseGM newParent, NodeGM child, int index) {
		super(host, "Add Command");
		// Both arguments are required, and a parent that is not an IParentGM fails on the cast
		// below.
		if (child == null) throw new IllegalStateException();
		if (newParent == null) throw new IllegalStateException();
		mHost = host;
		mParentBaseGM = newParent;
		mParentProxyGM = createProxyParentGM((IParentGM)newParent);
		mChildProxyGM = createProxyGM(child);	
		mNewIndex = index;
	}

	@Override
	public boolean canExecute() {
		return true;
	}
		
	@Override
	public void execute() {
		NodeGM child = mChildProxyGM.getGM();
		// EA group nodes are never added by this command; undo and redo apply the same guard.
		if (child instanceof EAGroupGM) return;

		if(child instanceof IDockParentGM) {
			mDockParent = createProxyParentGM((IDockParentGM)child);
		}
		redo();
		// Runs after redo so the parent's edit part shows the added children.
		RefreshBasePartCommand command = new RefreshBasePartCommand(mHost, mParentBaseGM);
		ETCommandManager.getInstance().execute(command);


		validateEAGroupExistence();
		
	}

    @Override
	public void undo() {
		IParentGM newParent = mParentProxyGM.getGM();
		NodeGM child = mChildProxyGM.getGM();
		if (child instanceof EAGroupGM) return;
		
		if(newParent == null || child == null) return;
	    // Docked children were added beside the child in redo, so they are removed from the same
	    // parent here.
	    newParent.removeChild(child); 
        IDockParentGM dockParent = getDockParentGM();
		if(dockParent != null) {
			for(NodeGM dockedChild : dockParent.getDockedChildren()) {
				newParent.removeChild(dockedChild);
			}
		}
	}
	
	@Override
	public void redo() {
		IParentGM newParent = mParentProxyGM.getGM();
		NodeGM child = mChildProxyGM.getGM();
		if (child instanceof EAGroupGM) return;
		if (newParent == null || child == null) return;
		
		// Only the child gets mNewIndex; its docked children are appended without an index.
		newParent.addChild(child, mNewIndex);
		IDockParentGM dockParent = getDockParentGM();
		if (dockParent != null) {
			for(NodeGM dockedChild : dockParent.getDockedChildren()) {
				newParent.addChild(dockedChild);
			}
		}
	}

	protected IDockParentGM getDockParentGM() {
		return mDockParent != null ? mDockParent.getGMAs(IDockParentGM.class) : null;		
	}

	/**
	 * @return Returns the mChildPart.
	 */
	public NodePart getChildPart() {
		return mChildPart;
	}

	/**
	 * @return Returns the mParentPart.
	 */
	public BasePart getParentPart() {
		return mParentPart;
	}
	
	private void validateEAGroupExistence()	{
		IParentGM newParent = mParentProxyGM.getGM();
		NodeGM child = mChildProxyGM.getGM();

		// The check runs only for a NodeGM parent; the child is ungrouped through a separate
		// command when the parent or one of its container ancestors shares the child's group, and
		// only if the diagram has an editor.
		if(newParent != null && child != null && newParent instanceof NodeGM) {
			if (isParentPartOfEAGroup((NodeGM)newParent, child)) {
				NodeGM nodeParent = (NodeGM) newParent;	
	            DiagramEditor diagramEditor = nodeParent.getDiagramGM().getDiagramEditor();
	            
				if (diagramEditor != null)	{
					List<NodeGM> removeGroupChildren = new ArrayList<NodeGM>();
					removeGroupChildren.add(child);
					
					EAGroupingCommand unGroupCmd = new EAGroupingCommand(diagramEditor, removeGroupChildren, EAGroupingCommand.UNGROUP_TYPE, "ungroup");
					ETCommandManager.getInstance().execute(unGroupCmd);
				}
			}
		}
	}
	
	/**
	 * Climbs from parentGM through its ancestors while each parent is a ContainerGM, and returns
	 * true at the first node whose non-null EA group is the same as the child's.
	 */
	private boolean isParentPartOfEAGroup(NodeGM parentGM, NodeGM childGM)	{
		boolean grouped = false;
		
		if (parentGM.getParentEAGroup() == childGM.getParentEAGroup() && parentGM.getParentEAGroup() != null)		{
			grouped = true;
		} 
		else if (parentGM.getParent() instanceof ContainerGM) {
			// Still need to check if the parent is in a group.
			grouped = isParentPartOfEAGroup((NodeGM)parentGM.getParent(), childGM);
		}
				
		return grouped;
	}
}
