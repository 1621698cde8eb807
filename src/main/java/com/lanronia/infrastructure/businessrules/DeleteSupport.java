package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * Provides support methods for delete of model elements. The interface is
 *   registered with the DeleteSupportHandler. It is common to check
 *   elements to see if a delete is allowed.
 */
public interface DeleteSupport
{
    /**
     * Determines if Elements can be deleted or not. If any registered
     *   DeleteSupport returns false, the elements won't be deleted.
     *
     * @param inElements all modelElements that are to be deleted.
     * @return false if an element can't be deleted.
     */
    boolean isAllowed(List<IElement> inElements);
}
