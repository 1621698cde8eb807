/*
 * Provides the abstract base of an Eclipse GEF diagram editor: it builds a graphical viewer inside
 * a ruler composite with a flyout palette, zoom actions, key handlers, drop targets and a context
 * menu, and loads its DiagramGM model and DiagramDetails from the proxy diagram adapted from the
 * editor input. Edits run as commands on the command stack taken from ETCommandManager, and this
 * editor listens to that stack to refresh undo and redo. A dirty flag, reported through
 * PROP_DIRTY, drives saving, which writes the details and the model into one XML memento at the
 * proxy's file location. Query methods walk the model's descendants to collect nodes, connections
 * and connection labels. They then map these to edit parts through the viewer's registry for
 * selection, reveal, image export and copy/paste checks. Subclasses supply the diagram
 * definitions, the edit part factory, the element and relation factories, and may override the
 * drop, child and paste command hooks, which return null here.
 */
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
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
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
import org.eclipse.gef.GraphicalEditPart;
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

/**
 * Besides being an editor, the class is itself the IDiagram seen by the rest of the model. It
 * listens to command stack events for undo and redo, and to its own ZoomManager so that zooming
 * marks the diagram dirty.
 */
public abstract class DiagramEditor
   extends GraphicalEditorWithFlyoutPalette
   implements IDiagram, CommandStackEventListener, ITabbedPropertySheetPageContributor, IExportSource, ZoomListener
{
   private static final Log log = LogFactory.getLog(DiagramEditor.class);

   /**
    * Lists the punctuation characters that, like letters and digits, start editing a default label
    * in enableLabelEditListener. For example '#' starts an edit, while '@' is not in the string
    * and does not.
    */
   protected static final String VALID_INPUT = "~`!#$%^&*()-_+=<>"; //$NON-NLS-1$

   public static final RGB defaultGridColor = RgbConstants.veryLightGray;
   /**
    * Title length passed to StringUtilities.addEllipsis by calculateTitle.
    */
   public static final int MAX_TITLE_LENGTH = 20;

   /**
    * The undo and redo actions are looked up from the registry in setGlobalActionHandlers.
    * stackChanged then casts them to UpdateAction and refreshes them on every stack event.
    */
   private IAction mUndo = null;
   private IAction mRedo = null;
   /**
    * Starts as an empty DiagramDetails. loadModel replaces it with the proxy diagram's details,
    * and restoreState replaces it with a memento's, so callers should not cache the reference
    * across those calls.
    */
   private DiagramDetails mDetails = new DiagramDetails();
   /**
    * save(Writer) resets this flag after every successful write.
    */
   private boolean deleteOnClose = false;
   private UMFPaletteRoot paletteRoot;
   /**
    * The model either comes from the proxy in loadModel or is created empty by getDiagram. Every
    * query and save method reads it through getDiagram.
    */
   private DiagramGM mDiagram;
   private RulerComposite rulerComp;

   /**
    * Holds the most recent outline page handed out by getAdapter. setInput pushes new contents
    * only to this page.
    */
   OverviewPage outlinePage;
   /**
    * Built once by getCommonKeyHandler and wrapped by each DiagramEditorKeyHandler.
    */
   private KeyHandler sharedKeyHandler;

   private boolean isDirty = false;
   /**
    * While true, setDirty leaves the flag unchanged in both directions. It is toggled through
    * setSkipSetDirty.
    */
   private boolean skipSetDirty = false;

   /**
    * True only for the span of doSave. setInput reads it to skip reloading the viewer when the
    * input change came from this editor's own save.
    */
   private boolean editorSaving = false;

   /**
    * Stays null unless initializeScrollManager finds that the viewer control is a FigureCanvas.
    */
   private ScrollManager scrollManager = null;

   // The only one single global Paste action
   public static IAction paste = ActionFactory.PASTE.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());

   /**
    * Wraps the editor so that setDirty can hand it to ProductHelper.isWorkspaceReadOnly as the
    * object being checked.
    */
   public class DiagramDirtyMarker {
      public DiagramEditor diagramEditor;

      public DiagramDirtyMarker(DiagramEditor diagramEditor) {
         this.diagramEditor = diagramEditor;
      }
   };

   /**
    * Public override of GEF's protected accessor, so that actions and helpers holding only the
    * editor can reach the registry. The same holds for the two getters below.
    */
   public ActionRegistry getActionRegistry()
   {
      return super.getActionRegistry();
   }

   public SelectionSynchronizer getSelectionSynchronizer()
   {
      return super.getSelectionSynchronizer();
   }

   public DefaultEditDomain getEditDomain()
   {
      return super.getEditDomain();
   }

   /**
    * The cast holds because createGraphicalViewer installs a UMFGraphicalViewer. Before that runs,
    * the super getter returns null and the cast passes the null through.
    */
   public UMFGraphicalViewer getGraphicalViewer()
   {
      return (UMFGraphicalViewer) super.getGraphicalViewer();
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
    * Re-reads the element through getProxyDiagram on every call, so it follows the current editor
    * input.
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

   /**
    * Hashes only the details' XMI ID, so two editors holding details with the same ID hash alike.
    */
   public int hashCode()
   {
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

   /**
    * Get the name of this Diagram.
    * 
    * @return the name
    */
   public String getName()
   {
      // Yields null when the proxy has no diagram element; init then passes that null to
      // setPartName. The element is fetched twice because each call goes back through the editor
      // input.
      if (getDiagramElement() != null)
      {
         return getDiagramElement().getName();
      }
      return null;
   }

   public String getExportFileName()
   {
      return getName();
   }

   public String getTitleToolTip()
   {
      // Builds "Model: " followed by the name of the project that owns the diagram element.
      return "Model: " + getDiagramElement().getProject().getName(); //$NON-NLS-1$
   }

   /**
    * The rename runs as an ETCommand, so it goes through ETCommandManager. Inside it, a nested
    * ETRefreshCommand updates the tab title and marks the editor dirty.
    */
   public void setName(String value)
   {
      // Read before the command runs, so the NAME property event below carries the previous name
      // alongside the new one.
      String oldName = getName();

      ETCommand cmd = new ETCommand("Set diagram name") //$NON-NLS-1$
      {
         public void execute()
         {
            getDiagramElement().setName(value);
            ETRefreshCommand command = new ETRefreshCommand()
            {
               public void executeRefresh()
               {
                  setPartName(getName());
                  setDirty(true);
               }
            };
            ETCommandManager.getInstance().execute(command);
         }
      };
      ETCommandManager.getInstance().execute(cmd);

      DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(getProxyDiagram(), DiagramProperty.NAME, oldName, value);
   }

   public IProxyDiagram getProxyDiagram()
   {
      // Never returns null: both a missing input and an input that does not adapt to IProxyDiagram
      // fall back to NullProxyDiagram.NULL, so callers can chain calls without null checks.
      IEditorInput input = getEditorInput();
      if (input == null)
      {
         return NullProxyDiagram.NULL;
      }
      IProxyDiagram proxyDiagram = input.getAdapter(IProxyDiagram.class);
      if (proxyDiagram == null)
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

   public void setNamespace(INamespace space)
   {
      mDetails.setNamespace(space);
   }

   public INamespace getChildPENamespace()
   {
      return mDetails.getChildPENamespace();
   }

   public void setChildPENamespace(INamespace space)
   {
      mDetails.setChildPENamespace(space);
   }

   public boolean isReadOnly()
   {
      // Any input that is neither a path input nor a file input counts as read-only, and so does a
      // file input whose file is null.
      boolean isReadOnly = true;
      IEditorInput editorInput = getEditorInput();
      if (editorInput instanceof IPathEditorInput)
      {
         IPath path = ((IPathEditorInput) getEditorInput()).getPath();
         File file = path.toFile();
         // java.io.File.canWrite is false for a file that does not exist, so a path input pointing
         // at an absent file is treated as read-only.
         isReadOnly = !file.canWrite();
      }
      else if (editorInput instanceof IFileEditorInput)
      {
         IFile file = ((IFileEditorInput) editorInput).getFile();
         if (file != null)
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
    * Returns the fully qualified name for a non-anonymous toplevel element.
    * 
    * @return the qualified name
    */
   public String getQualifiedName()
   {
      // For a diagram "Main" whose namespace has the qualified name "Model::Pkg", this yields
      // "Model::Pkg::Main". If the namespace is the project itself and ProductHelper says to leave
      // project names out, it yields just "Main". A null or empty name, or a null namespace, gives
      // the empty string.
      String retVal = ""; //$NON-NLS-1$
      String diaName = getName();
      INamespace space = getNamespace();

      boolean includeProjName = ProductHelper.useProjectInQualifiedName();

      if (diaName != null && diaName.length() > 0 && space != null)
      {
         boolean isProject = false;
         if (space instanceof IProject)
         {
            isProject = true;
         }

         if (!includeProjName && isProject)
         {
            retVal = diaName;
         }
         else
         {
            retVal = space.getQualifiedName();
            retVal += "::"; //$NON-NLS-1$
            retVal += diaName;
         }
      }
      return retVal;
   }

   public String getDocumentation()
   {
      return mDetails.getDocumentation();
   }

   public String getNote()
   {
      return mDetails.getNote();
   }

   /**
    * Documentation and note edits go straight into the details and mark the editor dirty, without
    * going through a command.
    */
   public void setDocumentation(String documentation)
   {
      mDetails.setDocumentation(documentation);
      setDirty(true);
   }

   public void setNote(String note)
   {
      mDetails.setNote(note);
      setDirty(true);
   }

   public List<IProxyDiagram> getAssociatedDiagrams()
   {
      return getDetails().getAssociatedDiagrams();
   }

   /**
    * An unknown XMI ID resolves to no proxy and gives false. Otherwise membership depends on the
    * proxy's equals in the details' list.
    */
   public boolean isAssociatedDiagram(String diagramXMIID)
   {
      boolean isAssociatedDiagram = false;
      IProxyDiagram proxy = ProxyDiagramManager.getDiagramByXMIID(diagramXMIID);
      if (proxy != null)
      {
         isAssociatedDiagram = getAssociatedDiagrams().contains(proxy);
      }
      return isAssociatedDiagram;
   }

   /**
    * Looks the proxy up by XMI ID. IDs that ProxyDiagramManager does not know are ignored, and the
    * list is changed in place without marking the editor dirty.
    */
   public void addAssociatedDiagram(String diagramXMIID)
   {
      IProxyDiagram proxy = ProxyDiagramManager.getDiagramByXMIID(diagramXMIID);
      if (proxy != null)
      {
         getDetails().getAssociatedDiagrams().add(proxy);
      }
   }

   /**
    * Mirrors addAssociatedDiagram: an unknown ID is ignored, and the details' list is changed in
    * place.
    */
   public void removeAssociatedDiagram(String diagramXMIID)
   {
      IProxyDiagram proxy = ProxyDiagramManager.getDiagramByXMIID(diagramXMIID);
      if (proxy != null)
      {
         getDetails().getAssociatedDiagrams().remove(proxy);
      }
   }

   public List<IProxyElement> getAssociatedElements()
   {
      return getDetails().getAssociatedElements();
   }

   /**
    * The proxy is built from the diagram's own top-level XMI ID plus the element ID. The lookup
    * therefore depends on ProxyElement equality for that pair.
    */
   public boolean isAssociatedElement(String modelElementXMIID)
   {
      IProxyElement proxy = new ProxyElement(getDetails().getToplevelXMIID(), modelElementXMIID);
      return getAssociatedElements().contains(proxy);
   }

   public void addAssociatedElement(String topLevelElementXMIID, String modelElementXMIID)
   {
      // The proxy takes its top-level ID from the diagram's details. The element proxy's equality
      // then decides whether add and remove match an existing entry.
      IProxyElement proxy = new ProxyElement(getDetails().getToplevelXMIID(), modelElementXMIID);
      getAssociatedElements().add(proxy);
   }

   public void removeAssociatedElement(String topLevelElementXMIID, String modelElementXMIID)
   {
      IProxyElement proxy = new ProxyElement(getDetails().getToplevelXMIID(), modelElementXMIID);
      getAssociatedElements().remove(proxy);
   }

   /**
    * super.init stores the site and input. That runs setInput and therefore loadModel, and GEF's
    * GraphicalEditor also fills the action registry there, so the handler lookups below find
    * registered actions.
    */
   public void init(IEditorSite site, IEditorInput input) throws PartInitException
   {
      super.init(site, input);
      setGlobalActionHandlers(site);

      setPartName(getName());

      // Stamps a creation date, in Date.toString form, only when the details carry none, so a
      // reopened diagram keeps its first date.
      if (mDetails.getCreationDate().length() == 0)
      {
         mDetails.setCreationDate(new Date(System.currentTimeMillis()).toString());
      }

      // Undo and redo refresh through stackChanged from here on. dispose removes this listener.
      getCommandStack().addCommandStackEventListener(this);
   }

   /**
    * Binds cut, copy, paste, diagram-object paste and delete twice over: as action-bar global
    * handlers and as handlers of the workbench edit commands, and undo and redo as global handlers.
    * This is called on focus, on setFocus and on this editor's own selection events, so the
    * commands keep pointing at this editor's actions: the open diagrams share their action bars.
    */
   public void setDiagramCopyPasteHandlers()
   {
      ActionRegistry registry = getActionRegistry();
      IActionBars bars = getEditorSite().getActionBars();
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
      id = ActionFactory.UNDO.getId();
      bars.setGlobalActionHandler(id, registry.getAction(id));
      id = ActionFactory.REDO.getId();
      bars.setGlobalActionHandler(id, registry.getAction(id));

      bars.updateActionBars();

      // Beyond the action bars, the workbench edit commands get their handlers replaced outright.
      // setDefaultCopyPasteHandlers later restores only the paste command.
      final ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);

      Command command = commandService.getCommand("org.eclipse.ui.edit.cut"); //$NON-NLS-1$
      ActionHandler cut = new ActionHandler(registry.getAction(ActionFactory.CUT.getId()));
      command.setHandler(cut);

      command = commandService.getCommand("org.eclipse.ui.edit.copy"); //$NON-NLS-1$
      ActionHandler copy = new ActionHandler(registry.getAction(ActionFactory.COPY.getId()));
      command.setHandler(copy);

      command = commandService.getCommand("org.eclipse.ui.edit.paste"); //$NON-NLS-1$
      ActionHandler paste = new ActionHandler(registry.getAction(ActionFactory.PASTE.getId()));
      command.setHandler(paste);
   }

   /**
    * Called once from init, after GEF has created the actions. It keeps references to undo and
    * redo and binds delete and select-all. It then delegates the clipboard bindings and hooks the
    * clipboard actions into the window's selection service.
    */
   private void setGlobalActionHandlers(IEditorSite site)
   {
      ActionRegistry registry = getActionRegistry();
      IActionBars bars = site.getActionBars();
      // Undo and redo are bound as global handlers by setDiagramCopyPasteHandlers, below.
      String id = ActionFactory.UNDO.getId();
      // Stored for stackChanged, which refreshes their enabled state on each command stack change.
      mUndo = registry.getAction(id);
      id = ActionFactory.REDO.getId();
      mRedo = registry.getAction(id);

      id = ActionFactory.DELETE.getId();
      bars.setGlobalActionHandler(id, registry.getAction(id));

      id = ActionFactory.SELECT_ALL.getId();
      bars.setGlobalActionHandler(id, registry.getAction(id));

      id = ActionFactory.SELECT_ALL.getId();
      bars.setGlobalActionHandler(id, registry.getAction(id));

      bars.updateActionBars();

      // Runs the clipboard and undo/redo binding once at startup. Focus, setFocus and selection
      // events repeat it later.
      setDiagramCopyPasteHandlers();

      // The cut, copy and both paste actions registered in createActions must implement
      // ISelectionListener, or these casts fail. They follow every workbench selection, not only
      // this editor's.
      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener((ISelectionListener) registry.getAction(ActionFactory.CUT.getId()));
      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener((ISelectionListener) registry.getAction(ActionFactory.COPY.getId()));
      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener((ISelectionListener) registry.getAction(ActionFactory.PASTE.getId()));
      PlatformUI.getWorkbench().getActiveWorkbenchWindow().getSelectionService().addSelectionListener((ISelectionListener) registry.getAction(UMFActionFactory.PASTE_DIAGRAM_OBJECT.getId()));
   }

   /**
    * The edit domain is given the command stack held by ETCommandManager instead of a fresh one.
    * Commands executed through ETCommandManager therefore show up on this editor's stack and reach
    * stackChanged.
    */
   public DiagramEditor()
   {
      setEditDomain(new DefaultEditDomain(this));
      getEditDomain().setCommandStack(ETCommandManager.getInstance().getCommandStack());

      // Hands this editor's property events, PROP_DIRTY among them, to DirtyFlagManager's diagram
      // listener. dispose removes the listener again.
      addPropertyListener(DirtyFlagManager.getInstance().getDiagramPropertyListener());
   }

   /**
    * The viewer's control lives inside a RulerComposite, which getGraphicalControl returns for
    * layout and context menus. The order matters: configure installs zoom, the factory and the key
    * handler; hook wires selection; initialize sets contents and the scroll manager.
    */
   protected void createGraphicalViewer(Composite parent)
   {
      rulerComp = new RulerComposite(parent, SWT.NONE);

      UMFGraphicalViewer viewer = new UMFGraphicalViewer();
      viewer.createControl(rulerComp);

      setGraphicalViewer(viewer);
      configureGraphicalViewer();
      hookGraphicalViewer();
      initializeGraphicalViewer();
      rulerComp.setGraphicalViewer(viewer);

      // Focus on the canvas binds this editor's clipboard actions, and losing it hands edit.paste
      // back to the shared global paste action.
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

      // Relies on initializeGraphicalViewer having created the scroll manager. For a control that
      // is not a FigureCanvas, scrollManager is still null at this point.
      showScrollBars();

   }

   /**
    * Adds a "Fit to Page " zoom contribution, with its trailing space as written, and registers
    * zoom-in and zoom-out. Those two are activated through the handler service under their
    * definition IDs, so key bindings reach them. Fit-to-page is only registered.
    */
   protected void configureGraphicalViewer()
   {
      super.configureGraphicalViewer();
      UMFGraphicalViewer viewer = getGraphicalViewer();
      viewer.setGridColor(new Color(null, defaultGridColor));

      ZoomManager zoomManager = viewer.getRootEditPart().getZoomManager();
      ArrayList<String> zoomLevels = new ArrayList<String>(1);
      zoomLevels.add("Fit to Page "); //$NON-NLS-1$
      zoomManager.setZoomLevelContributions(zoomLevels);

      IAction zoomIn = new ZoomInAction(zoomManager);
      getActionRegistry().registerAction(zoomIn);

      IHandlerService service = getEditorSite().getService(IHandlerService.class);
      service.activateHandler(zoomIn.getActionDefinitionId(), new ActionHandler(zoomIn));

      IAction zoomOut = new ZoomOutAction(zoomManager);
      getActionRegistry().registerAction(zoomOut);
      service.activateHandler(zoomOut.getActionDefinitionId(), new ActionHandler(zoomOut));

      IAction fitToPage = new FitToPageAction(zoomManager);
      getActionRegistry().registerAction(fitToPage);

      // Makes every zoom change call zoomChanged, which marks the diagram dirty.
      zoomManager.addZoomListener(this);

      viewer.setEditPartFactory(getPartFactory());
      viewer.setKeyHandler(getKeyHandler());
      // Needs the ZoomManager property set by the root edit part. It restores the zoom saved in
      // the model and binds Ctrl plus mouse wheel to zooming.
      loadProperties();

      ContextMenuProvider provider = new DiagramContextMenuProvider(viewer, getActionRegistry());
      viewer.setContextMenu(provider);
      // Registering the menu under this ID lets plug-in contributions add entries to the diagram's
      // context menu.
      getSite().registerContextMenu("com.lanronia.ui.infrastructure.gef.ui.parts.editor.contextmenu", provider, viewer); //$NON-NLS-1$

      // hook up the arrow keys to the basic navigation tool
      EditorNavigatorHelper.registerArrowKeys(getControl(), this);
   }

   /**
    * Returns a new DiagramEditorKeyHandler on each call, but each one shares the same common
    * handler for Delete and F2.
    */
   protected DiagramEditorKeyHandler getKeyHandler()
   {
      return new DiagramEditorKeyHandler(this, getCommonKeyHandler());
   }

   /**
    * @see org.eclipse.ui.part.WorkbenchPart#setPartName(java.lang.String)
    */
   protected void setPartName(String partName)
   {
      // Every title set on this part goes through calculateTitle, so line breaks and long names
      // never reach the editor tab as they are.
      String title = calculateTitle(partName);
      super.setPartName(title);
   }

   /**
    * Method calculateTitle.
    * @param partName
    * @return String
    */
   protected String calculateTitle(String partName)
   {
      // Line breaks become spaces first, so a two-line name shows as "Order Flow". A result longer
      // than MAX_TITLE_LENGTH is then shortened by addEllipsis.
      String title = ParagraphConverter.replaceAllCrLf(partName, " "); //$NON-NLS-1$
      title = StringUtilities.addEllipsis(title, MAX_TITLE_LENGTH);
      return title;
   }

   /**
    * abstract method for returning an input stream for the editor to use,
    * must be provided
    */
   public abstract InputStream getDiagramDefinitions();

   /**
    * abstract method for returning the edit part factory for the given editor,
    * must be provided
    */
   protected abstract EditPartFactory getPartFactory();

   /**
    * Asks the element factory for a node model. A null result means the element has no node form,
    * and addElements skips such elements.
    */
   public NodeGM getModel(IElement element)
   {
      return getElementFactory().getNodeGM(element);
   }

   public abstract ElementFactory getElementFactory();

   public abstract IRelationFactory getRelationFactory();

   /**
    * Contents are set before the grid properties are read from the model. setDirty(false) then
    * clears any dirty mark raised during setup, such as zoomChanged firing when loadProperties
    * restored a saved zoom.
    */
   protected void initializeGraphicalViewer()
   {
      super.initializeGraphicalViewer();
      getGraphicalViewer().setContents(getDiagram());

      addDropTargetListeners();

      getGraphicalViewer().setProperty(SnapToGrid.PROPERTY_GRID_ENABLED, Boolean.valueOf(getDiagram().isSnapToGrid()));
      getGraphicalViewer().setProperty(SnapToGrid.PROPERTY_GRID_VISIBLE, Boolean.valueOf(getDiagram().isShowGrid()));
      setDirty(false);

      initializeScrollManager();
   }

   /**
    * Only a FigureCanvas can drive a ScrollManager; for any other control the field stays null.
    */
   protected void initializeScrollManager()
   {
      Control control = getGraphicalViewer().getControl();
      if (control instanceof FigureCanvas)
      {
         scrollManager = new ScrollManager((FigureCanvas) control);
         getGraphicalViewer().setScrollManager(scrollManager);
      }
   }

   /**
    * Unlike showScrollBars and scrollTo, this checks for a missing scroll manager before
    * delegating.
    */
   public void resetScrollBarsToUpperLeftCorner()
   {
      if (getScrollManager() != null)
      {
         getScrollManager().resetScrollBarsToUpperLeftCorner();
      }
   }

   public void showScrollBars()
   {
      getScrollManager().showScrollBars();
   }

   public ScrollManager getScrollManager()
   {
      return scrollManager;
   }

   /**
    * Two drop targets are installed, one for dropped text and one for elements dragged from the
    * model view. Both receive this editor so they can build commands against it.
    */
   protected void addDropTargetListeners()
   {
      getGraphicalViewer().addDropTargetListener(new DiagramDropTargetText(this));
      getGraphicalViewer().addDropTargetListener(new DiagramDropTargetModelView(this));
   }

   public DiagramPopulator getDiagramPopulator(DiagramDropStrategy dropStrategy)
   {
      return new DiagramPopulator(this, dropStrategy);
   }

   /**
    * The four hooks below return null here, meaning no extra command. Subclasses may override them
    * to wrap drops and child additions or removals with their own commands.
    */
   public CompoundCommand getPreDropTargetCommand(Point location, List<IElement> elements)
   {
      return null;
   }

   public CompoundCommand getPostDropTargetCommand(Point location, List<IElement> elements)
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
    * The added drag source lets palette entries be dragged onto the canvas as templates, in
    * addition to click-to-create.
    */
   protected PaletteViewerProvider createPaletteViewerProvider()
   {
      return new PaletteViewerProvider(getEditDomain())
      {
         protected void configurePaletteViewer(PaletteViewer viewer)
         {
            super.configurePaletteViewer(viewer);
            viewer.addDragSourceListener(new TemplateTransferDragSourceListener(viewer));
         }
      };
   }

   /**
    * Return the <code>Control</code> of the <code>GraphicalEditor</code> to be hooked with the context menu.
    * 
    * @see org.eclipse.gef.ui.parts.GraphicalEditor#getGraphicalControl()
    */
   protected Control getGraphicalControl()
   {
      return rulerComp;
   }

   /**
    * Returns the Control that should be used for translating DnD coordinates when a 
    * DropEvent is received by this EditorPart.
    * 
    * @return Control the contents Control
    */
   protected Control getControl()
   {
      return getGraphicalViewer().getControl();
   }

   /**
    * Forwards an SWT event to the canvas control, as if the event had happened on it.
    */
   public void notifyListeners(int type, Event event)
   {
      getControl().notifyListeners(type, event);
   }

   /**
    * On SWT.Deactivate the registry's copy action becomes the global copy handler; any other event
    * type sets that handler to null. The bars are refreshed only when the handler actually
    * changes, which avoids needless menu updates.
    */
   protected void handleActivationChanged(Event event)
   {
      IAction copy = null;
      if (event.type == SWT.Deactivate)
      {
         copy = getActionRegistry().getAction(ActionFactory.COPY.getId());
      }
      if (getEditorSite().getActionBars().getGlobalActionHandler(ActionFactory.COPY.getId()) != copy)
      {
         getEditorSite().getActionBars().setGlobalActionHandler(ActionFactory.COPY.getId(), copy);
         getEditorSite().getActionBars().updateActionBars();
      }
   }

   /**
    * Actions added to getSelectionActions are refreshed by GEF whenever the viewer selection
    * changes. Delete, select-all and print are registered without that refresh.
    */
   protected void createActions()
   {
      super.createActions();
      ActionRegistry registry = getActionRegistry();
      // Three relayout actions are created, one per routing style named by the string, and each is
      // registered under its own ID.
      IAction action = new RelayoutAction(this, "Manual"); //$NON-NLS-1$
      registry.registerAction(action);
      getSelectionActions().add(action.getId());

      action = new RelayoutAction(this, "Rectilinear"); //$NON-NLS-1$
      registry.registerAction(action);
      getSelectionActions().add(action.getId());

      action = new RelayoutAction(this, "ShortestPath"); //$NON-NLS-1$
      registry.registerAction(action);
      getSelectionActions().add(action.getId());

      action = new BatchCreateAction(this, "UMLClasses"); //$NON-NLS-1$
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

      // Cut, copy and both paste actions share the AWT system clipboard. The two paste actions are
      // built first because the cut and copy constructors take them.
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

      // Action for pasting Diagram objects on the main diagram
      PasteDiagramObjectAction pasteDiagramObject = new PasteDiagramObjectAction(this, clipboard);
      registry.registerAction(pasteDiagramObject);
      getSelectionActions().add(pasteDiagramObject.getId());

      // Paste action for pasting model objects to the diagrams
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
    * Overridable factory, so a subclass can register its own delete action. createActions calls
    * it, and the Delete key in getCommonKeyHandler finds the result in the registry.
    */
   protected DeleteAction getDeleteAction()
   {
      return new DeleteAction(this);
   }

   /**
    * The flag is reset in finally, so a failed save does not leave later input changes skipping
    * the viewer refresh. The monitor counts the save as one unit of work. A save that leaves the
    * diagram dirty was not written, and cancels the monitor so that a close keeps the changes.
    */
   public void doSave(IProgressMonitor monitor)
   {
      // The task is one unit of work, reported as worked once save() has returned.
      monitor.beginTask("Saving " + getName() + " Diagram...", 1);
      try
      {
         editorSaving = true;
         save();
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
    * Returns quietly when the proxy gives no file name or the file cannot be opened. The writer is
    * closed in finally even if writing throws, and a failed close is only logged.
    */
   public void save()
   {
      Writer writer = getWriter();
      if (writer == null)
      {
         return;
      }

      try
      {
         save(writer);
      }
      finally
      {
         try
         {
            writer.close();
         }
         catch (IOException e)
         {
            log.error("Unable to close diagram file", e); //$NON-NLS-1$
         }
      }
   }

   /**
    * A FileWriter truncates an existing file as soon as it opens and writes in the platform
    * default encoding. Any open failure is logged and turned into null.
    */
   private Writer getWriter()
   {
      String fileName = getFilename();
      if (fileName != null)
      {
         FileWriter fileOut = null;
         try
         {
            fileOut = new FileWriter(fileName);
            return fileOut;
         }
         catch (IOException e)
         {
            log.error("Unable to open diagram file for writing.", e); //$NON-NLS-1$
            return null;
         }
      }
      else
      {
         return null;
      }
   }

   /**
    * The details are written into the root memento first, then the model as its child.
    * storeProperties copies the current zoom into the model before the model saves itself, so the
    * file records the zoom in use.
    */
   public void save(Writer writer)
   {
      XMLDiagramMemento rootMemento = XMLDiagramMemento.createWriteRoot("Diagram"); //$NON-NLS-1$
      if (rootMemento != null)
      {
         saveState(rootMemento);
         // getDiagram creates an empty model when none exists yet, which guarantees mDiagram is
         // set before the saveState call below.
         IDiagramMemento diagramMemento = rootMemento.createChild(getDiagram());
         storeProperties();
         mDiagram.saveState(diagramMemento, false);

         rootMemento.save(writer);
         // Reached only after rootMemento.save returns. If createWriteRoot yields null, the editor
         // stays dirty, and doSave turns that into a cancelled monitor.
         setDirty(false);
         setDeleteOnClose(false);
      }
   }

   /**
    * Writes the model with Java serialization. Closing the ObjectOutputStream also closes the
    * caller's stream.
    */
   protected void createOutputStream(OutputStream os) throws IOException
   {
      ObjectOutputStream out = new ObjectOutputStream(os);
      out.writeObject(mDiagram);
      out.close();
   }

   public void doSaveAs()
   {
   }

   /**
    * Runs for every event of the stack shared through ETCommandManager. Both actions must have
    * been looked up in init, or this throws NullPointerException.
    */
   public void stackChanged(CommandStackEvent event)
   {
      ((UpdateAction) mUndo).update();
      ((UpdateAction) mRedo).update();
   }

   public boolean isDirty()
   {
      return isDirty;
   }

   /**
    * From clean, setDirty(true) fires PROP_DIRTY once, and a second setDirty(true) fires nothing.
    * A read-only workspace or skipSetDirty being true blocks the change entirely.
    */
   public void setDirty(boolean isDirty)
   {
      if (ProductHelper.isWorkspaceReadOnly(new DiagramDirtyMarker(this)))
      {
         return;
      }
      if (!skipSetDirty && this.isDirty != isDirty)
      {
         this.isDirty = isDirty;
         firePropertyChange(IEditorPart.PROP_DIRTY);
      }
   }

   public boolean isSaveAsAllowed()
   {
      return false;
   }

   /**
    * Runs from init and again whenever the input changes. The viewer is still null during init
    * because createPartControl builds it later, which the null checks below allow for.
    */
   protected void setInput(IEditorInput input)
   {
      super.setInput(input);
      loadModel();
      // Makes sure a model exists even if the proxy supplied none, creating and caching an empty
      // one.
      getDiagram();

      // If we are the one who saved, then we don't want to go through the setContents stuff, because it breaks the diagram.
      if (!editorSaving)
      {
         if (getGraphicalViewer() != null)
         {
            getGraphicalViewer().setContents(getDiagram());
            loadProperties();
         }
         if (outlinePage != null)
         {
            outlinePage.setContents(getDiagram());
         }
         if (paletteRoot != null)
         {
            paletteRoot.createCategories();
         }
      }
   }

   /**
    * Loads the model from the diagram file
    */
   private void loadModel()
   {
      // Details and model are taken from the proxy only when no model is held yet. Later calls,
      // such as after a save, reuse the existing model.
      if (mDiagram == null)
      {
         this.mDetails = getProxyDiagram().getDiagramDetails();
         this.mDiagram = (DiagramGM) getProxyDiagram().getDiagramModel().getAdapter(DiagramGM.class);
      }

      if (mDiagram != null)
      {
         // Drop invalid elements; if any were removed, the diagram is saved again.
         boolean diagramChanged = mDiagram.removeInvalidElements();

         // Binds the model back to this editor before ProxyGMFactory refreshes the proxy's
         // graphical models.
         mDiagram.setDiagramEditor(this);
         ProxyGMFactory.INSTANCE.refresh(getProxyDiagram());

         if (diagramChanged)
         {
            // Writes the file straight away so that removed elements do not come back on the next
            // load. This runs while the editor is still being set up.
            save();
         }
      }
   }

   /**
    * Does nothing before the viewer exists. Otherwise it copies the ZoomManager's current zoom
    * factor into the model so it is saved with the diagram.
    */
   protected void storeProperties()
   {
      GraphicalViewer viewer = getGraphicalViewer();
      if (viewer == null)
      {
         return;
      }
      ZoomManager manager = (ZoomManager) viewer.getProperty(ZoomManager.class.toString());
      if (manager != null)
      {
         getDiagram().setZoom(manager.getZoom());
      }
   }

   /**
    * Assumes the viewer exists. If the model holds a zoom different from the current one, setting
    * it fires zoomChanged and marks the editor dirty.
    */
   protected void loadProperties()
   {
      ZoomManager manager = (ZoomManager) getGraphicalViewer().getProperty(ZoomManager.class.toString());
      if (manager != null)
      {
         manager.setZoom(getDiagram().getZoom());
      }
      getGraphicalViewer().setProperty(MouseWheelHandler.KeyGenerator.getKey(SWT.CTRL), MouseWheelZoomHandler.SINGLETON);
   }

   /**
    * @return the fully qualified path of the diagram file.  This is an implementation of IDiagram
    * and cannot simply be passed through.
    */
   public String getFilename()
   {
      // The proxy's location serves both as the save target in getWriter and as the cache key in
      // getDiagram.
      return getProxyDiagram().getLocation();
   }

   /**
    * @return  The GMO model for this editor.  Creates an empty diagram 
    * (like for a new empty diagram) if needed.
    */
   public DiagramGM getDiagram()
   {
      // Lazily creates an empty model and registers it in CachedDiagrams under the file name, so
      // later lookups by file name find this instance.
      if (mDiagram == null)
      {
         mDiagram = new DiagramGM(this);
         CachedDiagrams.instance().addToCache(getFilename(), mDiagram);
      }
      return mDiagram;
   }

   public void saveState(XMLDiagramMemento memento)
   {
      getDetails().saveState(memento);
   }

   /**
    * Replaces the whole details object with the memento's and marks the editor dirty.
    */
   public void restoreState(XMLDiagramMemento memento)
   {
      this.mDetails = memento.getInfo().getDiagramDetails();
      setDirty(true);
   }

   /**
    * Palette dock, state and width persist in the plug-in preference store, so all editors share
    * them. In a read-only workspace the palette always opens collapsed and state changes are not
    * stored, though dock location and width still are.
    */
   protected FlyoutPaletteComposite.FlyoutPreferences getPalettePreferences()
   {
      return new FlyoutPaletteComposite.FlyoutPreferences()
      {
         public int getDockLocation()
         {
            return InfrastructurePlugin.getDefault().getPreferenceStore().getInt("Dock location"); //$NON-NLS-1$
         }

         public int getPaletteState()
         {
            if (ProductHelper.isWorkspaceReadOnly(this))
            {
               return FlyoutPaletteComposite.STATE_COLLAPSED;
            }
            return InfrastructurePlugin.getDefault().getPreferenceStore().getInt("Palette state");//$NON-NLS-1$
         }

         public int getPaletteWidth()
         {
            return InfrastructurePlugin.getDefault().getPreferenceStore().getInt("Palette Size"); //$NON-NLS-1$
         }

         public void setDockLocation(int location)
         {
            InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Dock location", location); //$NON-NLS-1$
         }

         public void setPaletteState(int state)
         {
            if (ProductHelper.isWorkspaceReadOnly(this))
            {
               return;
            }

            InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Palette state", state); //$NON-NLS-1$
         }

         public void setPaletteWidth(int width)
         {
            InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Palette Size", width); //$NON-NLS-1$
         }
      };
   }

   /**
    * Instantiates the class through its no-argument constructor. A BaseGM is tagged with the
    * element factory's ID; if it adapts to IElementGM it gets a CreationProxyElement tied to this
    * editor, and then applies the type details. Any exception is logged and the object, or null,
    * is returned as far as it got.
    */
   protected Object createObject(Class clazz, String type)
   {
      Object obj = null;
      try
      {
         obj = clazz.newInstance();
         if (obj instanceof BaseGM)
         {
            BaseGM baseGM = (BaseGM) obj;
            baseGM.setFactoryId(getElementFactory().getId());
            IElementGM elementGM = (IElementGM) baseGM.getAdapter(IElementGM.class);
            if (elementGM != null)
            {
               IProxyElement proxy = new CreationProxyElement(this, baseGM, type);
               elementGM.setProxyElement(proxy);

            }
            baseGM.processCreateDetails(type);
         }
      }
      catch (Exception ex)
      {
         log.error(ex);
      }
      return obj;
   }

   /**
    * Each call gives a new factory that creates the named graphical model with the given details
    * through this editor.
    */
   public CreationFactory getCustomObjectFactory(String gefModelName, String details)
   {
      return new GefModelCreationFactory(this, gefModelName, details);
   }

   /**
    * Builds the palette on first request. setInput rebuilds its categories only once it exists.
    */
   public PaletteRoot getPaletteRoot()
   {
      if (paletteRoot == null)
      {
         createPalette();
      }
      return paletteRoot;
   }

   public void createPalette()
   {
      paletteRoot = new UMFPaletteRoot(this);
   }

   /**
    * A new outline page is made on each request and remembered in outlinePage, and a new property
    * sheet page is made each time. The ZoomManager comes from the viewer property set by its root
    * part.
    */
   public Object getAdapter(Class type)
   {
      if (type == ZoomManager.class)
      {
         return getGraphicalViewer().getProperty(ZoomManager.class.toString());
      }

      if (type == IContentOutlinePage.class)
      {
         outlinePage = new OverviewPage(this, new TreeViewer());
         return outlinePage;
      }

      if (type == ISelectionProvider.class)
      {
         return getGraphicalViewer();
      }
      if (type == IProxyDiagram.class)
      {
         return getProxyDiagram();
      }

      if (type == IPropertySheetPage.class)
      {
         return new MultiInstancePropertySheetPage(this);
      }
      return super.getAdapter(type);
   }

   /**
    * Binds Delete to the registry's delete action and F2 to direct edit. It is built once, so both
    * actions must already be registered when first called.
    */
   protected KeyHandler getCommonKeyHandler()
   {
      if (sharedKeyHandler == null)
      {
         sharedKeyHandler = new KeyHandler();
         sharedKeyHandler.put(KeyStroke.getPressed(SWT.DEL, SWT.DEL, 0), getActionRegistry().getAction(ActionFactory.DELETE.getId()));
         sharedKeyHandler.put(KeyStroke.getPressed(SWT.F2, 0), getActionRegistry().getAction(GEFActionConstants.DIRECT_EDIT));
      }
      return sharedKeyHandler;
   }

   /**
    * First runs DisposeDiagramCommand through ETCommandManager. If that command asks for it, the
    * pending refresh command is run and the whole command stack is flushed, dropping its undo
    * history. The listeners added in the constructor, init and setGlobalActionHandlers are then
    * removed. DirtyFlagManager updates last, once this editor is disposed.
    */
   public void dispose()
   {
      DisposeDiagramCommand cmd = new DisposeDiagramCommand(this);
      ETCommandManager.getInstance().execute(cmd);

      if (cmd.commandStackNeedsFlushed())
      {
         ETCommandManager.getInstance().runCurrentRefreshCommand();
         ETCommandManager.getInstance().flushCommandStack();
      }

      removePropertyListener(DirtyFlagManager.getInstance().getDiagramPropertyListener());
      getCommandStack().removeCommandStackEventListener(this);
      ActionRegistry registry = getActionRegistry();
      getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener((ISelectionListener) registry.getAction(ActionFactory.CUT.getId()));
      getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener((ISelectionListener) registry.getAction(ActionFactory.COPY.getId()));
      getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener((ISelectionListener) registry.getAction(ActionFactory.PASTE.getId()));
      getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener((ISelectionListener) registry.getAction(UMFActionFactory.PASTE_DIAGRAM_OBJECT.getId()));
      super.dispose();

      DirtyFlagManager.getInstance().update();
   }

   public void dropDiagram(DiagramTreeElement diagramNode, Point pt)
   {
   }

   /**
    * Translate the absolute event coordinates into this control's coordinate system
    * by converting to a control-relative (parent relative) coordinate system.
    * 
    * @param event the Drop event that contains the absolute monitor coordinates
    */
   public Point toEditorLocation(DropTargetEvent event)
   {
      // SWT drop events carry display coordinates. toControl converts them relative to the canvas
      // before wrapping them as a draw2d Point.
      return new Point(getControl().toControl(event.x, event.y));
   }

   public void addElements(IElement[] elements, Point location)
   {
      addElements(elements, location, null);
   }

   /**
    * Each element with a node model gets a CreateCommand aimed at the parent model under the drop
    * point, with its location turned into that parent's coordinates. All of them are executed as
    * one CompoundCommand on the GUI thread, so they form one undo step. Nothing runs if no element
    * had a node model.
    */
   public void addElements(IElement[] elements, Point location, Dimension size)
   {
      final CompoundCommand command = new CompoundCommand("Add Element(s)"); // untranslated
      for (int i = 0; i < elements.length; i++ )
      {
         IElement element = elements[i];
         NodeGM nodeGM = getModel(element);
         if (nodeGM != null)
         {
            CreateCommand create = new CreateCommand(this);
            create.setElement(element);

            // Every element uses the same drop point, so all of them land on the same parent and
            // at the same starting location.
            EditPart part = getEditPartUnder(location);

            IParentGM parentGM = getParentGM(part);
            // translateLocation changes the point in place, so each element gets its own copy.
            Point elementLocation = location.getCopy();
            translateLocation(part, elementLocation);

            create.setParentAndChild(parentGM, nodeGM);
            if (size != null)
            {
               // With a size, the node gets full bounds at the translated point; without one, only
               // its location is set.
               Rectangle bounds = new Rectangle(elementLocation, size);
               create.setLocation(bounds);
            }
            else
            {
               create.setLocation(elementLocation);
            }
            command.add(create);
         }
      }
      if (command.size() > 0)
      {
         // syncExec waits for the command to finish, so callers on other threads return only after
         // the elements exist.
         GuiThreadRunner.syncExec(new Runnable()
         {
            public void run()
            {
               ETCommandManager.getInstance().execute(command);
            }
         });
      }
   }

   /**
    * Locates the parent to which new elements can be added.
    * Checks the EditPart's model and its parents until
    * it finds an IParentGM instance. If no instance is found,
    * the DiagramGM is returned by default.
    * 
    * @param part the EditPart to check
    * @return IParentGM
    */
   private IParentGM getParentGM(EditPart part)
   {
      // A null part, or a model that is not a ChildGM such as the diagram itself, ends the walk
      // and falls back to the diagram model.
      if (part != null)
      {
         Object model = part.getModel();
         while (model instanceof ChildGM)
         {
            if (model instanceof IParentGM)
            {
               return (IParentGM) model;
            }
            model = ((ChildGM) model).getParent();
         }
      }
      return getDiagram();
   }

   /**
    * Translates the diagram-relative location to a location relative
    * to the target EditPart's content pane figure. If the EditPart
    * is not a BasePart, the given location will not be modified.
    * 
    * @param target an EditPart that is being added to
    * @param location relative to the diagram
    */
   public void translateLocation(EditPart target, Point location)
   {
      // Changes the point in place. translateToRelative undoes zoom and scrolling, then
      // translateFromParent makes the point relative to the content pane.
      if (target instanceof BasePart)
      {
         BasePart part = (BasePart) target;
         IFigure figure = part.getContentPane();
         figure.translateToRelative(location);
         figure.translateFromParent(location);
      }
   }

   /**
    * Returns the top-most EditPart that is located under the given point.
    * 
    * @param location the point to test
    * @return the EditPart under the point
    */
   protected EditPart getEditPartUnder(Point location)
   {
      // The viewer comes from GEF's getAdapter for GraphicalViewer.class. The empty exclusion list
      // means no part is skipped in the hit test.
      Object object = getAdapter(GraphicalViewer.class);
      if (object instanceof GraphicalViewer)
      {
         GraphicalViewer viewer = (GraphicalViewer) object;
         return viewer.findObjectAtExcluding(location, Collections.EMPTY_LIST);
      }
      return null;
   }

   /**
    * Returns the presentation elements of the direct child edit parts of the given element's edit
    * part. A null element, or one without an edit part, gives an empty result.
    */
   public IPresentationElements getChildPEs(IPresentationElement pe)
   {
      IPresentationElements elements = new PresentationElements();
      if (pe != null)
      {
         EditPart part = (EditPart) getGraphicalViewer().getEditPartRegistry().get(pe);
         if (part != null)
         {
            List children = part.getChildren();
            if (children != null)
            {
               Iterator it = children.iterator();
               while (it.hasNext())
               {
                  Object child = it.next();
                  if (child instanceof IAdaptable)
                  {
                     IAdaptable adapt = (IAdaptable) child;
                     IPresentationElement childPE = adapt.getAdapter(IPresentationElement.class);
                     if (childPE != null)
                     {
                        elements.add(childPE);
                     }
                  }
               }
            }
         }
      }
      return elements;
   }

   
   /**
    * Uses the list of all nested nodes plus connections, so connection labels are never reported
    * here. A part counts as selected whether it is the primary selection or not.
    */
   public IPresentationElements getAllSelectedItems()
   {
      // gather up the presentations for every "selectable" presentation element
      IPresentationElements pes = getAllItemsIncludingNested();
      IPresentationElements elements = new PresentationElements();
      Iterator it = pes.iterator();
      while (it.hasNext())
      {
         Object peobj = it.next();
         if (peobj instanceof IPresentationElement)
         {
            IPresentationElement pe = (IPresentationElement) peobj;
            EditPart part = (EditPart) getGraphicalViewer().getEditPartRegistry().get(pe);
            if (part != null)
            {
               if (part.getSelected() != EditPart.SELECTED_NONE)
                  elements.add(pe);
            }
         }
      }
      return elements;
   }

   /**
    * Returns the first selected element in descendant order, which need not be the primary
    * selection. It gives null when nothing is selected or the viewer is gone.
    */
   public IPresentationElement getFirstSelectedItem()
   {
      IPresentationElement first = null;
      // gather up the presentations for every "selectable" presentation element
      IPresentationElements pes = getAllItemsIncludingNested();
      Iterator it = pes.iterator();
      while (it.hasNext())
      {
         Object peobj = it.next();
         if (!(peobj instanceof IPresentationElement))
            continue;

         GraphicalViewer viewer = getGraphicalViewer();
         if (viewer == null)
            break;

         IPresentationElement pe = (IPresentationElement) peobj;
         EditPart part = (EditPart) viewer.getEditPartRegistry().get(pe);
         if (part != null)
         {
            if (part.getSelected() != EditPart.SELECTED_NONE)
            {
               first = pe;
               break;
            }
         }
      }
      return first;
   }

   /**
    * @return the IPresentationElements for all elements on the editor including connections,
    * labels, and inner nested nodes (children). The returned IPresentationElements object
    * will not be null but may be empty if the diagram has no children
    */
   public IPresentationElements getAllItems()
   {
      IPresentationElements pes = null;
      DiagramGM diagram = getDiagram();
      if (diagram != null)
      {
         List<NodeGM> descendants = new ArrayList<NodeGM>();
         diagram.gatherDescendants(descendants);
         if (descendants.size() > 0)
         {
            pes = createNodePEs(descendants);
            assert pes != Collections.EMPTY_LIST;
            IPresentationElements connections = createConnectionPEs(descendants);
            pes.addAll(connections);
            pes.addAll(getAllConnectionLabels(connections));
         }
      }
      return pes != null ? pes : new PresentationElements();
   }

   /**
    * Labels are passed through createNodePEs, so only labels with isItemNode set are kept.
    */
   private IPresentationElements getAllConnectionLabels(IPresentationElements pelist)
   {
      PresentationElements elements = new PresentationElements();
      Iterator it = pelist.iterator();
      while (it.hasNext())
      {
         IPresentationElement presentationElement = (IPresentationElement) it.next();
         if (presentationElement instanceof ConnectionGM)
         {
            ConnectionGM connectionGM = (ConnectionGM) presentationElement;
            List labels = connectionGM.getLabels();
            IPresentationElements labelpes = createNodePEs(labels);
            elements.addAll(labelpes);
         }
      }
      return elements;
   }

   /**
    * Collects the labels of all connections, then keeps those whose edit parts are selected.
    * Labels without edit parts are dropped.
    */
   public IPresentationElements getAllSelectedConnectionLabels()
   {
      IPresentationElements items = getAllConnectionPEs();
      items = getAllConnectionLabels(items);

      PresentationElements elements = new PresentationElements();

      Iterator it = items.iterator();
      while (it.hasNext())
      {
         IPresentationElement pe = (IPresentationElement) it.next();
         EditPart part = (EditPart) getGraphicalViewer().getEditPartRegistry().get(pe);
         if (part != null)
         {
            if (part.getSelected() != EditPart.SELECTED_NONE)
               elements.add(pe);
         }
      }

      return elements;
   }

   /**
    * @return the IPresentationElements for all elements on the editor including connections,
    * labels, and inner nested nodes (children). The returned IPresentationElements object
    * will not be null but may be empty if the diagram has no children
    */
   public IPresentationElements getAllItemsIncludingNested()
   {
      return getAllItemsIncludingNested(getDiagram());
   }

   /**
    * @param diagramGM
    * @return the IPresentationElements for all elements
    * inner-nested (inside children); The returned IPresentationElements
    * object will not be null but may be empty if the diagram has no children
    */
   public static IPresentationElements getAllItemsIncludingNested(DiagramGM diagramGM)
   {
      IPresentationElements pes = null;
      if (diagramGM != null)
      {
         List<NodeGM> descendants = new ArrayList<NodeGM>();
         diagramGM.gatherDescendants(descendants);
         if (descendants.size() > 0)
         {
            pes = createNodePEsIncludingNested(descendants);
            assert pes != Collections.EMPTY_LIST;
            pes.addAll(createConnectionPEs(descendants));
         }
      }
      return pes != null ? pes : new PresentationElements();
   }

   /**
    * @param type
    * @return the IPresentationElements for all elements of the given type.
    * The type may be the Interface or Class to filter on.
    */
   public IPresentationElements getAllItems(Class type)
   {
      PresentationElements elements = new PresentationElements();
      IPresentationElements allElements = getAllItems();
      Iterator it = allElements.iterator();
      while (it.hasNext())
      {
         IPresentationElement element = (IPresentationElement) it.next();
         if (type.isAssignableFrom(element.getClass()))
         {
            elements.add(element);
         }
      }
      return elements;
   }

   /**
    * Matching is by the element's XMI ID through isElementsXMID, so the element must not be null.
    */
   public IPresentationElements getAllItems(IElement element)
   {
      PresentationElements elements = new PresentationElements();
      IPresentationElements allElements = getAllItems();
      Iterator it = allElements.iterator();
      while (it.hasNext())
      {
         IPresentationElement pe = (IPresentationElement) it.next();
         boolean bIs = pe.isElementsXMID(element.getXMIID());

         if (bIs)
         {
            elements.add(pe);
         }
      }
      return elements;
   }

   public IPresentationElements getAllItemsIncludingNested(IElement element)
   {
      PresentationElements elements = new PresentationElements();
      IPresentationElements pes = getAllItemsIncludingNested();
      Iterator it = pes.iterator();
      while (it.hasNext())
      {
         IPresentationElement pe = (IPresentationElement) it.next();
         boolean bIs = pe.isElementsXMID(element.getXMIID());

         if (bIs)
         {
            elements.add(pe);
         }
      }
      return elements;
   }

   /**
    * Static twin of the method above that works on any model's nested items.
    */
   public static IPresentationElements getAllItemsIncludingNested(IElement element, DiagramGM diagramGM)
   {
      PresentationElements elements = new PresentationElements();
      IPresentationElements pes = getAllItemsIncludingNested(diagramGM);
      Iterator it = pes.iterator();
      while (it.hasNext())
      {
         IPresentationElement pe = (IPresentationElement) it.next();
         boolean bIs = pe.isElementsXMID(element.getXMIID());

         if (bIs)
         {
            elements.add(pe);
         }
      }
      return elements;
   }

   /**
    * Item nodes only, no connections. The empty initial value is replaced by the filtered list.
    */
   public IPresentationElements getAllNodePEs()
   {
      IPresentationElements result = new PresentationElements();
      DiagramGM diagram = getDiagram();
      if (diagram != null)
      {
         List<NodeGM> descendants = new ArrayList<NodeGM>();
         diagram.gatherDescendants(descendants);
         result = createNodePEs(descendants);
      }
      return result;
   }

   public IPresentationElements getAllConnectionPEs()
   {
      IPresentationElements result = new PresentationElements();
      DiagramGM diagram = getDiagram();
      if (diagram != null)
      {
         List<NodeGM> descendants = new ArrayList<NodeGM>();
         diagram.gatherDescendants(descendants);
         result = createConnectionPEs(descendants);
      }
      return result;
   }

   public boolean revealAndCenter(IElement element)
   {
      return revealHelper(element, true);
   }

   public boolean reveal(IElement element)
   {
      return revealHelper(element, false);
   }

   /**
    * Searches nodes first, then connections, and stops at the first match. If the match is a
    * connection that is not fully visible, its source node's element is revealed too, which also
    * adds the source node to the selection.
    */
   public boolean revealHelper(IElement element, boolean bCenter)
   {
      boolean foundIt = false;
      DiagramGM diagram = getDiagram();
      if (diagram != null)
      {
         List<NodeGM> descendants = new ArrayList<NodeGM>();
         diagram.gatherDescendants(descendants);

         Iterator nodeIt = descendants.iterator();
         while (nodeIt.hasNext())
         {
            NodeGM node = (NodeGM) nodeIt.next();
            foundIt = revealMatchingElement(element, node, bCenter);
            if (foundIt)
            {
               break;
            }
         }

         if (!foundIt)
         {
            List<ConnectionGM> connections = gatherConnections(descendants);
            Iterator connIt = connections.iterator();
            while (connIt.hasNext())
            {
               ConnectionGM connection = (ConnectionGM) connIt.next();
               foundIt = revealMatchingElement(element, connection, bCenter);
               if (foundIt)
               {
                  if (!connection.isFullyVisible())
                  {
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

   /**
    * Compares the model's adapted element with equals. Only models that are themselves
    * presentation elements can match.
    */
   private boolean revealMatchingElement(IElement element, BaseGM gm, boolean bCenter)
   {
      boolean foundIt = false;
      IElement testElement = (IElement) gm.getAdapter(IElement.class);
      if (testElement != null && gm instanceof IPresentationElement)
      {
         if (testElement.equals(element))
         {
            if (bCenter)
            {
               revealAndCenter((IPresentationElement) gm);
            }
            else
            {
               reveal((IPresentationElement) gm);
            }
            foundIt = true;
         }
      }
      return foundIt;
   }

   private boolean revealAndCenter(IPresentationElement pe)
   {
      return revealHelper(pe, true);
   }

   public boolean reveal(IPresentationElement pe)
   {
      return revealHelper(pe, false);
   }

   /**
    * Reveals only models that have an edit part, and appendSelection adds to the current selection
    * instead of replacing it. Callers wanting a single selection should call deselectAll first.
    */
   private boolean revealHelper(IPresentationElement pe, boolean bCenter)
   {
      boolean foundIt = false;
      if (pe instanceof BaseGM)
      {
         EditPart part = (EditPart) getGraphicalViewer().getEditPartRegistry().get(pe);
         if (part != null)
         {
            ((GraphicalEditPart) part).getFigure();
            if (bCenter)
            {
               getGraphicalViewer().revealAndCenter(part);
            }
            else
            {
               getGraphicalViewer().reveal(part);
            }
            getGraphicalViewer().appendSelection(part);
            foundIt = true;
         }
      }
      return foundIt;
   }

   public void deselectAll()
   {
      getGraphicalViewer().deselectAll();
   }

   /**
    * Drops nodes whose isItemNode is false; an empty input gives an empty result.
    */
   protected IPresentationElements createNodePEs(List<NodeGM> descendants)
   {
      PresentationElements elements = new PresentationElements();

      if (descendants.size() > 0)
      {
         elements = new PresentationElements();

         Iterator it = descendants.iterator();
         while (it.hasNext())
         {
            NodeGM descendant = (NodeGM) it.next();
            if (descendant.isItemNode())
            {
               elements.add(descendant);
            }
         }
      }
      return elements;
   }

   protected static IPresentationElements createNodePEsIncludingNested(List<NodeGM> descendants)
   {
      PresentationElements elements = new PresentationElements();

      if (descendants.size() > 0)
      {
         elements = new PresentationElements();

         Iterator it = descendants.iterator();
         while (it.hasNext())
         {
            NodeGM descendant = (NodeGM) it.next();
            elements.add(descendant);
         }
      }

      return elements;
   }

   /**
    * Wraps every connection that gatherConnections finds for the given nodes.
    */
   protected static IPresentationElements createConnectionPEs(List<NodeGM> descendants)
   {
      PresentationElements elements = new PresentationElements();
      if (descendants.size() > 0)
      {
         List<ConnectionGM> connections = gatherConnections(descendants);
         if (connections.size() > 0)
         {
            elements = new PresentationElements();

            Iterator it = connections.iterator();
            while (it.hasNext())
            {
               ConnectionGM connection = (ConnectionGM) it.next();
               elements.add(connection);
            }
         }
      }
      return elements;
   }

   /**
    * Walks each node's outgoing connections. After each connection come whatever further
    * connections it gathers itself, so the order follows nodes, then their connections.
    */
   public static List<ConnectionGM> gatherConnections(List<NodeGM> nodes)
   {
      List<ConnectionGM> connections = new ArrayList<ConnectionGM>();
      Iterator nodeIt = nodes.iterator();
      while (nodeIt.hasNext())
      {
         NodeGM node = (NodeGM) nodeIt.next();

         List outgoing = node.getOutgoingConnections();
         Iterator outIt = outgoing.iterator();
         while (outIt.hasNext())
         {
            ConnectionGM connection = (ConnectionGM) outIt.next();
            connections.add(connection);
            connection.gatherOutgoingConnections(connections);
         }
      }
      return connections;
   }

   /**
    * Returns null for models the viewer has no edit part for, such as hidden or removed nodes.
    */
   public EditPart getEditPart(Object gm)
   {
      Map map = getGraphicalViewer().getEditPartRegistry();
      return (EditPart) map.get(gm);
   }

   public void createJPG(String fileName)
   {
      // Renders the viewer's contents to a JPEG file at the given path.
      DiagramAsImage saver = new DiagramAsImage(getGraphicalViewer());
      saver.saveAs(fileName, SWT.IMAGE_JPEG);
   }

   /**
    * getDiagram creates a model when none exists, so the value comes from the model; it is boxed
    * to Integer for the IDiagram contract.
    */
   public Integer getConnectionRouter()
   {
      int router = -1;
      DiagramGM gm = getDiagram();
      if (gm != null)
      {
         router = gm.getConnectionRouter();
      }
      return router;
   }

   public boolean getDeleteOnClose()
   {
      return deleteOnClose;
   }

   public void setDeleteOnClose(boolean shouldDelete)
   {
      deleteOnClose = shouldDelete;
   }

   public String getVersion()
   {
      return mDetails.getVersion();
   }

   /**
    * Like the other details setters below, this marks the editor dirty. setCreationDate does not.
    */
   public void setVersion(String ver)
   {
      mDetails.setVersion(ver);
      setDirty(true);
   }

   public String getAuthor()
   {
      return mDetails.getAuthor();
   }

   public void setAuthor(String str)
   {
      mDetails.setAuthor(str);
      setDirty(true);
   }

   public String getLanguage()
   {
      return mDetails.getLanguage();
   }

   public void setLanguage(String str)
   {
      mDetails.setLanguage(str);
      setDirty(true);
   }

   public String getExpressionLanguage()
   {
      return mDetails.getExpressionLanguage();
   }

   public void setExpressionLanguage(String str)
   {
      mDetails.setExpressionLanguage(str);
      setDirty(true);
   }

   public String getQueryLanguage()
   {
      return mDetails.getQueryLanguage();
   }

   public void setQueryLanguage(String str)
   {
      mDetails.setQueryLanguage(str);
      setDirty(true);
   }

   public String getCreationDate()
   {
      return mDetails.getCreationDate();
   }

   public void setCreationDate(String val)
   {
      mDetails.setCreationDate(val);
   }

   /**
    * Reads the file's timestamp rather than anything in the details. A missing file has
    * lastModified 0, so the result is Date(0).
    */
   public java.util.Date getModificationDate()
   {
      IProxyDiagram proxy = getProxyDiagram();
      File f = new File(proxy.getLocation());
      return new java.util.Date(f.lastModified());
   }

   /**
    * @see org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor#getContributorId()
    */
   public String getContributorId()
   {
      // Must match the contributor ID of the tabbed property contributions so the property sheet
      // shows this editor's tabs.
      return "com.lanronia.ui.infrastructure.propertyContributor"; //$NON-NLS-1$
   }

   /**
    * Switches the edit domain back to its default tool, which ends any creation or connection tool
    * in progress.
    */
   public void resetActiveTool()
   {
      DefaultEditDomain domain = getEditDomain();
      domain.setActiveTool(domain.getDefaultTool());
   }

   /**
    * Typing a letter, digit or VALID_INPUT character while exactly one edit part is selected, and
    * that part is a DefaultLabelHandler, starts editing its default label with the typed
    * character. Keys such as arrows carry character 0 and match neither test.
    */
   protected void enableLabelEditListener()
   {
      getControl().addKeyListener(new KeyListener()
      {
         public void keyPressed(KeyEvent event)
         {
            if (ProductHelper.isWorkspaceReadOnly(this))
               return;

            if (Character.isLetterOrDigit(event.character) || VALID_INPUT.contains(Character.toString(event.character)))
            {
               // Check for the current selections
               GraphicalViewer viewer = getGraphicalViewer();
               if (viewer == null)
               {
                  return;
               }

               Object[] selArray = viewer.getSelectedEditParts().toArray();
               if (selArray.length != 1)
               {
                  return;
               }
               if (selArray[0] instanceof DefaultLabelHandler)
               {
                  // The active tool is saved and put back around the edit call, so starting the
                  // label edit does not leave another tool active.
                  Tool activeTool = getEditDomain().getActiveTool();
                  DefaultLabelHandler handler = (DefaultLabelHandler) selArray[0];
                  handler.editDefaultLabel(event.character);
                  getEditDomain().setActiveTool(activeTool);
               }
            }
         }

         public void keyReleased(KeyEvent event)
         {
         }
      });
   }

   /**
    * Returns the mapping of the specified diagram-relative point into the target editor
    * coordinate system.
    * 
    * @param location
    * @param targetGM
    * @return translated location
    */
   public Point translateDiagramLocationToTarget(Point location, IParentGM targetGM)
   {
      Point localizedPoint = location.getCopy();

      EditPart targetPart = getEditPart(targetGM);
      translateLocation(targetPart, localizedPoint);

      return localizedPoint;
   }

   /**
    * Defaults to 1, meaning 100%, unless the root part is a DiagramRootPart with a ZoomManager.
    */
   public double getZoomLevel()
   {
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
    * Returns the diagram's namespace here, whatever parent is passed; subclasses may choose per
    * parent.
    */
   public INamespace getChildPresentationElementNamespace(IParentGM parentGM)
   {
      return getNamespace();
   }

   /** {@inheritDoc} */
   @Override
   public void export(ExportManager exporter)
   {
      exporter.export(this);
   }

   /** {@inheritDoc} */
   @Override
   public void export(ExportManager exporter, int startZoomPercent, int endZoomPercent, int decrement)
   {
      exporter.export(this, startZoomPercent, endZoomPercent, decrement);
   }

   /** {@inheritDoc} */
   @Override
   public ExportFormat[] getExportTypes()
   {
      // Only these three formats are offered for this diagram; ExportManager does the actual
      // rendering through this export source.
      return new ExportFormat[] { ExportFormat.JPG, ExportFormat.PDF, ExportFormat.RTF };
   }

   public void zoomChanged(double zoom)
   {
      // Make sure the zoom change causes the diagram
      // to be marked as dirty.
      setDirty(true);
   }

   /**
    * Pastes the list of Mementos to the given target part.
    * 
    * @param mementos the list of model object Mementos
    * @param targetPart the target edit part
    */
   public void pasteObjects(List<IMemento> mementos, EditPart targetPart)
   {
      // Nothing happens when the command getter returns null, which is the default here until a
      // subclass overrides it.
      PasteObjectCommand command = getPasteObjectsCommand(mementos, targetPart);
      if (command != null)
      {
         ETCommandManager.getInstance().execute(command);
      }
   }

   /**
    * Gets the command to place the model elements represented by the list of Mementos at the given target part.
    * This method is valid for elements used on any diagram.
    * This command may be executed via the <code>execute()</code> method of the ETCommandManager class.
    * 
    * @param mementos the list of model object Mementos
    * @param targetPart the target edit part
    * @return the command for pasting the objects
    */
   public PasteObjectCommand getPasteObjectsCommand(List<IMemento> mementos, EditPart targetPart)
   {
      return null;
   }

   /**
    * Pastes the list of Mementos to the given target part.
    * 
    * @param mementos the list of diagram object Mementos
    * @param targetPart the target edit part
    */
   public void pasteDiagramObjects(List<IMemento> mementos, EditPart targetPart, PasteDiagramObjectAction action)
   {
      // As with pasteObjects, a null command from the getter means nothing is pasted.
      PasteObjectCommand command = getPasteDiagramObjectsCommand(mementos, targetPart, action);
      if (command != null)
      {
         ETCommandManager.getInstance().execute(command);
      }
   }

   /**
    * Gets the command to place the diagram elements represented by the list of Mementos at the given target part.
    * This method is valid only for elements used on the current diagram.
    * This command may be executed via the <code>execute()</code> method of the ETCommandManager class.
    * 
    * @param mementos the list of diagram object Mementos
    * @param targetPart the target edit part
    * @return the command for pasting the objects
    */
   public PasteObjectCommand getPasteDiagramObjectsCommand(List<IMemento> mementos, EditPart targetPart, PasteDiagramObjectAction action)
   {
      return null;
   }

   /**
    * Returns whether the given list of selected objects can be copied.
    * 
    * @param selectedObjs a list of selected objects
    * @return
    */
   public boolean canBeCopied(List selectedObjs)
   {
      boolean canBeCopied = false;
      if (selectedObjs.isEmpty())
      {
         return canBeCopied;
      }

      Object item = selectedObjs.get(0);

      // Copy is disabled if a diagram is selected
      if (selectedObjs.size() == 1 && item instanceof DiagramPart)
      {
         return false;
      }

      // Copy is disabled if a label is selected
      if (selectedObjs.size() == 1 && (item instanceof LabelPart || item instanceof ConnectionLabelPart))
      {
         return false;
      }

      if (item instanceof ConnectableConnectionPart)
      {
         return false;
      }

      if (selectedObjs.size() > 0)
      {
         int nodeCount = 0;
         int labelCount = 0;
         Nature nature = Nature.UNKNOWN;
         DiagramPart parentDiagram = null;
         for (int i = 0; i < selectedObjs.size(); i++ )
         {
            item = selectedObjs.get(i);
            // Group parts and non-node edit parts, such as connections after the first item, are
            // neither counted nor rejected.
            if (item instanceof EditPart && !(item instanceof EAGroupPart) && !(item instanceof LabelPart || item instanceof ConnectionLabelPart))
            {
               EditPart part = (EditPart) item;
               Object gm = part.getModel();
               if (gm instanceof com.lanronia.ui.infrastructure.gef.model.NodeGM)
               {
                  if (part instanceof BasePart)
                  {
                     BasePart bpart = (BasePart) part;
                     if (parentDiagram == null)
                     {
                        parentDiagram = bpart.getDiagramPart();
                     }
                     else if (parentDiagram != bpart.getDiagramPart())
                     {
                        return false;
                     }
                  }
                  // Check the nature rules
                  NodeGM model = (NodeGM) gm;
                  // The first node with a real nature fixes the nature for the selection, and any
                  // later node with a different real nature rejects the copy.
                  if (model.getNature() != nature && model.getNature() != Nature.NATURELESS && model.getNature() != Nature.EDO)
                  {
                     if (nature != Nature.UNKNOWN)
                     {
                        return false;
                     }
                     else
                     {
                        nature = model.getNature();
                     }
                  }
                  if (model.getDiagramGM() != getDiagram())
                  {
                     return false;
                  }
                  nodeCount++ ;
               }
            }
            else if (item instanceof LabelPart || item instanceof ConnectionLabelPart)
            {
               labelCount++ ;
            }
         }
         if (nodeCount > 0 && selectedObjs.size() > labelCount)
         {
            canBeCopied = true;
         }
      }
      return canBeCopied;
   }

   /**
    * Returns whether the given list of mementos can be pasted to the given targetPart.
    * 
    * @param mementos a list of mementos
    * @param targetPart the target edit part
    * @param diagramOnly <code>true</code> if pasting diagram objects; <code>false</code> if pasting model objects
    * @return boolean
    */
   public boolean canBePasted(List<IMemento> mementos, EditPart targetPart, boolean diagramOnly)
   {
      boolean canBePasted = true;
      Iterator it = mementos.iterator();
      while (it.hasNext())
      {
         IMemento memento = (IMemento) it.next();
         if (memento instanceof PasteElementMemento)
         {
            String nature = memento.getString("nature"); //$NON-NLS-1$
            // A memento with no nature string skips this check and counts as pastable.
            if (nature != null && (!nature.equals(getDiagram().getNature().name()) && !nature.equals(Nature.NATURELESS.name()) && !nature.equals(Nature.EDO.name())))
            {
               PasteElementMemento pasteElemMemento = (PasteElementMemento) memento;
               int shapeCount = pasteElemMemento.getShapeMementoCount();
               // If there are no shape mementos, then we found an element that
               // should not be pastable to this diagram. Return false because it
               // cannot be pasted here.
               if (shapeCount == 0)
               {
                  canBePasted = false;
                  break;
               }
            }
            continue;
         }

         if (memento instanceof PasteDiagramMemento)
         {
            PasteDiagramMemento pasteDiagramMemento = (PasteDiagramMemento) memento;
            IMemento[] children = pasteDiagramMemento.getChildren();
            // Children of a pasted diagram memento are treated as PasteDiagramMementos, and
            // createElement builds each element just to test its type.
            for (IMemento child : children)
            {
               // Nodes inside a pasted diagram must all be pastable.
               IAdaptable createElement = ((PasteDiagramMemento) child).createElement();
               if (createElement instanceof DiagramGM)
               {
                  IMemento[] diagramChildren = ((PasteDiagramMemento) child).getChildren();
                  for (IMemento diagramChild : diagramChildren)
                  {
                     IAdaptable node = ((PasteDiagramMemento) diagramChild).createElement();
                     if (!isDiagramPastable(node))
                     {
                        return false;
                     }
                  }
               }

            }
         }
      }
      return canBePasted;
   }

   /**
    * Nodes that cannot be contained as children, marked by INonContainableChildGM, may not be
    * pasted as part of a diagram.
    */
   public boolean isDiagramPastable(IAdaptable node)
   {
      boolean isPastable = true;
      if (node instanceof INonContainableChildGM)
      {
         isPastable = false;
      }
      return isPastable;
   }

   public List getValidCopySelectionList(List selectedObjs)
   {
      return null;
   }

    /**
     * Keeps edit parts whose model is a node but not a node label, in selection order;
     * non-edit-part entries are dropped.
     */
    public List<EditPart> getValidSpaceEvenlySelectionList(List selectedObjs)
    {
        List<EditPart> validSelections = new ArrayList<EditPart>();
        for (Object element : selectedObjs)
        {
            if (element instanceof EditPart)
            {
                EditPart part = (EditPart) element;
                Object gm = part.getModel();
                if (gm instanceof com.lanronia.ui.infrastructure.gef.model.NodeGM && !(gm instanceof NodeLabelGM))
                {
                    validSelections.add(part);
                }
            }
        }
        return validSelections;
    }

   /**
    * After GEF updates its selection actions, a selection in any non-diagram part hands paste back
    * to the global action, and a selection in this editor rebinds its own. A selection in another
    * diagram editor is left for that editor to handle.
    */
   public void selectionChanged(IWorkbenchPart part, ISelection selection)
   {
      super.selectionChanged(part, selection);
      if (!(part instanceof DiagramEditor))
      {
         setDefaultCopyPasteHandlers();
      }
      else if (part == this)
      {
         setDiagramCopyPasteHandlers();
      }
   }

   /**
    * Rebinds this editor's handlers whenever it gains focus, because all open diagrams share the
    * edit commands.
    */
   public void setFocus()
   {
      super.setFocus();
      setDiagramCopyPasteHandlers();
   }

   /**
    * Only edit.paste is reset to the shared global paste action; cut and copy keep the handlers
    * last bound by setDiagramCopyPasteHandlers.
    */
   public void setDefaultCopyPasteHandlers()
   {
      final ICommandService commandService = PlatformUI.getWorkbench().getService(ICommandService.class);
      Command command = commandService.getCommand("org.eclipse.ui.edit.paste"); //$NON-NLS-1$
      ActionHandler pasteHandler = new ActionHandler(paste);
      command.setHandler(pasteHandler);

   }

   /**
    * Delegates to the scroll manager, which initializeScrollManager must have created.
    */
   public void scrollTo(Rectangle extent)
   {
      getScrollManager().scrollTo(extent);
   }

   /**
    * Divides by the zoom factor and truncates: at zoom 2.0, the point (150, 75) becomes (75, 37).
    * A zoom of zero or less leaves the point unscaled.
    */
   public Point getPointWithNoZoom(Point p)
   {
      double zoomLevel = getZoomLevel();
      double noZoomFactor = 1.0;
      if (zoomLevel > 0)
      {
         noZoomFactor = 1 / zoomLevel;
      }
      Point noZoom = p.getCopy();
      noZoom.x = (int) (noZoom.x * noZoomFactor);
      noZoom.y = (int) (noZoom.y * noZoomFactor);
      return noZoom;
   }

   /**
    * Marks the figures of models flagged selectedForCopy, if they can be copied, and sets
    * ComponentFigureHelper's static flag while the image is rendered. The finally block clears the
    * flag and the marks even if saving fails, so later painting is unaffected.
    */
   public void saveSelectionImageAsJPG(String fileName)
   {
      if (getDiagram() == null)
      {
         return;
      }
      IPresentationElements allItems = getDiagram().gatherAllDescendants();
      List<IFigure> selectedFigures = new ArrayList<IFigure>();

      Iterator it = allItems.iterator();
      while (it.hasNext())
      {
         IPresentationElement presentationElement = (IPresentationElement) it.next();
         if (presentationElement instanceof BaseGM)
         {
            BaseGM gm = (BaseGM) presentationElement;
            if (gm.getSelectedForCopy())
            {
               EditPart part = getEditPart(presentationElement);
               if (part instanceof AbstractGraphicalEditPart)
               {
                  AbstractGraphicalEditPart gePart = (AbstractGraphicalEditPart) part;
                  IFigure figure = gePart.getFigure();
                  if (figure instanceof ICopiableFigure)
                  {
                     ((ICopiableFigure) figure).markFigureToBeCopied(true);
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
         ComponentFigureHelper.setSaveSelectionAsImage(false);
         // Cleaning up the marked figures
         it = selectedFigures.iterator();
         while (it.hasNext())
         {
            IFigure figure = (IFigure) it.next();
            ((ICopiableFigure) figure).markFigureToBeCopied(false);
         }
         selectedFigures.clear();
      }

   }

   /**
    * Callers that set this to true must reset it, or no later change reaches the dirty flag or
    * fires PROP_DIRTY.
    */
   public void setSkipSetDirty(boolean skipSetDirty)
   {
      this.skipSetDirty = skipSetDirty;
   }

   /**
    * updateFileVersion- updates the DiagramDetails with the specified version and
    * marks the DiagramEditor as dirty.
    *
    * @param ver the version to set
    */
   public void updateFileVersion(Version ver)
   {
      mDetails.updateFileVersion(ver);
      setDirty(true);
   }

   /**
    * For each child node without an edit part, every incoming or outgoing connection that still
    * has one is deleted through its own DeleteConnectionCommand. Each deletion is therefore a
    * separate undo step. The walk recurses into every child that is itself a parent, with or
    * without an edit part.
    */
   public void removeInvalidChildConnections(IParentGM parentGM)
   {
      if (parentGM.getChildren() == null)
      {
         return;
      }
      for (NodeGM childGM : parentGM.getChildren())
      {
         EditPart nodePart = getEditPart(childGM);
         if (nodePart == null)
         {
            // Iterates a copy of both connection lists, so changes the delete commands make to the
            // child's lists do not disturb the loop.
            List<ConnectionGM> connectionList = new ArrayList();
            connectionList.addAll(childGM.getIncomingConnections());
            connectionList.addAll(childGM.getOutgoingConnections());
            for (ConnectionGM connection : connectionList)
            {
               EditPart connectionPart = getEditPart(connection);
               if (connectionPart != null)
               {
                  DeleteConnectionCommand cmd = new DeleteConnectionCommand(this);
                  cmd.setTransition(connection);
                  cmd.setSource(connection.getSource());
                  cmd.setTarget(connection.getTarget());
                  ETCommandManager.getInstance().execute(cmd);
               }
            }
         }
         if (childGM instanceof IParentGM)
         {
            removeInvalidChildConnections((IParentGM) childGM);
         }
      }
   }

   /**
    * Printer options are kept in the details, so they are saved with the diagram.
    */
   public DiagramPrinterOption getDiagramPrinterOption()
   {
      return getDetails().getPrinterOption();
   }

}
