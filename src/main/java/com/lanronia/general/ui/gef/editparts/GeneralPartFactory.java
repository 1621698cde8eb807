/*
 * Creates the edit part for a graphical model object by testing the model's type in a fixed order,
 * then binds the model to the new part. Specific link and label models map directly to their
 * parts, while a generic LinkLabelGM gets its part from the kind of link it labels. Models
 * matching no case yield null.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.ui.gef.model.ConceptualLinkGM;
import com.lanronia.general.ui.gef.model.ConceptualLinkLabelGM;
import com.lanronia.general.ui.gef.model.LinkLabelGM;
import com.lanronia.general.ui.gef.model.ReferenceObjectGM;
import com.lanronia.general.ui.gef.model.UsageLinkGM;
import com.lanronia.general.ui.gef.model.UsageLinkLabelGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * The GeneralPartFactory is the EditPartFactory for all GeneralGMs in the General package.
 * 
 * 
 */
public class GeneralPartFactory implements EditPartFactory {
    /* (non-Javadoc)
     * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
     */
    public EditPart createEditPart(EditPart context, Object model) 
    {
        EditPart p = null;
        // The specific label types are tested before LinkLabelGM, so a model matching both gets
        // the specific part.
        if (model instanceof ReferenceObjectGM) 
        {
            p = new ReferenceObjectPart();
        } else if(model instanceof ConceptualLinkGM) 
        {
            p = new ConceptualLinkPart();
        } else if(model instanceof UsageLinkGM) 
        {
            p = new UsageLinkPart();
        } else if(model instanceof ConceptualLinkLabelGM) 
        {
            p = new ConceptualLinkLabelPart();
        } else if(model instanceof UsageLinkLabelGM) 
        {
            p = new UsageLinkLabelPart();
        }
        else if (model instanceof LinkLabelGM)
        {
        	// A generic link label takes its part from the link it references: a conceptual link
        	// gives ConceptualLinkLabelPart, a usage link UsageLinkLabelPart, and any other
        	// reference leaves p null.
        	LinkLabelGM linkLabelGM = (LinkLabelGM) model;
        	ChildGM referenceGM = linkLabelGM.getReferenceGM();
        	if (referenceGM instanceof ConceptualLinkGM)
        	{
        		p = new ConceptualLinkLabelPart();
        	}
        	else if (referenceGM instanceof UsageLinkGM)
        	{
        		p = new UsageLinkLabelPart();
        	}
        }
        
        // The model is set only when a part was created; otherwise null is returned unchanged.
        if (p != null)
        {
            p.setModel(model);
        }
        return p;
    }
}
