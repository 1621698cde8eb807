package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Base class for all diagram element GM's.  Contains hooks to attach the GM class to proxy and model elements.
 */

class ElementGM implements IAdaptable, IElementGM 
{	
		
	/** Proxy element for this GM.  Is only non-null if GM is for a Proxy element */
	protected IProxyElement proxyElement = null;
	
	/**
	 * Default constructor.
	 */
	public ElementGM() {
	}
	/**
	 * The proxy is stored as given and may be null.
	 */
	public ElementGM(IProxyElement element) {
		proxyElement = element;
	}

	/**
	 * A null element leaves the GM without a proxy.
	 */
	public ElementGM(IElement element)
	{
        setElement(element);
    }
    
	public ElementGM(String topLevelID, String elementID) {    
        setProxyElement(topLevelID, elementID);
    }

	/**
	 * This method allows the GM to retrieve the model element associated with the attached
	 * Proxy element.
	 * 
	 * @return If there is a Proxy element, then the real element will be returned, otherwise null.
	 * 
	 */
	public IElement getElement() {
		// The element is resolved through the proxy on every call and never held directly.
		return (proxyElement != null) ? (proxyElement.getElement()) : (null);
	}

	/**
	 * Associate a new model element with this GM.
	 */
	public void newElement(IElement element) 	{
		setElement(element);		
	}
	
	/**
	 * Take the input model element and create a proxy model element and associate it with this GM instance.
	 * @param element Model element, if null, the GM is automatically broken.
	 */
	public void setElement(IElement element)
	{
		// Each call creates a new ProxyElement that replaces the previous one.
		proxyElement = (element != null) ? (new ProxyElement(element)) : (null);
	}
	
	/**
	 * @return Associated Proxy element, if any.
	 */
	public IProxyElement getProxyElement() {
		return proxyElement;
	}

	public void setProxyElement(IProxyElement element) {
		proxyElement = element;
	}
	
	/**
	 * Sets the <code>ProxyElement</code> instance associated with this GM.  If either parameter is null, then the proxy
	 * element won't be set. 
	 * @param topLevelID
	 * @param elementID
	 */
	protected void setProxyElement(String topLevelID, String elementID) {
		// If either id is null, the existing proxy is kept, not cleared. A memento missing either
		// key therefore leaves the current proxy in place.
		if(topLevelID != null && elementID != null)
		{
		    proxyElement = new ProxyElement(topLevelID, elementID);
		}
	}
	
	/**
	 * Save the state.  
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste) {

		// if proxy element, store off top-level id
        if(getProxyElement() != null)
        {
            // The keys "topLevel" and "xmi.id" must stay in step with restoreState.
            memento.putString("topLevel", getProxyElement().getElementTopLevelID()); //$NON-NLS-1$       
            memento.putString("xmi.id", getProxyElement().getElementID()); //$NON-NLS-1$
        }

	}

	/**
	 * Restore the state.  Proxy will be established if appropriate memento info found.  
	 */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste) {
		
		String topLevel = memento.getString("topLevel");//$NON-NLS-1$
		String elementID = memento.getString("xmi.id");//$NON-NLS-1$
		setProxyElement(topLevel, elementID);
		
	}
	/**
	 * Attempt to adapt to the <code>adapter</code> type.  Returns this GM for <code>ElementGM</code>,
	 * the proxy element for <code>IProxyElement</code>, the element or its namespace for
	 * <code>INamespace</code>, and the model element for any type it is an instance of.
	 * If the result is not an instance of <code>adapter</code>, null is returned.
	 */
	public Object getAdapter(Class adapter) {
				
		Object result = null;
		
        // if want ElementGM
        if(adapter == ElementGM.class)
        {
        	result = this;
        }
        else if(adapter == IProxyElement.class)
        {
        	result = getProxyElement();
        }
        // if want IElement or a more specific type?  try to return any element currently being
        // displayed on the diagram
        else
        {
            IElement element = getElement();        
            // are we requesting INamespace and is the element a namespace
            // or does the element contain a namespace?
            if(adapter == INamespace.class )
            {
            	if(element instanceof INamespace)
            	{
                	result = element;
            	}
            	else if(element instanceof INamedElement)
            	{
            	    INamedElement namedElement = (INamedElement) element;
                	result = namedElement.getNamespace();
            	}
            }
            else if( IElement.class.isAssignableFrom(adapter) )
            {
            	result = element;
            }
            else if(adapter.isInstance(element))
            {
            	result = element;
            }
        }
        
        // This final check ensures the result is either an instance of adapter or null, whichever
        // branch produced it.
        if(result == null || !adapter.isInstance(result))
        {
        	result = null;
        }
        
        return result;
	}
	public String getElementType() {
		// Without a proxy, "" is returned rather than null.
		return (proxyElement != null ? proxyElement.getElementType() : ""); //$NON-NLS-1$
	}
	public String getElementID() {
		return (proxyElement != null ? proxyElement.getElementID() : ""); //$NON-NLS-1$
	}
	public boolean containsElement()
	{
		 IElement uiElement = getElement();
        // A proxy whose element is missing or marked deleted counts as containing no element.
        if (uiElement != null && uiElement.isDeleted() == false) {
            return true; 
        }
        
        return false;
	}
	public INamespace getChildPresentationElementNamespace(IParentGM parentElem) {
		return null;
	}
}
