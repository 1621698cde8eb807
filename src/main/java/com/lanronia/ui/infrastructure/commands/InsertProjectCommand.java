/*
 * Inserts a project file, plus every project file found in subfolders beside it, into the
 * workspace. canExecute and redo both consult getInsertActionStatus, which checks the insert rules
 * once against a proxy of the file and caches the result. Only when that status allows insertion
 * does redo insert the project and then walk the filesystem recursively to add nested projects.
 * The proxy built for the rule check is kept so invalidProjectInsertCleanup can purge its elements
 * from the element cache.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.businessrules.ProjectInsertRules;
import com.lanronia.infrastructure.core.eventframework.EventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.List;

/**
 * A command that adds a project (and any nested projects) from the filesystem to the workspace
 *
 */
public class InsertProjectCommand extends ETCommand{

	private Workspace workspace;
	private IProject parent;
	private String location;
	private IProject resultingProject;
	private ProjectInsertRules.InsertActionStatus status;
    private IProject tobeInserted;

	
	/**
	 * Create a command that adds a project (and any nested projects) from the filesystem to the workspace.
	 * @param workspace the workspace to add to
	 * @param parent the project to add to
	 * @param filename the path of the project file
	 */
	public InsertProjectCommand(Workspace workspace, IProject parent, String filename)
	{
		super("Insert Project");
		this.location = filename;
		this.parent = parent;
		this.workspace = workspace;

		setIgnored(true);
	}
	
	public IProject getInsertedProject()
	{
		// Null until redo has performed an allowed insert.
		return resultingProject;
	}
	
	@Override
	public void execute() {
		redo();
	}

	@Override
	public void redo() {
		// A null or empty location makes redo a no-op, just as canExecute then reports false.
		if (StringUtilities.isNullOrEmpty(location))
			return;
		
		if (getInsertActionStatus().isInsertAllowed()) {
			resultingProject = workspace.insertProject(parent, location);
			insertDescendants(workspace, resultingProject);
			resultingProject.setDirty(true);
		}
		
	}

	@Override
	public void undo() {
		
	}

	@Override
	public boolean canExecute() { 
		if (StringUtilities.isNullOrEmpty(location))
		return false;
		
		  return getInsertActionStatus().isInsertAllowed(); 
	}
	
	public ProjectInsertRules.InsertActionStatus getInsertActionStatus() {
		// Rules are evaluated only on the first call; later calls, including those from redo,
		// reuse the cached status even if the file has changed since.
		if (status == null) {
			// The proxy is built with command stack recording off and events blocked, and the
			// finally block restores both even if rule evaluation throws.
			TemporaryCommandStackEnable tempcswDisabler = new TemporaryCommandStackEnable(false);
			EventDispatcher.startBlocking();
			
			try
			{
				tobeInserted = new ProjectProxy(workspace, location, parent);
				ProjectInsertRules rules = new ProjectInsertRules(tobeInserted);
				status = rules.getStatusForProjectInsert(workspace, parent);
			}
			finally {
				EventDispatcher.stopBlocking();
				tempcswDisabler.restore();
			}
		}
		return status;
	}

	private void insertDescendants(Workspace workspace, IProject project)
	{
		if (project == null)
			return;
		
		File projectFile = new File(project.getLocation());
		
		File[] folders = projectFile.getParentFile().listFiles(new FileFilter()	{
		
			public boolean accept(File pathname) {
				return pathname.isDirectory();
			}		
		});
		
		// listFiles returns null when the folder cannot be listed; then no descendants are added.
		if (folders == null)
			return;
		
		for (File folder : folders)
		{
			String[] projects = folder.list(new FilenameFilter() {				
				public boolean accept(File dir, String name) {
					return FileSysManip.hasExtension(name, ".exp");
				}
			});
			
			if (projects == null)
				continue;
			
			for (String projectFilename : projects)
			{
				String newLocation = new File(folder, projectFilename).getPath();
				IProject child = workspace.insertProject(project, newLocation);
				insertDescendants(workspace, child);
			}
		}
	}
	
	public void invalidProjectInsertCleanup()
	{
		if (tobeInserted != null)
			removeFromCache(tobeInserted.getElements());
	}
    
    private void removeFromCache(List<IElement> eles) {
		// Depth first: an element's children leave ProductElementCache before the element itself.
		for (IElement ele : eles) {
			removeFromCache(ele.getElements());
			ProductElementCache.INSTANCE.removeElement(ele);
		}
    }
}
