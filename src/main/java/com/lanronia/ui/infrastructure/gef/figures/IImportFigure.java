/*
 * Contract for a figure whose text can be read and set and whose visibility can be switched.
 */
package com.lanronia.ui.infrastructure.gef.figures;

public interface IImportFigure {
	String getText();
	void setText(String text);
	void setVisible(boolean set);
}
