/*
 * Contract for a draw2d connection figure that also accepts a label text.
 */
package com.lanronia.ui.infrastructure.gef.figures;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;

public interface ILabelConnection extends Connection, IFigure {

	public void setLabelText(String label);

}
