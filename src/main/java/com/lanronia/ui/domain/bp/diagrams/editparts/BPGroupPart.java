/*
 * Group edit part whose resize handling is the BP-specific BPGroupBoxResizeEP, a new instance for
 * each getResizeEditPolicy call.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.ui.domain.bp.diagrams.editpolicies.BPGroupBoxResizeEP;
import com.lanronia.ui.infrastructure.gef.editparts.GroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;

import org.eclipse.gef.EditPolicy;

public class BPGroupPart extends GroupPart implements IResizablePart {
    public EditPolicy getResizeEditPolicy() {
        return new BPGroupBoxResizeEP();
    }
}
