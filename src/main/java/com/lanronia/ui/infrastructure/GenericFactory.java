/*
 * Abstract base for business-rule factories: subclasses give class names, element types and a
 * description, and newFromName turns a class name into an instance by resolving it through the
 * cached bundle helper.
 */
package com.lanronia.ui.infrastructure;

import com.lanronia.commons.runtime.BundleHelperWithCache;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.wizard.ApplicationBusinessRuleFactory;

public abstract class GenericFactory implements ApplicationBusinessRuleFactory
{

	@Override
	public abstract String[] getNewClassNames();

	@Override
	public abstract String getElementType(String p_ElementId);

	@Override
	public abstract String getDescription();

	protected Object newFromName(String p_ClassName)
	{
		// A null or empty name returns null without any class lookup.
		if (StringUtilities.isNullOrEmpty(p_ClassName))
		{
			return null;
		}
		Object l_Instance = null;
		try
		{
			Class clazz = BundleHelperWithCache.getInstance().forNameFromAllBundlesIfNecessary(p_ClassName);
			// Needs an accessible no-argument constructor; instantiation or access failures are
			// printed and null is returned.
			l_Instance = clazz.newInstance();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		return l_Instance;
	}
}
