/*
 * Undoable change of a start event's type, read from and written to the event's registry. Execute
 * stores the current type and then applies the new one via redo; undo puts the stored type back.
 */
package com.lanronia.infrastructure.bp.commands;

import com.lanronia.infrastructure.bp.flowObject.event.BPStartEventType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

/**
 * Undoable command that sets the type of a BPStartEvent.
 *
 */
public class SetStartEventTypeCommand extends ETCommand
{
  private final BPStartEventType newType;
  private final BPStartEvent mElement;
  /**
   * Holds the type from before execute; undo writes it back and redo leaves it unchanged.
   */
  private BPStartEventType  oldType;

  public SetStartEventTypeCommand(BPStartEvent element, BPStartEventType toType)
  {
    super("Change Start Event Type");
    mElement = element;
    newType = toType;
  }

  @Override
  public void execute()
  {
    super.execute();
    //  cache the old type...
    oldType = mElement.getStartEventTypeFromRegistry();
    //  apply the new type
    redo();
  }

  @Override
  public void redo()
  {
    super.redo();
    // Shared by execute and by replay after undo, so the new type is written the same way both
    // times.
    mElement.setStartEventTypeIntoRegistry(newType);
  }

  @Override
  public void undo()
  {
    super.undo();
    mElement.setStartEventTypeIntoRegistry(oldType);
  }
}
