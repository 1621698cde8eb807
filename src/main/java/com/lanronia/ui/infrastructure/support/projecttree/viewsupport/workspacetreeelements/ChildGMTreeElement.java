/*
 * Represents one graphical model object of a diagram as a node in the project tree. Its children
 * are its nested node children plus two relationship folders, one for outgoing and one for
 * incoming connections. Children are built lazily and cached, and clearChildren drops the cache
 * together with both folders so the next query rebuilds them. Double-clicking opens or activates
 * the owning diagram and then selects the matching edit part. Delete builds one compound command
 * that removes attached connections before the object itself, and the owning diagram comes from
 * the constructor or else from the nearest DiagramTreeElement ancestor.
 */
package com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.gef.commands.DeleteConnectionCommand;
import com.lanronia.ui.infrastructure.gef.commands.OrphanChildCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.OpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipsGMInFolder;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.RelationshipsGMOutFolder;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchPartSite;

public class ChildGMTreeElement extends ElementTreeElement {
	final private ChildGM gm;
	final private IProxyDiagram proxyDiagram;

	/**
	 * Element types, compared ignoring case, that isDraggable refuses to let the user drag.
	 */
	private static String[] nonDraggableElements = { "BPLane", "CMBusinessAttribute" };

	/**
	 * Both folders are created on first use by their getters and reset to null by clearChildren,
	 * so hasChildren and getChildren share one instance of each until the children are cleared.
	 */
	private RelationshipsGMOutFolder outFolder;
	private RelationshipsGMInFolder inFolder;

	public ChildGMTreeElement(TreeElement parent, IElement element, ChildGM gm) {
		this(parent, null, element, gm);
	}

	/**
	 * proxyDiagram may be null; getProxyDiagram then falls back to the nearest DiagramTreeElement
	 * ancestor.
	 */
	public ChildGMTreeElement(TreeElement parent, IProxyDiagram proxyDiagram, IElement element, ChildGM gm) {
		super(parent, element);
		this.proxyDiagram = proxyDiagram;
		this.gm = gm;
	}

	/**
	 * @return the gm
	 */
	public ChildGM getChildGM() {
		return gm;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#hasChildren()
	 */
	@Override
	public boolean hasChildren() {
		{
			//look for visible children.
			IParentGM parent = this.getParentGM();
			// Only a gm that is itself a parent can hold nested nodes; for any other gm this step
			// is skipped and only connections count.
			if (parent != null) {
				List<NodeGM> children = parent.getChildren();
				for (NodeGM node : children) {
					// Nodes without a model element never become tree nodes, so they do not make
					// this node expandable; getChildren applies the same filter.
					if (node.getElement() != null) {
						return true;
					}
				}
			}
		}

		//look for connections
		if (this.getRelationshipsOutFolder().hasChildren())
			return true;

		// Either relationship folder with content is enough to make this node expandable, even
		// with no nested nodes.
		if (this.getRelationshipsInFolder().hasChildren())
			return true;

		return false;
	}

	/**
	 * Child GMs include the GM base children (eg:
	 * Partitions for Activities), while relationships are housed in the
	 * RelationshipOut/In folders
	 * 
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ITreeElement#getChildren()
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List getChildren() {
		// The list is built once and kept in the inherited children field; clearChildren must be
		// called to force a rebuild after the diagram changes.
		if (children == null) {
			List<TreeElement> treeChildren = new ETArrayList();

			IParentGM parent = this.getParentGM();
			if (parent != null) {
				List<NodeGM> children = parent.getChildren();
				for (NodeGM node : children) {
					if (node.getElement() != null) {
						// Nested children use the constructor without a proxy, so they take their
						// diagram from the DiagramTreeElement above them.
						treeChildren.add(new ChildGMTreeElement(this, node.getElement(), node));
					}
				}
			}

			{
				//the out folder -- only added if necessary
				RelationshipsGMOutFolder out = this.getRelationshipsOutFolder();
				// The folder is listed only when it has content; removeAll first drops any nested
				// child that equals an element the folder already shows, so one graphical object
				// is not listed twice, and this match relies on equals.
				if (out.hasChildren()) {
					treeChildren.removeAll(out.getChildrenElements());
					treeChildren.add(out);
				}
			}

			{
				//the in folder -- only added if necessary
				RelationshipsGMInFolder in = this.getRelationshipsInFolder();
				// Same treatment for incoming relationships, placed after the out folder.
				if (in.hasChildren()) {
					treeChildren.removeAll(in.getChildrenElements());
					treeChildren.add(in);
				}
			}

			this.setChildren(treeChildren);
		}

		return children;
	}

	@Override
	public void clearChildren() {
		super.clearChildren();

		this.inFolder = null;
		this.outFolder = null;
	}

	@Override
	public Object getAdapter(Class adapter) {
		// Any requested type that ChildGM can be assigned to, ChildGM itself or one of its
		// supertypes, yields the gm.
		if (adapter.isAssignableFrom(ChildGM.class))
			return gm;
		if (adapter == IProxyDiagram.class) {
			return this.getProxyDiagram();
		}
		return super.getAdapter(adapter);
	}

	@Override
	public boolean processDoubleClick(IWorkbenchPartSite site) {

		//if the diagram isn't open, open it, otherwise activate it
		boolean diagramNeededOpening = false;

		IProxyDiagram diagram = getProxyDiagram();
		if (diagram == null) {
			return false;
		}
		// A closed diagram is opened through the command manager; an open one is only activated.
		if (!diagram.isOpen()) {
			diagramNeededOpening = true;

			OpenDiagramCommand command = new OpenDiagramCommand(diagram);
			ETCommandManager.getInstance().execute(command);
		} else {
			DiagramHelper.activateDiagram(diagram);
		}

		//select and show the gm
		ChildGM gmForSelection = gm;
		// The selection is made in whatever diagram is active once the open or activate step has
		// run, and that diagram is cast to DiagramEditor below.
		IDiagram activeDiagram = DiagramHelper.getActiveDiagram();
		if (activeDiagram == null) {
			return false;
		}

		if (gmForSelection instanceof ConnectionGM) {
			ConnectionGM connectionGM = ((ConnectionGM) gmForSelection);
			// A connection that is not fully visible is not selected itself; its source object is
			// selected in its place.
			if (!connectionGM.isFullyVisible()) {
				gmForSelection = connectionGM.getSource();
			}
		}

		EditPart part = ((DiagramEditor) activeDiagram).getEditPart(gmForSelection);
		// Only for a freshly opened diagram does a missing edit part trigger a second lookup: all
		// presentation items of the same model element, nested ones included, are searched and the
		// first is used; if none is found, false is returned.
		if (part == null && diagramNeededOpening) {
			IPresentationElements items = (((DiagramEditor) activeDiagram).getAllItemsIncludingNested(gmForSelection.getElement()));
			if (items.isEmpty()) {
				return false;
			} else {
				part = ((DiagramEditor) activeDiagram).getEditPart(items.get(0));
			}
		}
		if (part == null) {
			return false;
		}

		((DiagramEditor) activeDiagram).getGraphicalViewer().setSelection(new StructuredSelection(part));

		return true;
	}

	@Override
	public String getDisplayString() {
		String name = super.getDisplayString();
		// The text case setting lives on the DiagramGM, found by walking up the parent chain; if
		// none is found, the name is returned unchanged.
		DiagramGM diagram = getDiagramGM(gm.getParent());
		if (diagram != null) {
			return diagram.getTextCaseHandler().convert(name);
		}
		return name;
	}

	/**
	 * Recurses through ChildGM parents until it reaches a DiagramGM; any other kind of parent, or
	 * null, ends the walk with null.
	 */
	private static DiagramGM getDiagramGM(IParentGM parent) {
		if (parent instanceof DiagramGM)
			return (DiagramGM) parent;

		if (parent instanceof ChildGM) {
			return getDiagramGM(((ChildGM) parent).getParent());
		}

		return null;
	}

	private IParentGM getParentGM() {
		if (gm instanceof IParentGM) {
			return (IParentGM) gm;
		}
		return null;
	}

	private RelationshipsGMOutFolder getRelationshipsOutFolder() {
		if (outFolder == null) {
			outFolder = new RelationshipsGMOutFolder(this, gm);
		}
		return outFolder;
	}

	private RelationshipsGMInFolder getRelationshipsInFolder() {
		if (inFolder == null) {
			inFolder = new RelationshipsGMInFolder(this, gm);
		}
		return inFolder;
	}

	/**
	 * Get the proxyDiagram for this TreeElement
	 * 
	 * (note: in the case where the parent is a ChildGMTreeElement, this
	 * TreeElement won't have a proxyDiagram of its own)
	 * 
	 * @return
	 */
	private IProxyDiagram getProxyDiagram() {
		// A proxy passed to the constructor wins; nested elements built by getChildren have none
		// and rely on the ancestor lookup.
		if (proxyDiagram != null) {
			return proxyDiagram;
		}

		DiagramTreeElement diagramTreeElement = getDiagramTreeElement();
		if (diagramTreeElement == null) {
			return null;
		}

		return diagramTreeElement.getProxyDiagram();
	}

	/**
	 * Return the DiagramTreeElement from which this ChildGMTreeElement
	 * originated.
	 * 
	 * @return returns the DiagramTreeElement for this ChildGMTreeElement
	 */
	public DiagramTreeElement getDiagramTreeElement() {
		TreeElement nextParent = getParent();
		// Starts with the direct parent and climbs until a DiagramTreeElement is found or
		// getParent returns null at the top of the tree.
		do {
			if (nextParent instanceof DiagramTreeElement) {
				return (DiagramTreeElement) nextParent;
			}
			nextParent = nextParent.getParent();
		} while (nextParent != null);

		return null;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Childless and relationship tree elements are never equal to this one, whatever the base
		// comparison says; another ChildGMTreeElement must also hold the very same gm instance.
		boolean flags = super.equals(obj);
		if (obj instanceof ChildlessGMTreeElement) {
			return false;
		} else if (obj instanceof RelationshipGMTreeElement) {
			return false;
		} else if (obj instanceof ChildGMTreeElement) {
			flags &= (gm == ((ChildGMTreeElement) obj).gm);
		}

		return flags;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.model.Deletable
	 */
	public boolean isDeletable() {
		IProxyDiagram proxyDiagram = getProxyDiagram();
		// Deletion is offered only while the owning diagram is open, the same check delete makes.
		return proxyDiagram.isOpen();
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.model.Draggable
	 */
	public boolean isDraggable() {
		// Case-insensitive match against nonDraggableElements, so "bplane" is refused as well as
		// "BPLane".
		String elementType = gm.getElement().getElementType();
		for (String s : nonDraggableElements) {
			if (elementType.equalsIgnoreCase(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @see com.lanronia.ui.infrastructure.views.model.Deletable
	 */
	public boolean delete() {
		if (gm != null) {
			// Deletes only while the diagram is open; otherwise false is returned and nothing
			// changes.
			if (getProxyDiagram().isOpen()) {
				CompoundCommand command = new CompoundCommand();

				//work from the element to the outer shell so that we can remove the connection lines first.
				command.add(createDeleteAssociatedConnectionsCommand(gm.getDiagramGM().getDiagramEditor(), gm));

				if (gm instanceof ConnectionGM)
					command.add(createDeleteConnectionCommand(gm.getDiagramGM().getDiagramEditor(), (ConnectionGM) gm));
				else {
					// Every gm that is not a connection is treated as a NodeGM and detached from
					// its parent in the proxy diagram by OrphanChildCommand.
					command.add(new OrphanChildCommand((IAdaptable) getProxyDiagram(), (NodeGM) gm));
				}

				// The command manager runs the whole deletion as one compound command.
				ETCommandManager.getInstance().execute(command);

				return true;
			}
		}
		return false;
	}

	/**
	 * Recurses because a connection is itself a BaseGM that can carry connections: for each
	 * incoming and then each outgoing connection, the lines attached to it are queued before the
	 * connection itself. A node with one incoming line that has no lines of its own yields one
	 * delete command. Null is returned when the compound cannot execute, which includes when it is
	 * empty.
	 */
	private CompoundCommand createDeleteAssociatedConnectionsCommand(DiagramEditor editor, BaseGM baseGM) {
		CompoundCommand command = new CompoundCommand();
		for (ConnectionGM conn : baseGM.getIncomingConnections()) {
			command.add(createDeleteAssociatedConnectionsCommand(editor, conn));
			command.add(createDeleteConnectionCommand(editor, conn));
		}
		for (ConnectionGM conn : baseGM.getOutgoingConnections()) {
			command.add(createDeleteAssociatedConnectionsCommand(editor, conn));
			command.add(createDeleteConnectionCommand(editor, conn));
		}
		return (command.canExecute()) ? command : null;
	}

	/**
	 * Fills in the connection and both of its ends before the command is run.
	 */
	private DeleteConnectionCommand createDeleteConnectionCommand(DiagramEditor editor, ConnectionGM conn) {
		DeleteConnectionCommand command = new DeleteConnectionCommand(editor);
		command.setTransition(conn);
		command.setSource(conn.getSource());
		command.setTarget(conn.getTarget());
		return command;
	}
}
