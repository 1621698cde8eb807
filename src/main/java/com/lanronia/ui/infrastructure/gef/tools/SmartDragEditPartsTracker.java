/*
 * Extends the GEF drag tracker so that dragging inside grouped diagrams acts on whole groups,
 * using the viewer's current selection to pick the group. On mouse-down, performSelection looks
 * for an enclosing EA group of the clicked part and, depending on modifier keys and what is
 * already selected, selects either that group or the part. While dragging, getOperationSet
 * temporarily selects the group's members, records them in updatedSelectionParts, and returns a
 * cached, flattened set of group members; at the terminal state those temporary selections are
 * undone. The produced command is post-processed: label moves go last and every constraint command
 * gets the shared list of moved parts. On mouse-up, confirmable commands are asked to confirm
 * before the drag is executed, and a read-only workspace blocks dragging and keys.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.commands.IConfirmableCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.ViewportAutoexposeHelper;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;

/**
 * SmartDragEditPartsTracker is a modification to DragEditPartsTracker. specifications for element
 * containment
 */
public class SmartDragEditPartsTracker extends DragEditPartsTracker
{
    // flag bit that marks the selection as performed
    private static final int SELECTION_PERFORMED = 64;

    SnapToHelper snapToHelper;
    //add support smart selection for dragging lane out of pool
    protected List<EditPart> draggingOperationSet;
    /**
     * Parts this tracker selected on its own during a drag, so that restoreOperationSetSelection
     * can deselect exactly those parts at the terminal state; each part is listed once.
     */
    protected List<EditPart> updatedSelectionParts = new ArrayList<EditPart>();

	public SmartDragEditPartsTracker(EditPart sourceEditPart)
    {
        super(sourceEditPart);
    }

	/**
     * Gets the stored Conditional that will be used for finding the eligible target of an operation.
     * @return The Conditional object used to control target finding.
     */
    protected EditPartViewer.Conditional getTargetingConditional()
    {
        // The base conditional is wrapped rather than replaced, so its target filtering still
        // takes part in choosing the target.
        return new AllNodeConditionalDecorator(super.getTargetingConditional());
    }

    /**
     * Gets the root diagram part.
     * @return the diagram part
     */
    public DiagramPart getDiagramPart()
    {
        // The DiagramPart is obtained by adapting the viewer's contents; handleDragInProgress and
        // getExclusionSet call methods on the result without a null check, so the contents must
        // adapt to DiagramPart.
        EditPartViewer viewer = getCurrentViewer();
        EditPart contents = viewer.getContents();
        
        return contents.getAdapter(DiagramPart.class);

    }

    /**
     * Handles drag in progress
     * @return true if handled otherwise, false
     */
    @Override
    protected boolean handleDragInProgress()
    {
        // Returning true consumes the drag event, so in a read-only workspace nothing moves and no
        // feedback is shown.
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            return true;
        }
        
        // Scrolls the diagram's viewport when the pointer comes within 75 pixels of any of its
        // four edges, so that parts can be dragged beyond the visible area.
        setAutoexposeHelper(new ViewportAutoexposeHelper(
                (GraphicalEditPart)getDiagramPart().getRoot(), 
                new Insets(75)));
               
        return super.handleDragInProgress();
    }
    
    /**
     * Gets a collection of edit parts. These edit parts and their children shall be excluded from 
     * eligible target parts when the tool searches for target in its operations.
     * @return the exclusionSet collection of edit parts
     */
    @Override
    protected Collection getExclusionSet()
    {
        // see if we are trying to move a part in the Diagram
        List editParts = ((ChangeBoundsRequest)getTargetRequest()).getEditParts();
        // If any dragged part has an element model that cannot be contained, all of the diagram's
        // containers are excluded, so such a part can only be dropped where no container receives
        // it. Parts that have no IElementGM adapter are skipped, but every part must implement
        // IAdaptable for the cast to work.
        Iterator iterator = editParts.iterator();
        while (iterator.hasNext())
        {
        	Object object = iterator.next();
        	IAdaptable adaptable = (IAdaptable)object; 
            IElementGM elementModel = adaptable.getAdapter(IElementGM.class);
            if (elementModel != null)
            {
                // The first non-containable part decides the result; the remaining parts are not
                // examined.
                boolean containable = UiParentValidator.isContainable(elementModel);
                if (!containable)
                {
                    // get all container children to proxy
                    return getDiagramPart().getAllContainerFigures();
                } 
            }
        }
        
        // Reached when every dragged part is containable, or when none has an element model.
        return super.getExclusionSet();
    }
    
    /**
     * Get the current command
     */
    @Override
    protected Command getCommand()
    {
        // Both post-processing steps change the command in place and only act when it is a
        // CompoundCommand; any other command is returned untouched.
        Command command = super.getCommand();
        // move commands of label parts get reordered to the end
        reorderMoveCommands(command);
        // nodes being moved are added to the selectedNodelist for changing constraint
        updateNodeMoveCommands(command);
        
        return command;
    }
    
    private void reorderMoveCommands(Command command)
    {
        // Moves each label's SetConstraintCommand to the end of the top-level list, keeping their
        // relative order: [L1, N1, L2, N2] becomes [N1, N2, L1, L2]. Nested compound commands are
        // not reordered.
        if(command instanceof CompoundCommand)
        {
        	CompoundCommand cmd = ((CompoundCommand)command);
            List<SetConstraintCommand> addToEndList = new ArrayList<SetConstraintCommand>();
        	
        	List commands = cmd.getCommands();
        	
        	// The labels are collected first and moved in a second loop, because removing and
        	// appending during this loop would shift the indices it is walking.
        	for(int i = 0; i < commands.size(); i++)
            {
        		Command cm = (Command)commands.get(i);
        		if(cm instanceof SetConstraintCommand)
        		{
        		    SetConstraintCommand sccm = (SetConstraintCommand)cm;
        		    EditPart ep = sccm.getEditPart();
                    
        		    if( ep instanceof LabelPart)
        		    {
                        addToEndList.add(sccm);
        		    }
                }
            }
        	
        	for(int i = 0; i < addToEndList.size(); i++)
        	{
        	    SetConstraintCommand ncm = addToEndList.get(i);
        	    
        	    commands.remove(ncm);
        	    commands.add(ncm);
        	}
        }
    }
    
    private void updateNodeMoveCommands(Command command)
    {
        List<EditPart> selectedNodeList = new ArrayList<EditPart>();
        // A fresh list for each command, so parts from an earlier call to getCommand do not carry
        // over.
        updateNodeMoveCommands(command, selectedNodeList);
    }
    
    private void updateNodeMoveCommands(Command command, List<EditPart> selectedNodeList)
    {
        // Walks the compound tree depth first and gives every SetConstraintCommand at any depth
        // the same list instance, which grows as the walk goes on.
        if(command instanceof CompoundCommand)
        {
        	CompoundCommand cmd = ((CompoundCommand)command);
            
        	List commands = cmd.getCommands();
            
        	for(int i = 0; i < commands.size(); i++)
            {
        		Command cm = (Command)commands.get(i);
            		if(cm instanceof SetConstraintCommand)
            		{
            		    SetConstraintCommand sccm = (SetConstraintCommand)cm;
            		    // A command with no edit part still gets the shared list but adds nothing
            		    // to it.
            		    if(sccm.getEditPart()!=null)
            		    {
                            selectedNodeList.add(sccm.getEditPart());
            		    }
            		    sccm.setSelectedEditParts(selectedNodeList);
                }
            		else if(cm instanceof CompoundCommand)  //nested compound commands
                {
                    // The recursion passes the same list, so constraint commands in nested
                    // compounds share one collection with the top-level ones.
                    updateNodeMoveCommands(cm, selectedNodeList);
                }
            }
        }
    }
    
    /** called when the mouse button is lifted */
    @Override
    protected boolean handleButtonUp(int button)
    {
        // The command is fetched before the state check because it is needed in every branch and
        // is set as the current command at the end.
        Command command = getCommand();
        if(isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS) && command instanceof CompoundCommand)
        {
            CompoundCommand compoundCommand = (CompoundCommand)command;
            // Keyed by command class, so each kind of confirmable command is asked only once,
            // however many instances the tree holds.
            Map<Class, IConfirmableCommand> confirmables = new HashMap<Class, IConfirmableCommand>();
            traverseCommandsForConfirmables(compoundCommand.getCommands(), confirmables);
            if (confirmables.size() > 0)
            {
                boolean result = true;
                for (IConfirmableCommand confirmable : confirmables.values())
                {
                    // Confirmations are asked in map iteration order, and asking stops at the
                    // first refusal.
                    result = confirmable.confirm();
                    if (!result)
                    {
                        // On refusal the feedback is cleared and true is returned without calling
                        // the base handler, so the command is neither set as current nor executed.
                        eraseSourceFeedback();
                        eraseTargetFeedback();
                        return true;
                    }
                }
            
                // Puts the tool back in the drag state the base handler checks before it moves to
                // the terminal state and executes the current command.
                setState(STATE_DRAG_IN_PROGRESS);
            }
        }
        setCurrentCommand(command);
        return super.handleButtonUp(button);
    }
    
    private void traverseCommandsForConfirmables(List commands, Map<Class, IConfirmableCommand> confirmables)
    {
        for (Object cmd : commands)
        {
            if (cmd instanceof IConfirmableCommand)
            {
                // The first instance found in depth-first order is kept for its class; later
                // instances of the same class are skipped.
                if (confirmables.get(cmd.getClass()) == null)
                {
                confirmables.put(cmd.getClass(), (IConfirmableCommand)cmd);
                }
            }
            else if (cmd instanceof CompoundCommand)
            {
                traverseCommandsForConfirmables(((CompoundCommand)cmd).getCommands(), confirmables);
            }
        }
    }

    /**
     * Prevents keyboard navigation when workspace is "locked down".
     * @return boolean
     */
    @Override
    protected boolean handleKeyDown(KeyEvent e)
    {
        // Returning true consumes the key, so keyboard moves and drags are blocked while the
        // workspace is read-only.
        if (ProductHelper.isWorkspaceReadOnly(this))
        {
            return true;
        }     
        return super.handleKeyDown(e);
    }
    
    //add support smart selection for dragging lane out of pool
    @Override
    protected List getOperationSet()
    {
        // Without a selected EA group among the base set, or outside the drag and terminal states,
        // the base operation set is returned unchanged.
        List<EditPart> origSelection = getOriginalOperationSet();
        
        List<EditPart> groupParts = getSelectedEAGroupParentPart(origSelection);
        if (groupParts.size() > 0)
        {
            if (isInState(STATE_DRAG_IN_PROGRESS | STATE_ACCESSIBLE_DRAG_IN_PROGRESS))
            {
                // During a drag, the group and its members are marked selected so that feedback
                // covers them, and the flattened group set is returned.
                updateOperationSetSelection(groupParts, origSelection);
                return getDraggingOperationSet(groupParts);
            }
            else if (isInState(STATE_TERMINAL))
            {
                // At the terminal state the temporary selections are removed, but the same cached
                // set is still returned so the command covers the whole group.
                restoreOperationSetSelection();
                return getDraggingOperationSet(groupParts);
            }
        }
        
        return origSelection;
    }
    
    private List<EditPart> getSelectedEAGroupParentPart(List<EditPart> parts)
    {
        List<EditPart> groupParts = new ArrayList<EditPart>();
        
        for (EditPart part : parts)
        {
            if (part instanceof EAGroupPart)
            {
                EAGroupPart group = (EAGroupPart)part;
                // Only groups that are themselves selected count, and each is listed once even if
                // it appears twice in the input.
                if (group != null && group.getSelected() != EditPart.SELECTED_NONE && !groupParts.contains(group))
                {
                    groupParts.add(group);
                }             
            }
        }
        
        return groupParts;
    }
        
    protected EditPart getSelectedEAGroupParentPart(EditPart part)
    {
        EditPart group = null;
        
        // A group passed in is returned as is; any other part resolves to its enclosing group
        // through getEAGroupParentPart, which may be null.
        if (part instanceof EAGroupPart)
        {
            group = part;
        }
        else
        {
        	group = getEAGroupParentPart(part);
        }
        
        return group;
    }
    
    protected void updateOperationSetSelection(List<EditPart> parts, List<EditPart> origSelection)
    {
        for (EditPart part : parts)
        {
            List<EditPart> groupChildren = null;
            if (part instanceof EAGroupPart)
            {
                EAGroupPart groupPart = (EAGroupPart)part;
                groupChildren = groupPart.getGroupedDirectDescendants(true);
            }
            
            // select parent group part
            if (!origSelection.contains(part) && part.getSelected() == EditPart.SELECTED_NONE)
            {
                // Only parts that were neither in the original selection nor already selected are
                // changed, so restoring later never deselects something the user chose.
                part.setSelected(EditPart.SELECTED);
                if (!updatedSelectionParts.contains(part))
                {
                    updatedSelectionParts.add(part);
                }
            }
            // select all children parts
            if (groupChildren != null)
            {
            	for (EditPart child : groupChildren)
            	{
            		// Group children go through the same check and recording as the group itself.
            		if (!origSelection.contains(child) && child.getSelected() == EditPart.SELECTED_NONE)
            		{
            			child.setSelected(EditPart.SELECTED);
            			if (!updatedSelectionParts.contains(child))
            			{
                            updatedSelectionParts.add(child);
            			}
            		}
            	}
            }
        }
    }
    
    protected void restoreOperationSetSelection()
    {
        // Deselects every part recorded during the drag.
        for (EditPart part : updatedSelectionParts)
        {
            part.setSelected(EditPart.SELECTED_NONE);
        }
    }
    
    protected List<EditPart> getDraggingOperationSet(List<EditPart> parts)
    {
        // The set is built on the first call and cached in draggingOperationSet; later calls
        // return that same list whatever parts they are given.
        if (draggingOperationSet == null)
        {
            draggingOperationSet = new ArrayList<EditPart>();
            for (EditPart part : parts)
            {
                if (part != null && part instanceof EAGroupPart)
                {
                    EAGroupPart groupPart = (EAGroupPart)part;
                    populateDraggingOperationSetWithGroup(groupPart);
                }
            }
            
            // Parts from the base operation set that are not group members are appended after the
            // group members, so they are still moved.
            updateDraggingOperationSetWithOriginalSet();
        }
    	return draggingOperationSet;
    }
    
    private void populateDraggingOperationSetWithGroup(EAGroupPart groupPart)
    {
        // Nested groups are flattened depth first, each group after its members: for G with
        // children [A, H] and H with child B, the result is [A, B, H, G].
        List<EditPart> groupChildren = groupPart.getGroupChildParts();
        for (EditPart child : groupChildren)
        {
            if (child instanceof EAGroupPart)
            {
                populateDraggingOperationSetWithGroup((EAGroupPart)child);
            }
            else if (!draggingOperationSet.contains(child))
            {
                draggingOperationSet.add(child);
            }
        }

        // The group is added after its children, and only once even if it is reached through
        // several paths.
        if (!draggingOperationSet.contains(groupPart))
        {
            draggingOperationSet.add(groupPart);
        }
    }
    
    protected List<EditPart> getOriginalOperationSet()
    {
    	// The selection-based set from the base tracker, before any group expansion.
    	return super.getOperationSet();
    }
    
    private void updateDraggingOperationSetWithOriginalSet()
    {
        // Adds the base parts that group expansion missed, keeping the list free of duplicates.
        List<EditPart> origSet = getOriginalOperationSet();
        for(EditPart node : origSet)
        {
            if(!draggingOperationSet.contains(node))
            {
                draggingOperationSet.add(node);
            }
        }
    }
    
    private EditPart getEAGroupParentPart(EditPart part)
    {
        EditPart parentEAGroupPart = null;
        // Only NodeParts can have an enclosing EA group here; any other part gives null.
        if (part instanceof NodePart)
        {
        	NodePart nodePart = (NodePart)part;
            if (nodePart.getGEFModel() instanceof IElementGM)
            {
                IElementGM elementGM = (IElementGM)nodePart.getGEFModel();
                String elementType = elementGM.getElementType();
                // A lane is looked up through its parent, so a lane resolves to the pool's group;
                // the lane's parent must be a NodePart for the cast to succeed.
                if (elementType.equals("BPLane"))
                {
                    nodePart = (NodePart)nodePart.getParent();
                }
            }

            if (nodePart != null)
            {
            	parentEAGroupPart = nodePart.getParentEAGroupPart();
            }
        }
        
        return parentEAGroupPart;
    }
    
    private List<EditPart> getEAGroupParentPartList(EditPart part)
    {
        List<EditPart> parentGroups = new ArrayList<EditPart>();
        // Builds the chain from outermost to innermost by recursing on the parent first: a node in
        // G1, which is in G0, gives [G0, G1].
        EditPart parentGroup = getEAGroupParentPart(part);
        if (parentGroup != null)
        {
            List<EditPart> grandParentGroups = getEAGroupParentPartList(parentGroup);
            if (grandParentGroups.size() > 0)
            {
                parentGroups.addAll(grandParentGroups);
            }        
            parentGroups.add(parentGroup);
        }
            
        return parentGroups;
    }
    
    /**
     * Determines which parent eaGroup should be selected instead of the clicked part.
     * 
     * The parent groups are ordered from the outermost group to the innermost one. The
     * group following the first selected group is chosen, or the outermost group if none
     * is selected. If the innermost group is already selected, it is kept only when the
     * part or that group is among the original selections.
     * 
     * @param part
     * @param originalSelections
     * @param parentGroups
     * @return SelectionGroup
     */
    private EditPart getPreferedGroupSelection(EditPart part, List originalSelections, List<EditPart> parentGroups)
    {
        EditPart selection = null;
               
        if (originalSelections.size() > 0)
        {
            for (Object item : originalSelections)
            {
                if (item instanceof NodePart)
                {
            		NodePart node = (NodePart)item;
                    if (node.getGEFModel() instanceof IElementGM)
                    {
                        IElementGM elementGM = (IElementGM)node.getGEFModel();
                        String elementType = elementGM.getElementType();
                        if (elementType.equals("BPLane"))
                        {
                            node = (NodePart)node.getParent();
                        }
                    }
            	}
            }
        }

        // With parentGroups [G0, G1]: nothing selected gives index 0 and G0; G0 selected gives
        // index 1 and G1; only G1 selected gives index 2, which is out of range, so G1 is returned
        // only if the part or G1 is in originalSelections, otherwise null.
        if ( selection == null && parentGroups.size() > 0)
        {
            // Get the index following the first selected group
            int nSelectIndex = 0;
            int i = 0;
        
            EditPart lastLevelGroup = null;
            // The loop stops at the first selected group, so lastLevelGroup is that group, or the
            // innermost one if none is selected.
            for (EditPart group : parentGroups)
            {
                lastLevelGroup = group;
            if (group.getSelected() != EditPart.SELECTED_NONE)
            {
                    nSelectIndex = i + 1;
                    break;
                }
                            
                i++;
            }
        
            if (parentGroups.size() > nSelectIndex)
            {
                selection = parentGroups.get(nSelectIndex);
                return selection;
            }
            else if (originalSelections.contains(part) || originalSelections.contains(lastLevelGroup))
            {
                // keep the innermost group part
                selection = lastLevelGroup;
                return selection;
            }
        }
    
        return selection;
    }
    
    protected EditPart getLastParentGroupSelection(List<EditPart> parentGroups)
    {
        EditPart lastSelection = null;
        
        // Returns the first selected group in list order, which is the outermost selected one, or
        // null.
        for (EditPart group : parentGroups)
        {
            if (group.getSelected() != EditPart.SELECTED_NONE)
            {
                lastSelection = group;
                break;
            }
        }

        return lastSelection;
    }
    
    @Override
    protected void performSelection()
    {
        // Selection happens at most once per gesture; the flag is cleared again below only where
        // the selection is put off until the drag starts.
        if (hasSelectionOccurred())
        {
            return;
        }
        setFlag(SELECTION_PERFORMED, true);

        EditPartViewer viewer = getCurrentViewer();
        List selectedObjects = viewer.getSelectedEditParts();

        // check for an eligible parent group to pre select
        List<EditPart> parentGroups = getEAGroupParentPartList(getSourceEditPart());
        // The preferred group is chosen from the current selection before this click changes it.
        EditPart parentEAGroup = getPreferedGroupSelection(getSourceEditPart(), selectedObjects, parentGroups);
        // With no group, or with any member of the group already selected, the click behaves as a
        // plain one: MOD1 toggles the part, Shift adds it, and no modifier selects only it.
        if (parentEAGroup == null || isGroupPartSelected((EAGroupPart) parentEAGroup))
        {
        	
            if (getCurrentInput().isModKeyDown(SWT.MOD1))
            {
                if (selectedObjects.contains(getSourceEditPart()))
                {
                    viewer.deselect(getSourceEditPart());
                }
                else
                {
                    viewer.appendSelection(getSourceEditPart());
                }
            }
            else
            {
                if (getCurrentInput().isShiftKeyDown())
                {
                    viewer.appendSelection(getSourceEditPart());
                }
                else
                {
                    viewer.select(getSourceEditPart());
                }
            }
        }
        else
        {
            // The outermost selected group is used below to move one level deeper when an outer
            // group is already selected.
            EditPart lastParentGroupSelection = getLastParentGroupSelection(parentGroups);
            
            // MOD1 on a selected group toggles the clicked part inside it; otherwise the group is
            // added to the selection.
            if (getCurrentInput().isModKeyDown(SWT.MOD1))
            {
                if (selectedObjects.contains(parentEAGroup))
                {
                    if (selectedObjects.contains(getSourceEditPart()))
                    {
                        viewer.deselect(getSourceEditPart());
                    }
                    else
                    {
                        viewer.appendSelection(getSourceEditPart());
                    }
                }
                else
                {
                    viewer.appendSelection(parentEAGroup);
                }
            }
            else if (getCurrentInput().isShiftKeyDown())
            {
                if (selectedObjects.contains(parentEAGroup))
                {
                    viewer.appendSelection(getSourceEditPart());
                }
                else
                {
                    viewer.appendSelection(parentEAGroup);
                }
            }
            else if (selectedObjects.contains(parentEAGroup))
            {
                // A plain click on an already selected group selects the clicked part itself, but
                // only once the drag has begun; before that the flag is cleared so the selection
                // is not yet done.
                if (!isInState(STATE_DRAG))
                {
                    setFlag(SELECTION_PERFORMED, false);
                }
                else
                {
                    viewer.select(getSourceEditPart());
                }
            }
            else if (lastParentGroupSelection != null && selectedObjects.contains(lastParentGroupSelection))
            {         
                // With an outer group already selected, the inner preferred group is selected once
                // the drag begins; before that the selection is again put off.
                if (!isInState(STATE_DRAG))
                {
                    setFlag(SELECTION_PERFORMED, false);
                }
                else
                {
                    viewer.select(parentEAGroup);
                }
            }
            else
            {
                // No group in the chain is selected, so the first click selects the preferred
                // group rather than the part.
                viewer.select(parentEAGroup);
            }
        }
    }
    
    private boolean isGroupPartSelected(EAGroupPart groupPart)
    {
        // Searches the group's members depth first and returns true at the first selected member,
        // whether it is a part, a nested group, a member of a nested group, or a lane of a pool.
        List<EditPart> childrenList = groupPart.getGroupChildParts();
        for (EditPart ep : childrenList)
        {
        	if (ep.getSelected() != EditPart.SELECTED_NONE)
        	{
        		return true;
        	}
            if (ep instanceof EAGroupPart)
            {
                if (isGroupPartSelected((EAGroupPart)ep))
                {
                	return true;
                }
            }
            else if (ep instanceof NodePart)
            {
                NodePart nodePart = (NodePart)ep;
                if (nodePart.getGEFModel() instanceof IElementGM)
                {
                    IElementGM elementGM = (IElementGM)nodePart.getGEFModel();
                    String elementType = elementGM.getElementType();
                    // Pools are also checked through their direct children, so a selected lane
                    // counts as a selected group member.
                    if (elementType.equals("BPPool"))
                    {
                        List<EditPart> lanes = nodePart.getChildren();
                        for (EditPart lane : lanes)
                        {
                            if (lane.getSelected() != EditPart.SELECTED_NONE)
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        
        return false;
    }    
}
