/*
 * Binds StyledTextSection to an element's note: the text is loaded from HTML with convertFromHTML
 * and saved as HTML through ChangeNoteCommand, under the property names "note" and
 * "overrideNotes".
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.utils.commands.ChangeNoteCommand;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceAttribute;

import org.eclipse.gef.commands.Command;

public class NoteSection extends StyledTextSection {

  public NoteSection() {
    attribute = WorkspaceAttribute.Note;
  }

  @Override
  protected void setStyledText() {
    text.convertFromHTML(element.getNote());
  }

  @Override
  protected boolean isEnforceStandards(IBusinessElement source) {
    return source.isEnforceNotesStandards();
  }

  @Override
  protected String getSourceStyledText(IElement source) {

    return source.getNote();
  }

  @Override
  protected boolean isOverrideStandards() {
    // element must be an IBindingTarget here, or the cast throws ClassCastException.
    return ((IBindingTarget) element).isOverrideNotes();
  }

  @Override
  protected String getAttribute() {
    return "note";
  }

  @Override
  protected String getOverride() {
    return "overrideNotes";
  }

  @Override
  protected Command createChangeStyledTextCommand() {
    ChangeNoteCommand command = new ChangeNoteCommand(element, text.convertToHTML());
    // A command that reports itself ignored is dropped, and null is returned instead.
    if (command.isIgnored()) {
      return null;
    }
    return command;
  }

  @Override
  protected String getName() {
    return Messages.getString("NoteSection.ATTRIBUTE");
  }
}
