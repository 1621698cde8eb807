package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//-----------------------------------------------------------------------------------------------
// This interface is put on an edit part to denote that the ShowCdfs action applies to it
//-----------------------------------------------------------------------------------------------
public interface IShowCDFSActionEditPart {
	// this is a marker interface
}
