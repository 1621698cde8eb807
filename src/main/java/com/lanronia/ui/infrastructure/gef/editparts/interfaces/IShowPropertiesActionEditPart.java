package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//----------------------------------------------------------------------------------------------------------
// This interface is a header that identifies the parts in which the ShowProperties command can be applied
//----------------------------------------------------------------------------------------------------------

public interface IShowPropertiesActionEditPart {

	// Marker Interface
}
