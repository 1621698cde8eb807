/*
 * Builds a set of push buttons, one for each event trigger type except None and Multiple. Each
 * button shows an icon named after its type plus ".gif", is 25 by 25 in a row layout, and carries
 * its BPEventTriggerType as widget data. updateButtons enables only the types listed for a start,
 * intermediate or end event and gives those buttons tooltips.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.events;

import com.lanronia.infrastructure.bp.flowObject.event.BPEventTriggerType;
import com.lanronia.infrastructure.bp.flowObject.event.BPEventType;
import com.lanronia.ui.domain.bp.BPPlugin;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class TriggerButtons
{
	private Map<String, Button> mapButtons;

	public void createButtons(TabbedPropertySheetWidgetFactory widget, Composite parent)
	{
		// Each call replaces the map, so buttons from an earlier call stay in their parent but are
		// no longer reached by getButtons or updateButtons.
		mapButtons = new HashMap<String, Button>();
		for (BPEventTriggerType type : BPEventTriggerType.values())
		{
			if (type == BPEventTriggerType.None || type == BPEventTriggerType.Multiple)
			{
				continue;
			}
			Button triggerButton = widget.createButton(parent, null, SWT.PUSH);
			Image image = BPPlugin.getDefault().getImageGenerator().getIconForFile(type + ".gif");
			triggerButton.setImage(image);
			String triggerString = type.toString();
			triggerButton.setEnabled(false);
			triggerButton.setLayoutData(new RowData(25, 25));
			triggerButton.setData(type);
			// Keyed by the type's toString, which is how updateButtons matches the strings
			// returned by getTriggerTypes.
			mapButtons.put(triggerString, triggerButton);
		}
	}

	public Collection<Button> getButtons()
	{
		// A view of the map's values in HashMap order, not in the enum's order.
		return mapButtons.values();
	}

	/**
	 * createButtons must run first, because mapButtons is null until then. This method first
	 * disables every button and clears its tooltip, then enables the buttons for the event type.
	 */
	public void updateButtons(BPEventType eventType)
	{
		for (Button button : mapButtons.values())
		{
			button.setEnabled(false);
			button.setToolTipText(null);
		}
		for (String triggerType : getTriggerTypes(eventType))
		{
			Button buttonForTriggerType = mapButtons.get(triggerType);
			// Names with no button, for example those of the skipped None and Multiple types, are
			// passed over.
			if (buttonForTriggerType != null)
			{
				buttonForTriggerType.setToolTipText(calculateTooltipText(eventType, triggerType));
				buttonForTriggerType.setEnabled(true);
			}
		}
	}

	private String calculateTooltipText(BPEventType eventType, String triggerType)
	{
		// For example, the triggerType "Message" gives "Create Message Result" for an end event
		// and "Create Message Trigger" for any other event type.
		String tooltip = "Create " + triggerType;
		if (eventType == BPEventType.End)
		{
			tooltip += " Result";
		}
		else
		{
			tooltip += " Trigger";
		}
		return tooltip;
	}

	private List<String> getTriggerTypes(BPEventType eventType)
	{
		switch (eventType)
		{
		case Start:
			return Arrays.asList(BPEventTriggerType.asArrayStart());
		case Intermediate:
			return Arrays.asList(BPEventTriggerType.asArrayIntermediate());
		case End:
			return Arrays.asList(BPEventTriggerType.asArrayEnd());
		default:
			// Any other event type gives an empty list, so every button stays disabled after
			// updateButtons.
			return Collections.emptyList();
		}
	}
}
