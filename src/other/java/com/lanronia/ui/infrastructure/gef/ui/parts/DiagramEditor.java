package com.lanronia.ui.infrastructure.gef.ui.parts;

import com.lanronia.commons.text.ParagraphConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.PasteElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramPrinterOption;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.NullProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ETRefreshCommand;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.actions.ChangeFontToolbarAction;
import com.lanronia.ui.infrastructure.actions.FitToPageAction;
import com.lanronia.ui.infrastructure.commands.PasteObjectCommand;
import com.lanronia.ui.infrastructure.dnd.DiagramDropTargetModelView;
import com.lanronia.ui.infrastructure.dnd.DiagramDropTargetText;
import com.lanronia.ui.infrastructure.draw2d.RgbConstants;
import com.lanronia.ui.infrastructure.export.ExportManager;
import com.lanronia.ui.infrastructure.export.IExportSource;
import com.lanronia.ui.infrastructure.gef.commands.CreateCommand;
import com.lanronia.ui.infrastructure.gef.commands.DeleteConnectionCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectionLabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramRootPart;
import com.lanronia.ui.infrastructure.gef.editparts.EAGroupPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.figures.ICopiableFigure;
import com.lanronia.ui.infrastructure.gef.figures.components.ComponentFigureHelper;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.CreationProxyElement;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ElementFactory;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.INonContainableChildGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.PasteDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.ProxyGMFactory;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.labels.NodeLabelGM;
import com.lanronia.ui.infrastructure.gef.tools.DefaultLabelHandler;
import com.lanronia.ui.infrastructure.gef.tools.ScrollManager;
import com.lanronia.ui.infrastructure.gef.ui.actions.BatchCreateAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.CopyAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.CutAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.DeleteAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.DiagramContextMenuProvider;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.PasteDiagramObjectAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.RelayoutAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.SelectAllAction;
import com.lanronia.ui.infrastructure.gef.ui.actions.UMFActionFactory;
import com.lanronia.ui.infrastructure.gef.ui.actions.UMFPrintAction;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeBackgroundColorAction;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeFontColorAction;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeLineColorAction;
import com.lanronia.ui.infrastructure.support.DirtyFlagManager;
import com.lanronia.ui.infrastructure.support.diagram.CachedDiagrams;
import com.lanronia.ui.infrastructure.support.diagram.DiagramDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.DiagramProperty;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.views.properties.tabbed.viewpart.MultiInstancePropertySheetPage;

import export.ExportFormat;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.commands.Command;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.MouseWheelHandler;
import org.eclipse.gef.MouseWheelZoomHandler;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.SnapToGrid;
import org.eclipse.gef.Tool;
import org.eclipse.gef.commands.CommandStackEvent;
import org.eclipse.gef.commands.CommandStackEventListener;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.dnd.TemplateTransferDragSourceListener;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.actions.DirectEditAction;
import org.eclipse.gef.ui.actions.GEFActionConstants;
import org.eclipse.gef.ui.actions.UpdateAction;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.PaletteViewerProvider;
import org.eclipse.gef.ui.parts.GraphicalEditorWithFlyoutPalette;
import org.eclipse.gef.ui.parts.SelectionSynchronizer;
import org.eclipse.gef.ui.parts.TreeViewer;
import org.eclipse.gef.ui.rulers.RulerComposite;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.commands.ActionHandler;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPathEditorInput;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.osgi.framework.Version;

public abstract class DiagramEditor extends GraphicalEditorWithFlyoutPalette implements IDiagram, CommandStackEventListener, ITabbedPropertySheetPageContributor, IExportSource, ZoomListener
{
	private static final Log log = LogFactory.getLog(DiagramEditor.class);
	
	/** A characteristic string containing the valid characters during hybrid Copy & Paste operation
	 * (when the diagram is in focus and pressing a valid key character, the editor goes into
	 * "edit mode" for that image */
	protected static final String VALID_INPUT = "~`!#$%^&*()-_+=<>";

	/** Default grid color. */
	public static final RGB defaultGridColor = RgbConstants.veryLightGray;
	/** Maximum size of an editor title */
	public static final int MAX_TITLE_LENGTH = 20;
	/** Undo object */
	private IAction mUndo = null;
	/** Redo object */
	private IAction mRedo = null;
	/** Diagram details */
	private DiagramDetails mDetails = new DiagramDetails();
	/** True if the diagram should be marked to be deleted */
	private boolean deleteOnClose = false;
	/** Palette reperesentation */
	private UMFPaletteRoot paletteRoot;
	/** Diagram's root model element */
	private DiagramGM mDiagram;
	/** The ruler composite */
	private RulerComposite rulerComp;
	/** A reference to the Ouline Page */
	OverviewPage outlinePage;
	/** Key handler */
	private KeyHandler sharedKeyHandler;
	/** Indicate if this diagram has unsaved changes */
	private boolean isDirty = false;
	/** The flag to skip setting the diagram dirty */
	private boolean skipSetDirty = false;
	/** Indicates if we're in the middle of a save operation */
	private boolean editorSaving = false;
	/** The scroll manager for auto scrolling on drag */
	private ScrollManager scrollManager = null;
	/** The grid color of the viewer */
	private Color gridColor = null;
	
	/**
	 * Class to mark diagrams as dirty.
	 */
	public class DiagramDirtyMarker
	{
		public DiagramEditor diagramEditor;
		
		public DiagramDirtyMarker(DiagramEditor de)
		{
			diagramEditor = de;
		}
	}
	
	@Override
	public ActionRegistry getActionRegistry() {
		return super.getActionRegistry();
	}

	@Override
	public SelectionSynchronizer getSelectionSynchronizer() {
		return super.getSelectionSynchronizer();
	}

	@Override
	public DefaultEditDomain getEditDomain() {
		return super.getEditDomain();
	}
	@Override
	public UMFGraphicalViewer getGraphicalViewer() {
		return (UMFGraphicalViewer)super.getGraphicalViewer();
	}
	
	public String getKindName()
	{
		return mDetails.getKindName();
	}

	public void setKindByName(String value)
	{
		mDetails.setKindByName(value);
	}

	/**
	 * @return The diagram element of the proxy diagram.
	 */
	private IDiagramElement getDiagramElement()
	{
		return getProxyDiagram().getDiagramElement();
	}
	
	public DiagramKind getKind()
	{
		return mDetails.getKind();
	}

	public String getXMIID()
	{
		return mDetails.getXMIID();
	}

	@Override
	public int hashCode()
	{
		// A null XMI id makes this throw.
		return getXMIID().hashCode();
	}

	public String getToplevelXMIID()
	{
		return mDetails.getToplevelXMIID();
	}

	public String getNamespaceXMIID()
	{
		return mDetails.getNamespaceXMIID();
	}

	public String getName()
	{
		return getDiagramElement().getName();
	}

	/**
	 * Get the diagram's file name to use for exporting.
	 * 
	 * @see IDiagram#getExportFileName()
	 */
	public String getExportFileName()
	{
		return getName();
	}

	/**
	 * Get the title tool tip.
	 *
	 * @return the title tool tip.
	 */
	public String getTitleToolTip()
	{
		return new StringBuilder("Model: ").append(getDiagramElement().getProject().getName()).toString();
	}

	/**
	 * @param value
	 */
	public void setName(final String value)
	{
		// The old name is captured before the rename, so the event carries the old and new values.
		// The part name and dirty flag are refreshed through a nested refresh command.
		final String oldName = getName();
		ETCommand cmd = new ETCommand("Set diagram name") {
			@Override
			public void execute() {
				DiagramEditor.this.getDiagramElement().setName(value);
				ETRefreshCommand command = new ETRefreshCommand() {
					public void executeRefresh() {
						DiagramEditor.this.setPartName(DiagramEditor.this.getName());
						DiagramEditor.this.setDirty(true);
					}
				};
				ETCommandManager.getInstance().execute(command);
			}
		};
		ETCommandManager.getInstance().execute(cmd);
		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(
				getProxyDiagram(), DiagramProperty.NAME, oldName, value);
	}

	/**
	 * Returns the proxy diagram adapted from the editor input.
	 *
	 * @return The proxy diagram, or the null proxy diagram if there is none.
	 */
	public IProxyDiagram getProxyDiagram()
	{
		IEditorInput input = getEditorInput();
		if(input == null)
		{
			return NullProxyDiagram.NULL;
		}
		IProxyDiagram proxyDiagram = (IProxyDiagram) input.getAdapter(IProxyDiagram.class);
		if(proxyDiagram == null)
		{
			return NullProxyDiagram.NULL;
		}
		return proxyDiagram;
	}
	
	public INamespace getNamespace()
	{
		return mDetails.getNamespace();
	}

	public void setKind(DiagramKind value)
	{
		mDetails.setKind(value);
	}

	public void setXMIID(String value)
	{
		mDetails.setXMIID(value);
	}

	public void setToplevelXMIID(String value)
	{
		mDetails.setToplevelXMIID(value);
	}

	public void setNamespaceXMIID(String value)
	{
		mDetails.setNamespaceXMIID(value);
	}

	/**
	 * @param space
	 */
	public void setNamespace(INamespace space)
	{
		mDetails.setNamespace(space);
	}

	/**
	 * Gets the namespace that child presentation elements will be created in.
	 * Some diagrams will be in folders and will have children in the folder, others will only
	 * contain elements and relations and the children will need to be assigned to their parent
	 *
	 * @return The namespace to assign to the child presentation elements
	 */
	public INamespace getChildPENamespace() {
		return mDetails.getChildPENamespace();
	}

	public void setChildPENamespace(INamespace space) {
		mDetails.setChildPENamespace(space);
	}
	
	public boolean isReadOnly()
	{
		// Anything that is neither a path input nor a file input with a file counts as read-only.
		// A path input is read-only whenever the file cannot be written, which includes a file
		// that does not exist.
		boolean isReadOnly = true;
		IEditorInput editorInput = getEditorInput();
		if(editorInput instanceof IPathEditorInput)
		{
			IPath path = ((IPathEditorInput) getEditorInput()).getPath();
			File file = path.toFile();
			isReadOnly = !file.canWrite();
		}
		else if(editorInput instanceof IFileEditorInput)
		{
			IFile file = ((IFileEditorInput) editorInput).getFile();
			if(file != null)
			{
				isReadOnly = file.isReadOnly();
			}
		}
		return isReadOnly;
	}

	public void setReadOnly(boolean value)
	{
	}

	public DiagramDetails getDetails()
	{
		return mDetails;
	}

	/**
	 * Returns the diagram name qualified by its namespace ("Namespace::DiagramName").
	 * For a diagram directly in a project the project name is only included if the product is
	 * configured to use it.
	 *
	 * @return The qualified name if a name has been set for the diagram, otherwise returns an empty string
	 */
	public String getQualifiedName()
	{
		// Example: namespace "Model::Pkg" and name "Main" give "Model::Pkg::Main". For a project
		// namespace, when project names are not used, the result is just "Main". A missing name or
		// namespace gives "".
		String retVal = "";
		String diaName = getName();
		INamespace space = getNamespace();
		boolean includeProjName = ProductHelper.useProjectInQualifiedName();
		if(diaName != null && diaName.length() > 0 && space != null)
		{
			boolean isProject = false;
			if(space instanceof IProject)
			{
				isProject = true;
			}
			
			if(!includeProjName && isProject)
			{
				retVal = diaName;
			}
			else 
			{
				retVal = space.getQualifiedName();
				retVal += "::";
				retVal += diaName;
			}
		}
		return retVal;
	}

	/**
	 * Get the current diagram documentation.
	 *
	 * @return The documentation.
	 */
	public String getDocumentation()
	{
		return mDetails.getDocumentation();
	}

	/**
	 * Get the current diagram note.
	 *
	 * @return The note.
	 */
	public String getNote()
	{
		return mDetails.getNote();
	}

	/**
	 * Set the diagram documentation.
	 *
	 * @param documentation
	 *            The value.
	 */
	public void setDocumentation(String documentation)
	{
		mDetails.setDocumentation(documentation);
		setDirty(true);
	}

	/**
	 * Set the diagram note.
	 *
	 * @param note
	 *            The value.
	 */
	public void setNote(String note)
	{
		mDetails.setNote(note);
		setDirty(true);
	}

	public List<IProxyDiagram> getAssociatedDiagrams()
	{
		return getDetails().getAssociatedDiagrams();
	}

	public boolean isAssociatedDiagram(String diagramXMIID)
	{
		boolean isAssociatedDiagram = false;
		// An XMI id unknown to ProxyDiagramManager gives false, and add and remove then do
		// nothing.
		IProxyDiagram proxy = ProxyDiagramManager.getDiagramByXMIID(diagramXMIID);
		if(proxy != null)
		{
			isAssociatedDiagram = getAssociatedDiagrams().contains(proxy);
		}
		return isAssociatedDiagram;
	}

	public void addAssociatedDiagram(String diagramXMIID)
	{
		IProxyDiagram proxy = ProxyDiagramManager.getDiagramByXMIID(diagramXMIID);
		if(proxy != null)
		{
			getDetails().getAssociatedDiagrams().add(proxy);
		}
	}

	public void removeAssociatedDiagram(String diagramXMIID)
	{
		IProxyDiagram proxy = ProxyDiagramManager.getDiagramByXMIID(diagramXMIID);
		if(proxy != null)
		{
			getDetails().getAssociatedDiagrams().remove(proxy);
		}
	}

	public List<IProxyElement> getAssociatedElements()
	{
		return getDetails().getAssociatedElements();
	}

	public boolean isAssociatedElement(String modelElementXMIID)
	{
		// The proxy pairs the element id with this diagram's own top-level XMI id, the same
		// pairing that add and remove use.
		IProxyElement proxy = new ProxyElement(getDetails().getToplevelXMIID(), modelElementXMIID);
		return getAssociatedElements().contains(proxy);
	}

	/**
	 * Add the element to the list of associated elements.
	 *
	 * @param topLevelElementXMIID The XMI id of the top level element
	 * @param modelElementXMIID The XMI id of the model element to be added
	 */
	public void addAssociatedElement(String topLevelElementXMIID,String modelElementXMIID)
	{
		IProxyElement proxy = new ProxyElement(getDetails().getToplevelXMIID(), modelElementXMIID);
		getAssociatedElements().add(proxy);
	}

	/**
	 * Remove the element from the list of associated elements.
	 *
	 * @param topLevelElementXMIID The XMI id of the top level element
	 * @param modelElementXMIID
	 *            The XMI id of the model element to be removed
	 */
	public void removeAssociatedElement(String topLevelElementXMIID,String modelElementXMIID)
	{
		IProxyElement proxy = new ProxyElement(getDetails().getToplevelXMIID(), modelElementXMIID);
		getAssociatedElements().remove(proxy);
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		/* Initialize the site */

		super.init(site, input);
		setGlobalActionHandlers(site);
		setPartName(getName());
		// super.init must run first, because the global handlers need the site and getName needs
		// the input. The creation date is stamped only once, when it is still empty.
		if(mDetails.getCreationDate().length() == 0)
		{
			mDetails.setCreationDate(new Date(System.currentTimeMillis()).toString());
		}
		getCommandStack().addCommandStackEventListener(this);
	}

	public void setDiagramCopyPasteHandlers()
	{
		ActionRegistry registry = getActionRegistry();
		IEditorSite editorSite = (IEditorSite)this.getSite();
		IActionBars bars = editorSite.getActionBars();
		// Use the UMF action handlers from the global ActionRegistry
		String id = ActionFactory.CUT.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.COPY.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.PASTE.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));
		id = UMFActionFactory.PASTE_DIAGRAM_OBJECT.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.DELETE.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));

		bars.updateActionBars();
		
		// The workbench cut, copy and paste commands are bound straight to this editor's actions.
		// Delete and paste-diagram-object are set only through the action bars.
		ICommandService commandService = (ICommandService)PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = commandService.getCommand("org.eclipse.ui.edit.cut");
		ActionHandler cut = new ActionHandler(registry.getAction(ActionFactory.CUT.getId()));
		command.setHandler(cut);
		
		command = commandService.getCommand("org.eclipse.ui.edit.copy");
		ActionHandler copy = new ActionHandler(registry.getAction(ActionFactory.COPY.getId()));
		command.setHandler(copy);
		
		command = commandService.getCommand("org.eclipse.ui.edit.paste");
		ActionHandler paste = new ActionHandler(registry.getAction(ActionFactory.PASTE.getId()));
		command.setHandler(paste);
	}
	
	private void setGlobalActionHandlers(IEditorSite site)
	{
		ActionRegistry registry = this.getActionRegistry();
		IActionBars bars = site.getActionBars();

                String id = ActionFactory.UNDO.getId();
                mUndo = registry.getAction(id);

		bars.setGlobalActionHandler(id, registry.getAction(id));

		id = ActionFactory.REDO.getId();
		mRedo = registry.getAction(id);

		bars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.DELETE.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.SELECT_ALL.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));
		id = ActionFactory.SELECT_ALL.getId();
		bars.setGlobalActionHandler(id, registry.getAction(id));

		bars.updateActionBars();
		
		this.setDiagramCopyPasteHandlers();

		// The cut, copy and paste actions are cast to ISelectionListener, so they must implement
		// it. They are registered with the window that is active during init.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener((ISelectionListener)registry.getAction(ActionFactory.CUT.getId()));
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener((ISelectionListener)registry.getAction(ActionFactory.COPY.getId()));
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener((ISelectionListener)registry.getAction(ActionFactory.PASTE.getId()));
	}


	/** 
	 * Constructor.
	 */
	public DiagramEditor()
	{
		// The edit domain uses the command stack held by ETCommandManager rather than a stack of
		// its own. Commands executed through the manager therefore appear on this editor's undo
		// stack.
		setEditDomain(new DefaultEditDomain(this));
		getEditDomain().setCommandStack(ETCommandManager.getInstance().getCommandStack());
		addPropertyListener(DirtyFlagManager.getInstance().getDiagramPropertyListener());
	}

	/** 
	 * Creates the SWT controls for this workbench part.
	 * <p>
	 * Subclasses should override.
	 * </p>
	 * @param parent the parent control
	 */
	@Override
	protected void createGraphicalViewer(Composite parent)
	{
		// The viewer lives inside the ruler composite. It must be set before
		// configureGraphicalViewer, which reads it back. The ruler is linked only after the
		// contents are set.
		rulerComp = new RulerComposite(parent,SWT.NONE);
		UMFGraphicalViewer viewer = new UMFGraphicalViewer();
		viewer.createControl(rulerComp);
		this.setGraphicalViewer(viewer);
		configureGraphicalViewer();
		hookGraphicalViewer();
		initializeGraphicalViewer();
		rulerComp.setGraphicalViewer(viewer);

		// Focus decides which handlers are active: the diagram's handlers while the canvas has
		// focus, and the registry defaults once it loses focus.
		getGraphicalViewer().getControl().addFocusListener(new FocusAdapter()
		{
			public void focusGained(FocusEvent e)
			{
				setDiagramCopyPasteHandlers();
			}

			public void focusLost(FocusEvent e)
			{
				setDefaultCopyPasteHandlers();
			}
		});
		
		// This relies on initializeGraphicalViewer having created the scroll manager.
		this.showScrollBars();
	}

	/**
	 * Configure the graphical viewer before it receives contents.
	 * This is the place to choose an {@link EditPartFactory} and a 
	 * {@link ContextMenuProvider}.
	 */
	@Override
	protected void configureGraphicalViewer()
	{
		super.configureGraphicalViewer();
		UMFGraphicalViewer viewer = (UMFGraphicalViewer)getGraphicalViewer();
		gridColor = new Color(null, defaultGridColor);
		viewer.setGridColor(gridColor);
		
		ZoomManager zoomManager = viewer.getRootEditPart().getZoomManager();
		List<String> zoomLevels = new ArrayList<String>(1);
		zoomLevels.add("Fit to Page ");
		zoomManager.setZoomLevelContributions(zoomLevels);
		IAction action = new ZoomInAction(zoomManager);
		getActionRegistry().registerAction(action);
		getSite().getKeyBindingService().registerAction(action);
		action = new ZoomOutAction(zoomManager);
		getActionRegistry().registerAction(action);
		getSite().getKeyBindingService().registerAction(action);
		
		action = new FitToPageAction(zoomManager);
		getActionRegistry().registerAction(action);
		
		// Zoom changes are reported to zoomChanged, which marks the diagram dirty because the zoom
		// is saved with it.
		zoomManager.addZoomListener(this);

		viewer.setEditPartFactory(getPartFactory());
		viewer.setKeyHandler(getKeyHandler());

		loadProperties();
		ContextMenuProvider provider = new DiagramContextMenuProvider(viewer, getActionRegistry());
		viewer.setContextMenu(provider);

		getSite().registerContextMenu("com.lanronia.ui.infrastructure.gef.ui.parts.editor.contextmenu", provider, viewer);
		
		EditorNavigatorHelper.registerArrowKeys(getControl(), this);
	}
	
	protected DiagramEditorKeyHandler getKeyHandler() {
		// A new handler is made on each call, but it always wraps the same shared common handler.
		return new DiagramEditorKeyHandler(this, getCommonKeyHandler());
	}
	
	@Override
	protected void setPartName(String partName)
	{
		String title = calculateTitle(partName);
		super.setPartName(title);
	}

	protected String calculateTitle(String partName)
	{
		// Line breaks become spaces first, so a multi-line name still fits on a one-line tab. The
		// result is then shortened to MAX_TITLE_LENGTH (20) by addEllipsis.
		String title = ParagraphConverter.replaceAllCrLf(partName, " ");
		title =  StringUtilities.addEllipsis(title, MAX_TITLE_LENGTH);
		return title;
	}
	
	/**
	 * Get the diagram definition file.
	 *
	 * @return The definitions.
	 */
	public abstract InputStream getDiagramDefinitions();

	/**
	 * Return the editpart factory for the diagram.
	 *
	 * @return The editpart factory.
	 */
	protected abstract EditPartFactory getPartFactory();

	public NodeGM getModel(IElement element)
	{
		return getElementFactory().getNodeGM(element);
	}

	/**
	 * Get the element factory.
	 * @return the element factory for this diagram
	 */
	public abstract ElementFactory getElementFactory();
	
	/**
	 * Get the relation factory.
	 * @return the relation factory for this diagram
	 */
	public abstract IRelationFactory getRelationFactory();

	/**
	 * Set up the editor's inital content (after creation).
	 */
	@Override
	protected void initializeGraphicalViewer()
	{
		super.initializeGraphicalViewer();

		getGraphicalViewer().setContents(getDiagram());

		addDropTargetListeners();

		// Grid snapping and visibility come from the diagram model, so they follow each diagram's
		// saved settings.
		getGraphicalViewer().setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, getDiagram().isSnapToGrid());
		getGraphicalViewer().setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, getDiagram().isShowGrid());
		// The initial population must not count as a change, so the diagram starts clean.
		setDirty(false);
		
		initializeScrollManager();
	}
	
	protected void initializeScrollManager()
	{
		// A scroll manager exists only for a FigureCanvas control.
		// resetScrollBarsToUpperLeftCorner tolerates its absence.
		Control control = getGraphicalViewer().getControl();
		if(control instanceof FigureCanvas)
		{
			scrollManager = new ScrollManager((FigureCanvas)control);
			getGraphicalViewer().setScrollManager(scrollManager);
		}
	}

	public void resetScrollBarsToUpperLeftCorner()
	{
		if(this.getScrollManager() != null)
		{
			this.getScrollManager().resetScrollBarsToUpperLeftCorner();
		}
	}
	
	public void showScrollBars()
	{
		this.getScrollManager().showScrollBars();
	}
	
	public ScrollManager getScrollManager()
	{
		return this.scrollManager;
	}
	
	protected void addDropTargetListeners()
	{
		// Add drop target listener for external drops
		getGraphicalViewer().addDropTargetListener(new DiagramDropTargetText(this));

		// Add the drop listener for model view drags
		getGraphicalViewer().addDropTargetListener(new DiagramDropTargetModelView(this));
	}

	/**
	 * Factory method for the diagram populator.
	 *
	 * @return The diagram populator.
	 */
	public DiagramPopulator getDiagramPopulator(DiagramDropStrategy dropStrategy)
	{
		return new DiagramPopulator(this, dropStrategy);
	}

	/**
	 * Returns the pre drop target command, performed before the objects are
	 * dropped onto this diagram.
	 *
	 * @param location the location relative to the parent
	 * @param interactables the list of objects being dropped
	 * @return the command, or <code>null</code> for no command
	 */
	public CompoundCommand getPreDropTargetCommand(Point location, List<IElement> interactables)
	{
		return null;
	}

	/**
	 * Returns the post drop target command, performed after the objects are
	 * dropped onto this diagram.
	 *
	 * @param location the location relative to the parent
	 * @param interactables the list of objects being dropped
	 * @return the command, or <code>null</code> for no command
	 */
	public CompoundCommand getPostDropTargetCommand(Point location, List<IElement> interactables)
	{
		return null;
	}

	public org.eclipse.gef.commands.Command getPreRemoveChildGMCommand(ChildGM childGM)
	{
		return null;
	}
	
	public org.eclipse.gef.commands.Command getPostAddChildGMCommand(IParentGM parentGM, ChildGM childGM)
	{
		return null;
	}
	
	/**
	 * Creates the provider for the palette viewer.
	 */
	protected PaletteViewerProvider createPaletteViewerProvider()
	{
		return new PaletteViewerProvider(getEditDomain())
		{
			protected void configurePaletteViewer(PaletteViewer viewer)
			{
				super.configurePaletteViewer(viewer);

				// create a drag source listener for this palette viewer
				// together with an appropriate transfer drop target listener, this will enable
				// model element creation by dragging from the palette to the editor
				viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
			}
		};
	}

	protected Control getGraphicalControl()
	{
		return rulerComp;
	}

	protected Control getControl()
	{
		Control control = getGraphicalViewer().getControl();
		return control;
	}

	public void notifyListeners(int type, Event event)
	{
		getControl().notifyListeners(type, event);
	}

	protected void handleActivationChanged(Event event){
		IAction copy = null;
		if(event.type == SWT.Deactivate)
		{
			copy = getActionRegistry().getAction(ActionFactory.COPY.getId());
		}

		// Deactivation installs the registry's copy action, and any other event clears the
		// handler. The action bars are updated only when the handler actually changes.
		if (getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId()) != copy) {
			getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(), copy);
			getEditorSite().getActionBars().updateActionBars();
		}
		
	}

	/**
	 * Instantiate the actions that will be used in this editor
	 */
	protected void createActions()
	{
		super.createActions();
		
		ActionRegistry registry = getActionRegistry();
		IAction action;

		action = new RelayoutAction(this, "Manual");
		registry.registerAction(action);
		// Ids added to the selection actions are updated by GEF when the selection changes.
		// Delete, select-all and print are not in this list.
		getSelectionActions().add(action.getId());

		action = new RelayoutAction(this, "Rectilinear");
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new RelayoutAction(this, "ShortestPath");
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		
		action = new BatchCreateAction(this, "UMLClasses");
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new DirectEditAction(this);
		getActionRegistry().registerAction(action);
		getSelectionActions().add(action.getId());

		action = getDeleteAction();
		registry.registerAction(action);

		action = new SelectAllAction(this);
		registry.registerAction(action);
		
		action = new ChangeBackgroundColorAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ChangeFontColorAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new ChangeLineColorAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
		
		action = new ChangeFontToolbarAction(this);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new UMFPrintAction(this);
		registry.registerAction(action);

		// Cut, copy and paste share the AWT system clipboard. The paste actions are created first
		// because cut and copy are given them.
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		PasteDiagramObjectAction pasteDiagramObject = new PasteDiagramObjectAction(this, clipboard);
		registry.registerAction(pasteDiagramObject);
		getSelectionActions().add(pasteDiagramObject.getId());
		
		PasteAction pasteAction = new PasteAction(this, clipboard);
		registry.registerAction(pasteAction);
		getSelectionActions().add(pasteAction.getId());

		action = new CutAction(this, clipboard, pasteAction, pasteDiagramObject);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());

		action = new CopyAction(this, clipboard, pasteAction, pasteDiagramObject);
		registry.registerAction(action);
		getSelectionActions().add(action.getId());
	}

	/**
	 * Returns a new DeleteAction.  Subclasses can override this method to return a specific DeleteAction for the given
	 * diagram.
	 *
	 * @return a reference to a DeleteAction
	 */
	protected DeleteAction getDeleteAction()
	{
		return new DeleteAction(this);
	}

	public void doSave(IProgressMonitor monitor)
	{
		monitor.beginTask("Saving " + getName() + " Diagram...", 1);
		try
		{
			// The flag stays set for the whole save and is reset in finally, even when save
			// throws. setInput reads it.
			editorSaving = true;
			save();
			// A save that leaves the diagram dirty was not written; the cancelled monitor keeps a
			// close from dropping the changes.
			if (isDirty())
			{
				monitor.setCanceled(true);
			}
			monitor.worked(1);
		}
		finally
		{
			editorSaving = false;
			monitor.done();
		}
	}
	
	/**
	 * Method save.
	 * Saves a snapshot of the diagram in an XML file
	 */
	public void save()
	{
		// With no file name, or a file that cannot be opened, nothing is written and the dirty
		// flag stays as it was.
		Writer writer = getWriter();
		if (writer == null)
		{
			return;
		}
		try
		{
			save(writer);
		} finally
		{
			try
			{
				// The writer is closed even if writing throws. A failure to close is only logged,
				// so the caller sees no error.
				writer.close();
			}
			catch (IOException e)
			{
				log.error("Unable to close diagram file", e);
			}
		}
	}

	/**
	 * Opens a writer on the diagram file.
	 *
	 * @return The writer, or <code>null</code> if there is no file or it cannot be opened.
	 */
	private Writer getWriter()
	{
		
		String fileName = getFilename();
		if(fileName != null)
		{
			try
			{
				return new FileWriter(fileName);
			}
			catch (IOException e)
			{
				log.error("Unable to open diagram file for writing.", e);
			}
		}
		return null;
	}

	/**
	 * Method save.
	 * Saves a snapshot of the diagram as XML
	 *
	 * @param writer	The writer to write the snapshot to
	 */
	public void save(Writer writer)
	{
		// The order matters: the details go into the root memento first, then a child memento is
		// created for the diagram. storeProperties must run before the diagram writes its state,
		// so the current zoom ends up in the file. Dirty and delete-on-close are cleared only
		// after the memento has been written.
		XMLDiagramMemento rootMemento = XMLDiagramMemento.createWriteRoot("Diagram");
		if (rootMemento != null)
		{
			saveState(rootMemento);
			IDiagramMemento diagramMemento = rootMemento.createChild(getDiagram());

			storeProperties();
			mDiagram.saveState(diagramMemento, false);

			rootMemento.save(writer);
			setDirty(false);
			setDeleteOnClose(false);
		}
	}
	
	/**
	 * Method createOutputStream.
	 * Save snapshot using serialization
	 *
	 * @param os	The stream to write to
	 */
	protected void createOutputStream(OutputStream os) throws IOException
	{
		// mDiagram must be serializable. Closing the object stream also closes the stream that was
		// passed in.
		ObjectOutputStream out = new ObjectOutputStream(os);
		out.writeObject(mDiagram);
		out.close();
	}

	/**
	 * SaveAs is not allowed for diagrams.
	 */
	public void doSaveAs()
	{
	}

	/**
	 * Handle events that alert us to the fact that the model has changed.
	 *
	 * @param event
	 */
	public void stackChanged(CommandStackEvent event)
	{
		((UpdateAction)mUndo).update();
		((UpdateAction)mRedo).update();
	}

	/**
	 * Get dirty on the diagram.
	 *
	 * @return If the diagram is dirty.
	 */
	public boolean isDirty()
	{
		return isDirty;
	}

	/**
	 * Set the diagram dirty flag.
	 *
	 * @param theDirty
	 *            The dirty flag.
	 */
	public void setDirty(boolean theDirty)
	{
		// A read-only workspace blocks every change of the dirty flag, including clearing it after
		// a save. Past that check, a flag set by setSkipSetDirty also blocks all changes.
		// PROP_DIRTY is fired only on a real transition, so the listener added in the constructor
		// never sees repeated true or false events.
		if(ProductHelper.isWorkspaceReadOnly(new DiagramDirtyMarker(this)))
		{
			return;
		}
		if (!skipSetDirty && isDirty != theDirty)
		{
			isDirty = theDirty;
			firePropertyChange(IEditorPart.PROP_DIRTY);
		}
	}

	/**
	 * SaveAs is not allowed for diagrams.
	 */
	public boolean isSaveAsAllowed()
	{
		return false;
	}

	protected void setInput(IEditorInput input)
	{
		super.setInput(input);

		loadModel();

		DiagramGM diagram = getDiagram();
		// While doSave runs, editorSaving is true, so an input reset during the save keeps the
		// current viewer contents, outline and palette instead of rebuilding them.
		if (!editorSaving)
		{
			if (getGraphicalViewer() != null)
			{
				getGraphicalViewer().setContents(diagram);
				loadProperties();
			}
			if (outlinePage != null)
			{
				outlinePage.setContents(diagram);
			}
			if (paletteRoot != null)
			{
				paletteRoot.createCategories();
			}
		}
	}

	private void loadModel()
	{
		// Details and model are taken from the proxy only while no model exists yet. If getDiagram
		// has already created an empty DiagramGM, this step is skipped and that empty model is
		// kept.
		if (mDiagram == null)
		{
			mDetails = getProxyDiagram().getDiagramDetails();
			mDiagram = (DiagramGM)getProxyDiagram().getDiagramModel().getAdapter(DiagramGM.class);
		}
		if (mDiagram != null)
		{
			// Invalid elements are purged on every load, and the file is rewritten at once only
			// when something was actually removed.
			boolean diagramChanged = mDiagram.removeInvalidElements();
			mDiagram.setDiagramEditor(this);
			ProxyGMFactory.INSTANCE.refresh(getProxyDiagram());
			// Resave the diagram if invalid elements were removed
			if(diagramChanged)
			{
				save();
			}
		}
	}

	/**
	 * Stores the editor's properties.
	 * <p/>
	 * This implementation stores the current zoom level.
	 */
	protected void storeProperties()
	{
		GraphicalViewer viewer = getGraphicalViewer();
		if(viewer == null)
		{
			return;
		}
		
		// Without a viewer or zoom manager, the model keeps its previous zoom value.
		ZoomManager manager = (ZoomManager)viewer.getProperty(ZoomManager.class.toString());
		if (manager != null)
		{
			getDiagram().setZoom(manager.getZoom());
		}
	}

	/**
	 * Loads the properties of the editor's graphical viewer
	 * <p/>
	 * This implementation restores the zoom level of the viewer.
	 */
	protected void loadProperties()
	{
		ZoomManager manager = (ZoomManager)getGraphicalViewer().getProperty(ZoomManager.class.toString());
		if (manager != null)
		{
			manager.setZoom(getDiagram().getZoom());
		}

		// Enable mousewheel zooming
		getGraphicalViewer().setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.CTRL), MouseWheelZoomHandler.SINGLETON);
	}

	/**
	 * Get the path to the associated diagram file.
	 *
	 * @return The path to the XML diagram file.
	 */
	public String getFilename()
	{
		return getProxyDiagram().getLocation();
	}

	/**
	 * @return The diagram model for this (view) diagram.
	 */
	public DiagramGM getDiagram()
	{
		// The model is created lazily and cached under the diagram file name. Once this has
		// happened, loadModel no longer adapts the proxy's model, so calling this before setInput
		// fixes the empty model in place.
		if(mDiagram == null)
		{
			mDiagram = new DiagramGM(this);
			CachedDiagrams.instance().addToCache(getFilename(), mDiagram);
		}
		return mDiagram;
	}

	/**
	 * Method saveState.
	 *
	 * @param memento	The memento to store this diagram in
	 */
	public void saveState(XMLDiagramMemento memento)
	{
		// Store some info about this Diagram to the .uml file
			getDetails().saveState(memento);
	}

	/**
	 * Method restoreState.
	 *
	 * @param memento	The memento that contains this diagram
	 */
	public void restoreState(XMLDiagramMemento memento)
	{
		// restore diagram details
		mDetails = memento.getInfo().getDiagramDetails();

		// Replacing the details counts as a change that needs saving.
		setDirty(true);
	}

	@Override
	protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences()
	{
		return new FlyoutPaletteComposite.FlyoutPreferences()
		{
			public int getDockLocation()
			{
				return InfrastructurePlugin.getDefault().getPreferenceStore().getInt("Dock location");
			}

			/**
			 * The palette is kept closed (state 2) when the workspace is read-only.
			 */
            public int getPaletteState()
            {
            	if(ProductHelper.isWorkspaceReadOnly(this))
            	{
            		return 2;
            	}
	    		return InfrastructurePlugin.getDefault().getPreferenceStore().getInt("Palette state");
            }

            public int getPaletteWidth()
            {
	    		return InfrastructurePlugin.getDefault().getPreferenceStore().getInt("Palette Size");
            }

            /**
             * Saves to the plugin the docking location newValue.
             * @param location
             */
            public void setDockLocation(int location)
            {
				InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Dock location", location);
            }

            /**
             * Sets the pinned state of the palette.
             */
            public void setPaletteState(int state)
            {
            	// While the workspace is read-only, the palette state is not stored. This keeps
            	// the forced closed state out of the preferences.
            	if(ProductHelper.isWorkspaceReadOnly(this))
            	{
            		return;
            	}
				InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Palette state", state);
            }

            /**
             * Sets the width of the palette.
             * @param width the width
             */
            public void setPaletteWidth(int width)
            {
            	InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Palette Size", width);
            }

        };
	}
	
	/** Creates an object of the given class and, if it is a GM, assigns it a creation proxy element.
	 *
	 * @param clazz the class to create
	 * @param elementId the proxy elementId to use
	 */
	protected Object createObject(Class clazz, String elementId)
	{
		Object obj = null;
		try
		{
			// The class needs an accessible no-argument constructor. Any exception is logged only.
			// If setup throws after construction, the partly set-up object is still returned.
			obj = clazz.newInstance();

			if(obj instanceof BaseGM)
			{
				BaseGM baseGM = (BaseGM)obj;
				baseGM.setFactoryId(getElementFactory().getId());
				IElementGM elementGM = (IElementGM)baseGM.getAdapter(IElementGM.class);
				if(elementGM != null)
				{
					IProxyElement proxy = new CreationProxyElement(this, baseGM, elementId);
					elementGM.setProxyElement(proxy);
				}
				baseGM.processCreateDetails(elementId);
			}
		}
		catch (Exception ex)
		{
			log.error(ex);
		}
		return obj;
	}

	public CreationFactory getCustomObjectFactory(String gefModelName, String elementId)
	{
		return new GefModelCreationFactory(this, gefModelName, elementId);
	}

	public PaletteRoot getPaletteRoot()
	{
		if (paletteRoot == null)
			createPalette();
		return paletteRoot;
	}

	/**
	 * Creates the PaletteRoot.
	 */
	public void createPalette()
	{
		paletteRoot = new UMFPaletteRoot(this);
	}

	@Override
	public Object getAdapter(Class type)
	{
		if (type == ZoomManager.class)
		{
                        return getGraphicalViewer().getProperty(ZoomManager.class.toString());
		}
		else if (type == IContentOutlinePage.class)
		{
			// Each request builds a new outline page, and the field keeps the latest one so
			// setInput can refresh it.
			outlinePage = new OverviewPage(this, new TreeViewer());
			return outlinePage;
		}
		else if (type == ISelectionProvider.class)
		{
			return getGraphicalViewer();
		}
		else if (type == IProxyDiagram.class)
		{
			return this.getProxyDiagram();
		}
		else if (type == IPropertySheetPage.class)
		{
			return new MultiInstancePropertySheetPage(this);
		}
		else
			return super.getAdapter(type);
	}

	protected KeyHandler getCommonKeyHandler()
	{
		if (sharedKeyHandler == null) {
			// The handler is built once and shared. It needs the delete and direct-edit actions
			// registered first: Delete (char 127) deletes and F2 starts a direct edit.
			sharedKeyHandler = new KeyHandler();
			sharedKeyHandler.put(
				KeyStroke.getPressed(SWT.DEL, 127, 0),
				getActionRegistry().getAction(ActionFactory.DELETE.getId()));
			sharedKeyHandler.put(
				KeyStroke.getPressed(SWT.F2, 0),
				getActionRegistry().getAction(GEFActionConstants.DIRECT_EDIT));
		}
		return sharedKeyHandler;
	}

	@Override
	public void dispose()
	{
		// The dispose runs as a command. When it reports that the stack must be flushed, the
		// pending refresh command runs first so its work is not dropped by the flush.
		DisposeDiagramCommand cmd = new DisposeDiagramCommand(this);
		ETCommandManager.getInstance().execute(cmd);
		if(cmd.commandStackNeedsFlushed())
		{
			// Run the pending refresh command before flushing the command stack
			ETCommandManager.getInstance().runCurrentRefreshCommand();
			
			ETCommandManager.getInstance().flushCommandStack();
		}
		
		// The dirty listener is removed before super.dispose, and DirtyFlagManager is updated
		// afterwards so it no longer counts this editor.
		this.removePropertyListener(DirtyFlagManager.getInstance().getDiagramPropertyListener());
		getCommandStack().removeCommandStackEventListener(this);
		ActionRegistry registry = getActionRegistry();
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener((ISelectionListener)registry.getAction(ActionFactory.CUT.getId()));
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener((ISelectionListener)registry.getAction(ActionFactory.COPY.getId()));
		getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener((ISelectionListener)registry.getAction(ActionFactory.PASTE.getId()));
		super.dispose();
		if (gridColor != null)
		{
			gridColor.dispose();
			gridColor = null;
		}
		DirtyFlagManager.getInstance().update();
	}

	/**
	 * Handles dropping a diagram tree element onto the editor.
	 * Does nothing by default.
	 *
	 * @param diagramNode The dropped diagram tree element
	 * @param pt The drop location
	 */
	public void dropDiagram(DiagramTreeElement diagramNode, Point pt)
	{

	}

	/**
	 * Convert the SWT DropTarget event to the diagram location.
	 *
	 * @param event the event
	 * @return the editor location of the drop event
	 */
	public Point toEditorLocation(DropTargetEvent event)
	{
		// Display coordinates are converted to canvas coordinates only. Scroll and zoom are not
		// taken out here.
		Point location = new org.eclipse.draw2d.geometry.Point(getControl().toControl(event.x, event.y));
		return location;
	}

	/**
	 * Add elements at an editor location.
	 *
	 * @param elements The elements to add.
	 * @param location The location to add to.
	 */
	public void addElements(IElement[] elements, org.eclipse.draw2d.geometry.Point location)
	{
		addElements(elements, location, null);
	}

	/**
	 * Add elements at a location with a minimum size.
	 *
	 * @param elements The elements to add.
	 * @param location The location to add the elements to.
	 * @param size The minimum size for an element.
	 */
	public void addElements(IElement[] elements, Point location, final Dimension size)
	{
		final CompoundCommand command = new CompoundCommand("Add Element(s)");
		for(int i = 0; i < elements.length; i++)
		{
			IElement element = elements[i];
			NodeGM nodeGM = getModel(element);
			if(nodeGM != null)
			{
				CreateCommand create = new CreateCommand(this);
				create.setElement(element);
				EditPart part = getEditPartUnder(location);
				IParentGM parentGM = getParentGM(part);
				// A copy of the caller's point is translated into the coordinates of the part
				// under it.
				Point partLocation = location.getCopy();
				translateLocation(part, partLocation);
				create.setParentAndChild(parentGM, nodeGM);
				if(size != null)
				{
					Rectangle bounds = new Rectangle(partLocation, size);
					create.setLocation(bounds);
				}
				else
				{
					create.setLocation(partLocation);
				}
				command.add(create);
			}
		}
		// Elements with no NodeGM are skipped. If none remain, nothing is executed and no empty
		// undo step is recorded.
		if (command.size() > 0)
		{
			// All creates run as one compound command, so a single undo removes the whole batch.
			GuiThreadRunner.syncExec(new Runnable() {
				public void run()
				{
					ETCommandManager.getInstance().execute(command);
				}
			});
		}
	}

	/**
	 * Get the parent model object of the part if the part is a part
	 * of a node. If it isn't return the diagram to indicate that the
	 * parent is the diagram.
	 *
	 * @param part The part we want to find the parent for.
	 * @return The parent of the part's node model.
	 */
	private IParentGM getParentGM(EditPart part)
	{
		if (part != null)
		{
			Object model = part.getModel();
			// The walk goes up the ChildGM parent chain to the first IParentGM, which may be the
			// part's own model. A null part, or a model that is not a ChildGM, falls back to the
			// diagram.
			while (model instanceof ChildGM)
			{
				if (model instanceof IParentGM)
				{
					return (IParentGM)model;
				}
				model = ((ChildGM)model).getParent();
			}
		}
		return getDiagram();
	}

	/**
	 * Translate a location from diagram coords to part coords
	 * of the part underneath.
	 *
	 * @param target The part underneath.
	 * @param location The location to translate.
	 */
	public void translateLocation(EditPart target, Point location)
	{
		// Only BasePart targets are translated, through their content pane: first out of zoom and
		// scroll, then from the parent's coordinates. Any other target, including null, leaves the
		// point untouched.
		if(target instanceof BasePart)
		{
			BasePart part = (BasePart)target;
			IFigure figure = part.getContentPane();
			figure.translateToRelative(location);
			figure.translateFromParent(location);
		}
	}

	/**
	 * Get the EditPart under the drop point.
	 * Note that this is different than the targetEditPart in the DropTargetEvent.
	 * When dragging from the palette, the targetEditPart is always the DiagramPart.
	 * But if you drag from an element on the diagram, the targetEditPart is the
	 * element being dragged.  Not what we need for targetting a CreateCommand.
	 *
	 * @param location The location we are looking underneath.
	 * @return The part found.
	 */
	protected EditPart getEditPartUnder(Point location)
	{
		Object object = getAdapter(GraphicalViewer.class);
		if(object instanceof GraphicalViewer)
		{
			GraphicalViewer viewer = (GraphicalViewer)object;
            // The viewer is looked up through getAdapter. When it resolves to no GraphicalViewer,
            // the result is null, and the caller then creates in the diagram.
            EditPart target = viewer.findObjectAtExcluding(
					location, java.util.Collections.EMPTY_LIST);
            return target;
		}
		return null;
	}

	/**
	 * @see IDiagram#getChildPEs(IPresentationElement)
	 */
	public IPresentationElements getChildPEs(IPresentationElement pe)
	{
		// Returns an empty collection when pe is null or has no edit part. Only child parts that
		// adapt to a presentation element are included.
		IPresentationElements childPEs = new PresentationElements();
		if(pe != null)
		{
			EditPart part = (EditPart)getGraphicalViewer().getEditPartRegistry().get(pe);
			if(part != null)
			{
				List children = part.getChildren();
				if(children != null)
				{
					for(Object childPart : children)
					{
						if(childPart instanceof IAdaptable)
						{
							IAdaptable adapt = (IAdaptable)childPart;
							IPresentationElement childPE = (IPresentationElement)adapt.getAdapter(IPresentationElement.class);
							if(childPE != null)
							{
								childPEs.add(childPE);
							}
						}
					}
					return childPEs;
				}
			}
		}
		return childPEs;
	}

	/**
	 * @see IDiagram#getAllSelectedItems()
	 */
	public IPresentationElements getAllSelectedItems()
	{
		IPresentationElements pes = getAllItemsIncludingNested();
		IPresentationElements selectedPEs = new PresentationElements();
		for(Object peobj : pes)
		{
			if(peobj instanceof IPresentationElement)
			{
				IPresentationElement pe = (IPresentationElement)peobj;
				EditPart part = (EditPart)getGraphicalViewer().getEditPartRegistry().get(pe);
				// Any selection state other than none counts, so both primary and secondary
				// selections are returned.
				if(part != null && part.getSelected() != EditPart.SELECTED_NONE)
				{
					selectedPEs.add(pe);
				}
			}
		}
		return selectedPEs;
	}

	/** Find the first selected presentation elements */
	public IPresentationElement getFirstSelectedItem()
	{
		IPresentationElement first = null;
		IPresentationElements pes = getAllItemsIncludingNested();
		for(Object peobj : pes)
		{
			if(peobj instanceof IPresentationElement)
			{
				// The diagram could be disposed and we can't be sure of that here
				GraphicalViewer viewer = getGraphicalViewer();
				// A disposed editor has no viewer. In that case the search stops and returns null.
				if(viewer == null)
				{
					break;
				}
				else
				{
					IPresentationElement pe = (IPresentationElement)peobj;
					EditPart part = (EditPart)viewer.getEditPartRegistry().get(pe);
					if(part != null && part.getSelected() != EditPart.SELECTED_NONE)
					{
						first = pe;
						break;
					}
				}
			}
		}
		return first;
	}

	/**
	 * @see IDiagram#getAllItems()
	 */
	public IPresentationElements getAllItems()
	{
		IPresentationElements pes = null;
		DiagramGM diagram = getDiagram();
		if(diagram != null)
		{
			List<NodeGM> descendants = new ArrayList<NodeGM> ();
			diagram.gatherDescendants(descendants);
			if(descendants.size() > 0)
			{
				pes = createNodePEs(descendants);
				// Connection labels are added only here. getAllItemsIncludingNested returns nodes
				// and connections but no connection labels.
				assert (pes != java.util.Collections.EMPTY_LIST);
				IPresentationElements connections = createConnectionPEs(descendants);
				pes.addAll(connections);
				pes.addAll(getAllConnectionLabels(connections));
			}
		}
		return (pes != null) ? pes : new PresentationElements();
	}

	/**
	 * Convert the ConnectionPE list into a list of its connection labels.
	 * (leaving unlabeled connections out of the new list)
	 *
	 * @param pelist The list of connections.
	 * @return A list of connection label pes.
	 */
	private IPresentationElements getAllConnectionLabels(IPresentationElements pelist)
	{
		IPresentationElements pes = new PresentationElements();
		for(IPresentationElement presentationElement : pelist)
		{
			if(presentationElement instanceof ConnectionGM)
			{
				ConnectionGM connectionGM = (ConnectionGM)presentationElement;
				List labels = connectionGM.getLabels();
				IPresentationElements labelpes = createNodePEs(labels);
				pes.addAll(labelpes);
			}
		}
		return pes;
	}

	/**
	 * @see IDiagram#getAllSelectedConnectionLabels()
	 */
	public IPresentationElements getAllSelectedConnectionLabels()
	{
		IPresentationElements items = getAllConnectionPEs();
		items = getAllConnectionLabels(items);
		IPresentationElements selectedPEs = new PresentationElements();
		for(IPresentationElement pe : items)
		{
			EditPart part = (EditPart)getGraphicalViewer().getEditPartRegistry().get(pe);
			if(part != null && part.getSelected() != EditPart.SELECTED_NONE)
			{
				selectedPEs.add(pe);
			}
		}
		return selectedPEs;
	}

	/**
	 * @see IDiagram#getAllItemsIncludingNested()
	 */
	public IPresentationElements getAllItemsIncludingNested()
	{
		return getAllItemsIncludingNested(getDiagram());
	}

	/**
	 * @see IDiagram#getAllItemsIncludingNested(IDiagram)
	 */
	public static IPresentationElements getAllItemsIncludingNested(DiagramGM diagramGM)
	{
		IPresentationElements pes = null;
		if(diagramGM != null)
		{
			List<NodeGM> descendants = new ArrayList<NodeGM> ();
			diagramGM.gatherDescendants(descendants);
			if(descendants.size() > 0)
			{
				pes = createNodePEsIncludingNested(descendants);
				assert (pes != java.util.Collections.EMPTY_LIST);
				pes.addAll(createConnectionPEs(descendants));
			}
		}
		return (pes != null) ? pes : new PresentationElements();
	}

	/**
	 * @see IDiagram#getAllItems(Class)
	 */
	public IPresentationElements getAllItems(Class type)
	{
		IPresentationElements foundPEs = new PresentationElements();
		IPresentationElements allElements = getAllItems();
		for(IPresentationElement element : allElements)
		{
			// Matching uses the runtime class, so subclasses of the given type are included.
			if(type.isAssignableFrom(element.getClass()))
			{
				foundPEs.add(element);
			}
		}
		return foundPEs;
	}

	/**
	 * @see IDiagram#getAllItems(IElement)
	 */
	public IPresentationElements getAllItems(IElement element)
	{
		IPresentationElements foundPEs = new PresentationElements();
		IPresentationElements allElements = getAllItems();
		for(IPresentationElement pe : allElements)
		{
			// Presentation elements are matched by the model element's XMI id, not by object
			// identity.
			boolean bIs = pe.isElementsXMID(element.getXMIID());
			if(bIs)
			{
				foundPEs.add(pe);
			}
		}
		return foundPEs;
	}

	/**
	 * @see IDiagram#getAllItemsIncludingNested(IElement)
	 */
	public IPresentationElements getAllItemsIncludingNested(IElement element)
	{
		IPresentationElements foundPEs = new PresentationElements();
		IPresentationElements pes = getAllItemsIncludingNested();
		for(IPresentationElement pe : pes)
		{
			boolean bIs = pe.isElementsXMID(element.getXMIID());
			if(bIs)
			{
				foundPEs.add(pe);
			}
		}
		return foundPEs;
	}

	/**
	 * @see IDiagram#getAllItemsIncludingNested(IElement, IDiagram)
	 */
	public static IPresentationElements getAllItemsIncludingNested(IElement element, DiagramGM diagramGM)
	{
		IPresentationElements foundPEs = new PresentationElements();
		IPresentationElements pes = getAllItemsIncludingNested(diagramGM);
		for(IPresentationElement pe : pes)
		{
			boolean bIs = pe.isElementsXMID(element.getXMIID());
			if(bIs)
			{
				foundPEs.add(pe);
			}
		}
		return foundPEs;
	}

	/**
	 * @see IDiagram#getAllNodePEs()
	 */
	public IPresentationElements getAllNodePEs()
	{
		IPresentationElements pes = new PresentationElements();
		DiagramGM diagram = getDiagram();
		if(diagram != null)
		{
			List<NodeGM> descendants = new ArrayList<NodeGM> ();
			diagram.gatherDescendants(descendants);
			pes = createNodePEs(descendants);
		}
		return pes;
	}

	/**
	 * @see IDiagram#getAllConnectionPEs()
	 */
	public IPresentationElements getAllConnectionPEs()
	{
		IPresentationElements pes = new PresentationElements();
		DiagramGM diagram = getDiagram();
		if(diagram != null)
		{
			List<NodeGM> descendants = new ArrayList<NodeGM> ();
			diagram.gatherDescendants(descendants);
			pes = createConnectionPEs(descendants);
		}
		return pes;
	}

	/**
	 * @see IDiagram#revealAndCenter(IElement)
	 */
	public boolean revealAndCenter(IElement element)
	{
		return revealHelper(element, true);
	}

	/** 
	 * @see IDiagram#reveal(IElement)
	 */
	public boolean reveal(IElement element)
	{
		return revealHelper(element, false);
	}

	/**
	 * Implement either @see IDiagram#revealAndCenter(IElement) or @see IDiagram#reveal(IElement).
	 *
	 * @return true if the element had a presentation element and this editor.
	 */
	public boolean revealHelper(IElement element, boolean bCenter)
	{
		boolean foundIt = false;
		DiagramGM diagram = getDiagram();
		if(diagram != null)
		{
			List<NodeGM> descendants = new ArrayList<NodeGM> ();
			diagram.gatherDescendants(descendants);

			for(NodeGM node : descendants)
			{
				// Nodes are searched before connections, and the first match wins.
				foundIt = revealMatchingElement(element, node, bCenter);
				if(foundIt)
				{
					break;
				}
			}

			if(!foundIt)
			{
				List<ConnectionGM> connections = gatherConnections(descendants);
				for(ConnectionGM connection : connections)
				{
					foundIt = revealMatchingElement(element, connection, bCenter);
					if(foundIt)
					{
						// For a connection that is only partly visible, its source element is also
						// revealed. This adds the source to the selection as well.
						if (!connection.isFullyVisible())
						{
							// If the connection is not visible in the diagram then scroll the source element into view.
							ChildGM sourceGM = connection.getSource();
							reveal(sourceGM.getElement());
						}
						break;
					}
				}
			}
		}
		return foundIt;
	}

	private boolean revealMatchingElement(IElement element, BaseGM gm, boolean bCenter)
	{
		boolean foundIt = false;
		IElement testElement = (IElement)gm.getAdapter(IElement.class);
		if(testElement != null
			&& gm instanceof IPresentationElement
			&& testElement.equals(element))
		{
			if(bCenter)
			{
				revealAndCenter((IPresentationElement)gm);
			}
			else
			{
				reveal((IPresentationElement)gm);
			}
			foundIt = true;
		}
		return foundIt;
	}

	/**
 	 * @see IDiagram#revealAndCenter(IPresentationElement)
	 */
	private boolean revealAndCenter(IPresentationElement pe)
	{
		return revealHelper(pe, true);
	}

	/**
	 * @see IDiagram#reveal(IPresentationElement)
	 */
	public boolean reveal(IPresentationElement pe)
	{
		return revealHelper(pe, false);
	}

	/**
	 * Implementation of revealAndCenter or reveal
	 * @see IDiagram#revealAndCenter(IPresentationElement)
	 * @see IDiagram#reveal(IPresentationElement)
	 */
	private boolean revealHelper(IPresentationElement pe, boolean bCenter)
	{
		boolean foundIt = false;
		if(pe instanceof BaseGM)
		{
			EditPart part = (EditPart)getGraphicalViewer().getEditPartRegistry().get(pe);
			if(part != null)
			{
				if(bCenter)
				{
					getGraphicalViewer().revealAndCenter(part);
				}
				else
				{
					getGraphicalViewer().reveal(part);
				}
				// The part is added to the current selection rather than replacing it, so repeated
				// reveals build up a multi-selection.
				getGraphicalViewer().appendSelection(part);
				foundIt = true;
			}
		}
		return foundIt;
	}

	/**
	 * Deselect all objects.
	 */
	public void deselectAll()
	{
		getGraphicalViewer().deselectAll();
	}

	/**
	 * Create node presentation elements from a list of GM objects.
	 *
	 * @param descendants The model elements to be casted.
	 * @return A list of CanvasPE objects.
	 */
	protected IPresentationElements createNodePEs(List<NodeGM> descendants)
	{
		IPresentationElements pes = new PresentationElements();
		if(descendants.size() > 0)
		{
			pes = new PresentationElements();
			for(NodeGM descendant : descendants)
			{
				// Only item nodes are returned. Nested, non-item descendants appear only in the
				// IncludingNested variants.
				if(descendant.isItemNode())
				{
					pes.add(descendant);
				}
			}
			return pes;
		}
		return pes;
	}

	/**
	 * Create node presentation elements from a list of GM objects.
	 *
	 * @param descendants The model elements to be casted.
	 * @return A list of CanvasPE objects.
	 */
	static protected IPresentationElements createNodePEsIncludingNested(List<NodeGM> descendants)
	{
		IPresentationElements pes = new PresentationElements();
		if(descendants.size() > 0)
		{
			pes = new PresentationElements();
			for(NodeGM descendant : descendants)
			{
				pes.add(descendant);
			}
			return pes;
		}
		return pes;
	}

	/**
	 * Create connection presentation elements from a list of GM objects.
	 *
	 * @param descendants The model elements to be casted.
	 * @return A list of ConnectionPE objects.
	 */
	static protected IPresentationElements createConnectionPEs(List<NodeGM> descendants)
	{
		IPresentationElements pes = new PresentationElements();
		if(descendants.size() > 0)
		{
			List<ConnectionGM> connections = gatherConnections(descendants);
			if(connections.size() > 0)
			{
				pes = new PresentationElements();
				for(ConnectionGM connection : connections)
				{
					pes.add(connection);
				}
				return pes;
			}
		}
		return pes;
	}

	/**
	 * Gather up all of the connections that come out of the given nodes.
	 *
	 * @param nodes The list of nodes to check for connections.
	 * @return The connections found.
	 */
	static public List<ConnectionGM> gatherConnections(List<NodeGM> nodes)
	{
		List<ConnectionGM> connections = new ArrayList<ConnectionGM> ();
		for(NodeGM node : nodes)
		{
			// Connections that start from a connection are gathered too. Duplicates are not
			// filtered.
			for(ConnectionGM connection : node.getOutgoingConnections())
			{
				connections.add(connection);
				connection.gatherOutgoingConnections(connections);
			}
		}
		return connections;
	}

	/**
	 * Find the edit part that was generated from this model object.
	 *
	 * @param gm the model object.
	 * @return the generated edit part.
	 */
	public EditPart getEditPart(Object gm)
	{
		Map map = getGraphicalViewer().getEditPartRegistry();
		return (EditPart)map.get(gm);
	}

	/** Saves the diagram as a JPEG image to the specified file name
	 */
	public void createJPG(String fileName)
	{
		DiagramAsImage saver = new DiagramAsImage(getGraphicalViewer());
		saver.saveAs(fileName, SWT.IMAGE_JPEG);
	}

	/**
	 * Get the router value of the editor's diagram.
	 *
	 * @return The router type.
	 */
	public Integer getConnectionRouter()
	{
		int router = -1;
		DiagramGM gm = getDiagram();
		if(gm != null)
		{
			router = gm.getConnectionRouter();
		}
		return router;
	}

	/** Whether or not the Diagram shall be deleted.
	 * Returns true if the diagram should be marked to be deleted when closed
	 */
	public boolean getDeleteOnClose()
	{
		return deleteOnClose;
	}

	/** Set whether or not the Diagram shall be deleted.
	 * Set true to mark the diagram to be deleted when closed
	 */
	public void setDeleteOnClose(boolean shouldDelete)
	{
		deleteOnClose = shouldDelete;
	}

	public String getVersion()
	{
		return mDetails.getVersion();
	}

	public void setVersion(String ver)
	{
		mDetails.setVersion(ver);
		setDirty(true);
	}

	public String getAuthor()
	{
		return mDetails.getAuthor();
	}

	public void setAuthor(String author)
	{
		mDetails.setAuthor(author);
		setDirty(true);
	}

	/**
	 * Returns the last notation language at the time the diagram was loaded
	 *
	 * @return The notation language
	 */
	public String getLanguage()
	{
		return mDetails.getLanguage();
	}

	/**
	 * Save the current notation language to the diagram, so it may be
	 * reloaded and restored next time.
	 *
	 * @param language
	 *            The laguage to set for the diagram.
	 */
	public void setLanguage(String language)
	{
		mDetails.setLanguage(language);
		setDirty(true);
	}

	/**
	 * Returns the last expression language at the time the diagram was loaded
	 *
	 * @return The expression language
	 */
	public String getExpressionLanguage()
	{
		return mDetails.getExpressionLanguage();
	}

	/**
	 * Save the current expression language to the diagram, so it may be
	 * reloaded and restored next time.
	 *
	 * @param expressionLanguage
	 *            The laguage to set for the diagram.
	 */
	public void setExpressionLanguage(String expressionLanguage)
	{
		mDetails.setExpressionLanguage(expressionLanguage);
		setDirty(true);
	}

	/**
	 * Returns the last query language at the time the diagram was loaded
	 *
	 * @return The query language
	 */
	public String getQueryLanguage()
	{
		return mDetails.getQueryLanguage();
	}

	/**
	 * Save the current query language to the diagram, so it may be
	 * reloaded and restored next time.
	 *
	 * @param queryLanguage
	 *            The laguage to set for the diagram.
	 */
	public void setQueryLanguage(String queryLanguage)
	{
		mDetails.setQueryLanguage(queryLanguage);
		setDirty(true);
	}

	public String getCreationDate()
	{
		return mDetails.getCreationDate();
	}

	/**
	 * Set the date and time when the diagram was created
	 *
	 * @param creationDate
	 *            The creation date and time
	 */
	public void setCreationDate(String creationDate)
	{
		mDetails.setCreationDate(creationDate);
	}

	/**
	 * @return The diagram's last modified date
	 */
	public Date getModificationDate()
	{
		// When the file is missing, lastModified returns 0, which gives the epoch date.
		File file = new File(getProxyDiagram().getLocation());
		return new Date(file.lastModified());
	}

	/**
	 * @return The diagram contributor
	 */
	public String getContributorId()
	{
		return "com.lanronia.ui.infrastructure.propertyContributor";
	}

	/**
	 * Resets the diagrams default active tool.
	 */
	public void resetActiveTool()
	{
		DefaultEditDomain domain = getEditDomain();
		domain.setActiveTool(domain.getDefaultTool());
	}

	/**
	 * Adds the keylistener to the diagram to detect non arrowkey depresses
	 * in order to pass along editing information
	 */
	protected void enableLabelEditListener()
	{
		getControl().addKeyListener(new KeyListener()
				{
					public void keyPressed(KeyEvent event)
					{
						// Make sure we're not read-only.
						if(ProductHelper.isWorkspaceReadOnly(this))
						{
							return;
						}
						// Only letters, digits and the characters in VALID_INPUT start a label
						// edit, and only when exactly one part is selected.
						if (Character.isLetterOrDigit(event.character) || VALID_INPUT.contains(Character.toString(event.character))) 
						{
							GraphicalViewer viewer = getGraphicalViewer();
							if(viewer == null)
							{
								return;
							}
							// only a single selected part can be edited
							Object[] selArray = viewer.getSelectedEditParts().toArray();
							if(selArray.length != 1)
							{
								return;
							}
							
							if (selArray[0] instanceof DefaultLabelHandler)
							{
								// The active tool is saved and then set again after the label edit
								// starts, so typing does not leave a different tool active.
								Tool activeTool = getEditDomain().getActiveTool();
								DefaultLabelHandler handler = (DefaultLabelHandler)selArray[0];
								handler.editDefaultLabel(event.character);
								getEditDomain().setActiveTool(activeTool);
							}
						}
					}
					public void keyReleased(KeyEvent event)
					{
						return;
					}
				});
	}
	
	/**
	 * Translate the location from the main diagram coordinates to the
	 * corresponding target local coordinates.
	 * 
	 * @param location The location in the diagram's coordinates.
	 * @param targetGM The target to translate to.
	 * @return The translated location.
	 */
	public Point translateDiagramLocationToTarget(Point location, IParentGM targetGM)
	{
		// The translation works on a copy, so the caller's point is never changed. When the target
		// has no BasePart, an unchanged copy is returned.
		Point localizedPoint = location.getCopy();
		EditPart targetPart = getEditPart(targetGM);
		translateLocation(targetPart, localizedPoint);
		return localizedPoint;
	}

	/**
	 * @return Returns the zoom level.
	 */
	public double getZoomLevel()
	{
		// When the root part is not a DiagramRootPart, the zoom is taken as 1.0.
		double zoom = 1;
		RootEditPart rootPart = getGraphicalViewer().getRootEditPart();
		if (rootPart instanceof DiagramRootPart)
		{
			DiagramRootPart diagramPart = (DiagramRootPart) rootPart;
			zoom = diagramPart.getZoomManager().getZoom();
		}
		return zoom;
	}

	/**
	 * Get the namespace in which child presentation elements of the given parent are created.
	 * By default this is the diagram's namespace.
	 * @return the namespace context
	 */
	public INamespace getChildPresentationElementNamespace(IParentGM parentGM)
	{
		INamespace namespace = getNamespace();

		return namespace;
	}

	/**
	 * Implementation of IExportSource.
	 */
	public void export(ExportManager exporter)
	{
		exporter.export(this);
	}

	public void export(ExportManager exporter, int startZoomPercent, int endZoomPercent, int decrement)
	{
		exporter.export(this, startZoomPercent, endZoomPercent, decrement);
	}
	
	/**
	 * Supported export formats: JPG, PDF and RTF.
	 */
	public ExportFormat[] getExportTypes()
	{
		return new ExportFormat[] {ExportFormat.JPG, ExportFormat.PDF, ExportFormat.RTF};
	}

	public void zoomChanged(double zoom)
	{
		setDirty(true);
	}

        /**
         * Pastes the objects that use the <code>Memento</code> representation
         * of the objects.
         *
         * @param mementos The <code>List</code> of <code>IMemento</code>s to paste.
         * @param targetPart The <code>EditPart</code> to which we want to paste.
         */
        public void pasteObjects(List<IMemento> mementos, EditPart targetPart)
        {
        		// The base command factory returns null, so nothing is pasted unless a subclass
        		// supplies a command.
        		PasteObjectCommand command = getPasteObjectsCommand(mementos, targetPart);
                if(command != null)
                {
            			ETCommandManager.getInstance().execute(command);
                }
        }

        public PasteObjectCommand getPasteObjectsCommand(List<IMemento> mementos, EditPart targetPart)
        {
    			return null;
        }

        /**
         * Pastes diagram objects using the command returned by
         * {@link #getPasteDiagramObjectsCommand(List, EditPart, PasteDiagramObjectAction)}.
         * @param mementos
         * @param targetPart
         * @param action
         */
        public void pasteDiagramObjects(List<IMemento> mementos, EditPart targetPart, PasteDiagramObjectAction action)
        {
            		PasteObjectCommand command = getPasteDiagramObjectsCommand(mementos, targetPart, action);
            		if(command != null)
            		{
            			ETCommandManager.getInstance().execute(command);
            		}
        }

        public PasteObjectCommand getPasteDiagramObjectsCommand(List<IMemento> mementos, EditPart targetPart, PasteDiagramObjectAction action)
        {
    			return null;
        }

        /**
         * Get whether or not this shape can be copied.
         *
         * @return True if it can be copied.
         */
        public boolean canBeCopied(List selectedObjs)
        {
        	if (selectedObjs.isEmpty())
        	{
        		return false;
        	}
        	
        	Object item = selectedObjs.get(0);
    		// Copy is refused when the diagram alone is selected, or when a single label is
    		// selected. Because the || sits outside the size check, a ConnectableConnectionPart as
    		// the first item refuses the copy whatever the selection size.
    		if (selectedObjs.size() == 1 && item instanceof DiagramPart)
    		{
                // If only the diagram is selected, we do not allow copy.
    			return false;
    		}
    		else if (selectedObjs.size() == 1 && (item instanceof LabelPart || item instanceof ConnectionLabelPart)
                         || item instanceof ConnectableConnectionPart)
            {
                        //If only one label is selected, we do not allow copy.
					return false;
    		}
    		
        	// Count the selected nodes and labels. Nodes must belong to the same diagram part
        	// and to a single nature (generic nodes are ignored for the nature check)
        	if(selectedObjs.size() > 0)
    		{
        		int nodeCount = 0;
        		int labelCount = 0;
        		Nature nature = Nature.UNKNOWN;
        		DiagramPart parentDiagram = null;
        		for(int i=0; i<selectedObjs.size(); i++)
        		{
        			item = selectedObjs.get(i);
        			// EAGroupPart items and edit parts without a NodeGM model are neither nodes
        			// nor labels here, but they still count toward the selection size used below.
        			if((item instanceof EditPart) && !(item instanceof EAGroupPart))
        			{
        				EditPart part = (EditPart)item;
        				Object gm = part.getModel();
        				if(gm instanceof NodeGM)
        				{
        					if(part instanceof BasePart)
        					{
        						BasePart bpart = (BasePart)part;
        						// All selected nodes must report the same DiagramPart. The first
        						// one fixes it, and any other value refuses the copy.
        						if (parentDiagram == null)
        						{
        							parentDiagram = bpart.getDiagramPart();
        						}
        						else if (parentDiagram != bpart.getDiagramPart())
        						{
        							return false;
        						}
        					}
        					
            				NodeGM model = (NodeGM)gm;
        					// NATURELESS and EDO nodes never take part in the nature check. The
        					// first other nature becomes the required one, and a second, different
        					// nature refuses the copy.
        					if(model.getNature() != nature && model.getNature() != Nature.NATURELESS && model.getNature() != Nature.EDO)
        					{
    		   					// If still unknown, we're ok to set.
    		   					// Otherwise - we have a mix!
        						if (nature == Nature.UNKNOWN)
        						{
        							nature = model.getNature();
        						}
        						else
        						{
        							return false;		
        						}
        					}
        					// We only allow copying within the same diagram
        					if(model.getDiagramGM() != getDiagram())
        					{
        						return false;
        					}
        					nodeCount++;
        				}
        			}
        			else if(item instanceof LabelPart || item instanceof ConnectionLabelPart)
        			{
        				labelCount ++;
        			}
        		} // End for loop

        		// At least one node is needed, and the selection must not consist of labels only.
        		// Example: 2 nodes and 1 label give size 3 > labelCount 1, so the copy is allowed.
        		// Example: 2 labels give nodeCount 0, so it is refused.
        		if (nodeCount > 0 && selectedObjs.size() > labelCount)
        		{
        			return true;
        		}
        		else
        		{
        			return false;
        		}
    		}
        	else
        	{
        		return false;
        	}
        }

		/**
		 * Get whether or not any part of the shape can be pasted or not.
		 * 
		 * @param mementos The list of IMemento to be pasted
		 * @param targetPart The graphical viewer
		 * @param diagramOnly True if only node objects are to be pasted
		 * @return True if can be pasted.
		 */
		public boolean canBePasted(List<IMemento> mementos, EditPart targetPart, boolean diagramOnly)
		{
			// If any NodeGMs exist that do not belong to our nature or any generic
			// NodeGM items, we do not allow a paste
			IMemento[] children;
			for(IMemento memento: mementos)
			{
				if(memento instanceof PasteElementMemento)
				{
					String nature = memento.getString("nature");
					if(nature != null)
					{
						// An element memento from a foreign nature is refused only when it carries
						// no shape mementos. If it has shapes, it is let through.
						if (!nature.equals(getDiagram().getNature().name()) && !nature.equals(Nature.NATURELESS.name()) && !nature.equals(Nature.EDO.name()))
						{
							PasteElementMemento pasteElemMemento = (PasteElementMemento) memento;
							int shapeCount = pasteElemMemento.getShapeMementoCount();
							if(shapeCount == 0)
							{
								return false;
							}
						}
					}
				}
				else if(memento instanceof PasteDiagramMemento )
				{
					// Every child and grandchild is cast to PasteDiagramMemento, so mixed memento
					// types here throw ClassCastException. Elements are created only to test them.
					// Only the grandchildren of children that create a DiagramGM are checked.
					PasteDiagramMemento pasteDiagramMemento = (PasteDiagramMemento) memento;
					children = pasteDiagramMemento.getChildren();
					for(IMemento child: children)
					{
						IAdaptable createElement = ((PasteDiagramMemento)child).createElement();
						if(createElement instanceof DiagramGM)
						{
							IMemento[] diagramChildren = ((PasteDiagramMemento)child).getChildren();
							for(IMemento diagramChild: diagramChildren)
							{
								IAdaptable node = ((PasteDiagramMemento)diagramChild).createElement();
								if(!isDiagramPastable(node))
								{
									return false;
								}
							}
						}
					}
				}
			}
			return true;
		}
		
		/**
		 * Helper method to check if element is able to be pasted  
		 *  on the diagram
		 * 
		 * @param node The element to be pasted
		 * @return True if can be pasted.
		 */
		public boolean isDiagramPastable(IAdaptable node )
		{
			// Nodes that cannot be contained are the only ones refused when pasted onto a diagram.
			if(node instanceof INonContainableChildGM)
			{
				return false;
			}
			return true;
		}

        /**
         * Returns the valid list of elements for a copy operation.  Subclasses should override
         * this as needed.
         *
         * @param selectedObjs The <code>List</code> of objects selected in the diagram.
         * @return The <code>List</code> of valid selections for copying.
         */
        public List getValidCopySelectionList(List selectedObjs)
		{
        		return null;
		}

        /**
         * Returns the valid list of elements for a space evenly operation.  Subclasses should override
         * this as needed.
         *
         * @param selectedObjs The <code>List</code> of objects selected in the diagram.
         * @return The <code>List</code> of valid selections for spacing evenly.
         */
        public List<EditPart> getValidSpaceEvenlySelectionList(List selectedObjs)
		{
        	List<EditPart> validSelections = new ArrayList<EditPart> ();
        	for(Object element: selectedObjs)
        	{
        		if(element instanceof EditPart)
        		{
        			EditPart part = (EditPart)element;
    				Object gm = part.getModel();
    				if(gm instanceof NodeGM)
    				{
    					// Only node parts are spaced, and node labels are left out.
    					if(!(gm instanceof NodeLabelGM))
    					{
    						validSelections.add(part);
    					}
    				}
        		}
        	}
			return validSelections;
		}

		@Override
		/**
		 * Sets the copy/paste handlers depending on the part the selection came from:
		 * the default handlers for non-diagram parts, the diagram handlers for this editor.
		 */
		public void selectionChanged(IWorkbenchPart part, ISelection selection)
		{
			super.selectionChanged(part, selection);
			// A selection in another DiagramEditor changes nothing here. That editor installs its
			// own handlers.
			if (!(part instanceof DiagramEditor)) 
			{
				setDefaultCopyPasteHandlers();
			}
			else if (part == this)
			{
				setDiagramCopyPasteHandlers();
			}
		}
		
		@Override
		public void setFocus()
		{
			super.setFocus();
			setDiagramCopyPasteHandlers();
		}
		
		public void setDefaultCopyPasteHandlers()
		{
			/** Set the copypaste handlers back to the "defaults" (that is the ones
			 *  registered with eclipse - in the plugin.xml 
			 */ 
			IHandlerService handlerService = (IHandlerService)PlatformUI.getWorkbench().getService(IHandlerService.class);
			// Re-reading the handler registry restores the handlers declared for the workbench.
			handlerService.readRegistry();
		}
		
		/**
		 * Scrolls the diagram using the scroll manager.
		 */
		public void scrollTo(Rectangle extent) 
		{
			getScrollManager().scrollTo(extent);
		}
		
		/** 
		 * Returns the p as if there was no zoom.
		 * @param p
		 * @return the unzoomed point
		 */
		public Point getPointWithNoZoom(Point p)
		{
			// The zoom is divided out, and the result is truncated toward zero. Example: at zoom
			// 2.0, (100, 50) becomes (50, 25). At zoom 0.75, (100, 50) becomes (133, 66). A zoom
			// of zero or less leaves the point unchanged.
			double zoomLevel = getZoomLevel();
			double noZoomFactor = 1;
			if(zoomLevel > 0)
			{
				noZoomFactor = 1/zoomLevel;
			}
			Point noZoom = p.getCopy();
			noZoom.x = (int)(noZoom.x * noZoomFactor);
			noZoom.y = (int)(noZoom.y * noZoomFactor);
			return noZoom;
		}

		/**
		 * Saves an image of the selected objects (only saves as JPG at the moment)
		 * @param fileName
		 */
		public void saveSelectionImageAsJPG(String fileName)
		{
			if(getDiagram() == null)
			{
				return;
			}
			
			// Mark any figures that shall be copied as an image
			IPresentationElements allItems = getDiagram().gatherAllDescendants();
			// Only BaseGM elements flagged for copy whose figure is copiable are marked.
			List<IFigure> selectedFigures = new ArrayList<IFigure> ();
			for(IPresentationElement presentationElement : allItems)
			{
				if(presentationElement instanceof BaseGM)
				{
					if(((BaseGM)presentationElement).getSelectedForCopy())
					{
						EditPart part = getEditPart(presentationElement);
						if (part instanceof AbstractGraphicalEditPart)
						{
							IFigure figure = ((AbstractGraphicalEditPart)part).getFigure();
							if (figure instanceof ICopiableFigure)
							{
								((ICopiableFigure)figure).markFigureToBeCopied(true);
								selectedFigures.add(figure);
							}
						}
					}
				}
			}
			try
			{
				ComponentFigureHelper.setSaveSelectionAsImage(true);
				
				CopySelectionsAsImage imageSaver = new CopySelectionsAsImage(getGraphicalViewer());
				imageSaver.setZoomLevel(getZoomLevel());
				imageSaver.setSelectedFigures(selectedFigures);
				imageSaver.saveAs(fileName, SWT.IMAGE_JPEG);
			}
			finally
			{
				// The static image flag and the figure marks are reset in finally, so a failed
				// save does not leave figures marked.
				ComponentFigureHelper.setSaveSelectionAsImage(false);
				// Unmark the figures that were copied as an image
				for(IFigure figure : selectedFigures)
				{
					((ICopiableFigure)figure).markFigureToBeCopied(false);
				}
				selectedFigures.clear();
			}
		}

	public void setSkipSetDirty(boolean skipSetDirty)
	{
		this.skipSetDirty = skipSetDirty;
	}
	
	public void updateFileVersion(Version ver)
	{
		mDetails.updateFileVersion(ver);
		setDirty(true);
	}
	
	public void removeInvalidChildConnections(IParentGM parentGM)
	{
		if(parentGM.getChildren() == null)
		{
			return; 
		}
		
		// Nested parents are visited recursively. Connections are deleted only for child nodes
		// that have no edit part, and only the connections that still have one.
		for(NodeGM childGM: parentGM.getChildren() )
		{
			// Need to make sure there is a part for the node
			EditPart nodePart = getEditPart(childGM);
			if(nodePart == null)
			{
				// Copy the incoming and outgoing connections first, as deleting them modifies the node's lists
				List<ConnectionGM> connectionList = new ArrayList<ConnectionGM> ();
				
				// Both lists are copied first, because deleting a connection changes the node's
				// own connection lists during the loop.
				connectionList.addAll(childGM.getIncomingConnections());
				connectionList.addAll(childGM.getOutgoingConnections());
				
				for (ConnectionGM connection : connectionList)
				{
					EditPart connectionPart = getEditPart(connection);
					if(connectionPart != null)
					{
						DeleteConnectionCommand cmd = new DeleteConnectionCommand(this);
						cmd.setTransition(connection);
						cmd.setSource(connection.getSource());
						cmd.setTarget(connection.getTarget());
						// Each connection is deleted by its own command, so each one is a separate
						// undo step.
						ETCommandManager.getInstance().execute(cmd);
					}
				}
			}
			if(childGM instanceof IParentGM)
			{
				removeInvalidChildConnections((IParentGM)childGM);
			}
		}
	}
	
	/** get the diagram printer option */
	public DiagramPrinterOption getDiagramPrinterOption() {
		return getDetails().getPrinterOption();
	}
}
