package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//--------------------------------------------------------------------------------------
// Marks edit parts to which the "Properties" action does not apply
//--------------------------------------------------------------------------------------
public interface IPropertiesActionNotApplicableEditPart {
	// The marker interface
}
