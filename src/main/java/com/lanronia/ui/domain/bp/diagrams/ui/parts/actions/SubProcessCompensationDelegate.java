/*
 * Backs a toggle action for the compensation flag of the selected sub-processes. selectionChanged
 * collects them, checks the action only when every one is already a compensation, and keeps the
 * negated check state in currentValue. run then builds an UpdateSubProcessCompensationCommand with
 * that value for each sub-process whose flag differs, and executes them together as one compound
 * command. Selections that hold an event-triggered or reusable sub-process, or a read-only
 * workspace, disable the action.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.commands.UpdateSubProcessCompensationCommand;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SubProcessCompensationDelegate implements IObjectActionDelegate 
{
   private List<IBPSubProcess> processes = new ArrayList<IBPSubProcess>();
   /**
    * Compensation value that run applies. selectionChanged sets it to the opposite of the action's
    * check state.
    */
   private boolean currentValue = false;
   
   
   ///////////////////////////////////////////////////////////////////////////////
   public void setActivePart(IAction action, IWorkbenchPart targetPart) 
   {
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
    */
   public void run(IAction action) 
   {
      String label = "Change Sub-Process Compensation";
      CompoundCommand cmd = new CompoundCommand(label);
      
      for (IBPSubProcess process : processes) 
      {
         // A sub-process whose flag already equals the target gets no command. The compound
         // executes only when at least one command was added.
         if (process.getIsACompensation() == currentValue)
         {
            continue;
         }
            
         UpdateSubProcessCompensationCommand command = new UpdateSubProcessCompensationCommand(process, currentValue);
         cmd.add(command);
      }
      
      if (cmd.getCommands().size() > 0)
      {
         ETCommandManager.getInstance().execute(cmd);
      }
   }

   //////////////////////////////////////////////////////////////////////////////

   /**
    * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
    */
   public void selectionChanged(IAction action, ISelection selection) 
   {
      processes.clear();      

      if (selection instanceof IStructuredSelection)
      {
         Boolean value = null;
         boolean bMix = false;
         
         IStructuredSelection structuredSelection = (IStructuredSelection) selection;
         for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) 
         {
            Object obj = iter.next();
            if (obj instanceof BPSubProcessPart)
            {
            	IBPSubProcess process = (IBPSubProcess) ((BPSubProcessPart) obj).getAdapter(IBPSubProcess.class);
               // The first flag read becomes the reference, and any later flag that differs marks
               // the selection as mixed.
               boolean trans = process.getIsACompensation();
               if (value == null)
               {
                  value = new Boolean(trans);
               }
               if (value.booleanValue() != trans)
               { 
                  bMix = true;
               }
               this.processes.add(process);
            }
         }
         
         action.setEnabled(true);
         // With every sub-process already a compensation, the action is checked and currentValue
         // is false, so run clears the flag on all of them. A mixed or empty selection leaves the
         // action unchecked and makes run set the flag to true.
         action.setChecked((!bMix && (value != null && value.booleanValue())));
         currentValue = !action.isChecked();
         // Enabling happens before this loop, so the action is enabled only when no selected
         // sub-process is event-triggered or reusable.
         for (IBPSubProcess process : processes) 
         {
            if ((process.getTriggeredByEvent() == true) || process instanceof IBPReusableSubProcess)
            {
            	action.setEnabled(false);
               break;
            }
         }
      }
      
      // Applied after the selection rules, so a read-only workspace disables the action even when
      // the selection would allow it.
      if (ProductHelper.isWorkspaceReadOnly(this)) 
      {
         action.setEnabled(false);
      }
   }
}
