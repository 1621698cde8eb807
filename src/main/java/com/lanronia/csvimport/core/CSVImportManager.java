/*
 * Imports objects read from a CSV source into the model and can show them on a diagram.
 * performImport puts the CSV objects under one root CSObject, maps that root through "MapCSV.xml"
 * into a memento, and picks a target namespace. That target is a new pool's process for Task
 * imports into a project, and otherwise the namespace the user chose. It then either restores the
 * memento straight into that namespace or merges it in through OverrideManager, and creates or
 * opens a diagram to place the restored elements on. getNamespace must run before createDiagram
 * and attachPoolToDiagram, because it sets the shared fields namespaceToUse, pool and poolName
 * that those two read. ProductElementCache is in restore mode only while elements are loaded and
 * placed; a finally block clears its restored list and turns the mode off even when loading
 * throws.
 */
package com.lanronia.csvimport.core;

import com.lanronia.csvimport.ui.Messages;
import com.lanronia.csvimport.ui.ModelSelectionPage;
import com.lanronia.importexportmapping.CSImportMemento;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.importexportmapping.ImportExportManager;
import com.lanronia.importexportmapping.override.OverrideManager;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.dataexclusion.IOriginAttributeImpl;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.domain.bp.commands.CreateInvisiblePoolCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.domain.bp.diagrams.support.BPDiagramPopulator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.dnd.ModelViewDropStrategy;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.DiagramPopulator;
import com.lanronia.ui.infrastructure.support.diagram.LocationDropStrategy;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;
import com.lanronia.ui.infrastructure.tools.BoundsCalculator;
import com.lanronia.ui.infrastructure.views.model.ModelView;
import com.lanronia.ui.infrastructure.views.model.RefreshTreeElementCommand;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.commands.Command;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Holds the state of one import run; errors are collected in status rather than thrown, so callers
 * read getStatus after performImport returns.
 */
public class CSVImportManager extends ImportExportManager 
{
	/**
	 * Supplies the CSV objects, the chosen namespace, the import type and the diagram choices;
	 * dispose clears it and drops the reference.
	 */
	private com.lanronia.csvimport.core.CSVImport csvImport; 
			
	// progressMonitor can be null
	private IProgressMonitor monitor = null;
	
	// store a status object for reporting potential errors.
	private CSVImportStatus status = null;
	
	// holds the namespace being imported and the calculated namespace
	private INamespace namespaceToUse = null;
	
	/**
	 * Set only by calculateBPNamespace, for a Task import whose chosen namespace is a project; in
	 * every other case it stays null.
	 */
	private IBPPool pool = null;
	
	/**
	 * Unique name of the created pool; createDiagram also uses it as the diagram name and the lane
	 * name.
	 */
	private String poolName;
	/**
	 * CSVImportManager constructor.
	 */
	public CSVImportManager(CSVImport csvImport) 
	{
		this.csvImport = csvImport;
		// A fresh status per manager, so errors from this run gather in one object.
		status = new CSVImportStatus();
	}
	
	/**
	 * clean up when done
	 */
	public void dispose()
	{
		// status is set to null below, so getStatus must be read before dispose is called.
		csvImport.clear();
		csvImport = null;
		monitor = null;
		status = null;
	}
	
	/**
	 * Runs the same mapping and restore steps as performImport but without a progress monitor,
	 * wait cursor, tree refresh or diagram work.
	 */
	public void performImportForTestOnly()
	{
		ICSObject rootCSObject = new CSObject();		
		List<ICSObject> objectsToCreate = csvImport.getObjects();		
		// Add all the children to the root object
		for( ICSObject o : objectsToCreate)
		{			
			// Each CSV object is given the root as parent and added as an owned element, so the
			// mapping sees a single root that owns every imported object.
			o.setParent(rootCSObject);
			rootCSObject.addChild("UML:Element.ownedElement", o); //$NON-NLS-1$
		}
				
		// The root is tagged with CSObjectType "CSVFile"; the load methods set that attribute back
		// to null on the namespace after restoring.
		rootCSObject.setProperty("CSObjectType", "CSVFile"); //$NON-NLS-1$ //$NON-NLS-2$
		// Flag 1 is enabled on the root and then copied down to all of its children.
		rootCSObject.enableFlag(1,true);
		rootCSObject.recursiveSetFlagForChildren(null,1);

		// For Task imports into a project this call also creates and adds a pool, as a side
		// effect.
		INamespace namespace = getNamespace();
		
		if (namespace != null)
		{				
			IElementMemento memento = null;
			try
			{
				// If opening the memento throws, an error is recorded and memento stays null, but
				// the restore step below still runs with it.
				memento = CSImportMemento.open(rootCSObject,"MapCSV.xml"); //$NON-NLS-1$
			}
			// error can occur but not much we can do if it does exists
			catch(Exception ex){ status.addError(Messages.getString("CSVImportManager.9"));} //$NON-NLS-1$
			
			
			try
			{
				// Restore mode makes the cache collect the restored elements; the two inherited
				// calls after loading run while that list is still filled.
				ProductElementCache.INSTANCE.setRestore(true);				
				
				// restore objects to memory	
				loadImportedObjectsForTestOnly(namespace, memento);					
				
				setOriginOfRestoredObjects(IOriginAttributeImpl.Origin.CSV);
				setOwnerOfRestoredObjects();			
				
			}
			// not much we can do but abort globally
			catch(Exception ex){	status.addError(Messages.getString("CSVImportManager.11")); } //$NON-NLS-1$
			finally
			{
				// Clearing and leaving restore mode happen in finally, so a failed load does not
				// leave the cache in restore mode for later work.
				ProductElementCache.INSTANCE.clearRestored();
				ProductElementCache.INSTANCE.setRestore(false);
			}
		}
		else
			status.addError(Messages.getString("CSVImportManager.12")); //$NON-NLS-1$
	}
	
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private void populateDiagram(IDiagram diagram,  INamespace namespace)
    {
        // With no diagram nothing is placed; performImport passes null when the user did not ask
        // to add to a diagram.
        if (diagram != null)
        {
            //determine if we import elements onto diagram
            boolean importedOntoDiagram = true;
            // For a BP target with no pool shown, elements are dropped at a location only when the
            // diagram's child namespace is the target's owner. For example, importing into the
            // process of the pool that the diagram shows gives a location drop; any other owner
            // falls back to ModelViewDropStrategy.
            if (namespace.getNature() == Nature.BP && !includePoolOnDiagram())
            {
                INamespace diagramChildNS = ((DiagramEditor)diagram).getChildPENamespace();
                INamespace tagetOwnerNS = ((INamedElement)namespace).getNamespace();
                importedOntoDiagram = (diagramChildNS == tagetOwnerNS);
            }
            
            DiagramPopulator populator = null;
            // Activity diagrams take the drop strategy in the BPDiagramPopulator constructor;
            // every other kind uses a plain DiagramPopulator with setDropStrategy.
            if (diagram.getKind() == DiagramKind.ACTIVITY_DIAGRAM)
            {
                if (importedOntoDiagram)
                    populator = new BPDiagramPopulator((DiagramEditor) diagram, new LocationDropStrategy(
                        (DiagramEditor) diagram,
                        BoundsCalculator.getDiagramDropLocation((DiagramEditor) diagram),
                        false));
                else
                    populator = new BPDiagramPopulator((DiagramEditor) diagram, new ModelViewDropStrategy(
                        (DiagramEditor) diagram));
            }
            else 
            {
                populator = new DiagramPopulator((DiagramEditor) diagram);
                if (importedOntoDiagram)
                    populator.setDropStrategy(new LocationDropStrategy(
                        (DiagramEditor) diagram,
                        BoundsCalculator.getDiagramDropLocation((DiagramEditor) diagram),
                        false));
                else
                    populator.setDropStrategy(new ModelViewDropStrategy((DiagramEditor) diagram));
            }
            
           // collect the restored elements that are not yet shown on the diagram
           List elements = new ArrayList();
           // Snapshot of the items already on the diagram, used to skip restored elements that
           // already have a shape.
           final IPresentationElements pes = ((DiagramEditor)diagram).getAllItems();            
           List<IVersionableElement> restored = ProductElementCache.INSTANCE.getRestoredElements();
           // A restored element that passes includeOnDiagram counts as shown when some element
           // graphic has the same name and the same owner. For example, a restored task "Review"
           // owned by process P is skipped if a shape for a "Review" owned by P exists; a "Review"
           // under another owner is still added.
           for(IVersionableElement ele : restored)
           {
               if (includeOnDiagram((IElement)ele))
               {
                   // check to see if the restored element is on the diagram
                   boolean found = false;
                   for(IPresentationElement pe : pes)
                   {
                       // Names are compared with equals on both getName results, so the match is
                       // case sensitive.
                       if ((pe instanceof IElementGM)
                           && (((INamed)pe.getElement()).getName().equals(((INamed)ele).getName())))
			       	   {
                           IVersionableElement eleOnDiagramOwner = pe.getElement().getOwner();
                           if (eleOnDiagramOwner == ele.getOwner())
                           {
                               found = true;
                               break;
                           }
			       	   }
                   }
                   if (!found)
                   {
                	   elements.add(ele);
                   }
               }
           }
           
            // The pool goes onto the list only when a new-pool import targets an existing diagram.
            if (includePoolOnDiagram())
                elements.add(pool);
            
            // Each element is put inside its owner's shape, and the owner is searched among all
            // items of the diagram.
            populator.setPutElementsIntoOwners(true);
            populator.setFindOwnerInDiagramAmongstAll(true);
            
            populator.addElementsToDiagram(elements);
        }
    }
    
    /**
     * Selects by element type: "CMBusinessEntity", "CMSubjectArea" and any type ending in "Task"
     * (a type named "ManualTask", for example, passes by its suffix). "BPPool" passes only for the
     * TaskNewPoolDiagram selection.
     */
    private boolean includeOnDiagram(IElement ele)
    {
        String type = ele.getElementType();
        if (type.equals("CMBusinessEntity") || //$NON-NLS-1$
            type.endsWith("Task") || //$NON-NLS-1$
            type.equals("CMSubjectArea")) //$NON-NLS-1$
            return true;
        else if ((csvImport.getModelSelectionType() == ModelSelectionPage.ModelSelectionType.TaskNewPoolDiagram) && 
                 type.equals("BPPool")) //$NON-NLS-1$
           return true;
        else
            return false;
    }

    /**
     * True only when the user chose TaskNewPoolDiagram and also picked an existing proxy diagram.
     */
    private boolean includePoolOnDiagram()
    {
        if ((csvImport.getModelSelectionType() == ModelSelectionPage.ModelSelectionType.TaskNewPoolDiagram) &&
             (csvImport.getProxyDiagram() != null))
            return true;
        else
            return false;
    }

	
	/**
	 * pm is used at once for subTask, so it must not be null on this path; the null check in
	 * incrementProgress does not cover these direct calls.
	 */
	public void performImport(IProgressMonitor pm)
	{
		monitor = pm;	
		monitor.subTask(Messages.getString("CSVImportManager.3")); //$NON-NLS-1$
		
		ICSObject rootCSObject = new CSObject();		
		List<ICSObject> objectsToCreate = csvImport.getObjects();
		
		// Add all the children to the root object
		for( ICSObject o : objectsToCreate)
		{			
			o.setParent(rootCSObject);
			rootCSObject.addChild("UML:Element.ownedElement", o); //$NON-NLS-1$
		}
		
		// Each incrementProgress call reports one unit of work; this run reports several,
		// including two more from inside loadImportedObjects.
		incrementProgress();
		
		rootCSObject.setProperty("CSObjectType", "CSVFile"); //$NON-NLS-1$ //$NON-NLS-2$
		rootCSObject.enableFlag(1,true);
		rootCSObject.recursiveSetFlagForChildren(null,1);			        

        monitor.subTask(Messages.getString("CSVImportManager.6")); //$NON-NLS-1$
 
		// Kept in a field because createDiagram and the tree refresh in the finally block both
		// read it.
		namespaceToUse = getNamespace();
		
				
		if (namespaceToUse != null)
		{
			incrementProgress();
			monitor.subTask(Messages.getString("CSVImportManager.7")); //$NON-NLS-1$
			
			IElementMemento memento = null;
			try
			{
				memento = CSImportMemento.open(rootCSObject,"MapCSV.xml"); //$NON-NLS-1$
				incrementProgress();
			}
			// error can occur but not much we can do if it does exists
			catch(Exception ex){ status.addError(Messages.getString("CSVImportManager.9")); } //$NON-NLS-1$
			try
			{
				// restore objects to memory						
				monitor.subTask(Messages.getString("CSVImportManager.10")); //$NON-NLS-1$
				
				IDiagram diagram = null;
				// With no proxy diagram chosen, a new diagram is created and the active diagram is
				// taken. The pool is attached only when that diagram's filename equals the new
				// proxy's location and it is an activity diagram. With a proxy chosen, that
				// diagram is opened instead; if the user did not ask to add to a diagram, diagram
				// stays null.
				if (csvImport.isAddToDiagram() && 
					(csvImport.getProxyDiagram() == null))
				{
					IProxyDiagram proxy = createDiagram();
					if (proxy != null)
					{							
                        diagram = DiagramHelper.getActiveDiagram();
                        if (diagram != null &&
                            proxy.getLocation().equals(diagram.getFilename()) &&
                            diagram.getKind() == DiagramKind.ACTIVITY_DIAGRAM)
                        { //newly created diagram
                            attachPoolToDiagram(proxy);
                        }
                    }
				}
				else
				{
					if (csvImport.isAddToDiagram() &&
						(csvImport.getProxyDiagram() != null))
					{
						diagram = DiagramHelper.openDiagram(csvImport.getProxyDiagram());
					}
				}
				
				// The active window's shell is the control the wait cursor is shown on during the
				// restore.
				Control ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				
				ModelView modelView = UiProductHelper.getModelView();
				SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl);
				try{
					// Tree refresh is blocked while elements are restored and unblocked in the
					// finally block, whether loading succeeds or throws.
					if (modelView!=null) 
						modelView.getViewer().setRefreshBlocked(true);
					
					ProductElementCache.INSTANCE.setRestore(true);
					loadImportedObjects(namespaceToUse, memento);	
					
					// populateDiagram must run after loading and before the finally block, because
					// it reads the cache's restored list, which that block clears.
					incrementProgress();
        //populate the diagram with the imported objects
        populateDiagram(diagram, namespaceToUse);
        
					setOriginOfRestoredObjects(IOriginAttributeImpl.Origin.CSV);
					setOwnerOfRestoredObjects();
					incrementProgress();

				}
				finally{
					ProductElementCache.INSTANCE.clearRestored();
					ProductElementCache.INSTANCE.setRestore(false);
					if (modelView!=null){
						modelView.getViewer().setRefreshBlocked(false); 											   
						// refresh the pool when importing elements in pool
						String id = namespaceToUse.getXMIID();
						// For a process target, the owner's node is refreshed instead, so the pool
						// holding the process is refreshed in the tree.
						if(namespaceToUse instanceof IBPProcess)
							id = namespaceToUse.getOwner().getXMIID();
						 Command command = new RefreshTreeElementCommand(modelView.getViewer(), id, true);
						 command.execute();
					}
					// The command stack is flushed at the end of every run that reaches this
					// block, successful or not.
					ETCommandManager.getInstance().flushCommandStack();
					waitCursor.stop();
				}
			}
			// not much we can do but abort globally
			catch(Exception ex){	status.addError(Messages.getString("CSVImportManager.11")); } //$NON-NLS-1$
		}
		else
			status.addError(Messages.getString("CSVImportManager.12")); //$NON-NLS-1$

	}
	
	/*****************************************************************************************************
	 * increment the progress monitor (if it is there)
	 */
	private void incrementProgress()
	{
		// monitor is null on the test-only path; the GUI event queue is flushed on every call
		// either way.
		if (monitor != null)
			monitor.worked(1);
		
		// give the gui a chance to paint
		GuiThreadRunner.flushEventQueue();	
	}
	
	/*****************************************************************************************************
	 * Get a namespace as specified by the user 
     */
	private INamespace getNamespace()
	{
		// Only Task-type imports compute a BP namespace; every other type imports straight into
		// the namespace the user chose.
		if( csvImport.getType() == CSVType.Task)
		{
			return calculateBPNamespace();
		}

		return csvImport.getNamespace();
	}
	
	/*****************************************************************************************************
	 * Build a BP namespace from the project and User entered information
	 * 
	 * @return	the calculated BP namespace
	 */
	private INamespace calculateBPNamespace()
	{
		// When the chosen namespace is a project, a pool with a unique name based on the user's
		// pool name is created and added to it, and the pool's process becomes the target. Any
		// other namespace is returned unchanged, and pool and poolName keep their earlier values.
		INamespace namespace = csvImport.getNamespace();		
			
		// This is a project so create a new business pool
		// and use it as a namespace for importing object into.
		if( namespace instanceof IProject)
		{
	        ElementNameGenerator uniqueNameGenerator = new ElementNameGenerator();
	        poolName = uniqueNameGenerator.ensureUniqueNameInParent(namespace,
	            csvImport.getPoolName(), "BPPool", null, false, false); //$NON-NLS-1$
            
	        // The factory result is cast to IBPPool, so the "BPPool" type must create an IBPPool.
	        pool = (IBPPool)FactoryRetriever.instance().createType("BPPool", null); //$NON-NLS-1$
	        pool.setName(poolName);
			namespace.addElement(pool);
			
			return pool.getProcess();
		}
		else
			return namespace;
	}
	
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    private IProxyDiagram createDiagram()
    {
        // Stays null for project natures other than CDM and BP.
        IProxyDiagram proxyDiagram = null;
        IProject project = namespaceToUse.getProject();
        Nature nature = project.getNature();
        if (nature == Nature.CDM)
        {
        	// A CDM diagram is created in the project under the new diagram name the user entered.
        	CreateDiagramAndNamespaceInfo info = new CreateDiagramAndNamespaceInfo();
            info.setName(csvImport.getNewDiagramName());
            info.setKind(DiagramKind.CDM_DIAGRAM);
            info.setNamespace(project);
            
            CreateAndOpenDiagramCommand command = 
                    new CreateAndOpenDiagramCommand(info, DiagramKind.CDM_DIAGRAM.getExtension());
            // The command runs through the command manager, and the new proxy is read from it only
            // after it has executed.
            ETCommandManager.getInstance().execute(command);
            
            return command.getDiagramProxy();
        }
        else if(nature == Nature.BP)
        { 
            // The diagram, pool and lane all take poolName, which calculateBPNamespace sets only
            // when it created a pool.
            CreateBPDiagramAndNamespaceInfo info = new CreateBPDiagramAndNamespaceInfo();
            info.setName(poolName);
            DiagramKind diagramKind = DiagramKind.ACTIVITY_DIAGRAM;
            info.setKind(diagramKind);            
            info.setNamespace(namespaceToUse.getProject());
            info.setPoolName(poolName);
            info.setLaneName(poolName);
                    
            CreateAndOpenDiagramCommand command = 
                    new CreateAndOpenDiagramCommand(info, DiagramKind.ACTIVITY_DIAGRAM.getExtension());
            ETCommandManager.getInstance().execute(command);
            return command.getDiagramProxy();
        }
        return proxyDiagram;
    }
    
    /**
     * attach the pool created to the diagram
     * @param proxy
     */
    private void attachPoolToDiagram(IProxyDiagram proxy)
    {
        // The invisible-pool command is set up with the pool created earlier, and names are
        // synchronized between that pool and the diagram's element; the cast requires pool to be a
        // BPPool.
        CreateInvisiblePoolCommand command = new CreateInvisiblePoolCommand(proxy, poolName, poolName);
        command.setupPool(pool);
        DiagramElement diagramElement = (DiagramElement)proxy.getDiagramElement();
        command.synchronizeElementNames((BPPool)pool, diagramElement);  
    }

	/*****************************************************************************************************
	 * loadImportedObjects()
	 * 
	 * @param namespace
	 * @param memento
	 */
	public void loadImportedObjects(INamespace namespace, IElementMemento memento)
	{
		incrementProgress();
		// In update mode the memento is restored into a temporary namespace of the same type and
		// name. The restored list that this fills is cleared, and OverrideManager then merges the
		// temporary namespace into the target. Without update, the memento is restored straight
		// into the target. In both cases the namespace that received the memento is marked dirty
		// and loses its CSObjectType attribute.
		if( csvImport.isUpdate())//<<perform logic to merge existing elements
		{
			// create a new namespace to store the read in elements from the XML MEMENTO file...
			INamespace newNamespace = (INamespace)FactoryRetriever.instance().createType(namespace.getElementType(),null);
			newNamespace.setName(namespace.getName());			
			newNamespace.restoreState(memento, true, false);
			incrementProgress();
			
			//clear out cache before we begin overriding
			ProductElementCache.INSTANCE.clearRestored();
			
			OverrideManager overrideManager = new OverrideManager(namespace, newNamespace, false, false);
			overrideManager.override();
		
			newNamespace.setDirty(true);
			// remove special import flag
			newNamespace.setAttribute("CSObjectType", null); //$NON-NLS-1$
		}
		else
		{
			// restore objects to memory						 												   
			namespace.restoreState(memento, true, false);
			// This branch reports one unit of work; the update branch also reports one, after its
			// temporary restore.
			incrementProgress();
			namespace.setDirty(true);			
			// remove special import flag
			namespace.setAttribute("CSObjectType", null); //$NON-NLS-1$
		}
	}
	
	/**
	 * Performs the same update or direct restore as loadImportedObjects, but without progress
	 * calls and without clearing the restored list before the override.
	 */
	public void loadImportedObjectsForTestOnly(INamespace namespace, IElementMemento memento)
	{
		try
		{
			if( csvImport.isUpdate())//<<perform logic to merge existing elements
			{
				// create a new namespace to store the read in elements from the XML MEMENTO file...
				INamespace newNamespace = (INamespace)FactoryRetriever.instance().createType(namespace.getElementType(),null);
				newNamespace.setName(namespace.getName()); 												   
				newNamespace.restoreState(memento, true, false);
				
				OverrideManager overrideManager = new OverrideManager(namespace, newNamespace, false, false);
				overrideManager.override();
			
				newNamespace.setDirty(true);
				// remove special import flag
				newNamespace.setAttribute("CSObjectType", null); //$NON-NLS-1$
			}
			else
			{
				// restore objects to memory						 												   
				namespace.restoreState(memento, true, false);
				namespace.setDirty(true);			
				// remove special import flag
				namespace.setAttribute("CSObjectType", null); //$NON-NLS-1$
			}
		}
		finally
		{
			// The command stack is flushed in finally, so it is emptied even when the restore or
			// override throws.
			ETCommandManager.getInstance().flushCommandStack();
		}
	}
	
	/*****************************************************************************************************
	 * returns the CSV import status 
	 */
	public CSVImportStatus getStatus() { return status; }
}
