/*
 * Builds Business Process diagram model elements by combining four element factories, covering
 * BP-specific elements together with shape, general and Edo elements.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.edo.ui.gef.model.EdoElementFactory;
import com.lanronia.general.ui.gef.model.GeneralElementFactory;
import com.lanronia.general.ui.shapes.ShapesElementFactory;
import com.lanronia.ui.infrastructure.gef.model.CombinedElementFactory;
import com.lanronia.ui.infrastructure.wizard.ApplicationBusinessRuleFactory;

/**
 * The BPDiagramElementFactory creates model elements for Business Process diagrams.
 */
public class BPDiagramElementFactory extends CombinedElementFactory implements ApplicationBusinessRuleFactory
{    
    /**
     * Each factory added here adds the element kinds it can create to the combined factory, so
     * adding or removing a line changes which elements BP diagrams can create.
     */
    protected void addFactories()
    {
        addFactory(new BPElementFactory());
        addFactory(new ShapesElementFactory());
		addFactory(new GeneralElementFactory());
		addFactory(new EdoElementFactory());
    }

	public String getDescription()
	{
		return "Creates a Business Processing Modeling model element in the specified namespace.";
	}
}
