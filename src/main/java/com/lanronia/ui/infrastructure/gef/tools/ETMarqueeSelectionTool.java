package com.lanronia.ui.infrastructure.gef.tools;

import java.lang.reflect.Field;

import org.eclipse.gef.Request;
import org.eclipse.gef.RequestConstants;
import org.eclipse.gef.tools.MarqueeSelectionTool;

/**
 * Marquee selection of the nodes inside the dragged rectangle. Each edit part is asked for its
 * target edit part with MARQUEE_REQUEST; a part that answers anything but itself (such as an
 * attribute inside its entity) is left out of the selection.
 */
public class ETMarqueeSelectionTool extends MarqueeSelectionTool
{
	/**
	 * The very request the GEF marquee tool asks parts with, so that parts can recognise it.
	 */
	public static final Request MARQUEE_REQUEST = getMarqueeRequest();

	private static Request getMarqueeRequest()
	{
		try
		{
			Field field = MarqueeSelectionTool.class.getDeclaredField("MARQUEE_REQUEST"); //$NON-NLS-1$
			field.setAccessible(true);
			return (Request)field.get(null);
		}
		catch (Exception e)
		{
			return new Request(RequestConstants.REQ_SELECTION);
		}
	}
}
