/*
 * Shows an event trigger type as a node icon. The trigger type passed to the constructor picks the
 * image file. createFigure keeps the ImageNodeFigure, so each refreshVisuals can swap in a fresh
 * image and enlarge the first label.
 */
package com.lanronia.ui.domain.bp.diagrams.editparts;

import com.lanronia.general.ui.gef.editparts.IconPart;
import com.lanronia.general.ui.gef.figures.ImageNodeFigure;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.domain.bp.application.BPImageGenerator;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.INonContainableChildGM;

import org.eclipse.core.runtime.Assert;
import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

public class BPEventTriggerPart extends IconPart{

	/**
	 * Set by createFigure and used by updateImage, so refreshVisuals relies on the figure already
	 * being created.
	 */
	private ImageNodeFigure imageFigure;
	private BPEventTriggerType triggerType;
	
	public BPEventTriggerPart(BPEventTriggerType triggerType)
	{
		this.triggerType = triggerType;
	}
	
	/**
	 * Labels of non-containable child models are not editable by default.
	 */
	public boolean isDefaultLabelEditable()
	{
        if (getModel() instanceof INonContainableChildGM) 
            return false;
        return true;
    }
		
	protected IFigure createFigure()
	{
		imageFigure = new ImageNodeFigure(getImage());
		return imageFigure;
	}
	
	@Override
	protected void refreshVisuals() 
	{
		super.refreshVisuals();
		updateImage();
		updateLabelSize();
	}
	
	/**
	 * Adds 25 to the height of label 0's current size on each call; does nothing when there is no
	 * label.
	 */
	protected void updateLabelSize() 
	{
		WrapLabel label = getLabel(0);
		if (label == null) return;
		
		label.setSize(label.getSize().expand(0, 25));
	}
	
	protected void updateImage() 
	{		
		imageFigure.updateImage(getImage());
	}
	
	/**
	 * The file name is the trigger's string form plus 48.gif, so a form Foo gives Foo48.gif.
	 */
	protected String getImageFileName() 
	{
		return new StringBuilder(triggerType.toString()).append("48.gif").toString();
	}
	
	protected Image getImage() 
	{
		BPImageGenerator generator = new BPImageGenerator();
		
		return generator.getIconForFile(getImageFileName());
	}
	
	/**
	 * Only valid for non-containable child models, which the assertion enforces.
	 */
	protected String getNameForLabelFigure(INamed element) 
	{
		Assert.isTrue(getModel() instanceof INonContainableChildGM);

		return new LabelProviderHelper().getText(element);
	}
}
