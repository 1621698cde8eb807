package com.lanronia.infrastructure.core.metamodel.diagrams;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.infrastructure.core.utils.ProductRetriever;

import java.util.List;

import org.eclipse.ui.IMemento;
import org.osgi.framework.Version;

/**
 * Data bag to hold detailled information about a diagram.  This class is used
 * to hold all metadata about a diagram and is used too readin/write out from a 
 * DiagramData object.
 */
public class DiagramDetails
{
    
    // diagram storage attribute names
    public static final String ATTR_KIND = "kind";  //$NON-NLS-1$
    /**
     * Keys written by saveState and read back by restoreState. Both sides must use the same names,
     * or a field comes back null.
     */
    public static final String ATTR_XMIID = "xmi.id";  //$NON-NLS-1$ 
    public static final String ATTR_TOPLEVELXMIID = "topLevel";  //$NON-NLS-1$
    public static final String ATTR_NAMESPACEXMIID = "namespace";  //$NON-NLS-1$
    public static final String ATTR_CHILDPRESENTATIONELEMENTNAMESPACE = "childPENamespace";  //$NON-NLS-1$
    public static final String ATTR_DIAG_INPUT_ELEMENT = "inputElement";  //$NON-NLS-1$
    public static final String ATTR_VERSION = "version";  //$NON-NLS-1$
    public static final String ATTR_AUTHOR = "author";  //$NON-NLS-1$
    public static final String ATTR_LANGUAGE = "language";  //$NON-NLS-1$
    public static final String ATTR_EXPRESSIONLANGUAGE = "expressionLanguage";  //$NON-NLS-1$
    public static final String ATTR_QUERYLANGUAGE = "queryLanguage";  //$NON-NLS-1$
    public static final String ATTR_CREATIONDATE = "creationDate";  //$NON-NLS-1$
    public static final String ATTR_DOCUMENTATION = "documentation";  //$NON-NLS-1$
    public static final String ATTR_NOTE = "note";  //$NON-NLS-1$
    /**
     * Holds the diagram file version, kept apart from ATTR_VERSION, which holds the free-form
     * version string.
     */
    public static final String ATTR_DIAG_VERSION = "diagVersion";	//$NON-NLS-1$
    
    /**
     * Storage for basic diagram information.
     */
    private BasicDiagramInfo basic = new BasicDiagramInfo();
    
    /**
     * Storage for the associated extended type name of a diagram
     */
    private String typeName = "";  //$NON-NLS-1$
    
    /**
     * Storage for the topLevelXMIID of this diagram.  This is the XMIID of a top level element which resides in 
     * the hirerarchy beneath which the diagram resides
     */
    private String toplevelXMIID = "";  //$NON-NLS-1$
    
    /**
     * Storage for the xmi.id of this diagram.  This is stored seperatly from the 'id' attribute of the
     * diagram to allow the diagram ID to be maintained across diagrams when copying/pasting.
     * Also, this allows references to this diagram to be maintained across diagrams.
     */
    private String xmiid = "";  //$NON-NLS-1$

    /**
     * Store the xmiid of the parent namespace for this diagram.  The namespace of this diagram may not be 
     * resolved(loaded) at this time.  This storage is used to persistently store this information before
     * resolving the namespace.
     */
    private String namespaceXMIID = "";  //$NON-NLS-1$

    /**
     * Storage for the namespace of any contained PresentationElements. Store the xmiid of any namespace used by child PEs. This is a storage cache for the 
     * childPENamespace.
     */ 
    private String childPENamespace = "";  //$NON-NLS-1$
    
    /**
     * Store the xmiid of the element that this diagram is based on, if any.  Some diagram are based on
     * model elements (e.g. SMDs)
     */
    private String inputElementXMIID = ""; //$NON-NLS-1$
    
    /**
     * A list of the diagrams that are associated with this diagram.
     */
    private List<IProxyDiagram> associatedDiagrams = null;

    /**
     * A list of the element the proxy points at.
     */
    private List<IProxyElement> associatedElements = null;

    /**
     * Zero until setDateModified is called; saveState does not write it.
     */
    private long dateModified = 0;

    //The version of the late code used to create the dgm file.
    private String version = "";  //$NON-NLS-1$

    private String author = "";  //$NON-NLS-1$
    
    private String language = "";  //$NON-NLS-1$
    
    private String expressionLanguage = "";  //$NON-NLS-1$
    
    private String queryLanguage = "";  //$NON-NLS-1$
    
    private String creationDate = "";  //$NON-NLS-1$

    //Documentation provided for the Diagram Source
    private String documentation = "";  //$NON-NLS-1$

    //Note information
    private String note = ""; //$NON-NLS-1$

    //Version (i.e version 2) of the file
    private Version fileVersion;
    
    //The printer settings for the Diagram
    private DiagramPrinterOption printerOption = new DiagramPrinterOption();
    
    /**
     * All fields keep their defaults, with a fresh BasicDiagramInfo.
     */
    public DiagramDetails()
    {
        
    }

    /**
     * Shares the given BasicDiagramInfo rather than copying it, so changes through either object
     * show in both. It must not be null, because most accessors dereference it.
     */
    public DiagramDetails(BasicDiagramInfo basic) {
    	this();
    	this.basic = basic;
    }
    /**
     * Builds the details entirely from a memento; see restoreState for the keys it reads.
     */
    public DiagramDetails(IMemento memento) {
    	this();
    	restoreState(memento);
    }
    
    /**
     * Delegates to the basic info; this is null only if setKind was given null.
     */
    public DiagramKind getKind()
    {
        return this.basic.getKind();
    }

    public void setKind(DiagramKind value)
    {
        basic.setKind(value);
    }

    /**
     * Same as setKindByName, so an unknown name throws instead of falling back as setTypeName
     * does.
     */
    public void setKind(String value)
    {
        setKindByName(value);
    }

    public String getKindName()
    {
        // Throws NullPointerException if the kind was set to null.
        return getKind().toString();
    }

    public void setKindByName(String value)
    {
        // An unknown name is not mapped to DIAGRAM here; valueOf throws IllegalArgumentException.
        setKind(DiagramKind.valueOf(value));
    }

    public String getXMIID()
    {
        // The id is created on first read, not at construction. A diagram whose namespace cannot
        // be resolved reports an empty id and stores none. xmiid must not be null, because
        // length() is called on it.
        String retVal = this.xmiid;

        // create an XMIID if one is not available and we have a namespace so we
        // can create a XMIID
        if (retVal.length() <= 0 && this.getNamespace() != null)
        {
            // Caches the new id, so later reads and saveState all see the same value.
            retVal = this.xmiid = BaseElement.retrieveDCEID();

        }

        return retVal;
    }

    public void setXMIID(String value)
    {
        xmiid = value;
        
    }


	  /**
	   * Returns the File Version number for the diagram file (i.e the number that represents Version 2, etc) without Product Version
	   * 
	   * @return
	   */
    public Version getFileVersion()
    {
    	// Defaults lazily to the running product version when nothing was set or restored;
    	// restoreState and updateFileVersion bypass this.
    	if (this.fileVersion == null)
        // return the diagram object schema version corresponding to current product version
        	this.fileVersion = ProductRetriever.retrieveProduct().getProductVersion();
    	return this.fileVersion;
    }
    
    public String getToplevelXMIID()
    {
        // With this id empty, getNamespace cannot resolve by lookup, so only a namespace already
        // held fills it. Once filled, it is not refreshed when the namespace changes.
        if (toplevelXMIID.length() <= 0 && this.getNamespace() != null)
        {
            // always retrieve the topLevelId object value 
            toplevelXMIID = this.getNamespace().getTopLevelId();
        }
        return toplevelXMIID;
    }

    public void setToplevelXMIID(String value)
    {
        toplevelXMIID = value;
    }

    public String getNamespaceXMIID()
    {
        // This cache is cleared by setNamespace, so it is re-read from whichever namespace is held
        // next.
        if (namespaceXMIID.length() <= 0 && this.getNamespace() != null)
        {
            // always retrieve the namespace object value 
            namespaceXMIID = this.getNamespace().getXMIID();
        }
        return namespaceXMIID;
    }

    public void setNamespaceXMIID(String value)
    {
        namespaceXMIID = value;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public void setTypeName(String value)
    {
        // The raw name is kept even when it is no DiagramKind; the kind then falls back to
        // DIAGRAM. For example, "Foo" keeps typeName "Foo" with kind DIAGRAM.
        this.typeName = value;
        DiagramKind diaKind = DiagramKind.DIAGRAM;
        try {
        	// A null value throws NullPointerException from valueOf, which this catch does not
        	// cover.
        	diaKind = DiagramKind.valueOf(value);
        } catch (IllegalArgumentException e) {
        	diaKind = DiagramKind.DIAGRAM;
        }
        setKind(diaKind);
    }

    /**
     * Clears the cached namespace id but leaves the top level id as it was.
     */
    public void setNamespace(INamespace space)
    {
        // First clear the local namespaceXMIID field since the namespace may be
        // later loaded to a different ID
        namespaceXMIID = "";  //$NON-NLS-1$

        // now set the namespace
        this.basic.setNamespace(space);
    }

    /**
     * The three unbraced ifs nest, so a lookup happens only when no namespace is held and both ids
     * are non-empty. A lookup that finds no namespace leaves it null, and the next call tries
     * again.
     */
    public INamespace getNamespace()
    {
        // if the namespace is not set 
        if (this.basic.getNamespace() == null)
        // but the XMIID is
        if (toplevelXMIID != null && toplevelXMIID.length() > 0)
        if (namespaceXMIID != null && namespaceXMIID.length() > 0)
        {
            // lookup the namespace
            IElement element = ElementLocator.findByID(toplevelXMIID, namespaceXMIID);  
            if (element instanceof INamespace)
            {
                // setNamespace clears namespaceXMIID, so getNamespaceXMIID re-reads it from the
                // resolved element.
                setNamespace((INamespace) element);
            }// end if element resolved to namespace
        }

        return this.basic.getNamespace();
    }

    /**
     * Keeps the caller's list itself; null until set.
     */
    public void setAssociatedDiagrams(List<IProxyDiagram> diagrams)
    {
        associatedDiagrams = diagrams;
    }

    public List<IProxyDiagram> getAssociatedDiagrams()
    {
        return associatedDiagrams;
    }

    /**
     * Keeps the caller's list itself; null until set.
     */
    public void setAssociatedElements(List<IProxyElement> elements)
    {
        associatedElements = elements;
    }

    public List<IProxyElement> getAssociatedElements()
    {
        return associatedElements;
    }

    
    public String getVersion()
    {
    	return this.version;
    }
    
    public void setVersion(String version)
    {
    	this.version = version;
    }

    public String getAuthor()
    {
    	return this.author;
    }
    
    public void setAuthor(String str)
    {
    	this.author = str;
    }
    
    public String getLanguage()
    {
    	return this.language;
    }

    public void setLanguage(String str)
    {
    	this.language = str;
    }

    public String getExpressionLanguage()
    {
    	return this.expressionLanguage;
    }

    public void setExpressionLanguage(String str)
    {
    	this.expressionLanguage = str;
    }
    
    public String getQueryLanguage()
    {
    	return this.queryLanguage;
    }
    
    public void setQueryLanguage(String str)
    {
    	this.queryLanguage = str;
    }

    
    public String getCreationDate()
    {
    	return this.creationDate;
    }
    
    public void setCreationDate(String val)
    {
    	this.creationDate = val;
    }
    
    /**
     * Returns the date modified time of the diagram
     * @return
     */
    public long getDateModified() {
    	return dateModified;
    }
    
    public void setDateModified(long value) {
    	dateModified = value;
    }

    /**
     * Stores the state of this object in the given memento.  Restored state of 
     * the information stored in the IMemento interface is done in the 
     * restoreState() method.  Specific size and position information as well
     * as connection information is stored in the XML textfield of the 
     * DiagramData object.  The state of this object stored here includes 
     * basic (non-XML) information about the diagram.
     *  
     * @param memento the memento to contain the state of this object.
     */
    public void saveState(IMemento memento) {

    	// save the diagram kind
    	memento.putString(ATTR_KIND, getKind().toString());
    	
    	// save the diagram XMIID
    	memento.putString(ATTR_XMIID, this.getXMIID());

    	// save the diagram's toplevel XMIID
    	memento.putString(ATTR_TOPLEVELXMIID, this.getToplevelXMIID());

    	// save the namespace XMIID
    	memento.putString(ATTR_NAMESPACEXMIID, this.getNamespaceXMIID());

    	// save the childPENamespace XMIID
    	memento.putString(ATTR_CHILDPRESENTATIONELEMENTNAMESPACE, this.getChildPENamespaceXMIID());

    	// save the input element XMIID
    	memento.putString(ATTR_DIAG_INPUT_ELEMENT, inputElementXMIID);
    	
    	// The getters above may resolve the namespace and create the diagram id as side effects;
    	// from here on, stored strings are written as they are.
    	memento.putString(ATTR_VERSION, this.getVersion()); //$NON-NLS-1$
    	
    	memento.putString(ATTR_AUTHOR, this.getAuthor()); //$NON-NLS-1$ 
    	
    	memento.putString(ATTR_LANGUAGE, this.getLanguage()); //$NON-NLS-1$
    	
    	memento.putString(ATTR_EXPRESSIONLANGUAGE, this.getExpressionLanguage()); //$NON-NLS-1$
    	
    	memento.putString(ATTR_QUERYLANGUAGE, this.getQueryLanguage()); //$NON-NLS-1$
    	
    	memento.putString(ATTR_CREATIONDATE, this.getCreationDate()); //$NON-NLS-1$
    	
    	memento.putString(ATTR_DOCUMENTATION, this.getDocumentation()); //$NON-NLS-$
    	
    	memento.putString(ATTR_NOTE, this.getNote()); //$NON-NLS-$
    	
    	// getFileVersion supplies the product version when none is set, so this key is always
    	// written.
    	memento.putString(ATTR_DIAG_VERSION, this.getFileVersion().toString());

    	// Printer settings share this memento, so their keys must not collide with the ATTR_
    	// names.
    	printerOption.saveState(memento);
    }
    
    /**
     * Restores the state of this object from the given memento.  Restored state of 
     * the information stored in the IMemento interface is done in the 
     * restoreState() method.
     *  
     * @param memento the memento to restore the state from.
     */
    public void restoreState(IMemento memento) {

    	// read the type from the memento
    	this.setTypeName(memento.getString(ATTR_KIND));
    	
    	// read the XMIID from the memento
    	this.setXMIID(memento.getString(ATTR_XMIID));
    	
    	// read the toplevelXMIID from the memento
    	this.setToplevelXMIID(memento.getString(ATTR_TOPLEVELXMIID));
    	
    	// read the namespace XMIID from the memento
    	this.setNamespaceXMIID(memento.getString(ATTR_NAMESPACEXMIID));
    	
    	// read the childPENamespace XMIID from the memento
    	this.setChildPENamespaceXMIID(memento.getString(ATTR_CHILDPRESENTATIONELEMENTNAMESPACE));
    	
    	// read the element XMIID from the memento
    	this.setInputElement(memento.getString(ATTR_DIAG_INPUT_ELEMENT));
    	
    	// IMemento.getString returns null for a missing key. Such nulls are stored as they are,
    	// and getters that call length() on them would then throw.
    	this.setVersion(memento.getString(ATTR_VERSION)); //$NON-NLS-1$
    	
    	this.setAuthor(memento.getString(ATTR_AUTHOR)); //$NON-NLS-$
    	
    	this.setLanguage(memento.getString(ATTR_LANGUAGE)); //$NON-NLS-$
    	
    	this.setExpressionLanguage(memento.getString(ATTR_EXPRESSIONLANGUAGE));
    	
    	this.setQueryLanguage(memento.getString(ATTR_QUERYLANGUAGE)); //$NON-NLS-$
    	
    	this.setCreationDate(memento.getString(ATTR_CREATIONDATE)); //$NON-NLS-$
    	
    	this.setDocumentation(memento.getString(ATTR_DOCUMENTATION)); //$NON-NLS-$
    	
    	this.setNote(memento.getString(ATTR_NOTE)); //$NON-NLS-$
    	
    	// Version.parseVersion gives the empty version for null or blank text and throws
    	// IllegalArgumentException for malformed text. Either way, the product default in
    	// getFileVersion no longer applies.
    	this.fileVersion = Version.parseVersion(memento.getString(ATTR_DIAG_VERSION));
    	
    	// Must read back the same keys that printerOption.saveState wrote.
    	printerOption.restoreState(memento);
    }

    /**
	 * @return Returns the childPENamespaceID.
	 */
	public String getChildPENamespaceXMIID() {
	    // Filled lazily only while empty. The lookup below runs with this empty id, so the id
	    // stays empty unless a namespace is found that way.
	    if(childPENamespace.length() <= 0) {
	        if (this.getChildPENamespace() != null) {
                // always retrieve the namespace object value 
                childPENamespace = this.getChildPENamespace().getXMIID();
            }
	    }
		return childPENamespace;
	}

	/**
	 * @param childPENamespaceID The childPENamespaceID to set.
	 */
	public void setChildPENamespaceXMIID(String childPENamespaceID) {
		// Sets only the id; the held namespace object is replaced only when getChildPENamespace
		// resolves again.
		this.childPENamespace = childPENamespaceID;
	}

	/**
	 * Set both the childPENamespaceID and the childPENamespace.
	 * @param childPENamespace
	 */
	public void setChildPENamespace(INamespace childPENamespace) {
	    // set the path and the namespace
	    // first since we are using the basic's location, the xmiid needs to be changed
	    if (childPENamespace != null) {
	        // store the XMIID of the location so that we can re-locate it later
		    this.childPENamespace = childPENamespace.getXMIID();
	    } 

        // now set the location
		this.basic.setChildPENamespace(childPENamespace);
	}
	
	public INamespace getChildPENamespace()
	{
	    // Resolves again on every call instead of relying on the held object, so the result always
	    // comes from the latest lookup or is null.
	    IElement element = ElementLocator.findByID(this.childPENamespace);
	    if(element instanceof INamespace) {
	        // Setting it again rewrites the cached id from the found element.
	        this.setChildPENamespace((INamespace)element);
	    } else {
	    	// setChildPENamespace(null) leaves the id untouched, so a namespace not loaded yet is
	    	// found by a later call and its id is still saved.
	    	setChildPENamespace(null);
	    }
	    return this.basic.getChildPENamespace();
	}

	public void setInputElement(String xmiid)
    {
        this.inputElementXMIID = xmiid;
    }
	
	/**
	 * A null element is ignored and keeps the previous id; the String overload with null or ""
	 * clears it.
	 */
	public void setInputElement(IElement element) {
        if (element != null) {
            this.inputElementXMIID = element.getXMIID();
        }
	}

	/**
	 * Looks up on each call. The result is null when no id is stored; otherwise it is whatever
	 * ElementLocator.findByID returns.
	 */
	public IElement getInputElement()
    {
        IElement result = null;
        if (!StringUtilities.isNullOrEmpty(this.inputElementXMIID))
        {
            result = ElementLocator.findByID(this.inputElementXMIID);
        }
        return result;
    }

	public String getDocumentation(){
		return this.documentation;
	}
	
	public void setDocumentation(String documentation){
		this.documentation = documentation;
	}
	
	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Sets the file version directly, skipping the product default in getFileVersion.
	 */
	public void updateFileVersion(Version v)
	{
		fileVersion = v;
	}
	
	/**
	 * Returns the live options object, so changes to it are written by the next saveState.
	 */
	public DiagramPrinterOption getPrinterOption(){
		return printerOption;
	}
	
}
