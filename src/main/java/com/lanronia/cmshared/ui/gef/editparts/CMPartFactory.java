/*
 * Maps each graphical model object of a CM diagram to a new edit part and binds the model to it,
 * returning null for models it does not handle. The type tests form two separate if-chains, and a
 * match in the second chain overrides one from the first.
 */
package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.ui.gef.model.CMBusinessAttributeGM;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.model.CMGroupGM;
import com.lanronia.cmshared.ui.gef.model.CMInteractionGM;
import com.lanronia.cmshared.ui.gef.model.CMInteractionLabelGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipGM;
import com.lanronia.cmshared.ui.gef.model.CMRelationshipLabelGM;
import com.lanronia.cmshared.ui.gef.model.CMSubjectAreaGM;
import com.lanronia.general.ui.gef.model.LinkLabelGM;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.GroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The part factory for creating CM specific parts.
 */
public class CMPartFactory implements EditPartFactory
{
	/**
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, Object)
	 */
	public EditPart createEditPart(EditPart context, Object model)
	{
		// Stays null when no branch matches, for example for a link label model.
		Object o = null;

		// This chain covers the diagram and subject areas. It is not joined to the next chain by
		// else, so the next chain is still tested afterwards.
		if (model instanceof DiagramGM)
			o = new DiagramPart();
		else if (model instanceof CMSubjectAreaGM)
			o = new CMSubjectAreaPart();
		
		// Within this chain the first matching type wins, so specific model types must come before
		// general ones such as NodeLabelGM and ConnectionLabelGM.
		if (model instanceof CMBusinessEntityGM)
			o = new CMBusinessEntityPart();
		else if (model instanceof CMInteractionGM)
			o = new CMInteractionPart();
		else if (model instanceof CMRelationshipGM)
			o = new CMRelationshipPart();
		else if (model instanceof CMBusinessAttributeGM)
			o = new CMBusinessAttributePart();
		else if (model instanceof CMInteractionLabelGM)
			o = new CMInteractionLabelPart();
		else if (model instanceof CMRelationshipLabelGM)
			o = new CMRelationshipLabelPart();
		else if (model instanceof CMGroupGM)
			o = new GroupPart();
		else if (model instanceof EAGroupGM)
			o = new EAGroupPart();
		else if (model instanceof NodeLabelGM)
			o = new LabelPart();
		// don't worry about LinkLabelGM
		else if (model instanceof ConnectionLabelGM && !(model instanceof LinkLabelGM))
			o = new ConnectionLabelPart();

		// The model is set only when a part was created, so an unhandled model skips this step.
		if (o != null)
			((EditPart) o).setModel(model);
		
		// Callers must handle a null result for any model type not listed above.
		return (EditPart) o;
	}
}
