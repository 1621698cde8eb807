package com.lanronia.infrastructure.core.utils;

import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;

import java.util.HashSet;
import java.util.Set;

/**
 * Groups of the workspace's file extensions, without the dot.
 */
public class FileExtension implements FileExtensions
{
	/**
	 * @return the extensions of the files that belong in a workspace archive: the workspace, its
	 * projects and the diagrams of every kind
	 */
	public static Set<String> zippable()
	{
		Set<String> extensions = new HashSet<String>();
		extensions.add(WORKSPACE_EXTENSION);
		extensions.add(PROJECT_EXTENSION);
		for (DiagramKind kind : DiagramKind.values())
		{
			if (kind.getExtension().length() > 0)
			{
				extensions.add(kind.getExtension());
			}
		}
		return extensions;
	}
}
