/*
 * Registers diagram editor classes into the supplied model type information when update is called,
 * pairing each class with a display name and a diagram kind.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts;

import com.lanronia.general.ui.gef.ui.parts.GenericDiagram;
import com.lanronia.general.ui.gef.ui.parts.ImpactAnalysisDiagram;
import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;

/**
 * The business process and general diagrams are always registered. Impact Analysis is registered only when the
 * product level is not Community.
 */
public class BPDiagramElementTypeProvider implements ElementTypeProvider
{
	public void update(ModelTypeInformation modelTypes)
	{		
		// The business process editor is registered under the activity diagram kind rather than a
		// kind of its own.
		modelTypes.addDiagramInformation(BPDiagramEditor.class, "Business Process Diagram", DiagramKind.ACTIVITY_DIAGRAM);
		modelTypes.addDiagramInformation(GenericDiagram.class, "General Diagram", DiagramKind.GENERIC_DIAGRAM);
		
		boolean isCommunity = UIProductLevelValidator.isCommunity();
		
		// The product level is read on each call to update, so each call registers according to
		// the level at that moment.
		if (!isCommunity)
		  modelTypes.addDiagramInformation(ImpactAnalysisDiagram.class, "Impact Analysis Diagram", DiagramKind.IMPACTANALYSIS_DIAGRAM);
	}	
}
