/*
 * Keeps the model tree view in step with model, workspace, project, diagram and relation changes
 * by turning dispatcher events into targeted refresh, update, select and expand actions on a
 * ModelTreeViewer. Inner handler classes subscribe to singleton dispatchers between registerSinks
 * and revokeSinks, and each one maps its events to element ids whose tree nodes must be redrawn.
 * Refreshes funnel through refreshTreeElement, which drops requests while the viewer blocks
 * refreshes, maps hidden process ids to their owners, and batches all requests into one pending
 * RefreshTreeElementCommand until the viewer reports a refresh. Other work runs either as commands
 * through the command manager or directly on the GUI thread.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.eventframework.WorkspaceEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamespaceModifiedEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.WorkspaceContentProvider;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.Collection;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Owns one handler per event source and one shared batching state, so events from different
 * sources that arrive before the next tree refresh are merged into the same pending refresh
 * command.
 */
public class ModelTreeEventHandler {

    private final ModelTreeViewer viewer;

    protected WorkspaceEventsHandler modelViewEventHandler;
    protected ProjectEventHandler projectEventHandler;
    protected NamespaceModifiedEventHandler namespaceModifiedEventHandler;
    protected ElementLifeTimeEventsHandler elementLifeTimeEventsHandler;
    protected NamedElementEventsHandler namedElementEventsHandler;
    protected RelationEventsHandler relationEventsHandler;
    private ElementModifiedEventsHandler elementModifiedEventsHander;
    protected DiagramEventsHandler diagramEventsHandler;
    /**
     * Pending batched refresh command; non-null from the first refreshTreeElement call until the
     * viewer signals treeRefreshed, and while set, further refresh requests are appended to it
     * instead of creating new commands.
     */
    private RefreshTreeElementCommand refreshTreeElementsCommand;
    /**
     * Kept in a field so the same instance goes both to the viewer and into each new
     * RefreshTreeElementCommand.
     */
    private final ModelTreeViewer.RefreshListener refreshListener;

    public ModelTreeEventHandler(ModelTreeViewer viewer) {
        this.viewer = viewer;

        refreshListener = new ModelTreeViewer.RefreshListener(){

            @Override
            public void treeRefreshed() {
                // Ends the current batch: after the viewer refreshes, the next refreshTreeElement
                // call starts a new command rather than adding to one that has already run.
                ModelTreeEventHandler.this.refreshTreeElementsCommand = null;
            } };

        // The listener is attached only when a viewer is given; the other methods use the viewer
        // without this check.
        if (viewer != null) { viewer.addRefreshListener(this.refreshListener); }
    }

    /**
     * register event handlers
     */
    public void registerSinks() {
        // Create sinks
        this.modelViewEventHandler = new WorkspaceEventsHandler();
        // registerSinks should be paired with one revokeSinks: a second call replaces these
        // fields, so revokeSinks can revoke only the latest set of handlers.
        this.projectEventHandler = new ProjectEventHandler();
        this.namespaceModifiedEventHandler = new NamespaceModifiedEventHandler();
        this.elementLifeTimeEventsHandler = new ElementLifeTimeEventsHandler();
        this.namedElementEventsHandler = new NamedElementEventsHandler();
        this.diagramEventsHandler = new DiagramEventsHandler();
        this.elementModifiedEventsHander = new ElementModifiedEventsHandler();
        this.relationEventsHandler = new RelationEventsHandler();

        // Register sinks
        WorkspaceEventDispatcher.INSTANCE.register(this.modelViewEventHandler);
        ProjectEventDispatcher.INSTANCE.register(this.projectEventHandler);
        NamespaceModifiedEventDispatcher.INSTANCE
                .register(this.namespaceModifiedEventHandler);
        ElementLifeTimeEventDispatcher.INSTANCE
                .register(this.elementLifeTimeEventsHandler);
        NamedElementEventDispatcher.INSTANCE
                .register(this.namedElementEventsHandler);
        DiagramEventDispatcher.INSTANCE.register(this.diagramEventsHandler);
        ElementModifiedEventDispatcher.INSTANCE
                .register(this.elementModifiedEventsHander);
        RelationEventDispatcher.INSTANCE
                .register(this.relationEventsHandler);
    }

    /**
     * Revoke event handlers
     */
    public void revokeSinks() {
        // Revoke sinks
        WorkspaceEventDispatcher.INSTANCE.revoke(this.modelViewEventHandler);
        // Each field is cleared right after its handler is revoked, so revokeSinks relies on
        // registerSinks having run first, since it hands every field to revoke as it stands.
        this.modelViewEventHandler = null;

        ProjectEventDispatcher.INSTANCE.revoke(this.projectEventHandler);
        this.projectEventHandler = null;

        NamespaceModifiedEventDispatcher.INSTANCE
                .revoke(this.namespaceModifiedEventHandler);
        this.namespaceModifiedEventHandler = null;

        NamedElementEventDispatcher.INSTANCE
                .revoke(this.namedElementEventsHandler);
        this.namedElementEventsHandler = null;

        ElementLifeTimeEventDispatcher.INSTANCE
                .revoke(this.elementLifeTimeEventsHandler);
        this.elementLifeTimeEventsHandler = null;

        DiagramEventDispatcher.INSTANCE.revoke(this.diagramEventsHandler);
        this.diagramEventsHandler = null;

        ElementModifiedEventDispatcher.INSTANCE
                .revoke(this.elementModifiedEventsHander);
        this.elementModifiedEventsHander = null;

        RelationEventDispatcher.INSTANCE
                .revoke(this.relationEventsHandler);
        this.relationEventsHandler = null;
    }

    /**
     * Execute a {@link Command}
     *
     * @param cmd
     */
    protected void execute(Command cmd) {
        // Update, refresh, select and reveal requests in this class are all routed through the
        // shared ETCommandManager rather than executed in place.
        ETCommandManager.getInstance().execute(cmd);
    }

    /**
     * Creates a {@link Command} for the update of a tree element
     *
     * @param elementID
     */
    protected void updateTreeElementViaCommand(final String elementID) {
        // Deferred path for label and state updates; compare updateTreeElementNow, which skips the
        // command manager.
        Command cmd = new UpdateTreeElementCommand(this.viewer, elementID);
        execute(cmd);
    }

    /**
     * Update the tree element immediately on the GUI thread.
     *
     * @param elementID
     */
    protected void updateTreeElementNow(String elementID) {
        // No update is built while the viewer blocks refreshes.
        if (viewer.isRefreshBlocked()) {
            return ;
        }

        final Command cmd = new UpdateTreeElementCommand(this.viewer, elementID);

        // Runs the command straight on the GUI thread and waits for it to finish, so the tree item
        // is current when this method returns.
        GuiThreadRunner.syncExec(new Runnable() {
            public void run() {
                cmd.execute();
            }
        });
    }

    /**
     * Refresh the tree element with the specified id.
     *
     * @param elementID
     *            used to search for corresponding tree elements
     * @param refreshChildren
     *            whether the children should also be refreshed
     */
    protected void refreshTreeElement(String elementID, boolean refreshChildren) {
        // Blocked refreshes are dropped, not queued, so anything requested during the block is
        // lost unless refreshed again later.
        if (viewer.isRefreshBlocked()) {
            return ;
        }

        // use the owner's id for processes if showing processes is turned off
        // in preferences
        elementID = processNamespaceShown(elementID);

        // check to see if there is an existing refresh command
        if (refreshTreeElementsCommand == null) {
            // First request of a batch: the command receives refreshListener so the viewer's
            // refresh callback can clear this field and close the batch.
            refreshTreeElementsCommand = new RefreshTreeElementCommand(viewer,
                    refreshListener, elementID, refreshChildren);
            execute(refreshTreeElementsCommand);
        } else {
            // Later requests before the next tree refresh are merged into the pending command; for
            // example, three events touching ids A, B and A while a command is pending all land in
            // that one command.
            refreshTreeElementsCommand.add(elementID, refreshChildren);
        }
    }


    /**
     * Replace the id of a process by the id of its owner if showing processes
	 * is turned off in preferences.
     *
     * @param id
     * @return the new updated unique id
     */
    private String processNamespaceShown(String id) {
        // Processes count as hidden unless the plugin is running and its preference store says
        // otherwise.
        boolean showProcess = false;

        if (InfrastructurePlugin.getDefault() != null) {
            showProcess = InfrastructurePlugin.getDefault()
                    .getPreferenceStore().
                    getBoolean("ShowProcessInApp");
        }

        // Ids not found in the element cache, such as the workspace id or diagram ids, pass
        // through unchanged.
        IVersionableElement element = ProductElementCache.INSTANCE
                .getElementByID(id);

        if ((element != null) && !showProcess) {
            // A process that would not appear in the tree is replaced by its owner, so a change to
            // process P owned by package K refreshes K's node instead.
            if (element.getElementType().equals("BPProcess")) {
                id = element.getOwner().getXMIID();
            }
        }

        return id;
    }

    /**
     * Refresh a tree element's parent by the item
     *
     * @param item
     *            The object whose parent to refresh
     * @param becauseOfChange
     *            whether the children should also be refreshed
     */
    private void refreshParentTreeElements(Object item, boolean becauseOfChange) {

		// The accumulator asks the content provider for the tree parents of item and collects
		// their unique ids, so each parent node appears once in the result.
		UniqueIdAccumulator accum = new UniqueIdAccumulator(getContentProvider());
        accum.addParentIds(item);

        Collection<String> allIds = accum.getIds();
        // becauseOfChange becomes refreshChildren, so true rebuilds each parent's children while
        // false refreshes the parent nodes without their children.
        for (String string : allIds) {
            refreshTreeElement(string, becauseOfChange);
        }
    }

    /**
     * Get the parent of the item from the content provider.
     *
     * @param item
     * @return the parent of the item
     */
    protected Object getParentFromWorkspaceContentProvider(IElement item) {
        // Tree parent as the content provider sees it, which can differ from the model owner.
        WorkspaceContentProvider cp = getContentProvider();
        return cp.getParent(item);
    }

    /**
     * Refresh tree elements as necessary for a modification to the whole
     * workspace.
     *
     * @param forceRefresh
     *            whether the children should also be refreshed
     */
    protected void refreshWorkspace(boolean forceRefresh) {
        // The workspace node is the tree root, so refreshing it with forceRefresh true also
        // rebuilds all nodes below it.
        Workspace workspace = ProductHelper.getWorkspace();
        refreshTreeElement(workspace.getUniqueId(), forceRefresh);
    }

    /**
     * Set the selection
     *
     * @param element
     */
    public void selectTreeElement(final Object element) {
        // Goes through the command manager like other commands; updateWorkspace calls this from
        // inside a GUI-thread runnable.
        Command cmd = new SelectTreeElementCommand(this.viewer, element);
        execute(cmd);
    }

    /**
     * Create a command to reveal the tree element
     *
     * @param element
     */
    protected void revealTreeElement(Object element) {
        Command cmd = new RevealTreeElementCommand(this.viewer, element);
        execute(cmd);
    }

    /**
     * Expand the tree element
     *
     * @param object
     */
    protected void expandTreeElement(final Object object) {
        // Queued without waiting, so the expansion happens after the current GUI work; level 1
        // opens only the direct children of the object.
        GuiThreadRunner.asyncExec(new Runnable() {
            public void run() {
                ModelTreeEventHandler.this.viewer.expandToLevel(object, 1);
            }
        });
    }

    /**
     * Set the current selection on the viewer
     *
     */
    protected void updateSelection() {
        // Re-applies the viewer's current selection to the viewer and waits, so the selection is
        // applied again after the tree content changes.
        GuiThreadRunner.syncExec(new Runnable() {
            public void run() {
                ModelTreeEventHandler.this.viewer.setSelection(viewer
                        .getSelection());

            }
        });
    }


    /**
     * Find all tree elements which correspond to the given element.
     *
     * @param element
     *            the element
     * @return the tree elements
     */
    protected Collection<TreeElement> findTreeElements(IVersionableElement element) {
        // One model element may appear as several tree nodes, so a collection is returned and
        // callers act on every node.
        WorkspaceContentProvider cp = getContentProvider();
        return cp.findTreeElements(element);
    }

    /**
     * Find all tree elements with the given id
     *
     * @param uniqueId
     * @return the tree elements
     */
    protected Collection<TreeElement> findTreeElements(String uniqueId) {
        WorkspaceContentProvider cp = getContentProvider();
        return cp.findTreeElements(uniqueId);
    }

    protected WorkspaceContentProvider getContentProvider() {
        // The cast throws ClassCastException if the viewer was given any other content provider;
        // all tree lookups here depend on it.
        return (WorkspaceContentProvider) viewer
                .getContentProvider();
    }

    /**
     * Event handlers for workspace
     */
    protected class WorkspaceEventsHandler extends WorkspaceEventsAdapter {

        /* (non-Javadoc)
         * @see com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter#onWorkspaceCreated(com.lanronia.infrastructure.resources.Workspace)
         */
        public void onWorkspaceCreated(Workspace workspace) {

            //
            // Clients of workspace creation can access it here. Nothing more to
            // do here with
            // the workspace tree view. We will get the open notification when
            // it is fully
            // loaded.
            //
        }

        /* (non-Javadoc)
         * @see com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter#onWorkspaceOpened(com.lanronia.infrastructure.resources.Workspace)
         */
        public void onWorkspaceOpened(Workspace workspace) {
            // Opening, not creation, fills the view, because the workspace is fully loaded only at
            // this point.
            updateWorkspace(workspace);
        }

        /* (non-Javadoc)
         * @see com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter#onWorkspaceClosed(com.lanronia.infrastructure.resources.Workspace)
         */
        public void onWorkspaceClosed(Workspace workspace) {
            // Runs on the GUI thread and waits, so the tree is blank before the closing workspace
            // is released.
            GuiThreadRunner.syncExec(new Runnable() {

                public void run() {
                    // The view may already be disposed during shutdown, in which case there is
                    // nothing to clear.
                    if (viewer.getTree().isDisposed()) {
                        return;
                    }
                    if (viewer.getContentProvider() == null) {
                        return;
                    }
                    // Blank out the tree in the current workspace view part.

                    viewer.setInput(null);
                    // Setting a null input empties the tree; the selection is then applied again
                    // and pending GUI events are flushed so the empty state is shown at once.
                    updateSelection();
                    GuiThreadRunner.flushEventQueue();
                }
            });
        }

        /* (non-Javadoc)
         * @see com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter#onProjectInserted(com.lanronia.infrastructure.core.metamodel.structure.IProject)
         */
        public void onProjectInserted(IProject project) {
            // The project's tree parents are refreshed with their children so the new project node
            // appears; removal below uses the same path so the node disappears.
            refreshParentTreeElements(project, true);
        }

        /* (non-Javadoc)
         * @see com.lanronia.infrastructure.workspacemanagement.WorkspaceEventsAdapter#onProjectRemoved(com.lanronia.infrastructure.core.metamodel.structure.IProject)
         */
        public void onProjectRemoved(IProject project) {
            refreshParentTreeElements(project, true);
        }


        /**
         * Rename events are ignored here; the tree does not react to them.
         */
        public void onWorkspaceRenamed(Workspace workspace, String oldName,
                                       String newName) {
        }

        /**
         * Update the view with the information for the given workspace.
         *
         * @param workspace
         *            the workspace to update the view with
         */
        private void updateWorkspace(final Workspace workspace) {

            // Synchronous so the tree shows the opened workspace before the open notification
            // returns.
            GuiThreadRunner.syncExec(new Runnable() {

                public void run() {
                    if (viewer.getTree().isDisposed()) {
                        return;
                    }

                    // Redraw is switched off while the input is replaced and expanded, so the tree
                    // is painted once at the end instead of once per step.
                    viewer.getControl().setRedraw(false);

                    try {
                        // Filter dialog filters are filled before the input is set, so the first
                        // population of the tree runs with current filters.
                        UiProductHelper.getModelView().populateFilterDialogFilters();
                        viewer.setInput(workspace);
                        // Only a non-null workspace is selected, while expandToProjects is still
                        // called with whatever was passed.
                        if (workspace != null) {
                            selectTreeElement(workspace);
                        }
                        viewer.expandToProjects(workspace);
                    }
                    finally {
                        // In finally so an exception while loading cannot leave the tree with
                        // redraw switched off.
                        viewer.getControl().setRedraw(true);
                    }
                }
            });
        }
    }

    /**
     * Event handlers for namespace modification events
     */
    protected class NamespaceModifiedEventHandler extends
            NamespaceModifiedEventsAdapter {

        @Override
        public void onElementAddedToNamespace(INamespace nspace,
                                              INamedElement elementAdded) {
            // Namespace additions carry no previous owner, so null tells refreshAddedChild there
            // is no old parent to refresh.
            refreshAddedChild(nspace, null, elementAdded);
        }

        @Override
        public void onElementOrderChanged(INamespace owner, INamedElement owned) {
            // A reorder changes only the owner's child order, so the owner is refreshed with its
            // children.
            refreshTreeElement(owner.getXMIID(), true);

        }

    }

    /**
     * Event handlers for project events
     */
    protected class ProjectEventHandler extends ProjectEventsAdapter {

        /*
         * (non-Javadoc)
         *
         * @see com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter#onProjectCreated(com.lanronia.infrastructure.core.metamodel.structure.IProject)
         */
        @Override
        public void onProjectCreated(IProject project) {
            // A new project shows up under its tree parents, so those are rebuilt, as for
            // workspace insertion.
            refreshParentTreeElements(project, true);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.lanronia.infrastructure.core.metamodel.structure.ProjectEventsAdapter#onProjectOpened(com.lanronia.infrastructure.core.metamodel.structure.IProject)
         */
        @Override
        public void onProjectOpened(IProject project) {
            // The opened project is expanded one level asynchronously, then the selection is
            // applied again on the GUI thread.
            expandTreeElement(project);
            updateSelection();
        }

        @Override
        public void onProjectClosed(final IProject project) {
            // Queued without waiting; the view may be gone by the time it runs, hence the checks
            // below.
            GuiThreadRunner.asyncExec(new Runnable() {

                public void run() {

                    if (viewer == null) {
                        return;
                    }
                    if (viewer.getControl().isDisposed()) {
                        return;
                    }

                    Collection<TreeElement> treeElements = findTreeElements(project);

                    for (TreeElement treeElement : treeElements) {
                        // Collapse the tree
                        viewer.setSelection(new StructuredSelection(),false);
                        // Collapsing is allowed only for this call and switched off again at once,
                        // leaving the viewer's collapse setting as it was for other code.
                        viewer.allowCollapse(true);
                        viewer.collapseToLevel(treeElement, AbstractTreeViewer.ALL_LEVELS);
                        viewer.allowCollapse(false);

                        // Drops the closed project's child nodes, which hold its elements as they
                        // were, so that opening it builds them again from the model read anew.
                        treeElement.clearChildren();
                        viewer.refresh(treeElement);
                    }

                    // Flushes pending GUI events so the collapsed and emptied project nodes are
                    // drawn before the runnable ends.
                    GuiThreadRunner.flushEventQueue();
                }
            });
        }

        @Override
        public void onProjectRenamed(IProject project, String newName) {
            // Rename uses the project's unique id through the command manager, while validation
            // changes below use the XMIID and update at once.
            updateTreeElementViaCommand(project.getUniqueId());
        }

        @Override
        public void onProjectValidationModified(IProject project) {
        	// Synchronous update so the project's validation state is shown without waiting for
        	// queued commands.
        	updateTreeElementNow(project.getXMIID());
        }
    }

    /**
     * Event handlers for life time modification events
     */
    protected class ElementLifeTimeEventsHandler extends
            ElementLifeTimeEventsAdapter {

        /*
         * (non-Javadoc)
         *
         * @see com.lanronia.infrastructure.core.metamodel.core.foundation.ElementLifeTimeEventsAdapter#onElementDeleted
         *         (com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement)
         */
        @Override
        public void onElementDeleted(IVersionableElement element) {
            // A deleted element's node sits under its parents, so those are rebuilt to drop it.
            refreshParentTreeElements(element, true);
        }
    }

    /**
     * Event handlers for element modification events
     */
    protected class ElementModifiedEventsHandler extends
            ElementModifiedEventsAdapter {

        @Override
        public void onElementChildAdded(IElement parent, IElement oldParent,
                                        IElement element) {
            // Both moves and additions arrive here; oldParent lets refreshAddedChild also refresh
            // the node the element left.
            refreshAddedChild(parent, oldParent, element);

        }

        @Override
        public void onTransformed(IElement element) {
            // when we transform we need to refresh the element's parent
            // because that is where the node is
            refreshParentTreeElements(element, true);
        }

    }

    /**
     * @param parent
     * @param oldParent
     * @param element
     */
    private void refreshAddedChild(IElement parent, IElement oldParent,
                                   IElement element) {

        // Relationships are skipped here; relation events refresh their end elements through
        // RelationEventsHandler.
        if (element instanceof IRelationship) {
            return;
        }

        // Only a real move refreshes the old parent; when oldParent is null or the same as parent
        // it is skipped, so that node is not queued twice.
        if ((oldParent != null) && !oldParent.equals(parent)) {
            refreshTreeElement(oldParent.getXMIID(), true);
        }

        // The new model parent and then every tree parent of the element are refreshed, because
        // the tree parent given by the content provider can differ from the model parent.
        refreshTreeElement(parent.getXMIID(), true);
        refreshParentTreeElements(element, true);
    }

    /**
     * Event handlers for named element modification events
     */
    protected class NamedElementEventsHandler extends NamedElementEventsAdapter {

        /*
         * (non-Javadoc)
         *
         * @see com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventsAdapter#onNameModified
         *         (com.lanronia.infrastructure.core.metamodel.core.foundation.INamed)
         */
        @Override
        public void onNameModified(INamed element) {
            // A rename changes only labels, so the parents are refreshed without rebuilding their
            // children.
            refreshParentTreeElements(element, false);
        }

    }

    /**
     * Event handlers for diagram events
     */
    protected class DiagramEventsHandler extends DiagramEventsAdapter {

        @Override
        public void onDiagramClosed(IDiagram diagram) {
            // Open and close both update the proxy diagram's node, so its shown open state follows
            // the diagram.
            updateTreeElementViaCommand(diagram.getProxyDiagram().getUniqueId());
        }

        @Override
        public void onDiagramOpen(IDiagram diagram) {
            updateTreeElementViaCommand(diagram.getProxyDiagram().getUniqueId());

            // force a reload of the elements
            Collection<TreeElement> found = viewer.getTreeElements
                    (diagram.getProxyDiagram().getUniqueId());

            // Only the first DiagramTreeElement among the matches has its children cleared and
            // refreshed; the loop stops there, so other tree nodes for the same diagram keep
            // theirs.
            for (TreeElement te : found) {
                if (te instanceof DiagramTreeElement) {
                    te.clearChildren();
                    viewer.refresh(te);
                    break;
                }
            }
        }

        @Override
        public void onDiagramCreate(final IProxyDiagram proxyDiagram) {
            // Runs on the GUI thread and waits, so the namespace node is refreshed before the
            // create event returns; children are not rebuilt.
            GuiThreadRunner.syncExec(new Runnable(){

                public void run() {
                    refreshTreeElement(proxyDiagram.getNamespaceXMIID(), false);
                }
            });

        }

        @Override
        public void onDiagramPropertyChanged(IProxyDiagram diagram,
                                             DiagramProperty propertyInfo, String oldValue, String newValue) {

            // A name change refreshes the nodes around the diagram, a text case change rebuilds
            // the diagram node itself, and all other properties are ignored.
            if (DiagramProperty.NAME == propertyInfo) {
                refreshParentTreeElements(diagram.getUniqueId(), true);
            }
            else if (DiagramProperty.TEXT_CASE == propertyInfo) {
                refreshTreeElement(diagram.getUniqueId(), true);
            }
        }

        @Override
        public void onDiagramFileRemoved(String fullFilename, String id) {
            // The diagram's nodes are looked up by id so their tree parents can be refreshed, each
            // without its children.
            Collection<TreeElement> elements = findTreeElements(id);

            for (TreeElement element : elements) {
                refreshTreeElement(element.getParent().id(), false);
            }
        }

        @Override
        public void onDiagramElementAdded(IProxyDiagram diagram,
                                          IPresentationElement addedElement, Object newParent) {
            // The node refreshed is the new graphical parent's element, or the diagram when the
            // parent is neither kind of element.
            String id = getRefreshId(diagram, newParent);
            refreshTreeElement(id, true);

            IElement ele = addedElement.getElement();
            if (ele != null) {
                String type = ele.getElementType();
                // For an added element of type "BPPool", that element's own node is also refreshed
                // with its children.
                if (type.equals("BPPool")) {
                    id = ele.getXMIID();
                    refreshTreeElement(id, true);
                }
            }
        }

        @Override
        public void onDiagramElementRemoved(IProxyDiagram diagram,
                                            IPresentationElement removedElement, Object oldParent) {
            // Same lookup as for additions, using the parent the element was removed from.
            String id = getRefreshId(diagram, oldParent);
            refreshTreeElement(id, true);
        }

        /**
         * Get the refresh id: the element id of an element parent, otherwise
         * the id of the diagram
         *
         * @param field
         * @param parent
         * @return the id to refresh
         */
        private String getRefreshId(IProxyDiagram field, Object parent) {
            String refreshId = null;
            // Any parent that is neither an IElementGM nor an IElement, including null, falls
            // back to the diagram's unique id.
            if (parent instanceof IElementGM) {
                // A graphical model parent maps to the id of the model element it shows, so the
                // tree node for that element is refreshed rather than the diagram.
                refreshId = ((IElementGM) parent).getElementID();
            } else if (parent instanceof IElement) {
                refreshId = ((IElement) parent).getXMIID();
            } else {
                refreshId = field.getUniqueId();
            }

            return refreshId;
        }
    }

    /**
     * The relation events handler
     *
     */
    protected class RelationEventsHandler extends RelationEventsAdapter {

        @Override
        public void onRelationCreated(IRelationProxy relationshipProxy) {
            // Creation, deletion, end addition and end change all refresh the ends of the
            // connection the proxy carries.
            refreshEnds(relationshipProxy.getConnection());
        }

        @Override
        public void onRelationDeleted(IRelationProxy relationshipProxy) {
            refreshEnds(relationshipProxy.getConnection());
        }

        @Override
        public void onRelationEndAdded(IRelationProxy relationshipProxy) {
            refreshEnds(relationshipProxy.getConnection());
        }

        @Override
        public boolean onPreRelationEndModified(IRelationProxy relationshipProxy,
                                                IElement oldEnd, IElement newEnd) {
            // The pre-modification hooks here return true and do no refresh; refreshing waits for
            // the matching post event.
            return true;
        }

        @Override
        public void onRelationEndModified(IRelationProxy relationshipProxy) {
            refreshEnds(relationshipProxy.getConnection());
        }

        @Override
        public boolean onPreRelationTargetRemoved(IElement connection, IElement target) {
            return true;
        }

        @Override
        public boolean onPreRelationSourceRemoved(IElement connection, IElement relatedElement) {
            return true;
        }

        @Override
        public void onRelationTargetRemoved(IElement connection, IElement target) {
            // Skips the walk over related elements and the parent lookup while refreshes are
            // blocked; refreshTreeElement would drop each request anyway.
            if (viewer.isRefreshBlocked()) {
                return ;
            }

            refreshEnds(connection);
        }

        @Override
        public void onRelationSourceRemoved(IElement connection, IElement target) {
            refreshEnds(connection);
        }

        /**
         * Refresh the ends of a connection
         *
         * @param connection
         */
        protected void refreshEnds(IElement connection) {
            // Connections that are not IRelationship do nothing.
            if (connection instanceof IRelationship) {
                IRelationship relationship = (IRelationship) connection;
                List<IElement> relatedElements = relationship.getRelatedElements();
                for (IElement endNode : relatedElements) {
                    // Each related element is rebuilt so the relationship shows or disappears
                    // under every end node.
                    refreshTreeElement(endNode.getXMIID(), true);
                }

                // The relationship's own tree parents are also rebuilt, since it can be shown as a
                // node of its own.
                refreshParentTreeElements(relationship, true);
            }
        }
    }
}
