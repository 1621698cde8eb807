/*
 * Base link model that listens to its target and, when an element loses its parent, decides from
 * the UserRemovingPresentationElement preference and the link's targets whether to fire
 * LINK_TARGET_DELETED, drop the event, or forward it to the superclass.
 */
package com.lanronia.general.ui.gef.model;

import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public abstract class LinkGM<T extends LinkLabelGM> extends MultipleLabelConnectionGM<T> implements
		PropertyChangeListener
{
	public static final String LINK_TARGET_DELETED = "linkTargetDeleted";

	private static final String PREFERENCE_ID = "Link";

	public String getPreferenceId()
	{
		return PREFERENCE_ID;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		final String propertyName = evt.getPropertyName();
		// Read on every event, so a changed preference applies from the next event.
		final boolean ignoreTarget = InfrastructurePlugin.getDefault().getPreferenceStore()
				.getBoolean("UserRemovingPresentationElement");
		
		// The block runs only when the element's new parent is null.
		if(propertyName.equals("NEW_PARENT") && (evt.getNewValue() == null)) {
			final ILink link = (ILink) getElement();
			if(link == null) {
				return;
			}
			
			final List<IElement> targets = link.getTargets();
			// With the preference set, one remaining target drops the event entirely; without it,
			// an empty target list does the same, neither firing nor forwarding.
			if(ignoreTarget){
				if(targets.size() == 1) {
					return;
				}
			} else if(targets.size() == 0) {
				return;
			}
			
			if (ignoreTarget) {
				firePropertyChange(LINK_TARGET_DELETED, evt.getOldValue(), null);
				return;
			}
			
			// Example: targets [A, B] while the drawn target shows C, so the event fires; if it
			// shows A, the event falls through to super.
			if (!targets.contains(getTarget().getElement())) {
				//The target element is no longer one of the link's targets
				firePropertyChange(LINK_TARGET_DELETED, evt.getOldValue(), null);
				return;
			}
		}
		super.propertyChange(evt);
	}	
}
