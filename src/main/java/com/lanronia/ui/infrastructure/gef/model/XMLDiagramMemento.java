/*
 * XML-backed mementos save and restore diagram elements, each memento wrapping one DOM node of a
 * document. Every memento derived from a root shares one DiagramInformation, which holds the
 * document root, the class registry under ElementFactories, the associated diagram and element
 * lists, and a table of already restored persistables. Writing goes through createChild: it names
 * the new element after the persistable's class, registers the factory/class pair, and stores the
 * resulting classId on the child. Reading goes through createElement: it returns an already
 * remembered persistable if there is one, and otherwise maps the stored classId to its class node,
 * that node's parent factory name and the workbench element factory.
 */
package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.commons.xml.caching.XmlCache;
import com.lanronia.infrastructure.core.XMLBaseMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLDiagramMemento extends XMLBaseMemento implements IDiagramMemento
{
	// Custom classes for building and caching a dom tree
	//
	// Intended for read-only use, except for className
	public class DiagramInformation
	{
		/**
		 * Maps a source id to the persistable already built for it; Hashtable rejects null keys
		 * and values, so remembering needs both.
		 */
		private class TableIds2Elements
		extends Hashtable<String, IDiagramPersistable>
		{
			private static final long serialVersionUID = 0L;
		}

		/**
		 * Attribute holding the factory id on ElementFactory nodes and the fully qualified class
		 * name on Class nodes.
		 */
		private static final String ATTR_NAME			= "name";

		/**
		 * Set by open; a memento from createWriteRoot leaves it null, and getDiagramDetails needs
		 * it because File rejects a null path.
		 */
		private String filename = null;
		private Node root = null;
		private Node factories = null;
		private Node associatedDiagrams = null;
		private Node associatedElements = null;
		/**
		 * Next class id to hand out, shared by getNextClassId and getClassId so the two never
		 * return the same value.
		 */
		private int classIdCnt = 0;
		// Lookup the dom node for class info based on classId.
		XmlClassNodes mClassNodes;
		// Lookup factory for new object instances based on classId.
		XmlFactories mFactories;
		// Keep pointers to nodes remembered during pasting, so that we don't
		// get multiple copies of the same element being pasted.
		TableIds2Elements nodesRemembered = new TableIds2Elements();

		/**
		 * Ensures the three bookkeeping children exist under the root so the later queries and
		 * removals always have a parent node; both caches resolve against the root's owner
		 * document.
		 */
		protected DiagramInformation(Node root)
		{
			this.root = root;

			this.factories = XMLManip.ensureNodeExists(root,
													   XMLDiagramMemento.ID_FACTORIES,
													   XMLDiagramMemento.ID_FACTORIES);

			this.associatedDiagrams = XMLManip.ensureNodeExists(root,
																XMLDiagramMemento.ID_ASSOCIATED_DIAGRAMS,
																XMLDiagramMemento.ID_ASSOCIATED_DIAGRAMS);

			this.associatedElements = XMLManip.ensureNodeExists(root,
																XMLDiagramMemento.ID_ASSOCIATED_ELEMENTS,
																XMLDiagramMemento.ID_ASSOCIATED_ELEMENTS);

			mClassNodes = new XmlClassNodes();
			mClassNodes.setDocument(root.getOwnerDocument());

			mFactories = new XmlFactories();
			mFactories.setDocument(root.getOwnerDocument());

			// Continue numbering after the class ids already stored in the document.
			NodeList classNodes = XMLManip.selectNodes(this.factories, XMLDiagramMemento.ID_FACTORY + "/" + XMLDiagramMemento.ID_CLASS);
			if (classNodes != null)
			{
				for (int i = 0; i < classNodes.getLength(); i++)
				{
					// For stored classIds 0 and 3 the counter ends at 4, so new classes never
					// reuse an id, even when stored ids have gaps.
					this.classIdCnt = Math.max(this.classIdCnt, XMLManip.getAttributeIntValue(classNodes.item(i), XMLDiagramMemento.ID_CLASSID) + 1);
				}
			}
		}

		public void setFilename(String filename)
		{
			this.filename = filename;
		}

		protected Node getRoot()
		{
			return this.root;
		}

		/**
		 * Returns the current value and then advances, so the first call on a fresh document
		 * yields 0.
		 */
		protected int getNextClassId()
		{
			return classIdCnt++;
		}

		protected Document getOwnerDocument()
		{
			return this.root.getOwnerDocument();
		}

		protected int getClassId(String factoryId, String className)
		{
			String queryFactory
				= new StringBuilder(XMLDiagramMemento.ID_FACTORY)
					.append("[@").append(ATTR_NAME).append("='")
					.append(factoryId).append("']")
					.toString();
			String queryClass
				= new StringBuilder(XMLDiagramMemento.ID_CLASS)
					.append("[@").append(ATTR_NAME).append("='")
					.append(className).append("']")
					.toString();

			String query
				= new StringBuilder(XMLDiagramMemento.ID_FACTORIES)
					.append("/").append(queryFactory).append("/")
					.append(queryClass)
					.toString();

			Node classNode = XMLManip.selectSingleNode(this.root, query);

			int classId;
			if (classNode != null)
			{
				classId = XMLManip.getAttributeIntValue(classNode,
				                                        XMLDiagramMemento.ID_CLASSID);
			}
			else
			{
				// First time encountering this element
				Node factory = XMLManip.ensureNodeExists(this.factories,
														 XMLDiagramMemento.ID_FACTORY,
														 queryFactory);

				XMLManip.setAttributeValue(factory, ATTR_NAME, factoryId);

				// Get or create the class node
				classNode = XMLManip.ensureNodeExists(factory,
					XMLDiagramMemento.ID_CLASS,	queryClass);

				XMLManip.setAttributeValue(classNode, ATTR_NAME, className);

				// Class ids come from a per-instance counter shared with getNextClassId, so each
				// new registration gets one more than the last value handed out or stored: in a new
				// document the first new class gets 0, the next 1.
				classId = this.classIdCnt++;
				XMLManip.setAttributeValue(classNode,
					XMLDiagramMemento.ID_CLASSID, Integer.toString(classId));
			}

			return classId;
		}

		/**
		 * Resolves through XmlFactories, which finds the class node through XmlClassNodes, so an
		 * id unknown to the document yields null.
		 */
		public IElementFactory getElementFactory(String classId)
		{
			return this.mFactories.get(classId);
		}

		public XmlCache<IElementFactory> getElementFactories()
		{
			return this.mFactories;
		}

		/**
		 * Returns null when no Class node carries this classId.
		 */
		protected String getClassName(String classId)
		{
			String className = null;

			Node classNode = this.mClassNodes.get(classId);
			if (classNode != null)
			{
				className = XMLManip.getAttributeValue(classNode, ATTR_NAME);
			}
			return className;
		}

		/**
		 * Renames the registered class in place, so every memento sharing this information sees
		 * the new name; the cached node stays valid because its classId is unchanged. An unknown
		 * classId changes nothing and skips the save.
		 */
		protected void updateClassName(String classId, String newClassName)
		{
			Node classNode = this.mClassNodes.get(classId);
			if (classNode != null)
			{
				XMLManip.setAttributeValue(classNode, ATTR_NAME, newClassName);

				save(); // Forces a save now
			}
		}

		/**
		 * Creates a root-level element named after the table on first use, so tables live beside
		 * the bookkeeping nodes and not under any memento's node.
		 */
		protected Node getTableNode(String tableName)
		{
			return XMLManip.ensureNodeExists(this.root, tableName, tableName);
		}

		/**
		 * The modification date comes from the file on disk, not from unsaved changes in the DOM;
		 * either associated list may be null when empty.
		 */
		public DiagramDetails getDiagramDetails()
		{
			DiagramDetails retVal = new DiagramDetails(XMLDiagramMemento.this);

			File file = new File(this.filename);
			retVal.setDateModified(file.lastModified());
			retVal.setAssociatedDiagrams(this.getAssociatedDiagrams());
			retVal.setAssociatedElements(this.getAssociatedElements());

			return retVal;
		}

		public String getFilename()
		{
			return filename;
		}

		/**
		 * Keyed by xmi.id, so adding the same diagram twice keeps one entry; if the
		 * lookup-or-create call yields nothing, an element is created directly and given the id.
		 */
		public void addAssociatedDiagram(String diagramXMIID)
		{
			if (this.associatedDiagrams != null)
			{
				String query = new StringBuilder(XMLDiagramMemento.ID_ASSOCIATED_DIAGRAM)
						.append("[@xmi.id='").append(diagramXMIID).append("']").toString();
				Node associate = XMLManip.ensureNodeExists(this.associatedDiagrams, XMLDiagramMemento.ID_ASSOCIATED_DIAGRAM, query);

				if (associate == null)
				{
					associate = XMLManip.createElement((Element) this.associatedDiagrams,
							XMLDiagramMemento.ID_ASSOCIATED_DIAGRAM);
					if (associate != null)
					{
						XMLManip.setAttributeValue(associate, "xmi.id", diagramXMIID);
					}
				}
			}
		}

		public void removeAssociatedDiagram(String diagramXMIID)
		{
			if (this.associatedDiagrams != null)
			{
				String query = new StringBuilder(XMLDiagramMemento.ID_ASSOCIATED_DIAGRAM)
						.append("[@xmi.id='").append(diagramXMIID).append("']").toString();
				XMLManip.removeChild(this.associatedDiagrams, query);
			}
		}

		/**
		 * An entry is identified by the pair of top-level id and element id, so the same element
		 * id under two top-level ids gives two entries.
		 */
		public void addAssociatedElement(String topLevelXMIID, String elementXMIID)
		{
			if (this.associatedElements != null)
			{
				String query = new StringBuilder(XMLDiagramMemento.ID_ASSOCIATED_ELEMENT)
						.append("[@topLevel='").append(topLevelXMIID).append("' and ")
						.append("@xmi.id='").append(elementXMIID).append("']").toString();
				Node associate = XMLManip.ensureNodeExists(this.associatedElements, XMLDiagramMemento.ID_ASSOCIATED_ELEMENT, query);

				if (associate == null)
				{
					associate = XMLManip.createElement((Element) this.associatedElements, XMLDiagramMemento.ID_ASSOCIATED_ELEMENT);
					if (associate != null)
					{
						XMLManip.setAttributeValue(associate, "topLevel", topLevelXMIID);
						XMLManip.setAttributeValue(associate, "xmi.id", elementXMIID);
					}
				}
			}
		}

		public void removeAssociatedElement(String topLevelXMIID, String elementXMIID)
		{
			if (this.associatedElements != null)
			{
				String query = new StringBuilder(XMLDiagramMemento.ID_ASSOCIATED_ELEMENT)
						.append("[@topLevel='").append(topLevelXMIID).append("' and ")
						.append("@xmi.id='").append(elementXMIID).append("']").toString();
				XMLManip.removeChild(this.associatedElements, query);
			}
		}

		/**
		 * Returns null rather than an empty list when no diagrams are associated, so callers must
		 * check for null.
		 */
		public List<IProxyDiagram> getAssociatedDiagrams()
		{
			List<IProxyDiagram> proxyElements = null;

			NodeList list = XMLManip.selectNodes(this.associatedDiagrams, XMLDiagramMemento.ID_ASSOCIATED_DIAGRAM);
			if (list != null && list.getLength() > 0)
			{
				proxyElements = new ETArrayList<IProxyDiagram>(list.getLength());
				for (int i = 0; i < list.getLength(); i++)
				{
					Node nodeElement = list.item(i);
					String diagramXMIID = XMLManip.getAttributeValue(nodeElement, "xmi.id");
					proxyElements.add(ProxyDiagram.getDiagram(diagramXMIID));
				}
			}
			return proxyElements;
		}

		/**
		 * Like getAssociatedDiagrams, returns null when empty; each entry becomes a proxy built
		 * from its stored id pair.
		 */
		public List<IProxyElement> getAssociatedElements()
		{
			List<IProxyElement> proxyElements = null;

			NodeList list = XMLManip.selectNodes(this.associatedElements, XMLDiagramMemento.ID_ASSOCIATED_ELEMENT);
			if (list != null && list.getLength() > 0)
			{
				proxyElements = new ETArrayList<IProxyElement>(list.getLength());
				for (int i = 0; i < list.getLength(); i++)
				{
					Node nodeElement = list.item(i);
					String topLevelXMIID = XMLManip.getAttributeValue(nodeElement, "topLevel");
					String elementXMIID = XMLManip.getAttributeValue(nodeElement, "xmi.id");

					proxyElements.add(new ProxyElement(topLevelXMIID, elementXMIID));
				}
			}
			return proxyElements;
		}

		// Custom cache to lookup DOM node for class info, based on class id
		private class XmlClassNodes
		extends XmlCache<Node>
		{
			@Override
			protected Node lookupItem(String name)
			{
				String query
					= new StringBuilder(ID_CLASS)
						.append("[@").append(XMLDiagramMemento.ID_CLASSID).append("='")
						.append(name).append("']")
						.toString();
				query = new StringBuilder(XMLDiagramMemento.ID_FACTORIES)
							.append("/")
							.append(XMLDiagramMemento.ID_FACTORY).append("/")
							.append(query)
							.toString();
				return XMLManip.selectSingleNode(
					DiagramInformation.this.root, query);
			}
		}

		// Custom cache to lookup value object to create new instances based
		// on class ID
		private class XmlFactories
		extends XmlCache<IElementFactory>
		{
			/**
			 * The class node's parent is its ElementFactory node, whose name attribute is the id
			 * passed to the workbench; the result is null when the class is unknown or the
			 * workbench has no factory under that id.
			 */
			@Override
			protected IElementFactory lookupItem(String name)
			{
				IElementFactory item = null;
				Node node = DiagramInformation.this.mClassNodes.get(name);
				if (node != null)
				{
					Node factory = node.getParentNode();
					if (factory != null)
					{
						String factoryId
							= XMLManip.getAttributeValue(factory, ATTR_NAME);

						item = PlatformUI.getWorkbench()
							.getElementFactory(factoryId);
					}
				}
				return item;
			}
		}
	}

	private static final String ID_CLASSID				= "classId";
	/**
	 * Layout: ElementFactories holds ElementFactory nodes named by factory id, each holding Class
	 * nodes with a name and a numeric classId.
	 */
	private static final String ID_FACTORIES			= "ElementFactories";
	private static final String ID_FACTORY				= "ElementFactory";
	private static final String ID_CLASS				= "Class";
	private static final String ID_ASSOCIATED_DIAGRAMS 	= "AssociatedDiagrams";
	private static final String ID_ASSOCIATED_DIAGRAM 	= "AssociatedDiagram";
	private static final String ID_ASSOCIATED_ELEMENTS 	= "AssociatedElements";
	private static final String ID_ASSOCIATED_ELEMENT 	= "AssociatedElement";

	/**
	 * Shared by a root memento and every child created from it.
	 */
	private DiagramInformation info = null;

	// Creates a memento with its own document information.
	protected XMLDiagramMemento(Node node) {
		super(node);

		// A root memento starts its own document information, seeding the class counter from the
		// ids already stored.
		this.info = new DiagramInformation(node);
	}

	// Creates a memento that shares the given document information.
	protected XMLDiagramMemento(Node node, DiagramInformation info) {
		super(node);

		this.info = info;
	}

	public DiagramInformation getInfo() {
		return this.info;
	}

	/**
	 * Returns null when the root node cannot be opened.
	 */
	public static XMLDiagramMemento open(String fileName) {
		XMLDiagramMemento memento = null;

		Node node = XMLBaseMemento.openRootNode(fileName);
		if (node != null) {
			memento = new XMLDiagramMemento(node);

			// Keep filename with the shared document information
			memento.getInfo().setFilename(fileName);
		}

		return memento;
	}

	/**
	 * A fresh write root gets its own information but no filename.
	 */
	public static XMLDiagramMemento createWriteRoot(String type) {
		Node node = XMLBaseMemento.createWriteRootNode(type);
		return new XMLDiagramMemento(node);
	}

	// Must know how to create elements based on the element factory. Need to
	// get the ID for the element and its class id.
	@Override
	public IAdaptable createElement() {
		IAdaptable adaptable = null;

		// The source id under which an earlier pass may have remembered the restored element.
		String id = getString("id");

		// If the element has already been created, then skip processing; a child without an id
		// (a <Format> entry) was never remembered
		IDiagramPersistable persistable = id != null ? getPersistable(id) : null;
		if (persistable != null) {
			adaptable = persistable;
		}
		else {
			String classId = getString(XMLDiagramMemento.ID_CLASSID);

			// An unknown classId or a missing workbench factory leaves the result null.
			IElementFactory factory = this.info.getElementFactory(classId);
			if (factory != null) {
				adaptable = factory.createElement(this);
			}
		}
		
		return adaptable;
	}

	// IDiagramMemento methods

	@Override
	public IDiagramMemento createChild(IDiagramPersistable persistable) {
		return createChild(this.getNode(), persistable);
	}

	/**
	 * The element name is the simple class name, while the registry uses the fully qualified name;
	 * for example, two persistables of one class from the same factory get the same classId.
	 */
	protected IDiagramMemento createChild(Node parent, IDiagramPersistable persistable) {
		// Create the child in the local DOM tree.
		String name = persistable.getClass().getSimpleName();

		Node childNode = null;

		// A Document parent gives a root-level element; any other parent must be an Element, or
		// the cast fails.
		if ( parent instanceof Document ) {
			childNode = XMLManip.createElement((Document)parent, name);
		}
		else {
			childNode = XMLManip.createElement((Element)parent, name);
		}

		// The child shares this memento's document information.
		XMLDiagramMemento child = new XMLDiagramMemento(childNode, this.info);

		// Register the class and store its id on the child.
		String factoryId = persistable.getFactoryId();
		String className = persistable.getClass().getName();
		int classId = this.info.getClassId(factoryId, className);
		child.putInteger(XMLDiagramMemento.ID_CLASSID, classId);

		return child;
	}

	@Override
	public IDiagramMemento createChildInTable(String tableName, IDiagramPersistable persistable) {
		// The child goes under the shared table node at the document root, not under this
		// memento's node.
		Node table = this.info.getTableNode(tableName);
		return createChild(table, persistable);
	}

	@Override
	public IMemento[] getChildrenInTable(String tableName) {
		Node table = this.info.getTableNode(tableName);
		return getChildren(table, "");
	}

	@Override
	public String getClassName() {
		String className = null;

		String classId = getString(XMLDiagramMemento.ID_CLASSID);
		className = this.info.getClassName(classId);

		return className;
	}

	public void updateClassName(String newClassName) {
		String classId = getString(XMLDiagramMemento.ID_CLASSID);
		this.info.updateClassName(classId, newClassName);
	}

	@Override
	public void rememberPersistable(String sourceId, IDiagramPersistable element) {
		// Stored in the shared table, so any memento of the same document finds it; a second call
		// with the same source id replaces the first element.
		this.info.nodesRemembered.put(sourceId, element);
	}

	@Override
	public IDiagramPersistable getPersistable(String sourceId) {
		return this.info.nodesRemembered.get(sourceId);
	}

	protected Document getOwnerDocument() {
		return this.info.getOwnerDocument();
	}

	protected String getFilename() {
		return this.info.getFilename();
	}

	// Child mementos share this memento's document information.
	protected IMemento createMemento(Node node) {
		// Mementos built here share this document information, so class lookups and remembered
		// elements stay consistent across the tree.
		return new XMLDiagramMemento(node, this.info);
	}

	@Override
	public void pastePreProcess(List<IMemento> elemMementos, boolean diagramOnly) {
	}

	@Override
	public boolean allowRestoreData() {
		// Restoring data is allowed in every case for XML-backed diagrams.
		return true;
	}

	@Override
	public void trackCreatedNodeGM(IAdaptable adaptable) {
	}

	@Override
	public void trackCreatedConnectionGM(IAdaptable adaptable) {
	}

	public void putBoolean(String id, boolean value) {
	}

	public Boolean getBoolean(String id) {
		return null;
	}

	public String[] getAttributeKeys() {
		return null;
	}

	public String getType() {
		return null;
	}
}
