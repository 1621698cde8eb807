package com.lanronia.infrastructure.core.utils.smartdescriptioncontrol;

/**
 * Listener to capture editing description in current platform's text control.
 */
public interface ISmartDescriptionEventListener 
{	
	/**
	 * These values equal the listener method names below; rename a method and its constant
	 * together.
	 */
	public static final String PRE_TEXT_MODIFIED = "onPreTextModified";
	public static final String TEXT_MODIFIED = "onTextModified";
	
	/**
	 * Fires when initial text in text control was modified
	 * @param control smart description control
	 * @param textValue content string which will be placed to the text field
	 * @return false if text modifying has to be aborted
	 */
	public boolean onPreTextModified(ISmartDescriptionControl control, String textValue);

	/**
	 * Fires when text in text control was modified
	 * @param control smart description control
	 */
	public void onTextModified(ISmartDescriptionControl control);	
}
