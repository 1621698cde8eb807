package com.lanronia.cmshared.ui.gef.editparts;

/**
 * The model controller for the CMInteractionFigure
 */
public class CMInteractionPart extends CMConnectingObjectPart
{

}
