package com.lanronia.importexportmapping;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;

/**
 * Holds, under the element it belongs to, the graphic data of an imported shape (page, bounds,
 * colours, font) as attributes until the shape is placed on its diagram.
 */
public class TempGraphicElement extends Element
{
}
