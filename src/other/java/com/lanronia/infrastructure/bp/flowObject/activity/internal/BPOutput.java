/*
 * Same structure for activity outputs: artifacts are namespace child elements, handled through the
 * inherited add and remove operations and collected back by type.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.infrastructure.bp.artifact.IBPArtifact;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPOutput;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

import java.util.List;

public class BPOutput extends Namespace implements IBPOutput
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
		// Children that do not implement IBPArtifact are left out of the result.
		ElementCollector<IBPArtifact> collector = new ElementCollector();
		return collector.retrieveChildrenOfTypeAsCollection(this, IBPArtifact.class);
	}

}
