/*
 * Tree edit part whose model must be a BaseGM. It listens for model changes only while active:
 * activate registers it and deactivate unregisters it. A "Children" event either inserts a new
 * child part or removes an existing one. Any other property name refreshes the item's label from
 * the model's toString.
 */
package com.lanronia.ui.infrastructure.gef.editparts;

import com.lanronia.ui.infrastructure.gef.model.BaseGM;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.AbstractTreeEditPart;
import org.eclipse.swt.widgets.Tree;

/**
 * Tree edit part that listens to its BaseGM model for changes.
 */
public class UMFTreeEditPart extends AbstractTreeEditPart
        implements PropertyChangeListener {

    //---------------------------------------------------------------------------------
    public UMFTreeEditPart(Object model) {
        super(model);
    }

    //---------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#activate()
     */
    public void activate() {
        super.activate();
        // The listener is added after the superclass activates and removed before it deactivates,
        // so events only arrive while the part is active.
        getUMLElement().addPropertyChangeListener(this);
    }

    //---------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    protected void createEditPolicies() {
    }

    //---------------------------------------------------------------------------------
    /**
     * @see org.eclipse.gef.editparts.AbstractEditPart#deactivate()
     */
    public void deactivate() {
        getUMLElement().removePropertyChangeListener(this);
        super.deactivate();
    }

    //---------------------------------------------------------------------------------
    protected BaseGM getUMLElement() {
        // Throws ClassCastException if the model is not a BaseGM, which would break activate and
        // deactivate.
        return (BaseGM) getModel();
    }

    //---------------------------------------------------------------------------------
    /**
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("Children")) {
            // An Integer old value marks an insertion at that index. For example, old value 2 with
            // new value m creates a part for m and adds it as the third child.
            if (evt.getOldValue() instanceof Integer) {
                int idx = (Integer) evt.getOldValue();
                addChild(createChild(evt.getNewValue()), idx);
            } else {
                // Otherwise the old value is the removed model object. The viewer registry maps it
                // to its edit part, and a model with no part yields null, so nothing is removed.
                EditPart ep = (EditPart) getViewer()
                        .getEditPartRegistry().get(evt.getOldValue());
                if (ep != null) removeChild(ep);
            }
        } else refreshVisuals();

    }

    //---------------------------------------------------------------------------------
    protected void refreshVisuals() {
        // The part bound to the Tree widget itself has no item label, so only parts shown as tree
        // items get text.
        if (getWidget() instanceof Tree)
            return;
        setWidgetText(getUMLElement().toString());
    }

}
