/*
 * An element holding a text body; Expression keeps the body as a child text.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

public interface IExpression extends IElement
{
	String getBody();
	void setBody(String body);
}
