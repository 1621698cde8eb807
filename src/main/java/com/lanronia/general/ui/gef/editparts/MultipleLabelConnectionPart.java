/*
 * Base for connection edit parts that carry several labels, each described by a label type LT.
 * Subclasses define the label type and how label visibility is read, set and toggled. The
 * connection model's non-null label models become this part's children, so GEF creates one child
 * label part per label, and a "RefreshMetamodel" property change triggers a full refresh.
 */
package com.lanronia.general.ui.gef.editparts;

import com.lanronia.general.ui.draw2d.MultipleLabelLocator;
import com.lanronia.ui.infrastructure.gef.editparts.LabeledConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IHideNameActionEditPart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

public abstract class MultipleLabelConnectionPart<LT> extends LabeledConnectionPart implements IHideNameActionEditPart {
    
    public abstract LT getLabelType(LabelGM labelGM);
    public abstract void toggleLabelVisibility(LT labelType);
    public abstract void setLabelVisible(LT labelType, boolean visible);
    public abstract boolean isLabelVisible(LT labelType);
    public abstract boolean isEnableLabelVisible(LT labelType);
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        String property = event.getPropertyName();

        // This event is consumed here and not forwarded; every other property goes to the
        // superclass.
        if (property.equals("RefreshMetamodel")) {
            refresh();
        }
        else
            super.propertyChange(event);
    }
    
    
    /**
     * Null entries are skipped, so a child's position can differ from its index in the
     * connection's label list.
     */
    protected List getModelChildren() {
        List labelchildren = new ArrayList();
        ConnectionGM connection = (ConnectionGM) getModel();
        for (int i = 0; i < connection.getLabels().size(); i++) {
            LabelGM labelGM = connection.getLabels().get(i);
            if (labelGM != null)
                labelchildren.add(labelGM);
        }
        return labelchildren;
    }
    
    /**
     * The default provides no locator; subclasses that place labels, such as LinkPart, override
     * it.
     */
    protected MultipleLabelLocator createLabelLocator(LabelGM gm)
    {
    	return null;
    }
    
}
