package com.lanronia.ui.infrastructure.gef.model.labels;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.beans.PropertyChangeListener;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The stored location is relative to the reference GM's location. Every reference-dependent method
 * needs a non-null reference GM.
 */
public abstract class LabelGM extends NodeGM {
	private static final String PREFERENCE_ID = "DetachedLabel"; //$NON-NLS-1$
	private static final String ID_TEXT = "text"; //$NON-NLS-1$

	protected ChildGM referenceGM;
	protected String text = ""; //$NON-NLS-1$
	private Dimension textSize = new Dimension(0, 0);
	
	public void setReferenceGM(ChildGM referenceGM) {
		// Returning early stops the same listener being added twice to one reference.
		if (this.referenceGM == referenceGM) {
			return;
		}

		// The listener moves from the old reference to the new one, so the old reference stops
		// driving this label.
		if (this.referenceGM != null) {
			this.referenceGM.removePropertyChangeListener(getReferenceListener());
		}

		this.referenceGM = referenceGM;

		if (this.referenceGM != null) {
			this.referenceGM.addPropertyChangeListener(getReferenceListener());
		}
	}

	/**
	 * Some label gm's have a reference property change listener - either one for
	 * all the labels reference gm's to use or one listener on each label's
	 * reference - this method allows you to get the listener - that way you don't
	 * have to implement the method twice - once for the listener being on the
	 * label and once on the reference.
	 * 
	 * @return the property listener for the reference GM of this label
	 */
	public abstract PropertyChangeListener getReferenceListener();

	/**
	 * Gets this LabelGM's reference GM
	 * 
	 * @return ChildGM
	 */
	public ChildGM getReferenceGM() {
		return referenceGM;
	}

	public DiagramGM getDiagramGM() {
		return getReferenceGM().getDiagramGM();
	}

	public Nature getNature() {
		return getReferenceGM().getNature();
	}

	public String getPreferenceId() {
		return PREFERENCE_ID;
	}

	public String getLabelText() {
		return text;
	}

	public void setLabelText(String text) {
		// Refresh fires only when the text actually differs.
		if (!this.text.equals(text)) {
			this.text = text;
			fireRefresh();
		}
	}

	public void setTextSize(Dimension size) {
		textSize = size;
	}
	
	public Dimension getTextSize() {
		return textSize; 
	}
	
	public Rectangle calculateLabelBounds(){
		return new Rectangle (getLocation(), getLabelSize(getTextSize()));
	}


	/**
	 * Calculate the label size using the preferedTextSize passed in
	 * @param preferedTextSize The size that the label would like to have, based on the text in it
	 * @return The actual label size
	 */
	public Dimension getLabelSize(Dimension preferedTextSize) {
		// Non-positive size components fall back to the text size. With text 80x16 and size 120x0,
		// the result is 120x16.
		Dimension labelSize = preferedTextSize.getCopy();
		if (getSize().width > 0)
			labelSize.width = getSize().width;
		if (getSize().height > 0)
			labelSize.height = getSize().height;
		return labelSize;
	}
	
	public boolean isDefaultLabelSize() {
		// The size is default only when both components are non-positive.
		if (getSize().width <= 0 && getSize().height <= 0) {
			return true;
		}

		return false;
	}

	/**
	 * Stores the location relative to the reference GM's location.
	 */
	public void setLocation(Point p) {
		Point reference = getReferenceGMsLocation();

		// With the reference at (100,50), p = (130,70) is stored as (30,20). The copy leaves the
		// caller's point untouched.
		super.setLocation(p.getCopy().translate(-reference.x, -reference.y));
	}

	public Point getLocation() {
		// This is the inverse of setLocation. Translating a copy keeps the reference's own point
		// unchanged.
		return getReferenceGMsLocation().getCopy().translate(location.x, location.y);
	}

	public Point getDeltaLocation() {
		// This is the stored point itself, so changing it alters the model without firing an
		// event.
		return location;
	}

	public abstract Point getReferenceGMsLocation();

	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {
		super.saveState(memento, forCopyPaste);
		memento.putString(ID_TEXT, text);
	}

	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		super.restoreState(memento, forCopyPaste);
		// The text is set directly, so no refresh fires here.
		text = memento.getString(ID_TEXT);
	}
	
	private void setBaseSize(Dimension d){
		Dimension oldDimension = size;	
		size = d;
		firePropertyChange("size", oldDimension, size); //$NON-NLS-1$			
	}	
		
	public void setSize(Dimension d) {
		//If the new size is null then don't set anything
		if (d == null) return;
		
		// A size of (-1,-1) resets to the default size. It is ignored when the label is not
		// resizable.
		if (d.width == -1 && d.height == -1) { //A resize to default size has been requested
			if (resizable()) {
				//If we were already at the default size, don't do anything
				if (size.equals(d))
					return;
				
				setBaseSize(d);
			}
		} else  {
			//If there is actually no change to the label's size, don't do anything	
			//Calculate the new label size based on the d then compare		
			Dimension current = getLabelSize(getTextSize()); 
			if (current.width == d.width && current.height == d.height) {
				return;
			}	else	{
				//If there would not be any change to the base size, don't do anything
				if (size.equals(d)){
					return;
				}
			}
			
			setBaseSize(d);		
		}
	}
	
	public boolean isVisible() {
		return super.isLabelVisible();
	}
}
