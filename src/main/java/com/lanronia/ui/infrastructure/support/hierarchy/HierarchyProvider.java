package com.lanronia.ui.infrastructure.support.hierarchy;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.commons.xml.caching.XmlCache;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Tree content provider over an XML hierarchy read from a stream. Elements are identified by their
 * name attribute, so names should be unique.
 */
public class HierarchyProvider implements ITreeContentProvider
{
	/**The document represented by the input file.*/
	Document mDocument;
	/**Cache that maps names to their corresponding nodes.*/
	private XmlCache<Node> mNodes = new XmlCache<Node>()
	{
		@Override
		protected Node lookupItem( String name )
		{
			StringBuilder query = new StringBuilder( "//*[@name='" );
			query.append( name );
			query.append( "']" );
			return XMLManip.selectSingleNode( getDoc(), query.toString() );
		}
	};
	/**Maps names to their corresponding children.  Useful for getChildren().*/
	private Map<String, Element[]> mChildren = new HashMap<String, Element[]>();
	/**Maps names to their corresponding parent.  Useful for getParent().*/
	private Map<String, Node> mParents = new HashMap<String, Node>();
	/**Maps names to the presence of their children.  Useful for hasChildren().*/
	private Map<String, Boolean> mHasChildren = new HashMap<String, Boolean>();
	/**Stores references to the elements from the XML that should be displayed.*/
	private Object[] mElements;
	
	
	/**
	 * The stream is parsed once here, and the cache is bound to the resulting document before any
	 * lookup.
	 */
	public HierarchyProvider( InputStream hierarchyData )
	{
		mDocument = XMLManip.getDOMDocumentFromStream( hierarchyData );
		mNodes.setDocument( mDocument );
	}
	
	/**
	 * Only element children are returned; text and comment nodes are skipped. An unknown name
	 * caches and returns an empty array.
	 */
	public Object[] getChildren( Object parentElement )
	{
		String name = getObjectName( parentElement );
		Element[] elements = mChildren.get( name );
		//The requested item is not in the cache.  Add it to the cache to make future calls faster.
		if ( elements == null )
		{
			List<Element> array = new ArrayList<Element>();
			Node parent = mNodes.get(name);
			if ( parent != null )
			{
				NodeList list = parent.getChildNodes();
				if ( list != null )
				{
					Node node;
					for ( int i = 0; i < list.getLength(); i++ )
					{
						node = list.item( i );
						if ( node instanceof Element )
						{
							array.add( ( (Element)node ) );
						}
					}
				}
			}
			elements = array.toArray( new Element[ array.size() ] );
			mChildren.put( name, elements );
		}
		return elements;
	}

	public Object getParent( Object element )
	{
		String name = getObjectName(element);
		Node parent = mParents.get(name);
		//The requested item is not in the cache.  Add it to the cache to make future calls faster.
		if (parent == null)
		{
			Node node = mNodes.get(name);
			// A name not found in the document yields a null parent.
			parent = node != null ? node.getParentNode() : null;
			mParents.put( name, parent );
		}
		return parent;
	}

	public boolean hasChildren( Object element )
	{
		String name = getObjectName( element );
		Boolean hasChildren = mHasChildren.get( name );
		//The requested item is not in the cache.  Add it to the cache to make future calls faster.
		if (hasChildren == null)
		{
			// An unknown name counts as having no children.
			hasChildren = getChildren( element ).length > 0;
			mHasChildren.put( name, hasChildren );
		}
		return hasChildren;
	}

	public Object[] getElements( Object inputElement )
	{
		//The requested item is not in the cache.  Add it to the cache to make future calls faster.
		if ( mElements == null )
		{
			// Top-level tree items are the Notation elements under any Elements node; inputElement
			// is not used.
			NodeList list = XMLManip.selectNodes( mDocument, "//Elements/Notation" );
			// When the query yields no list, null is returned and the query runs again on the next
			// call.
			if ( list != null)
			{
				List<Element> array = new ArrayList<Element>();
				Node item;
				for ( int i = 0; i < list.getLength(); i++ )
				{
					item = list.item( i );
					if ( item instanceof Element )
					{
						array.add( ( (Element)item ) );
					}
				}
				mElements = array.toArray( new Element[ array.size() ] );
			}
		}
		return mElements;
	}

	//Dispose is unsupported.  Ignoring.
	public void dispose()
	{}

	//Does nothing.
	public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
	{}


    /**
     * Any object that is not an Element maps to the empty string, so all such objects share one
     * cache entry.
     */
    protected String getObjectName( Object object )
    {
        String result = "";
        
        if ( object instanceof Element )
        {
            result = XMLManip.getAttributeValue( (Element)object, "name" );
        }
        
        return result;
    }
}
