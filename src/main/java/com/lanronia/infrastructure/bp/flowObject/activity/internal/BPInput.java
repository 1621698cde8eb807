package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.infrastructure.bp.artifact.IBPArtifact;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPInput;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

import java.util.List;

/**
 * This element is the implementation class for the IBPInput element.
 * The interface documentation for this element appears with the IBPInput element.
 */
public class BPInput extends Namespace implements IBPInput {

	/**
	 * Implementation of IBP Input-method addArtifact()
	 * @param artifact to add to the list
	 */
	@Override
	public void addArtifact(IBPArtifact artifact) {
		// Artifacts are kept as owned elements of this input. Nothing is done beyond addElement,
		// so no event is fired.
		addElement(artifact);
	}

	/**
	 * Implementation of IBP Input-method removeArtifact()
	 * @param artifact to remove from the list
	 */
	@Override
	public void removeArtifact(IBPArtifact artifact) {
		removeElement(artifact);
	}

	/**
	 * Implementation of IBP Input-method getArtifacts()
	 * @return list of artifacts 
	 */
	@Override
	public List<IBPArtifact> getArtifacts() {
		ElementCollector<IBPArtifact> collector = new ElementCollector<IBPArtifact>();
		// Reads the artifacts back by type: only children that implement IBPArtifact are returned,
		// and the list is empty when there are none.
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPArtifact.class);
	}
}
