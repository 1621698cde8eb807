/*
 * Graphical model for a detached message item label: it starts at 28 by 28, resizes
 * proportionally, follows only its figure's location and reports its message item type as text.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.artifact.IBPMessageItem;
import com.lanronia.infrastructure.bp.artifact.internal.BPMessageItemType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

public class BPMessageItemGM extends DetachedElementLabelGM
{
    public BPMessageItemGM()
    {
        super(28, 28);
    }
    
    public boolean proportionalResize()
    {
        return true;
    }
    
    /**
     * Only the location follows the figure; its size is not copied back, unlike BPLaneGM.
     */
    public void figureMoved(IFigure fig)
    {
        Rectangle newBounds = fig.getBounds();
        setLocation( newBounds.getTopLeft() );
    }
    
    
    
    public String getType()
    {
        // Initiating is the fallback both when the element is not a message item and when its type
        // is null.
        BPMessageItemType retValue = BPMessageItemType.Initiating;
        IElement element = getElement();
        if (element instanceof IBPMessageItem)
        {
            IBPMessageItem messageItem = (IBPMessageItem)element;
            retValue = messageItem.getMessageItemType();            
        }
        
        if (retValue != null)
        {
            return retValue.toString();            
        }
        else
        {
            return BPMessageItemType.Initiating.toString();            
        }
    }	

}
