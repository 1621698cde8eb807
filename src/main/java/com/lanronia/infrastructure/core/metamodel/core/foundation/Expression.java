package com.lanronia.infrastructure.core.metamodel.core.foundation;

/**
 * A text held by an element, such as a condition; the body is a text child.
 */
public class Expression extends Element implements IExpression
{
	public static final String BODY = "body";

	public String getBody()
	{
		String body = getChildText(BODY);
		return body != null ? body : "";
	}

	public void setBody(String body)
	{
		setChildText(BODY, body);
	}
}
