package com.lanronia.visioimport.core;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.typemanagement.MementoNameGenerator;

import java.util.List;

/**
 * Name generator for elements imported from Visio.
 */
public class VisioImportNameGenerator extends MementoNameGenerator {

    /**
     * constructor.
     *
     * @param uniqueNameTypesList the unique name types list
     * @param project the project
     * @param localScopeUniqueNameTypesList the local scope unique name types list
     */
    public VisioImportNameGenerator(IProject project, List<String> uniqueNameTypesList, List<String> localScopeUniqueNameTypesList) {
        super(project, uniqueNameTypesList, localScopeUniqueNameTypesList);
    }

    /* (non-Javadoc)
     * @see com.lanronia.infrastructure.typemanagement.MementoNameGenerator#postNameUpdate(com.lanronia.infrastructure.core.IElementMemento, java.lang.String, java.lang.String)
     */
    @Override
    protected void postNameUpdate(IElementMemento elementMemento, String elementType, String newName) {
        // Only pool renames are passed on; every other element type returns without changes.
        if (!elementType.equals("BPPool")) {
            return;
        }
        // Give the first lane of each owner the new pool name
        for (int i = 0; i < elementMemento.getChildOwnerCount(); i++) {
            String ownerName = (String) elementMemento.getChildOwnerAt(i);
            // The break stops at the first BPLane under each owner, so later lanes keep their
            // names and owners without a lane are left unchanged.
            for (int j = 0; j < elementMemento.getChildrenCount(ownerName); j++) {
                IElementMemento startmemento = elementMemento.getChildMementoAt(j, ownerName);
                String elementTypeX = (String) startmemento.getObjectType();
                if (elementTypeX.equals("BPLane")) {
                    startmemento.putString("name", newName);
                    break;
                }
            }
        }

    }
}
