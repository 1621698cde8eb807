package com.lanronia.infrastructure.core.metamodel.core.foundation;

import com.lanronia.infrastructure.core.utils.ProductElementCache;

/**
 * Stands for an element by its id and the id of its top level element (its project), so the
 * element can be found again after it was reloaded.
 */
public class ProxyElement implements IProxyElement
{
	private String mTopLevelID = null;
	private String mElementID = null;
	private String mElementType = null;

	public ProxyElement(String topLevelID, String elementID)
	{
		setElement(topLevelID, elementID);
	}

	public ProxyElement(IVersionableElement element)
	{
		this(element, true);
	}

	/**
	 * A proxy of the element; without cacheToplevelID the top level id is not kept.
	 */
	public ProxyElement(IVersionableElement element, boolean cacheToplevelID)
	{
		standFor(element);
		if (!cacheToplevelID)
			mTopLevelID = null;
	}

	/**
	 * Stands for the element from now on; null stands for none.
	 */
	public void setElement(IElement element)
	{
		standFor(element);
	}

	private void standFor(IVersionableElement element)
	{
		mTopLevelID = element != null ? element.getTopLevelId() : null;
		mElementID = element != null ? element.getXMIID() : null;
		mElementType = element != null ? element.getElementType() : null;
	}

	/**
	 * The element with the id, or null when it is not loaded.
	 */
	public IElement getElement()
	{
		if (mElementID == null)
			return null;
		IVersionableElement element = ProductElementCache.INSTANCE.getElementByID(mElementID);
		return element instanceof IElement ? (IElement) element : null;
	}

	public String getElementID()
	{
		return mElementID;
	}

	public String getElementTopLevelID()
	{
		return mTopLevelID;
	}

	public String getElementType()
	{
		if (mElementType == null)
		{
			IElement element = getElement();
			if (element != null)
				mElementType = element.getElementType();
		}
		return mElementType;
	}

	public void setElement(String topLevelID, String elementID)
	{
		mTopLevelID = topLevelID;
		mElementID = elementID;
		mElementType = null;
	}

	public boolean isSame(IVersionableElement element)
	{
		return element != null && isSame(element.getXMIID());
	}

	public boolean isSame(String elementID)
	{
		return mElementID != null && mElementID.equals(elementID);
	}
}
