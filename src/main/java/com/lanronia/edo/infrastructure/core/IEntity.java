/*
 * Named element that owns attributes: create, add, remove and list.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

import java.util.List;

public interface IEntity extends INamedElement {

	public IAttribute createAttribute();
	public void addAttribute(IAttribute attr);
	public void removeAttribute(IAttribute attr);
	public List<IAttribute> getAttributes();
}
