package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//-----------------------------------------------------------------------------------------------
// This interface denotes that the EditPart supports the Group/Ungroup menu items
//-----------------------------------------------------------------------------------------------

public interface IShowGroupingActionEditPart {

	//-------------------------------------------------------------
	// This is a maker interface for edit parts that support Group/Ungroup
	//-------------------------------------------------------------	
}
