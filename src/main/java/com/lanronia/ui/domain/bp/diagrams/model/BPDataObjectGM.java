package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.ui.infrastructure.gef.model.DetachedElementLabelGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * BPDataObjectGM
 */
public class BPDataObjectGM extends DetachedElementLabelGM
{
	// Index of the state label
	public static final int LABEL_STATE = 1;

    /** This property is fired when the state visibility changes */
    public static final String PROP_STATE_VISIBLE = "StateVisible";

    /**
	 * Key for persistence of this property.
	 */
	private static final String ID_SHOWSTATE = "ShowState";

	/**
	 * A flag that keeps track of whether this model element's display state should show state
	 * information.
	 */
	private Boolean showState = null;
    
	/**
	 * Constructor.
	 */
    public BPDataObjectGM()
    {
        // showState must be non-null before anything else runs, because showsState() and
        // saveState() unbox it.
        super(33, 49, 2);
		
		initShowStateFromPrefs();
		
		syncFormatChangesToAllLabels();
    }
    
	/**
	 * Makes format changes on one label apply to all labels.
	 */
	private void syncFormatChangesToAllLabels()
	{
		// Assumes a DetachedLabelsParentGM adapter is always present; the cast fails otherwise.
		DetachedLabelsParentGM labels =
			(DetachedLabelsParentGM)getAdapter(DetachedLabelsParentGM.class);
		labels.setSyncFormatChangesToAllLabels(true);
	}
    
    public IBPDataObject getElement()
    {
        return (IBPDataObject) super.getElement();
    }
    
    /**
     * Gets the state of the underlying data object, or an empty string if there is none.
     */
    public String getState()
    {
		IBPDataObject element = getElement();
        if (element == null) return "";
        return element.getState();
    }
    
    /**
	 * Answer whether the state of this model element should display.
	 * 
	 * @return Whether the state of this model element should display.
	 */
	public boolean showsState()
	{
		// Unboxes the field, so this relies on the constructor having filled it from the
		// preferences.
		return showState;
	}

	/**
	 * Initialize the show state data member with the value previously saved in
	 * the preference store. If there is no such value then use a predetermined
	 * default value.
	 */
	private void initShowStateFromPrefs()
	{
		// Only fills an unset value, so a value that is already set is never overwritten by the
		// preference.
		if(showState == null)
		{
			showState = getShowStatePreference();
		}
	}

	/**
	 * Retrieve the value entered as a preference from the preference store. If
	 * there is no such value then use a predetermined default value.
	 */
	private boolean getShowStatePreference()
	{
		return getPreferenceStore().getBoolean(getPreferenceId() + "." + "showState");
	}

	/**
	 * Specify whether the state of this model element should display according
	 * to <code>aBoolean</code>.
	 * 
	 * @param aBoolean
	 *            Whether the state of this model element should display.
	 */
	public void setShowState(boolean aBoolean)
	{
		// Unboxes the field for the comparison; setting the current value again fires no event.
		if (showState == aBoolean)
			return;
		
		showState = Boolean.valueOf(aBoolean);
		// The old value must be the negation, since equal values returned early.
		firePropertyChange(PROP_STATE_VISIBLE, !aBoolean, aBoolean);
	}
	
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
	    super.saveState(memento, forCopyPaste);
		memento.putString(ID_SHOWSTATE, Boolean.toString(showState.booleanValue()));
	}
	
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		super.restoreState(memento, forCopyPaste);
		
		String showStateString = memento.getString(ID_SHOWSTATE);
		// An absent entry keeps the preference value.
		if (showStateString != null)
		    showState = Boolean.valueOf(showStateString);
	}
	
    protected PropertyChangeListener getLabelChangeListener()
    {
        return new PropertyChangeListener()
        {
			public void propertyChange(PropertyChangeEvent evt)
			{
				String prop = evt.getPropertyName();
				if ("Format".equals(prop))
				{
					DetachedLabelsParentGM labels = 
					    (DetachedLabelsParentGM) getAdapter(DetachedLabelsParentGM.class);
					LabelGM stateLabel = labels.getLabelGM(LABEL_STATE);
					
					// The state label's reference listener is detached while this element copies
					// label 0's format, and re-added in finally so it is restored even if a setter
					// throws.
					try
					{
					    // this is only done to get the current values for justification
					    // fonts and colors.
					    removePropertyChangeListener(stateLabel.getReferenceListener());       
						
						// The label we're changing the format FOR is the first one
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
