package com.lanronia.edo.ui.core;

import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;

import java.util.List;

/**
 * Access to the External Data Objects project and the data source projects kept under it.
 */
public interface IExternalDataObjectManager {

    /**
     * Retrieves existing or creates new External Data Objects project
     *
     * @return <code>IProject</code>
     */
    public IProject getExternalDataObjectsProject();

    /**
     * True only if a project with this name is a direct child of the External Data Objects
     * project.
     */
    public boolean doesProjectExist(String name);

    /**
     * Creates a new project owned by the given parent, or by the External Data Objects project if parent is null
     *
     * @param name project name
     * @return <code>IProject</code>
     */
    public IProject createProject(IProject parent, String name);

    /**
     * Retrieves existing or creates new project owned by the External Data Objects project
     *
     * @param name project name
     * @return <code>IProject</code>
     */
    public IProject getProject(String name, boolean newOnNotExist);

    public void createTestSystem();
    
    public void deleteTestSystem();
    
    /**
     * Imports the objects into the named project. If it already exists they are merged into it,
     * and performDelete removes elements missing from the import.
     */
    public void loadImportedObjects(String projectName, IElementMemento objects, boolean performDelete);
    
    /**
     * Null if no project with this name exists under the External Data Objects project.
     */
    public String getPaddedProjectName(IProject proj);
    
    /**
     * Names indented four spaces per nesting level, depth-first.
     */
    public List<String> getDataSourceNames();
}
