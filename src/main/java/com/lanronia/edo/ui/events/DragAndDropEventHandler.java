/*
 * Rejects drag-and-drop of ContainerItem and DataElement sources by returning false before the
 * drop, and allows any other source; the drop target is never examined.
 */
package com.lanronia.edo.ui.events;

import com.lanronia.edo.infrastructure.core.ContainerItem;
import com.lanronia.edo.infrastructure.core.DataElement;
import com.lanronia.infrastructure.dnd.IDragAndDropListener;

public class DragAndDropEventHandler implements IDragAndDropListener
{	
    public boolean onPreDrop(Object source, Object target)
    {
        if (!isDraggable(source))
            return false;

        return true;
    }
    
    private boolean isDraggable(Object source)
    {
        if (source instanceof ContainerItem)
            return false;
        else if (source instanceof DataElement)
            return false;
        else
            return true;
    }
}
