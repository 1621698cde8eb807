package com.lanronia.general.ui.gef.commands;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.general.ui.gef.editparts.LinkLabelPart;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * This class implements the commands for Link Label.
 * 
 * 
 */
public class ChangeLinkLabelCommand extends ETCommand
{
   /**
    * The edited link label part. canExecute rejects a null part, so execute assumes it is set.
    */
   private LinkLabelPart linkLabelPart;
   /**
    * The label text to apply. filterUsageString rewrites it in place, so later steps see the
    * filtered text.
    */
   private String newValue;

   /**
    * Constructor
    * 
    * @param commandName -
    *           the name of the command
    * @param linkLabelPart -
    *           link label edit part to change
    * @param newValue -
    *           the new label
    */
   public ChangeLinkLabelCommand(String commandName, LinkLabelPart linkLabelPart, String newValue)
   {
      super(commandName);
      this.linkLabelPart = linkLabelPart;
      this.newValue = newValue;
   }

   /**
    * Check if the changes can be executed. The changes can be executed if there is a label part and the new name
    * is unique in the owner of the link; otherwise an error dialog is shown.
    * 
    * @see org.eclipse.gef.commands.Command#canExecute()
    */
   public boolean canExecute()
   {
      // Without a label part the command cannot run, and no dialog is shown.
      if (linkLabelPart != null)
      {
         if (!isUnique())
         {
            // A name that is not unique opens an error dialog each time canExecute is called, then
            // the command is refused.
            MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getString("NamedSection.4"),
                  Messages.getString("NamedSection.5"));
            return false;
         }
         return true;
      }
      return false;
   }
   
   /** filter the element's usage assignment string from the new value if edit parts element is non null.
    */
   private void filterUsageString()
   {
      // Filtering only happens when the part adapts to an IElement. Otherwise newValue is kept as
      // given.
      IElement link = (IElement) linkLabelPart.getAdapter(IElement.class);
      
      if (link != null)
      {
         String typeLabel = LabelType.getTypeLabelString("");
         // Removes every occurrence of the type label string from the new value.
         newValue = newValue.replace(typeLabel, "");
      }
   }

   /**
    * Applies the new label text through the label type of the edit part.
    * 
    * @see org.eclipse.gef.commands.Command#execute()
    */
   public void execute()
   {
      filterUsageString();
      LabelType labelType = linkLabelPart.getLabelType();
      labelType.changeLabelText(newValue, linkLabelPart);
   }

   /**
    * Answers true when the part does not adapt to an ILink, so no uniqueness check applies then.
    */
   private boolean isUnique()
   {
      ILink link = (ILink) linkLabelPart.getAdapter(ILink.class);
      if(link != null)
      {
         ElementNameGenerator generator = new ElementNameGenerator();
         generator.setParent(generator.getOwner(link));
         // Filter first so the uniqueness check uses the same text that execute will apply.
         filterUsageString();
         if(!generator.isUniqueNameInParent(generator.getOwner(link), link, newValue, link.getElementType()))
            {
            return false;
            }
      }
      return true;
   }
}
