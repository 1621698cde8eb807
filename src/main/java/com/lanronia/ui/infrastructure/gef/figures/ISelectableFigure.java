package com.lanronia.ui.infrastructure.gef.figures;

/**
 * Implemented by figures whose painting depends on being selected.
 */
public interface ISelectableFigure {
	/**
	 * A figure implementing this feature must 
	 * set a flag so that if setSelected() has been called,
	 * this figure does not paint itself greyed.
	 * 
	 * @param value indicates if this figure is selected or not
	 */
	void setSelected(boolean value);
}
