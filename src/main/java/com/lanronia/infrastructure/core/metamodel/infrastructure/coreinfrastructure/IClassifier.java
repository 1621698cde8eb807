package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;

import java.util.List;

public interface IClassifier extends INamespace
{
	/**
	 * Returns the attributes and navigable ends that have the given name.
	 */
	public List<IAttribute> getAttributesAndNavEndsByName(String name);

	public List<IParameterableElement> getTemplateParameters();
}
