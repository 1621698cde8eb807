package com.lanronia.general.ui.gef.ui.parts.gridview;

import com.lanronia.general.infrastructure.core.IDomain;

/**
 * Generic container for data providers referring to some property of IDomain implementing element
 * 
 */
public abstract class DomainPropertyColumnProvider extends BindablePropertyColumnProvider
{

	/**
	 * @return IDomain.class
	 */
	@Override
	public Class getSupportedClass() 
	{
		// Subclasses cast elements to IDomain and Domain without checking, which relies on this
		// supported class.
		return IDomain.class;
	}

	
}
