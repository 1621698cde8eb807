/*
 * Checks whether a proposed name is unique. Business entities and subject areas must be unique
 * across their whole project; all other elements defer to the inherited check.
 */
package com.lanronia.cdm.infrastructure.core;

import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.ICMSubjectArea;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;

import java.util.ArrayList;
import java.util.List;

public class CDMUniqueNameGenerator extends ElementNameGenerator {

    @Override
    public boolean isUniqueNameInParent(IElement parent, IElement elementBeingRenamed, String proposedName, String ignoreIfFound) {
        if ((elementBeingRenamed instanceof ICMBusinessEntity) || (elementBeingRenamed instanceof ICMSubjectArea)) {
            // The parent is ignored here. The renamed element is excluded so its current name
            // doesn't count as a clash with itself.
            List<INamed> excludesElementList = new ArrayList();

            excludesElementList.add((INamed) elementBeingRenamed);
            return isUniqueNameInProject(elementBeingRenamed.getProject(), excludesElementList, proposedName, ignoreIfFound);
        }
        return super.isUniqueNameInParent(parent, elementBeingRenamed, proposedName, ignoreIfFound);
    }

    /**
     * Returns true for every input, so a namespace change never fails on a name clash.
     */
    public boolean isUniqueNameInParentForNamespaceChange(IElement parent, IElement elementBeingAdded, String proposedName, String ignoreIfFound) {
        return true;
    }
}
