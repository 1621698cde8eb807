/*
 * Registers the conceptual modeling diagram editor class under its display name and diagram kind
 * when the type information is updated.
 */
package com.lanronia.cdm.ui.parts;

import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;

public class CDMDiagramElementTypeProvider
    implements ElementTypeProvider
{
    public void update(ModelTypeInformation information)
    {
        information.addDiagramInformation(CDMDiagramEditor.class, "Conceptual Modeling Diagram",
                DiagramKind.CDM_DIAGRAM);
    }
}
