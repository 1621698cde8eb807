package com.lanronia.infrastructure.core.utils.smartdescriptioncontrol;

/**
 * Generally it's a convenient way to connect event's implementation without using inner event types and event listeners
 */

/**
 * Default listener for editing smart descriptions.
 * Listener can prevent text modification by returning from onPreTextModified method false (In this case text modifying will be aborted), and
 * can decide whether text modification is approved (In this case onTextModified will be called, except this onTextModified won't be called).
 */
public class SmartDescriptionEventsAdapter implements ISmartDescriptionEventListener
{
	/**
	 * Fires when initial text in text control was modified
	 * @param control smart description control
	 * @param textValue content string which will be placed to the text field
	 * @return false if text modifying has to be aborted
	 */
	public boolean onPreTextModified(ISmartDescriptionControl control, String textValue)
	{
		// Never vetoes, so a subclass that overrides only onTextModified lets every change
		// through.
		return true;
	}
	/**
	 * Fires when text in text control was modified
	 * @param control smart description control
	 */
	public void onTextModified(ISmartDescriptionControl control){}
}
