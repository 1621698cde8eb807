package com.lanronia.ui.domain.bp.diagrams.commands;

import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConditionType;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPSequenceFlow;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class SetDefaultSequenceFlowCommand extends ETCommand {
    private BPSequenceFlow bpSequenceFlow;
    /**
     * Static, so all instances share the remembered type. If flow A is switched from some type to
     * Default, then flow B switched back from Default gets A's type.
     */
    private static BPConditionType lastFlow;

    public SetDefaultSequenceFlowCommand(IBPSequenceFlow sequenceFlow) {
        super("Set Default Sequence Flow");
        bpSequenceFlow = (BPSequenceFlow) sequenceFlow;
    }

    // Toggles between Default and the previously remembered condition type.
    @Override
    public void execute() {

        BPConditionType currentFlow = bpSequenceFlow.getConditionType();
        if (currentFlow.equals(BPConditionType.Default)) {
            // With nothing remembered, leaving Default falls back to None.
            if (lastFlow == null) {
                lastFlow = BPConditionType.None;
            }
            bpSequenceFlow.setConditionType(lastFlow);
        } else {
            lastFlow = bpSequenceFlow.getConditionType();
            bpSequenceFlow.setConditionType(BPConditionType.Default);
        }
    }

}
