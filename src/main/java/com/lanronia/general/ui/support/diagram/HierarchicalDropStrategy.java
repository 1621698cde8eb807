package com.lanronia.general.ui.support.diagram;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.HierarchicalLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;

import java.util.List;

/**
 * Drop strategy for diagrams that supports hierarchical diagram layout.
 */
public class HierarchicalDropStrategy extends DiagramDropStrategy 
{
    /** Initializes a new instance of this class with the specified editor */
	public HierarchicalDropStrategy(DiagramEditor editor) {
		super(editor);
	}

	/** Returns the target model element for operations */ 
	public IParentGM getTargetGM() {
        // Drops always target the diagram itself, never a nested container.
        return getDiagramGM();
	}

	/** Layout the nodes in the diagram */
	public void layout(List<NodeGM> newNodes) 
	{
		// get all the top-level nodes
		List<NodeGM> children = getTopLevelGMs(newNodes);

		// create layout command with hierarchical layout
		HierarchicalLayoutCommand cmd = new HierarchicalLayoutCommand(getTargetGM(), children, false);
        // Runs through the command manager from the undo/redo package rather than calling the
        // layout directly.
        ETCommandManager.getInstance().execute(cmd);

	}

}
