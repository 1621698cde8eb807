/*
 * Connection model that owns a group of typed labels created by the subclass, exposes them as a
 * list and as an adapter, and saves and restores them together with the connection. It listens to
 * its current target only, and on a "Format" change copies the first label's font, colour and
 * justification onto the connection. Label slot 0 serves as the default label for visibility and
 * formatting.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public abstract class MultipleLabelConnectionGM<T extends TypedLabelGM> extends ElementConnectionGM
		implements PropertyChangeListener {

	private DetachedLabelsParentGM<T> labels;
	
	protected abstract DetachedLabelsParentGM<T> createTypedLabels();
	
	public List<LabelGM> getLabels()
	{
		// Builds a fresh list with the label group's null slots skipped, so callers may change it
		// without touching the group.
		List<LabelGM> list = new ArrayList<LabelGM>();
    List<LabelGM> original = labels.getLabelGMs();
    for (int i=0; i<original.size(); ++i)
    {
    	LabelGM labelGM = original.get(i);
	    if (labelGM != null)
	      list.add(labelGM);
    }
    return list;
	}
	
	public LabelGM getDefaultLabelGM()
	{
		return labels.getLabelGM(0);
	}

	public boolean isLabelVisible()
	{
		return getDefaultLabelGM().isLabelVisible();
	}

	public Object getAdapter(Class adapter)
	{
		if (DetachedLabelsParentGM.class == adapter)
			return labels;
		else
			return super.getAdapter(adapter);
	}
	
	/**
	 * Constructor for MultipleLabelConnectionGM
	 * should not be called directly.
	 */
	public MultipleLabelConnectionGM() {
		super();
	  // Calls an overridable method from the constructor, so subclass fields are not yet
	  // initialised when createTypedLabels runs.
	  labels = createTypedLabels();
	}

	/**
	 * Method saveState
	 * 
	 * @param memento
	 * @param copy
	 */
	public void saveState(IDiagramMemento memento, boolean copy) {
		super.saveState(memento, copy);
		// Labels are written after the connection's own state, and restoreState reads them back in
		// the same order.
		labels.saveState(memento, copy);
	}

	/**
	 * Method restoreState
	 * 
	 * @param memento
	 * @param copyPaste
	 */
	public void restoreState(IDiagramMemento memento, boolean copyPaste) {
		super.restoreState(memento, copyPaste);
    labels.restoreState(memento, copyPaste);
	}

	public boolean isValid() {
		// valid only when both ends exist and are valid
		if(super.isValid()) {
			ChildGM src = getSource();
			ChildGM tar = getTarget();
			if(src != null && tar != null &&
					   src.isValid() && tar.isValid()) {
				return true;
			}
		}
		return false;
	}

	public boolean isDisplayShowName() {
		return false;
	}

	/**
	 * Method setTarget
	 * 
	 * @param target
	 * 
	 * @see com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM#setTarget(ChildGM)
	 */
	public void setTarget(ChildGM target) {
		//Listen to the current target only
		ChildGM oldTarget = getTarget();
		// Detach from the old target first so a replaced target no longer notifies this
		// connection.
		if (oldTarget != null) {
			oldTarget.removePropertyChangeListener(this);
		}
		if (target != null) {
			target.addPropertyChangeListener(this);
		}
		super.setTarget(target);

	}

	public void propertyChange(PropertyChangeEvent anEvent) {
		String propName = anEvent.getPropertyName();
		// Other properties are ignored at this level.
		if ("Format".equals(propName)) {
			LabelGM gm = labels.getLabelGM(0);
			setFont(gm.getFontData());
			setFontColor(gm.getFontColor());
			setJustification(gm.getJustification());
		}
	}
}
