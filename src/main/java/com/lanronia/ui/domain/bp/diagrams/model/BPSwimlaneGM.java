package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.CreateLaneCommand;
import com.lanronia.infrastructure.bp.InsertLaneLocation;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPSwimlane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPSwimlane;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.commands.CreateLaneGEFCommand;
import com.lanronia.ui.infrastructure.gef.model.ElementContainerGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IElementChangeListener;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Transposer;

/**
 * The base class for swimlane graphical models.
 */
public abstract class BPSwimlaneGM extends ElementContainerGM implements
		FigureListener, IElementChangeListener {
	private static final String ORIENTATION = "orientation"; //$NON-NLS-1$
	private static final String ID_HORIZONTAL = "horizontal";

	private boolean horizontal = true;

	/**
	 * Constructs a new Swimlane Graphical Model
	 */
	public BPSwimlaneGM() {
		super();
	}

	/**
	 * Constructs a new Swimlane Graphical Model with the specified size.
	 * 
	 * @param width
	 *            the width
	 * @param height
	 *            the height
	 */
	public BPSwimlaneGM(int width, int height) {
		super(width, height);
	}

	/**
	 * Returns <code>true</code> if this Swimlane is horizontal.
	 * 
	 * @return <code>true</code> if horizontal
	 */
	public boolean isHorizontal() {
		return horizontal;
	}

	/**
	 * Returns <code>true</code> if this Swimlane is vertical.
	 * 
	 * @see #isHorizontal()
	 * @return <code>true</code> if vertical
	 */
	public final boolean isVertical() {
		return !isHorizontal();
	}

	/**
	 * Sets whether this Swimlane is horizontal or vertical.
	 * 
	 * @param horiz
	 *            <code>true</code> if horizontal
	 */
	public void setHorizontal(boolean horiz) {
		this.horizontal = horiz;
		// Fires on every call, even when the value is unchanged, because the reported old value is
		// always the inverse of the new one.
		firePropertyChange(ID_HORIZONTAL, !horizontal, horizontal);
	}

	/**
	 * Returns the estimated Dimension of a new Lane.
	 * 
	 * @return the Dimension of a new Lane
	 */
	public Dimension getNewLaneDimension() {
		int newLaneSize = getNewLaneSize();
		if (isHorizontal())
			return new Dimension(size.width, newLaneSize);
		return new Dimension(newLaneSize, size.height);
	}

	public void addLane() {
		CreateLaneGEFCommand command = new CreateLaneGEFCommand(this, this);
		ETCommandManager.getInstance().execute(command);
		command.selectCreated();
	}

	public void addLane(InsertLaneLocation loc) {
		// The parent must be a BPSwimlaneGM or the cast throws. When the parent is a lane, the new
		// lane is nested through the element model instead of a GEF command.
		BPSwimlaneGM container = (BPSwimlaneGM) getParent();
		if (container instanceof BPLaneGM) {
			addNestedLane(loc);
			return;
		}

		CreateLaneGEFCommand command = new CreateLaneGEFCommand(this, container);
		// Places the new lane next to this one inside the parent; an index past the last lane
		// comes back as -1.
		command.setIndex(getNewLaneIndex(loc));
		ETCommandManager.getInstance().execute(command);
		command.selectCreated();
	}
	
	public void addNestedLane(InsertLaneLocation loc) {
		// The parent must be a BPLaneGM whose element is an IBPSwimlane, and this model's element
		// must be an IBPLane. Nothing is selected afterwards.
		IElement parentLane = ((BPLaneGM)getParent()).getElement();
		IElement referenceLane = getElement();
		CreateLaneCommand command =
			new CreateLaneCommand((IBPSwimlane)parentLane, (IBPLane)referenceLane, loc);
		ETCommandManager.getInstance().execute(command);
	}

	public void processCreateDetails(String details) {
		if (isVertical()) {
			// Swaps width and height for a vertical swimlane, e.g. 400x150 becomes 150x400.
			size = size.getTransposed();
			setHorizontal(false);
		}
	}

	/** {@inheritDoc} */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);
		String orientation = memento.getString(ORIENTATION);
		// A missing or empty orientation keeps the current flag. Any text other than "true" (case
		// ignored) makes the swimlane vertical.
		if (orientation == null || orientation.length() == 0)
			return;
		setHorizontal(Boolean.parseBoolean(orientation));
	}

	/** {@inheritDoc} */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
		super.saveState(memento, forCopyPaste);
		memento.putString(ORIENTATION, Boolean.toString(isHorizontal()));
	}

	public void figureMoved(IFigure source) {
	}

	/**
	 * Returns the number of visible Lanes in the Swimlane.
	 * 
	 * @return the number of visible Lanes
	 */
	public int getVisibleLaneCount() {
		return getVisibleLanes().size();
	}

	/**
	 * Returns a modifiable List of all the visible LaneGMs in the Swimlane.
	 * 
	 * @return the visible LaneGM List
	 */
	public List<BPLaneGM> getVisibleLanes() {
		List<BPLaneGM> visibleLanes = new ArrayList<BPLaneGM>();
		for (NodeGM child : getChildren())
			if (child instanceof BPLaneGM && child.isVisible())
				visibleLanes.add((BPLaneGM) child);
		return visibleLanes;
	}

	/**
	 * Returns a list of visible LaneGMs that is a combination of every
	 * visible child LaneGM and the exposed grandchildren LaneGMs down through
	 * the last level of the Swimlane hierarchy. Exposed meaning the grandchild
	 * hierachy is visible beneath a parent. This may be called on a grandchild.
	 * 
	 * @return a list of all visible LaneGMs.
	 */
	public List<BPLaneGM> getAllVisibleLanes() {
		return getAllVisibleLanes(this);
	}
	
	/**
	 * Depth-first, each lane before its descendants. A hidden lane is skipped with its whole
	 * subtree, even visible lanes below it. Every node visited must be an IParentGM.
	 */
	public List<BPLaneGM> getAllVisibleLanes(NodeGM nodeGM) {
		List<BPLaneGM> lanes = new ArrayList<BPLaneGM>();
		IParentGM parentGM = (IParentGM)nodeGM;
		for (NodeGM child : parentGM.getChildren())
			if (child instanceof BPLaneGM && child.isVisible()) {
				BPLaneGM lane = (BPLaneGM)child;
				lanes.add(lane);
				lanes.addAll(getAllVisibleLanes(child));
			}
		return lanes;		
	}
	
	public List<BPLaneGM> getAllLanes() {
		return getAllLanes(this);
	}
	
	/**
	 * Same order as getAllVisibleLanes, but hidden lanes and their subtrees are included.
	 */
	public List<BPLaneGM> getAllLanes(NodeGM nodeGM) {
		List<BPLaneGM> lanes = new ArrayList<BPLaneGM>();
		IParentGM parentGM = (IParentGM)nodeGM;
		for (NodeGM child : parentGM.getChildren())
			if (child instanceof BPLaneGM) {
				BPLaneGM lane = (BPLaneGM)child;
				lanes.add(lane);
				lanes.addAll(getAllLanes(child));
			}
		return lanes;		
	}

	/**
	 * Returns the total Dimension of all the visible child LaneGMs.
	 * 
	 * @return the total Lane size.
	 */
	protected Dimension getTotalChildLanesSize() {
		return getTotalLanesSize(getVisibleLanes());
	}

	public Dimension getTotalLanesSize(List<BPLaneGM> theseLanes) {
		// With the transposer on for horizontal swimlanes, width always means the stacking axis. A
		// horizontal swimlane 600 wide with lanes 100 and 150 high gives 600x252.
		Transposer transposer = new Transposer();
		transposer.setEnabled(isHorizontal());
		Dimension totalSize = new Dimension();
		for (NodeGM laneGM : theseLanes) {
			Dimension laneSize = transposer.t(laneGM.getSize());
			totalSize.width += laneSize.width;
		}
		totalSize.height = transposer.t(getSize()).height;
		totalSize.width += 2;
		return transposer.t(totalSize);
	}

	/**
	 * Returns the index of new Lane.
	 * 
	 */
	private int getNewLaneIndex(final InsertLaneLocation loc) {
		IBPLane lane = (IBPLane)getAdapter(IBPLane.class);
		BPSwimlane owner = (BPSwimlane)lane.getOwner();
		List <IBPLane> lanes = owner.getLanes();
		// With lanes A, B, C: Above B gives 1 and Below B gives 2. Below C gives 3, which is past
		// the end and becomes -1. The lane adapter and its BPSwimlane owner must exist.
		int laneIndex = lanes.indexOf(lane);
		if (loc == InsertLaneLocation.Below) {
			laneIndex++;
		}
		if (laneIndex >= lanes.size()) {
			laneIndex = -1;
		}
		return laneIndex;
			
	}
	
	/**
	 * Returns the size of a new Lane.
	 * 
	 * @return the size of a new Lane.
	 */
	private int getNewLaneSize() {
		int childrenCount = getVisibleLaneCount();
		// With no visible lanes, a new lane takes the full cross extent. Otherwise it gets the
		// average, with the 2 extra units included: lanes 100 and 150 give 252 / 2 = 126,
		// truncated.
		if (childrenCount == 0)
			return isHorizontal() ? size.height : size.width;
		Transposer transposer = new Transposer();
		transposer.setEnabled(isHorizontal());
		Dimension swimlaneSize = transposer.t(getTotalChildLanesSize());
		return (int) ((double) swimlaneSize.width / childrenCount);
	}
}
