package com.lanronia.general.ui.support.diagram;

import com.lanronia.general.ui.gef.commands.ImpactAnalysisLayoutCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Strategy for performing impact analysis drop operations. 
 */
public class ImpactAnalysisDropStrategy extends DiagramDropStrategy 
{
	/**
	 * Passed to the layout command to identify the selected element.
	 */
	private String selectedXmiid = "";

	public ImpactAnalysisDropStrategy(DiagramEditor editor, String xmiid) {
		super(editor);
		selectedXmiid = xmiid; 
	}

	/**
	 * Returns the target for drop operations.
	 * 
	 * @return The diagram.
	 */
	public IParentGM getTargetGM() {
		return getDiagramGM();
    }

	/**
	 * Layout the new nodes in the diagram.
	 * 
	 * @param newNodes - The list of nodes that need to be dropped.
	 */
	public void layout(List<NodeGM> newNodes) {
		
		// Lays out every diagram child, not only the new nodes. The copy keeps label removal off
		// the diagram's own list.
		List<NodeGM> children = new ArrayList<NodeGM>(getTargetGM().getChildren());
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			Object next = iter.next();
			// Labels are dropped so they are not placed as nodes.
			if (next instanceof LabelGM) {
				iter.remove();
			}
		}
		// An empty drop still re-lays the diagram, but with its own layout command and no selected
		// element.
		if(newNodes.size() > 0){
			ImpactAnalysisLayoutCommand cmd = new ImpactAnalysisLayoutCommand(getTargetGM(), children, false, selectedXmiid);
		    ETCommandManager.getInstance().execute(cmd);
		}
		else
		{
			ETCommandManager.getInstance().execute(getTargetGM().getLayoutCommand());
		}

	}
}
