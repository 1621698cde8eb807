package com.lanronia.infrastructure.core.metamodel.infrastructure.coreinfrastructure;

public interface INavigableEnd extends IAssociationEnd, IAttribute
{
	/**
	 * Returns the classifier at the other end, which refers to this end as an attribute.
	 */
	public IClassifier getReferencingClassifier();
}
