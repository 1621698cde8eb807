/*
 * Prepares copied diagram XML for pasting. process or open parses the XML into a tree of these
 * mementos. pastePreProcess then walks that tree from the root and does three things. It replaces
 * id values with new ids, looking each one up first in CopiedObjectUtilCache and only generating
 * and recording a new one when it is missing. It turns x/y into absolute positions. It clears the
 * selection flag of nodes whose element is not to be restored. The trackCreated methods later
 * record the created node and connection GMs in that same cache.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.infrastructure.core.PasteElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;

import java.io.CharArrayReader;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class PasteDiagramMemento extends XMLDiagramMemento {

	/**
	 * These are the values getSelectionState returns when the "selection" attribute is absent or
	 * holds other text, is "false", or is "true".
	 */
	public static int SELECTION_NOT_SPECIFIED = -1;
	public static int SELECTION_FALSE = 0;
	public static int SELECTION_TRUE = 1;
	/**
	 * Selection inherited from the parent, which the children inherit in turn unless they carry
	 * their own flag.
	 */
	private boolean mParentSelection = false;

	protected PasteDiagramMemento(Node node) {
		super(node);
	}

	protected PasteDiagramMemento(Node node, DiagramInformation info) {
		super(node, info);
	}

	@Override
	protected IMemento createMemento(Node node) {
		// Children are created as this type and share this memento's DiagramInformation;
		// pastePreProcess casts each child to this type.
		return new PasteDiagramMemento(node, getInfo());
	}

	public static XMLDiagramMemento process(String xmldata) {
		PasteDiagramMemento memento = null;
		Node node = openRootNodeFromData(xmldata);
		if (node != null) {
			memento = new PasteDiagramMemento(node);
		}
		return memento;
	}
	
	public static XMLDiagramMemento open(String fileName) {
		XMLDiagramMemento memento = null;
		Node node = openRootNode(fileName);
		if (node != null) {
			memento = new PasteDiagramMemento(node);
		}
		return memento;
	}

	public static Node openRootNodeFromData(String xmldata) {
		Node node = null;
		CharArrayReader reader = null;

		try {
			// A parse failure that arrives as WorkbenchException is printed and leaves node null;
			// a null xmldata throws NullPointerException here, which is not caught.
			reader = new CharArrayReader(xmldata.toCharArray());
			node = createReadRootNode(reader);

		} catch (WorkbenchException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return node;
	}

	@Override
	public void pastePreProcess(List<IMemento> elemMementos, boolean diagramOnly) {
		Point parentAbsLocation = new Point(0, 0);
		// The root has no selected parent and sits at the origin, so its x/y are taken as
		// absolute.
		pastePreProcess(elemMementos, diagramOnly, false, parentAbsLocation);
	}

	public void pastePreProcess(List<IMemento> elemMementos, boolean diagramOnly, boolean parentSelection, Point parentAbsLocation) {
		mParentSelection = parentSelection;
		// preProcessNodeGMLocation has already made x/y absolute for such a node
		boolean locationIsAbsolute = !parentSelection && getSelectionState() == SELECTION_TRUE;

		NamedNodeMap attributeMap = getNode().getAttributes();

		int x = 0;
		int y = 0;

		if (attributeMap != null) {
			for (int i = attributeMap.getLength() - 1; i >= 0; i--) {
				Node attribute = attributeMap.item(i);
				if (attribute != null) {
					String value = attribute.getNodeValue();
					if (isValueXMIIDType(value)) {

						// With diagramOnly the node keeps its own xmi.id while its other id
						// references are remapped; otherwise every single id is remapped, and
						// references between pasted nodes stay linked because each old id maps to
						// one new id.
						if (diagramOnly == false || false == attribute.getNodeName().equals("xmi.id")) {
							// generate a new xmiid and store in map, if we
							// haven't encountered one yet.
							String newId = CopiedObjectUtilCache.INSTANCE.getnewId(value);
							if (newId == null) {
								newId = BaseElement.generateId();
								CopiedObjectUtilCache.INSTANCE.addId(value, newId);
							}
							attribute.setNodeValue(newId);
						}

						// A selected node whose element is missing from elemMementos, or refuses
						// restore, is set to "false", which also stops its children from
						// inheriting selection.
						if (elemMementos != null && attribute.getNodeName().equals("xmi.id")) {
							if (allowRestoreData()) {
								String id = attribute.getNodeValue();
								PasteElementMemento elemMemento = getElemMementoFromXMIID(elemMementos, id);
								if (elemMemento != null) {
									if (!elemMemento.allowRestoreData()) {
										putString("selection", "false");
									}
								}
								else {
									// not in our list of elements we want to
									// restore
									putString("selection", "false");
								}
							}
						}
					}
					else if (isValueXMIIDGroupType(value)) {
						// first see if we've run into this group of xmiid in
						// one of the child elements
						String newId = CopiedObjectUtilCache.INSTANCE.getnewId(value);
						if (newId == null) {
							newId = pastePreProcessXMIIDGroupValue(value);
						}
						attribute.setNodeValue(newId);
					}
					else if (attribute.getNodeName().equals("x")) {
						x = Integer.parseInt(value);
					}
					else if (attribute.getNodeName().equals("y")) {
						y = Integer.parseInt(value);
					}
				}
			}
		}

		// This is the absolute location handed to the children. With the parent at (100, 50), an
		// unselected child at x=10, y=20 gets (110, 70). A selected child under an unselected
		// parent was already moved to (110, 70) by preProcessNodeGMLocation, so its x/y are used
		// as they are.
		Point location = locationIsAbsolute ? new Point(x, y) : new Point(x + parentAbsLocation.x, y + parentAbsLocation.y);

		// now traverse down the child nodes
		boolean currentSelection = mParentSelection;

		// An explicit flag on this node overrides the inherited selection for its whole subtree.
		int selectionState = getSelectionState();
		if (selectionState != SELECTION_NOT_SPECIFIED) {
			if (selectionState == SELECTION_FALSE) {
				currentSelection = false;
			}
			else {
				currentSelection = true;
			}
		}

		IMemento[] newChildren = getChildren();
		for (int i = 0; i < newChildren.length; i++) {

			PasteDiagramMemento childMemento = (PasteDiagramMemento) newChildren[i];
			if (childMemento != null) {
				// The shift must come before the child's own pastePreProcess, which reads the
				// shifted x/y.
				childMemento.preProcessNodeGMLocation(location, currentSelection);
				childMemento.pastePreProcess(elemMementos, diagramOnly, currentSelection, location);
			}
		}

	}

	@Override
	public boolean allowRestoreData() {
		if (getSelectionState() == SELECTION_TRUE) {
			return true;
		}
		return false;
	}

	private int getSelectionState() {
		String selectionFlag = getString("selection");
		if (selectionFlag != null) {
			if (selectionFlag.equals("true")) {
				return SELECTION_TRUE;
			}
			else if (selectionFlag.equals("false")) {
				return SELECTION_FALSE;
			}
		}
		return SELECTION_NOT_SPECIFIED;
	}

	private boolean isValueXMIIDType(String value) {
		// A single id is exactly 40 characters beginning with "DCE.".
		if (value.length() == 40 && value.startsWith("DCE.")) {
			return true;
		}
		return false;
	}

	private boolean isValueXMIIDGroupType(String value) {
		// A group is several ids joined by spaces: without the spaces its length must be a
		// multiple of 40. For example, two ids and one space are 81 characters, 80 stripped, and
		// IEEEremainder(80, 40) is 0.
		if (value.startsWith("DCE.") && value.length() > 40) {
			String testValue = value.replaceAll(" ", "");
			int length = testValue.length();
			if (length == 40) {
				return true;
			}

			double remainder = Math.IEEEremainder(length, 40.0);

			if (remainder == 0) {
				return true;
			}
		}
		return false;
	}

	private String pastePreProcessXMIIDGroupValue(String value) {
		// Maps each space-separated id through the cache, creating and recording a new id when it
		// is unseen, and rejoins them with single spaces in the same order.
		String newValue = "";
		String[] listId = value.split(" ");
		for (String Id : listId) {
			String newId = CopiedObjectUtilCache.INSTANCE.getnewId(Id);
			if (newId == null) {
				// generate a new id
				newId = BaseElement.generateId();
				CopiedObjectUtilCache.INSTANCE.addId(Id, newId);
			}
			if (newValue.length() > 0) {
				newValue += " " + newId;
			}
			else {
				newValue = newId;
			}
		}
		return newValue;
	}

	@Override
	public void trackCreatedNodeGM(IAdaptable adaptable) {
		if (adaptable instanceof NodeGM) {
			CopiedObjectUtilCache.INSTANCE.getpastedNodeGMs().add(adaptable);
		}
	}

	@Override
	public void trackCreatedConnectionGM(IAdaptable adaptable) {
		if (adaptable instanceof ConnectionGM) {
			CopiedObjectUtilCache.INSTANCE.getpastedConnectionGMs().add(adaptable);
		}
	}

	private PasteElementMemento getElemMementoFromXMIID(List<IMemento> elemMementos, String xmiid) {
		PasteElementMemento elemMemento = null;
		// Returns the first match found by asking each PasteElementMemento to search by id,
		// skipping other memento types; returns null when none matches.
		for (IMemento memento : elemMementos) {

			if (!(memento instanceof PasteElementMemento))
				continue;

			PasteElementMemento elementMemento = (PasteElementMemento) memento;

			PasteElementMemento findMemento = elementMemento.getPasteElementMementobyID(xmiid);
			if (findMemento != null) {
				elemMemento = findMemento;
				break;
			}
		}

		return elemMemento;
	}

	public void preProcessNodeGMLocation(Point parentAbsLocation, boolean parentSelection) {
		// Only a selected node under an unselected parent is shifted: its stored x and y get the
		// parent's absolute location added, so x=10 under a parent at x=100 becomes 110.
		if (parentSelection || getSelectionState() != SELECTION_TRUE) {
			return;
		}

		NamedNodeMap attributeMap = getNode().getAttributes();

		if (attributeMap != null) {
			for (int i = attributeMap.getLength() - 1; i >= 0; i--) {
				Node attribute = attributeMap.item(i);
				if (attribute != null) {
					String value = attribute.getNodeValue();
					if (attribute.getNodeName().equals("x")) {
						int x = Integer.parseInt(value) + parentAbsLocation.x;
						putInteger("x", x);
					}
					else if (attribute.getNodeName().equals("y")) {
						int y = Integer.parseInt(value) + parentAbsLocation.y;						
						putInteger("y", y);
					}
				}
			}
		}
	}


}
