/*
 * Shows a combo of task types for the selected task and changes the task's type when the user
 * picks one. refresh refills the combo from getTaskTypeList, which gives the call-type list for
 * tasks in the Call category and every BPTaskType otherwise, then shows the current type's name. A
 * pick must pass two checks: TaskTypeRules has to allow the type, and no conversation link may
 * join the task to a pool unless the new type is Send or Receive. A rules failure shows an error
 * and refreshes; a pool link opens an InvalidElementDialog whose AllowThisTime answer still
 * applies the change and then logs a validation message. The change is a compound command that
 * sets the type, keeps the task category and refreshes the property view named by
 * getViewSecondaryId.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.businessrules.TaskTypeRules;
import com.lanronia.infrastructure.bp.commands.SetTaskTypeCommand;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPConversationLink;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator;
import com.lanronia.ui.infrastructure.dialogs.InvalidElementDialog;
import com.lanronia.ui.infrastructure.gef.tools.DiagramValidator;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ChildRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RefreshPropertyViewCommand;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

public class TaskTypeSection extends TaskSection<BPTask>
{
   private CCombo typeControl;
   /**
    * Set by isTaskLinkedToPool and read by displayValidationDialog and logError, so those two rely
    * on the check having run first.
    */
   private BPTask task;
   private TaskTypeRules rules = new TaskTypeRules();

   public TaskTypeSection()
   {
      super(BPTask.class);
      // Registered in the constructor, before any controls are created.
      addRefreshHandler(new ChildRefreshHandler(this));
   }

   public void createControls(Composite parent, TabbedPropertySheetPage aTabbedPropertySheetPage)
   {
      super.createControls(parent, aTabbedPropertySheetPage);

      Composite composite = getPageAs().getControllingComposite();

      getWidgetFactory().createLabel(composite, "Task &type:");
      typeControl = createCombo(composite, new String[0]);
      typeControl.addSelectionListener(new SelectionAdapter()
      {
         @Override
         public void widgetSelected(SelectionEvent e)
         {
            CCombo combo = (CCombo) e.getSource();
            if (combo.isDisposed())
            {
               return;
            } 
            // Rejected types open an error dialog and refresh, which puts the combo text back to
            // the task's current type.
            if (!isValidTaskType(combo.getText()))
            {
               MessageDialog.openError(Display.getCurrent().getActiveShell(), "Task Type Not Allowed",
                     "The message flows on the current task are not allowed on that type.");
               refresh();
               return;
            }
            // Returns false both when the user declines and when AllowThisTime has already applied
            // the change, so the refresh then shows whatever type the task now has.
            if(!isTaskLinkedToPool(combo.getText()))
            {
               refresh();
               return;
            }
            CompoundCommand compound = new CompoundCommand();
            compound.setLabel("Change Task Type");
            // The combo text is parsed back to a BPTaskType, and the task's existing category is
            // passed along unchanged.
            Command command = new SetTaskTypeCommand(getElement(), BPTaskType.valueOf(combo.getText()),getElement().getTaskCategory());
            compound.add(command);
           
            // Refreshing the property view is a member of the same compound as the type change, so
            // both run as one "Change Task Type" command.
            Command command2 = new RefreshPropertyViewCommand(getViewSecondaryId());
            compound.add(command2);
            
            ETCommandManager.getInstance().execute(compound);
         }

         private void displayValidationDialog(String type,BPConversationLink link)
         {
            // The message names the task's type at the time the dialog opens, before any change.
            InvalidElementDialog dlg = new InvalidElementDialog(Display.getCurrent().getActiveShell(), task.getTaskType().toString() +" Task cannot be converted to "+ type +" Task when connected from Pool using Conversation Link");
            dlg.open();
            InvalidElementDialog.ValidationResponse response = dlg.getValidationResponse();

            // Only AllowThisTime changes the task; DoNotAllow, a null response and any other
            // answer leave it as it is.
            if (response != null)
            {
               if (response == InvalidElementDialog.ValidationResponse.DoNotAllow)
               {
                  // Do nothing
               }
               else{
                   	
                  if (response == InvalidElementDialog.ValidationResponse.AllowThisTime)
                  {
                     CompoundCommand compound = new CompoundCommand();
                     compound.setLabel("Change Task Type");
                     Command command = new SetTaskTypeCommand(getElement(), BPTaskType.valueOf(type),getElement().getTaskCategory());
                     compound.add(command);
                      
                     Command command2 = new RefreshPropertyViewCommand(getViewSecondaryId());
                     compound.add(command2);
                       
                     ETCommandManager.getInstance().execute(compound);
                     // The validation message is logged only after the change has been executed.
                     logError(type,link);
                  }
               }
            }
         }

         // shows the validation dialog for the first conversation link to a pool that the new type does not allow
         private boolean isTaskLinkedToPool(String taskType)
         {
            boolean valid = true;
            if (getElement() instanceof BPTask)
            {
               task = getElement();

               // Incoming links are tested by their source and outgoing links by their target; a
               // pool at either end blocks every type except Send and Receive, and all incoming
               // links are checked before any outgoing one.
               for(Object r:task.getAllIncomingRelationships())
               {
                  if(r instanceof BPConversationLink)
                  {
                     BPConversationLink link = (BPConversationLink) r;
                     // Types are compared as strings against the toString of the Send and Receive
                     // constants.
                     if(link.getSource() instanceof BPPool && !(taskType.equals(BPTaskType.Send.toString()) || taskType.equals(BPTaskType.Receive.toString())))
                     {
                        valid = false;
                        // One dialog opens for the first offending link, and the check stops there.
                        displayValidationDialog(taskType,link);
                        return false;
                     }
                  }
               }
               for(Object r:task.getAllOutgoingRelationships())
               {
                  if(r instanceof BPConversationLink)
                  {
                     BPConversationLink link = (BPConversationLink) r;
                     if(link.getTarget() instanceof BPPool && !(taskType.equals(BPTaskType.Send.toString()) || taskType.equals(BPTaskType.Receive.toString())))
                     {
                        valid = false;
                        displayValidationDialog(taskType,link);
                        return false;
                     }
                  }
               }
            }
            return valid;
         }
         private void logError(String tasktypeMsg,BPConversationLink link)
         {
             IElement currentELement = link;
             String elementId = currentELement.getXMIID();
             String source = link.getSource().toString();
             String target = link.getTarget().toString();
       	     String errorMessage=task.getTaskType().toString() +" Task cannot be converted to "+ tasktypeMsg +" Task when connected from Pool using Conversation Link";
       	 
       	     // The message is logged only when the validator's project validation is
       	     // ProjectValidation.Two; otherwise nothing is recorded.
       	     if(DiagramValidator.getInstance().getProjectValidation() == ProjectValidation.Two)
       	     {
                // The logged text is the validation label, " - ", and the error; constructMessage
                // is also given the diagram name, the link's XMI id, its target and its source.
                String inValidMessage = DiagramValidator.getInstance().getProjectValidation().getLabel() + " - " + errorMessage;
                String dName = getDiagramName();
                String msg = DiagramValidator.getInstance().constructMessage(inValidMessage, dName, elementId,target, source);
                DiagramValidator.getInstance().logError(dName, msg);
       	     }
         }
         private String getDiagramName ()
         {
             // Walks up the owner chain to the first BPProcess and returns its toString; for
             // owners task, A, B, process it returns the process, and with no process on the chain
             // it returns "".
             IElement object = (IElement) getElement().getOwner();

             while (object != null)
             {
                 if (object instanceof BPProcess)
                 {
                     return ((BPProcess)object).toString();
                 }
                 
                 object = (IElement) object.getOwner();
             }

             return "";
         }
      });
   }

   private String[] getTaskTypeList()
   {
	   BPTask t = getElement();
	   BPTask.TaskCategory category = t.getTaskCategory();
	   // Tasks in the Call category get the call-specific list; others get every BPTaskType.
	   if(category == BPTask.TaskCategory.Call)
		   return BPTaskType.getTaskTypeForCall();
	   else if (getElement() instanceof BPTask)
		   return BPTaskType.asArray();
	   return null;
   }

   private void refreshInitiatingParticipantCombo()
   {
      // The combo is cleared and refilled on every refresh, so the list follows the task's current
      // category.
      typeControl.removeAll();
      String[] list = getTaskTypeList();
      for (String name : list)
      {
         typeControl.add(name);
      }

   }

   protected boolean isValidTaskType(String text)
   {
      List<BPTaskType> allowedTypes = rules.getAllowedTypes(getElement());
      // The text must exactly match a constant name, since valueOf throws IllegalArgumentException
      // for anything else.
      BPTaskType newTaskType = BPTaskType.valueOf(text);
      return allowedTypes.contains(newTaskType);
   }

   protected String getViewSecondaryId()
   {
      // Computed from the current selection; it names the property view instance that the refresh
      // command targets.
      PropertyViewIdGenerator generator = new PropertyViewIdGenerator();
      return generator.calculateId(getSelection());
   }

   public void refresh()
   {
      super.refresh();
      // A refresh after disposal returns before the combo is touched.
      if (typeControl.isDisposed())
         return;
      refreshInitiatingParticipantCombo();
      // Shown by the enum's name(), the same spelling that valueOf expects when a choice is parsed
      // back.
      typeControl.setText(getElement().getTaskType().name());
   }
}
