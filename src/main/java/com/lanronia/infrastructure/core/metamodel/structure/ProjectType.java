package com.lanronia.infrastructure.core.metamodel.structure;

/**
 * The kind of a project. The name is what the workspace file stores for it. DEFAULT is the type of
 * what has none set, such as the workspace itself.
 */
public enum ProjectType
{
	Project,
	DesignCenter,
	ExternalDataObjects,
	DEFAULT;
}
