package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//------------------------------------------------------------------------------------------------
// The existence of this interface means the edit part provides custom appearance management
//------------------------------------------------------------------------------------------------

public interface ICustomizedAppearanceEditPart {
    // Marker Interface
}
