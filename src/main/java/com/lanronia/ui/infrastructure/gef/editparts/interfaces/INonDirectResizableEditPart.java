package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//-----------------------------------------------------------------------------------------------
// This interface denotes that the EditPart's figure should not be later resized.  
//-----------------------------------------------------------------------------------------------

public interface INonDirectResizableEditPart {
	// This is a marker interface
}
