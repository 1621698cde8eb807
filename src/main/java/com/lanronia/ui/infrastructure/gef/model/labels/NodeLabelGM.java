package com.lanronia.ui.infrastructure.gef.model.labels;

import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.DetachedLabelsParentGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;

public class NodeLabelGM extends LabelGM {
	
	/**
	 * Lower bound on the width at which unsized text wraps.
	 */
	private static int MINIMUM_MAX_WIDTH = 128;
			
	protected NodeGM getReferenceNodeGM() {
		return (NodeGM) getReferenceGM();
	}
	
	/**
	 * The label is centered below the reference node.
	 */
	public Point getReferenceGMsLocation() {
		// With the node at (100,100) sized 60x40, the bottom centre is (130,140). A label 50 wide
		// then starts at (105,140), centred under the node.
		Dimension refSize = getReferenceNodeGM().getSize();
		
		// If the reference node has no size to obtain, obtain it's text size instead
		if (refSize.isEmpty() && getReferenceNodeGM() instanceof NodeLabelGM) {
			// A label that references another label has no size of its own, so its text size is
			// used instead.
			refSize = ((LabelGM)getReferenceNodeGM()).getTextSize();
		}
		
		// Rectangle.SINGLETON is a shared scratch rectangle. getBottom returns a new point, so the
		// result does not depend on it afterwards.
		Rectangle.SINGLETON.setLocation(getReferenceNodeGM().getLocation());
		Rectangle.SINGLETON.setSize(refSize);

		return Rectangle.SINGLETON.getBottom().translate(-getLabelSize(getTextSize()).width / 2, 0);
	}
	

	private PropertyChangeListener referenceListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			String prop = evt.getPropertyName();
			IParentGM parentGM;

			if ("NEW_PARENT".equals(prop)) { // The node has been reparented //$NON-NLS-1$
				// The label follows its node: it leaves the old parent and joins the new one.
				parentGM = (IParentGM) evt.getOldValue();
				
				if (parentGM != null) {
					parentGM.removeChild(NodeLabelGM.this);
				}
				
				parentGM = (IParentGM) evt.getNewValue();
				
				if (parentGM != null) {
					parentGM.addChild(NodeLabelGM.this);
				}
			} else if ("location".equals(prop) || "size".equals(prop)) { //$NON-NLS-1$ //$NON-NLS-2$
				// The position is derived from the reference, so its moves and resizes must redraw
				// the label.
				fireRefresh();
			} else if ("Format".equals(prop)) { //$NON-NLS-1$
				DetachedLabelsParentGM labelParentGM = (DetachedLabelsParentGM) getReferenceNodeGM().getAdapter(DetachedLabelsParentGM.class);
				NodeGM gm;
				Object source = evt.getSource();

				// When the node has no adapter, the adapter of the event's source is used instead.
				if (labelParentGM == null && source instanceof IAdaptable) {
					IAdaptable adaptable = (IAdaptable) source;
					labelParentGM = adaptable.getAdapter(DetachedLabelsParentGM.class);
				}

				// Format is copied for the default label, or for every label when syncing is on.
				if (labelParentGM != null &&
					(labelParentGM.isDefaultLabel(NodeLabelGM.this) || labelParentGM.isSyncFormatChangesToAllLabels())) {
					gm = (NodeGM) getReferenceGM();
					setJustification(gm.getJustification());
					setFont(gm.getFontData());
					setFontColor(gm.getFontColor());
				}
			} else if ("NODE_REORDERED".equals(prop)) { // The node has been reordered //$NON-NLS-1$
				parentGM = (IParentGM) evt.getOldValue();
				// The new value must be an Integer holding the target index.
				int newLocation = ((Integer) evt.getNewValue()).intValue();

				if (parentGM != null) {
					parentGM.reorderChild(NodeLabelGM.this, newLocation);
				}
			}
		}
	};

	public PropertyChangeListener getReferenceListener() {
		return referenceListener;
	}

	/**
	 * Events from handlerGM are handled as if they came from the reference. setReferenceGM never
	 * removes this listener.
	 */
	public void addReferenceHandler(ChildGM handlerGM) {
		handlerGM.addPropertyChangeListener(referenceListener);
	}

	/**
	 * Calculate the label size using the preferedTextSize passed in
	 * @param preferedTextSize The size that the label would like to have, based on the text in it
	 * @return The actual label size
	 */
	public Dimension getLabelSize(Dimension preferedTextSize) {
		// Unsized text wraps at the maximum width. With text 300x16 and a maximum of 128, lines =
		// 1 + 300/128 = 3, giving 128x48.
		Dimension labelSize = preferedTextSize.getCopy();
		int lines = 1;
		
		if (getSize().width > 0){
			labelSize.width = getSize().width;
		} else {
			int maxLabelWidth = getMaxLabelWidth();
		if (labelSize.width > maxLabelWidth) {
				lines += (labelSize.width / maxLabelWidth);
				labelSize.width = maxLabelWidth;
			}
		}
		
		if (getSize().height > 0){
			labelSize.height = getSize().height;
		} else{
			// Height grows with the wrap lines only when no height was set.
			labelSize.height *= lines;
		}
		
		return labelSize;

	}			
		
	/**
	 * @return the maximum width of the label before its text wraps
	 */
	public int getMaxLabelWidth() {
		//If the user has set the label width manually, return that width
		if (getSize().width > 0){
			return getSize().width;
		}
		
		// Twice the node width, but at least the minimum: a node 50 wide gives 128, a node 80 wide
		// gives 160.
		int maxLabelWidth = getReferenceNodeGM().getSize().width * 2;

		return (maxLabelWidth > MINIMUM_MAX_WIDTH) ? maxLabelWidth : MINIMUM_MAX_WIDTH;
	}
	
	/**
	 * @see com.lanronia.ui.infrastructure.gef.model.NodeGM#setLocation(Point p)
	 */
	public void setLocation(Point p) {		
		// The old absolute location is copied before the change, so the group updates only on a
		// real move.
		Point oldlocation = getLocation().getCopy();
		super.setLocation(p);		
		if (!oldlocation.equals(getLocation())){
			updateReferenceNodeParentEAGroup();
		}	
	}
		
	/**
	 * @see com.lanronia.ui.infrastructure.gef.model.labels.LabelGM#setLabelText(String)
	 */
	public void setLabelText(String text) {
		// Compared before super replaces the text.
		boolean changed = !this.text.equals(text);
		super.setLabelText(text);
		if (changed){
			updateReferenceNodeParentEAGroup();
		}
	}
	
	/**
	 * If the reference node is part of a group, and the group 
	 * was previously selected, reselect it so the 
	 * selection bounds are properly updated (to account
	 * for the changed size/location of the reference node)
	 *
	 */
	protected void updateReferenceNodeParentEAGroup(){
		if (getReferenceNodeGM() != null && getReferenceNodeGM().getParentEAGroup() != null){
			DiagramEditor editor = getDiagramGM().getDiagramEditor();
			
			// Without an editor there is no selection to update.
			if (editor == null) {
				return;
			}
			
			EAGroupPart group = (EAGroupPart)editor.getEditPart(getReferenceNodeGM().getParentEAGroup());
			if (group != null){				
				boolean reselect = false;
				//if the group is currently selected try to reselect it once the selection
				//bounds are updated
				if ( group.getSelected()!= EditPart.SELECTED_NONE){
					// The group is deselected first and reselected only after the update is
					// forced, so its handles are rebuilt with the new bounds.
					editor.getGraphicalViewer().deselect(group);
					reselect = true;
				}				
				
				//This ensures the group's selection bounds are updated when it is reselected
				group.setForceSelectionBoundsUpdate(true);
				
				if (reselect){
					//This ensures the handles are updated
					editor.getGraphicalViewer().appendSelection(group);
				}	
			}
		}
	}
}
