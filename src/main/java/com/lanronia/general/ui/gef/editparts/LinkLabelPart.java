package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.ui.gef.editpolicies.LinkLabelDirectEP;
import com.lanronia.general.ui.gef.support.LabelType;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import org.eclipse.ui.IActionFilter;

/**
 * This class is the base class for an editpart of a multiple labels for links in General.
 * 
 * 
 */
public class LinkLabelPart extends MultipleLabelPart<LinkPart, LabelType>
{
    /**
     * Install the direct edit policy for the label.
     * 
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createEditPolicies()
     */
    protected void createEditPolicies()
    {
        super.createEditPolicies();
        installEditPolicy("DirectEditPolicy", new LinkLabelDirectEP());
    }

    /**
     * Provides an IActionFilter for the link label and adapts to the owning LinkPart.
     * 
     * @see com.lanronia.ui.infrastructure.gef.editparts.ETGEFEditPart#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class key)
    {
        if (key == IActionFilter.class)
        {
            // A new filter is created on every request.
            return new IActionFilter()
            {
                public boolean testAttribute(Object target, String name, String value)
                {
                    // The "show" attribute passes only for the value "link".
                    if (name.equals("show") && !value.equals("link"))
                    {
                        return false;
                    }
                    // The name menu is hidden for targets that hide their name. Every other
                    // attribute passes.
                    if (name.equals("ShowNameMenu"))
                    {
                        if (target instanceof IHideNameActionEditPart)
                        {
                            return false;
                        }
                        return true;
                    }
                    return true;
                }
            };
        }
        // Adapt to the link part that references this label.
        if (LinkPart.class.isAssignableFrom(key))
        {
            return getLinkPart();
        }
        return super.getAdapter(key);
        
        
    }

    /**
     * Return the link part that references this label.
     * 
     * @return the referencing link part
     */
    public LinkPart getLinkPart()
    {
        // Assumes the referencing edit part is a LinkPart. A different type throws
        // ClassCastException.
        return (LinkPart) getReferencingEditPart();
    }

    /**
     * Get the visibility action id of the label type of this label.
     * 
     * @return the visibility action id
     */
    public String getVisibilityActionId()
    {

        LabelGM labelGM = (LabelGM) getModel();
        LinkPart referringEditPart = getLinkPart();
        // The label type is decided by the owning link part for this label's model.
        LabelType labelType = referringEditPart.getLabelType(labelGM);
        return labelType.getVisibilityActionId();
    }

    /**
     * Answer the label type of this label as given by the referencing link part.
     */
    public LabelType getLabelType()
    {
        LabelGM labelGM = (LabelGM) getModel();
        LinkPart linkPart = getLinkPart();
        return linkPart.getLabelType(labelGM);
    }
}
