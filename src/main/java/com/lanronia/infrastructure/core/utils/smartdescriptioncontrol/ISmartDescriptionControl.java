package com.lanronia.infrastructure.core.utils.smartdescriptioncontrol;

/**
 * Represents interface that could be implemented by control which editing input text
 */

/**
 * Interface for manipulating smart description.
 */
public interface ISmartDescriptionControl
{
	/**
	 * Arbitrary payload kept beside the text; getContent and setContent carry the text itself.
	 */
	Object getData();
	void setData(Object value);

	String getContent();
	void setContent(String value);
}
