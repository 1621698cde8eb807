/*
 * Data element held by data sources; it has no members of its own.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.core.metamodel.core.foundation.EdoElement;

public class DataElement extends EdoElement implements IDataElement {


}
