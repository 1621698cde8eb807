/*
 * Contract for a named attribute that holds a data type and can be bound to a business element or
 * a domain. Besides optionality, data type, width, scale and a unique-identifier flag, it reports
 * five override flags: for the domain-or-datatype choice, the name, the data type, the width and
 * scale, and the optionality. Each string constant matches one of these values or flags by name.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindingTarget;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDataTypeHolder;
import com.lanronia.general.infrastructure.core.IDomain;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INotContainableByDiagram;

public interface ICMBusinessAttribute extends INamedElement, IDataTypeHolder, IBindingTarget, INotContainableByDiagram
{
	final String OPTIONALITY = "optionality";
	final String UNIQUE_ID = "uniqueIdentifier";
	final String WIDTH = "width";
	final String SCALE = "scale";
	/**
	 * One name for width and scale together, next to the separate WIDTH and SCALE names.
	 */
	final String WIDTH_AND_SCALE = "width_scale";
	final String OVERRIDEDOMAINORDATATYPE = "overrideDomainOrDatatype";
	final String OVERRIDENAME = "overrideName";
	final String OVERRIDEDATATYPE = "overrideDatatype";
	final String OVERRIDEWIDTHANDSCALE = "overrideWidthAndScale";
	final String OVERRIDEOPTIONALITY = "overrideOptionality";
	
	public Optionality getOptionality();
	
	public DataTypeEnum getDataType();
	
	public int getWidth();

	public int getScale();
	
	public IBusinessElement getBoundBusinessElement();
	
	public IDomain getBoundDomain();
	
	public boolean isUniqueIdentifier();
	
	/**
	 * Each of these override flags pairs with the OVERRIDE constant of the same name above.
	 */
	public boolean isOverrideDomainOrDataType();
	
	public boolean isOverrideName();
	
	public boolean isOverrideDataType();
	
	public boolean isOverrideWidthAndScale();

	public boolean isOverrideOptionality();
}
