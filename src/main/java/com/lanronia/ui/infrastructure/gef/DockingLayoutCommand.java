/*
 * Arranges the docked children of a host node along the host's edges. execute first brings every
 * child to the front, then groups the docked ones by dock location in locationMap, then lays each
 * group out in a row along its edge. Each node is moved through a SetConstraintCommand run by the
 * shared command manager. East and West rows are computed in swapped coordinates with a
 * Transposer, so one row algorithm serves all four edges.
 */
package com.lanronia.ui.infrastructure.gef;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.javatools.MultiHashMap;
import com.lanronia.ui.infrastructure.gef.commands.BringToFrontCommand;
import com.lanronia.ui.infrastructure.gef.commands.GraphLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.SetConstraintCommand;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.geometry.Transposer;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.gef.commands.Command;

public class DockingLayoutCommand extends GraphLayoutCommand {

    /**
     * Gap in pixels before the first node of a row and between neighbouring nodes.
     */
    private static final int SPACING = 10;

    /**
     * Filled by sortByLocation on each execute and read by layout afterwards, so the sort step
     * must come first.
     */
    private MultiHashMap<IDockableGM.DockLocation, NodeGM> locationMap = new MultiHashMap<IDockableGM.DockLocation, NodeGM>();
    private NodeGM parent;

    public DockingLayoutCommand(NodeGM host, List<NodeGM> children) {
        super(host, "Layout Docked Children", children, false);
        parent = host;
    }

    @Override
    public void execute() {
        bringDockedToFront();
        sortByLocation();
        layout();
    }

    private void bringDockedToFront() {
        for (NodeGM nodeGM : mChildren) {
            BringToFrontCommand command = new BringToFrontCommand(nodeGM);
            ETCommandManager.getInstance().execute(command);
        }
    }

    private void layout() {
        for (IDockableGM.DockLocation location : locationMap.keySet()) {
            layout(location, locationMap.get(location));
        }
    }

    private void layout(IDockableGM.DockLocation location, List<NodeGM> docked) {
        // Works in transposed space for East and West, so x always runs along the edge and y
        // across it; with host bounds (100,50,200,80) a North row starts at x 110 on baseline 50,
        // a 40x20 node goes to (110,40), and the next one starts at x 160.
        Transposer transposer = createTransposer(location);
        int nextNodePosition = SPACING + transposer.t(parent.getBounds()).x;
        int baseLine = calculateDockBaseline(location);
        for (NodeGM nodeGM : docked) {
            Rectangle nodeBounds = transposer.t(nodeGM.getBounds());
            // Subtracting half the height centres the node on the edge line, so it straddles the
            // host border.
            int centeredOnBaseline = baseLine - nodeBounds.height / 2;
            Point targetLocation = new Point(nextNodePosition, centeredOnBaseline);
            moveNode(nodeGM, transposer.t(targetLocation));
            nextNodePosition += nodeBounds.width + SPACING;
        }
    }

    private int calculateDockBaseline(IDockableGM.DockLocation location) {
        switch (location) {
            case North:
                return parent.getBounds().y;
            case South:
                return parent.getBounds().bottom();
            case East:
                return parent.getBounds().right();
            case West:
                return parent.getBounds().x;
        }
        // Reached only for a location the switch does not cover, and falls back to the top edge.
        return parent.getBounds().y;
    }

    private Transposer createTransposer(IDockableGM.DockLocation location) {
        Transposer transposer = new Transposer();
        transposer.setEnabled(location == IDockableGM.DockLocation.East || location == IDockableGM.DockLocation.West);
        return transposer;
    }

    private void moveNode(NodeGM nodeGM, Point temp) {
        Command command = new SetConstraintCommand(nodeGM, nodeGM, temp);
        ETCommandManager.getInstance().execute(command);
    }

    private void sortByLocation() {
        for (NodeGM nodeGM : mChildren) {
            if (nodeGM instanceof IDockableGM) {
                IDockableGM dockable = (IDockableGM)nodeGM;
                if (dockable.isDocked()) {
                    locationMap.put(dockable.getDockLocation(), nodeGM);
                }
            }
        }
    }

    @Override
    protected void visit(DirectedGraph graph) {
        // do nothing, the execute method is overridden completely
    }
}
