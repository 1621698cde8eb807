/*
 * A property sheet view that can exist as several instances, each told apart by its secondary view
 * id. In init it captures a bootstrap selection from the shared tree viewer, the shared table
 * viewer or the workbench page, and builds its listeners from that selection. The listener
 * composite is registered only on the first partActivated. That call also pushes the bootstrap
 * selection into the current page once and then keeps it as shownSelection for refresh. dispose
 * revokes the listeners and clears the cache entries kept under the view's secondary id.
 */
package com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart;

import com.lanronia.ui.infrastructure.actions.PropertyViewIdGenerator;
import com.lanronia.ui.infrastructure.dialogs.impactanalysis.ImpactAnalysisFilteredCache;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandler;
import com.lanronia.ui.infrastructure.views.properties.tabbed.RegistrarComposite;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.IContributedContentsView;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.PropertySheet;

public class MultiInstancePropertySheet extends PropertySheet
{
	/**
	 * The property sheet id.
	 */
	public static final String ID = "com.lanronia.ui.infrastructure.MultiplePropertySheet";

	/**
	 * Guards partActivated so its bootstrap work and listener registration happen once per view
	 * instance.
	 */
	private boolean firstPartActivated = false;

	/**
	 * Gathers every listener built in localInit plus the part-close listener. It is registered on
	 * the first activation and revoked in dispose.
	 */
	private RegistrarComposite listeners = new RegistrarComposite();

	/**
	 * The updater of tab, title and image.
	 */
	private TabUpdater tabUpdater = new TabUpdater(this);

	/**
	 * A cash of the dummy selection being used to bootstrap.
	 */
	private ISelection bootstrapSelection;

	/**
	 * The bootstrap selection last sent to the page, kept for refresh.
	 */
	private ISelection shownSelection;

	/**
	 * The part that bootstrapped the property sheet.
	 */
	private IWorkbenchPart bootstrapPart;

	// View ID to support multiple property sheets (multiton pattern)
	private String id = "";

	//Active global selection
	public static Object globalSelection =null;
	

	@Override
	public void dispose()
	{
		// Clears the cache entries kept under this view's id, the secondary id of its own site.
		String ownId = getViewSite().getSecondaryId();
		ImpactAnalysisFilteredCache.INSTANCE.clear(ownId != null ? ownId : "");	
		// Listeners are revoked before super.dispose, so they do not act on the view while it is
		// being torn down.
		listeners.revoke();
		super.dispose();		
	}

	@Override
	public void init(IViewSite site) throws PartInitException
	{
		// super.init must run first so that the site is set, because caching the bootstrap
		// selection reads the page through getSite().
		super.init(site);
		localInit(site);
	}

	private void localInit(IViewSite site)
	{
		// One hider is shared by every listener here that closes the view. The part-close listener
		// gets its own hider later, in partActivated.
		ViewHider hider = new ViewHider(this);
		// When a shared tree viewer exists, it becomes this site's selection provider, so the view
		// publishes that viewer's selection.
		if (PropertyViewSelectionHandler.INSTANCE.getViewer() != null) {
			site.setSelectionProvider(PropertyViewSelectionHandler.INSTANCE.getViewer());
		}
		this.listeners.add(new WorkbenchCloseListener(hider));
		// Each getBootstrapSelection call reuses the cached value once it is non-null. While it is
		// still null, every call tries to resolve it again, so later listeners may receive a
		// selection that earlier ones did not.
		this.listeners.add(new ProjectCloseListener(hider, getBootstrapSelection()));
		this.listeners.add(new ProjectValidationListener(this, getBootstrapSelection()));
		
		this.listeners.add(new ElementDeletedCloseHandler(hider, getBootstrapSelection()));

		this.listeners.add(new ElementModifiedRefreshHandler(this.tabUpdater));
		this.listeners.add(new WorkspaceRenamedRefreshHandler(this));
		this.listeners.add(new WorkspaceCloseHandler(hider));

		this.listeners.add(new SelectionUncreateHandler(hider, getBootstrapSelection()));
		this.listeners.add(new UndoRedoRefreshHandler(this,getBootstrapSelection()));
		// The diagram close handler is keyed by this view's secondary id and is not given the
		// hider.
		this.listeners.add(new DiagramCloseHandler(site.getSecondaryId(),getBootstrapSelection()));
		this.listeners.add(new DiagramRenamedHandler(this.tabUpdater,getBootstrapSelection()));
		this.listeners.add(new DiagramDeleteHandler(hider,getBootstrapSelection()));
		this.listeners.add(new DiagramProjectCloseHandler(hider,getBootstrapSelection()));
		this.listeners.add(new PropertyChangeHandler(hider,getBootstrapSelection()));
		
	}

	/**
	 * Replaces the standard tracking. Instead of passing sel to the page, it computes the
	 * secondary id that matches sel and brings a view of this type with that id forward, but only
	 * if one already exists. Any exception is swallowed.
	 */
	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection sel)
	{
		// multiple property views support (multiton pattern)
		try
		{
			String secondaryId = "";
			PropertyViewIdGenerator idGenerator = new PropertyViewIdGenerator();
			secondaryId =idGenerator.calculateId(sel);
			// The computed id overwrites the id field even when no matching view exists.
			id = secondaryId;
			IViewReference ref = part.getSite().getPage().findViewReference(ID, secondaryId);
			if (ref != null) {
				part.getSite().getPage().showView(ID, secondaryId, IWorkbenchPage.VIEW_VISIBLE);
			}
		}
		catch (Exception e)
		{
		}
	}
		
	@Override
	public void partActivated(IWorkbenchPart part) {
		// Only the first activation does any work, so the page keeps its bootstrap content rather
		// than following later active parts.
		if (this.firstPartActivated) {
			return;
		}
		this.firstPartActivated = true;

		this.bootstrapPart = part;
		
		// If the part shows contents on behalf of another part, the sheet is activated for that
		// contributing part instead.
		IContributedContentsView ccv =(IContributedContentsView) part.getAdapter(IContributedContentsView.class);

		IWorkbenchPart contributingPart = null;
		if (ccv != null) {
			contributingPart = ccv.getContributingPart();
		}
		if (contributingPart != null) {
			super.partActivated(contributingPart);
		} else {
			super.partActivated(part);
			// An unimportant part gets no bootstrap push, title update or listener registration.
			// Because firstPartActivated is already set, a later activation will not retry them.
			if (!isImportant(part)) {
				return;
			}
		}
		

		// The selection is handed to the page once and then moved to shownSelection. With
		// bootstrapSelection null, refresh falls back to shownSelection, but a later
		// getBootstrapSelection call would resolve a fresh one.
		if (bootstrapSelection != null) {
			IPropertySheetPage page = (IPropertySheetPage)getCurrentPage();
			if (page != null) {
				page.selectionChanged(part, bootstrapSelection);
			}
			shownSelection = bootstrapSelection;
			bootstrapSelection = null;
		}
		

		this.tabUpdater.setPartTitle();

		// The part-close listener is added only now because it needs the activating part, which
		// init does not have.
		this.listeners.add(new PartCloseListener(new ViewHider(this), part));
		
		this.listeners.register();
	}

	/**
	 * Re-resolves bootstrapSelection whether or not one is cached, in the same order as
	 * cacheBootstrapSelection: tree viewer or normalized page selection, then the table viewer if
	 * the result is null or empty. It returns the page's active part, or null, leaving the
	 * selection untouched, when the site has no page.
	 */
	protected IWorkbenchPart getBootstrapPart()
	{
	IWorkbenchPage page = getSite().getPage();
    if (page != null) {
    	if (PropertyViewSelectionHandler.INSTANCE.getViewer() == null){
    	this.bootstrapSelection = getBootstrapSelection(page.getSelection());
    	}
    	else
    	{
    		this.bootstrapSelection = PropertyViewSelectionHandler.INSTANCE.getViewer()
    				.getSelection();
    	}
    	if((this.bootstrapSelection ==null) ||(this.bootstrapSelection.isEmpty()))
    	{
    		if(PropertyViewSelectionHandler.INSTANCE.getTableViewer()!=null)
    		{
    			this.bootstrapSelection =PropertyViewSelectionHandler.INSTANCE.getTableViewer().getSelection();
    		}
    	}
    	return page.getActivePart();
    }
    return null;
	}

	public ISelection getBootstrapSelection()
	{
		cacheBootstrapSelection();
		return this.bootstrapSelection;
	}


	@Override
	public void createPartControl(Composite parent)
	{
		super.createPartControl(parent);

		IActionBars bars = getViewSite().getActionBars();
		IToolBarManager manager = bars.getToolBarManager();
		manager.add(new Separator("additions"));
	}

	/**
	 * Resolves a selection only while none is cached. It uses the tree viewer's selection if that
	 * viewer is set, otherwise the page selection normalized by getBootstrapSelection(ISelection).
	 * A null or empty result is then replaced by the table viewer's selection when that viewer is
	 * set, even if that selection is empty too.
	 */
	private void cacheBootstrapSelection()
	{
		if (this.bootstrapSelection != null) {
			return;
		}
		if (PropertyViewSelectionHandler.INSTANCE.getViewer() == null) {
			IWorkbenchPage page = getSite().getPage();
			this.bootstrapSelection = page != null ? getBootstrapSelection(page.getSelection()) : null;
		} else {
			this.bootstrapSelection = PropertyViewSelectionHandler.INSTANCE.getViewer()
					.getSelection();
		}
    	if((this.bootstrapSelection ==null) ||(this.bootstrapSelection.isEmpty()))
    	{
    		if(PropertyViewSelectionHandler.INSTANCE.getTableViewer()!=null)
    		{
    			this.bootstrapSelection =PropertyViewSelectionHandler.INSTANCE.getTableViewer().getSelection();
    		}
    	}
	}

	/**
	 * Updates the tab, then feeds the superclass the bootstrap part and the current selection.
	 * Before the first activation that is the pending bootstrap selection, with bootstrapPart
	 * still null; after it, the shown selection.
	 */
	public void refresh()
	{
		this.tabUpdater.refresh();
		super.selectionChanged(this.bootstrapPart,
				this.bootstrapSelection != null ? this.bootstrapSelection : this.shownSelection);
	}

	@Override
	protected void setPartName(String paramString)
	{
		// Names longer than 40 characters keep their first 40 and gain "...", so a 50-character
		// name becomes 43 characters long. A null name passes through unchanged.
		if (paramString != null) {
			int maxH = 40;
			if (paramString.length() > maxH) {
				paramString = paramString.substring(0, maxH) + "...";
			}
		}
		super.setPartName(paramString);
	}

	@Override
	protected void setTitleImage(Image titleImage) {
		super.setTitleImage(titleImage);
	}

	@Override
	public Object getAdapter(Class adapter)
	{
		// IPropertySheetPage requests are answered by the current page when it is adaptable. Other
		// adapters, or a page that is not adaptable, get the PropertySheet default.
		if (adapter == IPropertySheetPage.class) {
			IPage page = getCurrentPage();
			if ((page instanceof IAdaptable)) {
				return ((IAdaptable)page).getAdapter(adapter);
			}
		}
		return super.getAdapter(adapter);
	}
	
	//This Function would normalize the input selection into
	//selections that are acceptable to property viewer.
	private ISelection getBootstrapSelection(ISelection sel) {
		// A non-null static globalSelection overrides the page selection for every instance and is
		// wrapped as a one-element selection.
		if (globalSelection != null){
		   return new StructuredSelection(globalSelection);
		} else
				if (sel instanceof IStructuredSelection) {
			// Group parts are expanded and every other element is copied unchanged, in order. For
			// example, a group holding two editable base parts and one non-editable one, plus a
			// plain object, yields three elements.
			IStructuredSelection ssel = null;
			List selectedObjects = new ArrayList();
			for (Object object2 : ((IStructuredSelection) sel).toArray()) {
				//A group part is replaced by its directly grouped parts.
				if (object2 instanceof EAGroupPart) {
					for (EditPart children : ((EAGroupPart)object2).getGroupedDirectDescendants(false)) {
						if (!(children instanceof BasePart)) continue;
						//Only parts whose properties can be edited are included.
						BasePart basePart = (BasePart)children;
						if (basePart.isEditProperties())
						 selectedObjects.add(children);
					}
				}
				else selectedObjects.add(object2);
			}
			ssel =  new StructuredSelection(selectedObjects);
			return ssel;
		} 
	    // A selection that is not structured yields null, which cacheBootstrapSelection then tries
	    // to replace from the table viewer.
	    return null;
	}
}
