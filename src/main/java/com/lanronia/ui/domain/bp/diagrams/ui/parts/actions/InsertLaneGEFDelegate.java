package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.CreateLaneCommand;
import com.lanronia.infrastructure.bp.InsertLaneLocation;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateLaneGEFCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPLanePart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSwimlanePart;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPSwimlaneGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

/**
 * If the user right-clicks a pool - add a new lane to that pool.
 *
 * If a user right-clicks a lane - insert a new lane above/below
 * (or left/right for vertical swimlanes) that lane, or within it.
 */
public class InsertLaneGEFDelegate
        extends     SelectionAction
        implements  IObjectActionDelegate
{
    // May be null
    private BPLanePart      currentLanePart  = null;

    // May be null
    private BPPoolPart      currentPoolPart = null;

    /**
     * The model lane behind currentLanePart, set only when a lane is selected; getNewLaneIndex
     * looks it up among the parent swimlane's lanes.
     */
    private IBPLane         lane;

    /**
     * Which side of the selected lane the new lane goes on; updateContextMenu re-reads it from the
     * action id whenever a lane is selected.
     */
    private InsertLaneLocation  mLocation = InsertLaneLocation.None;

    public InsertLaneGEFDelegate()
    {
        super(null);
    }

    /**
     * The location's constant name becomes the action id, which updateContextMenu turns back into
     * an InsertLaneLocation with valueOf.
     */
    public InsertLaneGEFDelegate( IWorkbenchPart part, String text, String tip, InsertLaneLocation loc )
    {
        super(part);
        setText(text);
        setToolTipText(tip);
        setId(loc.toString());

        mLocation = loc;
    }

    // Required by IObjectActionDelegate.
    public void setActivePart(IAction action, IWorkbenchPart targetPart)
    {
        // not used.
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run()
    {
        run( (IAction)null );
    }

    /**
     * @see IActionDelegate#run(IAction)
     */
    public void run( IAction action )
    {
        // A selected pool always takes the pool path, and so does a lane directly in a pool with
        // any location but Within. Within on any lane, or an adjacent insert in a nested lane,
        // takes the nested path. With nothing selected, neither path runs.
        if ( currentPoolPart != null || isInsertingAdjacentLaneIntoPool() )
        {
            addLaneToPool();
        }

        else if (isInsertingNewNestedLane() || isInsertingAdjacentNestedLane())
        {
            addNestedLane();
        }
    }

    /**
     * @see IActionDelegate#selectionChanged(IAction, ISelection)
     */
    public void selectionChanged(IAction action, ISelection selection)
    {
        // Reset to starting state.
        lane            = null;
        // Clearing all three means run never acts on a part from an earlier selection.
        currentLanePart = null;
        currentPoolPart = null;

        // In a read-only workspace the fields stay null, so run does nothing even if invoked.
        if (ProductHelper.isWorkspaceReadOnly(this)) {
            action.setEnabled(false);
            return;
        }

        if ( selection instanceof IStructuredSelection )
        {
            Object obj = ((IStructuredSelection)selection).getFirstElement();

            if ( obj instanceof BPPoolPart )
            {
                currentPoolPart = (BPPoolPart) obj;
            }
            else if ( obj instanceof BPLanePart )
            {
                currentLanePart = (BPLanePart) obj;
                lane = (IBPLane)currentLanePart.getAdapter( IBPLane.class );
                // Only lane selections touch mLocation and the menu text; a pool selection keeps
                // both as they were.
                updateContextMenu(action); // set the menu options based on position
            }
        }

        // Anything that is neither a pool nor a lane also leaves the action enabled; run then
        // matches no path and does nothing.
        action.setEnabled( enableAction() );
    }

    /**
     * Doesn't do anything *at all*.
     * @see org.eclipse.gef.ui.actions.SelectionAction#calculateEnabled()
     */
    @Override
    protected boolean calculateEnabled()
    {
        // Enablement is set on the IAction in selectionChanged, not through SelectionAction's
        // recalculation.
        return false;
    }

    /**
     * The user is adding a lane to a pool.
     * Where possible, try to guess the indexed position where the lane
     * should be added - otherwise, just add to the end.
     */
    private void addLaneToPool()
    {
        // -1 means append at the end of the parent; a selected pool always keeps it.
        int                 index   = -1;
        BPSwimlaneGM        parentGM = null;
        IAdaptable host    = null;

        // We are adding a new lane to a pool.
        if ( currentPoolPart != null )
        {
            host = currentPoolPart;
            parentGM = (BPSwimlaneGM) currentPoolPart.getModel();
        }
        // We are adding a new lane *adjacent* to another lane.
        else if (isInsertingAdjacentLaneIntoPool())
        {
            host = currentLanePart;
            // The lane's parent part is a pool here, because isInsertingAdjacentLaneIntoPool
            // checked for BPPoolPart.
            parentGM = (BPSwimlaneGM) ((BPSwimlanePart)currentLanePart.getParent()).getModel();

            IBPSwimlane             parentSwimlane =
                    (IBPSwimlane)((BPSwimlanePart)currentLanePart.getParent()).getAdapter(IBPSwimlane.class);

            // Insert at the applicable location.
            index = getNewLaneIndex( parentSwimlane );
        }

        CreateLaneGEFCommand cmd = new CreateLaneGEFCommand(host, parentGM);
        cmd.setIndex(index);

        // The new lane exists only after execution, so selectCreated must come after execute.
        ETCommandManager.getInstance().execute(cmd);
        cmd.selectCreated();
    }

    private void addNestedLane()
    {
        IElement parentLane = null;
        IElement referenceLane = null;

        if ( isInsertingNewNestedLane() )
        {
            // we're going to create a new child of the lane the user right-clicked
            NodeGM laneGM = (NodeGM) currentLanePart.getModel();
            // For Within, the clicked lane is both the parent and the reference point.
            parentLane = laneGM.getElement();

            // in this case the reference point is the parent lane itself
            referenceLane = parentLane;
        }

        else if ( isInsertingAdjacentNestedLane() )
        {
            // the parent lane is simply the parent of the lane which the user right-clicked
            NodeGM laneGM = (NodeGM) currentLanePart.getModel();
            // A nested lane's parent part is a BPLanePart, so the parent of its model is a
            // BPLaneGM.
            parentLane = ((BPLaneGM) laneGM.getParent()).getElement();

            referenceLane = laneGM.getElement();
        }

        CreateLaneCommand cmd = new CreateLaneCommand( (IBPSwimlane)parentLane, (IBPLane)referenceLane, mLocation);
        ETCommandManager.getInstance().execute(cmd);
    }

    /*
     * Return the index of where the new lane should be placed in the parent swimlane.
     */
    private int getNewLaneIndex( IBPSwimlane parentSwimlane )
    {
        int index = -1;

        List<IBPLane> lanes = parentSwimlane.getLanes();

        // Insert at the applicable location.
        index = lanes.indexOf( lane );

        if (mLocation == InsertLaneLocation.Below )
        {
            index++;
        }

        // Adding to the end of the pool?
        if ( index >= lanes.size() )
        {
            index = -1;
        }
        return index;
    }

    private boolean enableAction() {
    	EditPart currentPart = null;
    	if (currentPoolPart != null) {
    		currentPart = currentPoolPart;
    	} else {
    		if (currentLanePart != null)
    			currentPart = currentLanePart;
    	}
    	
    	if (currentPart != null) {
    		IProxyDiagram proxyDiagram = currentPart.getAdapter( IProxyDiagram.class ); 
    		if (proxyDiagram != null) {
    			// Lanes can never be inserted on impact analysis or generic diagrams. A part with
    			// no proxy diagram stays enabled.
    			if (proxyDiagram.getKind() == DiagramKind.IMPACTANALYSIS_DIAGRAM || proxyDiagram.getKind() == DiagramKind.GENERIC_DIAGRAM) {
    				return false;
    			}
    		}
    	}
    	return true;
   	}
    
    private void updateContextMenu(IAction action)
    {
        if (action != null)
        {
            boolean isHorizontal = isHorizontal();

            // The action id must be an InsertLaneLocation constant name; valueOf throws
            // IllegalArgumentException for any other id and NullPointerException for a null one.
            mLocation = InsertLaneLocation.valueOf(action.getId());

            // Vertical swimlanes relabel Above/Below as Left/Right; '&' marks the mnemonic. Within
            // and None keep their text.
            switch (mLocation)
            {
                case Above:
                    if (isHorizontal)
                        action.setText("&Above");
                    else
                        action.setText("&Left");
                    break;
                case Below:
                    if (isHorizontal)
                        action.setText("&Below");
                    else
                        action.setText("&Right");
                    break;
                default:
                    break;
            }
        }
    }

    private boolean isHorizontal()
    {
        // Defaults to horizontal when no lane is selected. Otherwise the lane model's parent must
        // be a BPSwimlaneGM.
        boolean isHorizontal = true;

        if (currentLanePart != null)
        {
            BPLaneGM gm = (BPLaneGM)currentLanePart.getGEFModel();

            BPSwimlaneGM swimlane = (BPSwimlaneGM)gm.getParent();

            isHorizontal = swimlane.isHorizontal();
        }

        return isHorizontal;
    }

    private boolean isInsertingAdjacentLaneIntoPool()
    {
        if (currentLanePart == null)
        {
            return false;
        }

        // We are adding an adjacent lane into a pool.
        boolean isAddingToPool = ( currentLanePart.getParent() instanceof BPPoolPart );

        // Within on a lane in a pool is a nested insert, not an adjacent one.
        if (isAddingToPool && mLocation != InsertLaneLocation.Within)
        {
            return true;
        }

        return false;
    }

    private boolean isInsertingNewNestedLane()
    {
        if (currentLanePart != null && mLocation == InsertLaneLocation.Within)
        {
            return true;
        }

        return false;
    }

    private boolean isInsertingAdjacentNestedLane()
    {
        if (currentLanePart == null)
        {
            return false;
        }

        // We are adding an adjacent lane into a lane, NOT pool.
        boolean isNested = ( currentLanePart.getParent() instanceof BPLanePart );

        if (isNested && mLocation != InsertLaneLocation.Within)
        {
            return true;
        }

        return false;
    }
}
