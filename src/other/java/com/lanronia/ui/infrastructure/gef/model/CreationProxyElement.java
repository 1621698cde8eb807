/*
 * Stands in for a model element that is not created until it is first needed. getElement builds it
 * through the editor's element factory. A NodeGM yields a model element in the editor's namespace,
 * and an ElementConnectionGM yields a relationship between the elements of its source and target.
 * The GEF model's canonical class name is the type key in both cases, and the details string is
 * passed along. An element can also be set directly, by reference or by looking up its top-level
 * and element IDs.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

public class CreationProxyElement implements IProxyElement
{
	private final DiagramEditor diagramEditor;
	private final BaseGM baseGM;
	private final String details;
	
	private IElement element;
	
	public CreationProxyElement(DiagramEditor editor, BaseGM gefModel, String details)
	{
		this.diagramEditor = editor;
		this.baseGM = gefModel;
		this.details = details;
	}
	
	public String getDetails()
	{
		return details;
	}

	public void setElement(String sTopLevelXMIID, String sElementXMIID)
	{
		setElement(ElementLocator.findByID(sTopLevelXMIID, sElementXMIID));
	}

	public void setElement(IElement element)
	{
		this.element = element;
	}
	
	public String getElementTopLevelID()
	{
		return element != null ? element.getTopLevelId() : ""; //$NON-NLS-1$
	}

	public String getElementID()
	{
		return element != null ? element.getXMIID() : ""; //$NON-NLS-1$
	}
	
	public IElement getElement()
	{
		// If creation cannot happen (another GEF model type, no editor, or missing source or
		// target elements), null is returned and creation is tried again on the next call.
		if (element == null)
		{
			if (baseGM instanceof NodeGM)
				createElement((NodeGM)baseGM);
			else if (baseGM instanceof ElementConnectionGM)
				createRelationship((ElementConnectionGM)baseGM);
		}
		
		return element;
	}
	
	public boolean isSame(IProxyElement proxy)
	{
		// The comparison is handed to the other proxy with this proxy's current element, and
		// nothing is created here.
		return proxy != null ? proxy.isSame(element) : false;
	}

	public boolean isSame(IVersionableElement other)
	{
		return other != null ? other.isSame(element) : false;
	}

	public boolean isSame(String sElementXMIID)
	{
		return element != null ? element.getXMIID().equals(sElementXMIID) : false;
	}
	
	public String getElementType()
	{
		String type = ""; //$NON-NLS-1$
		if (element != null)
			type = element.getElementType();
		else
		{
			// Before any element exists, the type is worked out from the GEF model class without
			// creating the element.
			type = getElementFactory().getElementTypeFromNodeGM(baseGM.getClass().getCanonicalName());
		}
		
		return type;
	}
	
	protected void createElement(NodeGM gm)
	{
		if (diagramEditor != null && gm != null)
		{
			String newTypeClass = gm.getClass().getCanonicalName();
			// getCanonicalName returns null for local and anonymous classes, and no element is
			// created for them.
			if (newTypeClass != null && newTypeClass.length() > 0)
			{	
				element = getElementFactory().createModelElement(diagramEditor.getNamespace(), newTypeClass, details);
			}
		}
	}

	protected void createRelationship(ElementConnectionGM gm)
	{
		if (diagramEditor != null && gm != null)
		{
			BaseGM source = gm.getSource();
			BaseGM target = gm.getTarget();
			if (source != null && target != null)
			{
				IRelationFactory relFactory = diagramEditor.getRelationFactory();
				// Both ends must adapt to IElement and the editor must supply a relation factory,
				// or element stays null.
				IElement sourceEle = (IElement) source.getAdapter(IElement.class);
				IElement targetEle = (IElement) target.getAdapter(IElement.class);
				if (relFactory != null && sourceEle != null && targetEle != null)
				{
					String newTypeClass = gm.getClass().getCanonicalName();
			
					element = getElementFactory().createRelationship(relFactory, newTypeClass, details, sourceEle, targetEle);
				}
			}
		}
	}
	
	protected ElementFactory getElementFactory()
	{
		return diagramEditor.getElementFactory();
	}
}
