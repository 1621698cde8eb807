/*
 * Hides every currently visible lane of a pool and then re-lays out the pool. execute snapshots
 * the visible lanes once, and redo and undo switch exactly that snapshot off and on. Lanes that
 * were already hidden before execute therefore stay hidden after undo. After each switch the pool
 * size is recomputed from the pool's visible lanes, and lanes that still have visible nested lanes
 * get a resize command; both run through the command manager. The pool is reached through a proxy
 * each time rather than held directly.
 */
package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPPoolPart;
import com.lanronia.ui.domain.bp.diagrams.model.BPLaneGM;
import com.lanronia.ui.domain.bp.diagrams.model.BPPoolGM;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

public class HideAllLanesCommand extends ETGEFCommand {

    private ProxyGM<BPPoolGM> poolProxy;
    /**
     * redo applies this value and undo applies its negation.
     */
    private final boolean visible = false;
    /**
     * Filled only by execute; calling redo or undo first would act on an empty list.
     */
    private List<BPLaneGM> currentVisibleLanes = new ArrayList<BPLaneGM>();

    public HideAllLanesCommand(BPPoolPart pool) {
        super(pool);
        poolProxy = createProxyGM(pool);

        setLabel("Remove All Lanes (Black Box)");
        setSelection(getPoolGM());
    }

    @Override
    public void execute() {
        // The snapshot is taken before anything is hidden, so it holds exactly the lanes this
        // command changes.
        currentVisibleLanes = getVisibleLanes();
        redo();
    }

    @Override
    public void redo() {
        hideLanes(visible, currentVisibleLanes);
    }

    @Override
    public void undo() {
        hideLanes(!visible, currentVisibleLanes);
    }

    private void hideLanes(boolean isVisible, List<BPLaneGM> visibleLanes) {
        for (final BPLaneGM laneGM : visibleLanes) {
            laneGM.setVisible(isVisible);
        }
        final BPPoolGM poolGM = getPoolGM();
        // All lanes are passed, not just the toggled ones, so nested layouts are refreshed in
        // every lane.
        updateSwimlanes(poolGM, poolGM.getAllLanes());
    }

    private BPPoolGM getPoolGM() {
        return poolProxy.getGM();
    }

    private List getVisibleLanes() {
        final BPPoolGM poolGM = getPoolGM();
        final List<BPLaneGM> children = poolGM.getAllLanes();
        final List visibleLanes = new ArrayList();
        for (final BPLaneGM laneGM : children) {
            if (laneGM.isVisible()) {
                visibleLanes.add(laneGM);
            }
        }
        return visibleLanes;
    }

    private void updateSwimlanes(BPPoolGM poolGM, List<BPLaneGM> children) {
        final List<BPLaneGM> visibleLanes = poolGM.getVisibleLanes();
        // When the pool reports no visible lanes, the pool-size step is skipped, but nested lanes
        // are still processed.
        if (visibleLanes.size() > 0) {
            updatePoolSize(poolGM, visibleLanes);
        }
        updateNestedLanes(children);
    }

    private void updatePoolSize(BPPoolGM poolGM, List<BPLaneGM> children) {
        final Command command = poolGM.getUpdatePoolSizeCommand(children);
        ETCommandManager.getInstance().execute(command);
    }

    private void updateNestedLanes(List<BPLaneGM> children) {
        final CompoundCommand command = new CompoundCommand();
        for (final BPLaneGM laneGM : children) {
            // A lane without visible nested lanes adds no command, so the compound command may be
            // empty when it is executed.
            if (laneGM.getVisibleLaneCount() > 0) {
                command.add(laneGM.getNestedLaneResizeCommand(laneGM.getVisibleLanes()));
            }
        }
        ETCommandManager.getInstance().execute(command);
    }
}
