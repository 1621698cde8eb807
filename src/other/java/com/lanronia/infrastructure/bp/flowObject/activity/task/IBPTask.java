/*
 * Task contract: a task reports its kind and can be switched to another kind via BPTaskType.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.task;

import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;

public interface IBPTask extends IBPActivity
{
    public BPTaskType getTaskType();

    public void setTaskType(BPTaskType type);
}
