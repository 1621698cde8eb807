/*
 * Keeps an output's artifacts as elements of this namespace. addArtifact and removeArtifact pass
 * straight to addElement and removeElement. getArtifacts asks a fresh ElementCollector for this
 * namespace's children typed IBPArtifact and keeps no list of its own.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.infrastructure.bp.artifact.IBPArtifact;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPOutput;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

import java.util.List;

public class BPOutput extends Namespace implements IBPOutput
{

    @Override
    public void addArtifact(IBPArtifact artifact)
    {
        addElement(artifact);
    }

    @Override
    public void removeArtifact(IBPArtifact artifact)
    {
        removeElement(artifact);
    }

    @Override
    public List<IBPArtifact> getArtifacts()
    {
        ElementCollector<IBPArtifact> collector = new ElementCollector<IBPArtifact>();
        return collector.retrieveChildrenOfTypeAsCollection(this, IBPArtifact.class);
    }

}
