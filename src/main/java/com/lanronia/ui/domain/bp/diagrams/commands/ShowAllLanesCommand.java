/*
 * Makes every currently hidden lane of a pool visible and then re-lays out the pool. execute
 * snapshots the hidden lanes once, and redo and undo switch exactly that snapshot on and off.
 * Lanes that were visible before execute therefore stay visible after undo. After each switch the
 * pool size is recomputed from the pool's visible lanes, and each lane with visible nested lanes
 * gets a resize command; both run through the command manager. The pool is looked up through a
 * proxy on each use.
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

public class ShowAllLanesCommand extends ETGEFCommand {

    private ProxyGM<BPPoolGM> poolProxy;
    /**
     * redo applies this value and undo applies its negation, which hides the lanes again.
     */
    private final boolean visible = true;
    /**
     * Filled only by execute; calling redo or undo before it would change no lanes.
     */
    private List<BPLaneGM> currentHiddenLanes = new ArrayList<BPLaneGM>();

    public ShowAllLanesCommand(BPPoolPart pool) {
        super(pool);
        poolProxy = createProxyGM(pool);

        setLabel("Show All Lanes");
        setSelection(getPoolGM());
    }

    @Override
    public void execute() {
        // Captured before any lane is shown, so undo hides only the lanes that this command
        // revealed.
        currentHiddenLanes = getHiddenLanes();
        redo();
    }

    @Override
    public void redo() {
        showLanes(visible, currentHiddenLanes);
    }

    @Override
    public void undo() {
        showLanes(!visible, currentHiddenLanes);
    }

    private void showLanes(boolean isVisible, List<BPLaneGM> hiddenLanes) {
        for (final BPLaneGM laneGM : hiddenLanes) {
            laneGM.setVisible(isVisible);
        }
        final BPPoolGM poolGM = getPoolGM();
        // All lanes are passed, not just the newly shown ones, so nested layouts are refreshed in
        // every lane.
        updateSwimlanes(poolGM, poolGM.getAllLanes());
    }

    private BPPoolGM getPoolGM() {
        return poolProxy.getGM();
    }

    private List getHiddenLanes() {
        final BPPoolGM poolGM = getPoolGM();
        final List<BPLaneGM> children = poolGM.getAllLanes();
        final List hiddenLanes = new ArrayList();
        for (final BPLaneGM laneGM : children) {
            if (!laneGM.isVisible()) {
                hiddenLanes.add(laneGM);
            }
        }
        return hiddenLanes;
    }

    private void updateSwimlanes(BPPoolGM poolGM, List<BPLaneGM> children) {
        final List<BPLaneGM> visibleLanes = poolGM.getVisibleLanes();
        // When the pool reports no visible lanes, as after undo if every lane was hidden, the pool
        // size is left unchanged.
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
            // Lanes with no visible nested lanes add nothing to the compound command.
            if (laneGM.getVisibleLaneCount() > 0) {
                command.add(laneGM.getNestedLaneResizeCommand(laneGM.getVisibleLanes()));
            }
        }
        ETCommandManager.getInstance().execute(command);
    }
}
