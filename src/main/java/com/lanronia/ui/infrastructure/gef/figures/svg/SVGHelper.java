package com.lanronia.ui.infrastructure.gef.figures.svg;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Transform;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

/**
 * Helpers for SVG generation: creating and saving Batik graphics and
 * converting between SWT and AWT drawing artifacts.
 */
public abstract class SVGHelper
{
	/**
	 * Sets up a Batik graphics object for SVG generation
	 */
	public static SVGGraphics2D createSVGGraphics2D()
	{
		SVGGraphics2D svgGraphics2D = null;

		// Get a DOMImpl
		DOMImplementation domImpl = GenericDOMImplementation.getDOMImplementation();

		// Create an instance of org.w3c.dom.Document
		Document document = domImpl.createDocument(null, "svg", null);

		// Create an instance of the SVG Generator
		svgGraphics2D = new SVGGraphics2D(document);

		return svgGraphics2D;
	}

	/**
	 * Overwrites any existing file, writes UTF-8, and passes true so Batik emits CSS style
	 * attributes.
	 */
	public static void saveToFile(SVGGraphics2D svgGraphics2D, String fileName) throws IOException
	{
		boolean useCSS = true; // we want to use CSS style attribute
		FileOutputStream outputFile = new FileOutputStream(fileName);
		try
		{
			OutputStreamWriter outputStream = new OutputStreamWriter(outputFile, "UTF-8");
			svgGraphics2D.stream(outputStream, useCSS);
			outputStream.close();
		}
		finally
		{
			outputFile.close();
		}
	}

	public Color convertToSWTColor(java.awt.Color color)
	{
		// The SWT Color is allocated without a device, and the caller owns it and must dispose it.
		// Any alpha in the AWT color is dropped.
		return new Color(null, color.getRed(), color.getGreen(), color.getBlue());
	}

	public java.awt.Color convertToAWTColor(Color color)
	{
		// Only RGB is copied, so the AWT color is always fully opaque.
		return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * This method uses the first element of the font's font data.
	 */
	public static Font convertToAWTFont(org.eclipse.swt.graphics.Font font)
	{
		// An empty font data array makes this throw. The SWT style bits NORMAL, BOLD and ITALIC
		// share values with AWT PLAIN, BOLD and ITALIC, so the style passes through unchanged.
		FontData fontData = font.getFontData()[0];
		// bump up the font by 3 units
		return new Font(fontData.getName(), fontData.getStyle(), fontData.getHeight() + 3);
	}

	/**
	 * Currently ignores the given transform and returns an identity transform.
	 */
	public static AffineTransform convertToAWTTransform(
			Transform transform)
	{
		return new AffineTransform();
	}

	/**
	 * @param location
	 *            absolute coordinates at which the SVG output begins
	 * @param svgGraphics
	 *            the SVG graphics context
	 * @param figure
	 *            the figure to display - please note that nested parent/child
	 *            elements and containers will distort the start of the child
	 *            elements
	 */
	public static void recurGenerateSVG(
			Point location,
			SVGGraphics svgGraphics,
			IFigure figure)
	{
		// A null or invisible figure is skipped together with its whole subtree.
		if (figure != null && figure.isVisible())
		{
			// A figure that draws itself hides its children from this walk.
			if (figure instanceof ISVGSupport)
				((ISVGSupport) figure).generateSVG(location, svgGraphics);
			else
			{
				IFigure child = null;
				List children = figure.getChildren();
				for (int i = 0; i < children.size(); i++)
				{
					child = (IFigure) children.get(i);
					// Every child gets the same location, not one offset by its parent, which is
					// why nesting shifts child output.
					recurGenerateSVG(location, svgGraphics, child);
				}
			}
		}
		return;
	}

}
