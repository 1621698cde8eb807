/*
 * Groups selected diagram nodes under a new group model, or dissolves groups, as an undoable
 * command on a diagram editor. The constructors gather node models; execute picks grouping or
 * ungrouping from the type, and redo and undo repeat or reverse that same branch. Grouping first
 * ungroups any groups the selected nodes already belong to, each through its own command run by
 * the command manager, then attaches the nodes to one new group added to the diagram's parent
 * model. Ungrouping first works out which whole groups to dissolve and which nodes to pull singly
 * out of surviving groups, recording their old groups so undo can restore them.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Command to group and ungroup objects in the diagram.
 */
public class EAGroupingCommand extends ETGEFCommand
{
   public static int GROUP_TYPE = 0;
   public static int UNGROUP_TYPE = 1;
   private List<NodeGM> selectionGMs = new ArrayList<NodeGM>();
   /**
    * Any value other than GROUP_TYPE makes execute, redo and undo take the ungroup branch.
    */
   private int mType = GROUP_TYPE;
   /**
    * Loaded by name across bundles in group(), so the group model is created reflectively rather
    * than with new.
    */
   private static String ID_EAGROUP_TYPE_CLASS = "com.lanronia.ui.infrastructure.gef.model.EAGroupGM"; //$NON-NLS-1$
   private DiagramEditor mDiagramEditor;

   private ProxyParentGM parentDiagram = null;
   /**
    * When grouping this holds the single new group; when ungrouping it collects the top-level
    * groups that are dissolved as a whole.
    */
   private List<EAGroupGM> mGroupGMs = new ArrayList<EAGroupGM>();
   /**
    * Remembers, for each node pulled individually out of a surviving group, which group it left,
    * so undoUnGroup can add it back there.
    */
   private HashMap<NodeGM, EAGroupGM> mNodeToGroupMap = new HashMap<NodeGM, EAGroupGM>();
   private List<NodeGM> mUnGroupNodeGMs = new ArrayList<NodeGM>();

   /**
    * Accepts a mix of edit parts and node models; an edit part contributes its model only if that
    * model is a NodeGM, and any other object is skipped.
    */
   public EAGroupingCommand(DiagramEditor diagramEditor, List objectList, int type, String label)
   {
      super(diagramEditor, label);
      mType = type;
      for (Object obj : objectList)
      {
         if (obj instanceof EditPart)
         {
            EditPart part = (EditPart) obj;
            Object gm = part.getModel();
            if (gm instanceof NodeGM)
            {
               NodeGM nodeGM = (NodeGM) gm;
               selectionGMs.add(nodeGM);
            }
         } else if (obj instanceof NodeGM)
         {
            NodeGM nodeGM = (NodeGM) obj;
            selectionGMs.add(nodeGM);
         }
      }
      parentDiagram = this.createProxyParentGM(diagramEditor.getDiagram().getDiagramGM());
      mDiagramEditor = diagramEditor;
   }

   /**
    * Used for the nested ungroup commands that redoGroup issues, with the group itself as the only
    * selected node.
    */
   public EAGroupingCommand(DiagramEditor diagramEditor, EAGroupGM groupGM, int type, String label)
   {
      super(diagramEditor, label);
      mType = type;
      selectionGMs.add(groupGM);
      parentDiagram = this.createProxyParentGM(diagramEditor.getDiagram().getDiagramGM());
      mDiagramEditor = diagramEditor;
   }

   @Override
   public void execute()
   {
      // Grouping needs a freshly created group model first, while ungrouping derives everything
      // from the selection, so only group() differs from redo.
      if (mType == GROUP_TYPE) group();
      else
         ungroup();
   }

   protected void group()
   {
      // Create the top level GM for the group
      Class groupClass = BundleHelperWithCache.getInstance().forNameFromAllBundlesIfNecessary(
         ID_EAGROUP_TYPE_CLASS);
      EAGroupGM groupGM = null;
      try
      {
         groupGM = (EAGroupGM) groupClass.newInstance();
      } catch (InstantiationException e)
      {
         e.printStackTrace();
      } catch (IllegalAccessException e)
      {
         e.printStackTrace();
      }
      // If instantiation failed the stack trace is printed and the command does nothing, since
      // every later step requires exactly one group in mGroupGMs.
      if (groupGM != null)
      {
         mGroupGMs.add(groupGM);
         redoGroup();
      }
   }

   protected void ungroup()
   {
      redoUnGroup();
   }

   @Override
   public void redo()
   {
      if (mType == GROUP_TYPE) redoGroup();
      else
         redoUnGroup();
   }

   @Override
   public void undo()
   {
      if (mType == GROUP_TYPE) undoGroup();
      else
         undoUnGroup();
   }

   protected void redoGroup()
   {
      IParentGM parentGM = getParent();
      // Guards both a missing parent and a failed or repeated group creation; redo reuses the same
      // single group rather than creating another.
      if (parentGM == null || mGroupGMs.size() != 1) return;
      List<NodeGM> nodeGMs = getSelectedNodeGMs();
      // Look for nodes that belong to existing EAGroupGM
      List<EAGroupGM> ungroupGMs = new ArrayList<EAGroupGM>();
      for (NodeGM nodeGM : nodeGMs)
      {
         if (nodeGM.getParentEAGroup() != null
            && !ungroupGMs.contains(nodeGM.getParentEAGroup()))
         {
            ungroupGMs.add((EAGroupGM) nodeGM.getParentEAGroup());
         }
      }
      // Each existing parent group is dissolved by a separate command handed to the command
      // manager, so it is undone on its own rather than by undoGroup.
      for (EAGroupGM groupGM : ungroupGMs)
      {
         EAGroupingCommand command = new EAGroupingCommand(mDiagramEditor, groupGM,
            UNGROUP_TYPE, "ungroup");
         ETCommandManager.getInstance().execute(command);
      }
      EAGroupGM groupGM = mGroupGMs.get(0);
      if (groupGM != null)
      {
         groupGM.addGroupChildren(nodeGMs);
         // An index of -1 is passed when adding, and the new group's edit parts are then selected
         // so the user sees the result.
         parentGM.addChild(groupGM, -1);

         GraphicalViewer viewer = getViewer();
         List<EditPart> groupParts = getSelectedEAGroupParts();
         if (viewer != null && groupParts.size() > 0)
         {
            viewer.setSelection(new StructuredSelection(groupParts));
         }
      }
   }

   /**
    * Only reverses the membership and parent link made by redoGroup; the nested ungroup commands
    * remain on the command manager.
    */
   protected void undoGroup()
   {
      if (mGroupGMs.size() != 1) return;
      EAGroupGM groupGM = mGroupGMs.get(0);
      IParentGM parentGM = getParent();
      if (parentGM != null)
      {
         // remove children from group
         List<NodeGM> nodeGMs = getSelectedNodeGMs();
         groupGM.removeGroupChildren(nodeGMs);
         // remove group from parent
         parentGM.removeChild(groupGM);
      }
   }

   protected void redoUnGroup()
   {
      // Classification must run before any removal, because it reads each node's current parent
      // group and its children.
      List<NodeGM> nodeGMs = getSelectedNodeGMs();
      for (NodeGM nodeGM : nodeGMs)
      {
         processUngroupNodeGM(nodeGM, nodeGMs);
      }
      IParentGM parentGM = getParent();
      if (parentGM != null)
      {
         // Remove the top level groups
         for (EAGroupGM groupGM : mGroupGMs)
         {
            // Whole groups are detached from all their children before being removed from the
            // parent, and reattached in undoUnGroup.
            groupGM.unAssociateAllGroupChildren();
            parentGM.removeChild(groupGM);
         }
         // Remove the remaining leaf nodes
         List<EAGroupGM> refreshGroupGMs = new ArrayList<EAGroupGM>();
         for (NodeGM nodeGM : mUnGroupNodeGMs)
         {
            // The group is read from the node here, not from mNodeToGroupMap, so this relies on
            // the node still belonging to a group when redo runs.
            EAGroupGM groupGM = (EAGroupGM) nodeGM.getParentEAGroup();
            groupGM.removeGroupChild(nodeGM);
            if (!refreshGroupGMs.contains(groupGM)) refreshGroupGMs.add(groupGM);
         }
         // Make sure any EAGroup bounds are updated
         for (EAGroupGM groupGM : refreshGroupGMs)
         {
            refreshEAGroup(groupGM);
         }
      }
   }

   protected void undoUnGroup()
   {
      IParentGM parentGM = getParent();
      if (parentGM != null)
      {
         for (EAGroupGM groupGM : mGroupGMs)
         {
            // Restores in reverse roles: dissolved groups regain their children and return to the
            // parent, then singly removed nodes go back to their recorded groups.
            groupGM.reAssociateAllGroupChildren();
            parentGM.addChild(groupGM, -1);
         }
         List<EAGroupGM> refreshGroupGMs = new ArrayList<EAGroupGM>();
         for (NodeGM nodeGM : mUnGroupNodeGMs)
         {
            EAGroupGM groupGM = mNodeToGroupMap.get(nodeGM);
            if (groupGM != null)
            {
               groupGM.addGroupChild(nodeGM);
               if (!refreshGroupGMs.contains(groupGM)) refreshGroupGMs.add(groupGM);
            }
         }
         // Make sure any EAGroup bounds are updated
         for (EAGroupGM groupGM : refreshGroupGMs)
         {
            refreshEAGroup(groupGM);
         }
      }
   }

   public IParentGM getParent()
   {
      return parentDiagram != null ? parentDiagram.getGM() : null;
   }

   protected List<NodeGM> getSelectedNodeGMs()
   {
      return selectionGMs;
   }

   protected List<EditPart> getSelectedEAGroupParts()
   {
      List<EditPart> parts = new ArrayList<EditPart>();
      EditPart part;
      for (EAGroupGM groupGM : mGroupGMs)
      {
         if ((part = mDiagramEditor.getEditPart(groupGM)) != null)
         {
            parts.add(part);
         }
      }
      return parts;
   }

   protected GraphicalViewer getViewer()
   {
      return (mDiagramEditor != null) ? (GraphicalViewer) mDiagramEditor
         .getAdapter(GraphicalViewer.class) : null;
   }

   protected void refreshEAGroup(EAGroupGM groupGM)
   {
      if (groupGM == null || mDiagramEditor == null) return;
      EAGroupPart group = (EAGroupPart) mDiagramEditor.getEditPart(groupGM);
      // Only a selected group needs work; deselecting and reselecting with the forced flag makes
      // its selection outline follow the changed children.
      if (group != null && group.getSelected() != EditPart.SELECTED_NONE)
      {
         // reselect the group so its selection bounds are recalculated
         mDiagramEditor.getGraphicalViewer().deselect(group);
         group.setForceSelectionBoundsUpdate(true);
         mDiagramEditor.getGraphicalViewer().appendSelection(group);
      }
   }

   /**
    * Recursive; selectedGMs may grow by one ancestor per level, so an ancestor being dissolved
    * counts as selected when its own parent is checked.
    */
   private void processUngroupNodeGM(NodeGM nodeGM, List<NodeGM> selectedGMs)
   {
      List<NodeGM> nodeGMs = new ArrayList<NodeGM>();
      // A copy is taken so adding the parent for recursion does not change the caller's list.
      nodeGMs.addAll(selectedGMs);
      if (nodeGM instanceof EAGroupGM)
      {
         if (!mGroupGMs.contains(nodeGM))
         {
            // Only add top level groups. If a child group had been ungrouped the parent
            // group would have been removed first.
            EAGroupGM groupGM = (EAGroupGM) nodeGM;
            mGroupGMs.add(groupGM);
         }
      }
      if (nodeGM.getParentEAGroup() != null)
      {
         boolean includeAllChildren = false;
         int nSelectedChildCount = 0;
         // include the parent if all children are being ungrouped
         EAGroupGM groupGM = (EAGroupGM) nodeGM.getParentEAGroup();
         for (NodeGM child : groupGM.getGroupChildren())
         {
            if (selectedGMs.contains(child)) nSelectedChildCount++;
         }
         // With a parent of 3 children of which 2 are selected, 3 - 2 = 1, so at most one child
         // would remain and the whole parent is dissolved; with 4 children and 2 selected, 2
         // remain and only this node is pulled out.
         if (groupGM.getGroupChildren().size() - nSelectedChildCount <= 1)
         {
            includeAllChildren = true;
         }
         // In the dissolving case the node itself is not added to mUnGroupNodeGMs, because its
         // whole parent group is removed instead.
         if (includeAllChildren)
         {
            // Traverse up the parent ungrouping
            if (!mGroupGMs.contains(nodeGM.getParentEAGroup()))
            {
               nodeGMs.add((NodeGM) nodeGM.getParentEAGroup());
               processUngroupNodeGM((NodeGM) nodeGM.getParentEAGroup(), nodeGMs);
            }
         } else
         {
            // Only remove immediate child from the parent. The parent group becomes the
            // new undo element
            if (mNodeToGroupMap.get(nodeGM) == null)
            {
               mNodeToGroupMap.put(nodeGM, (EAGroupGM) nodeGM.getParentEAGroup());
            }
            if (!mUnGroupNodeGMs.contains(nodeGM)) mUnGroupNodeGMs.add(nodeGM);
         }
      }
   }
}
