/*
 * Graphic model for a BP conversation hexagon with a name label at index 0 and a state label at
 * index 1. Whether the state is shown is a Boolean that stays null only until the constructor
 * loads the "BPConversation.showState" preference. After that it changes through setShowState, or
 * through a saved "ShowState" value on restore; an absent saved value keeps the preference. Format
 * changes are synced across all labels. A label format change copies the name label's font, colour
 * and justification onto the shape while the state label's reference listener is detached from it.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.activity.conversation.IBPConversation;
import com.lanronia.infrastructure.bp.flowObject.activity.conversation.internal.BPConversation;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.swt.graphics.Color;

public class BPConversationGM
    extends DetachedElementLabelGM
{
    public final static int LABEL_STATE = 1;
    
    public static final String PROP_STATE_VISIBLE = "StateVisible";//$NON-NLS-1$

    private static final String ID_SHOWSTATE = "ShowState"; //$NON-NLS-1$
    
    private Boolean showState = null;

    public BPConversationGM ()
    {
        // Hexagon: height is sqrt(3)/2 of the width.
        super(
            60, 
            (int) Math.ceil(
                (Math.sqrt(3)/2) * 60.0 
            ),
            2);
                
        // The preference is loaded before any caller can read showState, so showsState never
        // unboxes null.
        initShowStateFromPrefs();
        syncFormatChangesToAllLabels();
    }
    
    public Color getImportFontColor()
    {
        // A missing element shows the broken colour instead of the normal font colour.
        return containsElement() ? getDefaultImportColor() : getBrokenColor();
    }

    private Color getDefaultImportColor()
    {
        return super.getFontColor();
    }
    
    public IBPConversation getConversationElement()
    {
        return getElement();
    }

    public String getPreferenceId()
    {
        return "BPConversation"; //$NON-NLS-1$
    }

    public Insets getInsets()
    {
        // Reserves 12 pixels at the bottom and at the right.
        return new Insets(0, 0, 12, 12);
    }

    /**
        * {@inheritDoc}
        * 
        * 
        */
    public Object getAdapter(Class adapter)
    {
        // Inherited adapters take priority. Otherwise a request for BPConversation or any subclass
        // of it returns the element, and every other type returns null.
        Object object = super.getAdapter(adapter);
        if (object != null)
            return object;
        return BPConversation.class.isAssignableFrom(adapter) ? getElement() : null;
    }

    private void syncFormatChangesToAllLabels()
    {
        DetachedLabelsParentGM labels =
            (DetachedLabelsParentGM) getAdapter(DetachedLabelsParentGM.class);
        labels.setSyncFormatChangesToAllLabels(true);
    }    
    

    /**
        * {@inheritDoc}
        */
    @Override
    public IBPConversation getElement()
    {
        return (IBPConversation) super.getElement();
    }
    
    public String getState()
    {
        IBPConversation element = getElement();
        
        // A missing element reports an empty state instead of failing.
        if (element == null)
            return ""; //$NON-NLS-1$
        else
            return element.getState();
    }
    
    public boolean showsState()
    {
        return showState;
    }
    
    private void initShowStateFromPrefs()
    {
        if (showState == null)
            showState = getShowStatePreference();
    }

    private boolean getShowStatePreference()
    {
        return getPreferenceStore().getBoolean(getPreferenceId() + "." + "showState"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void setShowState(boolean showState)
    {
        // An equal value returns early, so no property change event is fired.
        if (this.showState == showState)
            return;
        
        this.showState = showState;
        firePropertyChange(PROP_STATE_VISIBLE, !showState, showState);
    }

    public void saveState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.saveState(memento, forCopyPaste);
        // Stored as the text of Boolean.toString, which restoreState parses back with
        // Boolean.valueOf.
        memento.putString(ID_SHOWSTATE, Boolean.toString(showState));
    }

    public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
    {
        super.restoreState(memento, forCopyPaste);
        String showStateString = memento.getString(ID_SHOWSTATE);
        // An absent key keeps the value the constructor read from preferences.
        if (showStateString == null)
            ; // Don't reset model to prefs.  Model is already set to prefs.
        else
            showState = Boolean.valueOf(showStateString);
    }


    protected PropertyChangeListener getLabelChangeListener()
    {
        return new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                String prop = evt.getPropertyName();

                if ("Format".equals(prop)) //$NON-NLS-1$
                {
                    DetachedLabelsParentGM labels = 
                        (DetachedLabelsParentGM) getAdapter(DetachedLabelsParentGM.class);
                    LabelGM stateLabel = labels.getLabelGM(LABEL_STATE);
                    try 
                    {
                        // The state label's listener is removed while the shape's format is
                        // rewritten, and the finally block re-adds it even if a setter throws.
                        removePropertyChangeListener(stateLabel.getReferenceListener());
                        LabelGM gm = labels.getLabelGM(0);
                        setJustification(gm.getJustification());
                        setFont(gm.getFontData());
                        setFontColor(gm.getFontColor());                        
                    }
                    finally
                    {
                        addPropertyChangeListener(stateLabel.getReferenceListener());
                    }
                }
            }
        };
    }
             

}
