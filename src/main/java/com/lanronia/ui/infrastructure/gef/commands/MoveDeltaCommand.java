package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.requests.ChangeBoundsRequest;

/**
 * @brief Command to move a node (and associated labels) by a delta vector
 *
 * Includes functionality to allow operation on all
 * NodeGM children of an EAGroupGM (recursively).
 */
public class MoveDeltaCommand extends ETGEFCommand {
    /**
     * Proxy GM models moved by this command
     */
    private List<ProxyGM<NodeGM>> proxyGMs = new ArrayList<ProxyGM<NodeGM>>();
    
    /**
     * Amount to move by
     */
    private Point moveDelta;
    
    /**
     * Amount to move by to undo
     */
    private Point undoDelta;
    
    /**
     * Flag to include docked children moves
     */
    private boolean includeDocked = false;
    
    /**
     * Flag to update connections for modified items
     */
    private boolean updateConnections = true;
    
    /**
     * The edit parts selected in the diagram editor to update connections
     */
    private List<EditPart> selectedEditParts = new ArrayList<EditPart>();

    /**
     * Simple factory method for MoveDeltaCommands
     * @param host
     * @param editParts
     * @param request
     * @return
     */
    public static MoveDeltaCommand createFromRequest(IAdaptable host, List editParts, ChangeBoundsRequest request) {
        // Group children are gathered before conversion so that moving a group also moves
        // everything nested in it.
        List<EditPart> allEditParts = includeEAGroupChildren(editParts);        
        return new MoveDeltaCommand(host, convertEditPartsToNodeGMs(allEditParts), request, allEditParts);
    }
    
    /**
     * Simple factory method for MoveDeltaCommands
     * @param host
     * @param editParts
     * @param moveDelta
     * @return
     */
    public static MoveDeltaCommand createFromEditParts(IAdaptable host, List editParts, Point moveDelta) {
        // This expands groups the same way as createFromRequest, so both factories move the same
        // set of models for the same selection.
        List<EditPart> allEditParts = includeEAGroupChildren(editParts);        
        return new MoveDeltaCommand(host, convertEditPartsToNodeGMs(allEditParts), moveDelta, allEditParts);
    }    
    
    /**
     * 
     * @param originalEditParts
     * @param noLabelsEditParts OUT
     * @param labelGMsList OUT
     */
    private static void filterLabelGMs(List<EditPart> originalEditParts, List<EditPart> noLabelsEditParts,  ETArrayList<NodeGM> labelGMsList) {
        
        // The first pass collects the models of all non-label parts. A label whose adapted NodeGM
        // is in this set is left out of both output lists, and only labels of unselected nodes are
        // kept.
        Set<NodeGM> nodeSet = new HashSet<NodeGM>();
        for (int i = 0; i < originalEditParts.size(); i++) {
            EditPart editPart = originalEditParts.get(i);
            // Nulls are skipped here but are not LabelParts, so the second pass still copies them
            // into noLabelsEditParts.
            if (editPart == null) continue;
            if (editPart instanceof LabelPart) continue;
            NodeGM nodeGM = editPart.getAdapter(NodeGM.class);
            if (nodeGM != null) nodeSet.add(nodeGM);
        }
        
        for (int i = 0; i < originalEditParts.size(); i++) {
            EditPart editPart = originalEditParts.get(i);
            
            if (editPart instanceof LabelPart) {
                NodeGM nodeGM = editPart.getAdapter(NodeGM.class);
                // A label whose adapter returns null is kept, because the set never holds null.
                if (!nodeSet.contains(nodeGM)) {
                    LabelGM labelGM = (LabelGM) editPart.getModel();
                    labelGMsList.add(labelGM);
                }
            }
            else {
                noLabelsEditParts.add(editPart);
            }
        }        
    }
    
    /**
     * 
     * @param originalEditParts
     * @return all children of EAGroup's in the given list, including the EAGroup's.
     */
    private static List<EditPart> includeEAGroupChildren(List<EditPart> originalEditParts) {
               
        // The order is: each group's children, then its nested groups' contents, then the group
        // itself, with duplicates dropped by contains. This assumes nesting has no cycles; a group
        // that contains itself would recurse without end.
        List<EditPart> allEditParts = new ArrayList<EditPart>();
        
        for (EditPart part : originalEditParts) {
            
            if (part instanceof EAGroupPart) {
                EAGroupPart groupPart = (EAGroupPart) part;
                List<EditPart> groupChildren = groupPart.getGroupChildParts();
                List<EditPart> childGroups = new ArrayList<EditPart>();
                for (EditPart child : groupChildren) {
                    
                    if (!allEditParts.contains(child)) allEditParts.add(child);
                    
                    // recursively include children nested groups
                    if ((child instanceof EAGroupPart) && !childGroups.contains(child)) {
                        childGroups.add(child);
                    }                    
                }
                
                // Example: group G holds A and nested group H, and H holds B; the result is [A, H,
                // B, G].
                if (childGroups.size() > 0) {
                    List<EditPart> groupGrandChildren = includeEAGroupChildren(childGroups);
                    for (EditPart grandChild : groupGrandChildren) {
                        if (!allEditParts.contains(grandChild)) allEditParts.add(grandChild);
                    }                    
                }
            }
            
            if (!allEditParts.contains(part)) allEditParts.add(part);
        }
        
        return allEditParts;
    }
    
    
    /**
     * Converts the edit parts to their node models, keeping labels whose node is not selected
     * @param editParts
     * @return the node models of the given edit parts
     */
    private static List<NodeGM> convertEditPartsToNodeGMs(List<EditPart> editParts) {
        
                
        ETArrayList<NodeGM> labelGMsList = new ETArrayList<NodeGM>();
        List<EditPart> noLabelsEditParts = new ArrayList<EditPart>();
        
        filterLabelGMs(editParts, noLabelsEditParts, labelGMsList);
        
        // included all labels for the NodeGM's in the selection
        ETArrayList<NodeGM> allNodeGMList = new ETArrayList<NodeGM>(noLabelsEditParts, NodeGM.class);
        // Labels of unselected nodes come after all node models in the result.
        allNodeGMList.addAll(labelGMsList);
        
        return allNodeGMList;
    }        
    
    /**
     * Constructor
     * @param host Source object for command (for get*() delegates)
     * @param nodeGMs List of models that will be moved by this command
     * @param request Request to build command from
     * @param editPartList The list of edit parts selected on the diagram
     */
    public MoveDeltaCommand(IAdaptable host, List<NodeGM> nodeGMs, ChangeBoundsRequest request, List<EditPart> editPartList) {
        this(host, nodeGMs);
        // The delta here comes from the request's resize, not from a move offset.
        setMoveDeltaFromParentResize(request);
        if (editPartList != null) this.selectedEditParts.addAll(editPartList);
    }
    
    /**
     * Constructor
     * @param host Source object for command (for get*() delegates)
     * @param nodeGMs List of models that will be moved by this command
     * @param moveDelta amount to move by
     * @param editPartList The list of edit parts selected on the diagram
     */
    public MoveDeltaCommand(IAdaptable host, List<NodeGM> nodeGMs, Point moveDelta, List<EditPart> editPartList) {
        this(host, nodeGMs);
        this.moveDelta = moveDelta;
        if (editPartList != null) this.selectedEditParts.addAll(editPartList);
    }    
        
    /**
     * Constructor
     * @param host Source object for command (for get*() delegates)
     * @param nodeGMs List of models that will be moved by this command
     */
    protected MoveDeltaCommand(IAdaptable host, List<NodeGM> nodeGMs) {
        super(host, "Change Location");
        for (NodeGM nodeGM : nodeGMs) proxyGMs.add(createProxyGM(nodeGM));
    }
    
    /**
     * @return The move delta
     */
    public Point getMoveDelta() { return moveDelta; }
        
    /**
     * Sets the move delta
     * @param moveDelta
     */
    public void setMoveDelta(Point moveDelta) { this.moveDelta = moveDelta; }
    
    /**
     * @return true if connections are updated on execute
     */
    public boolean isUpdateConnections() { return updateConnections;  }
    
    /**
     * Set the flag for connection updating
     * @param updateConnections
     */
    public void setUpdateConnections(boolean updateConnections) { this.updateConnections = updateConnections; }
    
    /**
     * Sets the move delta based on the request's resize direction & size delta
     * @param request
     */
    public void setMoveDeltaFromParentResize(ChangeBoundsRequest request) {
        
        int resizeDirection = request.getResizeDirection();
        Dimension sizeDelta = request.getSizeDelta();
        // Only a resize that moves the top or left edge shifts the children. Example: NORTH_WEST
        // with a size delta of (10,20) moves them by (10,20); WEST with (10,5) moves them by
        // (10,0). Without NORTH the height is zeroed, and without WEST the width is zeroed.
        if ((resizeDirection & PositionConstants.NORTH) == 0) {            
            sizeDelta.height = 0;
        }
        if ((resizeDirection & PositionConstants.WEST) == 0) {
            sizeDelta.width = 0;
        }
                
        moveDelta = new Point(sizeDelta.width, sizeDelta.height);
    }    
        
    /** 
     * Execute command 
     */
    public void execute() {
        // Line points are saved only on the first execute; redo and undo move the nodes only.
        redo();
        updateConnections();
    }    
    
    /** 
     * Redo command 
     */
    public void redo() {
        // undoDelta is recomputed on every redo, so moveDelta must be non-null by then. Example: a
        // moveDelta of (5,-3) gives an undoDelta of (-5,3).
        undoDelta = new Point(-moveDelta.x, -moveDelta.y);
        moveDelta(moveDelta);
    }


    /** 
     * Undo command 
     */
    public void undo() {
        // This restores moveDelta to the negation of undoDelta, so a later redo repeats the
        // original move of (5,-3).
        moveDelta = new Point(-undoDelta.x, -undoDelta.y);
        moveDelta(undoDelta);
    }

    /**
     * Moves the nodes by the delta vector
     * @param delta
     */
    protected void moveDelta(Point delta) {
        for (ProxyGM<NodeGM> proxyGM : proxyGMs) {
            NodeGM nodeGM = proxyGM.getGM();
            // includeDocked stays false in this class, so docked nodes are always left where they
            // are.
            if (!includeDocked && (nodeGM instanceof IDockableGM)) {
                if (((IDockableGM)nodeGM).isDocked()) continue;
            }
            
            // Point.translate changes its receiver, so a copy is translated and the Point returned
            // by getLocation stays unchanged.
            Point newPos = new Point(nodeGM.getLocation());
            newPos.translate(delta);
            nodeGM.setLocation(newPos);
        }
    }
    
    /**
     * Resize & save line points for connections attached to the selected edit part
     * (will only resize & save points for connections who also have both ends selected)
     */
    protected void updateConnections() {
        if (!isUpdateConnections()) return;
        
        for (int i = 0; i < selectedEditParts.size(); i++) {
            EditPart editPart = selectedEditParts.get(i);
            // Every selected part is passed the whole selection; per the method comment, only
            // connections with both ends selected are saved.
            SaveLinePointsUtility saveutil = new SaveLinePointsUtility(editPart, selectedEditParts);
            saveutil.saveLinePoints();            
        }        
    }     
    
    /**
     * Used by subclasses to determine if the parent group needs to be updated.
     * @param nodeGM
     * @return true if the node has a parent group that is not moved by this command
     */
    protected boolean requiresUpdateParentGroup(NodeGM nodeGM) {
        // Returns true only when the node has a parent group and that group is not one of this
        // command's models; groups are matched by identity.
        boolean update = false;
        if (nodeGM.getParentEAGroup() != null) {
            update = true;
            for (ProxyGM<NodeGM> proxyGM : proxyGMs) {
                if (nodeGM.getParentEAGroup() == proxyGM.getGM()) {
                    update = false;
                    break;
                }
            }            
        }
        return update;
    }    
}
