package com.lanronia.infrastructure.dnd;

import com.lanronia.infrastructure.core.eventframework.EventDispatcher;

/**
 * Asks the registered applications about drops in the model view.
 */
public class DragAndDropDispatcher extends EventDispatcher<IDragAndDropListener>
{
	public static final DragAndDropDispatcher INSTANCE = new DragAndDropDispatcher();

	/**
	 * @return false when a listener vetoes the drop
	 */
	public boolean firePreDrop(Object source, Object target)
	{
		return dispatchPreEvent("onPreDrop", source, target); //$NON-NLS-1$
	}
}
