package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

import java.util.Map;
import java.util.WeakHashMap;

public class SetDefaultSequenceFlowCommand extends ETCommand {
    private BPSequenceFlow bpSequenceFlow;
    /**
     * Remembered condition type per sequence flow, shared by all instances, so each flow switched
     * back from Default gets its own earlier type.
     */
    private static final Map<BPSequenceFlow, BPConditionType> lastFlows = new WeakHashMap<>();
    private BPConditionType lastFlow;

    public SetDefaultSequenceFlowCommand(IBPSequenceFlow sequenceFlow) {
        super("Set Default Sequence Flow");
        bpSequenceFlow = (BPSequenceFlow) sequenceFlow;
    }

    // Toggles between Default and the previously remembered condition type.
    @Override
    public void execute() {

        BPConditionType currentFlow = bpSequenceFlow.getConditionType();
        if (currentFlow.equals(BPConditionType.Default)) {
            lastFlow = lastFlows.get(bpSequenceFlow);
            // With nothing remembered, leaving Default falls back to None.
            if (lastFlow == null) {
                lastFlow = BPConditionType.None;
            }
            bpSequenceFlow.setConditionType(lastFlow);
        } else {
            lastFlow = bpSequenceFlow.getConditionType();
            lastFlows.put(bpSequenceFlow, lastFlow);
            bpSequenceFlow.setConditionType(BPConditionType.Default);
        }
    }

}
