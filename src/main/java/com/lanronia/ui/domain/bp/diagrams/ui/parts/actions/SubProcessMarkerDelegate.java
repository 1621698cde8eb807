/*
 * Backs a menu action that gives each selected sub-process one loop marker: none, standard loop,
 * or parallel or sequential multi-instance. The action ID decides which one. selectionChanged must
 * run first. It reads the target marker into processType, collects the selected activities, and
 * checks the action when every activity already shows that marker. run compares each activity's
 * displayed type, as computed by SubProcessTypeDisplayHandler.determineType, with the target. It
 * queues a MarkerCommand for each one that differs and executes them together as one compound
 * command. Each command then writes the loop type, and for multi-instance also the ordering.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubProcessPart;
import com.lanronia.ui.infrastructure.commands.CommandHelper;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class SubProcessMarkerDelegate implements IObjectActionDelegate 
{
   /**
    * Activities from the latest selection, rebuilt by selectionChanged and read by run.
    */
   private List<IBPActivity> activitys = new ArrayList<IBPActivity>();
   /**
    * Marker this action applies, decoded from the action ID in selectionChanged; run uses whatever
    * value that call left.
    */
   private SubProcessTypeDisplayHandler processType;

   ///////////////////////////////////////////////////////////////////////////////
   //  Nested Class(es)
   /////////////////////////////////////////////////////////////////////////////// 
   private class MarkerCommand extends ETCommand
   {
      private IBPActivity activity;
      private SubProcessTypeDisplayHandler type;

      public MarkerCommand(IBPActivity activity, SubProcessTypeDisplayHandler type)
      {
         super("Change Sub-Process Type");
         
         this.activity = activity;
         this.type = type;
      }
      
      public void execute()
      {
         // MultiInstanceParallel, for example, becomes loop type MultiInstance with Parallel
         // ordering. Any unlisted value only prints a message.
         switch (type)
         {
            case None:
               activity.setLoopType(BPLoopType.None);
               break;
               
            case Loop:
               activity.setLoopType(BPLoopType.Standard);
               break;
               
            case MultiInstanceParallel:
               activity.setLoopType(BPLoopType.MultiInstance);
               // Both multi-instance cases share BPLoopType.MultiInstance and differ only in the
               // ordering set after it. The None and Loop cases leave the ordering as it was.
               activity.setMIOrdering(BPMIOrdering.Parallel);
               break;
               
            case MultiInstanceSequential:
               activity.setLoopType(BPLoopType.MultiInstance);
               activity.setMIOrdering(BPMIOrdering.Sequential);
               break;
               
            default:
               System.out.println("MarkerCommand.execute():  Unimplemented marker command");
               break;
         } 
      }
   }
   
   ///////////////////////////////////////////////////////////////////////////////
   //  Method(s)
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
      String label = "Change Sub-Process Loop Type";
      CompoundCommand cmd = new CompoundCommand(label);
		// The label that CommandHelper derives from the base text and the selected activities
		// replaces the constructor's label.
		cmd.setLabel(CommandHelper.calculateLabel(label, activitys));
      
      for (IBPActivity activity : activitys) 
      {
         // An activity already displayed with the target marker gets no command, so a uniform
         // matching selection produces nothing to execute.
         if (SubProcessTypeDisplayHandler.determineType(activity) == processType)
         {
            continue;
         }
            
         MarkerCommand command = new MarkerCommand(activity, processType);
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
      activitys.clear();
		
      if (selection instanceof IStructuredSelection)
      {
         // The target marker is decoded before the check state is computed, because the comparison
         // on the checked line depends on it.
         setValuesFromActionID(action);
         boolean bMix = false;
			SubProcessTypeDisplayHandler curType = null;

         IStructuredSelection structuredSelection = (IStructuredSelection) selection;
         for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) 
         {
            Object obj = iter.next();
            if (obj instanceof BPSubProcessPart)
            {
               IBPActivity activity = (IBPActivity) ((BPSubProcessPart) obj).getAdapter(IBPActivity.class);
			SubProcessTypeDisplayHandler type = SubProcessTypeDisplayHandler.determineType(activity);
			
			// The first activity's displayed type is the reference. For example, Loop, Loop, None
			// gives curType Loop and marks the selection as mixed.
			if (curType == null)
			{curType = type;}
			
                if (curType != null && curType != type)
                { 
                   bMix = true;	
                }
               
               activitys.add(activity);
            } 
         }
         
         // Checked only for a uniform selection that already shows this marker. With no
         // sub-process selected, curType stays null and the action is unchecked.
         action.setChecked(!bMix && processType == curType);
      }
      
      if (ProductHelper.isWorkspaceReadOnly(this)) 
      {
         action.setEnabled(false);
      }
   }

   //////////////////////////////////////////////////////////////////////////////

   private void setValuesFromActionID(IAction action)
   {
      String id = action.getId();
      List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
      // The second underscore-separated token of the ID must name a StandardMarker constant. Fewer
      // than two tokens makes get(1) throw, and an unknown name makes valueOf throw
      // IllegalArgumentException.
      StandardMarker actionMarker = StandardMarker.valueOf(tokens.get(1));
      
      switch(actionMarker)
      {
         case None:
            processType = SubProcessTypeDisplayHandler.None;
            break;
         case Loop:
            processType = SubProcessTypeDisplayHandler.Loop;
            break;
         case MultipleInstanceParallel:
            processType = SubProcessTypeDisplayHandler.MultiInstanceParallel;
            break;
         case MultipleInstanceSequential:
            processType = SubProcessTypeDisplayHandler.MultiInstanceSequential;
            break;
         // Any other marker leaves processType unchanged from the previous selection.
         default:
            break;
      }
   }
}
