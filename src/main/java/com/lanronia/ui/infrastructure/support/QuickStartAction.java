/*
 * Builds a ready-to-use workspace from one name: it creates and opens a workspace, adds a
 * top-level project, nests a model project under it with the nature of the chosen model type, then
 * creates and opens a diagram in that model. Each step runs as a command through the shared
 * ETCommandManager instance inside a progress dialog. The order matters because populateWorkspace
 * reads the workspace that createWorkspace has just opened through ProductHelper.getWorkspace(),
 * and each later step uses the project returned by the step before. The one name given to the
 * constructor names the workspace folder and file, both projects and the diagram.
 */
package com.lanronia.ui.infrastructure.support;

import com.galverio.winfolders.WinFoldersJava;
import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.PoolHelper;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateProjectCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateDiagramCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The action for creating a new model from the quick start entry on the beginning page - product to product.
 */
public class QuickStartAction extends Action
{      
/**
 * Holds the plugin preferences, read only by getUserPreferredDirectory.
 */
private IPreferenceStore store =  InfrastructurePlugin.getDefault().getPreferenceStore();
    private NewModelDialog.ModelType type;
    private String name;
    
    /**
     * QuickStartAction constructor
     * @param type index of the model type to create
     * @param name name used for the workspace, project, model and diagram
     */
    public QuickStartAction(int type, String name)
    {
        this.name = name;
        // The index selects a ModelType by its position in values(), so an index outside that
        // range throws ArrayIndexOutOfBoundsException when the action is constructed, not when it
        // runs.
        this.type = NewModelDialog.ModelType.values()[type];
    }
    
    /**
     * Creates and populates the new workspace while showing progress.
     */
    @Override
    public void run()
	{   
        IRunnableWithProgress op = new IRunnableWithProgress(){
            public void run(IProgressMonitor monitor) throws InvocationTargetException,
                    InterruptedException
            {
                monitor.beginTask("Creating a New Workspace", 8);

                // TemporaryCommandStackEnable(false) changes the command stack's enable state for
                // the whole operation, and the finally block puts it back even when a step throws.
                TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
                try 
                {			

                    // The workspace must exist and be open before populateWorkspace runs, because
                    // that method looks up the current workspace through ProductHelper.
                    createWorkspace (monitor);
                    monitor.worked(1);

                    populateWorkspace (monitor);
                    // The workspace history is updated only when every creation step has returned
                    // without throwing.
                    WorkspaceTools.updateWorkspaceHistory();
                }
                finally
                {
                    tempEnable.restore();								
                }		
            }
        };

        // Passing null gives the dialog no parent shell.
        ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
        try
        {
            // Run in the GUI thread, which the commands' GUI work needs, and not cancelable.
            pmd.run(false, false, op);
            // Skipped when the operation fails, since both exceptions end up in the catch.
            ProductHelper.getProduct().getWorkspaceManager().updateTitleBar(null);
        } catch (InvocationTargetException | InterruptedException e)
        {
        	// Failures are reported to the user.
        	Throwable cause = (e instanceof InvocationTargetException && e.getCause() != null) ? e.getCause() : e;
        	MessageDialog.openError(null, "Creating a New Workspace", "The new workspace could not be created: " + cause);
        }        
    }
 
    private void populateWorkspace (IProgressMonitor monitor) {
        monitor.subTask("Creating the Project");
        // The project goes into the workspace that createWorkspace opened.
        IProject project = createProject (ProductHelper.getWorkspace());
        monitor.worked(1);
        monitor.subTask("Creating the Model");
        // The model is a second project nested under the first one, and it takes its nature from
        // the chosen model type.
        IProject model = createModel(ProductHelper.getWorkspace(), project);
        monitor.worked(1);
        monitor.subTask("Creating the Diagram");                
        createDiagram(model);

        monitor.worked(1);
    }
    
     /**
     * Create workspace using the project name as workspace file & profile name.
     */    
    private void createWorkspace (IProgressMonitor monitor) {
        String loc = getUserPreferredDirectory(); 
        String path = FileSysManip.addBackslash(loc);
        String workLoc = FileSysManip.addBackslash(path) + name;
        // The parts are joined with FileSysManip.addBackslash. For the name "Sales" the result is
        // a workspace file Sales.exw inside a Sales folder under the preferred directory.
        String fullPath = FileSysManip.addBackslash(workLoc) + name + ".exw";
        
        CreateWorkspaceCommand command = new CreateWorkspaceCommand(fullPath, name);
        ETCommandManager.getInstance().execute(command);
        monitor.worked(1);
        monitor.subTask("Opening Workspace");
        // The workspace is opened from the location reported by the creation command, not from the
        // path built above.
        Command openCommand = new OpenWorkspaceCommand(command.getWorkspace().getLocation());
        ETCommandManager.getInstance().execute(openCommand);
        ProductHelper.getWorkspace().setIsNew(true);
        monitor.worked(1);
    }
    
    /**
     * Get the path to the base directory.  
     * @return String 
     */
    private String getUserPreferredDirectory()
    {
        // A null or empty preference falls back to a folder in the user's personal area. That
        // folder is created if missing, but it is not written back to the store.
        String value = store.getString("UserPreferredWorkspaceDirectory");
        if (value == null || value.length() == 0)
        {
            String directory = WinFoldersJava.getPersonalArea() + File.separator + "ERStudioBusinessArchitect";
            File f = new File(directory);
            if (!f.exists())
                f.mkdirs();
            value =  directory;
        }
        return  value;
    }
    
    private IProject createProject (Workspace workspace) {
        // The top-level project has no nature. The model nested under it carries the nature of the
        // chosen type.
        CreateProjectCommand command = new CreateProjectCommand(workspace, name, ProjectType.Project, Nature.NATURELESS);
        ETCommandManager.getInstance().execute(command);
        return command.getProject();        
    }
    
    private IProject createModel (Workspace workspace, IProject parent) {
        Nature nature = type.getNature();
        CreateProjectCommand command = new CreateProjectCommand(workspace, parent, name, ProjectType.Project, nature);
        ETCommandManager.getInstance().execute(command);
        return command.getProject();        
    }

    
    /**
     * Create an empty diagram and display it.
     * 
     * @param project model where diagram will reside.
     */
    protected void createDiagram(IProject project)
    {
        BasicDiagramInfo details = new BasicDiagramInfo();
     
        // The kind also decides the file extension passed to CreateDiagramCommand and whether the
        // pool set-up below runs.
        DiagramKind kind = determineDiagramKind();
        details.setKind(kind);
        details.setName(name);
        details.setNamespace(project);
        CreateDiagramCommand  cmd = new CreateDiagramCommand(details, kind.getExtension());     
        ETCommandManager.getInstance().execute(cmd);
        
        IProxyDiagram diagram = cmd.getDiagram();         
        // Only activity diagrams get a BPPool element, named after the name given to the
        // constructor. Its boundary is hidden, it becomes the diagram's child namespace, and its
        // lane, if there is one, takes the same name.
        if (kind == DiagramKind.ACTIVITY_DIAGRAM)
        {
            CreateElementCommand eleCommand = new CreateElementCommand(project, "BPPool", name);
            ETCommandManager.getInstance().execute(eleCommand);
            
            IElement pool = eleCommand.getCreatedElement();            
            diagram.getDiagramDetails().setChildPENamespace((INamespace) pool);
            ((BaseElement) pool).setBooleanAttributeValue("boundaryVisible", false);  
            
            // PoolHelper.getLane can return null, so the rename is skipped when the pool has no
            // lane.
            IElement lane = PoolHelper.getLane(pool);
            if(lane != null)
            {
            	((INamed)lane).setName(name);
            }
        }

        // The diagram opens only after it has been created and, for activity diagrams, after its
        // pool has been set up.
        OpenDiagramCommand command = new OpenDiagramCommand(cmd.getDiagram());
        ETCommandManager.getInstance().execute(command);
    }
    
    private DiagramKind determineDiagramKind()
    {
        // A BP nature gives an activity diagram and a CDM nature gives a CDM diagram. Every other
        // nature gives DiagramKind.UNKNOWN.
        if(type.getNature() == Nature.BP)
        	return DiagramKind.ACTIVITY_DIAGRAM;
        else if (type.getNature() == Nature.CDM)
        	return DiagramKind.CDM_DIAGRAM;
        else
        	return DiagramKind.UNKNOWN;
    }
}
