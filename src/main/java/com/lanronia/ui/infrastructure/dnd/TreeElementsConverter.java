/*
 * Turns project-tree elements into a type tag plus a tab-separated identifier string, and back
 * again, so they can travel as text during drag and drop. getType picks the tag from the runtime
 * class. getInfo writes the top-level id and XMI id of the element behind the tree node, and for
 * child-GM nodes it appends the diagram's ids and the child's id. newFor splits that string and
 * builds a new tree element through proxy lookups, so the tags and field order written by getInfo
 * must match the indices newFor reads.
 */
package com.lanronia.ui.infrastructure.dnd;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ChildGMTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ElementTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

public class TreeElementsConverter {

	private static final String TYPE_TREEELEMENT = "TreeElement";
	private static final String TYPE_DIAGRAMTREEELEMENT = "DiagramTreeElement";
	private static final String TYPE_CHILDGMTREEELEMENT = "ChildGMTreeElement";
	private static final String TYPE_PROJECTTREEELEMENT = "ProjectProxyTreeElement";

	private static final String TYPE_UNKNOWN = "Unknown";

	public static String getType(TreeElement element) {
		// The checks run in this order and the first match wins. Anything unmatched is tagged
		// Unknown, which newFor turns into null.
		if (element instanceof DiagramTreeElement) {
			return TYPE_DIAGRAMTREEELEMENT;
		}

		if (element instanceof ChildGMTreeElement) {
			return TYPE_CHILDGMTREEELEMENT;
		}

		if (element instanceof ElementTreeElement) {
			return TYPE_TREEELEMENT;
		}

		if (element instanceof ProjectProxyTreeElement) {
			return TYPE_PROJECTTREEELEMENT;
		}

		return TYPE_UNKNOWN;
	}

	public static String getInfo(TreeElement treeElement) {
		String str = "";
		if (treeElement != null) {
			IElement element = null;
			if (treeElement instanceof DiagramTreeElement) {
				DiagramTreeElement td = (DiagramTreeElement) treeElement;
				IProxyDiagram pDiagram = (IProxyDiagram) td.getDataObject();
				element = pDiagram.getDiagramElement();
			} else if (treeElement instanceof ProjectProxyTreeElement) {
				ProjectProxyTreeElement ele = (ProjectProxyTreeElement) treeElement;
				element = ele.getProject();
			} else {
				// Any other tree element resolves its element through the adapter, which may yield
				// null and leave the id fields out.
				element = (IElement) treeElement.getAdapter(IElement.class);
			}

			if (element != null) {
				// Fields are joined with a tab, so top-level id T and XMI id X give "T\tX".
				str = element.getTopLevelId();
				str += "\t" + element.getXMIID();
			}

			// Child-GM nodes get three more fields: element ids, then diagram ids, then the child
			// id. newFor reads these as strings[0] to strings[4].
			if (treeElement instanceof ChildGMTreeElement) {
				ChildGM childGM = (ChildGM) treeElement.getAdapter(ChildGM.class);
				IProxyDiagram pDiagram = (IProxyDiagram) treeElement.getAdapter(IProxyDiagram.class);
				IElement diagram = pDiagram.getDiagramElement();
				str += "\t" + diagram.getTopLevelId();
				str += "\t" + diagram.getXMIID();
				str += "\t" + childGM.getId();
			}
		}

		return str;
	}

	/**
	 * Overloads are chosen by static type, so a TreeElement reference reaches the versions above.
	 * Any other object gets Unknown here and empty info below.
	 */
	public static String getType(Object object) {
		return TYPE_UNKNOWN;
	}

	public static String getInfo(Object element) {
		return "";
	}

	public static Object newFor(String type, String info) {
		Object object = null;
		// info must hold the fields in getInfo's order. Too few fields raise
		// ArrayIndexOutOfBoundsException at the indexed reads.
		String[] strings = info.split("\t");
		if (TYPE_TREEELEMENT.equals(type)) {
			IProxyElement ele = new ProxyElement(strings[0], strings[1]);
			object = new ElementTreeElement(null, ele.getElement());
		} else if (TYPE_DIAGRAMTREEELEMENT.equals(type)) {
			IProxyDiagram diag = new ProxyDiagram(strings[0], strings[1]);
			object = new DiagramTreeElement(null, diag);

		} else if (TYPE_CHILDGMTREEELEMENT.equals(type)) {
			IProxyElement ele = new ProxyElement(strings[0], strings[1]);
			IProxyDiagram diag = new ProxyDiagram(strings[2], strings[3]);
			// The graphical child is looked up by its id within the rebuilt diagram's model.
			ChildGM childGM = (ChildGM) (diag.getDiagramModel()).findByID(strings[4]);
			object = new ChildGMTreeElement(null, diag, ele.getElement(), childGM);
		} else if (TYPE_PROJECTTREEELEMENT.equals(type)) {
			IProxyElement ele = new ProxyElement(strings[0], strings[1]);
			object = new ProjectProxyTreeElement(null, (IProject) ele.getElement());
		}

		// An unknown tag leaves the result null.
		return object;

	}
}
