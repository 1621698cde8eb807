package com.lanronia.ui.infrastructure.gef.editparts.interfaces;

//------------------------------------------------------------------------------------------------
//The existence of this interface means the edit part is not intended to be moved
//------------------------------------------------------------------------------------------------

public interface IUnmovableEditPart {

}
