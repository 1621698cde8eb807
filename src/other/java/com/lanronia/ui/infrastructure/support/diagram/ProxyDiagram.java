package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.support.IUMFPropertyDialogData;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.UMFElementTypeActionFilter;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.views.model.RenameDiagramCommand;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IActionFilter;
import org.osgi.framework.Version;

/**
 * A Proxy Diagram is a class to represent a Diagram for User Interface purposes.
 * Diagram files can be saved and loaded to update the stored diagram data without actually
 * having to open the diagram.  Diagram data includes documentation, name & namespace
 * information among other information stored within the diagram's metamodel element.  It also
 * gives access to a GEF Diagram Model.
 */
public class ProxyDiagram implements IProxyDiagram, IAdaptable, IUMFPropertyDialogData
{
	public static final int DAPK_NAMESPACE = 0;
	public static final int DAPK_NAME = 1;
	public static final int DAPK_DOCUMENTATION = 2;
	public static final int DAPK_VERSION = 8;
	public static final int DAPK_AUTHOR = 9;
	public static final int DAPK_LANGUAGE = 10;
	public static final int DAPK_EXPRESSIONLANGUAGE = 11;
	public static final int DAPK_QUERYLANGUAGE = 12;
	public static final int DAPK_CREATIONDATE = 13;
	public static final int DAPK_MODIFICATIONDATE = 14;

	/**
	 * Set by every constructor, and getUniqueId and getDiagramElement both read through it.
	 */
	private IProxyElement diagramElement = null;
	/**
	 * Only the constructor taking an IDiagramElement sets this. For the other constructors
	 * getProxyElement returns null.
	 */
	private IDiagramElement proxyElement = null;

	//========================================================================================
	// Public Static APIs
	
	/**
	 * Convenience function to get an IProxyDiagram object according to its XMI ID.
	 * @param xmiID  - The XMI ID of the actual Diagram Element
	 * @return - An instance of the diagram proxy object
	 */
	public static IProxyDiagram getDiagram(String xmiID) 
	{
		return ProxyDiagramManager.getDiagramByXMIID(xmiID);
	}

	public ProxyDiagram(IElement element, boolean cacheToplevelID)
	{
		super();
		diagramElement = new ProxyElement(element, cacheToplevelID);
	}
	
	public ProxyDiagram(IDiagramElement element)
	{
		super();
		diagramElement = new ProxyElement(element);
		proxyElement = element;
	}
	public ProxyDiagram(String modelElementTopLevelXMIID, String modelElementXMIID)
	{
		super();
		diagramElement = new ProxyElement(modelElementTopLevelXMIID, modelElementXMIID);
	}

	//========================================================================================
	// Operations
	public boolean equals(Object obj) {
		if (obj instanceof IProxyDiagram) {
			IProxyDiagram otherProxy = (IProxyDiagram)obj;
			// Identity is the unique ID alone, so two proxies built from different constructors
			// are equal when they refer to the same element ID. hashCode uses the same ID to stay
			// consistent with this.
			return getUniqueId().equals(otherProxy.getUniqueId());
		}
		return false;
	}
	public DiagramDetails getDiagramDetails()
	{
		// An open diagram supplies its live details. Otherwise they come from the cache for this
		// file location, so the values may differ from unsaved edits made elsewhere.
		DiagramDetails retVal;

		IDiagram diagram = getDiagram();
		if( diagram != null )
			retVal = diagram.getDetails();
		else
			retVal = CachedDiagrams.instance().getInfo(getLocation());

		return retVal;
	}

	public DiagramGM getDiagramModel()
	{
		return CachedDiagrams.instance().getDiagramGM(getLocation());
	}

    public String getName()
    {
		if (!hasDiagram()) return "";
		return getDiagramElement().getName();
    }

    public void setName(String value)
    {
		if (!hasDiagram()) return;

		// The old name is read before any change so the event can carry both the old and the new
		// value.
		String oldName = getName();
		
		String validDaigramName = value;

		IDiagram diagram = getDiagram();
		// An open diagram is renamed through its model; a closed one only through its diagram
		// element.
		if (diagram != null) {
			diagram.setName(validDaigramName);
		} else {
			getDiagramElement().setName(value);
		}
		
		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.NAME,
	    		oldName, value);
    }

    public boolean isRenamable()
    {
		return getDiagramElement().isRenamable();
    }
    
    /**
     * Renames the diagram.
     */
    public boolean rename(String name)
    {
    	// The rename runs through the shared command manager, and the result is the command's own
    	// success flag.
    	RenameDiagramCommand command = new RenameDiagramCommand(this, name);
		command.setIgnored(true);
    	ETCommandManager.getInstance().execute(command);
    	return command.success();
    }
    
    private boolean hasDiagram()
    {
    	if (getDiagramElement() != null)
    		return true;
    	return false;
    }

    /**
     * Determines the path associated with the diagram.
     */
    public String getQualifiedName()
    {
		String retVal = "";
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			retVal = curDiagram.getQualifiedName();
		else
		{
			boolean bIncludeProjectName = ProductHelper.useProjectInQualifiedName();

			// A diagram exists on disk and it is not already loaded.
			try {
				String diagramName =  getName();

				// An unnamed diagram, which includes one with no diagram element, always gets an
				// empty qualified name.
				if (diagramName.length() > 0) {
					INamespace space = ProxyDiagramManager.getDiagramNamespace(getDiagramDetails());

					// Example: a diagram named Diag in a package whose qualified name is
					// Model::Pkg gives Model::Pkg::Diag. When the namespace is the project and
					// project names are left out of qualified names, the result is just Diag.
					if( space instanceof IProject && !bIncludeProjectName )
					{
						retVal = diagramName;
					}
					else
					{
						// With no resolvable namespace the result is the bare diagram name, with
						// no leading separator.
						if( space != null )
						{
							retVal = space.getQualifiedName();
							retVal += "::";
						}

						retVal += diagramName;
					}
				}
			} catch (NullPointerException e) {
				retVal = "";
			}

		}

		return retVal;
    }

    /**
     * Determines the documentation for the diagram -- if the diagram is currently loaded the actual diagram model if retrieved otherwise the cached version of the file is inspected for this information
     */
    public String getDocumentation()
    {
		String retVal = "";
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
		    retVal = curDiagram.getDocumentation();
		else
			retVal = getDiagramDetails().getDocumentation();

		return retVal;
    }

    public String getNote()
    {
		String retVal = "";
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
		    retVal = curDiagram.getNote();
		else
			retVal = getDiagramDetails().getNote();

		return retVal;
    }

    public void setDocumentation(String value)
    {
		String filename = getLocation();

		// With no file location or a null value nothing is written and no change event is fired.
		if (filename == null  || filename.length() <= 0 || value == null)
			return;
		String oldValue = getDocumentation();

		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			curDiagram.setDocumentation(value);
		else
		{
			// A closed diagram is updated on disk: the details are read, changed, written into a
			// freshly opened memento, and the memento is saved back to the file.
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			DiagramDetails details = getDiagramDetails();
			details.setDocumentation(value);
			details.saveState(diagramMemento);
	        diagramMemento.save();
			}

		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.DOCUMENTATION,
	    	oldValue, value);
    }

    public void setNote(String value)
    {
		String filename = getLocation();

		// Same guard as setDocumentation: no location or a null value means no write and no event.
		if (filename == null  || filename.length() <= 0 || value == null)
			return;
		String oldValue = getNote();

		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			curDiagram.setNote(value);
		else
		{
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			DiagramDetails details = getDiagramDetails();
			details.setNote(value);
			details.saveState(diagramMemento);
	        diagramMemento.save();
			}
		
		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.NOTE,
	    		oldValue, value);
    }

    public INamespace getNamespace()
    {
		INamespace retVal = null;

		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			retVal = curDiagram.getNamespace();
		else
			retVal = ProxyDiagramManager.getDiagramNamespace( getDiagramDetails() );

		return retVal;
    }
    
    /**
     * Set the diagram's new namespace
     */
    public void setNamespace( INamespace namespace )
    {
		String filename = getLocation();

		if( namespace == null  || filename.length() <= 0 )
			return;

		IDiagram diagram = getDiagram();
		if( diagram != null )
			diagram.setNamespace( namespace );
		else
		{
			// For a closed diagram the namespace is written straight into the diagram file's
			// memento and saved.
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			diagramMemento.putString("topLevel", namespace.getTopLevelId() );
			diagramMemento.putString("namespace", namespace.getXMIID() );
		    diagramMemento.save();
			}
    }

    public String getNamespaceXMIID()
    {
		// Empty when no details are available for this location.
		String retVal = "";
		DiagramDetails details = getDiagramDetails();
		if( details != null )
			retVal = details.getNamespaceXMIID();

		return retVal;
    }

    public String getUniqueId()
    {
		return diagramElement.getElementID();
    }

    /**
     * Returns the loaded diagram file version
     */
    public Version getFileVersion()
    {
    	return getDiagramDetails().getFileVersion();
    }

    /**
     * Returns the integer hash for this object
     */
    public int hashCode()
    {
		return getUniqueId().hashCode();
    }

	/**
     * Get the filename of the diagram.
     */
    public String getLocation()
    {
    	// An empty string rather than null when there is no diagram element, so getFile and
    	// isValidDiagram treat it as having no file.
    	if (!hasDiagram()) return "";
    	
    	return getDiagramElement().getFilename();    	
    }

    /**
     * Sets the filename of the diagram.
     */
    public void setLocation(String value)
    {
    	if (!hasDiagram()) return;

    	IDiagramElement element = getDiagramElement();
		String oldValue = element.getFilename();
		element.setFilename(value);
		
		// The change event carries the filename as it was before the update.
		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.FILENAME,
	    		oldValue, value);
    }

    public String getSavedLocation()
    {
		if (!hasDiagram()) return "";
		return getDiagramElement().getSavedFilename();
    }

    /**
     * Determine the diagram kind of the loaded diagram.
     */
    public DiagramKind getKind()
    {
		IDiagram curDiagram = getDiagram();
		// UNKNOWN stays the result when the diagram is closed and no cached details are found.
		DiagramKind retVal = DiagramKind.UNKNOWN;

		if (curDiagram != null)
			retVal = curDiagram.getKind();
		else
		{
			DiagramDetails details = getDiagramDetails();

			if (details != null)
				retVal = details.getKind();
		}

		return retVal;
    }

	/**
     * Returns the diagram kind name in a string format
     */
    public String getKindName()
    {
		return getKind().toString();
    }

    /**
     * Get the project that this diagram resides in.
     */
    public IProject getProject()
    {
    	if (getDiagramElement() == null) return null;
    	return getDiagramElement().getProject();
    }

    /**
     * Returns null when no product diagram manager exists or no diagram is open at this proxy's
     * location. Every open/closed branch in this class depends on this lookup, which is keyed by
     * the file location.
     */
    public IDiagram getDiagram()
    {
		IDiagram diagram = null;

		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		if (manager != null)
			diagram = manager.getOpenDiagram( getLocation(), false );

		return diagram;
    }
    
    /**
     * Determine if the specified diagram is currently opened
     */
    public boolean isOpen()
    {
		boolean retVal = false;
		if( getDiagram() != null )
			retVal = true;

		return retVal;
    }

    /**
     * Tests whether the diagram file of this proxy exists.
     */
    public boolean isValidDiagram()
    {
		// False both for an empty location and for a location whose file does not exist.
		File file = getFile();
		if (file == null)
			return false;

		return file.exists();
    }

    /**
     * Is this diagram proxy object the same diagram as the specified diagram proxy object
     */
    public boolean isSame( IProxyDiagram pProxy )
    {
		return getUniqueId().equals(pProxy.getUniqueId());
    }

    /**
     * Returns true if the diagram is read-only.
     */
    public boolean getReadOnly()
    {
		IDiagram diagram = getDiagram();
		if (diagram != null)
			return diagram.isReadOnly();
		else
		{
			// A closed diagram counts as read-only whenever its file cannot be written, and
			// File.canWrite also returns false for a path that does not exist, so a non-empty
			// location with no file reports true here.
			File diagramFile = getFile();
			if (diagramFile == null)
				return false;

			if( diagramFile.canWrite() )
				return false;
			else
				return true;
		}
    }

    private File getFile()
    {
		String m_Filename = getLocation();

		if (m_Filename == null)
			return null;

		if (m_Filename.length() <= 0)
			return null;

		return new File(m_Filename);
    }

    //-----------------------------------------------
    // Associated  Diagrams API
    /**
     * Adds the specified associated diagram to the current diagramming entity.
     */
    public void addAssociatedDiagram( String sDiagramXMIID )
    {
		// A null ID is ignored. For a closed diagram with no memento for the file, the call also
		// does nothing.
		if (sDiagramXMIID == null)
			return;

		IDiagram diagram = getDiagram();
		if (diagram != null)
		    diagram.addAssociatedDiagram(sDiagramXMIID);
		else
		{
			// Open a memento and add the associated diagram
	        XMLDiagramMemento diagramMemento = getDiagramMemento();
	        if (diagramMemento != null)
			    {
				diagramMemento.getInfo().addAssociatedDiagram(sDiagramXMIID);
		        diagramMemento.save();
			}
		}
    }

    /**
     * Adds the specified associated diagram to the current diagramming entity.
     */
    public void addAssociatedDiagram(IProxyDiagram diagram)
    {
		if (diagram != null)
			addAssociatedDiagram(diagram.getUniqueId());
    }

    /**
     * Add pDiagram1 to pDiagram2's associated diagrams list and vice versa.
     */
    public void addDualAssociatedDiagrams(IProxyDiagram pDiagram1, IProxyDiagram pDiagram2)
    {
		// The link is made only when both diagrams are writable, so it is added to both sides or
		// to neither and the association stays symmetric. This method does not touch this proxy
		// itself.
		if (!pDiagram1.getReadOnly() && !pDiagram2.getReadOnly())
		    {
			pDiagram1.addAssociatedDiagram(pDiagram2);
			pDiagram2.addAssociatedDiagram(pDiagram1);
		}
    }

    /**
     * Removes the specified associated diagram from the current diagramming entity.
     */
    public void removeAssociatedDiagram(String sDiagramXMIID)
    {
		if (sDiagramXMIID == null)
			return;

		IDiagram diagram = getDiagram();
		if (diagram != null)
		    diagram.removeAssociatedDiagram(sDiagramXMIID);
		else
		    {
			// Open a memento and remove the associated diagram
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			if (diagramMemento != null)
				{
				diagramMemento.getInfo().removeAssociatedDiagram(sDiagramXMIID);
		        diagramMemento.save();
			}
		}
    }

    /**
     * Removes the specified associated diagram from the current diagramming entity.
     */
    public void removeAssociatedDiagram(IProxyDiagram pDiagram)
    {
		if (pDiagram != null)
			removeAssociatedDiagram(pDiagram.getUniqueId());
    }

    /**
     * Removes pDiagram1 from pDiagram2's associated diagrams list and vice versa.
     */
    public void removeDualAssociatedDiagrams(IProxyDiagram pDiagram1, IProxyDiagram pDiagram2)
    {
		// As with adding, both sides must be writable, so a link is never removed from one diagram
		// while it stays on the other.
		if (!pDiagram1.getReadOnly() && !pDiagram2.getReadOnly())
		    {
			pDiagram1.removeAssociatedDiagram(pDiagram2);
			pDiagram2.removeAssociatedDiagram(pDiagram1);
		}
    }

    /**
     * Retrieves a list of associated diagrams attached to the current diagramming entity.
     */
    public List<IProxyDiagram> getAssociatedDiagrams()
    {
		// May return null when the diagram is closed and no memento can be opened for its
		// location.
		List<IProxyDiagram> retVal = null;

		IDiagram diagram = getDiagram();
		if (diagram != null)
		    retVal = diagram.getAssociatedDiagrams();
		else
		{
			// Open a cached version to get the association information.
			XMLDiagramMemento diagramMemento = XMLDiagramMemento.open(getLocation());
			if (diagramMemento != null)
				retVal = diagramMemento.getInfo().getAssociatedDiagrams();
		}

		return retVal;
    }

    /**
     * Determines if the specified diagram is associated with the current diagramming entity.
     */
    public boolean isAssociatedDiagram(String sDiagramXMIID)
    {
		boolean retVal = false;
		
		// A null or empty ID is never associated.
		if( sDiagramXMIID != null && sDiagramXMIID.length() > 0 )
		{
			IDiagram diagram = getDiagram();
			if( diagram == null )
			{
				// For a closed diagram this scans the cached details linearly, comparing each
				// proxy's unique ID.
				DiagramDetails details = getDiagramDetails();
				List<IProxyDiagram> associatedDiagrams = details.getAssociatedDiagrams();
				for( Iterator iterator = associatedDiagrams.iterator(); iterator.hasNext(); )
				{
					Object object = iterator.next();
					IProxyDiagram proxy = (IProxyDiagram)object;
	
					if( proxy.getUniqueId().equals(sDiagramXMIID))
					{
						retVal = true;
						break;
					}
				}
			}
			else
				retVal = diagram.isAssociatedDiagram(sDiagramXMIID);
		}

		return retVal;
    }

    /**
     * Determines if the specified diagram is associated with the current diagramming entity.
     */
    public boolean isAssociatedDiagram(IProxyDiagram pDiagram)
    {
		boolean retVal = false;

		if (pDiagram != null)
			retVal = isAssociatedDiagram(pDiagram.getUniqueId());

		return retVal;
    }

    //-----------------------------------------------
    // Associated Elements API

	/**
	 * Adds the specified associated element to the current diagramming entity.
	 */
    public void addAssociatedElement(String sTopLevelElementXMIID, String sModelElementXMIID)
    {
		IDiagram diagram = getDiagram();
		if (diagram != null)
		    diagram.addAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
		else
		{
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			if (diagramMemento != null)
			    {
				diagramMemento.getInfo().addAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
		        diagramMemento.save();
			}
		}
    }

    /**
     * Adds the specified associated element to the current diagramming entity.
     */
    public void addAssociatedElement(IElement pElement)
    {
		if (pElement != null)
		    {
			String sTopLevelXMIID = pElement.getTopLevelId();
			String sXMIID = pElement.getXMIID();

			// The element is added only when both its own XMI ID and its top-level ID are
			// non-empty; otherwise the call is silently ignored.
			if (sXMIID != null && sXMIID.length() > 0)
			    {
				if (sTopLevelXMIID != null && sTopLevelXMIID.length() > 0)
				    {
				    addAssociatedElement(sTopLevelXMIID, sXMIID);
    			}
			}
		}
    }

    /**
     * Removes the specified associated element from the current diagramming entity.
     */
    public void removeAssociatedElement(String sTopLevelElementXMIID, String sModelElementXMIID)
    {
		IDiagram pDiagram = getDiagram();
		if (pDiagram != null)
			pDiagram.removeAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
		else
		    {
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			if (diagramMemento != null)
			    {
				diagramMemento.getInfo().removeAssociatedElement(sTopLevelElementXMIID, sModelElementXMIID);
		        diagramMemento.save();
			}
		}
    }

    /**
     * Removes the specified associated element from the current diagramming entity.
     */
    public void removeAssociatedElement(IElement pElement)
    {
		if (pElement != null)
		    {
			IElement pElementToRemove = null;
			if (pElement instanceof IPresentationElement)
			    {
				// A presentation element is resolved to its model element so the removed IDs match
				// the model-element IDs stored when the element was added.
				IPresentationElement pPE = (IPresentationElement) pElement;
				pElementToRemove = pPE.getElement();
			}
			else
				pElementToRemove = pElement;

			String sTopLevelXMIID = pElementToRemove.getTopLevelId();
			String sXMIID = pElementToRemove.getXMIID();

			if (sXMIID != null && sXMIID.length() > 0)
			    {
				if (sTopLevelXMIID != null && sTopLevelXMIID.length() > 0)
				    {
					removeAssociatedElement(sTopLevelXMIID, sXMIID);
    			}
			}
		}
    }

    /**
     * Retrieves a list of associated elements attached to the current diagramming entity.
     */
    public List<IProxyElement> getAssociatedElements()
    {
		List<IProxyElement> elements = null;
		IDiagram diagram = getDiagram();
		if (diagram != null)
		    elements = diagram.getAssociatedElements();
		else
		{
			DiagramDetails details = getDiagramDetails();
			elements = details.getAssociatedElements();
		}

		return elements;
    } 

    /**
     * Determines if the specified associated element exists on the diagramming entity.
     */
    public boolean isAssociatedElement(String sModelElementXMIID)
    {
    	boolean retVal = false;
		
		// A null or empty ID is never associated. For a closed diagram the cached element list is
		// scanned by element ID.
		if( sModelElementXMIID != null && sModelElementXMIID.length() > 0 )
		{
			IDiagram diagram = getDiagram();
			if( diagram == null )
			{
				DiagramDetails details = getDiagramDetails();
				List<IProxyElement> associatedElements = details.getAssociatedElements();
				for( Iterator iterator = associatedElements.iterator(); iterator.hasNext(); )
				{
					Object object = iterator.next();
					IProxyElement element = (IProxyElement)object;
	
					if( element.getElementID().equals(sModelElementXMIID))
					{
						retVal = true;
						break;
					}
				}
			}
			else
				retVal = diagram.isAssociatedElement(sModelElementXMIID);
		}

		return retVal;
    }

    /**
     * Always returns false.
     */
    public boolean isAssociatedElement(IElement pElement)
    {
		boolean retVal = false;
		return retVal;
    }

    /**
     * Returns the name of the diagram.
     */
    public String toString()
    {
		return getName();
    }
    
    // ==============================================================================
    // IAdaptable methods
    
    public Object getAdapter(Class adapter)
    {
    	if (adapter == IActionFilter.class) {
     		// A new filter instance is created for every request.
     		return new UMFElementTypeActionFilter();
    	} else if (adapter == IProxyDiagram.class) {
    		return this;
    	} else if (adapter == INamed.class) {
    		return this;
    	} else if (adapter == FileResource.class) {
    		return this;
    	} else if (adapter.isAssignableFrom(INamespace.class)) {
    		return getNamespace();
     	}
    	return null;
    }
    
	/**
     * Returns the revision version.
	 */
	public String getVersion()
	{
		String retVal = "";
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			retVal = curDiagram.getVersion();
		else
		{
			DiagramDetails details = getDiagramDetails();
			if (details != null)
				retVal = details.getVersion();
		}

		return retVal;
	}

	/**
     * Sets the revision version.
	 */
	public void setVersion(String value)
	{
		String oldValue = getVersion();
		IDiagram curDiagram = getDiagram();

		if (curDiagram != null)
			curDiagram.setVersion( value );
		else
		{
			// For a closed diagram the value is written under the "version" key of the file
			// memento and saved immediately.
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			diagramMemento.putString("version", value );
			diagramMemento.save();
			}

		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.VERSION,
	    		oldValue, value );
	}
	
	/**
	 * Each call opens the memento again from the current location, so every closed-diagram write
	 * rereads the file before saving.
	 */
	private XMLDiagramMemento getDiagramMemento()
	{
		return XMLDiagramMemento.open(getLocation());
	}

	/**
     * Returns the name of the author of this element.
	 */
	public String getAuthor()
	{
		String retVal = "";
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
		    retVal = curDiagram.getAuthor();
		else
		{
			DiagramDetails details = getDiagramDetails();
			if (details != null)
				retVal = details.getAuthor();
		}

		return retVal;
	}

	/**
     * Sets the name of the author of this element.
	 */
	public void setAuthor(String value)
	{
		String oldValue = getAuthor();
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			curDiagram.setAuthor( value );
		else
		{
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			diagramMemento.putString("author", value );
			diagramMemento.save();
			}

		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.AUTHOR,
	    		oldValue, value);
	}

	/**
     * Returns the language of the element. First check to see if the diagram is loaded.
     * then check the cached diagram information.
	 */
	public String getLanguage()
	{
		String retVal = "";
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
		    retVal = curDiagram.getLanguage();
		else
		{
			DiagramDetails details = getDiagramDetails();
			if (details != null)
				retVal = details.getLanguage();
		}

		return retVal;
	}

	/**
     * Sets the language of the element.
	 */
	public void setLanguage(String value)
	{
		String oldValue = getLanguage();
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			curDiagram.setLanguage( value );
		else
		{
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			diagramMemento.putString("language", value );
			diagramMemento.save();
			}

		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.LANGUAGE,
	    		oldValue, value);
	}

	/**
     * Gets the expression language of this element.
	 */
	public String getExpressionLanguage()
	{
		String retVal = "";

		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
		    retVal = curDiagram.getExpressionLanguage();
		else
		{
			DiagramDetails details = getDiagramDetails();
			if (details != null)
				retVal = details.getExpressionLanguage();
		}

		return retVal;
	}

	/**
     * Sets the expression language of this element.
	 */
	public void setExpressionLanguage(String value)
	{
		String oldValue = getExpressionLanguage();
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			curDiagram.setExpressionLanguage( value );
		else
		{
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			diagramMemento.putString("expressionLanguage", value );
			diagramMemento.save();
			}

		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.EXPRESSIONLANGUAGE,
	    		oldValue, value);
	}

	/**
     * Returns the name of the query language for this element.
	 */
	public String getQueryLanguage()
	{
		String retVal = "";

		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			retVal = curDiagram.getQueryLanguage();
		else
		{
			DiagramDetails details = getDiagramDetails();
			if (details != null)
				retVal = details.getQueryLanguage();
		}

		return retVal;
	}

	/**
     * Sets the query language for this element.
	 */
	public void setQueryLanguage(String value)
	{
		String oldValue = getQueryLanguage();
		IDiagram curDiagram = getDiagram();
		if (curDiagram != null)
			curDiagram.setQueryLanguage( value );
		else
		{
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			diagramMemento.putString("queryLanguage", value );
			diagramMemento.save();
			}

		DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.QUERYLANGUAGE,
	    		oldValue, value);
	}

	/**
     * Returns the creation date of this diagram.
	 */
	public String getCreationDate()
	{
		String retVal = "";

		IDiagram curDiagram = getDiagram();
		if( curDiagram != null )
			retVal = curDiagram.getCreationDate();
		else
		{
			DiagramDetails details = getDiagramDetails();
			if (details != null)
				retVal = details.getCreationDate();
		}

		return retVal;
	}
	
	public Date getModificationDate()
	{
		// File.lastModified returns 0 for a missing file, so a missing or empty location gives the
		// epoch date instead of failing.
		File f = new File( getLocation() );
		return new Date( f.lastModified() );
	}

	/**
     * Allows us to close a specified diagram.
	 */
	public void close(boolean saveFirst)
	{
		if( isOpen() )
		{
			DiagramHelper.closeDiagram( getDiagram(), saveFirst );
		}
	}

	public String getBaseDirectory()
	{
		return new File( getLocation() ).getParent().toString();
	}

	/**
     * The diagram is dirty when it is open and its project is dirty.
     */
	public boolean isDirty()
	{
		// A closed diagram is never dirty; an open one is dirty whenever its project is.
		if( isOpen() && getProject().isDirty() )
			return true;

		return false;
	}

	public void open()
	{
		DiagramHelper.openDiagram( this );
	}

	/**
     * Saves the current document
	 */
	public void save()
	{
		// An open diagram saves itself. Otherwise the cached details are written into a memento
		// opened from the file location.
		if( isOpen() )
			getDiagram().save();
		else
		{
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			getDiagramDetails().saveState( diagramMemento );
			diagramMemento.save();
		}
	}
	
	public void saveFile()
	{
		save();
	}

	/**
     * Gets the proxy element in IProxyDiagram
      */
	public IDiagramElement getProxyElement()
	{
		return proxyElement;
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram#getDiagramElement()
	 */
	public IDiagramElement getDiagramElement() {
		return (IDiagramElement)diagramElement.getElement();
	}
	
	public IDiagramMemento saveCacheCopy()
	{
		XMLDiagramMemento rootMemento = null;
		
		DiagramGM diagramGM = getDiagramModel();
		// Returns null when no diagram model is cached for this location. The details go into the
		// root first, then the model as a child of that root.
		if (diagramGM != null) {
			rootMemento = XMLDiagramMemento.createWriteRoot("Diagram");	
			if(rootMemento != null) {
				DiagramDetails details = getDiagramDetails();
				details.saveState(rootMemento);
				
	        	IDiagramMemento diagramMemento = rootMemento.createChild(diagramGM);
	        	diagramGM.saveState(diagramMemento, true);
			}
		}
		
		return rootMemento;		
	}
	
	protected void saveCopyCacheDebug(XMLDiagramMemento rootMemento) {
		try {
			String fileName = "D:\\TestCutDiagram_" + getName() + ".edsb";
			Writer writer = new FileWriter(fileName);
			rootMemento.save(writer);
			writer.flush();
			writer.close();
		}
		catch (IOException e) {}
	}
	
	/* (non-Javadoc)
	 * @see com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram#updateFileVersion()
	 */
	public void updateFileVersion(Version value) {
		// Set the currently saved file version
		Version oldVersion = getFileVersion();
		IDiagram curDiagram = getDiagram();
	    // The value must not be null, because its string form is written to the memento and passed
	    // to the change event.
	    if(curDiagram != null) {
    		curDiagram.updateFileVersion(value);
	    } else {
			XMLDiagramMemento diagramMemento = getDiagramMemento();
			// For a closed diagram the version is stored under the "diagVersion" key of the file
			// memento.
			diagramMemento.putString("diagVersion", value.toString() );
			diagramMemento.save();
	    }
	    
	    DiagramEventDispatcher.INSTANCE.fireDiagramPropertyChanged(this, DiagramProperty.FILEVERSION,
	    		oldVersion.toString(), value.toString());	    
	}
	
	public String getGUID() {
		if (!hasDiagram()) return "";
		// The GUID is kept as a "GUID" attribute on the diagram element; with no element the
		// result is an empty string.
		return getDiagramElement().getAttribute("GUID");
	}
	
	public void setGUID(String guid) {
		if (!hasDiagram()) return;
		getDiagramElement().setAttribute("GUID", guid);
	}
}
