/*
 * Serves as the workspace root of the projects tree. Its children are computed once from the
 * workspace's projects and kept in the inherited field until it is cleared; only regular and
 * design-center projects become nodes. Closing may ask to save a dirty workspace, then closes it,
 * removes it from the history when its base directory is gone, and flushes clipboard metadata.
 * Deleting closes the workspace and, once deleteContents has been called, also removes its
 * directory tree without a save prompt.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.gef.tools.ClipboardDataUpdater;
import com.lanronia.ui.infrastructure.support.WorkspaceCommandHelper;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;
import com.lanronia.ui.infrastructure.views.model.Deletable;
import com.lanronia.ui.infrastructure.views.model.Renamable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is the top-level node in the UI.Projects view.
 *
 */
public class WorkspaceTreeElement extends TreeElement implements  Deletable, Renamable
{
    private final Workspace workspace;

    public WorkspaceTreeElement(TreeElement parent, Workspace workspace)
    {
        super(parent);
        this.workspace = workspace;
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    public Object getDataObject()
    {
        return getWorkspace();
    }

    public boolean hasChildren()
    {
        // Always true, so the tree can show an expander without loading the projects first.
        return true;
    }

    public List getChildren()
    {
        if(children == null)
        {
            // Computed on first request and cached; clearChildren resets the field to null, so the
            // next call rebuilds the list.
            children = calculateChildren(this, getWorkspace());
        }

        return children;
    }

    public static List<TreeElement> calculateChildren(TreeElement parent,
                                                      Workspace workspace)
    {
        return convertProjects(parent, workspace.getProjects());
    }
    
    public void close()
    {
        // button indices of the save prompt: 0 yes, 1 no, 2 cancel
        int choice = 1;
        
        if(workspace.isDirty() && !deleteContentsFlag)
        {
            choice = promptForSave(getWorkspace().getName());            
            // Cancel or Escape abandons the close, leaving the workspace open and the history and
            // clipboard untouched.
            if(choice == 2 || choice == ESCAPE)
            {
                return;
            }
        }

        // Saves only when the user chose Yes (0).
        WorkspaceCommandHelper.closeWorkspace(workspace, choice == 0);

        String   dir = workspace.getBaseDirectory();
        String   location = workspace.getLocation();

        // Checked after the close, so a workspace whose base directory no longer exists on disk is
        // dropped from the history by its location.
        if(!new File(dir).exists())
        	WorkspaceTools.removeWorkspaceFromHistory(location);
        
        ClipboardDataUpdater.flushClipboardMetaData();
    }


    private static List<TreeElement> convertProjects(TreeElement parent,
                                         List<? extends IProject> projects)
    {
        if(projects.isEmpty())
        {
            // An empty project list returns the shared immutable empty list, not a new ArrayList.
            return Collections.EMPTY_LIST;
        }
        else
        {
            List<TreeElement> elements = new ArrayList<TreeElement>(projects.size());
            for(IProject project : projects)
            {
                // Add UI Projects Project nodes to tree and any proxy nodes
                // needed to represent Reference Projects.
                if(project.getType() == ProjectType.Project)
                {
                    elements.add(new ProjectProxyTreeElement(parent, project));
                }

                if(project.getType() == ProjectType.DesignCenter)
                {
                    elements.add(new ReferenceProjectProxyTreeElement(parent, project));
                }
            }
            return elements;
        }
    }

    public boolean testAttribute(Object target, String name,
                                 String value)
    {
        // Both the repository and workspace attributes match this node; the target and value
        // arguments are ignored.
        if(name.equals("repository"))
        {
            return true;
        }
        else if(name.equals("workspace"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public String id()
    {
        return workspace.getUniqueId();
    }

    public String getDisplayString()
    {
        return workspace.getName();
    }

    public void setDisplayString(String value)
    {
        workspace.setName(value);
    }

    /**
     * Set only by deleteContents; while it is true, close skips the save prompt.
     */
    private boolean deleteContentsFlag = false;    // to prevent prompt for save
    
    // Deletable interface implementation follows
    public boolean isDeletable()
    {
        return true;
    }
    
    public boolean delete()
    {
        if(deleteContentsFlag)
        {
            // The base directory is read before close and then deleted recursively; an IOException
            // returns false, and the finally block requests garbage collection either way.
            String baseDir = getWorkspace().getBaseDirectory();
            close();
            try
            {
                FileSysManip.recursiveDelete(new File(baseDir));
            }
            catch(IOException e)
            {
                return false;
            }
            finally
            {
                System.gc();
            }
        }
        else
        {
            close();
        }
        
        return false;
    }

    public void deleteContents()
    {
        // Must be called before delete for the directory to be removed; otherwise delete only
        // closes the workspace.
        deleteContentsFlag = true;
    }


    // Renamable interface implementation follows
    public boolean isRenamable()
    {
        return true;
    }
}
