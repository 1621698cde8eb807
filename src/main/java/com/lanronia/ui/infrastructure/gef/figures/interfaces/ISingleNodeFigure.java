package com.lanronia.ui.infrastructure.gef.figures.interfaces;

/**
 * Tag interface for figures that have one (and only one) node.
 */
public interface ISingleNodeFigure {
}
