package com.lanronia.infrastructure.resources;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;

import org.osgi.framework.Version;

/**
 * Something kept in a file of its own: a workspace, a project or a diagram. It can be named,
 * opened, saved and closed, and it knows where its file and its directory are.
 */
public interface FileResource extends INamed
{
	public boolean rename(String name);

	public String getDocumentation();

	public String getNote();

	public String getUniqueId();

	public Version getFileVersion();

	/**
	 * The full path of the resource's file.
	 */
	public String getLocation();

	/**
	 * The directory that holds the resource's file; resources owned by this one go below it.
	 */
	public String getBaseDirectory();

	public boolean isOpen();

	public boolean isDirty();

	public void open();

	public void save();

	public void saveFile();

	public void close(boolean saveFirst);
}
