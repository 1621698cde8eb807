/*
 * Classifies one context object, either a project or the workspace, and answers naming, location
 * and classification questions about it. The setProject overloads store the context and copy its
 * type and nature. The is… predicates then read those copies or the stored object, so they reflect
 * the project as it was when it was last set. Name and location checks resolve against the current
 * workspace from ProductHelper. doAnyModelsExist goes through setProject as well, so it changes
 * the stored context while it scans.
 */
package com.lanronia.infrastructure.businessrules;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class ProjectRules {

	/**
	 * Holds an IProject, a Workspace, or whatever the workspace adapter returned, possibly null.
	 */
	private Object parentProject;

	/**
	 * Type and nature start as DEFAULT and NATURELESS, so a workspace or an unset context never
	 * counts as a model.
	 */
	protected ProjectType type = ProjectType.DEFAULT;
	private Nature nature = Nature.NATURELESS;
	

    public ProjectRules() {
        super();
    }
    
    /**
     * The adapter's IProject view wins; otherwise the Workspace adapter result is stored as is,
     * and type and nature keep their defaults.
     */
    protected ProjectRules(IAdaptable adapter) {
        this();
        
        Object object = adapter.getAdapter(IProject.class);
        if (object instanceof IProject) {
            setProject((IProject) object);
            return;
        } 
        
        object = adapter.getAdapter(Workspace.class);
        this.parentProject = object; 
    }

	public ProjectRules(Workspace workspace) {
	    this();
	    setProject(workspace);
	}
	
	public ProjectRules(IProject project) {
		this();
		setProject(project);
	}

	public void setProject(IProject project) {
	    // A null project falls back to the current workspace, which also resets type and nature.
	    if (project == null) {
	        setProject(ProductHelper.getWorkspace());
	        return;
	    }
	    
		type = project.getType();
	    nature = project.getNature();
		this.parentProject = project;
	}
	
    public void setProject(Workspace workspace){
        type = ProjectType.DEFAULT;
        nature = Nature.NATURELESS;
        this.parentProject = workspace;
    }

	/**
	 * An object that is neither an IProject nor a Workspace is ignored, and the previous context
	 * stays.
	 */
	public void setProject(Object object) {
        if (object instanceof IProject)
            setProject((IProject)object );
        else if (object instanceof Workspace)
            setProject((Workspace) object);            
    }

	public Object getProject() {
		return this.parentProject;
	}

	Nature getNature() {
		return nature;
	}

	ProjectType getType() {
		return type;
	}

	public boolean isBasicProject() {
		if (nature == Nature.NATURELESS && type == ProjectType.Project)
			return true;
		return false;
	}

	public boolean isModel() {
	    if (nature != Nature.NATURELESS)
	        return true;
	    return false;
	}
	
	/**
	 * Narrower than isModel: a project with a nature qualifies only if it is an EDO data source or
	 * has the BP or CDM nature.
	 */
	public boolean isModelOrDataSource() {
		
		if (isEdoDataSource()) {
			return true;
		}
		
		switch (nature) {
		
			case BP:
			case CDM:
				return true;
			default:
				return false;
		}
	}

	public boolean isEdoDataSource() {
		if (nature == Nature.EDO && type == ProjectType.Project)
			return true;
		return false;
	}
	
	public boolean isEdoProject() {
		if (type==ProjectType.ExternalDataObjects) 
			return true;
		return false;
	}
	
	public boolean isWorkspace() {
		return (parentProject instanceof Workspace);
	}

	/**
	 * Order matters because an EDO data source also has a nature. EDO with type Project gives Data
	 * Source, while EDO with type ExternalDataObjects gives Model.
	 */
	public String calculateProjectTypeName() {
		
		if (isEdoDataSource()) {
			return "Data Source";
		}
		
		if (isModel())
			return "Model";
		
		if (isWorkspace())
			return "Workspace";

		return "Project";
	}

    /**
     * Names are compared case-insensitively, so if Sales is already present, sales is not unique.
     */
    public boolean isUniqueName(String name) {
        List<String> list = getOwnedProjectNames();
        for (String ownedName : list) {
            if (ownedName.equalsIgnoreCase(name)) {
                return false;
            }
        }
        return true;
    }

    public String calculateBaseDirectoryFor(String name) {
	    // The name is appended to the context's base directory. For a base of /ws and the name
	    // Sales, the result is /ws/Sales with the platform separator.
	    IPath path = new Path(getParentBaseDirectory()).append(name);
        return path.toOSString();

	}
	
    public boolean isValidLocation(String name) {
        // With no current workspace, any location is accepted; otherwise the target directory must
        // not exist yet.
        if(!ProductHelper.hasCurrentWorkspace())
            return true;
        File newDir = new File(calculateBaseDirectoryFor(name));
        return !newDir.exists();
    }

    public boolean isSameProject(IProject owner) {
        if (!(getProject() instanceof IProject))
            return false;
        
        return ((IProject)getProject()).isSame(owner);
    }

    public boolean isReferenceObjectProject() {
    	if (getType()==ProjectType.DesignCenter)
    	{
    		return true;
    	}
    	return false;
    }

    public boolean isProjectInWorkspace(Workspace workspace) {
        if (!(getProject() instanceof IProject))
            return false;

        for (IProject project : workspace.getAllProjects()) {
            if (project.isSame((IProject) getProject())) {
                return true;
            }
        }
        return false;
    }
    
    public boolean isAnySubProjectInWorkspace(Workspace workspace) {
        if (!(getProject() instanceof IProject))
            return false;
        
        IProject current = (IProject) getProject();
        // Each descendant .exp file is wrapped in a ProjectProxy, and its XMI id is compared with
        // every workspace project; the first match ends the search.
        List<String> fileList = gatherProjectDescendants(current.getLocation());
        for (String location : fileList) {
            ProjectProxy proxy = new ProjectProxy(workspace, location, current);
            
            for (IProject project : workspace.getAllProjects()) {
                if (project.getXMIID().equals(proxy.getXMIID()))
                    return true;
            }
        }
        return false;

    }

    // Collects the paths of the .exp project files found in the sibling folders of the given location, recursively.
    private List<String> gatherProjectDescendants(String location) {
        List<String> descendants = new ArrayList<String>();
        File projectLocation = new File(location);
        // The search starts from the parent of the project's location, so it covers folders beside
        // the project rather than inside it.
        File parent = projectLocation.getParentFile();
        File[] folders = parent.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return (pathname.isDirectory());
            }
        });
        // listFiles returns null when the parent cannot be listed, which gives an empty result.
        if (folders == null)
            return descendants;
        
        
        for (File folder : folders) {
            String[] projectNames = folder.list(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return FileSysManip.hasExtension(name, ".exp");
                }
            });
            
            if (projectNames == null)
                continue;
            
            for (String projectFilename : projectNames) {
                String newLocation = new File(folder, projectFilename).getPath();
                descendants.add(newLocation);
                // Recursing on the file's path searches the subfolders of the folder that holds
                // it.
                descendants.addAll(gatherProjectDescendants(newLocation));
            }
        }
        
        return descendants;

    }
    
    /**
     * The context's own base directory is used when it is a FileResource; otherwise the current
     * workspace's is used.
     */
    private String getParentBaseDirectory() {
        if (getProject() instanceof FileResource)
            return ((FileResource) getProject()).getBaseDirectory();
        return ProductHelper.getWorkspace().getBaseDirectory();
    }
    
    /**
     * A project context yields the names of the projects it owns. A workspace or null context
     * yields the names from the workspace's getProjects. Any other object yields an empty list.
     */
    protected List<String> getOwnedProjectNames() {
        List<String> list = new ETArrayList();
        if (getProject() instanceof IProject) {
            List<? extends IProject> projects = ProductHelper.getWorkspace().getProjectsOwnedBy((IProject) getProject());
            for (IProject owned : projects) {
                list.add(owned.getName());
            }
            return list;
        }
        if (getProject() instanceof Workspace || getProject()==null) {
            List<? extends IProject> projects = ProductHelper.getWorkspace().getProjects();
            for (IProject owned : projects) {
                list.add(owned.getName());
            }
            return list;
        }
        return list;
    }
    

    /**
     * A project without a nature accepts any new nature; a model accepts only the nature it
     * already has.
     */
    public boolean enforceProjectNature(Nature newNature) {
        if (this.isModel() && getNature() != newNature)
            return false;
        return true;
    }

	/**
	 * DesignCenter projects and ExternalDataObjects projects cannot be dragged.
	 */
	public boolean isDraggable() {
        boolean isReferenceObjectProject = isReferenceObjectProject();
        boolean isEDOProject = isEdoProject();  
		if (isReferenceObjectProject || isEDOProject) {
			return false;
        }
		return true;
	}
	

	/**
	 *  Solicits the workspace, finds out whether any of the projects are models (CDM or BP),
	 *  returns true as soon as it finds the first model or returns false if none exist.
	 */
	 
  	public boolean doAnyModelsExist(Workspace workspace) {
		// modelExists is overwritten for each project, so only the project at which the loop stops
		// decides the result.
		boolean modelExists = false;
		
		Iterator<? extends IProject> projects = workspace.getAllProjects().iterator();
		while (projects.hasNext()) {
			
			IProject project = projects.next();
		
			// This replaces the stored context, so afterwards it holds the first model found or,
			// if there is none, the last project visited.
			this.setProject(project);
				
			switch (this.nature) {	
				case BP:
				case CDM:
					modelExists = true;
					break;
				default:
					modelExists = false;
			}
	
			if (modelExists)
				break;
		}	

		return modelExists;
 	}
	
}
