package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.ArrayList;

/**
 * A list of presentation elements.
 */
public class PresentationElements extends ArrayList<IPresentationElement> implements IPresentationElements
{
}
