package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIFlowCondition;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * An undoable command that will be used to set the Activity's MIFlowCondition.
 * <p/>
 *
 */
public class SetActivityMIFlowConditionCommand extends ETCommand
{
  private final BPMIFlowCondition newValue;
  private final BPActivity element;
  private BPMIFlowCondition oldValue;

  /**
   * Sets the flow condition on an activity.
   * @param activity The activity on which the flow condition will be set.
   * @param flowCondition The new flow condition.
   */
  public SetActivityMIFlowConditionCommand(BPActivity activity, final BPMIFlowCondition flowCondition)
  {
    super("Change Flow Condition");
    this.newValue = flowCondition;
    this.element = activity;
  }

  /**
   * Refuses an unchanged value, so cleanup never drops the complex condition of a Complex setting
   * that stays.
   */
  public boolean canExecute()
  {
    if(element.getMIFlowCondition() == newValue)
    {
      return false;
    }

    return true;
  }

  @Override
  public void execute()
  {
    super.execute();

    // Read before redo overwrites it. Undo restores this value.
    this.oldValue = this.element.getMIFlowCondition();
    this.redo();
  }

  @Override
  public void redo()
  {
    super.redo();

    this.element.setMIFlowCondition(newValue);

    this.removeObsoleteItems();
  }

  @Override
  public void undo()
  {
    super.undo();

    this.element.setMIFlowCondition(oldValue);
  }

  private void removeObsoleteItems()
  {
    // Only leaving Complex clears the complex flow condition text. That case falls through into
    // All, which just breaks. None, One and All clear nothing.
    switch (oldValue)
    {
      case None:          break;
      case One:           break;
      case Complex:       this.element.setComplexMIFlowConditionAsString("");
      case All:           break;
    }
  }

}
