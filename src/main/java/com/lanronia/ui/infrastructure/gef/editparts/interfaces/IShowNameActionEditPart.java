package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//----------------------------------------------------------------------------------------------------------
// This interface is a header that identifies the parts in which the ShowName command can be applied
//----------------------------------------------------------------------------------------------------------

public interface IShowNameActionEditPart {

	// Marker Interface
}
