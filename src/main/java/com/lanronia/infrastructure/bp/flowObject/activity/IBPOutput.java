package com.lanronia.infrastructure.bp.flowObject.activity;

import com.lanronia.infrastructure.bp.IBPType;
import com.lanronia.infrastructure.bp.artifact.IBPArtifact;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

import java.util.List;

/**
 * An activity output is both a type and a namespace. It holds a list of artifacts that can be
 * added and removed.
 */
public interface IBPOutput 
    extends
        IBPType, 
        INamespace
{
    /**
     * 	Add an Artifact to the Output
     * 
     * @param artifact the Artifact to add
     */
    void addArtifact(IBPArtifact artifact);

    /**
     * 	Remove an Artifact from the Output
     * 
     * @param artifact the Artifact to remove
     */
    void removeArtifact(IBPArtifact artifact);
    
    /**
     * 	Get the List of Artifacts for this Output
     * 
     * @return the List of Artifacts for this Output
     */
    List<IBPArtifact> getArtifacts();
}
