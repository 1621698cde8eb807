package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

// This is a marker interface for elements that do not get stacked
// under their containers
public interface INonStackableEditPart {
}
