/*
 * Publishes changes to a typed element's type and multiplicity to ITypedElementEventListener
 * instances. Events about a single bound, a range or ordering also carry the IMultiplicity
 * involved. Bound and range events carry the IMultiplicityRange too. Each pre method forwards its
 * arguments, plus any proposed value, to dispatchPreEvent and returns the boolean. Each post
 * method forwards the same arguments without the proposed value to dispatchEvent.
 */
package com.lanronia.infrastructure.core.eventframework;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IMultiplicity;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IMultiplicityRange;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.IClassifier;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.ITypedElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure.ITypedElementEventListener;

public class TypedElementEventDispatcher extends EventDispatcher<ITypedElementEventListener>
{
	static public TypedElementEventDispatcher INSTANCE = new TypedElementEventDispatcher();
	
	/*
	 * TypedElement events
	 */
	public boolean firePreMultiplicityModified(ITypedElement element, IMultiplicity newValue)		{return dispatchPreEvent("onPreMultiplicityModified", element, newValue);}
	public void fireMultiplicityModified(ITypedElement element)										{dispatchEvent("onMultiplicityModified", element);}
	public boolean firePreTypeModified(ITypedElement element, IClassifier newValue)					{return dispatchPreEvent("onPreTypeModified", element, newValue);}
	public void fireTypeModified(ITypedElement element)												{dispatchEvent("onTypeModified", element);}
	/**
	 * Bounds are proposed as strings rather than numbers, and the post event omits that string, so
	 * a listener reads the new bound from the range it is given.
	 */
	public boolean firePreLowerModified(ITypedElement element, IMultiplicity mult, IMultiplicityRange range, String newValue){return dispatchPreEvent("onPreLowerModified", element, mult, range, newValue);}
	public void fireLowerModified(ITypedElement element, IMultiplicity mult, IMultiplicityRange range)				{dispatchEvent("onLowerModified", element, mult, range);}
	public boolean firePreUpperModified(ITypedElement element, IMultiplicity mult, IMultiplicityRange range, String newValue){return dispatchPreEvent("onPreUpperModified", element, mult, range, newValue);}
	public void fireUpperModified(ITypedElement element, IMultiplicity mult, IMultiplicityRange range)				{dispatchEvent("onUpperModified", element, mult, range);}
	/**
	 * Adding or removing a range sends the same three arguments to both the pre and the post
	 * event; there is no separate proposed value.
	 */
	public boolean firePreRangeAdded(ITypedElement element, IMultiplicity mult, IMultiplicityRange range){return dispatchPreEvent("onPreRangeAdded", element, mult, range);}
	public void fireRangeAdded(ITypedElement element, IMultiplicity mult, IMultiplicityRange range)				{dispatchEvent("onRangeAdded", element, mult, range);}
	public boolean firePreRangeRemoved(ITypedElement element, IMultiplicity mult, IMultiplicityRange range){return dispatchPreEvent("onPreRangeRemoved", element, mult, range);}
	public void fireRangeRemoved(ITypedElement element, IMultiplicity mult, IMultiplicityRange range)				{dispatchEvent("onRangeRemoved", element, mult, range);}
	public boolean firePreOrderModified(ITypedElement element, IMultiplicity mult, boolean newValue)				{return dispatchPreEvent("onPreOrderModified", element, mult, newValue);}
	public void fireOrderModified(ITypedElement element, IMultiplicity mult)								{dispatchEvent("onOrderModified", element, mult);}
}
