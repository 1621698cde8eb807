/*
 * Base graphic model for BP connections, owning one detached name label whose format drives the
 * connection's own font. When that label's "Format" property changes, a listener copies the
 * label's font, font colour and justification onto the connection. The label set is exposed
 * through getAdapter. It is saved and restored right after the inherited state, in the same
 * memento. Every such connection reports the BP nature.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.ConnectionLabelGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class BPConnectingObjectGM
    extends ElementConnectionGM
{
    public final static int LABEL_NAME = 0;

    /**
     * Field initialisers run in textual order, so this listener is already non-null when it is
     * handed to the label parent below.
     */
    protected PropertyChangeListener referenceListener =
        new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                final String prop = evt.getPropertyName();
                if ("Format".equals(prop)) //$NON-NLS-1$
                {
                    LabelGM gm = labels.getLabelGM(LABEL_NAME);
                    setFont(gm.getFontData());
                    setFontColor(gm.getFontColor());
                    setJustification(gm.getJustification());
                }
            }
        };

    private DetachedLabelsParentGM<ConnectionLabelGM> labels =
        new DetachedLabelsParentGM<ConnectionLabelGM>(ConnectionLabelGM.class, this, referenceListener, 1, false);


    
    public List<LabelGM> getLabels()
    {        
        ConnectionLabelGM labelGM = (ConnectionLabelGM) labels.getLabelGM(LABEL_NAME);
        if (labelGM == null)
        {
             LabelGM newName = labels.getLabelGM(LABEL_NAME);
        }
      
        return labels.getLabelGMs();
    }
    
    @SuppressWarnings("unchecked")//$NON-NLS-1$
    public Object getAdapter(Class adapter)
    {
        // A DetachedLabelsParentGM request returns this connection's label set; all other adapter
        // types defer to the superclass.
        if (DetachedLabelsParentGM.class == adapter)
            return labels;
        return super.getAdapter(adapter);
    }

    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.saveState(memento, forCopyPaste);

        // Label state goes into the same memento after the connection's own state, and
        // restoreState reads it back in the same order.
        labels.saveState(memento, forCopyPaste);
    }

    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.restoreState(memento, forCopyPaste);

        labels.restoreState(memento, forCopyPaste);
    }

    /**
    * Gets the nature attribute for this BPConnectingObjectGM.
    *
    * @return the nature value
    */
    public Nature getNature()
    {
        return Nature.BP;
    }

}
