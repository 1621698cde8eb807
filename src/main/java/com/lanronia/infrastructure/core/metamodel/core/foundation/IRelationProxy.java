/*
 * Carries a relation's connection element, its from and to ends, and extra values stored by string
 * key.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IRelationProxy
{
	IElement getConnection();
	void setConnection(IElement connection);
	String getConnectionElementType();
	IElement getFrom();
	void setFrom(IElement from);
	IElement getTo();
	void setTo(IElement to);
	Object getExtendedData(String key);
	void setExtendedData(String key, Object value);
}
