/*
 * Shows a choreography participant, or lane, as a GEF edit part. The part builds a
 * BPParticipantFigure, syncs the figure's visibility and multi-instance marker from the model, and
 * lines up its child models with the lane list in the metadata. It also decides whether a
 * message-flow connection request is handled here or passed up to the enclosing choreography. The
 * enclosing BPChoreographyPart is looked up once and cached, and several paths use it: the
 * required parent, the delegation geometry, and the parent refreshes fired by property changes.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.bp.flowObject.activity.choreography.internal.BPChoreographyParticipant;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.commands.CreateGlobalCommand;
import com.lanronia.ui.domain.bp.commands.CreateSubProcessCommand;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.BorderResizableEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.editpolicies.LaneHighlightEditPolicy;
import com.lanronia.ui.domain.bp.diagrams.figures.BPParticipantFigure;
import com.lanronia.ui.domain.bp.diagrams.model.BPConnectingObjectGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPGlobalGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPMessageItemGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPParticipantGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.infrastructure.gef.commands.AddCommand;
import com.lanronia.ui.infrastructure.gef.commands.ChangeNamespaceCommand;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.NamedNodePart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHidePropertiesActionEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.INonStackableEditPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.DockableEditPolicy;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.requests.ETCreateConnectionRequest;
import com.lanronia.ui.infrastructure.gef.tools.ETConnectionCreationTool;
import com.lanronia.ui.infrastructure.gef.tools.ETMarqueeDragTracker;
import com.lanronia.ui.infrastructure.gef.tools.EditManager;
import com.lanronia.ui.infrastructure.gef.tools.LabelEditManager;
import com.lanronia.ui.infrastructure.gef.tools.NodeCellEditorLocator;
import com.lanronia.ui.infrastructure.gef.tools.TextFlowEditManager;
import com.lanronia.ui.infrastructure.support.diagram.SaveLinePointsUtility;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.TextFlow;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.Request;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;

public class BPParticipantPart extends NamedNodePart implements IResizablePart, INonStackableEditPart, IDockContainer,IHidePropertiesActionEditPart 
{
	public static final int MINIMUM_LANE_HEIGHT = 25;

    
    private TextFlowEditManager textEditManager;
    private LabelEditManager labelEditManager;

    /**
     * Filled in on the first call to getParentChoreography and reused after that, so the parent
     * chain is walked only once per part.
     */
    private BPChoreographyPart parentChoreography;

    /**
     * Builds a new resize policy on each call with a 2-pixel border and dragging allowed;
     * createEditPolicies installs it in the primary drag role.
     */
    public EditPolicy getResizeEditPolicy() {
        BorderResizableEditPolicy editPolicy = new BorderResizableEditPolicy();
        editPolicy.setBorderWidth(2);
        editPolicy.setDragAllowed(true);
        return editPolicy;
    }

    /**
     * A participant requires its enclosing choreography as parent, which is found by walking up
     * the edit-part chain.
     */
    public NodePart getRequiredParent() {
        return getParentChoreography();
    }

    public boolean isNameVisible() {
        return getDefaultLabel().isVisible();
    }

    /**
     * The model's lane-visibility override flag is set to true whether the label is being shown or
     * hidden.
     */
    public void setNameVisible(boolean isVisible) 
    {
    	getParticipantFigure().setLabelVisible(isVisible);
        getParticipantGM().setOverrideLaneVisibilityRule(true);     
    }
    
    public IFigure getContentPane() {
        return getParticipantFigure().getContainerFigure();
    }

    public BPParticipantFigure getParticipantFigure() {
        return (BPParticipantFigure) figure;
    }

    /*
     * If the name is visible then it should be editable. 
     */
    public boolean isLabelEditable() {
        return getDefaultLabel().isVisible();
    }
    
    /**
     * Both managers are created together on the first call, but only the text-flow manager is
     * returned. Its style is rebuilt on every call from the model's current SWT justification plus
     * MULTI and WRAP, so a justification change shows up the next time editing starts.
     */
    public EditManager getEditManager() {
        if (labelEditManager == null && textEditManager == null) {
        	textEditManager = new TextFlowEditManager(this,TextCellEditor.class, null);
        	labelEditManager = new LabelEditManager(this, TextCellEditor.class, null);
        }
        
        int justification = getGEFModel().getSWTJustification();

        textEditManager.setStyle(justification | SWT.MULTI | SWT.WRAP);

        return textEditManager;
    }    

    public void refreshFormat(){
        super.refreshFormat();
        TextFlow textFlow = getParticipantFigure().getTextFlow();
        textFlow.setForegroundColor(getParticipantGM().getFontColor());        
    }

    public void refreshLanes() {
    }

    /**
     * Collects only the direct children that are themselves participant parts; other nodes such as
     * tasks are left out.
     */
    public List<BPParticipantPart> getLanes() {
        List<BPParticipantPart> lanes = new ArrayList<BPParticipantPart>();
        for (Object child : getChildren()) {
            if (child instanceof BPParticipantPart) {
                lanes.add((BPParticipantPart) child);
            }
        }
        return lanes;
    }

    /**
     * Applies no visibility filter and returns the same list as getLanes.
     */
    public List<BPParticipantPart> getVisibleLanes() {
        return getLanes();
    }

    /**
     * The name can change only while this participant has no nested lanes, that is, while getLanes
     * is empty.
     */
    public boolean allowNameChange() {
        //Check to see if we have lanes
        if (getLanes().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns the non-lane node children, so it complements getLanes over the same getChildren
     * list.
     */
    public List<NodePart> getNodeChildren() {
        List<NodePart> nodeChildren = new ArrayList<NodePart>();
        for (Object child : getChildren()) {
            if (isNode(child)) {
                nodeChildren.add((NodePart) child);
            }
        }
        return nodeChildren;
    }

    /**
     * Walks up the parent chain to the enclosing choreography.
     */
    public BPChoreographyPart getParentChoreography() {
        // Precondition: some ancestor must be a BPChoreographyPart, because the loop below stops
        // only when it reaches one.
        if (parentChoreography != null) {
            return parentChoreography;
        }

        EditPart parent = getParent();
        while (!(parent instanceof BPChoreographyPart)) {
            parent = parent.getParent();
        }
        parentChoreography = (BPChoreographyPart) parent;
        return parentChoreography;
    }

	/**
	 * Nothing happens while the name label is hidden. Otherwise the text-flow editor opens over
	 * the figure's text flow.
	 */
	public void editDefaultLabel() 
	{
		if (!isLabelEditable()) return;
                
		launchCellEditor(getEditManager(), getEditorLocator());
	}

    /**
     * Used for reparenting the requested children to the new lane.
     */
    public void reparentExistingChildren(BPParticipantPart newLane, List<NodePart> existingChildren) {
        // All the steps go into one compound command. The namespace change for the whole list
        // comes first, and then each child is orphaned from this lane and added to newLane. An
        // empty list still runs the namespace command with no children.
        CompoundCommand reparentCommand = new CompoundCommand("Reparent Children");
        reparentCommand.add(new ChangeNamespaceCommand(newLane,existingChildren));
        for (NodePart child : existingChildren) {
            reparentCommand.add(new OrphanChildCommand(this, child));
            reparentCommand.add(new AddCommand(this, newLane, child));
        }
       ETCommandManager.getInstance().execute(reparentCommand);
    }

    /**
     * Delegates the special case to the Parent when the cursor
     * is positioned above or below the center row of this Lane.
     * @see org.eclipse.gef.EditPart#getCommand(org.eclipse.gef.Request)
     */
    public Command getCommand(Request request) {
        // For a delegated message-flow request, both the active connection tool and the request
        // are retargeted to the parent, so that the parent's command and the tool agree on the
        // target.
        if (delegateRequestToParent(request)) {
            Tool tool = getParticipantGM().getDiagramGM().getDiagramEditor().getEditDomain().getActiveTool();
            //Set the target on the tool
            if (tool instanceof ETConnectionCreationTool) {
                ((ETConnectionCreationTool)tool).setETTargetEditPart(getParent());
            }           
            ((ETCreateConnectionRequest)request).setTargetEditPart(getParent());
            return getParent().getCommand(request);
        }
        return super.getCommand(request);
    }

    protected IFigure createFigure() {
        BPParticipantGM participantGM = getParticipantGM();
        // The figure is created with its initial visibility taken from the model. The model is
        // registered as a figure listener so that it receives the figure's move and resize events.
        BPParticipantFigure laneFigure = new BPParticipantFigure(false, participantGM.isVisible());
        laneFigure.addFigureListener(participantGM);
        return laneFigure;
    }

   protected void refreshVisuals() 
    {
    	super.refreshVisuals();
    	BPParticipantGM laneGM = getParticipantGM();  
    	// The participant comes from the model through the adapter. If the adapter returns null,
    	// the figure's multi-instance state is left as it was.
    	BPChoreographyParticipant testParticipant = ((IAdaptable)laneGM).getAdapter(BPChoreographyParticipant.class);
    	BPParticipantFigure laneFigure = getParticipantFigure();
    	
    	if(testParticipant != null)
        {
        	if(testParticipant.getmultiInstance() == true)
        	{
        		laneFigure.isMultiInstance = true;
        		laneFigure.setShowMultiInstance(true);
        	}
        	else
        	{
        		laneFigure.setShowMultiInstance(false);
        		laneFigure.isMultiInstance = false;
        		
        	}
        }
       
    	laneFigure.setVisible(laneGM.isVisible());
        refreshEditPolicy();
        
        // Runs after the figure's own visibility is set, so that children copy the lane's current
        // visibility.
        refreshContainedChildren();
    }
  
    /**
     * Set the visibility of contained children to be the same as this lane.
     * 
     * BPParticipantFigure should always be setLabelVisible(true) when it has nested lanes.
     */
    private void refreshContainedChildren() {
        // Any nested lane forces this lane's label to be visible in both the model and the figure.
        // Every other child must be a BasePart, and its model visibility is set to match this
        // lane's.
        List participantChildren = this.getChildren();
        for (Object object : participantChildren) {
            //Nested lanes should always be visible.
            if (object instanceof BPParticipantPart) {
                this.getParticipantGM().setLabelVisible(true);
                this.getParticipantFigure().setLabelVisible(true);
            } else {
                //Set the visibility of contained children to be the same as this lane.
                BasePart part = (BasePart) object;
                BaseGM gm = (BaseGM)part.getModel();
                gm.setVisible(getParticipantGM().isVisible());
            }
        }
    }
    
    protected BPParticipantGM getParticipantGM() {
        return (BPParticipantGM) getModel();
    }

    /**
     * Lines up the child models with the metadata lanes. Without an IBPLane adapter, the model's
     * children are returned as they are. Otherwise every existing lane model is removed, and one
     * model per metadata lane is appended in metadata order. An existing model is reused when its
     * adapted lane is equal to the metadata lane, and a new one is created when none matches. For
     * example, with metadata [A, B] and lane models [gA, gC], the result is the non-lane children
     * followed by gA and a new gB, and gC is dropped.
     */
    protected List getModelChildren() {
        BPParticipantGM thisLaneGM = getParticipantGM();
        List<NodeGM> allChildrenGMs = thisLaneGM.getChildren();
        List<BPParticipantGM> childLaneGMs = getParticipantGMChildren();
        IBPLane parentLane = (IBPLane) getAdapter(IBPLane.class);
        if (parentLane == null) {
            return allChildrenGMs;
        }

        //Get a list of the metadata lanes
        List<IBPLane> lanes = parentLane.getLanes();
        
        // A snapshot taken before any lists change, so that matching still sees every original
        // lane model.
        Object[] originalLaneGMs = childLaneGMs.toArray();
        
        int numberOfLanesInMetadata = lanes.size();
        int numberOfLaneGMs = originalLaneGMs.length;

        // Lane models are taken out here and appended again below, which puts them after all
        // non-lane children.
        allChildrenGMs.removeAll(childLaneGMs);
        
        //The are fewer metadata lanes then there are laneGMs so lets clear the list of laneGMs and recreate them.
        if (numberOfLanesInMetadata < numberOfLaneGMs) {
            childLaneGMs.clear();
        }

        //Create new laneGMs that correspond to the lanes in the metadata and add them to the list childLaneGMs
        for (IBPLane lane : lanes) {
            //Go through the children GMs and find the one that matchs the metadata
            BPParticipantGM laneGM = findOriginalLaneGM(lane, originalLaneGMs);
            if (laneGM == null) {
                laneGM = createLaneGM(lane);
            } else{
            	childLaneGMs.remove(laneGM);
            }
            childLaneGMs.add(laneGM);            
            allChildrenGMs.add(laneGM);
        }
        return allChildrenGMs;
    }

    /**
     * Returns whether the child is a node part other than a nested lane.
     */
    private boolean isNode(Object child) {
        // True for node parts that are not nested lanes.
        if (!(child instanceof BPParticipantPart) && child instanceof NodePart) {
            return true;
        }
        return false;
    }

    /**
     * Places the cell editor over the figure's flow page and text flow, so in-place editing covers
     * the lane's name area.
     */
    private CellEditorLocator getEditorLocator() {
        BPParticipantFigure laneFigure = getParticipantFigure();
        FlowPage flowPage = laneFigure.getTextFlowPage();
        TextFlow textFlow = laneFigure.getTextFlow();
        return new NodeCellEditorLocator(flowPage,textFlow,true);
    }

    private void refreshEditPolicy() {
        getParticipantGM();
    }

    /**
     * The resize policy replaces the inherited primary drag policy. Lane highlighting supplies
     * selection feedback, and the dockable policy is installed under its own role key.
     */
    protected void createEditPolicies() 
    {
        super.createEditPolicies();
        installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, getResizeEditPolicy());
        installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new LaneHighlightEditPolicy());
        
        installEditPolicy(DockableEditPolicy.DOCKABLE_POLICY,new DockableEditPolicy());
    }

    /**
     * Returns a new list, so the caller can change it without touching the model's children.
     */
    private List<BPParticipantGM> getParticipantGMChildren() {
        List<NodeGM> childrenGM = getParticipantGM().getChildren();
        List<BPParticipantGM> laneGMs = new ArrayList<BPParticipantGM>();
        for (NodeGM nodeGM : childrenGM) {
            if (nodeGM instanceof BPParticipantGM) {
                BPParticipantGM laneGM = (BPParticipantGM) nodeGM;
                laneGMs.add(laneGM);
            }
        }
        return laneGMs;
    }

    /**
     * The new model is linked to the metadata lane and parented to this lane's model, but it is
     * not added to the model's children list here.
     */
    private BPParticipantGM createLaneGM(IBPLane lane) {
        BPParticipantGM parentLaneGM = getParticipantGM();
        BPParticipantGM laneGM = new BPParticipantGM();
        laneGM.setElement(lane);
        laneGM.setParent(parentLaneGM);        
        return laneGM;
    }

    /**
     * Returns the first original model whose adapted lane is equal to the given lane, or null if
     * none matches; the lane must not be null.
     */
    private BPParticipantGM findOriginalLaneGM(IBPLane lane, Object[] originalLaneGMs) {
        BPParticipantGM laneGM = null;
        for (Object object : originalLaneGMs) {
            if (object instanceof IAdaptable) {
                IBPLane testLane = (((IAdaptable) object).getAdapter(IBPLane.class));
                if (lane.equals(testLane)) {
                    laneGM = (BPParticipantGM) object;
                    break;
                }
            }
        }
        return laneGM;
    }
    

    /**
     * Listens to property change events
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // When a new connection runs between a participant and a message item, in either
        // direction, the item's type follows the participant: Initiating if the participant is the
        // initiating one, NonInitiating otherwise. Both endpoint elements are cast directly to
        // BPChoreographyParticipant and BPMessageItem.
        super.propertyChange(evt);
        //Update the messageitemtype metadata based off of the connections
        if (evt.getNewValue() instanceof BPConnectingObjectGM) {
            BPConnectingObjectGM gm = (BPConnectingObjectGM)evt.getNewValue();
            if (gm.getSource() instanceof BPParticipantGM && gm.getTarget() instanceof BPMessageItemGM) {
                BPChoreographyParticipant currentParticipant = (BPChoreographyParticipant)((BPParticipantGM)gm.getSource()).getElement();
                BPMessageItem currentMessageitem = (BPMessageItem)((BPMessageItemGM)gm.getTarget()).getElement();
                if (currentParticipant.isInitatingParticipant) {
                    currentMessageitem.setMessageItemType(BPMessageItemType.Initiating);
                } else if (!currentParticipant.isInitatingParticipant) {
                    currentMessageitem.setMessageItemType(BPMessageItemType.NonInitiating);
                }
            }
            if (gm.getTarget() instanceof BPParticipantGM && gm.getSource() instanceof BPMessageItemGM) {
                BPChoreographyParticipant currentParticipant = (BPChoreographyParticipant)((BPParticipantGM)gm.getTarget()).getElement();
                BPMessageItem currentMessageitem = (BPMessageItem)((BPMessageItemGM)gm.getSource()).getElement();
                if (currentParticipant.isInitatingParticipant) {
                    currentMessageitem.setMessageItemType(BPMessageItemType.Initiating);
                } else if (!currentParticipant.isInitatingParticipant) {
                    currentMessageitem.setMessageItemType(BPMessageItemType.NonInitiating);
                }
            }
        }
        String prop = evt.getPropertyName();
        // Line points are saved before the parent choreography redraws, so that connection routing
        // is kept across the metamodel refresh.
        if ("RefreshMetamodel".equals(prop)) {
            SaveLinePointsUtility saveutil = new SaveLinePointsUtility(this);
            saveutil.saveLinePoints();
            if(this.getParent() instanceof BPChoreographyPart) {
                ((BPChoreographyPart)this.getParent()).refreshVisuals();
            }
        }
        // A format change only redraws the parent, and only when the direct parent is a
        // choreography.
        if ("Format".equals(prop)) {
            if(this.getParent() instanceof BPChoreographyPart) {
                ((BPChoreographyPart)this.getParent()).refreshVisuals();
            }        
        }
    }
    
    /**
     * Always true, so a change to this lane's visibility is treated as affecting its siblings.
     */
    public boolean visibilityAffectsSiblings() {
        return true;
    }

    /**
     * Picks the create command by model type: sub-process, global element, or the generic command
     * for anything else.
     */
    public CreateCommand getCreateCommand(NodeGM nodeGM) {
        if (nodeGM instanceof BPSubProcessGM) {
            return new CreateSubProcessCommand(this);
        } else if(nodeGM instanceof BPGlobalGM){
            return new CreateGlobalCommand(this);
        }
        return new CreateCommand(this);
    }
    
	/**
	 * Holding Alt while selecting starts a marquee drag inside the lane instead of the inherited
	 * tracker.
	 */
	public DragTracker getDragTracker(Request request) {
		if (request instanceof SelectionRequest) {
			SelectionRequest sr = (SelectionRequest) request;
			if (sr.isAltKeyPressed()) {
				return new ETMarqueeDragTracker();
			}
		}
		return super.getDragTracker(request);
	}

    /**
     * Returns whether a message flow creation request should be handled
     * by the parent choreography, based on the cursor location in this lane.
     * @param request
     * @return
     */
    private boolean delegateRequestToParent(Request request) {
		// Only message-flow creation requests can be delegated, and a press on a visible name
		// label keeps the request here. Both the lane and choreography bounds are made absolute
		// and then transposed. Because draw2d's enabled Transposer swaps x and y, the y values
		// compared below are horizontal positions: top means the left edge and bottom means the
		// right edge.
		if (!(request instanceof ETCreateConnectionRequest)) {
			return false;
		}
        ETCreateConnectionRequest createConnectionRequest = (ETCreateConnectionRequest) request;
        Object connectionType = createConnectionRequest.getNewObjectType();
        if (!connectionType.equals("MessageFlow")) { //$NON-NLS-1$
            return false;
        }
        // This untransposed copy is used only for the name-label hit test, which works in normal
        // absolute coordinates.
        Point cursorLocation = createConnectionRequest.getLocation().getCopy();
        if (isNameVisible() && isNameLabelLocation(cursorLocation)) {
            return false;
        }
        Transposer transposer = new Transposer();
        transposer.setEnabled(true);
        cursorLocation = transposer
				.t(createConnectionRequest.getLocation().getCopy());
        
        Rectangle laneBounds = getParticipantGM().getBounds().getCopy();
        getParticipantFigure().translateToAbsolute(laneBounds);
        Rectangle absoluteLaneBounds = transposer.t(new Rectangle(laneBounds));
        Point laneCenter = absoluteLaneBounds.getCenter();
        
        Rectangle poolBounds = getParentChoreography().getChoreographyGM().getBounds().getCopy();
        getParentChoreography().getFigure().translateToAbsolute(poolBounds);
        Rectangle absoluteChoreographyBounds = transposer.t(new Rectangle(poolBounds));

        // A lane counts as top or bottom when its edge lies within 5 pixels of the choreography's
        // matching edge. For example, with the choreography spanning 100 to 400 and the lane
        // spanning 102 to 398, both flags are true.
        boolean isTopLane = absoluteLaneBounds.getTop().y  < (absoluteChoreographyBounds.getTop().y + 5);
        boolean isBottomLane = absoluteLaneBounds.getBottom().y > (absoluteChoreographyBounds.getBottom().y - 5);
        
        // Continuing that example, the lane center is 250, so a cursor at 240 falls inside the ±20
        // band and stays here, while a cursor at 120 is passed up to the choreography.
        if (isTopLane && isBottomLane) { //The lane is the only lane in the pool.
            if ((cursorLocation.y >= (laneCenter.y - 20)) && (cursorLocation.y <= (laneCenter.y + 20))) {
                //Keep the request when the cursor is near the center row
                return false;
            }
            return true;
        } else if (isTopLane) {
            //Delegate when the cursor is in the upper part of the lane
            if (cursorLocation.y < (laneCenter.y - 10)) {
                return true;
            }
            return false;
        } else if (isBottomLane) {
            //Delegate when the cursor is in the lower part of the lane
            if (cursorLocation.y > (laneCenter.y + 10)) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    /**
     * The flow page bounds are grown by 1 pixel on each side and made absolute before the hit
     * test. For example, 10,10 at 50x12 becomes 9,9 at 52x14.
     */
    private boolean isNameLabelLocation(Point cursorLocation) {
        Rectangle laneHeaderBounds = null;
        FlowPage flowpage = getParticipantFigure().getTextFlowPage();
        laneHeaderBounds = flowpage.getBounds().getCopy().expand(1, 1);
        flowpage.translateToAbsolute(laneHeaderBounds);
        return laneHeaderBounds.contains(cursorLocation);
    }
    
    /**
     * Uses the same expanded absolute bounds as the hit test, and returns null while the name
     * label is hidden.
     */
    public Rectangle getNameLabelAbsoluteBounds() {
    	Rectangle laneHeaderBounds = null;
    	if (isNameVisible()) {
	        FlowPage flowpage = getParticipantFigure().getTextFlowPage();
	        laneHeaderBounds = flowpage.getBounds().getCopy().expand(1, 1);
	        flowpage.translateToAbsolute(laneHeaderBounds);
    	}
    	return laneHeaderBounds;
    }
    
}
