/*
 * Shows one diagram, reached through its proxy, as a project-tree node that can be opened, closed,
 * renamed and deleted. Its children come from the diagram's graphical model. In flat mode only the
 * diagram's direct children are wrapped as ChildGMTreeElements and cached. In grouped mode all
 * descendants are gathered and handed to ElementTypeGroupFolders to be placed in folders, rebuilt
 * on each call. Nested ChildGMTreeElements find their diagram by climbing to this node and calling
 * getProxyDiagram, and testAttribute answers name and value tests such as diagram kind or open
 * state.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.commonresources.IImageGenerator;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.views.model.Deletable;
import com.lanronia.ui.infrastructure.views.model.Renamable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * 
 * @see ITreeElement
 *
 */
public class DiagramTreeElement extends TreeElement implements Deletable, Renamable {

	/**
	 * The proxy for the diagram; getDiagram, getDisplayString and id all read through it.
	 */
	IProxyDiagram proxyDiagram;
	/**
	 * Fixed at construction; getChildren checks it on every call to pick grouped or flat children.
	 */
	private final boolean grouped;
	private final ElementTypeGroupFolders groupingsFolderUtility;
	{
		// Set in the instance initializer so each node gets its own grouping helper, whichever
		// constructor is used.
		groupingsFolderUtility = new ElementTypeGroupFolders();
	}

	/**
	 * Constructor for DiagramTreeElement.
	 * 
	 * @param parent - the TreeElement that contains this element.
	 * @param proxyDiagram
	 */
	public DiagramTreeElement(TreeElement parent, IProxyDiagram proxyDiagram) {
		this(parent, proxyDiagram, false);
	}

	/**
	 * Constructor for DiagramTreeElement.
	 * 
	 * @param parent - the TreeElement that contains this element.
	 * @param proxyDiagram
	 * @param grouped - true if this diagram tree element should
	 * keep its children grouped by type
	 */
	public DiagramTreeElement(TreeElement parent, IProxyDiagram proxyDiagram, boolean grouped) {
		super(parent);
		this.proxyDiagram = proxyDiagram;
		this.grouped = grouped;
	}

	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		// Requests for IProxyDiagram or any of its supertypes return the proxy.
		if (adapter.isAssignableFrom(IProxyDiagram.class))
			return this.getProxyDiagram();
		return super.getAdapter(adapter);
	}

	/**
	 * @return the proxyDiagram
	 */
	public IProxyDiagram getProxyDiagram() {
		return proxyDiagram;
	}

	public IDiagram getDiagram() {
		return proxyDiagram.getDiagram();
	}

	public Object getDataObject() {
		return this.getProxyDiagram();
	}

	public String id() {
		return proxyDiagram.getUniqueId();
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#getDisplayImage()
	 */
	public Image getDisplayImage() {
		// With no image generator for this diagram, no icon is returned.
		IImageGenerator ig = getImageGenerator(proxyDiagram);

		if (ig != null) {
			// The icon name is the kind name, plus "closed" when the diagram is not open, plus
			// ".gif"; a kind named K gives "Kclosed.gif" when closed and "K.gif" when open.
			String imageName = proxyDiagram.getKindName();
			if (!proxyDiagram.isOpen()) {
				imageName += "closed";
			}
			imageName += ".gif";
	
			return ig.getIcon(imageName);
		}			
		return null;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#processDoubleClick()
	 */
	public boolean processDoubleClick(IWorkbenchPartSite site) {
		// A closed diagram is opened through the command manager and an open one is activated;
		// true is returned even with no proxy.
		if (proxyDiagram != null) {
			if (!proxyDiagram.isOpen()) {
				OpenDiagramCommand command = new OpenDiagramCommand(proxyDiagram);
				ETCommandManager.getInstance().execute(command);
			} else {
				DiagramHelper.activateDiagram(proxyDiagram);
			}
		}
		return true;
	}

	public boolean delete() {
		if (proxyDiagram != null) {
			// ProxyDiagramManager does the removal; this node only reports whether a proxy
			// existed.
			ProxyDiagramManager.removeDiagram(proxyDiagram);
			return true;
		}
		return false;
	}

	public void close() {
		// A clean diagram skips the prompt and keeps choice 1, so closeDiagram is told not to
		// save; choice 0 from the prompt closes with saving, and 2 or ESCAPE leaves the diagram
		// open.
		int choice = 1;
		if (getDiagram().isDirty()) {
			choice = promptForSave(getDiagram().getName());
			if (choice == 2 || choice == ESCAPE) {
				return;
			}
		}
		ProductHelper.getProductDiagramManager().closeDiagram(getDiagram(), choice == 0);
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#getDisplayString()
	 */
	public String getDisplayString() {
		return proxyDiagram.getName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#getChildren()
	 */
	@SuppressWarnings("unchecked")
	public List<TreeElement> getChildren() {
		// Grouped children are rebuilt on each call, while flat children are cached.
		return (grouped) ? getGroupedChildren() : getFlatChildren();
	}

	/**
	 * Returns a list of ALL the TreeElements contained by this TreeElement
	 * 
	 * BEWARE
	 * 
	 * Use of this method should be avoided because it does not store
	 * the children within this TreeElement.
	 * 
	 * @return list of TreeElement objects contained by this TreeElement
	 */
	@SuppressWarnings("unchecked")
	public List<TreeElement> getAllChildren() {
		// Takes every descendant gathered from the diagram model, not only direct children, and
		// wraps each one that has a model element; with no descendants, the shared empty list is
		// returned.
		List<NodeGM> list = getAllGMs();

		if (list.size() > 0) {
			ETArrayList<TreeElement> allChildren = new ETArrayList<TreeElement>();

			for (NodeGM node : list) {
				if (node.getElement() != null) {
					allChildren.add(new ChildGMTreeElement(this, node.getElement(), node));
				}
			}

			return allChildren;
		}

		return Collections.EMPTY_LIST;
	}

	@SuppressWarnings("unchecked")
	private List<TreeElement> getFlatChildren() {
		// The first call builds the list and stores it in the inherited children field; later
		// calls return it as is, even if it was stored empty because no diagram model was
		// available.
		if (children != null)
			return children;

		children = new ETArrayList();

		DiagramGM diagram = getDiagramGM();
		if (diagram == null)
			return children;

		// Only the diagram's direct children with a model element become tree nodes; deeper
		// nesting is handled by ChildGMTreeElement.getChildren.
		for (ChildGM childDescendent : diagram.getChildren()) {
			if (childDescendent.getElement() != null) {
				children.add(new ChildGMTreeElement(this, childDescendent.getElement(), childDescendent));
			}
		}

		return children;
	}

	/**
	 * Retreive the children from diagram for hasChildren/getChildren
	 * use in the case that the children are grouped by type.
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List<TreeElement> getGroupedChildren() {
		List<TreeFolder> treeChildren = new ArrayList<TreeFolder>();

		List<NodeGM> list = getAllGMs();
		if (list.size() > 0) {
			// The grouping helper gets this node as parent and the full descendant list; with no
			// descendants, the empty list stays.
			treeChildren = groupingsFolderUtility.getGroupedGMDescendents(this, list);
		}

		// Copies the folders into a list typed for TreeElement so both child modes return the same
		// element type.
		return new ETArrayList(treeChildren, TreeElement.class);
	}

	private DiagramGM getDiagramGM() {
		// The diagram model is reached through the proxy and adapted to DiagramGM; no model gives
		// null, which both child builders treat as no children.
		IAdaptable adaptable = getProxyDiagram().getDiagramModel();
		if (adaptable == null) {
			return null;
		}
		return adaptable.getAdapter(DiagramGM.class);
	}

	private List<NodeGM> getAllGMs() {
		List<NodeGM> descendants = new LinkedList<NodeGM>();
		DiagramGM diagram = getDiagramGM();
		if (diagram != null) {
			// gatherDescendants fills the LinkedList passed in.
			diagram.gatherDescendants(descendants);
		}
		return descendants;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#hasChildren()
	 */
	@SuppressWarnings("unchecked")
	public boolean hasChildren() {

		return super.hasChildren();
	}

	/*
	 * (non-Javadoc)
	 * @see com.lanronia.ui.infrastructure.views.model.Queryable#testAttribute(java.lang.Object, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean testAttribute(Object target, String name, String value) {
		// Without a proxy every test fails, including the repository test.
		if (proxyDiagram == null) {
			return false;
		}

		// The four kind filters compare value with the kind name exactly, case included; unknown
		// names, and "diagram" with a value other than isOpen or isClosed, fall through to false.
		if (name.equals("repository")) {
			// always accept the repository
			return true;
		} else if ("impactAnalysis.diagramTreeElement.filter".equals(name)) {
			// filter against a particular diagram kind
			String kind = proxyDiagram.getKindName();
			return value.equals(kind);
		} else if ("ExportDiagram".equals(name)) {
			// filter against a particular diagram kind
			String kind = proxyDiagram.getKindName();
			return value.equals(kind);
		} else if ("ImportDiagram".equals(name)) {
			// filter against a particular diagram kind
			String kind = proxyDiagram.getKindName();
			return value.equals(kind);
		} else if ("CSVImportNature".equals(name)) {
			// filter against a particular diagram kind
			String kind = proxyDiagram.getKindName();
			return value.equals(kind);
		} else if ("diagram".equals(name)) {
			// filter against open/closed
			if ("isOpen".equals(value)) {
				return proxyDiagram.isOpen();
			} else if ("isClosed".equals(value)) {
				return !proxyDiagram.isOpen();
			}
		}

		return false;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.model.Renamable#setDisplayString(java.lang.String)
	 */
	public void setDisplayString(String value) {
		// Renaming goes straight to the proxy, which getDisplayString reads back.
		proxyDiagram.setName(value);
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.model.Renamable
	 */
	public boolean isRenamable() {
		return true;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.model.Deletable
	 */
	public boolean isDeletable() {
		return true;
	}
}
