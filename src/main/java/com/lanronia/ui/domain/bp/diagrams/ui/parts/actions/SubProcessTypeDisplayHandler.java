/*
 * Reduces an activity's loop settings to one of four display kinds for its marker: Standard gives
 * Loop, and MultiInstance gives MultiInstanceSequential when the ordering is Sequential and
 * MultiInstanceParallel otherwise.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts.actions;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPMIOrdering;

public enum SubProcessTypeDisplayHandler
{

    None,
    Loop,
    MultiInstanceParallel,
    MultiInstanceSequential;

    public static SubProcessTypeDisplayHandler determineType(IBPActivity activity)
    {
        SubProcessTypeDisplayHandler type = None;

        BPLoopType loopType = activity.getLoopType();
        BPMIOrdering ordering = activity.getMIOrdering();

        // A loop type not matched by any case below leaves the result at None.
        switch(loopType)
        {
        case None:
            type = None;
            break;
        case MultiInstance:
            // Any ordering other than Sequential, null included, counts as parallel.
            if(ordering == BPMIOrdering.Sequential)
            {
                type = MultiInstanceSequential;
            }
            else
            {
                type = MultiInstanceParallel;
            }
            break;
        case Standard:
            type = Loop;
            break;
        }

        return type;
    }

}
