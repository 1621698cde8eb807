package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;

import org.eclipse.core.runtime.IAdaptable;

/**
 * ElementGM
 * 
 */
class ElementGM implements IAdaptable, IElementGM
{
    // --------------------
    // Constructors
    // --------------------

    /**
     * Default Constructor
     */
    public ElementGM()
    {

    }

    /**
     * Constructor that takes a ProxyElement
     * @param proxyElement The element for this GM Node
     */
    public ElementGM(IProxyElement proxyElement)
    {
        // Stored as given, so a null proxy leaves this GM without an element.
        this.proxyElement = proxyElement;
    }

    /**
     * Constructor that takes an IElement
     * @param element The element that this GM Node represents
     */
    public ElementGM(IElement element)
    {
        // Wraps the element in a new ProxyElement. A null element leaves no proxy.
        setElement(element);
    }

    /**
     * Constructor that takes XMI info for a ProxyElement
     * @param topLevel The top level ID of of the file that contains this element
     * @param xmiid The XMI ID of the UCMD element
     */
    public ElementGM(String topLevel, String xmiid)
    {
        // A proxy is created only when both ids are non-null.
        setProxyElement(topLevel, xmiid);        
    }

    // --------------------
    // IElementGM Methods
    // --------------------

    /**
     * Retrieve the element attached to this IElementGM
     * @return The IElement attached to this IElementGM
     */
    public IElement getElement()
    {
        // The element is reached only through the proxy, so without a proxy there is never an
        // element.
        return proxyElement != null ? proxyElement.getElement() : null;
    }

    /**
     * Attach a newly created IElement to this IElementGM
     * @param element The newly created element
     */
    public void newElement(IElement element)
    {
        setElement(element);
    }

    /**
     * Assign the IElement that this IElementGM represents
     * @param element The element to attach
     */
    public void setElement(IElement element)
    {
        // Every call replaces the proxy with a new wrapper. Null clears it, so getElementType and
        // getElementID then return "".
        proxyElement = element != null ? new ProxyElement(element) : null;
    }

    /**
     * Retrieves a proxy element for this element GM. This element is an object
     * attached to the element GM when the grapthical representation is painted
     * instead of the actual element because it is not in workspace, or there is
     * no element loaded, or the loaded element is primitive.
     * 
     * @return ProxyElement in the elementGM.
     */
    public IProxyElement getProxyElement()
    {
        return proxyElement;
    }
    
    /**
     * Sets a proxy element
     * @param proxy The proxy
     */
    public void setProxyElement(IProxyElement proxy)
    {
        proxyElement = proxy;
    }
    
    /**
     * Sets a proxy element using XMI info
     * @param topLevel The top level ID of the file containing the proxy element
     * @param xmiid The XMI ID for the proxy element
     */
    protected void setProxyElement(String topLevel, String xmiid)
    {
        // If either id is null, the current proxy is kept rather than cleared.
        if (topLevel != null && xmiid != null)
        {
            proxyElement = new ProxyElement(topLevel, xmiid);
        }
    }
    
    /**
     * Saves the state of this object to the passed memento according to the
     * based on the passed copy arg. The assumption is that this memento is to
     * be used for a copy/paste type operation. If this is true, the derived
     * class needs to know if it will be serialized to disk or simply saved on
     * the clipboard.
     * 
     * Generally, use memento to store data needed to instantiate the object and
     * any non-transient data. If forCopyAndPaste is false, then feel free to store
     * anything that could be transient. If it is true, then don't store any
     * transient data such as selected children, connected connections, etc.
     * 
     * @param memento
     * 
     * @param forCopyAndPaste
     *            true if running in a clipboard mode
     */
    public void saveState(IDiagramMemento memento, boolean forCopyAndPaste)
    {
        if (getProxyElement() != null)
        {
            // These key names must match the ones read in restoreState. Both are written whatever
            // the value of forCopyAndPaste.
            memento.putString("topLevel", getProxyElement().getElementTopLevelID()); //$NON-NLS-1$
            memento.putString("xmi.id", getProxyElement().getElementID()); //$NON-NLS-1$
        }
    }

    /**
     * Restores the state of this object from the passed memento
     * 
     * @param memento
     * 
     * @param forCopyAndPaste
     *            true if running in a clipboard mode
     */
    public void restoreState(IDiagramMemento memento, boolean forCopyAndPaste)
    {
        // If either key is absent, the existing proxy stays (see setProxyElement).
        String topLevelID = memento.getString("topLevel"); //$NON-NLS-1$
        String xmiid = memento.getString("xmi.id"); //$NON-NLS-1$

        setProxyElement(topLevelID, xmiid);
    }

    /**
     * Retrieves the adapter for this class.
     * 
     * @param adapter
     *            the adapter to retrieve
     * @return the adapter
     */
    @SuppressWarnings("unchecked")
    public Object getAdapter(Class adapter)
    {

        Object result = null;

        // This is an exact class match, so a request for a subclass of ElementGM falls through to
        // the element checks.
        if (adapter == ElementGM.class)
        {
            result = this;
        }
        else if (adapter == IProxyElement.class)
        {
            result = getProxyElement();
        }
        else
        {
            IElement testElement = getElement();

            // A namespace request returns the element itself when it is a namespace, its owning
            // namespace when it is a named element, and otherwise null.
            if (adapter == INamespace.class)
            {
                if (testElement instanceof INamespace)
                {
                    result = testElement;
                }
                else if (testElement instanceof INamedElement)
                {
                    result = ((INamedElement) testElement).getNamespace();
                }
            }
            else if (IElement.class.isAssignableFrom(adapter))
            {
                // Any IElement subtype is answered with the element. The final isInstance check
                // drops it when it is not of the requested subtype.
                result = testElement;
            }
            else if (adapter.isInstance(testElement))
            {
                return testElement;
            }
        }

        // The result is always an instance of adapter or null. For example, asking for
        // IProxyElement when no proxy is set gives null.
        return adapter.isInstance(result) ? result : null;
    }

    /**
     * Returns the element type in this GM, or an empty string.
     * 
     * @return the element type in this GM
     */
    public String getElementType()
    {
        // Returns an empty string, never null, when no proxy is set.
        return proxyElement != null ? proxyElement.getElementType() : ""; //$NON-NLS-1$
    }

    /**
     * Returns the element id in this GM, or an empty string.
     * 
     * @return the id element
     */
    public String getElementID()
    {
        return proxyElement != null ? proxyElement.getElementID() : ""; //$NON-NLS-1$
    }

    /**
     * returns true, if this GM contatins an element. This will not take the
     * element or the GM being an orphan into consideration. This is pure if the
     * GM has an element forthe represented.
     * 
     * @return This GM contains a element to graph.
     */
    public boolean containsElement()
    {
        // A deleted element counts as absent, so the GM is treated as having no element.
        if (getElement() != null && !getElement().isDeleted())
        {
            return true;
        }

        return false;
    }

    // --------------------
    // Attributes
    // --------------------

    /**
     * The proxy element
     */
    protected IProxyElement proxyElement = null;

    public INamespace getChildPresentationElementNamespace(IParentGM gm)
    {
        // Always null for this class.
        return null;
    }
}
