/*
 * Checks that a sub-choreography figure passes the exact list of parts it is built with, by
 * reference, to its lanes layout.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import static org.junit.Assert.assertSame;

import com.lanronia.ui.domain.bp.diagrams.editparts.BPSubChoreographyParticipantPart;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;

import java.util.Collections;
import java.util.List;

import org.eclipse.draw2d.ActionEvent;
import org.eclipse.draw2d.ActionListener;
import org.junit.Test;

public class BPSubChoreographyFigureTest
{
	@Test
	public void participantLayoutGetsThePartsTheFigureIsMadeWith()
	{
		// A one-element list is enough, because the assertion compares references and never looks
		// at what the list holds.
		List<BasePart> parts = Collections.<BasePart>singletonList(new BPSubChoreographyParticipantPart());
		ActionListener listener = new ActionListener()
		{
			// The listener does nothing because the test fires no action and only inspects the
			// layout.
			public void actionPerformed(ActionEvent event)
			{
			}
		};
		BPSubChoreographyFigure figure = new BPSubChoreographyFigure(listener, ExpandableFigureShape.RoundedEdgeBox, null, parts);
		assertSame(parts, figure.lanesLayout.basepart);
	}
}
