package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.commons.xml.caching.XmlCache;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationFactory;
import com.lanronia.ui.infrastructure.GenericFactory;

import java.io.InputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Concrete base class used by plugins that support Model 
 * and Proxy elements. Factories are used to retrieve/define
 * Base GM's for users/developers.
 */

public abstract class ElementFactoryImpl extends GenericFactory implements ElementFactory
{

    /** Attribute holding the name of the GM created by this factory. */
    private final static String ATTR_GM = "gm"; //$NON-NLS-1$
    /** Attribute holding the data object hierarchy (e.g. "UML::ActivityPartition"). */
	private final static String ATTR_TYPE = "type"; //$NON-NLS-1$
    /** Attribute used when creating model elements. */
	private final static String ATTR_DETAILS = "details"; //$NON-NLS-1$
    /** Corresponds to {@link Nature Nature} information. */
	private final static String ATTR_NATURE = "nature"; //$NON-NLS-1$
    /** Attribute holding the UI display name. */
	private final static String ATTR_NAME = "name"; //$NON-NLS-1$

    /** Use to determine if GM is a new concept */
	private final static String ATTR_NEW = "new"; //$NON-NLS-1$ 

    /** Use to search for Elements given an xpath condition */
    private final static String QUERY_ELEMENT = "//Element"; //$NON-NLS-1$
    
    /** Use to search for Relations given an xpath condition */
    private final static String QUERY_RELATION = "//Relation"; //$NON-NLS-1$

    /**
     * The logger is keyed to the ElementFactory interface, so every factory subclass logs under
     * the same category.
     */
    private final static Log log = LogFactory.getLog(ElementFactory.class);

    /** Used to reflect the XML/XSD node that defines all the elements available to a plugin */
    private Document doc;

    /**
     * The id is the concrete subclass's canonical name. getBaseGM stamps it on every GM it
     * creates, so all GMs from one factory class share the same id.
     */
    public String getId() {
        return this.getClass().getCanonicalName();
    }

    /**
     * Only an IDiagramMemento carries a class name, so any other memento yields null. A name that
     * getBaseGM cannot turn into a BaseGM also yields null.
     */
    public IAdaptable createElement(IMemento memento) {
        if(memento instanceof IDiagramMemento) {
            IDiagramMemento diagMemento = (IDiagramMemento)memento;
            String className = diagMemento.getClassName();
            return getBaseGM(className);
        }
        return null;
    }
    public NodeGM getNodeGM(IElement element) {
		BaseGM base = getBaseGM(cachedGms.get(element.getElementType()));
		if(!(base instanceof NodeGM)) {
			return null;
		}
		IElementGM elementGM = (IElementGM)base.getAdapter(IElementGM.class);
		if(elementGM != null) {
			elementGM.setElement(element);
		}
		return (NodeGM)base;        
    }

    public BaseGM getBaseGM(String name) {
        
        // Anything that is not a BaseGM, including null, yields null. Only real BaseGMs get the
        // factory id.
        Object newObj = newFromName(name);
        if(!(newObj instanceof BaseGM)) {
            return null;
        }
        BaseGM base = (BaseGM)newObj;
        base.setFactoryId(getId());
        return base;    
    }

    /**
     * @return The definition of this plugin's elements as defined in its xsd/xml file.
     */
    protected abstract InputStream getElementsDefinition();
    
    public abstract String getDescription();
	/**
	 * @return Returns the root node associated with this plugin.
	 */
	protected Document getDocument() {
		// The definition stream is parsed on first use and the Document is then reused. If parsing
		// yields null, the next call parses again.
		if(doc == null) {
			doc = XMLManip.getDOMDocumentFromStream(getElementsDefinition());
		}
		return doc;
	}
	
	public String[] getNewClassNames() {
		String nodeList[] = null;
		Document doc = getDocument();
		// The query is //Element[@new='true']. Relation nodes are never listed.
		NodeList nl = XMLManip.selectNodes(doc, QUERY_ELEMENT + "[@" + ATTR_NEW + "='true']"); //$NON-NLS-2$ //$NON-NLS-1$
		// A null node list gives a null result rather than an empty array. Names are returned in
		// document order, and a node without a name attribute gives whatever getAttributeValue
		// returns for it.
		if(nl != null) {
			nodeList = new String[nl.getLength()];
			for(int i = 0; i < nl.getLength(); i++) {
				Element elem = (Element)nl.item(i);
				String name = XMLManip.getAttributeValue(elem, ATTR_NAME);
				nodeList[i] = name;
			}	
			
		}
		return nodeList;
	}
	
	public String getElementType(String name) {
		// getElementInfo never returns null, but the node lookup behind it happens only on this
		// call.
		ElementInfo details = getElementInfo(name);
		return details.getElementType();
	}
	/**
	 * Gets some of the information from the metadata xml/xsd file.
	 * @param name Name of the element we're interested in
	 * @return Retrieved data
	 */
	public ElementInfo getElementInfo(String name) {
		// Each call builds a new ElementInfoImpl. No XML is read until one of its getters runs.
		return new ElementInfoImpl(name); 
	}
    /**
	 * Derives the element type from the Node GM.  This is strictly based on the GM identifier passed to this 
	 * function.
     */
	public String getElementTypeFromNodeGM(String nodeGMID) {
		// A missing or empty type is only logged. The null or "" is still returned to the caller.
		String elementType = cachedElementTypes.get(nodeGMID);
		if((elementType == null || elementType.length() == 0) && log.isWarnEnabled()) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("Unable to determine element type from NodeGM string:  '"); //$NON-NLS-1$
			sb.append(nodeGMID);
			sb.append("'"); //$NON-NLS-1$
			log.warn(sb.toString());
		}
		return elementType;
	}
	public String getElementNameFromType(String type) {
		
		// The type is matched against Element nodes first, then Relation nodes. A failed lookup is
		// only logged.
		String name = cachedElementNamesFromType.get(type);
		if((name == null || name.length() == 0) && log.isWarnEnabled()) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("Unable to determine element name from type string:  '"); //$NON-NLS-1$
			sb.append(type);
			sb.append("'"); //$NON-NLS-1$
			log.warn(sb.toString());
		}
		return name;
	}	
	/**
	 * Creates a model element of the type registered for the given GEF model name and details.
	 * @param namespace
	 * @param nodeGMID
	 * @param details
	 * @return The new element, or null if no element could be created
	 */
	public IElement createModelElement(INamespace namespace, String nodeGMID, String details) {
		// find the full type....
		IElement elem = null;
		// The lookup tries gm and details first, then gm alone.
		String type = cachedMetaModelTypes.getMetaModelType(QUERY_ELEMENT, nodeGMID, details);
		
		// The warning does not stop creation: the type is passed to createType even when missing
		// or empty.
		if((type == null || type.length() == 0) && log.isWarnEnabled()) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("Unable to determine element type from GEF Model name:  '"); //$NON-NLS-1$
			sb.append(nodeGMID);
			sb.append("', Details:"); //$NON-NLS-1$
			sb.append(" ' "); //$NON-NLS-1$
			sb.append(details);
			sb.append("'"); //$NON-NLS-1$
			log.warn(sb.toString());
		}
		
		Object obj = FactoryRetriever.instance().createType(type, null);
		// Any result from createType that is not an IElement gives null.
		if(obj instanceof IElement) {
			elem = (IElement)obj;
			// The nature comes from the nature attribute of the Element node with the same gm,
			// converted by Nature.safeValueOf.
			Nature nature = cachedElementNatureFromNodeGms.get(nodeGMID);
			elem.setNature(nature);
		}
		return elem;
	}
	
	/**
	 * Creates a relationship of the type registered for the given GEF model name and details.
	 * @param nodeGMID
	 * @param details
	 * @return The new relationship, or null if the type could not be determined
	 */
	public IElement createRelationship(IRelationFactory relFactory, String nodeGMID, String details, IElement source, IElement dest) {
		// find the full type....
		String relationType = cachedMetaModelTypes.getMetaModelType(QUERY_RELATION, nodeGMID, details);
		// Unlike createModelElement, a missing or empty type returns null without calling the
		// relation factory.
		if(relationType == null || relationType.length() == 0) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("Unable to determine relationship type from GEF Model name:  '"); //$NON-NLS-1$
			sb.append(nodeGMID);
			sb.append("'"); //$NON-NLS-1$
			sb.append(", Details:"); //$NON-NLS-1$
			sb.append(" ' "); //$NON-NLS-1$
			sb.append(details);
			sb.append("'"); //$NON-NLS-1$
			log.warn(sb.toString());
		}
		else {
			return relFactory.createRelationship(relationType, details, source, dest);
		}
		return null;
	}
	
	/**
	 * An inner (non-static) class, so it reads from the enclosing factory's document and caches.
	 */
	public class ElementInfoImpl implements ElementInfo {

		private Node mElement;
		private String mName;

		/**
		 * Constructor taking name
		 * @param name Name of the element
		 */
		protected ElementInfoImpl(String name) {
			mName = name;
		}

		public String getGM() {
			
			String type = XMLManip.getAttributeValue(getElementOrRelationship(), ATTR_GM);
			if((type == null || type.length() == 0) && log.isWarnEnabled()) {
				StringBuilder sb = new StringBuilder(256);
				sb.append("Unable to determine GM from name:  '"); //$NON-NLS-1$
				sb.append(mName);
				sb.append("'"); //$NON-NLS-1$
				log.warn(sb.toString());
			}
			return type;
		}
		public String getElementType() {
			return XMLManip.getAttributeValue(getElementOrRelationship(), ATTR_TYPE);
		}
		public String getDetails() {
			return XMLManip.getAttributeValue(getElementOrRelationship(), ATTR_DETAILS);
		}
		/**
		 * @return The element or relation node with this name, looked up on first use
		 */
		protected Node getElementOrRelationship() {
			// The node is kept once found. A null lookup is retried on the next call.
			if(mElement == null) {
				mElement = cachedElementInfoNodes.get(mName);
			}
			return mElement;
		}
	}
	
	/****************************************************************/
	private final XmlCache<String> cachedElementTypes = new XmlCache<String> () {
		// Resolves a nodeGMID to its type attribute. For id "X" the query is //Element[@gm='X'],
		// then //Relation[@gm='X'] if no Element matches.
		protected String lookupItem(String nodeGMID) {
			// this id highly dependent on the policy implemented in
			// the xml file schema.
	        StringBuilder sb = new StringBuilder(256);
	        sb.append(QUERY_ELEMENT).append("[@");//$NON-NLS-1$
	        sb.append(ATTR_GM);
	        sb.append("='");//$NON-NLS-1$
	        sb.append(nodeGMID);
	        sb.append("']");//$NON-NLS-1$
	        String query = sb.toString();
			Node elem = XMLManip.selectSingleNode(getDocument(), query);

			// now search for a relationship instead
			if(elem == null) {
				sb = new StringBuilder(256);
				sb.append(QUERY_RELATION).append("[@");//$NON-NLS-1$
				sb.append(ATTR_GM);
				sb.append("='");//$NON-NLS-1$
				sb.append(nodeGMID);
				sb.append("']");//$NON-NLS-1$
				query = sb.toString();
				elem = XMLManip.selectSingleNode(getDocument(), query);
			}
			return XMLManip.getAttributeValue(elem, ATTR_TYPE);
		}
	};
	
	/****************************************************************/
	private final XmlCache<String> cachedGms = new XmlCache<String> () {
		// Maps a type to its GM name using Element nodes only, and returns null when no Element
		// has that type.
		protected String lookupItem(String name) {
			String query = QUERY_ELEMENT + "[@" + ATTR_TYPE + "='" + name + "']";//$NON-NLS-1$ //$NON-NLS-2$
			Node node = XMLManip.selectSingleNode(getDocument(), query);
			if(node == null) {
				return null;
			}
			return XMLManip.getAttributeValue(node, ATTR_GM);
		}
	};

	/****************************************************************/
	private final XmlCache<String> cachedElementNamesFromType = new XmlCache<String> () {
		// Maps a type to its name attribute. For type "T" the query is //Element[@type='T'], then
		// //Relation[@type='T'].
		protected String lookupItem(String type) {
			// this id highly dependent on the policy implemented in
			// the xml file schema.
	        StringBuilder sb = new StringBuilder(256);
	        sb.append(QUERY_ELEMENT).append("[@");//$NON-NLS-1$
	        sb.append(ATTR_TYPE);
	        sb.append("='");//$NON-NLS-1$
	        sb.append(type);
	        sb.append("']");//$NON-NLS-1$
	        String query = sb.toString();
			Node node = XMLManip.selectSingleNode(getDocument(), query);
			if(node == null) {
		        sb = new StringBuilder(256);
		        sb.append(QUERY_RELATION).append("[@");//$NON-NLS-1$
		        sb.append(ATTR_TYPE);
		        sb.append("='");//$NON-NLS-1$
		        sb.append(type);
		        sb.append("']");//$NON-NLS-1$
		        query = sb.toString();
				node = XMLManip.selectSingleNode(getDocument(), query);
			}
			return XMLManip.getAttributeValue(node, ATTR_NAME);
		}
	};
	/****************************************************************/
	private final XmlCache<Nature> cachedElementNatureFromNodeGms = new XmlCache<Nature> () {
		// Only Element nodes are searched here, so a Relation gm id never matches.
		protected Nature lookupItem(String nodeGMID) {
			// this id highly dependent on the policy implemented in
			// the xml file schema.
	        StringBuilder sb = new StringBuilder(256);
	        sb.append(QUERY_ELEMENT + "[@");//$NON-NLS-1$
	        sb.append(ATTR_GM);
	        sb.append("='");//$NON-NLS-1$
	        sb.append(nodeGMID);
	        sb.append("']");//$NON-NLS-1$
	        String query = sb.toString();
			Node node = XMLManip.selectSingleNode(getDocument(), query);
			String natureTxt = XMLManip.getAttributeValue(node, ATTR_NATURE);
			return Nature.safeValueOf(natureTxt);
		}
	};
	/****************************************************************/
	/** List of cached Element Types associated with this designer */
	private final MetaModelTypes cachedMetaModelTypes = new MetaModelTypes();
	
	/** Used to cache XML nodes associated with specific elements */
	private final XmlCache<Node> cachedElementInfoNodes = new XmlCache<Node> () {
		protected Node lookupItem(String name) {
			StringBuilder sb = new StringBuilder(256);
			sb.append("//Elements//*[@").append(ATTR_NAME);//$NON-NLS-1$
			sb.append("='");//$NON-NLS-1$
			sb.append(name);
			sb.append("']");//$NON-NLS-1$
			String query = sb.toString();
			return XMLManip.selectSingleNode(getDocument(), query);
		}
	}; 	
	/**
	 * Keys are complete XPath queries, so each gm/details combination is looked up and stored
	 * separately.
	 */
	private class MetaModelTypes extends XmlCache<Node> {
		public MetaModelTypes() {
		}
		public String getMetaModelType(String Xpath, String nodeGMID, String details) {
			// first try the GEF model, then the details if available
			// this id highly dependent on the policy implemented in
			// the xml file schema.
			StringBuilder sb = buildMetaModelTypeQuery(Xpath, nodeGMID, details);
			Node node = get(sb.toString());
			
			// we're going to allow for null details.  If a match isn't found, then try again
			// without the details
			if(node == null && details != null && details.length() > 0) {
				sb = buildMetaModelTypeQuery(Xpath, nodeGMID, null);
				node = get(sb.toString());	
			}
			return XMLManip.getAttributeValue(node, ATTR_TYPE);
		}
		protected Node lookupItem(String query) {
			return XMLManip.selectSingleNode(getDocument(), query);
		}
		private StringBuilder buildMetaModelTypeQuery(String Xpath, String nodeGMID, String details) {
			StringBuilder sb = new StringBuilder(Xpath);
			sb.append("[@").append(ATTR_GM);//$NON-NLS-1$
			sb.append("='").append(nodeGMID);//$NON-NLS-1$
			if(details != null && details.length() > 0) {
				sb.append("' and @").append(ATTR_DETAILS);//$NON-NLS-1$
				sb.append("='");//$NON-NLS-1$
				sb.append(details);
			}
			sb.append("']");//$NON-NLS-1$
			return sb;
		}
	}

}
