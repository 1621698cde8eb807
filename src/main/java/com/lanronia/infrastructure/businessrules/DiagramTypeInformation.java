/*
 * Describes a diagram type whose kind, not its class's simple name, drives simple-name matching
 * and the icon name.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;

import java.util.List;

public class DiagramTypeInformation extends MetamodelTypeInformation {
    private final DiagramKind kind;

    public DiagramTypeInformation(Class diagramClass, String displayName, DiagramKind diagramKind) {
        super(diagramClass, displayName);
        this.kind = diagramKind;
    }

    public DiagramKind getKind() {
        return kind;
    }

    @Override
    public boolean handlesAnyOfSimpleNames(List<String> simpleNames) {
        // A list that holds only class simple names won't match unless one equals the kind's
        // string.
        return simpleNames.contains(kind.toString());
    }

    @Override
    public String getIconName() {
        return getKind().toString();
    }
}
