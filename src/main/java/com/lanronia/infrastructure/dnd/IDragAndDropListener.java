package com.lanronia.infrastructure.dnd;

/**
 * Listener of DragAndDropDispatcher.
 */
public interface IDragAndDropListener
{
	/**
	 * Called before the source is dropped on the target.
	 * 
	 * @return false to veto the drop
	 */
	boolean onPreDrop(Object source, Object target);
}
