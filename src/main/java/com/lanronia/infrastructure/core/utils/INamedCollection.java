package com.lanronia.infrastructure.core.utils;

import java.util.List;

/**
 * A named list of objects, such as the content of a compartment.
 */
public interface INamedCollection
{
	String getName();

	List getData();
}
