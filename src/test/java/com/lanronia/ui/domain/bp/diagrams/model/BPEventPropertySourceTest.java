/*
 * Checks that an event property source stores its type as an index into the types its flow offers.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BPEventPropertySourceTest
{
	@Test
	public void typeIndexIsTheIndexInTheFlowsTypes()
	{
		// The End flow offers None, Message, Error, ...: index 2 is Error.
		BPEventPropertySource source = new BPEventPropertySource("End", "None");
		source.setPropertyValue(BPEventPropertySource.ID_TYPE, Integer.valueOf(2));
		// The editable value joins the flow and the chosen type's name with a comma and a space.
		assertEquals("End, Error", source.getEditableValue());
		assertEquals(Integer.valueOf(2), source.getPropertyValue(BPEventPropertySource.ID_TYPE));
	}
}
