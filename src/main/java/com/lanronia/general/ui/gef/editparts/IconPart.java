/*
 * Base edit part for nodes drawn as an image, where subclasses only name the image file.
 * createFigure builds the image figure from that name and keeps it, and every refreshVisuals
 * re-applies the current name after the inherited refresh, so the shown image follows changes in
 * the model. testAttribute answers action-filter queries that enable menus for these parts.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.ui.gef.figures.ImageNodeFigure;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.editparts.DetachedLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IShowGroupingActionEditPart;

import org.eclipse.draw2d.IFigure;
import org.eclipse.ui.IActionFilter;

/**
 * The IconPart is the abstract EditPart for any EditPart that includes an icon image.
 * 
 * 
 */
public abstract class IconPart extends DetachedLabelPart implements IActionFilter, IShowGroupingActionEditPart {
	
	// The image figure for this part
    private ImageNodeFigure imageFigure;
    
    /**
     * Return the name of the image file for this EditPart.
     * @return - the name of the image file
     */
    protected abstract String getImageFileName();
    
    protected IFigure createFigure()
    {
        // updateImage relies on this stored figure, so it must not run before createFigure.
        imageFigure = new ImageNodeFigure(getImageFileName());        
        return imageFigure;
    }
    
    protected void refreshVisuals()
    {
    	super.refreshVisuals();
    	updateImage();
    }
    
    protected void updateImage()
    {
    	imageFigure.updateImage(getImageFileName());
    }
    
    public boolean testAttribute(Object target, String name, String value) {
    	// True only when the target is an IconPart whose diagram's nature prints exactly as value,
    	// for example nature "Business" with value "Business"; a failed match falls through to
    	// return false.
    	if (name.equals("EditPartNature")
    	&& target instanceof IconPart) {
	    	DiagramPart diagram = ((IconPart) target).getDiagramPart();
	        if (diagram != null) {
	        	Nature nature = diagram.getModel().getNature();
	        	if (nature != null && nature.toString().equals(value)) {
		        	return true;
	        	}
	        }
        }else if (name.equals("ShowNameMenu")){
        	// These menu attributes are answered true for every IconPart, regardless of value or
        	// target.
        	return true;
        }else if (name.equals("PropertiesMenu")){
        	return true;
        } else if (name.equals("IsStackableEditPart")){
        	return true;
        }
        // Unlike the chain above, this test stands alone, but a name can match only one case, so
        // the result is the same.
        if (name.equals("GroupingMenu")) {
        	return true;
        }
        return false;
    }
    
}
