/*
 * Base command for diagram canvas edits, tied to one proxy diagram that every constructor fixes.
 * The editor, its graphical viewer and the edit parts are reached through that proxy diagram, and
 * the proxy-model factory methods wrap models against it. Helpers select an edit part, compute
 * absolute positions by summing ancestor offsets, and gather nodes that fit fully inside another
 * node's rectangle. Subclasses can also build labels from an element's type name.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGMFactory;
import com.lanronia.ui.infrastructure.gef.model.ProxyParentGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * API for commands that are executed on a canvas (presentation diagram).
 * 
 */

public class ETGEFCommand extends ETCommand {
	/**
	 * Resolved once at construction and never reassigned; it stays null when the host adapts to
	 * neither IProxyDiagram nor IDiagram.
	 */
	private IProxyDiagram mProxyDiagram;

	public ETGEFCommand(IAdaptable adaptableHost) {
		this(adaptableHost, null);
		// The delegated constructor passes a null label, so the class name becomes the default
		// label.
		this.setLabel(getClass().getName());
	}

	/*
	 * Give it a potential label
	 */
	public ETGEFCommand(IAdaptable host, String label) {
		super(label);
		// IProxyDiagram takes priority; IDiagram is asked only when the host gives no proxy
		// diagram, and its own proxy diagram is used.
		Object proxyDiagramObj = host.getAdapter(IProxyDiagram.class);
		if (proxyDiagramObj != null) {
			mProxyDiagram = (IProxyDiagram) proxyDiagramObj;
		} else {
			Object diagramObj = host.getAdapter(IDiagram.class);
			if (diagramObj != null) {
				mProxyDiagram = ((IDiagram) diagramObj).getProxyDiagram();
			}
		}
	}

	/*
	 * Creates a command that needs a specific proxy diagram
	 */
	public ETGEFCommand(IProxyDiagram proxyDiagram, String label) {
		super(label);
		mProxyDiagram = proxyDiagram;
	}

	public <T extends BaseGM> ProxyGM<T> createProxyGM(T gm) {
		return ProxyGMFactory.INSTANCE.createProxyGM(getProxyDiagram(), gm);
	}

	public <T extends BaseGM> ProxyGM<T> createProxyGM(BasePart part) {
		return ProxyGMFactory.INSTANCE.createProxyGM(getProxyDiagram(), part
				.getGEFModel());
	}

	public ProxyParentGM createProxyParentGM(IParentGM parentgm) {
		return ProxyGMFactory.INSTANCE.createProxyParentGM(getProxyDiagram(),
				parentgm);
	}

	protected IProxyDiagram getProxyDiagram() {
		return mProxyDiagram;
	}

	public DiagramEditor getDiagramEditor() {
		// Needs a non-null proxy diagram, and the cast requires its diagram to be a DiagramEditor.
		return (DiagramEditor) mProxyDiagram.getDiagram();
	}

	protected void setSelection(BaseGM gem) {
		setSelection(getEditPart(gem));
	}

	protected void setSelection(EditPart editPart) {
		GraphicalViewer viewer = getViewer();
		// Selection is silently skipped when there is no viewer or when the model has no edit part
		// in the editor.
		if (viewer != null && editPart != null) {
			viewer.setSelection(new StructuredSelection(editPart));
		}
	}

	private GraphicalViewer getViewer() {
		GraphicalViewer viewer = null;
		DiagramEditor diagram = getDiagramEditor();
		if (diagram != null) {
			viewer = (GraphicalViewer) diagram.getAdapter(GraphicalViewer.class);
		}
		return viewer;
	}

	public EditPart getEditPart(BaseGM gm) {

		EditPart part = null;
		DiagramEditor diagram = getDiagramEditor();
		if (diagram != null) {
			part = diagram.getEditPart(gm);
		}

		return part;
	}

	protected List<NodeGM> getContainedElements(BaseGM diagramChild,
			NodeGM fromDiagramChild) {
		List<NodeGM> ret = new ArrayList<NodeGM>();
		collectContainedParts(diagramChild, fromDiagramChild, ret);
		return ret;
	}

	/**
	 * Collects all children of the gef model parameter that are contained in the rectangle of the second parameter.
	 * 
	 */
	protected void collectContainedParts(BaseGM diagramChild,
			NodeGM fromDiagramChild, List<NodeGM> ret) {
		if (!(diagramChild instanceof NodeGM)) {
			return;
		}

		// Nodes without an edit part are skipped, along with their children.
		GraphicalEditPart edit = (GraphicalEditPart) getEditPart(diagramChild);
		if (edit == null) {
			return;
		}

		Rectangle r1 = new Rectangle();
		// The candidate's position comes from its figure's absolute position, while the
		// container's position comes from the model hierarchy; both rectangles use the model
		// sizes.
		r1.setLocation(getAbsolutLocation(edit.getFigure()));
		r1.setSize(((NodeGM) diagramChild).getSize());

		Rectangle r2 = new Rectangle();
		r2.setLocation(getAbsolutLocation(fromDiagramChild));
		r2.setSize(fromDiagramChild.getSize());

		// For example, a container at (0,0) sized 100x100 holds a child at (10,10) sized 20x20, so
		// that child is added and its own children are not visited.
		if (r2.contains(r1)) {
			// diagram child is completely in
			ret.add((NodeGM) diagramChild);
		} else {
			if (diagramChild instanceof IParentGM) {
				for (BaseGM child : ((IParentGM) diagramChild).getChildren()) {
					// exclude all children that are ourself
					if (child != fromDiagramChild) {
						collectContainedParts(child, fromDiagramChild, ret);
					}
				}
			}
		}
	}

	/**
	 * This returns the absolute location of the node.
	 * 
	 */
	protected Point getAbsolutLocation(NodeGM node) {
		Point ret = new Point(node.getLocation().getCopy());
		IParentGM parent = node.getParent();
		// Offsets of NodeGM ancestors are added until the diagram or a null parent is reached; for
		// example, a node at (5,5) inside a node at (10,20) yields (15,25).
		while (parent != null && !(parent instanceof DiagramGM)) {
			if (parent instanceof NodeGM) {
				ret.x += ((NodeGM) parent).getLocation().x;
				ret.y += ((NodeGM) parent).getLocation().y;
			}
			// A parent that owns itself would otherwise loop forever.
			if (parent == parent.getOwner()) {
				break; // to avoid loops
			}
			parent = parent.getOwner();
		}
		return ret;
	}

	protected Point getAbsolutLocation(IFigure figure) {
		Point ret = new Point(figure.getBounds().getLocation().getCopy());
		IFigure parent = figure.getParent();
		// Every ancestor figure up to the root adds its bounds origin.
		while (parent != null) {
			ret.x += parent.getBounds().getLocation().x;
			ret.y += parent.getBounds().getLocation().y;
			parent = parent.getParent();
		}

		return ret;
	}
	
	protected void setLabelUsingElement( IElement element, String command )
	{
		String elementTypeName = ModelElementTypeInformation.getInstance().getElementTypeName(element);
		setLabelUsingElementTypeName(command, elementTypeName);
	}
	
	protected void setLabelUsingElementTypeName( String command, String elementTypeName )
	{
		// An empty type name leaves the current label unchanged; otherwise command "Move" with
		// type "Node" gives the label "Move Node".
		if ( elementTypeName.length() == 0 )
		{
			return;
		}
		
		setLabel((command + " " + elementTypeName));
	}
}
