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
 * Maps GM names, element types, details and natures to one another by XPath queries on the element
 * definition document that the subclass supplies. Each kind of lookup has its own per-key cache.
 */
public abstract class ElementFactoryImpl extends GenericFactory implements ElementFactory
{
    private static final Log log = LogFactory.getLog(ElementFactory.class);

    private static final String ATTR_NATURE     = "nature";
    private static final String ATTR_GM      = "gm";
    private static final String ATTR_DETAILS = "details";
    private static final String ATTR_NAME    = "name";
    private static final String ATTR_NEW     = "new";
    private static final String ATTR_TYPE    = "type";

    private static final String QUERY_ELEMENT  = "//Element";
    private static final String QUERY_RELATION = "//Relation";
    
    /**
     * Loaded on the first getDocument call. Every cache below queries this one document.
     */
    private Document doc;

    /**
     * Cached element/relationship types - keyed by a node's GM value
     * 
     */
    private final XmlCache<String> cachedElementTypes = new XmlCache<String>()
    {
        /** {@inheritDoc} */
        @Override
        protected String lookupItem(String nodeGM)
        {
            // Element nodes are searched first, and Relation nodes only when no Element carries
            // this gm, so an Element wins if both share a gm value. For example, gm "Actor" gives
            // //Element[@gm='Actor'].
            String query = new StringBuilder(QUERY_ELEMENT).append("[@").append(ATTR_GM).append("='").append(nodeGM).append("']").toString();
            Node element = XMLManip.selectSingleNode(getDocument(), query);
            
            if (element == null)
            {
                query = new StringBuilder(QUERY_RELATION).append("[@").append(ATTR_GM).append("='").append(nodeGM).append("']").toString();
                element = XMLManip.selectSingleNode(getDocument(), query);
            }
            
            return XMLManip.getAttributeValue(element, ATTR_TYPE);
        }
    };

    /**
     * Cached element GMs - keyed by an element's type
     * 
     */
    private final XmlCache<String> cachedGms = new XmlCache<String>()
    {
        /** {@inheritDoc} */
        @Override
        protected String lookupItem(String elementType)
        {
            // Only Element nodes are searched here, so a type that only a Relation carries yields
            // null. For example, type "16" gives //Element[@type='16'], and the gm "Actor" from
            // the documented sample.
            String query = new StringBuilder(QUERY_ELEMENT).append("[@").append(ATTR_TYPE).append("='").append(elementType).append("']").toString();
            Node node = XMLManip.selectSingleNode(getDocument(), query);

            if (node == null)
            {
                return null;
            }

            return XMLManip.getAttributeValue(node, ATTR_GM);
        }
    };

    /**
     * Cached names of elements/relationships - keyed by a given element's type
     * 
     */
    private final XmlCache<String> cachedElementNamesFromType = new XmlCache<String>()
    {
        /** {@inheritDoc} */
        @Override
        protected String lookupItem(String type)
        {
            // Uses the same Element-then-Relation order as cachedElementTypes, but matches on type
            // and returns the name attribute.
            String query = new StringBuilder(QUERY_ELEMENT).append("[@").append(ATTR_TYPE).append("='").append(type).append("']")
                    .toString();
            Node element = XMLManip.selectSingleNode(getDocument(), query);
            
            if (element == null)
            {
                query = new StringBuilder(QUERY_RELATION).append("[@").append(ATTR_TYPE).append("='").append(type).append("']").toString();
                element = XMLManip.selectSingleNode(getDocument(), query);
            }

            return XMLManip.getAttributeValue(element, ATTR_NAME);
        }
    };

    /**
     * Cached nature of elements - keyed by a node's GM value
     * 
     */
    private final XmlCache<Nature> cachedElementNatureFromNodeGms = new XmlCache<Nature>()
    {
        /** {@inheritDoc} */
        @Override
        protected Nature lookupItem(String nodeGM)
        {
            // Only Element nodes are consulted. The raw nature attribute goes through
            // Nature.safeValueOf.
            String query = new StringBuilder(QUERY_ELEMENT).append("[@").append(ATTR_GM).append("='").append(nodeGM).append("']")
                    .toString();
            Node element = XMLManip.selectSingleNode(getDocument(), query);
            String natureValue = XMLManip.getAttributeValue(element, ATTR_NATURE);
            return Nature.safeValueOf(natureValue);
        }
    };

    /**
     * Cached meta-model element/relationship nodes - keyed by the XPath query
     * built from a GEF element/relationship name and details. The nodes look
     * like these:
     * <ul>
     * <li>{@code <Relation gm="Dependency" details="Derive" type="33" />}</li>
     * <li>{@code <Relation gm="Dependency" details="" type="33" />}</li>
     * <li>{@code <Element gm="Actor" type="16" />}</li>
     * <li>{@code <Element gm="Package" type="1" />}</li>
     * </ul>
     * 
     */
    private class MetaModelTypes extends XmlCache<Node>
    {
        /**
         * Public implementation of {@link #get(Object)}, which makes the type
         * of the cache key explicit.
         * 
         * @param baseQuery
         *            either QUERY_ELEMENT or QUERY_RELATION
         * @param gmName
         *            the name of the element or relationship (e.g. Dependency,
         *            InstanceOf, etc.)
         * @param details
         *            the details (e.g. Derive, Priview, etc.). If a match for
         *            the GM/details combination cannot be found, a match for
         *            gmName will be searched for as well.
         * @return the element/relationship type of the element or relationship
         *         defined with the parameters, or {@code null} if no type can
         *         be determined
         * 
         */
        public String getMetaModelType(String baseQuery, String gmName, String details)
        {
            // Both queries go through get, so the full query string is the cache key. A fallback
            // query is cached apart from the combined one. For example, gm "Dependency" with
            // details "Derive" first tries //Relation[@gm='Dependency' and @details='Derive'].
            Node node;
            // perform a query using the GM/details combination
            StringBuilder query = buildMetaModelTypeQuery(baseQuery, gmName, details);
            node = get(query.toString());

            // If a non-empty details param was provided and a match was not
            // found, search for the basic gmName only.
            if ((node == null) && (details != null) && (details.length() > 0))
            {
                // Reached only for non-empty details. The gm-only query, such as
                // //Relation[@gm='Dependency'], ignores the details attribute, so it can match a
                // node with any details value.
                query = buildMetaModelTypeQuery(baseQuery, gmName, null);
                node = get(query.toString());
            }

            return XMLManip.getAttributeValue(node, ATTR_TYPE);
        }

        /**
         * Implementation of the abstract {@link XmlCache#lookupItem(String)}
         * method.
         * 
         * @param k
         *            the query
         * @return the result of the query
         */
        @Override
        protected Node lookupItem(String k)
        {
            // The key is already a complete XPath string built by buildMetaModelTypeQuery.
            return XMLManip.selectSingleNode(getDocument(), k);
        }

        /**
         * Helper method for creating a query from a GEF element/relationship
         * name and detail value.
         * 
         * @param baseQuery
         *            either QUERY_ELEMENT or QUERY_RELATION
         * @param gmName
         *            the name of the element or relationship (InstanceOf,
         *            Dependency, etc.)
         * @param details
         *            the details (e.g. Derive, Priview, etc.)
         * @return an XPath query object
         */
        private StringBuilder buildMetaModelTypeQuery(String baseQuery, String gmName, String details)
        {
            StringBuilder query = new StringBuilder(baseQuery);
            // The quote opened here stays open while the details clause is appended, and it is
            // closed by the final "']". Null or empty details leave a gm-only predicate.
            query.append("[@").append(ATTR_GM).append("='").append(gmName);
            if (details != null && details.length() > 0)
            {
                // BE CAREFUL TO NOT SPELL details NAMES DIFFERENTLY FROM THE NODE ATTRIBUTE NAME!
                query.append("' and @").append(ATTR_DETAILS).append("='").append(details);
            }
            query.append("']");

            return query;
        }
    }

    /**
     * Shared by element and relationship creation. The base query is part of every key, so Element
     * and Relation lookups for the same gm never share an entry.
     */
    private final MetaModelTypes cachedMetaModelTypes = new MetaModelTypes();

    /**
     * Cached nodes found in elements.xml, the definition file that shows
     * corresponding names for the various components of an element or
     * relationship type. Keyed by the name of the element/relationship.
     * 
     */
    private final XmlCache<Node> cachedElementInfoNodes = new XmlCache<Node>()
    {
        /**
         * Implementation of the abstract {@link XmlCache#lookupItem(String)}
         * method.
         * 
         * @param gmName
         * @return the node identifying the element/relationship
         */
        @Override
        protected Node lookupItem(String gmName)
        {
            // Matches any descendant of Elements by its name attribute, whatever its tag, so
            // Element and Relation nodes are both found.
            String query = new StringBuilder("//Elements//*[@name='").append(gmName).append("']").toString();
            return XMLManip.selectSingleNode(getDocument(), query);
        }
    };

    /**
     * Simple implementation of the {@link ElementFactory.ElementInfo}
     * interface.
     * 
     */
    public class ElementInfoImpl implements ElementFactory.ElementInfo
    {
        private String mName;
        /**
         * Resolved on first use by getElementOrRelationship. It stays null until then.
         */
        private Node mElement;

        /**
         * Constructor
         */
        protected ElementInfoImpl(String name)
        {
            mName = name;
        }

        /** {@inheritDoc} */
        public String getGM()
        {
            // An empty or missing gm is only logged. The value is still returned to the caller.
            String type = XMLManip.getAttributeValue(getElementOrRelationship(), ATTR_GM);

            if (((type == null) || (type.length() == 0)) && log.isWarnEnabled())
            {
                String msg = new StringBuilder("Unable to determine GM from name:  '").append(mName).append("'").toString(); // $NON-NLS-1$
                log.warn(msg);
            }

            return type;
        }

        /** {@inheritDoc} */
        public String getElementType()
        {
            return XMLManip.getAttributeValue(getElementOrRelationship(), ATTR_TYPE);
        }

        /** {@inheritDoc} */
        public String getDetails()
        {
            return XMLManip.getAttributeValue(getElementOrRelationship(), ATTR_DETAILS);
        }

        /**
         * Retrieves an element or relationship node stored in the
         * {@code mElement} field
         * 
         * @return the node
         */
        protected Node getElementOrRelationship()
        {
            // Null doubles as the "not looked up" marker, so a name with no matching node is
            // looked up again on every call.
            if (mElement == null)
            {
                mElement = cachedElementInfoNodes.get(mName);
            }

            return mElement;
        }
    }

    /**
     * Returns the ID of this factory, which is its canonical class name.
     * 
     * @return the factory name
     */
    public String getId()
    {
        // getBaseGM stamps this id on every GM it creates.
        return this.getClass().getCanonicalName();
    }

    /**
     * This method is responsible for creating an element from the passed
     * memento. It should do this according to whatever that means to the class
     * involved.
     * 
     * @param memento
     *            save data
     * 
     * @return The newly created ( or retrieved ) element
     */
    public IAdaptable createElement(IMemento memento)
    {
        IAdaptable retVal = null;

        // Any other memento type gives null.
        if (memento instanceof IDiagramMemento)
        {
            IDiagramMemento dMem = (IDiagramMemento) memento;

            String className = dMem.getClassName();
            // The class name stored in the memento is used directly as the node type to
            // instantiate.
            retVal = getBaseGM(className);
        }

        return retVal;
    }

    /**
     * Creates a NodeGM object from the element according to how the derived
     * class determines the correct counterpart.
     * 
     * @param e
     *            The element that the caller would like to graph.
     * 
     * @return The created NodeGM
     */
    public NodeGM getNodeGM(IElement e)
    {
        // Maps element type to GM name using Element nodes only, then instantiates that name. A
        // type with no Element entry reaches getBaseGM as null.
        BaseGM ret = getBaseGM(cachedGms.get(e.getElementType()));

        // Return the element only if it is the correct type.
        if (!(ret instanceof NodeGM))
        {
            // Null and every non-NodeGM result are discarded, so callers get a NodeGM or null.
            ret = null;
        }
        else
        {
            // Assign the element to the graphical representation
            IElementGM gmElement = (IElementGM) ret.getAdapter(IElementGM.class);

            // If we have an element, then attach it to this GM
            if (gmElement != null)
            {
                // The element is attached only when the GM adapts to IElementGM. Otherwise the
                // NodeGM is returned without it.
                gmElement.setElement(e);
            }
        }

        // ret is null or a NodeGM at this point, so the cast cannot fail.
        return (NodeGM) ret;
    }

    /**
     * Creates the correct BaseGM for a given string.
     * 
     * @param nodeType
     *            The string type that we would like to create
     * 
     * @return The BaseGM that is described by the passed string.
     */
    public BaseGM getBaseGM(String nodeType)
    {
        BaseGM ret = null;

        // Any result that is not a BaseGM, including null, makes this method return null.
        Object obj = newFromName(nodeType);

        if (obj instanceof BaseGM)
        {
            ret = (BaseGM) obj;

            ret.setFactoryId(getId());
        }

        return ret;
    }

    /**
     * Protected method to get the InputStream of the xml file that defines the
     * elements for this plugin. This must be implemented for the
     * ElementFactoryImpl class to work.
     * 
     * @return InputStream to the element definition.
     */
    protected abstract InputStream getElementsDefinition();

    /**
     * Returns the name of this meta model
     */
    public abstract String getDescription();

    /**
     * Retrieves the current document element
     * 
     * @return the document
     */
    protected Document getDocument()
    {
        if (doc == null)
        {
            // getElementsDefinition is called only while no document has been parsed yet.
            doc = XMLManip.getDOMDocumentFromStream(getElementsDefinition());
        }

        return doc;
    }

    /**
     * Returns the fully classified fully qualified new classnames as defined
     * within the elements.xml file for this meta model.
     * 
     * @return Fully qualified new classname as specified within the
     *         elements.xml file
     */
    public String[] getNewClassNames()
    {
        String[] newClassNames = null;

        // Only Element nodes flagged new="true" are listed. The array has one entry per match, in
        // the order selectNodes returns them.
        NodeList elements = XMLManip.selectNodes(getDocument(), "//Element[@" + ATTR_NEW + "='true']"); //$NON-NLS-1$

        if (elements != null)
        {
            newClassNames = new String[elements.getLength()];

            for (int x = 0; x < elements.getLength(); x++)
            {
                Element elem = (Element) elements.item(x);
                newClassNames[x] = XMLManip.getAttributeValue(elem, ATTR_NAME);
            }

            return newClassNames;

        }

        return newClassNames;
    }

    /**
     * Retrieves the element type from a passed name
     * 
     * @param gmName
     *            the element name
     * @return the element type
     * 
     */
    public String getElementType(String gmName)
    {
        // A fresh ElementInfoImpl is made per call. Its node lookup still goes through the
        // name-keyed cache.
        ElementInfo details = getElementInfo(gmName);

        return details.getElementType();
    }

    /**
     * Return a new instance of the ElementInfo class based on the name passed
     * in.
     * 
     * @param gmName
     */
    public ElementInfo getElementInfo(String gmName)
    {
        return new ElementInfoImpl(gmName);
    }

    /**
     * Retrieves the element type from a an element/relationship GM string
     * 
     * @param nodeGM
     *            the GM
     * @return the element or relationship type, or {@code null} or an empty
     *         string if the type can't be determined
     * 
     */
    public String getElementTypeFromNodeGM(String nodeGM)
    {
        // A missing type is only logged. The null or empty value is returned unchanged.
        String gmType = cachedElementTypes.get(nodeGM);

        if (((gmType == null) || (gmType.length() == 0)) && log.isWarnEnabled())
        {
            String msg = new StringBuilder("Unable to determine element type from NodeGM string:  '") //$NON-NLS-1$
                    .append(nodeGM).append("'").toString(); // $NON-NLS-1$
            log.warn(msg);
        }

        return gmType;
    }

    /**
     * Retrieves the element name from an element/relationship type string
     * 
     * @param type
     *            the element or relationship type
     * @return the element or relationship name, or {@code null} or an empty
     *         string if the name can't be determined
     * 
     */
    public String getElementNameFromType(String type)
    {
        String gmName = cachedElementNamesFromType.get(type);

        if (((gmName == null) || (gmName.length() == 0)) && log.isWarnEnabled())
        {
            String msg = new StringBuilder("Unable to determine element name from type string:  '") //$NON-NLS-1$
                    .append(type).append("'").toString(); // $NON-NLS-1$
            log.warn(msg);
        }

        return gmName;
    }

    /**
     * Creates an element from a passed name and vendor details.
     * 
     * Returns {@code null} if the meta-model type or meta-model element can't
     * be determined
     * 
     */
    public IElement createModelElement(INamespace ns, String gmName, String details)
    {
        IElement retVal = null;

        // Look up an element based on a type obtained from a GEF model name.
        String metamodelType = cachedMetaModelTypes.getMetaModelType(QUERY_ELEMENT, gmName, details);

        if (((metamodelType == null) || (metamodelType.length() == 0)) && log.isWarnEnabled())
        {
            String msg = new StringBuilder("Unable to determine element type from GEF Model name:  '") //$NON-NLS-1$
                    .append(gmName).append("'").append(", Details: ' ").append(details).append("'").toString(); // $NON-NLS-1$
            log.warn(msg);
        }

        // createType runs even when no type was found above. Only an IElement result is kept, and
        // anything else gives null.
        Object tempRet = FactoryRetriever.instance().createType(metamodelType, null);

        if (tempRet instanceof IElement)
        {
            retVal = (IElement) tempRet;
            
            // Nature is looked up by gm on Element nodes only, and details play no part.
            retVal.setNature(cachedElementNatureFromNodeGms.get(gmName));
        }

        return retVal;
    }

    /**
     * Creates a relationship from a passed name and vendor details.
     * 
     * Returns {@code null} if the meta-model type can't be determined, and
     * logs a warning when warnings are enabled
     * 
     */
    public IElement createRelationship(IRelationFactory relFactory, String gmName, String details, IElement source, IElement target)
    {
        String relType = cachedMetaModelTypes.getMetaModelType(QUERY_RELATION, gmName, details);

        if ((relType == null) || (relType.length() == 0))
        {
            String msg = new StringBuilder("Unable to determine relationship type from GEF Model name:  '") //$NON-NLS-1$
                    .append(gmName).append("'").append(", Details: ' ").append(details).append("'").toString(); // $NON-NLS-1$
            if (log.isWarnEnabled())
            {
                log.warn(msg);
            }
            return null;
        }

        // details is passed on exactly as given, even when the type came from the gm-only
        // fallback.
        return relFactory.createRelationship(relType, details, source, target);
    }
}
