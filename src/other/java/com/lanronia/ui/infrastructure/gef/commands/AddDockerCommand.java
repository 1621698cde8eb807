/*
 * Docks a node onto a dock container as an undoable command. execute records the child's old dock
 * parent and dock location and picks the new location, either the given one or the container edge
 * nearest the drop point. It keeps the child in front of the container in its parent's child
 * order, then calls redo. redo detaches the child from the old dock parent, attaches it to the new
 * one at fIndex and sets the location; undo reverses each step.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IDockContainer;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ContainerGM;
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

    private BasePart fpChildPart;
    private IDockContainer fpDockContainer;
    private IDockableGM.DockLocation fNewDockLocation;
    private Rectangle newChildLocation;
    private ProxyGM<NodeGM> fChild;
    private ProxyGM<NodeGM> fParent;
    private ProxyGM<ContainerGM> fOldParent;
    /**
     * -1 is passed to addDockedChild when no index was given.
     */
    private int fIndex = -1;
    private IDockableGM.DockLocation fOldDockLocation;

    public AddDockerCommand(IAdaptable host, BasePart child, IDockContainer dockParent, Rectangle newLocation) {
        this(host, child, dockParent, -1, newLocation);
    }

    public AddDockerCommand(IAdaptable adaptable, BasePart basePart, IDockContainer dockParent, int index, Rectangle newLocation) {
        super(adaptable, "Dock Command");
        fpDockContainer = dockParent;
        fIndex = index;
        fpChildPart = basePart;
        fChild = createProxyGM(basePart);
        fParent = createProxyGM((BasePart)dockParent);
        newChildLocation = newLocation;
    }

	public AddDockerCommand(IAdaptable adaptable, NodeGM childGM, IDockContainer dockParent, Point newLocation) {
		super(adaptable, "Dock Command");
		fpDockContainer = dockParent;
		fChild = createProxyGM(childGM);
		fParent = createProxyGM((BasePart)dockParent);
		// A 1x1 rectangle has its centre at the point itself, so calculateDockLocation measures
		// from the point.
		newChildLocation = new Rectangle(newLocation, new Dimension(1,1));
	}
	
	public AddDockerCommand(IAdaptable adaptable, NodeGM childGM, IDockContainer dockParent, IDockableGM.DockLocation newLocation) {
		super(adaptable, "Dock Command");
		fpDockContainer = dockParent;
		fChild = createProxyGM(childGM);
		fParent = createProxyGM((BasePart)dockParent);
		fNewDockLocation = newLocation;
	}
  

	@Override
    public void execute() {
        // execute clears fpDockContainer at its end, so running execute a second time throws here;
        // later repeats go through redo.
        if (fpDockContainer == null) throw new IllegalStateException();

        IDockParentGM oldContainer = getDockableChild().getDockParent();
        // Only a ContainerGM old dock parent is recorded; otherwise redo and undo leave the old
        // parent untouched.
        if (oldContainer instanceof ContainerGM) {
            fOldParent = createProxyGM((ContainerGM)oldContainer);
        }
        fOldDockLocation = getDockableChild().getDockLocation();        
        fNewDockLocation = fNewDockLocation != null ? fNewDockLocation : calculateDockLocation();
       
        // This re-arranges the children array to insure that the docked node remains in the expected Z-order
		BaseGM containerGM = ((BasePart)fpDockContainer).getGEFModel();
		// Only the BasePart constructors set fpChildPart, so the reorder happens only for them. It
		// also happens only when the child sits before the container in the shared list; a child
		// not found there (-1) is left alone.
		if (containerGM instanceof NodeGM && fpChildPart != null) {
			List<NodeGM> list = ((NodeGM)containerGM).getParent().getChildren();
			int childIndx = list.indexOf(fChild.getGM());
			int containerIndx = list.indexOf(containerGM);
			if (containerIndx > childIndx && childIndx >= 0) {
				((BasePart)((BasePart)fpDockContainer).getParent()).reorderChild(fpChildPart, containerIndx);
			}
		}
		fpDockContainer = null;
        redo();

    }

    @Override
    public void redo() {
        if (fOldParent != null) {
            fOldParent.getGM().removeDockedChild(fChild.getGM());
        }
        if (fParent.getGM() instanceof IDockParentGM) {
            ((IDockParentGM)fParent.getGM()).addDockedChild(fChild.getGM(), fIndex);
        }
        getDockableChild().setDockLocation(fNewDockLocation);
    }

    @Override
    public void undo() {
        if (fParent.getGM() instanceof IDockParentGM) {
            ((IDockParentGM)fParent.getGM()).removeDockedChild(fChild.getGM());
        }
        if (fOldParent != null) {
            fOldParent.getGM().addDockedChild(fChild.getGM(), fIndex);
        }
        getDockableChild().setDockLocation(fOldDockLocation);
    }

    protected IDockableGM getDockableChild() {
        return fChild != null ? (IDockableGM)fChild.getGM() : null;
    }

    private IDockableGM.DockLocation calculateDockLocation() {

        // Without a drop rectangle the child keeps its old location.
        if (newChildLocation == null) return fOldDockLocation;
        
        Point childCenter = newChildLocation.getCenter();
        Rectangle parentBounds = (((BasePart)fpDockContainer).getAbsoluteBounds());

        // Distances from the child's centre to each edge; for parent bounds (0,0,100,60) and
        // centre (90,30) they are top 30, left 90, bottom 30, right 10, giving East.
        int distanceToTop = Math.abs(parentBounds.y - childCenter.y);
        int distanceToLeft = Math.abs(parentBounds.x - childCenter.x);
        int distanceToBottom = Math.abs(parentBounds.bottom() - childCenter.y);
        int distanceToRight = Math.abs(parentBounds.right() - childCenter.x);

        return pickClosestLocation(distanceToTop, distanceToLeft, distanceToBottom, distanceToRight);

    }

    private IDockableGM.DockLocation pickClosestLocation(int distanceToTop, int distanceToLeft, int distanceToBottom, int distanceToRight) {
        // Keys are distances, so the first key is the smallest. An equal distance overwrites the
        // earlier entry, so ties go to the later put: East over South over West over North, and a
        // centre equidistant from all four edges yields East.
        SortedMap<Integer,IDockableGM.DockLocation> map = new TreeMap<Integer, IDockableGM.DockLocation>();
        map.put(distanceToTop, IDockableGM.DockLocation.North);
        map.put(distanceToLeft, IDockableGM.DockLocation.West);
        map.put(distanceToBottom, IDockableGM.DockLocation.South);
        map.put(distanceToRight, IDockableGM.DockLocation.East);
        return map.get(map.firstKey());
    }

}
