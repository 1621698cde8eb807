package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

/**
 * A proxy element implementation that waits until a call is made to the
 * getElement() method to create a real IElement instance. Until that point
 * a proxy is used to hold all information about the element that is to be
 * created.
 */

public class CreationProxyElement implements IProxyElement
{
	private final DiagramEditor diagramEditor;

	private final BaseGM baseGM;
	
	private final String details;

	/**
	 * Stays null until it is set explicitly or created on first getElement().
	 */
	private IElement element;
	
	public CreationProxyElement( DiagramEditor editor, BaseGM gefModel, String details )
	{
		diagramEditor = editor;
		baseGM = gefModel;
		this.details = details;
	}
	
	public String getDetails()
	{
		return details;
	}
	
	/*
	 * Set the element ID of the element that was (or will be) created. 
	 * The string is expected to follow the XMIID specification.
	 * @param sTopLevelXMIID	- the top level XMIID of the element. 
	 * @param sElementXMIID	- the sElementXMIID of the element. 
	 */
	@Override
	public void setElement(String sTopLevelXMIID, String sElementXMIID) 
	{
		setElement(ElementLocator.findByID(sTopLevelXMIID, sElementXMIID));
	}
	
	/*
	 * Set the element that was (or will be) created. 
	 * @param element	- the element. 
	 */
	@Override
	public void setElement(IElement element) 
	{
		this.element = element;
	}
	
	/* 
	 * Accessor that returns the corresponding IElement instance. If the element doesn't
	 * exist, then one will be created.
	 */
	@Override
	public IElement getElement() 
	{
		// Creation is tried only while no element is held. If creation yields nothing, the next
		// call tries again.
		if(element == null)
		{
			// A model that is neither a node nor a connection gets no element, and null is
			// returned.
			if(baseGM instanceof NodeGM)
			{
				createElement((NodeGM)baseGM);
			}
			else if(baseGM instanceof ElementConnectionGM)
			{
				createRelationship((ElementConnectionGM)baseGM);
			}
		}
		return element;
	}
	
	/*
	 * Returns the element's top level element's ID, as a string.
	 * @return the XMIID of the top level element containing the element.
	 */
	@Override
	public String getElementTopLevelID()
	{
		// Reads the field directly, so no element is created. An empty string is returned before
		// one exists.
		return element != null ? element.getTopLevelId() : "";
	}
	
	/*
	 * Returns the element's unique XMIID, as a string.
	 * @return the XMIID of the element.
	 */
	@Override
	public String getElementID() 
	{
		return element != null ? element.getXMIID() : "";
	}
	
	/**
	 * Compares the other IProxyElement element and returns true if the wrapped (or proxied) element is the 
	 * same.
	 */
	public boolean isSame(IProxyElement proxy)
	{
		// Compares the current field without triggering creation.
		return proxy != null ? proxy.isSame(element) : false;
	}
	
	/**
	 * Compares the model element and returns true if this model element is the 
	 * same one, and false otherwise.
	 */
	@Override
	public boolean isSame(IVersionableElement other)
	{
		return other != null ? other.isSame(element) : false;
	}
	
	/*
	 * Returns true if this element has the XMIID given.
	 * @param sElementXMIID	- the sElementXMIID of the element to compare.
	 * @return true if this element has the XMIID given.
	 */
	@Override
	public boolean isSame(String sElementXMIID) 
	{
		return element != null ? element.getXMIID().equals(sElementXMIID) : false;
	}
	
	@Override
	public String getElementType()
	{
		String type = "";
		if(element != null)
		{
			type = element.getElementType();
		}
		else
		{
			// Before creation, the type is derived from the model's class name, so asking for the
			// type does not create the element.
			type = getElementFactory().getElementTypeFromNodeGM(baseGM.getClass().getCanonicalName());
		}
		return type;
	}
	
	protected void createElement(NodeGM gm)
	{
		if(diagramEditor != null && gm != null)
		{
			String newTypeClass = gm.getClass().getCanonicalName();
			// getCanonicalName() is null for anonymous and local classes, so such models never
			// create an element.
			if(newTypeClass != null && newTypeClass.length() > 0)
			{
				element = getElementFactory().createModelElement(diagramEditor.getNamespace(), newTypeClass, details);
			}
		}
	}
	
	protected void createRelationship(ElementConnectionGM gm)
	{
		if(diagramEditor != null && gm != null)
		{
			BaseGM source = gm.getSource();
			BaseGM target = gm.getTarget();
			// Both ends must be set and adapt to IElement, and a relation factory must exist.
			// Otherwise the element stays null.
			if(source != null && target != null)
			{
				IRelationFactory relFactory = diagramEditor.getRelationFactory();
				
				IElement sourceEle = (IElement) source.getAdapter(IElement.class);
				IElement targetEle = (IElement) target.getAdapter(IElement.class);

				if(relFactory != null && sourceEle != null && targetEle != null)
				{
					String newTypeClass = gm.getClass().getCanonicalName();
					
					element = getElementFactory().createRelationship(relFactory, newTypeClass, details, sourceEle, targetEle);
				}
			}
		}
	}
	
	protected ElementFactory getElementFactory()
	{
		// Requires a non-null editor; unlike the create methods, this does not check.
		return diagramEditor.getElementFactory();
	}
}
