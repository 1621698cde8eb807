/*
 * A List of IPresentationElement under its own type, adding no methods.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import java.util.List;

public interface IPresentationElements extends List<IPresentationElement>
{
}
