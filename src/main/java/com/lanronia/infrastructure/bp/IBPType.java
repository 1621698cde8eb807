package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

/**
 * Base type for all remaining types. Contains just base methods from Element interface.
 */
public interface IBPType extends IElement {
}
