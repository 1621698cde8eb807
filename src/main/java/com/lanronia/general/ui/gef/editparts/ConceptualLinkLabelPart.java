package com.lanronia.general.ui.gef.editparts;

/**
 * The ConceptualLinkLabelPart is the EditPart for ConceptualLinkLabelGM.
 * 
 * 
 */
public class ConceptualLinkLabelPart extends LinkLabelPart
{

}
