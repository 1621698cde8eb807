package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

/**
 * Anything that belongs to an application nature.
 */
public interface IElementNature
{
	Nature getNature();
}
