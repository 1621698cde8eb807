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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @see IDiagramMemento
 * @see XMLBaseMemento
 */
public class XMLDiagramMemento extends XMLBaseMemento implements
		IDiagramMemento {

	/**
	 * These names form the stored file layout. Renaming any of them stops existing files from
	 * matching the queries.
	 */
	private static final String ID_CLASSID = "classId"; //$NON-NLS-1$
	private static final String ID_FACTORIES = "ElementFactories"; //$NON-NLS-1$
	private static final String ID_FACTORY = "ElementFactory"; //$NON-NLS-1$
	private static final String ID_CLASS = "Class"; //$NON-NLS-1$
	private static final String ID_ASSOCIATED_DIAGRAMS = "AssociatedDiagrams"; //$NON-NLS-1$
	private static final String ID_ASSOCIATED_DIAGRAM = "AssociatedDiagram"; //$NON-NLS-1$
	private static final String ID_ASSOCIATED_ELEMENTS = "AssociatedElements"; //$NON-NLS-1$
	private static final String ID_ASSOCIATED_ELEMENT = "AssociatedElement"; //$NON-NLS-1$

	/**
	 *  Container of information regarding the diagram as a whole (as 
	 *  opposed to information about a particular element in the diagram).
	 */
	public class DiagramInformation {
		private String filename = null;
		private Node root = null;
		private Node factories = null;
		private Node associatedDiagrams = null;
		private Node associatedElements = null;
		private int classIdCnt = 0;

		/***********************************************************************
		 * XmlCache class to cached a class node by the id number 
		 */
		private class XmlClassNodes extends XmlCache<Node> {

			/**
			 * Looks up the class node carrying the given class id.
			 */
			protected Node lookupItem(String id) {
				// For class id "3" this selects
				// ElementFactories/ElementFactory/Class[@classId='3'], searching every factory.
				String query = ID_FACTORIES
						+ '/' + ID_FACTORY + '/' + ID_CLASS
						+ "[@classId='" + id + "'" + ']';//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return XMLManip.selectSingleNode(root, query);
			}
		}

		/**
		 * XmlCache class to cache an IElementFactory by the class id number.
		 */
		private class XmlFactories extends XmlCache<IElementFactory> {

			/**
			 * Looks up the element factory owning the class with the given class id.
			 */
			protected IElementFactory lookupItem(String id) {
				IElementFactory item = null;
				// Factories are resolved through the class node cache. The class node's parent is
				// the ElementFactory node, whose "name" attribute is the id the workbench registry
				// is asked for.
				Node classNode = (Node) mClassNodes.get(id);
				if (classNode != null) {
					Node factoryNode = classNode.getParentNode();
					if (factoryNode != null) {
						String factoryId = XMLManip.getAttributeValue(
								factoryNode, "name"); //$NON-NLS-1$
						IWorkbench workbench = PlatformUI.getWorkbench();
						item = workbench.getElementFactory(factoryId);
					}
				}
				return item;
			}
		}

		XmlClassNodes mClassNodes;

		XmlFactories mFactories;

		private class TableIds2Elements extends Hashtable<String, IDiagramPersistable> {
			private static final long serialVersionUID = 0;
		}

		// List of elements created upon reading and the corresponding unique
		// ele id
		TableIds2Elements nodesRemembered = new TableIds2Elements();

		/**
		 * Ctor.
		 * @param r
		 */
		protected DiagramInformation(Node r) {
			// The three sections are made sure to exist here, so later queries and inserts always
			// have a parent node.
			root = r;
			factories = XMLManip.ensureNodeExists(root, ID_FACTORIES,
					ID_FACTORIES);
			associatedDiagrams = XMLManip.ensureNodeExists(root,
					ID_ASSOCIATED_DIAGRAMS, ID_ASSOCIATED_DIAGRAMS);
			associatedElements = XMLManip.ensureNodeExists(root,
					ID_ASSOCIATED_ELEMENTS, ID_ASSOCIATED_ELEMENTS);
			mClassNodes = new XmlClassNodes();
			// Both caches are bound to the owning document, so every memento wrapping a node of it
			// looks up the same class nodes.
			mClassNodes.setDocument(root.getOwnerDocument());
			mFactories = new XmlFactories();
			mFactories.setDocument(root.getOwnerDocument());
			// Continue numbering after the class ids already stored in the document.
			NodeList classNodes = XMLManip.selectNodes(factories, ID_FACTORY + '/' + ID_CLASS);
			if (classNodes != null) {
				for (int i = 0; i < classNodes.getLength(); i++) {
					classIdCnt = Math.max(classIdCnt, XMLManip.getAttributeIntValue(
							classNodes.item(i), ID_CLASSID) + 1);
				}
			}
		}

		/**
		 * Set the file name associated with this diagram.
		 * @param fileName
		 */
		public void setFilename(String fileName) {
			filename = fileName;
		}

		/**
		 * @return The node that is the root of the xml document representing
		 *         this diagram.
		 */
		protected Node getRoot() {
			return root;
		}

		/**
		 * @return The next class Id available.
		 */

		protected int getNextClassId() {
			// Post-increment: the first call returns 0 and the next call returns 1.
			return classIdCnt++;
		}

		/**
		 * @return The xml document.
		 */
		protected Document getOwnerDocument() {
			return root.getOwnerDocument();
		}

		/**
		 * Record all element factories in a central location of the xml memento
		 * document associating a class id with each element type.
		 * 
		 * @param factoryId
		 * @param type
		 * @return The class id associated with the factory and type.
		 */
		protected int getClassId(String factoryId, String type) {
			// build the query to locate the factory node
			StringBuilder queryBldr = new StringBuilder(ID_FACTORY);
			queryBldr.append("[@name='"); //$NON-NLS-1$
			queryBldr.append(factoryId);
			queryBldr.append("']"); //$NON-NLS-1$
			String queryFactory = queryBldr.toString();

			// build the query to locate the class node
			queryBldr = new StringBuilder(ID_CLASS);
			queryBldr.append("[@name='"); //$NON-NLS-1$
			queryBldr.append(type);
			queryBldr.append("']"); //$NON-NLS-1$
			String queryClass = queryBldr.toString();

			// assemble the entire query
			queryBldr = new StringBuilder(ID_FACTORIES);
			queryBldr.append('/');
			queryBldr.append(queryFactory);
			queryBldr.append('/');
			queryBldr.append(queryClass);
			// For factory "f" and type "a.B" the query is
			// ElementFactories/ElementFactory[@name='f']/Class[@name='a.B']; a match reuses the
			// stored class id.
			String query = queryBldr.toString();

			Node classNode = XMLManip.selectSingleNode(root, query);
			int classId;
			if (classNode != null) {
				classId = XMLManip.getAttributeIntValue(classNode, ID_CLASSID);
			} else {
				// The factory query lets classes from the same factory share one ElementFactory
				// node; only the Class node is new per type.
				Node factoryNode = XMLManip.ensureNodeExists(factories, ID_FACTORY, 
						queryFactory);
				XMLManip.setAttributeValue(factoryNode, "name", factoryId); //$NON-NLS-1$
				classNode = XMLManip.ensureNodeExists(factoryNode, ID_CLASS,
						queryClass);
				XMLManip.setAttributeValue(classNode, "name", type); //$NON-NLS-1$
				// This shares the counter with getNextClassId, so ids handed out by either path
				// are distinct within this DiagramInformation.
				classId = classIdCnt++;
				XMLManip.setAttributeValue(classNode, ID_CLASSID, Integer
						.toString(classId));
			}

			return classId;
		}

		public IElementFactory getElementFactory(String classId) {
			return mFactories.get(classId);
		}

		public XmlCache<IElementFactory> getElementFactories() {
			return mFactories;
		}

		protected String getClassName(String classId) {
			String retVal = null;
			Node classNode = (Node) mClassNodes.get(classId);
			if (classNode != null) {
				retVal = XMLManip.getAttributeValue(classNode, "name"); //$NON-NLS-1$
			}
			return retVal;
		}

		protected void updateClassName(String classId,
				String newClassName) {
			// Renaming changes the entry every element with this class id points to, and the file
			// is saved only when the class node exists.
			Node classNode = (Node) mClassNodes.get(classId);
			if (classNode != null) {
				XMLManip.setAttributeValue(classNode, "name", newClassName); //$NON-NLS-1$
				// Save to disk
				XMLDiagramMemento.this.save();
			}
		}

		/**
		 * Get a specific table node, creating it if it does not exist yet.
		 * @param tableName
		 * @return The node representing the table.
		 */
		protected Node getTableNode(String tableName) {
			return XMLManip.ensureNodeExists(root, tableName, tableName);
		}

		/**
		 * @return The details of this diagram.
		 */
		public DiagramDetails getDiagramDetails() {
			DiagramDetails retVal = new DiagramDetails(XMLDiagramMemento.this);
			// The file name must be set first, which only open does; File rejects a null path with
			// a NullPointerException.
			File file = new File(filename);
			retVal.setDateModified(file.lastModified());
			retVal.setAssociatedDiagrams(this.getAssociatedDiagrams());
			retVal.setAssociatedElements(this.getAssociatedElements());
			return retVal;
		}

		/**
		 * Get the file name associated with this diagram.
		 */
		public String getFilename() {
			return filename;
		}

		/**
		 * @param diagramXMIID
		 */
		public void addAssociatedDiagram(String diagramXMIID) {
			if (associatedDiagrams != null) {
				String query = ID_ASSOCIATED_DIAGRAM + "[@xmi.id='" + diagramXMIID + "']"; //$NON-NLS-1$ //$NON-NLS-2$
				Node retNode = XMLManip.ensureNodeExists(associatedDiagrams, ID_ASSOCIATED_DIAGRAM, query);
				// If ensureNodeExists yields no node, the entry is created directly and tagged
				// with the id. A repeated add finds the existing entry through the query, so no
				// duplicate is made.
				if (retNode == null) {	
					retNode = XMLManip.createElement((Element) associatedDiagrams, ID_ASSOCIATED_DIAGRAM);
					if (retNode != null) {
						XMLManip.setAttributeValue( retNode, "xmi.id", diagramXMIID ); //$NON-NLS-1$
					}
				}
			}
		}
		
		/**
		 * @param diagramXMIID
		 */
		public void removeAssociatedDiagram( String diagramXMIID ) {
			if (associatedDiagrams != null) {
				String query = ID_ASSOCIATED_DIAGRAM + "[@xmi.id='" + diagramXMIID + "']"; //$NON-NLS-1$ //$NON-NLS-2$
				XMLManip.removeChild( associatedDiagrams, query );
			}
		}
		
		/**
		 * @param topLevelXMIID
		 * @param elementXMIID
		 */
		public void addAssociatedElement(String topLevelXMIID, String elementXMIID) {
			if (associatedElements != null) {
				String query = ID_ASSOCIATED_ELEMENT + "[@topLevel='" + topLevelXMIID + "' and " + 
						"@" + "xmi.id" + "='" + elementXMIID + "']"; //$NON-NLS-1$ //$NON-NLS-2$
				// An entry matches only when both topLevel and xmi.id are equal, so one element
				// may be listed under several top-level ids.
				Node retNode = XMLManip.ensureNodeExists(associatedElements, ID_ASSOCIATED_ELEMENT, query);
				if (retNode == null) {	
					retNode = XMLManip.createElement((Element) associatedElements, ID_ASSOCIATED_ELEMENT);
					if (retNode != null) {
						XMLManip.setAttributeValue( retNode, "topLevel", topLevelXMIID ); //$NON-NLS-1$
						XMLManip.setAttributeValue( retNode, "xmi.id", elementXMIID ); //$NON-NLS-1$
					}
				}
			}
		}

		/**
		 * @param topLevelXMIID
		 * @param elementXMIID
		 */
		public void removeAssociatedElement(String topLevelXMIID, String elementXMIID) {
			if (associatedElements != null) {
				String query = ID_ASSOCIATED_ELEMENT + "[@topLevel='" + topLevelXMIID + "' and " + //$NON-NLS-1$ //$NON-NLS-2$
						"@" + "xmi.id" + "='" + elementXMIID + "']"; //$NON-NLS-1$ //$NON-NLS-2$
				XMLManip.removeChild( associatedElements, query );
			}
		}
		
		/**
		 * Get a list of proxies from the associated diagrams section.
		 * @return A list of associated diagram proxies.
		 */
		public List<IProxyDiagram> getAssociatedDiagrams() {
			// The result is null, not an empty list, when no associated diagram entry exists.
			List<IProxyDiagram> retVal = null;
			NodeList nodeList = XMLManip.selectNodes(associatedDiagrams, ID_ASSOCIATED_DIAGRAM);
			if (nodeList != null) {
				if (nodeList.getLength() > 0) {
					retVal = new ETArrayList<IProxyDiagram>( nodeList.getLength() );
					for (int i=0; i<nodeList.getLength(); i++) {
						Node nodeElement = nodeList.item(i);
						String diagramXMIID = XMLManip.getAttributeValue( nodeElement, "xmi.id" ); //$NON-NLS-1$
						retVal.add(ProxyDiagram.getDiagram( diagramXMIID ));
					}
				}
			}
			return retVal;
		}
		
		/**
		 * Get a list of proxies from the associated elements section.
		 * @return A list of associated proxies.
		 */
		public List<IProxyElement> getAssociatedElements() {
			// The result is null, not an empty list, when no associated element entry exists.
			List<IProxyElement> retVal = null;
			NodeList nodeList = XMLManip.selectNodes(associatedElements, ID_ASSOCIATED_ELEMENT);
			if (nodeList != null) {
				if (nodeList.getLength() > 0) {
					retVal = new ETArrayList<IProxyElement>( nodeList.getLength() );
					for (int i=0; i<nodeList.getLength(); i++) {
						Node nodeElement = nodeList.item(i);
						String topLevelXMIID = XMLManip.getAttributeValue( nodeElement, "topLevel" ); //$NON-NLS-1$
						String elementXMIID = XMLManip.getAttributeValue( nodeElement, "xmi.id" ); //$NON-NLS-1$
						retVal.add( new ProxyElement( topLevelXMIID, elementXMIID ));
					}
				}
			}
			return retVal;
		}
	}
	
	// Diagram information
	private DiagramInformation info = null;
	
	/**
	 * @return The information about the diagram as a whole.
	 */
	public DiagramInformation getInfo() {
		return info;
	}
	
	/**
	 * Open a memento from the given file.
	 * @param fileName
	 * @return The new XMLDiagramMemento, or null if the file could not be read.
	 */
	public static XMLDiagramMemento open(String fileName) {
		XMLDiagramMemento retMemento = null;
		Node rootNode = XMLBaseMemento.openRootNode(fileName);
		if (rootNode != null) {
			retMemento = new XMLDiagramMemento(rootNode);
			// Mementos from createWriteRoot get no file name here.
			retMemento.info.setFilename(fileName);
		}
		return retMemento;
	}

	/**
	 * Create a memento with a new root node.
	 * @param type
	 * @return The new XMLDiagramMemento.
	 */
	public static XMLDiagramMemento createWriteRoot(String type) {
		Node rootNode = XMLBaseMemento.createWriteRootNode(type);
		return new XMLDiagramMemento(rootNode);
	}

	/**
	 * Ctor.
	 * @param node
	 */
	protected XMLDiagramMemento(Node node) {
		// Pass the node on the base class
		super(node);
		
		// Also create the diagram information for the entire diagram
		info = new DiagramInformation( node ); 
	}

	/**
	 * Ctor
	 * @param node
	 * @param di
	 */
	protected XMLDiagramMemento(Node node, DiagramInformation di) {
		super(node);
		info = di;
	}

	/**
	 * 
	 * @see IDiagramMemento#createElement()
	 */
	public IAdaptable createElement() {
		IAdaptable retVal = null;
		String id = getString( "id" ); //$NON-NLS-1$
		// A persistable already remembered under this id is returned first, so a repeated id
		// yields the same object instead of a second one. Hashtable rejects null keys, so the
		// element needs an "id" value.
		IDiagramPersistable persistable = getPersistable( id );
		if (persistable != null) {
			retVal = (IAdaptable) persistable;
		} else {
			String classId = getString( ID_CLASSID );
			// Only when nothing is remembered is a new element built, through the factory
			// registered for its class id; with no such factory the result is null.
			IElementFactory factory = info.getElementFactory( classId );
			if (factory != null) {
				retVal = factory.createElement(this);
			}
		}
		return retVal;
	}


	/**
	 * @see IDiagramMemento#createChild(IDiagramPersistable)
	 */
	public IDiagramMemento createChild(IDiagramPersistable child) {
		return this.createChild( this.getNode(), child );
	}
	
	/**
	 * Create a child node under the given parent, named after the simple
	 * class name of the persistable, and record its class id.
	 * 
	 * @param parent
	 * @param child
	 * @return The created child memento.
	 */
	protected IDiagramMemento createChild(Node parent, IDiagramPersistable child) {
		String classString = child.getClass().getSimpleName();
		// A Document and an Element take different createElement overloads, so the parent's type
		// picks the call.
		Node retNode = (parent instanceof Document)
			? XMLManip.createElement((Document) parent, classString )
			: XMLManip.createElement((Element) parent, classString );		
		// The child shares this memento's DiagramInformation, so class ids, cached factories and
		// remembered persistables are kept once per document rather than once per node.
		XMLDiagramMemento retVal = new XMLDiagramMemento(retNode, this.info);

		String factoryId = child.getFactoryId();
		// The class id is keyed on the fully qualified name, while the element is named after the
		// simple name, so same-named classes in different packages still get separate ids.
		String className = child.getClass().getName();
		
		// Now store the class id with the details about the element
		int classId = info.getClassId( factoryId, className );
		retVal.putInteger(ID_CLASSID, classId);
		return retVal;
	}
	
	/**
	 * @see IDiagramMemento#createChildInTable(String, IDiagramPersistable)
	 */
	public IDiagramMemento createChildInTable(String tableName, IDiagramPersistable child) {
		// Table nodes hang under the document root, not under this memento's node, so a table name
		// refers to the same table from any memento of the document.
		Node tableNode = info.getTableNode( tableName );
		return this.createChild( tableNode, child );
	}
	
	/**
	 * @see IDiagramMemento#getChildrenInTable(String)
	 */
	public IMemento[] getChildrenInTable(String tableName ) {
		Node tableNode = info.getTableNode( tableName );
		return this.getChildren( tableNode, "" ); //$NON-NLS-1$
	}
	
	/** 
	 * @see IDiagramMemento#getClassName()
	 */
	public String getClassName() {
		String classId = getString(ID_CLASSID);
		return info.getClassName(classId);
	}

	/**
	 * Update the class name.
	 * @param newClassName
	 * 
	 * @see IDiagramMemento#updateClassName(String)
	 */
	public void updateClassName(String newClassName) {
		String classId = getString(ID_CLASSID);
		info.updateClassName(classId, newClassName);
	}

	/**
	 * @param nodeString
	 *            The string representing the child.
	 * @param element
	 *            The element represented by the nodeString.
	 */
	public void rememberPersistable(String nodeString,
			IDiagramPersistable element) {
		// A second put with the same string replaces the earlier element. Hashtable rejects null
		// keys and values.
		info.nodesRemembered.put(nodeString, element);
	}

	/**
	 * @param nodeString
	 *            The string representing the child.
	 * @return The element represented by the nodeString.
	 */
	public IDiagramPersistable getPersistable(String nodeString) {
		return info.nodesRemembered.get(nodeString);
	}

	/**
	 * @return The document that this memento is operating under.
	 */
	protected Document getOwnerDocument() {
		return this.info.getOwnerDocument();
	}

	/**
	 * @return The file name associated with this memento.
	 */
	protected String getFilename() {
		return info.getFilename();
	}

	/**
	 * @return An XMLDiagramMemento that wraps the passed in node.
	 * 
	 * @see XMLBaseMemento#createMemento(Node)
	 */
	protected IMemento createMemento(Node child) {
		return new XMLDiagramMemento( child, this.info );
	}

	/**
	 * @see IDiagramMemento#pastePreProcess(List, boolean)
	 */
	public void pastePreProcess( List<IMemento> elements, boolean diagramOnly ) {

	}

	/**
	 * @see IDiagramMemento#allowRestoreData()
	 */
	public boolean allowRestoreData() {
		// Restoring data is always permitted for this memento.
		return true;
	}

	/**
	 * @see IDiagramMemento#trackCreatedNodeGM(IAdaptable)
	 */
	public void trackCreatedNodeGM(IAdaptable newElement) {
	}

	/**
	 * @see IDiagramMemento#trackCreatedConnectionGM(IAdaptable)
	 */
	public void trackCreatedConnectionGM(IAdaptable newElement) {
	}
}
