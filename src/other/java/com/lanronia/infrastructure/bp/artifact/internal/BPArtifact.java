/*
 * Finds an artifact's enclosing pool and lane by asking OwnerRetriever for an owner of the wanted
 * type, starting from this object. The other artifact classes each hold one instance as a
 * delegate.
 */
package com.lanronia.infrastructure.bp.artifact.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.artifact.IBPArtifact;
import com.lanronia.infrastructure.bp.internal.BPRootType;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.OwnerRetriever;

import java.util.List;

public class BPArtifact extends BPRootType implements IBPArtifact {
    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public IBPPool getPool() {
        return (IBPPool) OwnerRetriever.getOwnerByType(this, IBPPool.class);
    }

    @Override // com.lanronia.infrastructure.bp.artifact.IBPArtifact
    public List<IBPLane> getLanes() {
        // A list holding at most the one lane that OwnerRetriever finds. It is empty, not null,
        // when no lane owns the artifact.
        List<IBPLane> lanes = new ETArrayList<>();
        IBPLane lane = (IBPLane) OwnerRetriever.getOwnerByType(this, IBPLane.class);
        if (lane != null) {
            lanes.add(lane);
        }
        return lanes;
    }
}
