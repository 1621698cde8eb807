package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//----------------------------------------------------------------------------------------------------------
// Marks edit parts whose element can be shown as a selection in the Model View
//----------------------------------------------------------------------------------------------------------

public interface IShowInModelViewActionEditPart {

	// Marker Interface
}
