package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.commons.file.UniqueFilenameGenerator;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.ExecutionState;
import com.lanronia.infrastructure.core.undoredo.file.DeleteFileCommand;
import com.lanronia.infrastructure.core.utils.ElementLocator;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

/**
 * Static helpers for finding, naming, removing and cleaning up proxy diagrams. Every lookup
 * rebuilds its proxies from the project elements, so the proxies from two calls are never the same
 * objects; compare them by unique id.
 */
public class ProxyDiagramManager { 
	
	private static final String DIAGRAMFACTORIES = "com.lanronia.ui.infrastructure.diagramFactories"; //$NON-NLS-1$
	private static final String DIAGRAMFACTORY = "diagramFactory"; //$NON-NLS-1$
	private static final String EXTENSIONS = "extensions"; //$NON-NLS-1$
	/**
	 * Built on the first call to getDiagramExtensions and never rebuilt, so diagram factories
	 * registered after that call are not seen.
	 */
	private static Set<String> diagramExtensions = null;
	
	/**
	 * Entries stay until clearGMToProxyMap is called; a later proxy with the same model replaces
	 * the earlier one.
	 */
	private static Map<DiagramGM, IProxyDiagram> mapGMToProxy = new HashMap<DiagramGM, IProxyDiagram>();
	
	/**
	 * Gets a valid dialog name based on the suggested. This
	 * call simply looks at the name and filters out any characters
	 * than an not allowed in a diagram name. This call does not
	 * guarantee that the diagram name is unique within the 
	 * project, just that the name is syntactically correct.
	 * @param sSuggestedDiagramName
	 * @return
	 */
	public static String getValidDiagramName(String sSuggestedDiagramName) {
		// Null and empty names come back unchanged. Otherwise each character is kept or replaced
		// by '_', so the length never changes, e.g. "My Class.v2" becomes "My Class_v2".
		String sVal = sSuggestedDiagramName;
		
		if( sVal != null && sVal.length() > 0) {
			char[] temp = sVal.toCharArray();
			
			int count = sVal.length();
			
			for(int i = 0; i < count; i++) {
				char cur = sVal.charAt(i);
				
				// Letters and digits count in the Unicode sense, so accented letters are kept.
				if( Character.isLetterOrDigit(cur) == false &&
					cur != '_' && cur != '{' && cur != '}' &&
					cur != '[' && cur != ']' && cur != ' ') {
					temp[i] = '_';
				}
			}
			
			sVal = String.valueOf(temp);
		}
		
		return sVal;
	}
	
	/**
	 * Not implemented; always returns null.
	 * 
	 * @param sProjectBaseDirectory
	 * @param sProposedDiagramName
	 * @return
	 */
	public static String verifyUniqueDiagramName(String sProjectBaseDirectory,
												 String sProposedDiagramName) {
		return null;
	}
	
	/**
	 * Not implemented; always returns null.
	 * 
	 * @param pElementInProject
	 * @param sProposedDiagramName
	 * @return
	 */
	public static String verifyUniqueDiagramName(IElement pElementInProject,
												 String sProposedDiagramName) {
		return null;
	}
	
	
	/**
	 * This will remove the file from the file system. In addition,
	 * the diagram element of the proxy diagram is deleted.
	 * 
	 * @param proxyDiagram
	 */
	public static void removeDiagram(final IProxyDiagram proxyDiagram) {
		if(proxyDiagram == null) return;
		
		 IDiagram diagram = proxyDiagram.getDiagram();
		 
		 if ( diagram != null ) {
			// Clearing the dirty flag first means closeDiagram passes false for isDirty, so the
			// diagram is closed without being treated as modified.
			diagram.setDirty(false); 
			diagram.setReadOnly(true);
			
			//Close the diagram.
			closeDiagram(diagram);
		 }
		
		// The id is read before the diagram element is deleted, so the removal event can still
		// carry it.
		String id = proxyDiagram.getUniqueId();
		String sDiaFilename = proxyDiagram.getLocation();
		// With no location, the diagram element is not deleted and no removal event is fired; only
		// the close above happens.
		if( sDiaFilename != null && sDiaFilename.length() > 0) {
			// The file is only deleted outside of undo and redo
			ExecutionState execState = ETCommandManager.getInstance().getExecutionState();
			// While the command manager is undoing or redoing, no new DeleteFileCommand is
			// executed. The element delete and the event still run.
			if (execState != ExecutionState.Redo && execState != ExecutionState.Undo) {
				DeleteFileCommand cmd = new DeleteFileCommand(sDiaFilename);		
				ETCommandManager.getInstance().execute(cmd);
			}
			proxyDiagram.getDiagramElement().delete();
			
			DiagramEventDispatcher.INSTANCE.fireDiagramFileRemoved(sDiaFilename,id);
		}
	}
	
	/**
	 * This will basically notify the ProductDiagramManager to close the current diagram.
	 * @param diagram
	 */
	public static void closeDiagram(final IDiagram diagram) {
		if(diagram == null)
			return;
		
		IProductDiagramManager manager = ProductHelper.getProductDiagramManager();
		
		// Without a product diagram manager the call does nothing.
		if(manager == null)
			return;
		
		manager.closeDiagram(diagram, diagram.isDirty());
	}
	
		
	/**
	 * Returns the proxy diagram for the passed in xmi id.
	 * 
	 * @param sXMIID
	 * @return
	 */
	public static IProxyDiagram getDiagramByXMIID(String sXMIID) {
		// Null or empty ids return null without scanning. Only diagrams whose file exists are
		// searched.
		if( sXMIID != null && sXMIID.length() >= 1) {
		
			List<IProxyDiagram> allDiagrams = getDiagramsInWorkspace();
			
			for( IProxyDiagram diagram: allDiagrams )
			{
				String xThisXMIID = diagram.getUniqueId();
				if( xThisXMIID != null && xThisXMIID.equals( sXMIID ) )
				{
					return diagram;
				}
			}
		}
		
		return null;
	}
	

	
	/**
	 * Retrieves the proxy diagram for the passed in XMI id.
	 *
	 * @param sXMIID 		 The diagram XMI id to look for
	 * 
	 * @return Either a valid proxy diagram or null.
	 */
	public static IProxyDiagram getDiagramForXMIID(String sXMIID) {
		IProxyDiagram retVal = null;
		
		List<IProxyDiagram> pAllDias = getDiagramsInWorkspace();
		// Same linear scan as getDiagramByXMIID; a null id matches nothing, so the result is null.
		if( pAllDias != null) {
			int count = pAllDias.size();
			
			for(int i = 0; i < count; i++) {
				IProxyDiagram dia = pAllDias.get(i);
				
				String xmiid = dia.getUniqueId();
				if( xmiid != null && xmiid.equals(sXMIID) == true) {
					retVal = dia;
					
					break;
				}
			}
		}
		
		return retVal;
	}
							  						   
				
	/**
	 * Loops through the diagrams in the workspace and finds all proxy diagrams with a 
	 * name that matches the passed in name.
	 * 
	 * @param sName 	The name of the diagram to retrieve.
	 * @return Matching diagrams (maybe multiple), an empty list if none match.
	 */
	public static List<IProxyDiagram> getDiagramsByName(String sName) {
	
		List<IProxyDiagram> retVal = null;
		
		List<IProxyDiagram> proxies = getDiagramsInWorkspace();
		// getDiagramsInWorkspace never returns null, so this method always returns a list. The
		// name match is exact and case-sensitive.
		if( proxies != null){
			retVal = new ETArrayList<IProxyDiagram>();
			
			
			int count = proxies.size();
			
			for(int i = 0; i < count; i++) {
				IProxyDiagram dia = proxies.get(i);
				
				String name = dia.getName();
				if( name != null && name.equals(sName) == true){
					retVal.add(dia);
				}
			}	
		}
		
		return retVal;
	}
	
	/**
	 * Finds all proxy diagrams with a name that matches the passed in name
	 * within the namespace.
	 * 
	 * If neither a name nor a namespace is specified, then all diagrams found in the
	 * workspace are returned.
	 * If the namespace is null, then the diagrams are looked up by name only.
	 * 
	 * @param sName 	 The name of the diagram to retrieve.
	 * @param pNamespace The namespace under which to look.
	 * @return Matching diagrams (maybe multiple), or null if the namespace lookup failed.
	 */
	public static List<IProxyDiagram> getDiagrams(String sName, INamespace pNamespace) {
		List<IProxyDiagram>retVal = null;
		
		if((sName == null || sName.length() == 0) && pNamespace == null) {
			retVal = getDiagramsInWorkspace();
		}
		else {
			if(sName != null && sName.length() > 0 && pNamespace == null) {
				retVal = getDiagramsByName(sName);
			}
			else {
				// With a namespace but a null name nothing matches, so the list is empty. With an
				// empty name only diagrams named "" are kept.
				List<IProxyDiagram> proxyDias = getDiagramsInNamespace(pNamespace);
				
				if( proxyDias != null) {
					retVal = new ETArrayList<IProxyDiagram>();
					
					
					int count = proxyDias.size();
					
					
					for(int i = 0; i < count; i++) {
						IProxyDiagram dia = proxyDias.get(i);
						
						String name = dia.getName();
						if( name != null && name.equals(sName) == true){
							retVal.add(dia);
						}
					}	
				}
			}
		}
		
		return retVal;
	}
	
	/**
	 * Retrieves all ProxyDiagrams found in the workspace.
	 * 
	 * @return Returns a list of ProxyDiagrams, empty if there
	 * 		   are no diagrams in the workspace.
	 */
	public static List<IProxyDiagram> getDiagramsInWorkspace() {
		return getDiagramLocationsInProject(null, true);
	}
	
	/**
	 * Retrieves a list of diagrams in the passed in namespace. The namespace
	 * is specified by its toplevel id and its own id.
	 * 
	 * @param sToplevelXMIID	
	 * @param sXMIID
	 * @return Returns a list of ProxyDiagrams in the passed in namespace, empty
	 * 		   if there are no diagrams in that namespace.
	 */
	public static List<IProxyDiagram> getDiagramsInNamespace(String sToplevelXMIID, String sXMIID) {
		return getDiagramsInNamespace(sToplevelXMIID, sXMIID, false);
	}
	
	/**
	 * Retrieves a list of diagrams in the passed in namespace. 
	 * 
	 * @param pNamespace
	 * @return Returns a list of ProxyDiagrams in the passed in namespace, or null
	 * 		   if the namespace is null or the lookup failed.
	 */
	public static List<IProxyDiagram> getDiagramsInNamespace(INamespace pNamespace) {
		
		List<IProxyDiagram> retVal = null;
		
		// if the namespace is null bail
		if( pNamespace != null)
		{
			try
			{
				// A namespace that is not an IElement, or any other failure, is caught below and
				// leaves the result null.
				IElement element = (IElement)pNamespace;
				String xmiID = element.getXMIID();
				String topXMIID = element.getTopLevelId();
				
				// if the ids don't exist, just return everything
				if((xmiID == null || xmiID.length() <= 0) || (topXMIID == null || topXMIID.length() <= 0)) {
					retVal = getDiagramsInWorkspace();
				}
				else {
					retVal = getDiagramsInNamespace(topXMIID, xmiID);
				}

			}
			catch( Throwable e )
			{
				e.printStackTrace();
			}

		}
		
		return retVal;
	}	
		
	/**
	 * Retrieves a list of diagrams in the passed in namespace. The namespace
	 * is specified by its toplevel id and its own id.
	 * 
	 * @param sToplevelXMIID	
	 * @param sXMIID
	 * @return Returns a list of ProxyDiagrams in the passed in namespace, empty
	 * 		   if there are no diagrams in that namespace.
	 */
	private static List<IProxyDiagram> getDiagramsUnderNamespace(String sToplevelXMIID, String sXMIID) {
		return getDiagramsInNamespace(sToplevelXMIID, sXMIID, true);
	}
	
	/**
	 * Retrieves a list of diagrams in the passed in namespace. The namespace
	 * is specified by its toplevel id and its own id.
	 * 
	 * @param sToplevelXMIID	
	 * @param sXMIID
	 * @return Returns a list of ProxyDiagrams in the passed in namespace, empty
	 * 		   if there are no diagrams in that namespace.
	 */
	public static List<IProxyDiagram> getDiagramsInNamespace(String sToplevelXMIID, String sXMIID, boolean bUnderNamespace) {
		List<IProxyDiagram> retVal = null;
		
		List<IProxyDiagram> diagramsInNamespace = new ETArrayList<IProxyDiagram>();
		List<IProxyDiagram> diagramsToSearch = null;
		
		// sToplevelXMIID must not be null. An empty top-level id searches the whole workspace.
		if (sToplevelXMIID.length() > 0)
		{		
			diagramsToSearch = getDiagramsInProject(sToplevelXMIID);
		}
		else
		{
			diagramsToSearch = getDiagramsInWorkspace();
		}
		
		// Loop through all diagrams and get the ones with the correct XMIID
		ArrayList<String> foundChildren = new ArrayList<String>();
		
		// A diagram with a null namespace id throws NullPointerException on the equals call; it is
		// caught below, so that diagram is skipped and the scan goes on.
		for(int index=0; index<diagramsToSearch.size(); index++)
		{			
			try {
				IProxyDiagram thisDiagram = diagramsToSearch.get(index);
				String thisXMIID = thisDiagram.getNamespaceXMIID();
				
				if( bUnderNamespace == true) {
					if(thisXMIID.equals(sXMIID)) //Check for top package namespace
					{
						diagramsInNamespace.add(thisDiagram);
					}
				}
				else {
					//Check to see if we've already found this namespace
					if (foundChildren.contains(thisXMIID))
					{
						diagramsInNamespace.add(thisDiagram);
					}
					else if (thisXMIID.equals(sXMIID))
					{
						diagramsInNamespace.add(thisDiagram);
						foundChildren.add(thisXMIID);
					}
				}
			} catch(NullPointerException e) {
			}
		}
		// Never null; empty when nothing matches.
		retVal = diagramsInNamespace;
			
		
		return retVal;
	}
	
	/**
	 * Retrieves a list of all diagrams in the passed in project.
	 * 
	 * @param pProject
	 * @return A list of all diagrams located in the passed in project, or in the
	 * 		   workspace if the project is null.
	 */
	public static List<IProxyDiagram> getDiagramsInProject(IProject pProject) {
		List<IProxyDiagram> retVal = null;

		if(pProject != null) {
			retVal = getDiagramsInProject(pProject.getXMIID());
		}
		else {
			retVal = getDiagramsInWorkspace();
		}
		
		return retVal;
	}
	
	/**
	 * Retrieves a list of all diagrams in the project referenced by the XMIID.
	 * 
	 * @param sProjectXMIID
	 * @return <code>List</code> of proxy diagrams within the project
	 */
	public static List<IProxyDiagram> getDiagramsInProject(String sProjectXMIID) {
		return getDiagramLocationsInProject(sProjectXMIID, true);
	}	
	
	/**
	 * Retrieves a list of all diagrams in the passed project.
	 * This will not check to make sure that the diagram file actually exists or not.
	 * 
	 * @param sProjectXMIID
	 * @return List of IProxyDiagram objects found in the project.
	 */
	public static List<IProxyDiagram> getDiagramsInProjectNoValidChecking(String sProjectXMIID) {
		return getDiagramLocationsInProject(sProjectXMIID, false);
	}
	
	/**
	 * Retrieves the namespace located in the diagram details.
	 * 
	 * @param details [in] The diagram details
	 * 
	 * @return Returns the INamespace associated with the diagram details, or null.
	 */
	public static INamespace getDiagramNamespace(DiagramDetails details) {
		INamespace retVal = null;
		
		try {
			// A null details object throws here and gives null. Otherwise, when the details hold
			// no namespace, the element is looked up by its ids and kept only if it is an
			// INamespace.
			retVal = details.getNamespace();
			
			if(retVal == null) {
				IElement modelElement = ElementLocator.findByID(details.getToplevelXMIID(), details.getNamespaceXMIID());
				if (modelElement instanceof INamespace) {
					retVal = (INamespace) modelElement;
				}
			}
			
		}
		catch(NullPointerException e) {
			retVal = null;
		}
		
		return retVal;
	}

	/**
	 * Determines is the diagram is a valid diagram that can be loaded by the
	 * workspace.
	 * 
	 * @param fullname [in] An fully qualified filename to check
	 * 
	 * @return Returns true if the file has a registered diagram extension.
	 */
	public static boolean isValidDiagram(String fullname) {
		// The extension must match a registered one exactly, after the trimming done in
		// addDiagramFactoryFileExtensions.
		String ext = StringUtilities.getExtension(fullname);
		return getDiagramExtensions().contains(ext);
	}
	
	/**
	 * Not implemented.
	 * 
	 * @param bRemoveDeadOnes		[in] Ignored.
	 * 
	 * @return Always 0.
	 */
	public static int cleanWorkspaceOfDeadDiagrams(boolean bRemoveDeadOnes) {
		return 0;
	}
	
	/**
	 * Retrieve all associated saved diagrams for the passed in element XMI id.
	 * 
	 * @param sElementXMIID
	 * @return <code>List</code> of <code>IProxyDiagram</code> objects
	 */
	public static List<IProxyDiagram> getAssociatedDiagramsForElement(String sElementXMIID) {
		List<IProxyDiagram> foundProxyDiagrams = new ETArrayList<IProxyDiagram>();
		
		if( sElementXMIID != null && sElementXMIID.length() > 0) {
			List<IProxyDiagram> proxyDiagrams = getDiagramsInWorkspace();
			
			// Never null; empty for a null or empty id.
			for (Iterator iter = proxyDiagrams.iterator(); iter.hasNext();) {
				IProxyDiagram proxyDiagram = (IProxyDiagram) iter.next();
				
				if (proxyDiagram.isAssociatedElement(sElementXMIID)) {
					foundProxyDiagrams.add(proxyDiagram);
				}
			}	
		}
		
		return foundProxyDiagrams;
	}
	
	/**
	 * Retrieve all associated saved diagrams for the passed in element.
	 * 
	 * @param element [in] The element that needs associated diagrams
	 * 
	 * @return A list of proxy diagrams that are associated with the passed
	 * 		   in element, or null if the element is null.
	 */
	public static List<IProxyDiagram> getAssociatedDiagramsForElement(IElement element) {
		List<IProxyDiagram> retVal = null;
		
		if (element != null) {
			retVal = getAssociatedDiagramsForElement(element.getXMIID());
		}
		
		return retVal;
	}
	
	/**
	 * Retrieve all diagrams where the associated diagram of the passed in diagram
	 * is the the passed in diagram.
	 * 
	 * @param sDiagramXMIID
	 * @return <code>List</code> of <code>IProxyDiagram</code> objects
	 */
	public static List<IProxyDiagram> getAssociatedDiagramsForDiagram(String sDiagramXMIID) {
		List<IProxyDiagram> retVal = new ETArrayList<IProxyDiagram>();
		
		if( sDiagramXMIID != null && sDiagramXMIID.length() > 0)
		{
			List<IProxyDiagram> pProxyDiagrams = getDiagramsInWorkspace();
			
			if( pProxyDiagrams != null) {
				 int count = pProxyDiagrams.size();
				 
				 for(int i = 0; i < count; i++) {
				 	IProxyDiagram pDia = pProxyDiagrams.get(i);
				 	
				 	if( pDia.isAssociatedDiagram(sDiagramXMIID) == true) {
				 		retVal.add(pDia);
				 	}
				 }
				}
		}
		
		return retVal;
	}
	
	/**
	 * Retrieve all diagrams where the associated diagram of the passed in diagram
	 * is the the passed in diagram.
	 * 
	 * @param pProxyDiagram
	 * @return All referenced diagrams.
	 */
	public static List<IProxyDiagram> getAssociatedDiagramsForDiagram(IProxyDiagram pProxyDiagram) {
		List<IProxyDiagram> retVal = null;
		
		if (pProxyDiagram != null) {
			String xmiid = pProxyDiagram.getUniqueId();
			
			if (xmiid != null && xmiid.length() > 0) {
				retVal = getAssociatedDiagramsForDiagram(xmiid);
			}
		}
		
		return retVal;
	}
	
	/**
	 * Collects the diagram elements of the passed in project, or of all
	 * projects in the workspace if no project id is given.
	 * 
	 * @param sProjectXMIID
	 * @param checkFileExists if true, only diagrams whose file exists are returned
	 * @return
	 */
	protected static List<IProxyDiagram> getDiagramLocationsInProject(String sProjectXMIID,boolean checkFileExists) {
		// With no project id, the result is the concatenation of every project's diagrams, in
		// project order.
		List<IProxyDiagram> retVal = new ETArrayList<IProxyDiagram>();
		
		// if they don't pass a project ID we'll give them everything!!!
		if(StringUtilities.isNullOrEmpty(sProjectXMIID))
		{
			for (IProject project : ProductHelper.getWorkspace().getAllProjects()) {
				List<IProxyDiagram> curDiagrams = getDiagramLocationsInProject(project.getXMIID(), checkFileExists);
				retVal.addAll(curDiagrams);
			}
			
			return retVal;
		}
		
		
		try {
			ICoreProduct prod = ProductRetriever.retrieveProduct();
			IProject project = prod.getProjectByID(sProjectXMIID);
			if (project != null) {
				List<IElement> elements = project.getElements();
				for (IElement element : elements) {
					if (element instanceof IDiagramElement) {
						String s = ((IDiagramElement)element).getFilename();
						// Without the check, entries whose file is missing are returned as well.
						if (!checkFileExists) {
							retVal.add(new ProxyDiagram((IDiagramElement)element));
						}
						else if (new File(s).exists()) {
							retVal.add(new ProxyDiagram((IDiagramElement)element));
						}
					}
				}
				
			}
			
		}
		catch( NullPointerException e) {
		}
		
		return retVal;
	}
	
	private static Set<String> getDiagramExtensions() {
		if(diagramExtensions == null)
		{
			diagramExtensions = new HashSet<String>();
			IExtension[] extensions = Platform.getExtensionRegistry().getExtensionPoint(DIAGRAMFACTORIES).getExtensions();
			for (int i = 0; i < extensions.length; i++)
			{
				IConfigurationElement[] configurationElements = extensions[i].getConfigurationElements();
				
				for (int j = 0; j < configurationElements.length; j++)
				{
					addDiagramFactoryFileExtensions(configurationElements[j]);
				}
			}
		}
		return diagramExtensions;
	}

	/**
	 * Adds to diagramExtensions, so the set must already exist; getDiagramExtensions creates it
	 * before calling this.
	 */
	protected static void addDiagramFactoryFileExtensions(IConfigurationElement element)
	{
		if (element.getName().equals(DIAGRAMFACTORY))
		{
				String extensions = element.getAttribute(EXTENSIONS);
				if (extensions != null)
				{
					// "a, b" yields "a" and "b"; each entry is trimmed before it is added.
					String[] exts = extensions.split(","); //$NON-NLS-1$

					for (int i = 0; i < exts.length; i++)
					{
						diagramExtensions.add(exts[i].trim());
					}
				}
		}
	}
	
	/**
	 * Removes the diagrams in the namespace of the element being deleted
	 * and removes associations to the element and those diagrams.
	 * @param pVerElementBeingDeleted
	 */
	public static void cleanupOwnedDiagrams(IVersionableElement pVerElementBeingDeleted) {
	   cleanupDiagrams(pVerElementBeingDeleted, false);
	}
	
	/**
	 * Removes the diagrams under the namespace of the element being deleted
	 * and removes associations to the element and those diagrams.
	 * @param pElementBeingDeleted
	 */
	public static void cleanupOwnedAndNestedDiagrams(IVersionableElement pElementBeingDeleted) {
		cleanupDiagrams(pElementBeingDeleted, true);
	}
	
	private static void cleanupDiagrams(IVersionableElement delEle,boolean bCleanChildren) {
		
		if( delEle != null && delEle instanceof IElement) {
			IElement elemDeleted = ( IElement )delEle;
			String xmiid = elemDeleted.getXMIID();
			String sTopLevelId = elemDeleted.getTopLevelId();
			
			if( xmiid != null && xmiid.length() > 0 && 
				sTopLevelId != null && sTopLevelId.length() > 0) {
			
				List<IProxyDiagram> proxyDias = null; 
				// Ids are collected before removeDiagram runs, so the workspace scan below can
				// strip references to diagrams that were just removed.
				Vector<String> diagramsToDeassociate = new Vector<String>();
				
				if (bCleanChildren)
				{
					proxyDias = getDiagramsUnderNamespace(sTopLevelId, xmiid);	
				}
				else
				{
					proxyDias = getDiagramsInNamespace(sTopLevelId, xmiid, false);
				}		
			
				if( proxyDias != null) {
					int count = proxyDias.size();
					
					for(int i = 0; i < count; i++) {
						IProxyDiagram pDia = proxyDias.get(i);
						
						String filename = pDia.getLocation();
						// Diagrams with no location are neither removed nor added to the list to
						// deassociate.
						if( filename != null && filename.length() > 0) {
							String diaXMIID = pDia.getUniqueId();
							if( diaXMIID != null && diaXMIID.length() > 0) {
								diagramsToDeassociate.add(diaXMIID);	
							}
							removeDiagram(pDia);
						}
					}
				
					// Every remaining diagram loses its association with the deleted element and
					// with each removed diagram.
					List<IProxyDiagram> allDias = getDiagramsInWorkspace();
					if( allDias != null) {
						int num = allDias.size();
						
						for(int j = 0; j < num; j++) {
							IProxyDiagram pDia = allDias.get(j);
							
							boolean isAssociated = pDia.isAssociatedElement(xmiid);
							if (isAssociated == true) {
								pDia.removeAssociatedElement(sTopLevelId, xmiid);
							}
							
							if( diagramsToDeassociate.size() > 0) {
								for(int k = 0; k < diagramsToDeassociate.size(); k++) {
									String str = diagramsToDeassociate.get(k);
												
									isAssociated = pDia.isAssociatedDiagram(str);
									if( isAssociated == true) {
										pDia.removeAssociatedDiagram(str);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Determines if the passed in name is a valid diagram name.
	 * @param diaName
	 * @return
	 */
	public static boolean isValidDiagramName(String diaName) {
		return StringUtilities.getValidFileName(diaName).equals(diaName);
	}
	
	/**
	 * Creates a unique diagram location based on the passed in project and diagram name.
	 * @param project
	 * @param diagramName
	 * @param ext
	 * @return
	 */
	public static String createDiagramLocation(IProject project, String diagramName, String ext) {
		// project must not be null. The file name is the diagram name under the base directory,
		// e.g. base "proj" and name "Main" give "proj/Main", and the generator makes that path
		// unique for ext.
		String dirName = project.getBaseDirectory();		
		
		File file = new File(dirName, diagramName);
		
		return UniqueFilenameGenerator.getUniquePath(file.toString(), ext);
	}
	
	/**
	 * Not implemented; always returns null.
	 * 
	 * @param pSpace [in] The INamespace to search in.
	 * @param bDeepSearch [in] True to search for diagrams down thru the entire Package subtree.
	 * 
	 * @return Always null.
	 */
	public static List<IProxyDiagram> getDiagramsInNamespace(INamespace pSpace, boolean bDeepSearch) {
		return null;
	}
	
	/**
	 * Checks the base directory of every project in the workspace for diagram files.
	 * @return  true if there is a diagram file found. 
	 *          false otherwise.
	 * 
	 * The search stops at the first project that contains a diagram file.
	 */
	public static boolean doDiagramsExistInWorkspace() {
		for (IProject project : ProductHelper.getWorkspace().getAllProjects()) {
			String base = project.getBaseDirectory();
	        File f = new File(base);

	        // Only files directly in each base directory count, not subdirectories. Only activity,
	        // CDM and impact analysis extensions are recognized.
	        if (f.isDirectory()) {
	            FileFilter tmpDirFilter = new FileFilter() {
	                public boolean accept(File fi) {
	                    if (fi.isFile() && isDiagramFile(fi)) {
	                        return true;
	                    }
	                    
	                    return false;
	                }
	                
	                private boolean isDiagramFile(File fi) {
	                	if (fi.getName().endsWith(DiagramKind.ACTIVITY_DIAGRAM.getExtension()) ||
	                		fi.getName().endsWith(DiagramKind.CDM_DIAGRAM.getExtension()) ||
	                		fi.getName().endsWith(DiagramKind.IMPACTANALYSIS_DIAGRAM.getExtension())) {
	                		return true;
	                	}
	                	return false;
	                }
	            };
	            
	            File[] files = f.listFiles(tmpDirFilter);

	            // listFiles returns null on an I/O error; that directory then counts as having no
	            // diagrams.
	            if (files != null && files.length > 0) {
	                return true;
	            }
	        }			
		}
		
		return false;
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	//
	// GEF support
	//
	////////////////////////////////////////////////////////////////////////////
	public static void addGMToProxyEntry(IProxyDiagram proxyDiagram) {
		// getDiagramModel must return a DiagramGM, or this cast throws ClassCastException.
		DiagramGM diagramGM = proxyDiagram.getDiagramModel();
		mapGMToProxy.put(diagramGM, proxyDiagram);
	}
	
	public static IProxyDiagram getProxyFromGM(DiagramGM diagramGM) {
		return mapGMToProxy.get(diagramGM);
	}
	
	public static void clearGMToProxyMap() {
		mapGMToProxy.clear();
	}
}
