/*
 * Holds the artifacts of an activity input as namespace child elements, added and removed through
 * the inherited element operations and read back by type.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.infrastructure.bp.artifact.IBPArtifact;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPInput;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

import java.util.List;

public class BPInput extends Namespace implements IBPInput
{

	public void addArtifact(IBPArtifact artifact)
	{
		addElement(artifact);
	}
	

	public void removeArtifact(IBPArtifact artifact)
	{
		removeElement(artifact);
	}
	

	public List<IBPArtifact> getArtifacts()
	{
		// Scans the direct children and keeps only IBPArtifact instances.
		ElementCollector<IBPArtifact> collector = new ElementCollector();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPArtifact.class);
	}

}
