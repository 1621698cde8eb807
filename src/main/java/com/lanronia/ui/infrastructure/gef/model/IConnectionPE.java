/*
 * Read-only view of a connection's presentation: the presentation elements at both ends, plus what
 * a figure needs to draw it, namely foreground colour, line width, line style, and the style and
 * size of the begin and end points.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;

import org.eclipse.swt.graphics.Color;

public interface IConnectionPE extends IPresentationElement {
	IPresentationElement getSourcePE();
	IPresentationElement getTargetPE();
	
	Color getForegroundColor();
	int getLineWidth();
	
	ConnectionLineStyle getConnLineStyle();
	ConnectionPointStyle getBeginPointStyle();
	ConnectionPointStyle getEndPointStyle();
	ConnectionPointSize getBeginPointSize();
	ConnectionPointSize getEndPointSize();
}
