package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Registrar;

import org.eclipse.jface.viewers.ISelection;

/**
 * Handler for ElementDeleted events. This class will call it's <code>runnable
 * </code>
 * if the element being deleted is the same element as the currently bootstrap
 * model.
 */
public class ElementDeletedCloseHandler extends ElementLifeTimeEventsAdapter implements Registrar {

    private SelectionToModelConverter selectionConverter;

    private Runnable runnable = null;

    /**
     * 
     * @param runnable
     *            The delegation object that is responsible for handling the view
     *            closure
     * @param selection
     *            current selection
     */
    public ElementDeletedCloseHandler(Runnable runnable, ISelection selection) {
        this.runnable = runnable;
        this.selectionConverter = new SelectionToModelConverter(selection);
    }

    /**
     * Register the class with it's event distribution mechanism to receive the
     * appropriate events.
     */
    public void register() {
        ElementLifeTimeEventDispatcher.INSTANCE.register(this);
    }

    /**
     * Revoke the class from it's event distribution mechanism to stop receiving
     * events.
     */
    public void revoke() {
        ElementLifeTimeEventDispatcher.INSTANCE.revoke(this);
    }

    public void onElementDeleted(IVersionableElement element) {
        // The element id takes priority; the diagram id is used only when the selection has no
        // proxy element.
        IProxyElement proxyElement = selectionConverter.getProxyElement();
        IProxyDiagram proxyDiagram = selectionConverter.getProxyDiagram();

        if (proxyElement == null && proxyDiagram == null)
            return;

        String elementID = "";
        if (proxyElement != null)
            elementID = proxyElement.getElementID();
        else if (proxyDiagram != null)
            elementID = proxyDiagram.getUniqueId();

        // A null or empty id never matches, so it cannot close the view by accident.
        if (elementID == null || elementID.length() == 0)
            return;

        // The deleted element's XMI id is compared with the selected id. The view closes only on
        // an exact match.
        if (element.getXMIID().equals(elementID)) {
            runnable.run();
        }
    }

}
