package com.lanronia.commons.utils;

/**
 * Whether this run is a qualified (release-qualification) build, read from the environment
 * variable QUALIFIED_BUILD; only the value "true" sets it.
 */
public class QualifiedBuildFlag
{
	private static final EnvFlag FLAG = new EnvFlag("QUALIFIED_BUILD", "true"); //$NON-NLS-1$ //$NON-NLS-2$

	private QualifiedBuildFlag()
	{
	}

	public static boolean isFalse()
	{
		return !FLAG.isSet();
	}
}
