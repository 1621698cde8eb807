/*
 * Places dropped model elements on a diagram and lays them out afterwards. When no parent is
 * suggested, it searches the diagram tree depth-first for a node that represents the element's
 * owner and uses the first such node that is itself a parent. If that search finds nothing, it
 * defers to the base strategy. After a drop, layout moves each non-docked node whose parent was
 * not dropped with it into a diagonal stack under that parent, sizes those parents to their
 * contents, and then runs a docking layout and resize on each distinct dock parent of the docked
 * nodes. Every change runs as a command through the ETCommandManager singleton.
 */
package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.javatools.MultiHashMap;
import com.lanronia.ui.infrastructure.gef.DockingLayoutCommand;
import com.lanronia.ui.infrastructure.gef.commands.MoveDeltaCommand;
import com.lanronia.ui.infrastructure.gef.commands.SizeToContentsLayoutCommand;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.ModelDropStrategy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.commands.Command;

public class ModelViewDropStrategy extends ModelDropStrategy {

	/**
	 * Diagonal step, in diagram units, between successive stacked siblings. It is also the first
	 * sibling's own offset.
	 */
	private static final int STACK_OFFSET = 10;

	public ModelViewDropStrategy(DiagramEditor diagramEditor) {
		super(diagramEditor);
	}

	/**
	 * @return a parent from the diagram associated with element, else calls super.calculateParentGM
	 */
	@Override
	protected IParentGM calculateParentGM(NamedElement element, IParentGM suggestedParentGM) {
		// A caller-supplied parent is passed straight to super. The diagram search only runs when
		// none is given, and it also falls back to super when it finds nothing.
		if (suggestedParentGM == null) {
			IParentGM result = findParentOnDiagram(element);
			if (result != null) {
				return result;
			}
		}
		return super.calculateParentGM(element, suggestedParentGM);
	}

	/**
	 * @return The first found parentGM associated with element
	 */
	private IParentGM findParentOnDiagram(NamedElement element) {
		IVersionableElement owner = element.getOwner();
		// Only owners that are IElement are searched for. Any other owner goes straight to the
		// fallback.
		if (!(owner instanceof IElement)) {
			return null;
		}

		// Collects every match in depth-first pre-order, although only the first match that is a
		// parent is used.
		List<NodeGM> gms = new LinkedList<>();
		findGMs(owner, getDiagramGM(), gms);

		for (NodeGM gm : gms) {
			if (gm instanceof IParentGM) {
				return (IParentGM) gm;
			}
		}

		return null;
	}

	/**
	 * populates results with all GMs adapting to owner contained within parentGM
	 */
	private void findGMs(IVersionableElement owner, IParentGM parentGM, List<NodeGM> results) {
		for (NodeGM nodeGM : parentGM.getChildren()) {
			// equals is called on owner, so a child with no IElement adapter simply does not
			// match.
			if (owner.equals(nodeGM.getAdapter(IElement.class))) {
				results.add(nodeGM);
			}
			// Recursion also continues below a matching node, so nested representations of the
			// same owner are found too.
			if (nodeGM instanceof IParentGM) {
				findGMs(owner, (IParentGM) nodeGM, results);
			}
		}
	}

	@Override
	public void layout(List<NodeGM> nodes) {
		// Stack new nodes, then size their parents to contents
		List<NodeGM> newNodes = new ArrayList<NodeGM>();
		List<NodeGM> dockedNodes = new ArrayList<NodeGM>();
		// Docked nodes are kept out of stacking, and only the docking pass below positions them.
		splitOutDocked(nodes, newNodes, dockedNodes);
		MultiHashMap<IParentGM, NodeGM> parentMap = mapNewChildrenToExisingParents(newNodes);
		stackNodes(parentMap);
		// All dropped nodes are passed as the selection for the resize, not just the stacked ones.
		sizeToContents(parentMap.keySet(), nodes);

		// Layout the dock parents of docked nodes
		layoutDockParents(dockedNodes);
	}

	private void layoutDockParents(List<NodeGM> dockedNodes) {
		// addIfNotInList removes duplicates, so a dock parent with several dropped children is
		// laid out once.
		ETArrayList<IDockParentGM> parents = new ETArrayList<IDockParentGM>();
		for (NodeGM nodeGM : dockedNodes) {
			if (nodeGM instanceof IDockableGM) {
				IDockableGM dockable = (IDockableGM) nodeGM;
				parents.addIfNotInList(dockable.getDockParent());
			}
		}
		for (IDockParentGM parentGM : parents) {
			// The cast requires every dock parent to also be a NodeGM.
			DockingLayoutCommand command = new DockingLayoutCommand((NodeGM) parentGM, parentGM.getDockedChildren());
			ETCommandManager.getInstance().execute(command);
		}
		// Unlike the stacking pass, the dock parents are resized with a null selection.
		sizeToContents(parents, null);
	}

	private void splitOutDocked(List<NodeGM> nodes, List<NodeGM> newNodes, List<NodeGM> dockedNodes) {
		for (NodeGM nodeGM : nodes) {
			// The result depends only on the node being an IDockableGM that reports itself docked.
			if (dockedToExistingParent(nodeGM, nodes)) {
				dockedNodes.add(nodeGM);
			} else {
				newNodes.add(nodeGM);
			}
		}
	}

	private boolean dockedToExistingParent(NodeGM nodeGM, List<NodeGM> nodes) {
		if (!(nodeGM instanceof IDockableGM)) {
			return false;
		}
		if (!((IDockableGM) nodeGM).isDocked()) {
			return false;
		}
		return true;
	}

	private void stackNodes(MultiHashMap<IParentGM, NodeGM> parentMap) {
		for (IParentGM parentGM : parentMap.keySet()) {
			stackNodes(parentGM, parentMap.get(parentGM));
		}
	}

	private void sizeToContents(Iterable<? extends IParentGM> existingParents, List<NodeGM> selectedNodes) {
		for (IParentGM parentGM : existingParents) {
			sizeToContents(parentGM, selectedNodes);
		}
	}

	private MultiHashMap<IParentGM, NodeGM> mapNewChildrenToExisingParents(List<NodeGM> newNodes) {
		MultiHashMap<IParentGM, NodeGM> parentMap = new MultiHashMap<IParentGM, NodeGM>();
		for (NodeGM nodeGM : newNodes) {
			// A node whose parent was dropped in the same batch is skipped, so only the outermost
			// dropped nodes are grouped under their existing parents.
			if (!newNodes.contains(nodeGM.getParent())) {
				parentMap.put(nodeGM.getParent(), nodeGM);
			}
		}
		return parentMap;
	}

	/**
	 * Adjust Children so they appear "stacked"
	 * 
	 * @param parentGM
	 * @param siblingNodes
	 */
	private void stackNodes(IParentGM parentGM, List<NodeGM> siblingNodes) {
		// A one-element list is reused so that each MoveDeltaCommand receives exactly one node,
		// and its slot is overwritten for each sibling.
		List<NodeGM> gm = new ArrayList<NodeGM>(1);
		gm.add(null);
		Point offset = new Point(STACK_OFFSET, STACK_OFFSET);
		for (NodeGM nodeGM : siblingNodes) {
			gm.set(0, nodeGM);
			MoveDeltaCommand command = new MoveDeltaCommand(parentGM, gm, offset, null);
			ETCommandManager.getInstance().execute(command);
			// The offset grows on every pass, so the first sibling moves by (10,10), the second by
			// (20,20) and the third by (30,30).
			offset = offset.getTranslated(STACK_OFFSET, STACK_OFFSET);
		}
	}

	private void sizeToContents(IParentGM parentGM, List<NodeGM> selectedNodes) {
		// All current children of the parent are treated as the content to fit, and selectedNodes
		// is forwarded as given, possibly null.
		Command command = new SizeToContentsLayoutCommand(parentGM, parentGM.getChildren(), selectedNodes);
		ETCommandManager.getInstance().execute(command);
	}

}
