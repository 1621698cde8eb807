package com.lanronia.infrastructure.core.utils;

/**
 * Extensions, without the dot, of the files a workspace is made of.
 */
public interface FileExtensions
{
	String WORKSPACE_EXTENSION = "exw"; //$NON-NLS-1$
	String PROJECT_EXTENSION = "exp"; //$NON-NLS-1$
}
