package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.infrastructure.resources.FileResource;

/**
 * Filter for adaptables to {@link FileResource}.
 */
public class FileResourceFilter extends AdaptToTypeFilter<FileResource> {

	/**
	 * Constructor.
	 */
	public FileResourceFilter() {
		// Accepts adaptables that can be adapted to FileResource.
		super(FileResource.class);
	}

}
