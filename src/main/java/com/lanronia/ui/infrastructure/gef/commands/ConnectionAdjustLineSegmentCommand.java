package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ExecutionState;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IAnchorablePart;
import com.lanronia.ui.infrastructure.gef.editpolicies.AdjustLineSegmentEP;
import com.lanronia.ui.infrastructure.gef.model.WireBendpoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;

/**
 * Adjusts the line segments of a connection by replacing its bend points and the source and target anchor terminals.
 * Consecutive duplicate points are dropped when the connection has more than two points.
 */
public class ConnectionAdjustLineSegmentCommand extends BaseConnectionBendpointCommand
{

    /**
     * Snapshots taken in execute, used by undo.
     */
    private List<Bendpoint> oldPointList;
    private List<Bendpoint> newPointList;
    /**
     * Working list that updateLineSegments reads. Redo points it at the new list and undo at the
     * old list.
     */
    private List<Bendpoint> pointList = null;

    private String sourceTerminal = null;
    private String targetTerminal = null;
    private String oldSourceTerminal = null;
    private String oldTargetTerminal = null;
    private String newSourceTerminal = null;
    private String newTargetTerminal = null;

    /**
     * Constructs a command stack operation for adjusting line segments
     * 
     * @param host
     *            The model element of the arrow
     */
    public ConnectionAdjustLineSegmentCommand(IAdaptable host)
    {
        super(host, "Adjust Line Segment");
    }

    /**
     * Executes the command, remembering the current state for undo.
     */
    @Override
    public void execute()
    {
        // Get the old points and the Anchor Points
        this.oldPointList = new ArrayList<Bendpoint>(getConnectionModel().getBendpoints());
        // Copying the terminals requires both to be non-null, because new String(null) throws.
        this.oldSourceTerminal = new String(getConnectionModel().getSourceTerminal());
        this.oldTargetTerminal = new String(getConnectionModel().getTargetTerminal());
        redo();
    }

    /**
     * Redoes the command
     */
    @Override
    public void redo()
    {
        // setPointList must be called before execute. Otherwise pointList is null and
        // updateLineSegments throws. If setAnchorPts was not called, the model terminals are set
        // to null.
        this.pointList = this.newPointList;
        this.sourceTerminal = this.newSourceTerminal;
        this.targetTerminal = this.newTargetTerminal;
        updateLineSegments();
    }

    /**
     * Undoes the command
     */
    @Override
    public void undo()
    {
        // Set the old points and the Anchor Points
        this.pointList = this.oldPointList;
        this.sourceTerminal = this.oldSourceTerminal;
        this.targetTerminal = this.oldTargetTerminal;
        updateLineSegments();
    }

    /**
     * Setter for the point list
     * 
     * @param pointList
     *            A list of the end points of Each line segment
     */
    public void setPointList(List<Bendpoint> pointList)
    {
        this.newPointList = pointList;
    }

    /**
     * Setter for the Anchor Points of the Source and Target
     * 
     * @param sourceTerminal
     *            The diagram anchor in String format, this will be converted to the chosen anchor type
     * @param targetTerminal
     *            The diagram anchor in String format, this will be converted to the chosen anchor type
     */
    public void setAnchorPts(String sourceTerminal, String targetTerminal)
    {
        this.newSourceTerminal = sourceTerminal;
        this.newTargetTerminal = targetTerminal;
    }

    /**
     * Applies the current bend-points and anchor points to the connection model
     */
    private void updateLineSegments()
    {
        Vector<Bendpoint> points = new Vector<Bendpoint>();
        Dimension dim = new Dimension(0, 0);
        Point prevPoint = null;
        boolean canRemove = false;
        
        // Duplicates are dropped only when there are more than two points. A two-point line keeps
        // both ends even when they coincide.
        if (pointList.size() > 2)
        {
            canRemove = true;
        }
        
        for (int i = 0; i < pointList.size(); i++)
        {
            if (prevPoint != null)
            {
                Point curPoint = pointList.get(i).getLocation();
                // Only consecutive repeats are dropped. (0,0),(10,0),(10,0),(10,5) becomes
                // (0,0),(10,0),(10,5). (0,0),(5,5),(0,0) keeps all three points.
                if (prevPoint.x == curPoint.x && prevPoint.y == curPoint.y)
                {
                    if (canRemove)
                    {
                        continue;
                    }
                }
            }
            
            WireBendpoint wbp = new WireBendpoint();
            // Relative dimensions and weight are zero, so only the absolute location positions the
            // bendpoint. The location is copied so the bendpoint does not share a Point with the
            // input list.
            wbp.setRelativeDimensions(dim, dim);
            wbp.setAbsoluteLocation(pointList.get(i).getLocation().getCopy());
            wbp.setWeight(0);
            points.add(wbp);
            
            prevPoint = pointList.get(i).getLocation().getCopy();
        }

        getConnectionModel().setSourceTerminal(sourceTerminal);
        getConnectionModel().setTargetTerminal(targetTerminal);
        getConnectionModel().setBendpoints(points);
        // On undo and redo the anchors of the anchorable parts must be refreshed as well
        if (ETCommandManager.getInstance().getExecutionState() == ExecutionState.Undo
                || ETCommandManager.getInstance().getExecutionState() == ExecutionState.Redo)
        {
            // The refresh is skipped when the model's edit part is not a
            // ConnectableConnectionPart.
            EditPart editPart = getEditPart(getConnectionModel());
            if (editPart instanceof ConnectableConnectionPart)
            {
                ConnectableConnectionPart connectionEditPart = (ConnectableConnectionPart) editPart;
                
                boolean isConnectionFigure = connectionEditPart.getFigure() instanceof Connection;
                boolean isSourceAnchorable = connectionEditPart.getSource() instanceof IAnchorablePart;
                boolean isTargetAnchorable = connectionEditPart.getTarget() instanceof IAnchorablePart;
                // All three checks must hold, because the figure and the end parts are cast below.
                if (isConnectionFigure && isSourceAnchorable && isTargetAnchorable)
                {
                    Connection connectionFigure = (Connection) connectionEditPart.getFigure();

                    // The ends come from calculateSourceEditPart and calculateTargetEditPart, and
                    // the casts require both to be IAnchorablePart.
                    IAnchorablePart source = (IAnchorablePart) connectionEditPart.calculateSourceEditPart();
                    IAnchorablePart target = (IAnchorablePart) connectionEditPart.calculateTargetEditPart();
                    // update the boundaries of the parts
                    AdjustLineSegmentEP.updateNodePositionsAndSizes(source);
                    // Both end nodes are updated before updateAnchors runs, so anchors are
                    // computed from the current bounds.
                    AdjustLineSegmentEP.updateNodePositionsAndSizes(target);
                    // update the anchors so they can be re attached to the connection
                    AdjustLineSegmentEP.updateAnchors(pointList, connectionFigure, source, target);
                }
            }
        }
    }
}
