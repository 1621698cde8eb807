/*
 * Contract for a named entity that keeps an ordered list of business attributes and lists the
 * subject areas it is mapped into.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

public interface ICMBusinessEntity extends INamedElement
{
	public List<ICMBusinessAttribute> getBusinessAttributes();

	public ICMBusinessAttribute getBusinessAttributeAfter(ICMBusinessAttribute attribute);
	
	public List<ICMSubjectArea> getMappedSubjectAreas();
}
