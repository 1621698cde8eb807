/*
 * Tracks diagram editors open in the workbench and queues closed diagrams of a project for a later
 * batch save. The lookup methods walk every window, page and editor reference, consider only
 * editors that are already created and implement IDiagram, and match them by filename.
 * addAllClosedDiagramsForSaving fills saveDiagramList and dirtyDiagramGMMap together.
 * getDirtyClosedDiagram reads the map, and saveAllModifiedClosedDiagrams runs one save command per
 * queued proxy and then empties both. flushDiagramGM removes a single location from both, so
 * nothing is written unless the add call comes before the save.
 */
package com.lanronia.ui.infrastructure.support.diagram;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.SaveDiagramCommand;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class ProductDiagramManager implements IProductDiagramManager
{
	/**
	 * Proxies of closed diagrams waiting to be saved; kept in step with dirtyDiagramGMMap, whose
	 * keys are these proxies' locations.
	 */
	private List<IProxyDiagram> saveDiagramList = new ArrayList<IProxyDiagram>();
	/**
	 * Graphical models of the queued diagrams keyed by location, so a closed diagram's loaded
	 * model can be handed out by getDirtyClosedDiagram before the save runs.
	 */
	private Map<String, DiagramGM> dirtyDiagramGMMap = new HashMap<String, DiagramGM>();
	
	private DiagramNameSynchronizer diagramSync = new DiagramNameSynchronizer();
	
	@SuppressWarnings("unchecked")
	@Override
	public List<IDiagram> getOpenDiagrams(boolean onlyIfDirty)
	{
		// Without a plugin or workbench the result is an empty immutable list, never null.
		InfrastructurePlugin plug = InfrastructurePlugin.getDefault();
		if(plug == null)
			return Collections.emptyList();
		IWorkbench wb = plug.getWorkbench();
		if(wb == null)
			return Collections.emptyList();

		
			List<IDiagram> allDiagrams = new ETArrayList();
            
			IWorkbenchWindow[] windows = wb.getWorkbenchWindows();

			for (int i = 0; i < windows.length; ++i)
			{
				IWorkbenchPage[] pages = windows[i].getPages();
				for (int j = 0; j < pages.length; ++j)
				{

					IEditorReference[] editorRefs = pages[j].getEditorReferences();

					for (int k = 0; k < editorRefs.length; ++k)
					{
						// getEditor(false) does not restore editors, so it returns null for
						// editors not yet created, and the instanceof test then skips them.
						IEditorPart editor = editorRefs[k].getEditor(false);
						if (editor instanceof IDiagram)
						{
							IDiagram diagram = (IDiagram)editor;

							// With onlyIfDirty, clean editors are left out; otherwise every
							// created diagram editor is returned.
							if (onlyIfDirty && !diagram.isDirty())
							{
								continue;
							}

							allDiagrams.add(diagram);
						}
					}
				}
			}

			return allDiagrams;
		}
    

	@SuppressWarnings("unchecked")
	@Override
	public List<IDiagram> getAllDescendantOpenDiagrams(IProject project, boolean onlyIfDirty)
	{
		// Keeps only diagrams whose top-level XMI id is among the project's ids. For example, with
		// project ids [A, B] and open diagrams rooted at A and C, only the A diagram is returned.
		// A null project or an empty list returns the unfiltered list.
		List<IDiagram> allDiagrams = getOpenDiagrams( onlyIfDirty);
		if( project == null)
			return allDiagrams;
		
		if( allDiagrams.isEmpty())
			return allDiagrams;
    	
		List<IDiagram> diagrams = new ETArrayList();
		List<String> projectIds = ProductHelper.getProjectIds( project);
		for( IDiagram diagram : allDiagrams)
		{
			if( projectIds.contains( diagram.getDetails().getToplevelXMIID()))
				diagrams.add( diagram);
		}
		return diagrams;
	}
	
	
    public IDiagram getOpenDiagram(String filename, boolean onlyIfDirty)
    {
		IDiagram retVal = null;
	
		List<IDiagram> allDiagrams = getOpenDiagrams( onlyIfDirty);
		for (Object object : allDiagrams)
		{
			IDiagram test = (IDiagram)object;

			// The filename is matched exactly, as getDiagramEditPart compares with
			// equals.
			if (test.getFilename().equals(filename))
			{
				retVal = test;

				break;
			}
		}

		return retVal;
    	
    }
    
    public void closeDiagram(IDiagram diagram, final boolean save)
    {
		if( diagram == null)
			return;
		
		final String filename = diagram.getFilename();
		// The editor lookup and close run synchronously through GuiThreadRunner, so the method
		// returns only after the close has happened; only the filename is captured for the
		// Runnable.
		GuiThreadRunner.syncExec(new Runnable()
		{
			public void run()
			{
				IEditorReference editor = getDiagramEditPart( filename);
				if( editor == null)
					return;
				
				IEditorPart part = editor.getEditor(false);
				
				if( part == null)
					return;
				
				// The false arguments save and close without asking the user, so when save is
				// false any unsaved changes are discarded.
				if( save)
					editor.getPage().saveEditor(part, false);
				editor.getPage().closeEditor(part, false);
			}
		});		
	}
    
	@Override
	public IEditorReference getDiagramEditPart(String diagramFilename)
	{
		IEditorReference openEditor = null;

		InfrastructurePlugin plugin = InfrastructurePlugin.getDefault();

		// A null filename or plugin yields null, which isOpen reads as not open.
		if( diagramFilename == null || plugin == null)
			return openEditor;

		IWorkbench wb = plugin.getWorkbench();
		
		if( wb == null)
			return openEditor;

		IWorkbenchWindow[] windows = wb.getWorkbenchWindows();

		for (int i = 0; i < windows.length; ++i)
		{
			IWorkbenchPage[] pages = windows[i].getPages();
			for (int j = 0; j < pages.length; ++j)
			{
				IEditorReference[] editorRefs = pages[j].getEditorReferences();

				for (int k = 0; k < editorRefs.length; ++k)
				{
					IEditorPart editor = editorRefs[k].getEditor( false);
					if (editor instanceof IDiagram)
					{
						IDiagram pTemp = (IDiagram) editor;
							
						String fileTemp = pTemp.getFilename();

						if (diagramFilename.equals(fileTemp))
						{
							openEditor = editorRefs[k];
							// This break leaves only the innermost loop, so the remaining pages
							// and windows are still scanned; if one file is open in several
							// editors, the last match wins.
							break;
						}
					}
				}
			}
		}

		return openEditor;
	}

	@Override
	public boolean isOpen(IDiagram pDiagram)
	{
		boolean isOpen = false;

		if (pDiagram != null)
		{
			isOpen = isOpen(pDiagram.getFilename());

		}

		return isOpen;

	}
	
	public boolean isOpen( IProxyDiagram pDiagram)
	{
		boolean isOpen = false;
		
		if (pDiagram != null)
		{
			// A proxy is matched by its location, compared as the editor filename.
			isOpen = isOpen(pDiagram.getLocation());

		}
		return isOpen;
	}
	
	public boolean isOpen(String diagramFilename)
	{
		boolean isOpen = false;

		if (getDiagramEditPart( diagramFilename) != null)
		{
			isOpen = true;
		}

		return isOpen;
	}

    public void saveAllOpen()
    {
    }
    
    public List<IProxyDiagram> getAllDiagramsInWorkspace()
	{
		return ProxyDiagramManager.getDiagramsInWorkspace();
	}
	
	@Override
	public void addAllClosedDiagramsForSaving(String projectId)
	{
		// Only diagrams not open in an editor are queued. Calling this again for the same project
		// appends the proxies to the list again, while their map entries are replaced.
		List<IProxyDiagram> list = ProxyDiagramManager.getDiagramLocationsInProject( projectId, true);
		for(IProxyDiagram proxy : list)
		{
			if(!isOpen( proxy))
			{
				saveDiagramList.add( proxy);
				
				dirtyDiagramGMMap.put( proxy.getLocation(), (DiagramGM)proxy.getDiagramModel());
			}
		}
	}
	
	@Override
	public IAdaptable getDirtyClosedDiagram( String location)
	{
		return dirtyDiagramGMMap.get( location);
	}
	
	@Override
	public void saveAllModifiedClosedDiagrams()
	{
		SmartWaitCursor waitCursor = null;
		// The wait cursor is shown only when a workbench is running with an active window;
		// otherwise the saves run without it.
		if( PlatformUI.isWorkbenchRunning() &&
				PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
		{
			Control ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			waitCursor = new SmartWaitCursor( ctrl);
		}

		try
		{
			for(IProxyDiagram diagram : saveDiagramList)
			{
				SaveDiagramCommand saveCmd = new SaveDiagramCommand( diagram);
				// Each queued diagram is saved through its own command on the shared command
				// manager.
				ETCommandManager.getInstance().execute( saveCmd);
			}
	
			//lets clear the list
			saveDiagramList.clear();
			// Both structures are cleared only after every command has run; if one throws, the
			// queue is kept and the finally block still stops the cursor.
			dirtyDiagramGMMap.clear();
		}
		finally
		{
			if( waitCursor != null)
			{
				waitCursor.stop();
			}
		}
	}
	
	@Override
	public void flushDiagramGM( String filename)
	{
		dirtyDiagramGMMap.remove( filename);
		
		// Matches are collected first and removed afterwards, because removing from
		// saveDiagramList inside its own for-each would throw ConcurrentModificationException.
		List<IProxyDiagram> removeList= new ArrayList<IProxyDiagram>();
		for(IProxyDiagram diagram : saveDiagramList)
		{
			if(diagram.getLocation().equals( filename))
			{
				removeList.add( diagram);
			}
		}
		
		for(IProxyDiagram diagram : removeList)
		{
			saveDiagramList.remove( diagram);
		}
	}
	
	@Override
	public void flushDiagramCache()
	{
		// For each cached diagram element, drops its queued save and then the model and details
		// held by CachedDiagrams, all keyed by the element's filename.
		List<IVersionableElement> eles = ProductElementCache.INSTANCE.getElementsByType( "DiagramElement");
		for(IVersionableElement e : eles)
		{
			IDiagramElement diagramElement = (IDiagramElement)e;
			flushDiagramGM(diagramElement.getFilename());
			CachedDiagrams.instance().flushDiagramGM( diagramElement.getFilename());
			CachedDiagrams.instance().flushDiagramDetails( diagramElement.getFilename());
		}
	}
}
