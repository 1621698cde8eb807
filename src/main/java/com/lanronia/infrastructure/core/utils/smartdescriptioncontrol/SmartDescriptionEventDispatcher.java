package com.lanronia.infrastructure.core.utils.smartdescriptioncontrol;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * The dispatcher is implementation of the singleton pattern. It is needed to propagate event when description is changing to all interested listeners.
 * Listener can prevent text modification by returning from onPreTextModified method false (In this case text modifying will be aborted), and
 * can decide whether text modification is approved (In this case onTextModified will be called, except this onTextModified won't be called).
 */
public class SmartDescriptionEventDispatcher extends EventDispatcher<ISmartDescriptionEventListener> {
	/**
	 * Singleton's instance
	 */
	public static SmartDescriptionEventDispatcher INSTANCE = new SmartDescriptionEventDispatcher();
	
	/**
	 * Fires when initial text content in text control was modified
	 * @param textValue content string which will be placed to the text field
	 * @return false if text modifying has to be aborted
	 */
	public boolean firePreTextModified(ISmartDescriptionControl control, String textValue){
		// Returns the verdict of the listeners; false means the text change must be abandoned and
		// fireTextModified not called for it.
		return dispatchPreEvent(ISmartDescriptionEventListener.PRE_TEXT_MODIFIED, control, textValue);		
	}

	/**
	 * Fires when text content in text control was modified
	 * @param control smart description control
	 */
	public void fireTextModified(ISmartDescriptionControl control){
		// Sent once the text is in place; listeners get only the control and read the new text
		// through getContent.
		dispatchEvent(ISmartDescriptionEventListener.TEXT_MODIFIED, control);
	}
}
