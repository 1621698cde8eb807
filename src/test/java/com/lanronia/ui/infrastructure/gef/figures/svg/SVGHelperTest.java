/*
 * Builds a Draw2D figure tree, renders it through SVGHelper into a Batik SVGGraphics2D, saves that
 * to a temporary file and inspects the written text. The first test checks that an invisible child
 * is skipped and that the visible oval's size, position and colour reach the file. The second
 * checks that a BP gateway figure and a message item figure each write one polygon.
 */
package com.lanronia.ui.infrastructure.gef.figures.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.batik.svggen.SVGGraphics2D;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.junit.Test;

import com.lanronia.ui.domain.bp.diagrams.figures.BPGatewayTypeFigure;
import com.lanronia.ui.domain.bp.diagrams.figures.BPMessageItemTypeFigure;
import com.lanronia.ui.infrastructure.gef.figures.Oval;

public class SVGHelperTest {

	/**
	 * Visibility is the only thing that differs in use: the tree walk must draw the visible oval
	 * and skip the hidden one.
	 */
	private static Oval oval(Rectangle bounds, Color background, boolean visible) {
		Oval oval = new Oval();
		oval.setBounds(bounds);
		oval.setBackgroundColor(background);
		oval.setVisible(visible);
		return oval;
	}

	@Test
	public void visibleFiguresOfATreeAreSavedAsSVG() throws Exception {
		Figure root = new Figure();
		root.add(oval(new Rectangle(0, 0, 40, 20), new Color(201, 13, 17), true));
		root.add(oval(new Rectangle(0, 0, 60, 60), new Color(17, 13, 201), false));
		SVGGraphics2D svg = SVGHelper.createSVGGraphics2D();
		// The offset (5, 5) is added to figure coordinates: the visible oval spans x 0 to 40, so
		// its centre is 0 + 20 + 5 = 25 and its x radius 20, which the assertions below look for.
		SVGHelper.recurGenerateSVG(new Point(5, 5), new SVGGraphics(svg), root);
		File file = File.createTempFile("figure", ".svg");
		SVGHelper.saveToFile(svg, file.getPath());

		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("<svg"));
		// the border and the background of the visible oval only
		assertEquals(text, 2, text.split("<ellipse").length - 1);
		assertTrue(text, text.contains("rx=\"20\"") && text.contains("cx=\"25\""));
		assertTrue(text, text.contains("rgb(201,13,17)"));
		// The hidden oval's fill colour must not appear anywhere in the file, so nothing of the
		// invisible child was written.
		assertFalse(text, text.contains("rgb(17,13,201)"));
	}

	@Test
	public void bpGatewayAndMessageItemWriteTheirShapes() throws Exception {
		Figure root = new Figure();
		BPGatewayTypeFigure gateway = new BPGatewayTypeFigure();
		gateway.setBounds(new Rectangle(0, 0, 40, 40));
		BPMessageItemTypeFigure messageItem = new BPMessageItemTypeFigure();
		messageItem.setBounds(new Rectangle(50, 0, 30, 30));
		root.add(gateway);
		root.add(messageItem);
		SVGGraphics2D svg = SVGHelper.createSVGGraphics2D();
		SVGHelper.recurGenerateSVG(new Point(0, 0), new SVGGraphics(svg), root);
		File file = File.createTempFile("diagram", ".svg");
		SVGHelper.saveToFile(svg, file.getPath());

		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// the diamond and the envelope
		assertEquals(text, 2, text.split("<polygon").length - 1);
	}
}
