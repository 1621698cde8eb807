/*
 * Refuses deletions that would leave a pool with fewer lanes than the minimum. isAllowed checks
 * each element in the batch. It examines only elements of type "BPLane" whose owner is not also in
 * the batch. For those, it counts how many of the owner's children are in the batch and refuses
 * when the pool's lane count minus that number falls below the minimum.
 */
package com.lanronia.infrastructure.bp.businessrules;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.businessrules.DeleteSupport;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.ArrayList;
import java.util.List;

public class BPDeleteSupport implements DeleteSupport {
    private int MINIMUM_ALLOWED_LANES_IN_POOL = 1;

    static {
        // Registers one instance with the shared delete handler when the class is first
        // initialized.
        DeleteSupportHandler.instance().add(new BPDeleteSupport());
    }

    @Override // com.lanronia.infrastructure.businessrules.DeleteSupport
    public boolean isAllowed(List<IElement> listToDelete) {
        boolean allowed = true;
        for (IElement elementToDelete : listToDelete) {
            if (isDeleteProhibited(elementToDelete, listToDelete)) {
                allowed = false;
            }
        }
        return allowed;
    }

    private boolean isDeleteProhibited(IElement elementToDelete, List<IElement> listToDelete) {
        if (!elementToDelete.getElementType().equals("BPLane")) {
            return false;
        }
        // When the owner is deleted in the same batch, the lane goes with it and no minimum is
        // checked.
        if (listToDelete.contains(elementToDelete.getOwner())) {
            return false;
        }
        return areAllLanesDeleted(listToDelete, (IElement) elementToDelete.getOwner());
    }

    private boolean areAllLanesDeleted(List<IElement> toDelete, IElement laneOwner) {
        List<IElement> lanesFromOwnerToDelete = getLanesBeingDeleted(laneOwner, toDelete);
        // Lanes whose owner is not a pool are never blocked.
        if (!(laneOwner instanceof IBPPool)) {
            return false;
        }
        IBPPool bPPool = (IBPPool) laneOwner;
        // Example: a pool with 2 lanes, both in the batch, gives 2 - 2 = 0 < 1, so the delete is
        // refused. With only one of them in the batch it gives 1, which is allowed.
        if (bPPool.getLanes().size() - lanesFromOwnerToDelete.size() < this.MINIMUM_ALLOWED_LANES_IN_POOL) {
            return true;
        }
        return false;
    }

    private List<IElement> getLanesBeingDeleted(IElement owner, List<IElement> toDelete) {
        List<IElement> results = new ArrayList<>();
        for (IElement lane : owner.getElements()) {
            if (toDelete.contains(lane)) {
                results.add(lane);
            }
        }
        return results;
    }
}
