package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.infrastructure.workspacemanagement.commands.ReorderCommandElements;
import com.lanronia.infrastructure.workspacemanagement.commands.ReorderElementsCommand;
import com.lanronia.ui.infrastructure.commands.MoveProjectCommand;
import com.lanronia.ui.infrastructure.dialogs.UniqueNameConflictDialog;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.actions.ChildGMDNDCopyHelper;
import com.lanronia.ui.infrastructure.support.projecttree.actions.ChildGMDNDHelper;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.ModelViewDNDInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.gef.commands.Command;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.views.navigator.ResourceNavigatorMessages;
import org.eclipse.ui.part.ViewPart;

/**
 * This class is the implementation for Drop Adapter Assistant
 * 
 *
 */
public class ModelViewDNDImplementor {
    private static final Log log = LogFactory.getLog(ModelViewDNDImplementor.class);

    /**
     * Per-drop state that DropOnElementCommand shares across its canExecute and execute calls.
     * prompted means the name-conflict dialog has been shown; renameElement means the user chose
     * to rename conflicting sources.
     */
    private boolean prompted = false;
    private boolean renameElement = false;

    /**
     * This method performs the operation of Drag and Drop
     * 
     * @param dragInfo operation data
     */
    public void onDrop(ModelViewDNDInfo dragInfo) {
        boolean result = false;
        IStatus status = null;
        
        TransferData currentTransfer = dragInfo.getTransferData();
        
        // The non-empty check uses the current ModelView selection, while the drop itself works on
        // dragInfo's sources.
        if(TreeElementsTransfer.getInstance().isSupportedType(currentTransfer)){
            TreeElement[] selectedTreeNodes = getSelectedTreeNodes(dragInfo); 
            if (selectedTreeNodes != null && selectedTreeNodes.length > 0) {
                status = performTreeNodeDrop(dragInfo);
                result = status.isOK();
            }
        }
        else if(FileTransfer.getInstance().isSupportedType(currentTransfer)){
            status = performFileDrop(dragInfo);
            result = status.isOK();            
        }
        // Called on every supported drop, even a successful one. A null status means no supported
        // transfer or an empty selection, and gives no dialog.
        openError(dragInfo, status);        
        // A drop is cancelled when the transfer type is unsupported, when the selection is empty,
        // or when any problem was merged, including INFO.
        if (!result){
            dragInfo.setCancel(true);
        }
    }

    /**
     * Handles a drop on an element.
     * 
     * @param dragInfo  operation data
     * @param targetElement  the target element
     */
    protected void handleDropOnElement(ModelViewDNDInfo dragInfo, IElement targetElement) {
        ETCommandManager.getInstance().execute(new DropOnElementCommand(dragInfo, targetElement));

        // Both flags are cleared after each drop so the next drop can prompt again. Execute also
        // clears them, but it does not run when canExecute refuses.
        prompted = false;
        renameElement = false;
    }

    /**
     * Handles a drop on an workspace
     * 
     * @param dragInfo  operation data
     * @param targetWorkspace  the target workspace
     */
    protected void handleDropOnWorkspace(ModelViewDNDInfo dragInfo, Workspace targetWorkspace) {
        TreeElement[] sources = dragInfo.getSources();

        for (int x = 0; x < sources.length; x++) {
            TreeElement src = sources[x];
            if (src != null) {
                IProject project = ((IAdaptable)src).getAdapter(IProject.class);
                if (project != null) {
                    // One command per source project: canExecute checks that the workspace is saved,
                    // execute moves the project unless the target workspace already contains it.
                    final IProject fproject = project;
                    ETCommand cmd = new ETCommand("Drag/Drop") {
                        @Override
                        public boolean canExecute()
                        {
                            return workspaceSaved(fproject);
                        }

                        @Override
                        public void execute()
                        {
                            // A project already in the target workspace is left where it is.
                            if (!targetWorkspace.getProjects().contains(fproject)) {
                                MoveProjectCommand moveProject = new MoveProjectCommand(fproject, targetWorkspace);
                                ETCommandManager.getInstance().execute(moveProject);
                            }
                        }
                    };
                    // set this as ignored so if it can execute, the project will just get moved
                    // and won't get associated with the command stack
                    cmd.setIgnored(true);
                    ETCommandManager.getInstance().execute(cmd);
                }
            }
        }
    }
    
    /**
     * Performs the work of the Model View Drop
     * 
     * @param dragInfo operation data
     * @return status status of operation
     */
    public IStatus performTreeNodeDrop(ModelViewDNDInfo dragInfo) {
        // The handlers below add nothing to this status. It only reflects validateTarget, so the
        // result is OK whenever the target is a TreeElement.
        MultiStatus problems = new MultiStatus("org.eclipse.ui", 1, ResourceNavigatorMessages.DropAdapter_problemsMoving,
                null);
        mergeStatus(problems, validateTarget(dragInfo.getTarget()));
        if (!problems.isOK()) {
            return problems;
        }

        TreeElement target = dragInfo.getTarget();

        // A target may adapt to several of these. The checks run element first, then workspace,
        // then diagram, so a diagram that is also an element takes the element path.
        IElement targetElement = (IElement)target.getAdapter(IElement.class);
        Workspace targetWorkspace = (Workspace)target.getAdapter(Workspace.class);
        IProxyDiagram targetDiagram = (IProxyDiagram)target.getAdapter(IProxyDiagram.class);

        // handle any drop on IElements
        if (targetElement != null) {
            // If any source is a BPLane, a diagram target that is also an element falls through to
            // the plain element drop below.
            if (targetDiagram != null && isAllowedElements(dragInfo.getSources())) { // if this is a diagram, handle the drop
                // When any source resolves to ChildGM, graphic children are moved or copied.
                // Otherwise the sources are treated as model elements.
                ETArrayList etArray = new ETArrayList(dragInfo.getSources(), ChildGM.class);

                if (etArray.size() > 0) {
                    ETArrayList sourceDiagrams = new ETArrayList(dragInfo.getSources(), IProxyDiagram.class);

                    // This is null when the target is not a ChildGM, and the helpers then get no
                    // parent GM.
                    ChildGM targetGM = (ChildGM)target.getAdapter(ChildGM.class);
                    // handle a drag and drop on a child GM in an open diagram
                    handleDropGMsOnDiagram(etArray, sourceDiagrams, (IParentGM)targetGM, targetDiagram, dragInfo.getDndOperation());
                } else {
                    // a drop on an element which is a model element
                    handleDropOnElementAndDiagram(dragInfo, targetElement, targetDiagram);
                }
                return problems;
            } else {
                // this does a reorder (by before or after) or a drop on (the source into the target)
                // depending on the drop location
                handleDropOnElement(dragInfo, targetElement);
            }

        } else if (targetWorkspace != null) { // handle a drop on a workspace
            handleDropOnWorkspace(dragInfo, targetWorkspace);
        } else if (targetDiagram != null && isAllowedElements(dragInfo.getSources())) { // handle a drop on a diagram with no model element
            ETArrayList etArray = new ETArrayList(dragInfo.getSources(), ChildGM.class);

            if (etArray.size() > 0) {
                ETArrayList sourceDiagrams = new ETArrayList(dragInfo.getSources(), IProxyDiagram.class);

                // handle a drag and drop on a child GM which is not in an open diagram
                handleDropGMsOnDiagram(etArray, sourceDiagrams, null, targetDiagram, dragInfo.getDndOperation());
            } else {
                // a drop on a diagram which is an IElement
                handleDropOnDiagram(dragInfo, targetElement, targetDiagram);
            }
        }
        return problems;
    }

    /**
     * Determines if the drop/copy allowed.
     * 
     * @param treeElements the tree elements being checked for dropping
     * @return boolean indicating whether the drop/copy of these tree elements is allowed
     */
    private boolean isAllowedElements(TreeElement[] treeElements)
    {
        boolean isAllowed = true;

        // if it is a BPLane, we don't allow the drop/copy
        for (TreeElement treeElement : treeElements) {
            Object data = treeElement.getDataObject();
            if (data instanceof IElement) {
                IElement element = (IElement)data;
                if (element.getElementType().equals("BPLane")) {
                    isAllowed = false;
                    break;
                }
            }
        }
        return isAllowed;
    }

    private void handleDropOnElementAndDiagram(final ModelViewDNDInfo dragInfo, final IElement targetElement, final IProxyDiagram targetDiagram) {
        Command command = new ETCommand("Add Elements to Diagram") {

            @Override
            public void execute() {
                // Order matters: the sources go into the model element first, then onto the
                // diagram, and both steps use the reduced source list.
                handleDropOnElement(dragInfo, targetElement);
                handleDropOnDiagram(dragInfo, targetElement, targetDiagram);
            }

            @Override
            public boolean canExecute() {
                // The diagram is opened, off the command stack, so that getDiagram yields an
                // editor that can be queried.
                if (!targetDiagram.isOpen()) {
                    OpenDiagramCommand cmd = new OpenDiagramCommand(targetDiagram);
                    cmd.setIgnored(true);
                    ETCommandManager.getInstance().execute(cmd);
                }

                // The sources already on the diagram, nested ones included, are removed from
                // dragInfo here. This shrinks the list that execute later sees. If every source is
                // removed, the command refuses, so nothing moves into the element either.
                DiagramEditor editor = (DiagramEditor)targetDiagram.getDiagram();
                for (TreeElement treeElement : dragInfo.getSources()) {                 
                    Object object = treeElement.getDataObject();
                    
                    if (object instanceof IElement) {
                        IElement element = (IElement) object;
                        // check if the targetDiagram has the element exist
                        IPresentationElements items = editor.getAllItemsIncludingNested(element);
                        if (items.size() > 0) {
                          //remove the source which has already existed
                            dragInfo.removeSource(treeElement);
                        }
                    }
                }
                if (dragInfo.getSources().length > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        
        ETCommandManager.getInstance().execute(command);
    }
    
    private void handleDropOnDiagram(final ModelViewDNDInfo dragInfo, final IElement targetElement, final IProxyDiagram targetDiagram) {
        
        Command command = new ETCommand("Add Elements to Diagram") {

            @Override
            public void execute() {
                // Unlike the other open commands in this class, this one is not marked ignored.
                if (!targetDiagram.isOpen()) {
                    OpenDiagramCommand cmd = new OpenDiagramCommand(targetDiagram);
                    ETCommandManager.getInstance().execute(cmd);
                }
                
                DiagramEditor editor = (DiagramEditor)targetDiagram.getDiagram();
                DiagramPopulator populator = new DiagramPopulator(editor);

                // Ensure a position for the drop position (in canvas coords)
                if (targetElement == null) {
                    populator.setDropStrategy(new LocationDropStrategy(editor, BoundsCalculator.getDiagramDropLocation(editor), false));
                } else {
                    populator.setDropStrategy(new ModelViewDropStrategy(editor));
                }
                // Only the sources that resolve to IElement are added to the diagram.
                populator.addElementsToDiagram(new ETArrayList<IElement>(dragInfo.getSources(), IElement.class));
            }
        };
        
        ETCommandManager.getInstance().execute(command);
    }
    
    /**
     * Only DROP_COPY and DROP_MOVE do anything. Any other operation returns without creating a
     * command.
     */
    private void handleDropGMsOnDiagram(final List<ChildGM> topLevelGMs, final List<IProxyDiagram> sourceDiagrams, final IParentGM parentGM, final IProxyDiagram targetDiagram, final int dndOperation) {
        // only copy and move operations are handled
        if ((dndOperation == DND.DROP_COPY) || (dndOperation == DND.DROP_MOVE)) {
            Command command = new ETCommand(dndOperation == DND.DROP_COPY ? "Copy Elements to New Diagram" : "Move Elements to New Diagram") {

                @Override
                public void execute() {
                    // first thing we do is open all the source diagrams so they can be used by our dnd helper classes
                    for (final IProxyDiagram sourceDiagram : sourceDiagrams) {
                        if (!sourceDiagram.isOpen()) {
                            OpenDiagramCommand cmd = new OpenDiagramCommand(sourceDiagram);
                            // set it to ignored so that the open diagram operation won't go into the command stack
                            cmd.setIgnored(true);
                            ETCommandManager.getInstance().execute(cmd);
                        }
                    }
                    
                    // next, open the target proxy diagram; set to ignored so it doesn't go into command stack
                    OpenDiagramCommand cmd = new OpenDiagramCommand(targetDiagram);
                    cmd.setIgnored(true);
                    // skip closing the target diagram if it is already open
                    cmd.setSkipClosingDiagram(targetDiagram.isOpen());
                    ETCommandManager.getInstance().execute(cmd);
                    DiagramEditor targetEditor = (DiagramEditor)targetDiagram.getDiagram();
                    // With no editor nothing is copied or moved, although the diagrams opened
                    // above stay open.
                    if(targetEditor != null)
                    {
                        if (dndOperation == DND.DROP_COPY) {
                            ChildGMDNDCopyHelper dndCopyHelper = new ChildGMDNDCopyHelper(targetEditor, parentGM, topLevelGMs);
                            ETCommandManager.getInstance().execute(dndCopyHelper.createCopyChildGMCommand());
                        } else { // DND.DROP_MOVE
                            ChildGMDNDHelper dndHelper = new ChildGMDNDHelper(targetEditor, parentGM, topLevelGMs);
                            ETCommandManager.getInstance().execute(dndHelper.createChildGMDNDMoveCommand());
                            ETCommandManager.getInstance().execute(dndHelper.createChildGMRepositionCommmand(null));
                            dndHelper.postChildGMDNDProcess();
                        }
                    }
                }
            };
            ETCommandManager.getInstance().execute(command);
        }
    }

    /**
     * Adds the dropped files as file artifacts of the target element.
     * @param dragInfo operation data
     * @return IStatus the result of the drop
     */
    protected IStatus performFileDrop(ModelViewDNDInfo dragInfo) {
        Object data = dragInfo.getDropData();
        MultiStatus problems = new MultiStatus("org.eclipse.ui", 0, ResourceNavigatorMessages.DropAdapter_problemImporting,
                null);

        mergeStatus(problems, validateTarget(dragInfo.getTarget()));

        TreeElement target = dragInfo.getTarget();
        // FileTransfer data is an array of file path strings.
        String names[] = (String[]) data;
        // When the target does not adapt to IElement, no files are added, yet the returned status
        // carries no error for that case.
        if (target != null) {
                IElement targetElement = ((IAdaptable)target).getAdapter(IElement.class);
                if (targetElement != null) {
                    for (int x = 0; x < names.length; x++) {
                        String fileName = names[x];
                        targetElement.addFileArtifact(fileName, true);
                    }
                    return problems;
                }
            }
        return problems;
    }

    /**
     * An unusable target yields INFO, not ERROR. Merged into a MultiStatus, it makes isOK() false,
     * so onDrop cancels the drop. The dialog mask is ERROR|WARNING, so ErrorDialog shows nothing
     * for it.
     */
    private IStatus validateTarget(Object target) {
        // Cannot drop onto non-tree element.
        if (!(target instanceof TreeElement)) {
            return info(ResourceNavigatorMessages.DropAdapter_targetMustBeResource);
        }
        
        return ok();
    }
    
    /**
     * Gets the viewpart where the drop occured
     * 
     * @param dragInfo operation data
     * @return modelview viewpart where the drop occured
     */
    protected ModelView getModelView(ModelViewDNDInfo dragInfo) {
        ViewPart part = dragInfo.getViewPart();
        if (part instanceof ModelView)
            return (ModelView) part;
        return null;
    }

    /**
     * Gets the selected Tree Nodes of the model view
     * 
     * @param dragInfo operation data
     * @return treeNode selected Tree Nodes
     */
    protected TreeElement[] getSelectedTreeNodes(ModelViewDNDInfo dragInfo) {
        ModelView viewPart = getModelView(dragInfo);
        ArrayList<TreeElement> selectedResources = new ArrayList<TreeElement>();
        if (viewPart != null) {
            ISelection selection = viewPart.getViewer().getSelection();
            if (selection instanceof IStructuredSelection) {
                IStructuredSelection ssel = (IStructuredSelection) selection;
                Iterator i = ssel.iterator();
                while (i.hasNext()) {
                    Object o = i.next();
                    if (o instanceof TreeElement)
                        selectedResources.add((TreeElement) o);
                }
            }
        }
        // The result is never null; it is an empty array when there is no ModelView or no
        // structured selection.
        return selectedResources
                .toArray(new TreeElement[selectedResources.size()]);
    }
    
    /**
     * Returns the current shell.
     * 
     * @param dragInfo
     *            operation data
     * @return current shell
     */
    protected Shell getShell(ModelViewDNDInfo dragInfo)
    {
        // This assumes the drop happened in a ModelView, because getModelView returns null
        // otherwise.
        return getModelView(dragInfo).getViewer().getTree().getShell();
    }

    /**
     * Returns an info status.
     * 
     * @param message
     *            the message
     * @return the status
     */
    protected IStatus info(String message) {
        return new Status(IStatus.INFO, "org.eclipse.ui", 0, message, null);
    }

    /**
     * Merges status information.
     * 
     * @param status
     *            the result status
     * @param toMerge
     *            the status to merge
     */
    protected void mergeStatus(MultiStatus status, IStatus toMerge) {
        // Only non-OK statuses are merged, so a MultiStatus stays OK and childless when every
        // check passes.
        if (!toMerge.isOK())
            status.merge(toMerge);
    }
    
    /**
     * Returns an ok status.
     * 
     * @return the status
     */
    protected IStatus ok() {
        return new Status(IStatus.OK, "org.eclipse.ui", 0,
                ResourceNavigatorMessages.DropAdapter_ok, null);
    }
    
    /**
     * Opens an error dialog for the given drop status.
     * 
     * @param dragInfo
     *            operation data
     * @param status
     *            the drop status
     */
    protected void openError(ModelViewDNDInfo dragInfo, IStatus status)
    {
        if (status == null)
            return;

        String genericTitle = ResourceNavigatorMessages.DropAdapter_title;
        // Only ERROR and WARNING statuses open the dialog.
        int codes = IStatus.ERROR | IStatus.WARNING;
        if (!status.isMultiStatus()) {
            ErrorDialog.openError(getShell(dragInfo), genericTitle, null,
                    status, codes);
            return;
        }
        IStatus[] children = status.getChildren();
        // With a single child, the parent's message becomes the title and the child is shown on
        // its own.
        if (children.length == 1) {
            ErrorDialog.openError(getShell(dragInfo), status.getMessage(),
                    null, children[0], codes);
        } else {
            ErrorDialog.openError(getShell(dragInfo), genericTitle, null,
                    status, codes);
        }
    }
    
    
    /**
     * Returns an error status.
     * 
     * @param message
     *            the message
     * @return the status
     */
    protected IStatus error(String message) {
        return error(message, null);
    }

  
    /**
     * Returns an error status.
     * 
     * @param message
     *            the message
     * @param exception
     *            the exception
     * @return the status
     */
    protected IStatus error(String message, Throwable exception) {
        return new Status(IStatus.ERROR, "org.eclipse.ui",
            0, message, exception);
    }
    
    /**
     * This method gets the drop adapter decorators from the extension point
     * 
     * @return DND decorators from the extension point
     */
    private List<ModelViewDNDDecorator> getExtensions(){
        // A new decorator instance is created on every call, which means once per reorder. A
        // decorator that fails to load is logged and skipped.
        IExtensionPoint point = Platform.getExtensionRegistry().getExtensionPoint("com.lanronia.ui.infrastructure.modelViewDNDDecorator");
        IExtension[] extensions = point.getExtensions();
        List<ModelViewDNDDecorator> decorators = new LinkedList<ModelViewDNDDecorator>();

        for (IExtension extension : extensions)
        {
            for (IConfigurationElement configElement : extension.getConfigurationElements())
            {
                try
                {
                    decorators.add((ModelViewDNDDecorator)configElement.createExecutableExtension("class"));
                }
                catch (CoreException e)
                {
                        log.info("Error loading Model View DND Decorator extension: " + e.getMessage());                    
                }
            }
        }
        
        return decorators;
    }
    
    /**
     * Check to see if the workspace is saved.
     * 
     * @param project the project being moved
     * @return true if the workspace is saved, false if not.
     */
    private boolean workspaceSaved(IProject project)
    {
        // A dirty workspace is saved once the user confirms. A clean one asks for confirmation
        // only when diagrams are open. The diagrams are not closed here, and without a diagram
        // manager the move proceeds.
        Workspace workspace = ProductHelper.getWorkspace();
        if (workspace.isDirty()) {
            // determine the project type so that we have that text to display to the user
            ProjectRules rules = new ProjectRules(project);
            String type = rules.calculateProjectTypeName().toLowerCase();

            String title = "Save Workspace";
            String text = "The workspace must be saved and associated diagrams must be closed before this " + type + " can be moved.\n\nDo you want to continue?";
            if (!MessageDialog.openQuestion(null, title, text)) {
                return false;
            }
            workspace.save();
        } else {
            // if any diagrams are open, ask the user before continuing
            IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
            if (manager != null) {
                List<IDiagram> diagrams = manager.getOpenDiagrams(false);
                if (!diagrams.isEmpty()) {
                    // determine the project type so that we have that text to display to the user
                    ProjectRules rules = new ProjectRules(project);
                    String type = rules.calculateProjectTypeName().toLowerCase();

                    String title = "Close diagrams";
                    String text = "Opened diagrams must be closed before this " + type + " can be moved.\n\nDo you want to continue?";
                    if (!MessageDialog.openQuestion(null, title, text)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Check to see if the workspace is saved, using the first project among the sources.
     * 
     * @param sources the dragged tree elements
     * 
     * @return true if the workspace is saved, false if not.
     */
    private boolean workspaceSaved(TreeElement[] sources)
    {
      // Only the first source that adapts to IProject is checked. With no project among the
      // sources, the answer is true and no dialog appears.
      for (TreeElement treeElement : sources) {
          IProject project = ((IAdaptable)treeElement).getAdapter(IProject.class);
          if (project != null) {
              return workspaceSaved(project);
          }
      }
      return true;
    }
    
    private class DropOnElementCommand extends ETCommand {
        
        private final ModelViewDNDInfo dragInfo;
        private final IElement targetElement;
        
        public DropOnElementCommand(ModelViewDNDInfo dragInfo, IElement targetElement) {
            super("Drag/Drop");
            this.dragInfo = dragInfo;
            this.targetElement = targetElement;
            // Drops that include a project stay off the undo stack, the same as project moves onto
            // a workspace.
            setIgnored(shouldIgnore());
        }
        
        @Override
        public boolean canExecute() {
            boolean valid = targetElement != null && dragInfo != null;

            // The workspace check runs before the drop-type check, so reordering a project also
            // prompts.
            if (valid) {
                // When a project is dragged, the user must first resolve a dirty workspace.
                if (sourceContainsProjectOrModel()) {
                    // check to see if the workspace is saved/dirty
                    if (!ModelViewDNDImplementor.this.workspaceSaved(dragInfo.getSources())) {
                        return false;
                    }
                }
                // Before and after reorders skip the name-uniqueness check. Only a drop on a
                // namespace can cause a name conflict.
                if (dragInfo.getDropType() != ViewerDropAdapter.LOCATION_ON) {
                    return true;
                }
                if (!(targetElement instanceof INamespace)) {
                    return false;
                }

                if (isUnique()) { // since we already check to see if the name is unique, no need to continue if we know we are unique
                    return true;
                } else { // prompt once for the name conflict
                    // The dialog appears at most once per drop, because prompted and renameElement
                    // live on the outer object and canExecute may run more than once. Accepting
                    // sets renameElement, so later calls return true. Declining leaves it false,
                    // so later calls return false without prompting again.
                    if (!prompted) {
                        prompted = true;
                        UniqueNameConflictDialog dlg = new UniqueNameConflictDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
                        boolean ok = dlg.open();
                        if (ok) {
                            renameElement = true;
                            return true;
                        }
                    }
                    return renameElement;
                }
            }
            
            return false;
        }

        @Override
        public void execute() {
            switch (dragInfo.getDropType()) {
            case ViewerDropAdapter.LOCATION_BEFORE:
            case ViewerDropAdapter.LOCATION_AFTER:
                // Only the sources that resolve to IElement are reordered around the target,
                // within the target's owner.
                List<IElement> srcList = new ETArrayList(Arrays.asList(dragInfo.getSources()), IElement.class);
                dropBy(srcList, dragInfo.getDropType());
                break;
            case ViewerDropAdapter.LOCATION_ON:
                for (TreeElement src : dragInfo.getSources()) {
                    if (src != null) {
                        // Diagram nodes are checked before project nodes, and both before the
                        // generic element case.
                        if (src instanceof DiagramTreeElement) {
                            drop((DiagramTreeElement)src);
                        } else if (src instanceof ProjectProxyTreeElement) {
                            IProject sourceElement = (IProject)getElement(src);
                            // if you drop a project on itself, do nothing
                            if (sourceElement != targetElement) {
                                drop(sourceElement);
                            }
                        } else {
                            dropOn(getElement(src));
                        }
                    }
                }
                break;
            default:
                break;
            }

            prompted = false;
            renameElement = false;
        }
        
        /**
        *
        * @return True if the source list contains a project.
        */
       private boolean shouldIgnore()
       {
           return sourceContainsProjectOrModel();
       }

       /**
        *
        * @return True if the source list contains a project.
        */
       private boolean sourceContainsProjectOrModel()
       {
           // Only ProjectProxyTreeElement sources count here.
           for (TreeElement source : dragInfo.getSources()) {
               if (source instanceof ProjectProxyTreeElement) {
                   return true;
               }
           }
           return false;
       }

        /**
         * Reorders elements before or after the real target
         * 
         * @param srcList
         *            The elements to be reordered
         * @param dropType
         *            The location indicating if the sources should be placed
         *            "before" or "after" the target
         */
        private void dropBy(List<IElement> srcList, int dropType) {
            // Any drop type other than AFTER places the sources before the target.
            boolean dropAfter = dropType == ViewerDropAdapter.LOCATION_AFTER;
            
            ReorderCommandElements elements = new ReorderCommandElements((IElement)targetElement.getOwner(), srcList, targetElement,
            		dropAfter);
            
            Object o = new ReorderElementsCommand(elements);
            // Each decorator wraps the command returned by the previous one, in registry order.
            // Only the outermost command is executed.
            for (ModelViewDNDDecorator decorator : getExtensions())
            {
                o = decorator.decorate(elements, (Command)o);
            }
            ETCommandManager.getInstance().execute((Command)o);
        }

        private void dropOn(IElement source) {
            // The rename happens before addElement, so the element enters the namespace under its
            // new name.
            if (source instanceof INamed && renameElement) {
                String newName = getUniqueName(((INamed)source).getName(), (INamed)source);
                ((INamed)source).setName(newName);
            }
            INamespace pNamespace = (INamespace)targetElement;
            pNamespace.addElement(source);
        }

        /**
         * Returns a name, based on the proposed one, that is unique within the target element.
         * 
         * @param proposedName
         *            The proposed name
         * @param named
         *            The element to get the name for
         * @return The unique name
         */
        private String getUniqueName(String proposedName, INamed named) {
            // Without an application for the element's nature, the proposed name is returned
            // unchanged, even if it conflicts.
            IApplicationPlugin app = ProductHelper.getApplication(((IElement)named).getNature());
            if (app != null) {
                ElementNameGenerator nameGenerator = app.getUniqueNameGenerator();
                // The shared generator is pointed at the target before it is queried.
                nameGenerator.setParent(targetElement);
                return nameGenerator.getUniqueName(proposedName, named);
            }
            return proposedName;
        }

        private IElement getElement(TreeElement src) {
            return ((IAdaptable)src).getAdapter(IElement.class);
        }

        private void drop(DiagramTreeElement tdNode) {
            INamespace pNamespace = (INamespace)targetElement;
            IDiagram diagram = (IDiagram)tdNode.getAdapter(IDiagram.class);
            // Dropping a diagram moves its namespace into the target, not the diagram object
            // itself.
            INamespace namespace = diagram.getNamespace();
            pNamespace.addElement(namespace);
        }
        
        /**
         * This method handles the drop of the project tree node
         * 
         * @param sourceProject  the project being moved
         */
        private void drop(IProject sourceProject) {
            MoveProjectCommand moveProject = new MoveProjectCommand(sourceProject, (IProject)targetElement);
            ETCommandManager.getInstance().execute(moveProject);
        }

        /**
         * Helper to check to see if the names of the sources
         * will remain unique when the DnD operation is finished.
         * 
         * @return true if the name(s) will not conflict with
         *         existing names in the namespace.
         */
        private boolean isUnique() {
            INamespace namespace = (INamespace)targetElement;
            for (TreeElement src : dragInfo.getSources()) {
                if (src != null) {
                    IElement element = getElement(src);
                    // Sources whose nature has no application are not checked and count as unique.
                    // A single conflict is enough to return false.
                    IApplicationPlugin app = ProductHelper.getApplication(element.getNature());
                    if (app != null) {
                        // CDM elements are not checked here
                        if (element.getNature() == Nature.CDM) {
                            continue;
                        }
                        
                        ElementNameGenerator nameGenerator = app.getUniqueNameGenerator();
                        if (!nameGenerator.isUniqueNameInParent(namespace, element, ((INamed)element).getName(), element.getElementType())) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
    }
}
