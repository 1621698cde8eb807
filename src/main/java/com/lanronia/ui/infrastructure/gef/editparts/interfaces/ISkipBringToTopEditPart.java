package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//----------------------------------------------------------------------------------------
// Some elements should not be moved to top when a left mouse press occurs, the purpose of this
// interface is to adorn those specific exceptions.
//----------------------------------------------------------------------------------------

public interface ISkipBringToTopEditPart {

	// Marker Interface
}
