/*
 * Backs a menu action that sets the loop marker of every selected sub-choreography to one loop
 * type, chosen by the action's ID. The workbench must call selectionChanged before run. That call
 * reads the target type from the ID into mType, gathers the selected sub-choreographies into
 * activitys, and checks the action when they all already share that type. run then reads both
 * fields and wraps one MarkerCommand for each sub-choreography that still differs into a single
 * compound command, so the whole change reaches the command manager as one step.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.flowObject.activity.BPSubChoreographyLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.IBPSubChoreography;
import com.lanronia.infrastructure.bp.flowObject.activity.subChoreography.internal.BPSubChoreography;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyPart;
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

public class SubChoreographyMarkerDelegate implements IObjectActionDelegate 
{
   /**
    * Holds the sub-choreographies from the latest selection. selectionChanged rebuilds it and run
    * reads it, so it never holds more than the last selection contained.
    */
   private List<IBPSubChoreography> activitys = new ArrayList<IBPSubChoreography>();
   /**
    * Loop type this action applies, taken from the action ID in selectionChanged. It is null until
    * the first structured selection arrives.
    */
   private BPSubChoreographyLoopType mType;
   
   //////////////////////////////////////////////////////////////////////////////
   //  Nested class(es)
   //////////////////////////////////////////////////////////////////////////////
   private class MarkerCommand extends ETCommand
   {
   	private IBPSubChoreography activity;
   	private BPSubChoreographyLoopType processType;
      
   	public MarkerCommand(IBPSubChoreography activity, BPSubChoreographyLoopType processType)
      {
         super("Change Choreography Marker");
         this.activity = activity;
         this.processType = processType;
      }
      
      public void execute()
      {
      	// Maps each listed loop type onto the identical constant, so for these four cases the
      	// result is the same as setLoopType(processType). Any other value only prints a message
      	// and leaves the loop type unchanged.
      	switch (processType)
         {
            case None:
            	activity.setLoopType(BPSubChoreographyLoopType.None);
               break;
            	
            case Standard:
            	activity.setLoopType(BPSubChoreographyLoopType.Standard);
               break;
            	
            case ParallelMultiInstance:
            	activity.setLoopType(BPSubChoreographyLoopType.ParallelMultiInstance); 
               break;

            case SequentialMultiInstance:
            	activity.setLoopType(BPSubChoreographyLoopType.SequentialMultiInstance);      		
               break;
               
            default:
               System.out.println("MarkerCommand.execute():  Unimplemented marker command");
               break;
         }  
      }
   }
   
   //////////////////////////////////////////////////////////////////////////////
   //  Methods
   //////////////////////////////////////////////////////////////////////////////
   
   //////////////////////////////////////////////////////////////////////////////
   //  IObjectActionDelegate implementation
   //////////////////////////////////////////////////////////////////////////////
   /**
    * @see org.eclipse.ui.IObjectActionDelegate#setActivePart(org.eclipse.jface.action.IAction, org.eclipse.ui.IWorkbenchPart)
    */
   public void setActivePart(IAction action, IWorkbenchPart targetPart) 
   {
   }

   /**
    * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
    */
   public void run(IAction action) 
   {
      String label = "Change Task Loop Type";
      CompoundCommand cmd = new CompoundCommand(label);
		// CommandHelper derives the final label from the base text and the selected items, and
		// that label replaces the one given to the constructor.
		cmd.setLabel(CommandHelper.calculateLabel(label, activitys));
      
      for (IBPSubChoreography activity : activitys) 
      {
         // Items already at the target type get no command. A uniform selection that already
         // matches therefore yields an empty compound.
         if (activity.getLoopType() == mType)
         {
            continue;
         }
            
         MarkerCommand command = new MarkerCommand(activity, mType);
         cmd.add(command);
      }
		
		// Executes only when at least one item will change, so an empty step is never sent to the
		// command manager.
		if (cmd.getCommands().size() > 0)
		{
			ETCommandManager.getInstance().execute(cmd);
		}	
   }

   /**
    * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
    */
   public void selectionChanged(IAction action, ISelection selection) 
   {
      // Cleared before the selection type is tested, so a selection that is not structured leaves
      // run with nothing to change.
      activitys.clear();
      if (selection instanceof IStructuredSelection)
      {
         // The target type is read again on every selection change, before the check state is
         // computed against it.
         setValuesFromActionID(action);
         boolean bMix = false;
         BPSubChoreographyLoopType curType = null;
         BPSubChoreographyLoopType type = BPSubChoreographyLoopType.None;
         IStructuredSelection structuredSelection = (IStructuredSelection) selection;
         for (Iterator iter = structuredSelection.iterator(); iter.hasNext();) 
         {
            Object obj = iter.next();
            if (obj instanceof BPSubChoreographyPart)
            {
            	BPSubChoreography subChoreography = ((BPSubChoreographyPart) obj).getBPSubChoreography();
               if (subChoreography != null)
            	{
            		type = subChoreography.getLoopType();
                  // The first sub-choreography's type becomes the reference, and any later one
                  // that differs marks the selection as mixed. For example, the types Standard,
                  // Standard, None give curType Standard and bMix true.
                  if (curType == null)
            		{
                     curType = type;
            		}
            		
                  if (curType != null && curType != type)
                  { 
               		bMix = true;	
                  }
                  activitys.add(subChoreography);
            	}
            } 
         }
         
         // Checked only when the selection is uniform and matches this action's type. An empty
         // selection leaves curType null, so the action stays unchecked.
         action.setChecked(!bMix && mType == curType);
      }
      
      // Tested for every selection, structured or not, so a read-only workspace disables the
      // action whatever the selection holds.
      if (ProductHelper.isWorkspaceReadOnly(this)) 
      {
         action.setEnabled(false);
      }
   }

   //////////////////////////////////////////////////////////////////////////////

   private void setValuesFromActionID(IAction action)
   {
      // The second underscore-separated token of the ID names a StandardMarker constant; an ID
      // whose second token is Loop gives Standard. An ID with fewer than two tokens makes get(1)
      // throw, and a token that matches no constant makes valueOf throw IllegalArgumentException.
      String id = action.getId();
      List<String> tokens = StringUtilities.splitOnDelimiter(id, "_");
      StandardMarker actionMarker = StandardMarker.valueOf(tokens.get(1));
      
      switch(actionMarker)
      {
         case None:
            mType = BPSubChoreographyLoopType.None;
            break;
            
         case Loop:
         	mType = BPSubChoreographyLoopType.Standard;
            break;
            
         case MultipleInstanceParallel:
            mType = BPSubChoreographyLoopType.ParallelMultiInstance;
            break;
         case MultipleInstanceSequential:
            mType = BPSubChoreographyLoopType.SequentialMultiInstance;
            break;
            
         // Any other marker leaves mType at its previous value.
         default:
            break;
      }
   }
}
