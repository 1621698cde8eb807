/*
 * Exposes the marquee selection tool unchanged through the GEF DragTracker interface; it adds no
 * members.
 */
package com.lanronia.ui.infrastructure.gef.tools;

import org.eclipse.gef.DragTracker;

public class ETMarqueeDragTracker extends ETMarqueeSelectionTool implements DragTracker
{
}
