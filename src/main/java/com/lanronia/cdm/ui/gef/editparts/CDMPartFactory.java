/*
 * Inherits all behaviour from CMPartFactory unchanged, adding no members.
 */
package com.lanronia.cdm.ui.gef.editparts;

import com.lanronia.cmshared.ui.gef.editparts.CMPartFactory;

public class CDMPartFactory extends CMPartFactory {
	
}
