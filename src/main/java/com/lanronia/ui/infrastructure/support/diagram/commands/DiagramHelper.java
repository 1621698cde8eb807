package com.lanronia.ui.infrastructure.support.diagram.commands;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.eventframework.DiagramUpgradeEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.BasicDiagramInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IResizablePart;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventDispatcher;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Version;

/**
 * Static helpers that create, open, activate, close, save and select diagrams through the
 * workbench page and the product diagram manager.
 */
public abstract class DiagramHelper {

	/**
	 * Supports IEditorInput methods while adding support for the
	 * IProxyDiagram interface
	 * 
	 */
	static class DiagramEditorInput implements IEditorInput {

		private final IProxyDiagram proxyDiagram;

		public DiagramEditorInput(IProxyDiagram proxyDiagram) {
			this.proxyDiagram = proxyDiagram;
		}

		/**
		 * Inputs are equal when they wrap equal proxies, which is how activateDiagram matches a
		 * fresh input against open editors.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof DiagramEditorInput)) {
				return false;
			}
			DiagramEditorInput other = (DiagramEditorInput) obj;

			// The other input's proxy is read through getAdapter, which returns it for
			// IProxyDiagram.class.
			return proxyDiagram.equals(other.getAdapter(IProxyDiagram.class));
		}

		/**
		 * The workbench treats the input as existing only while the proxy refers to a valid
		 * diagram.
		 */
		public boolean exists() {
			return proxyDiagram.isValidDiagram();
		}

		public Object getAdapter(Class adapter) {
			// This matches IProxyDiagram and every supertype of it, so getAdapter(Object.class)
			// also returns the proxy.
			if (adapter.isAssignableFrom(IProxyDiagram.class)) {
				return proxyDiagram;
			}
			return null;
		}

		public ImageDescriptor getImageDescriptor() {
			return null;
		}

		public String getName() {
			return proxyDiagram.getName();
		}

		public IPersistableElement getPersistable() {
			// A null persistable tells the workbench this input cannot be saved and restored
			// across sessions.
			return null;
		}

		public String getToolTipText() {
			return getName();
		}

	}

	public static final String XML_ROOT = "Diagram";

	public static IEditorInput createEditorInput(IProxyDiagram proxyDiagram) {
		return new DiagramEditorInput(proxyDiagram);
	}

	public static String getEditorId(String filename) {
		// get workbench editor registry
		IWorkbench workbench = PlatformUI.getWorkbench();
		IEditorRegistry editorRegistry = workbench.getEditorRegistry();

		// get default editor
		IEditorDescriptor descriptor = editorRegistry.getDefaultEditor(filename);
		// With no default editor registered for the filename, the SimpleEditor id is returned, so
		// the result is never null.
		return (descriptor != null) ? descriptor.getId() : "com.lanronia.ui.infrastructure.xmleditor.editors.SimpleEditor";
	}

	/**
	 * This method closes a diagram. No checking is done to determine if the
	 * diagram is open or not.
	 * 
	 * @param pDiagram
	 * @param save
	 */
	public static void closeDiagram(IDiagram pDiagram, boolean save) {
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		manager.closeDiagram(pDiagram, save);
	}

	/**
	 * @param name
	 * @param askToSave
	 */
	public static void closeDiagram(String name, boolean askToSave) {
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		// The diagram is looked up by name among the open diagrams, and the lookup result goes
		// straight to closeDiagram.
		manager.closeDiagram(manager.getOpenDiagram(name, false), askToSave);
	}

	public static IProxyDiagram createDiagram(IProject project, String name, String ext, String kind) {
		BasicDiagramInfo details = new BasicDiagramInfo(name, project, kind);
		return createDiagram(details, ext);
	}

	public static IProxyDiagram createDiagram(BasicDiagramInfo basic, String ext) {
		IProxyDiagram proxy = null;
		if (basic != null) {
			// The namespace must be non-null. A namespace with no project creates nothing and
			// returns null.
			IProject project = basic.getNamespace().getProject();
			String name = basic.getName();

			// create diagram name, memento object and retrieve the project
			// if project is not null, then create diagram properties
			if (project != null) {
				// Characters not allowed in file names become "_" in the file name only; the
				// element keeps the name as given.
				String validName = StringUtilities.getValidFileNameReplace(name, "_");
				FileWriter writer = null;
				try {
					String diagramLocation = ProxyDiagramManager.createDiagramLocation(project, validName, ext);
					// Opening the FileWriter creates the file at diagramLocation, or truncates an
					// existing one.
					writer = new FileWriter(diagramLocation);
					XMLDiagramMemento memento = XMLDiagramMemento.createWriteRoot(XML_ROOT);

					// if we have a valid memento object, create a new diagram
					// element
					if (memento != null) {
						DiagramElement diagram = ProductElementCache.INSTANCE.createElement(DiagramElement.class);
						// The element is added to the project and given its file and name before
						// the proxy wraps it.
						project.addElement(diagram);
						diagram.setFilename(diagramLocation);
						diagram.setName(basic.getName());
						proxy = new ProxyDiagram(diagram);
						// Details are written first, then the graphic model as a child;
						// saveDiagram writes the same layout.
						initializeMemento(basic, diagram, memento);
						memento.save(writer);
						writer.close();

						// The create event fires only after the file has been written and closed.
						DiagramEventDispatcher.INSTANCE.fireDiagramCreate(proxy);
					}
				} catch (IOException e) {
					// If writing fails after the proxy is made, that proxy is still returned, but
					// no create event fires.
					e.printStackTrace();
				} finally {
					closeWriter(writer);
				}
			}
		}
		return proxy;
	}

	private static void initializeMemento(BasicDiagramInfo basic, DiagramElement diagram, XMLDiagramMemento memento) {
		// save off the diagram details
		DiagramDetails diagramDetails = new DiagramDetails(basic);
		// The details store the element's XMI id, the same id openDiagramBasedOnSelection uses to
		// look up the proxy.
		diagramDetails.setXMIID(diagram.getXMIID());
		diagramDetails.saveState(memento);

		// initialize the diagram GM information
		DiagramGM diagramGM = new DiagramGM();
		IDiagramMemento diagramMemento = memento.createChild(diagramGM);
		diagramGM.saveState(diagramMemento, false);
	}

	/**
	 * This method opens a diagram. No verification is performed on whether a
	 * diagram is already open or not.
	 * 
	 * @param proxyDiagram -
	 *            proxy diagram to open
	 * @return - the opened diagram
	 */
	public static IDiagram openDiagram(IProxyDiagram proxyDiagram) {
		IDiagram diagram = null;
		if (proxyDiagram != null) {
			String filename = proxyDiagram.getLocation();
			// make sure the file exists. Without it, nothing more can be done.
			File file = new File(filename);
			// A missing file returns null without opening any editor.
			if (file.exists()) {
				IEditorInput input = createEditorInput(proxyDiagram);
				String editorId = getEditorId(filename);
				// Read before openEditor, because the reset below compares against the state from
				// before opening.
				boolean isDirty = proxyDiagram.isDirty();

				if (input != null && editorId != null && editorId.length() > 0) {
					IWorkbenchPage page = getActivePage();
					try {
						page.openEditor(input, editorId);
						// The opened diagram is taken from the proxy and dereferenced below
						// whenever it was clean before opening.
						diagram = proxyDiagram.getDiagram();

						// if the diagram was not dirty before the diagram was
						// opened,
						// then it should not be dirty after it has been opened.
						if (!isDirty) {
							diagram.setDirty(false);
						}
						// The open event fires only if openEditor succeeded; on PartInitException
						// the result stays null.
						DiagramEventDispatcher.INSTANCE.fireDiagramOpen(diagram);
					} catch (PartInitException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return diagram;
	}

	public static void activateDiagram(IProxyDiagram proxyDiagram) {
		if (proxyDiagram != null) {
			// obtain active page
			IWorkbenchPage page = getActivePage();
			IEditorInput activateInput = createEditorInput(proxyDiagram);

			// loop through the open editors and activate the one that matches
			// the current diagram
			IEditorReference[] editorReferences = page.getEditorReferences();
			for (IEditorReference reference : editorReferences) {
				try {
					if (activateInput.equals(reference.getEditorInput())) {
						page.activate(reference.getPart(true));
						return;
					}
				} catch (PartInitException e) {
					// An editor whose input cannot be read is printed and skipped, and the search
					// continues.
					e.printStackTrace();
				}
			}
		}
	}

	public static IDiagram getActiveDiagram() {
		IWorkbenchPage page = getActivePage();
		if (page == null) {
			return null;
		}

		IEditorPart part = page.getActiveEditor();
		// Returns null when no editor is active or the active editor does not adapt to IDiagram.
		return (part != null) ? part.getAdapter(IDiagram.class) : null;
	}

	protected static IWorkbenchPage getActivePage() {
		// Assumes an active workbench window. getActiveWorkbenchWindow() returns null when there
		// is none, for example off the UI thread.
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	public static void saveDiagram(IProxyDiagram diagram) {
		FileWriter writer = null;
		try {
			DiagramDetails details = diagram.getDiagramDetails();
			DiagramGM diagramGM = diagram.getDiagramModel();
			// Overwrites the diagram file in the same layout createDiagram writes: details, then
			// the graphic model.
			writer = new FileWriter(diagram.getLocation());
			XMLDiagramMemento memento = XMLDiagramMemento.createWriteRoot(XML_ROOT);

			if (memento != null) {
				details.saveState(memento);
				IDiagramMemento diagramMemento = memento.createChild(diagramGM);
				diagramGM.saveState(diagramMemento, false);
				memento.save(writer);
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeWriter(writer);
		}
	}

	private static void closeWriter(FileWriter writer) {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns false only when a pre-upgrade listener declines. For a 1.0 file under a 2.0 product,
	 * the upgrade and upgraded events fire in that order; an equal or newer file returns true with
	 * no events.
	 */
	public static boolean checkForDiagramUpgrade(IProxyDiagram diagram) {
		boolean upgradeDone = true;
		Version diagramVersion = diagram.getFileVersion();
		Version appVer = ProductHelper.getProduct().getProductVersion();

		if (diagramVersion.compareTo(appVer) < 0) {
			boolean proceed;
			proceed = DiagramUpgradeEventDispatcher.INSTANCE.firePreDiagramUpgrade(diagram, diagramVersion, appVer);

			if (proceed) {
				DiagramUpgradeEventDispatcher.INSTANCE.fireUpgradeDiagram(diagram, diagramVersion, appVer);
				DiagramUpgradeEventDispatcher.INSTANCE.fireDiagramUpgraded(diagram, diagramVersion, appVer);
			} else if (!proceed) {
				upgradeDone = false;
			}
		}
		return upgradeDone;
	}

	/**
	 * Opens specified diagram and selects the given element.
	 * <p>
	 * Note: The calling method is responsible for forming a valid diagram before making this call.
	 * 
	 * @param proxy proxy diagram
	 * @param ele element to select on diagram
	 */
	public static void openAndSelectElementOnDiagram(IProxyDiagram proxy, IElement ele) {
		// A null element is added to the list and then skipped by the selection loop.
		List<IElement> list = new ArrayList<IElement>();
		list.add(ele);
		openAndSelectElementsOnDiagram(proxy, list);
	}

	/**
	 * Opens to the specified diagram and selects the given elements on that diagram.
	 * 
	 * @param proxy - diagram proxy to open or activate
	 * @param list  - list of elements to find and select
	 */
	public static void openAndSelectElementsOnDiagram(IProxyDiagram proxy, List<IElement> list) {
		// A closed diagram is opened through the command, and an open one is activated. Selection
		// then acts on whatever editor is active, taken to be this diagram.
		if (!proxy.isOpen()) {
			OpenDiagramCommand command = new OpenDiagramCommand(proxy);
			ETCommandManager.getInstance().execute(command);
		} else {
			DiagramHelper.activateDiagram(proxy);
		}
		IDiagram diagram = getActiveDiagram();
		if (diagram != null) {
			((DiagramEditor) diagram).deselectAll();
			for (IElement ele : list) {
				if (ele != null) {
					IPresentationElements presEles = ((DiagramEditor) diagram).getAllItemsIncludingNested(ele);
					for (IPresentationElement pres : presEles) {
						if (pres instanceof ConnectionGM) {
							// only select connections that are visible
							ConnectionGM connectionGM = (ConnectionGM) pres;
							if (!connectionGM.isFullyVisible()) {
								// select the connection's source
								pres = connectionGM.getSource();
							}
						}

						EditPart editPart = ((DiagramEditor) diagram).getEditPart(pres);
						// A resizable part gets its resize policy as the primary drag policy only
						// when it has none yet.
						if (editPart instanceof IResizablePart) {
							EditPolicy editPolicy = editPart.getEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE);
							if (editPolicy == null) // element on diagram may already have this policy from a prior selection
							{
								editPart.installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, ((IResizablePart) editPart).getResizeEditPolicy());
							}
						}
						// Every presentation of each element is revealed, nested ones included.
						diagram.reveal(pres);
					}
				}
			}
		}
	}

	/**
	 * Open the diagram based on the selection argument.
	 * <p>Two possibilities are supported - either the selection is a DiagramElement,
	 * or its is a ProxyDiagram. If it does not match these two paradigms, the request
	 * is ignored.
	 * <p>
	 * This diagram is then revealed with the specified element in view.
	 * 
	 * @param selection
	 * @param element
	 */
	public static void openDiagramBasedOnSelection(Object selection, IElement element) {
		// Any other selection type is ignored. A DiagramElement is resolved to a proxy by its XMI
		// id, and nothing happens if no proxy is found.
		if (selection instanceof IProxyDiagram) {
			openAndSelectElementOnDiagram((IProxyDiagram) selection, element);
		} else if (selection instanceof DiagramElement) {
			String id = ((DiagramElement) selection).getXMIID();
			IProxyDiagram diagram = ProxyDiagram.getDiagram(id);
			if (diagram != null) {
				openAndSelectElementOnDiagram(diagram, element);
			}
		}
	}
}
