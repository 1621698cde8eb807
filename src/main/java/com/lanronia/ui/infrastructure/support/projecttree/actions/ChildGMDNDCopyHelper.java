/*
 * Builds a paste command that copies dragged diagram nodes into a target editor, by recording them
 * as mementos and replaying them through the editor's paste path. Only NodeGM entries among the
 * top-level items are copied, and other ChildGM kinds are dropped. The target parent decides which
 * edit part receives the paste; a null parent leaves that choice to the editor.
 */
package com.lanronia.ui.infrastructure.support.projecttree.actions;

import com.lanronia.ui.infrastructure.cutpaste.MementosDataCollector;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.ui.IMemento;

public class ChildGMDNDCopyHelper
{
	// target information
	private DiagramEditor targetEditor;
	private IParentGM parentGM;

   private final List<ChildGM> topLevelGMs;

	public ChildGMDNDCopyHelper(
		DiagramEditor targetEditor,
		IParentGM parentGM,
		List<ChildGM> topLevelGMs)
   {
		this.targetEditor = targetEditor;
		this.parentGM = parentGM;

      this.topLevelGMs = topLevelGMs;
	}


   public Command createCopyChildGMCommand()
   {
      List<NodeGM> selectedGMs = new ArrayList<NodeGM>();

      if (topLevelGMs != null) {
         for (ChildGM childGM: topLevelGMs) {
            if (childGM instanceof NodeGM) {
               selectedGMs.add((NodeGM) childGM);
            }
         }
      }

      // Returns null instead of an empty command when nothing copyable was dragged, so callers
      // must check for null.
      if (selectedGMs.size() == 0) {
         return null;
      }

      // The pre and post calls bracket the collection and must stay in this order around it.
      MementosDataCollector.preCopiedDataMementosCollection();
      List<IMemento> mementos = MementosDataCollector.collectCopiedDataMementos(selectedGMs, false);
      MementosDataCollector.postCopiedDataMementosCollection();

      EditPart targetPart = null;
      if (parentGM != null) {
         targetPart = targetEditor.getEditPart(parentGM);
      }

      return targetEditor.getPasteDiagramObjectsCommand(mementos, targetPart, null);
	}

}
