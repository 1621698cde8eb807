package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisFilteredCache;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RegistrarComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.ISaveablePart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.ui.part.IContributedContentsView;
import org.eclipse.ui.part.IPageBookViewPage;
import org.eclipse.ui.part.PageBookView;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheet;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * A property view that can exist in several instances at once. Each instance is bound to the
 * selection and part that were active when it was created.
 */
public class MultiInstancePropertySheet extends PropertySheet {

    /**
     * The ID used to define the property view in the plugin.xml file.
     */
    public static final String ID = "com.lanronia.ui.infrastructure.MultiplePropertySheet";

    /**
     * Only the first activation binds the view to a part and registers the listeners; later
     * activations are ignored.
     */
    private boolean firstPartActivated = false;

    private RegistrarComposite listeners = new RegistrarComposite();

    private TabUpdater tabUpdater;

    /**
     * The selection that was active when this view was created.
     */
    private ISelection bootstrapSelection;

    /**
     * the view part that has focus when this view is created
     */
    private IWorkbenchPart bootstrapPart;

    /**
     * The secondary id of this view. dispose uses it to clear this view's
     * impact analysis cache entry.
     */
    private String id = "";

    /**
     * Constructor.
     */
    public MultiInstancePropertySheet() {
        tabUpdater = new TabUpdater(this);
    }

    /**
     * 
     * @return the view part that has focus when this view is created
     */
    protected IWorkbenchPart getBootstrapPart() {
        // Besides returning the part, this also overwrites bootstrapSelection with the current
        // selection.
        IWorkbenchPart part = null;

        IWorkbenchPage page = getSite().getPage();
        if (page != null) {
            // Bootstrap selection:
            if (PropertyViewSelectionHandler.INSTANCE.getViewer() == null) {
                // Selection source priority: the shared viewer, then the page selection, then the
                // table viewer if the result is still null or empty.
                bootstrapSelection = getBootstrapSelection(page.getSelection());
            } else {
                bootstrapSelection = PropertyViewSelectionHandler.INSTANCE.getViewer().getSelection();
            }
            if ((bootstrapSelection == null || bootstrapSelection.isEmpty())
                    && PropertyViewSelectionHandler.INSTANCE.getTableViewer() != null) {
                bootstrapSelection = PropertyViewSelectionHandler.INSTANCE.getTableViewer().getSelection();
            }

            part = page.getActivePart();
            if (part == null) {
                // Falls back to the active editor when no part is active.
                part = page.getActiveEditor();
            }
        }

        return part;
    }

    /**
     * 
     * @return the <code>ISelection</code> active at the time this view is
     *         created.
     */
    public ISelection getBootstrapSelection() {
        // The lookup happens only while bootstrapSelection is null, so repeated calls return the
        // same selection.
        cacheBootstrapSelection();
        return bootstrapSelection;
    }

    /**
     * Clears the impact analysis cache for this view and revokes all
     * registered listeners.
     */
    public void dispose() {
        // Clear the cache and revoke the listeners before super.dispose, so no listener reacts
        // while the view is torn down.
        ImpactAnalysisFilteredCache.INSTANCE.clear(id);
        listeners.revoke();
        super.dispose();
    }

    /**
     * Initializes the view and registers its listeners.
     */
    public void init(IViewSite site) throws PartInitException {
        super.init(site);

        // Runs after super.init, because localInit needs the initialized site for its selection
        // provider and secondary id.
        localInit(site);
    }

    /**
     * Sets the selection provider and creates the listeners that hide or
     * refresh this view.
     */
    private void localInit(IViewSite site) {

        if (site.getSecondaryId() != null) {
            id = site.getSecondaryId();
        }

        // One ViewHider is shared by all the close handlers below.
        ViewHider viewHider = new ViewHider(this);

        if (PropertyViewSelectionHandler.INSTANCE.getViewer() != null) {
            site.setSelectionProvider(PropertyViewSelectionHandler.INSTANCE.getViewer());
        }

        // These listeners are only collected here. listeners.register() is called in
        // partActivated, so none receive events before the first activation.
        listeners.add(new WorkbenchCloseListener(viewHider));
        // The first getBootstrapSelection call caches the selection, so every handler here is
        // built from the same selection.
        listeners.add(new ProjectCloseListener(viewHider, getBootstrapSelection()));
        listeners.add(new ProjectValidationListener(this, getBootstrapSelection()));
        listeners.add(new ElementDeletedCloseHandler(viewHider, getBootstrapSelection()));
        listeners.add(new ElementModifiedRefreshHandler(tabUpdater));

        listeners.add(new WorkspaceRenamedRefreshHandler(this));
        listeners.add(new WorkspaceCloseHandler(viewHider));

        listeners.add(new SelectionUncreateHandler(viewHider, getBootstrapSelection()));

        listeners.add(new UndoRedoRefreshHandler(this, getBootstrapSelection()));
        // The view's secondary id lets this handler identify its own view instance.
        listeners.add(new DiagramCloseHandler(site.getSecondaryId(), getBootstrapSelection()));
        listeners.add(new DiagramRenamedHandler(tabUpdater, getBootstrapSelection()));
        listeners.add(new DiagramDeleteHandler(viewHider, getBootstrapSelection()));
        listeners.add(new DiagramProjectCloseHandler(viewHider, getBootstrapSelection()));
        listeners.add(new PropertyChangeHandler(viewHider, getBootstrapSelection()));
    }

    /**
     * Makes an already existing property view for the new selection visible.
     * 
     * {@inheritDoc}
     */
    public void selectionChanged(IWorkbenchPart part, ISelection sel) {
        try {
            PropertyViewIdGenerator idGenerator = new PropertyViewIdGenerator();
            // The secondary id is derived from the selection, so each distinct selection maps to
            // its own view instance.
            final String secondaryId = idGenerator.calculateId(sel);
            // Only a view that already exists for this secondaryId is shown
            IViewReference ref = part.getSite().getPage().findViewReference(ID, secondaryId);
            // No new view is created here; a view for this id is shown only if it already exists.
            if (ref != null) {
                part.getSite().getPage().showView(ID, secondaryId, IWorkbenchPage.VIEW_VISIBLE);
            }
        } catch (Exception e) {
            // do nothing here
        }

    }

    /**
     * {@inheritDoc}
     */
    public void partActivated(IWorkbenchPart part) {
        if (firstPartActivated) {
            // An open view brought forward by an action that names a tab turns to that tab.
            if (part == this && PropertyViewSelectionHandler.INSTANCE.getDefaultTabID() != null && getCurrentPage() instanceof TabbedPropertySheetPage)
                ((TabbedPropertySheetPage) getCurrentPage()).setSelectedTab(PropertyViewSelectionHandler.INSTANCE.getDefaultTabID());
            return;
        }

        firstPartActivated = true;
        bootstrapPart = part;

        IWorkbenchPart source = null;
        // For views that show another part's contents, the contributing part is used as the source
        // for the page.
        IContributedContentsView view = part.getAdapter(IContributedContentsView.class);
        if (view != null) {
            source = view.getContributingPart();
        }
        if (source != null) {
            super.partActivated(source);
        } else {
            super.partActivated(part);
            // If the activated part is this view itself, it stops before pushing the selection and
            // registering listeners.
            if (!isImportant(part)) {
                return;
            }
        }

        if (bootstrapSelection != null) {
            IPropertySheetPage page = (IPropertySheetPage) getCurrentPage();
            if (page != null) {
                page.selectionChanged(part, bootstrapSelection);
                // An action opening this view on a given tab (impact analysis, appearance...) names it.
                if (PropertyViewSelectionHandler.INSTANCE.getDefaultTabID() != null && page instanceof TabbedPropertySheetPage) {
                    ((TabbedPropertySheetPage) page).setSelectedTab(PropertyViewSelectionHandler.INSTANCE.getDefaultTabID());
                }
            }
            // Cleared after one use, so only the first page sees the bootstrap selection.
            bootstrapSelection = null; // stop passing this into future calls of
            // the above method
        }

        // Set the part name.
        tabUpdater.setPartTitle();

        // This close listener is bound to the activated part, so the view hides when that part
        // closes.
        listeners.add(new PartCloseListener(new ViewHider(this), part));
        listeners.register();
    }

    /**
     * @return true if the part is not this view
     */
    protected boolean isImportant(IWorkbenchPart part) {
        if (this != part) {
            return true;
        }

        return false;
    }

    /**
     * Refreshes the tabs and passes <code>bootstrapSelection</code> to the
     * current page, if available.
     */
    public void refresh() {
        tabUpdater.refresh();
        // bootstrapPart and bootstrapSelection may both be null if no important part has been
        // activated yet.
        super.selectionChanged(bootstrapPart, bootstrapSelection);
        if (bootstrapPart != this) {
            if (bootstrapSelection != null) {
                IPropertySheetPage page = (IPropertySheetPage) getCurrentPage();
                if (page != null) {
                    // Cleared first, so the page picks the sections again for the element it shows now
                    // (transformed, or put back by an undo) instead of keeping them for the same selection.
                    page.selectionChanged(bootstrapPart, StructuredSelection.EMPTY);
                    page.selectionChanged(bootstrapPart, bootstrapSelection);
                }
            }
        }
        // The shown tab reads the model again: an undo or redo puts values back without telling its sections.
        if (getCurrentPage() instanceof TabbedPropertySheetPage) {
            ((TabbedPropertySheetPage) getCurrentPage()).refresh();
        }
    }

    private void cacheBootstrapSelection() {
        if (bootstrapSelection != null) {
            return;
        }

        if (PropertyViewSelectionHandler.INSTANCE.getViewer() == null) {
            IWorkbenchPage page = getSite().getPage();
            bootstrapSelection = page != null ? getBootstrapSelection(page.getSelection()) : null;
        } else {
            bootstrapSelection = PropertyViewSelectionHandler.INSTANCE.getViewer().getSelection();
        }

        if ((bootstrapSelection == null || bootstrapSelection.isEmpty())
                && PropertyViewSelectionHandler.INSTANCE.getTableViewer() != null) {
            bootstrapSelection = PropertyViewSelectionHandler.INSTANCE.getTableViewer().getSelection();
        }
    }

    /**
     * Overridden to tame long entries that might be generated by subclasses.
     */
    protected void setPartName(String partName) {
        // Limits the title to 40 characters plus an ellipsis. For example, a 50-character name
        // becomes its first 40 characters followed by "...", 43 in all.
        if (partName != null && partName.length() > 40) {
            partName = partName.substring(0, 40) + "...";
        }
        super.setPartName(partName);
    }

    protected void setTitleImage(Image newImage) {
        super.setTitleImage(newImage);
    }

    @Override
    public Object getAdapter(Class key) {
        // No saveable adapter is returned, so the workbench does not treat this view as saveable.
        if (key == ISaveablePart.class) {
            return null;
        }
        // A view opened from this one (a section's edit button) shows its page for the part this one shows.
        if (key == IContributedContentsView.class) {
            return (IContributedContentsView) () -> getCurrentContributingPart();
        }
        return super.getAdapter(key);
    }

    /**
     * When set, this single object replaces whatever selection the page reports.
     */
    public static Object globalSelection = null;

    /**
     * Gets the bootstrap selection.
     * 
     * @param selection
     *            the selection
     * 
     * @return the bootstrap selection
     */
    private ISelection getBootstrapSelection(ISelection selection) {
        if (globalSelection != null)
            return new StructuredSelection(globalSelection);

        if (selection instanceof IStructuredSelection) {
            List selected = new ArrayList();
            for (Object o : ((IStructuredSelection) selection).toArray()) {
                // A group is replaced by its direct grouped children, keeping only BaseParts whose
                // properties can be edited. A group with no such children adds nothing.
                if (o instanceof EAGroupPart) {
                    EAGroupPart group = (EAGroupPart) o;
                    List<EditPart> directChildren = group.getGroupedDirectDescendants(false);
                    for (EditPart p : directChildren) {
                        if (p instanceof BasePart && ((BasePart) p).isEditProperties())
                            selected.add(p);
                    }
                } else {
                    selected.add(o);
                }
            }
            return new StructuredSelection(selected);
        }
        // Any selection that is not structured gives null.
        return null;
    }

    /**
     * Does not save any state.
     * 
     * @param memento
     *            the memento
     */
    public void saveState(IMemento memento) {
    }

    /**
     * Creates a new page entry.
     * 
     * @param part
     *            part for which a page must be created
     * 
     * @return he new page record
     */
    protected PageRec doCreatePage(IWorkbenchPart part) {
        // The final false means no plugin is activated just to find the adapter. A part without a
        // property sheet page gets no page record.
        IPropertySheetPage page = Adapters.adapt(part, IPropertySheetPage.class,
                false);
        if (page != null) {
            // Page is casted to PageBookViewPage
            if (page instanceof IPageBookViewPage) {
                // The page must be initialized with its site before its control is created.
                initPage((IPageBookViewPage) page);
            }

            // Create the page
            page.createControl(getPageBook());
            return new PageRec(part, page);
        }
        return null;
    }
}
