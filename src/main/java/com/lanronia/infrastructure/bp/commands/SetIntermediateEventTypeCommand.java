/*
 * Undoable change of an intermediate event's type, read and written through the event's registry
 * accessors. Execute saves the current type before delegating to redo, which is also the step
 * replayed after an undo, and undo writes the saved type back.
 */
package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.event.BPIntermediateEventType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPIntermediateEvent;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Undoable command that sets the type of a BPIntermediateEvent.
 *
 */
public class SetIntermediateEventTypeCommand extends ETCommand
{
  private final BPIntermediateEventType newType;
  private final BPIntermediateEvent mElement;
  /**
   * Set only in execute; undo depends on it holding the type from before the change.
   */
  private BPIntermediateEventType  oldType;

  public SetIntermediateEventTypeCommand(BPIntermediateEvent element, BPIntermediateEventType toType)
  {
    super("Change Intermediate Event Type");
    mElement = element;
    newType = toType;
  }

  @Override
  public void execute()
  {
    super.execute();
    //  cache the old type...
    oldType = mElement.getIntermediateEventTypeFromRegistry();
    //  apply the new type
    redo();
  }

  @Override
  public void redo()
  {
    super.redo();
    mElement.setIntermediateEventTypeIntoRegistry(newType);
  }

  @Override
  public void undo()
  {
    super.undo();
    mElement.setIntermediateEventTypeIntoRegistry(oldType);
  }
}
