/*
 * Docks a node's graphical model onto a dock container as an undoable command. execute records the
 * child's current dock parent and dock location, then settles the new dock location, which is
 * either given directly or is the container edge nearest the drop point. It may also reorder the
 * child's edit part, then drops its container reference and hands over to redo. redo takes the
 * child off its old parent, docks it on the new one at the index and sets the location, and undo
 * reverses this with the recorded values. The child and both parents are held as ProxyGM wrappers,
 * and execute must run before redo or undo because it records the old state.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class AddDockerCommand extends ETGEFCommand {

	/**
	 * Needed only inside execute, which throws IllegalStateException when it is null and clears it
	 * before calling redo, so a second execute on the same instance fails.
	 */
	private IDockContainer container;

	/** The child GM */
	private ProxyGM<NodeGM> child;

	private ProxyGM<NodeGM> parent;

	/**
	 * Set in execute only when the child's previous dock parent is a NodeGM; while it stays null,
	 * redo removes the child from nothing and undo re-docks it nowhere.
	 */
	private ProxyGM<NodeGM> oldParent;
	
	/**
	 * Passed unchanged to addDockedChild by both redo and undo, so undo re-inserts into the old
	 * parent at the same index; the Point and DockLocation constructors leave it at -1.
	 */
	private int index = -1;

	private IDockableGM.DockLocation newDockLocation;

	private IDockableGM.DockLocation oldDockLocation;

	/** The absolute child part location */
	private Rectangle newChildLocation;
	
	private BasePart childPart;
	
	public AddDockerCommand(IAdaptable host, BasePart child, IDockContainer container, Rectangle newLocation) {
		this(host, child, container, -1, newLocation);
	}
	
	/**
	 * Only this constructor sets childPart, which the edit-part reorder in execute requires.
	 */
	public AddDockerCommand(IAdaptable host, BasePart childBasePart, IDockContainer container, int index, Rectangle newLocation) {
		super(host, "Dock Command");
		this.container = container;
		this.index = index;
		this.childPart = childBasePart;
		this.child = createProxyGM(childBasePart);
		this.parent = createProxyGM((BasePart) container);
		this.newChildLocation = newLocation;
	}
	
	public AddDockerCommand(IAdaptable host,
			NodeGM childGM,
			IDockContainer container,
			Point newLocation) {
		super(host, "Dock Command");
		this.container = container;
		this.child = createProxyGM(childGM);
		this.parent = createProxyGM( (BasePart) container);
		// A 1x1 rectangle whose center is the point itself, so for (50, 20) calculateDockLocation
		// measures from (50, 20).
		this.newChildLocation = new Rectangle(newLocation, new Dimension(1, 1));
	}

	public AddDockerCommand(IAdaptable host,
			NodeGM childGM,
			IDockContainer container,
			IDockableGM.DockLocation newLocation) {
		super(host, "Dock Command");
		this.container = container;
		this.child = createProxyGM(childGM);
		this.parent = createProxyGM( (BasePart) container);
		// With the location given, execute uses it as is and never measures distances, so no child
		// rectangle is stored.
		this.newDockLocation = newLocation;
	}

	@Override
	public void execute() {
		if (this.container == null) {
			throw new IllegalStateException();
		}

		// The old dock parent, a container or a task, is recorded so that redo takes the child off
		// it and undo docks the child back on it.
		IDockParentGM oldContainer = getDockableChild().getDockParent();
		if (oldContainer instanceof NodeGM) {
			this.oldParent = createProxyGM((NodeGM) oldContainer);
		}

		// Read before newDockLocation is settled, so undo restores the location the child had
		// before this command.
		this.oldDockLocation = getDockableChild().getDockLocation();
		this.newDockLocation =
			(newDockLocation != null) ? newDockLocation : calculateDockLocation();

		BaseGM containerGM = ((BasePart)container).getGEFModel();
		if (containerGM instanceof NodeGM && childPart != null) {
			List<NodeGM> list = ((NodeGM)containerGM).getParent().getChildren();
			int childIndx = list.indexOf(child.getGM());
			int containerIndx = list.indexOf(containerGM);
			// Moves the child edit part to the container's position when the child comes earlier
			// among their shared parent's children. For [child, A, container] the indexes are 0
			// and 2, so the child is reordered to 2; a child missing from the list (-1) is left
			// alone.
			if (containerIndx > childIndx && childIndx >= 0) {
				((BasePart)((BasePart)container).getParent()).reorderChild(childPart, containerIndx);
			}
		}
		// calculateDockLocation has already run above, and redo and undo never read the container.
		this.container = null;
		redo();
	}

	@Override
	public void redo() {

		// A dirty child makes the command ignored and leaves parents and location untouched.
		if (this.child.getGM().isDirty()) {
			setIgnored(true);

			return;
		}

		if (this.oldParent != null) {
			((IDockParentGM) this.oldParent.getGM()).removeDockedChild(this.child.getGM());
		}

		if (this.parent.getGM() instanceof IDockParentGM) {
			((IDockParentGM) this.parent.getGM()).addDockedChild(this.child.getGM(), this.index);
		}

		getDockableChild().setDockLocation(this.newDockLocation);
	}

	@Override
	public void undo() {

		if (this.parent.getGM() instanceof IDockParentGM) {
			((IDockParentGM) this.parent.getGM()).removeDockedChild(this.child.getGM());
		}

		if (this.oldParent != null) {
			((IDockParentGM) this.oldParent.getGM()).addDockedChild(this.child.getGM(), this.index);
		}

		getDockableChild().setDockLocation(this.oldDockLocation);
	}

	protected IDockableGM getDockableChild() {
		return (this.child != null) ? (IDockableGM) this.child.getGM() : null;
	}

	/**
	 * Returns the old location when no drop rectangle was given; otherwise measures the child's
	 * center against each edge of the container's absolute bounds. For bounds (0, 0, 100, 50) and
	 * center (90, 20) the distances are top 20, left 90, bottom 30 and right 10, giving East.
	 */
	private IDockableGM.DockLocation calculateDockLocation() {
		if (newChildLocation == null) {
			return oldDockLocation;
		}

		Point childCenter = newChildLocation.getCenter();

		Rectangle parentBounds = ((BasePart)container).getAbsoluteBounds();

		// compare child to each border
		int distanceToTop = Math.abs(parentBounds.y - childCenter.y);
		int distanceToLeft = Math.abs(parentBounds.x - childCenter.x);
		int distanceToBottom = Math.abs(parentBounds.bottom() - childCenter.y);
		int distanceToRight = Math.abs(parentBounds.right() - childCenter.x);

		// pick which location that's closest
		return pickClosestLocation(distanceToTop, distanceToLeft, distanceToBottom, distanceToRight);

	}

	private IDockableGM.DockLocation pickClosestLocation(final int distanceToTop,
			final int distanceToLeft,
			final int distanceToBottom,
			final int distanceToRight) {
		// Keyed by distance, so equal distances overwrite one another and the later put wins ties:
		// East beats South, South beats West and West beats North. A center at (50, 50) in a
		// 100x100 box at the origin yields East.
		final SortedMap<Integer, IDockableGM.DockLocation> map = new TreeMap<Integer, IDockableGM.DockLocation>();

		map.put(distanceToTop, IDockableGM.DockLocation.North);
		map.put(distanceToLeft, IDockableGM.DockLocation.West);
		map.put(distanceToBottom, IDockableGM.DockLocation.South);
		map.put(distanceToRight, IDockableGM.DockLocation.East);

		// The first key of the sorted map is the smallest distance.
		return map.get(map.firstKey());
	}
}
