/*
 * Named element type for the contents of data sources; it has no extra members.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

public interface IDataElement extends INamedElement {


}
