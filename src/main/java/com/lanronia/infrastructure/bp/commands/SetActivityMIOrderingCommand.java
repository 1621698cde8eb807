/*
 * Undoable change of an activity's multi-instance ordering. Execute records the current ordering
 * and then applies the new one through redo, and undo writes the recorded ordering back.
 */
package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * An undoable command that will be used to set the Activity's ordering.
 * <p/>
 */
public class SetActivityMIOrderingCommand extends ETCommand
{
  private final BPMIOrdering newValue;
  private final BPActivity element;
  private BPMIOrdering oldValue;

  public SetActivityMIOrderingCommand(BPActivity activity, final BPMIOrdering ordering)
  {
    super("Change Ordering");
    this.newValue = ordering;
    this.element = activity;
  }

  /**
   * Compares by identity and returns false when the activity already has the requested ordering.
   */
  public boolean canExecute()
  {
    if(element.getMIOrdering() == newValue)
    {
      return false;
    }

    return true;
  }

  @Override
  public void execute()
  {
    super.execute();

    this.oldValue = this.element.getMIOrdering();
    this.redo();
  }

  @Override
  public void redo()
  {
    super.redo();

    this.element.setMIOrdering(newValue);

    // Cleanup is keyed on the ordering recorded by execute, so redo relies on execute having run
    // first.
    this.removeObsoleteItems();
  }

  @Override
  public void undo()
  {
    super.undo();

    this.element.setMIOrdering(oldValue);
  }

  private void removeObsoleteItems()
  {
    // Leaving Sequential clears the loopCounter attribute; falling through into Parallel only ends
    // the switch.
    switch (oldValue)
    {
      case Sequential:  this.element.setAttribute("loopCounter", null);
      case Parallel:    break;
    }
  }

}
