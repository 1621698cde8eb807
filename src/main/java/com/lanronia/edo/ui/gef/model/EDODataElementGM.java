/*
 * Data element model; INonContainableChildGM makes its label taller and read-only.
 */
package com.lanronia.edo.ui.gef.model;

import com.lanronia.ui.infrastructure.gef.model.INonContainableChildGM;

public class EDODataElementGM extends ExternalDataObjectGM implements INonContainableChildGM
{
}
