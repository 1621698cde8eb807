package com.lanronia.ui.domain.bp.views.properties.tabbed;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Gets a list of pools made of the child PE pool and the diagram's pools
 */
public class DiagramPoolsGatherer {

	/**
	 * Must not be null; both private getters dereference it.
	 */
	private IProxyDiagram diagram;

	/**
	 * Default constructor
	 * @param diagram the diagram to get the pools from
	 */
	public DiagramPoolsGatherer(IProxyDiagram diagram) {
		this.diagram = diagram;
	}

	/**
	 * Gets the child PE pool as well as the diagram pools
	 * @return list of IBPPool
	 */
	public List<IBPPool> getPools() {
		// The child PE pool comes first, then the diagram's pools. Nothing removes duplicates, so
		// a pool found both ways is listed twice.
		final List<IBPPool> pools = new ArrayList<IBPPool>();
		final IBPPool childPEPool = getChildPEPool();
		if (childPEPool != null)
			pools.add(childPEPool);
		pools.addAll(getPEPools());
		return pools;
	}

	/**
	 * Gets the list of IBPPools owned by presentation elements in the diagram
	 * @return list of IBPPool
	 */
	private List<IBPPool> getPEPools() {
		final List<IBPPool> pools = new ArrayList<IBPPool>();
		// A diagram model of any other class throws ClassCastException; a null model yields an
		// empty list.
		final DiagramGM diagramGM = diagram.getDiagramModel();
		if (diagramGM == null)
			return Collections.EMPTY_LIST;
		final List<NodeGM> presEles = diagramGM.getChildren();
		for (NodeGM node : presEles) {
			// Only the diagram's direct children are checked; pools nested inside other nodes are
			// not collected.
			final IElement element = (IElement)node.getAdapter(IElement.class);
			if (element instanceof IBPPool)
				pools.add((IBPPool) element);
		}
		return pools;
	}

	/**
	 * Gets the child PE pool from the diagram details
	 * @return IBPPool
	 */
	private IBPPool getChildPEPool() {
		final DiagramDetails details = diagram.getDiagramDetails();
		if (details == null)
			return null;
		final INamespace namespace = details.getChildPENamespace();
		// A null or non-pool namespace gives null, which getPools leaves out.
		return namespace instanceof IBPPool ? (IBPPool)namespace : null;
	}
}
