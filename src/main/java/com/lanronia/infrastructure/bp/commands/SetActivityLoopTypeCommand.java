package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * An undoable command that will be used to set the Activity's loop type.
 *
 */
public class SetActivityLoopTypeCommand extends ETCommand
{
  /**
   * Changing the loop type also clears the attributes that belong to the previous loop type.
   */
  private final BPLoopType newValue;
  private final BPActivity element;
  private BPLoopType oldValue;

  /**
   * Sets the loop type on an activity.
   * @param activity The activity on which the loop type will be set.
   * @param loopType The new loop type.
   */
  public SetActivityLoopTypeCommand(BPActivity activity, final BPLoopType loopType)
  {
    super("Change Loop Type");
    this.newValue = loopType;
    this.element = activity;
  }

  /**
   * Refuses an unchanged value. Otherwise redo would clear the settings of the loop type that
   * stays in place.
   */
  public boolean canExecute()
  {
    if(element.getLoopType() == newValue)
    {
      return false;
    }

    return true;
  }

  @Override
  public void execute()
  {
    super.execute();

    // Must be read before redo overwrites it. Redo also runs for later redos, so this value from
    // the first execute is kept.
    this.oldValue = this.element.getLoopType();
    this.redo();
  }

  @Override
  public void redo()
  {
    super.redo();

    this.element.setLoopType(newValue);

    // Runs after the new type is set and is keyed on the old type. For example, leaving Standard
    // clears the loop condition, loopCounter, loopMaximum and testTime. Other old types clear
    // nothing.
    this.removeObsoleteItems(oldValue, newValue);
  }

  @Override
  public void undo()
  {
    super.undo();

    this.element.setLoopType(oldValue);
  }

  private void removeObsoleteItems(BPLoopType oldValue, BPLoopType newValue)
  {
    switch (oldValue)
    {
      case Standard:
        this.element.setLoopConditionAsString("");
        this.element.setAttribute("loopCounter", null);
        this.element.setAttribute("loopMaximum", null);
        this.element.setAttribute("testTime", null);
        break;
      case MultiInstance:
        this.element.setMIConditionAsString("");
        this.element.setAttribute("loopCounter", null);
        this.element.setAttribute("miOrdering", null);
        this.element.setAttribute("miFlowCondition", null);
        this.element.setComplexMIFlowConditionAsString("");
        break;
      default:
        break;
    }
  }

}
