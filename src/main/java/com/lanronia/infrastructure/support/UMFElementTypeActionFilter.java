/*
 * Evaluates action-filter attributes by loading the class named in the value, falling back to a
 * search of all bundles, then testing the target's class against it.
 */
package com.lanronia.infrastructure.support;

import com.lanronia.commons.runtime.BundleHelperWithCache;

import org.eclipse.ui.IActionFilter;

public class UMFElementTypeActionFilter implements IActionFilter
{
	private static final String ELEMENT_TYPE_ACTION_FILTER = "ElementTypeActionFilter";
	private static final String ELEMENT_TYPE_EXCEPTION = "ElementTypeException";
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionFilter#testAttribute(java.lang.Object, java.lang.String, java.lang.String)
	 */
	public boolean testAttribute(Object target, String name, String value)
	{
		boolean flag = false;
		try
		{
			Class clazz = Class.forName(value);
			flag = processFilterValues(clazz, target.getClass(), name);
		}
		catch (ClassNotFoundException e)
		{
			// Fall back to looking the class up in all bundles
			Class clazz = BundleHelperWithCache.getInstance().forNameFromAllBundles(value);
			flag = processFilterValues(clazz, target.getClass(), name);
		}
		return flag;
	}
	
	private boolean processFilterValues(Class c, Class targetClazz, String name)
	{
		boolean flag = false;
		// An exact filter name is true when the target is the named class or a subtype; a name
		// containing the exception marker inverts this; other names give false.
		if( ELEMENT_TYPE_ACTION_FILTER.equals(name) )
		{
			if(c.isAssignableFrom(targetClazz))
			{
				flag = true;
			}
		}
		else if(name.contains(ELEMENT_TYPE_EXCEPTION))
		{
			if (!c.isAssignableFrom(targetClazz))
			{
				flag = true;
			}
		}
		return flag;
	}
}
