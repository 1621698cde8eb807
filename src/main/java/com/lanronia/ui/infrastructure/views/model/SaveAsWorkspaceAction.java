/*
 * Asks for a new workspace name and location, then, inside a progress dialog, runs the whole
 * save-as sequence on the display thread. When the location changes, workspaceSaveAs writes the
 * workspace, its projects and diagrams to the new place and records both file paths in
 * workspaceFile and oldWorkspaceFile; run then points the open workspace back at its old file,
 * closes it and opens the new one. In either case changeGUIDs gives the workspace and every owned
 * element fresh ids, rewrites stored references and diagram bindings, and saves. The repository
 * status file is deleted and the workspace is closed and reopened from workspaceFile. dialogAnswer
 * records whether the dialog was accepted and the save did not fail.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.BaseElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPresentationElements;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramDetails;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.resources.ProjectProxy;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.resources.WorkspaceImpl;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CloseWorkspaceCommand;
import com.lanronia.infrastructure.workspacemanagement.commands.OpenWorkspaceCommand;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.SaveAsDiagramCommand;
import com.lanronia.ui.infrastructure.commands.SaveDiagramCommand;
import com.lanronia.ui.infrastructure.dialogs.SaveAsWorkspaceDialog;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.ElementConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.ElementContainerGM;
import com.lanronia.ui.infrastructure.gef.model.ElementNodeGM;
import com.lanronia.ui.infrastructure.properties.support.PEDataWorkspace;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;
import com.lanronia.ui.infrastructure.tools.WorkspaceTools;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * The SaveAsWorkspaceAction action.
 */
public class SaveAsWorkspaceAction extends Action
{	 
	/**
	 * Stays -1 until the dialog returns OK. It is set before the save runs, and is reset to -1 if
	 * the save then fails.
	 */
	private int dialogAnswer = -1;
	/**
	 * Workspace file that is opened after each close; set by workspaceSaveAs to the new file, or
	 * to the current location when the dialog keeps the same location.
	 */
	private String workspaceFile;
	/**
	 * Location the workspace had before workspaceSaveAs moved it; run puts it back on the
	 * in-memory workspace before closing it.
	 */
	private String oldWorkspaceFile;
	
	/**
	 * Creates an instance of SaveAsWorkspaceAction.java
	 */
	public SaveAsWorkspaceAction()
	{
		super("Save &As..."); //$NON-NLS-1$
		setId("SaveAsWorkspace"); //$NON-NLS-1$
		setToolTipText("Saves As"); //$NON-NLS-1$
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("workspace.gif")); //$NON-NLS-1$
	}
	
	/**
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run()
	{			
		// With no product nothing happens, not even the dialog, and dialogAnswer keeps its
		// previous value.
		ICoreProduct product = ProductRetriever.retrieveProduct();
		if (product == null)
		{
			return;
		}
		
		int dialogOpen = -1;
		final SaveAsWorkspaceDialog wsDialog = getDialog();
		// Blocks until the dialog closes; any result other than OK, such as cancel, leaves
		// everything unchanged.
		dialogOpen = wsDialog.open();
		if ( dialogOpen == Window.OK )  //NEW workspace created
		{	
			// Set before the save runs; only an InvocationTargetException below resets it, so an
			// interrupted run still reports OK.
			dialogAnswer = Window.OK;
			IRunnableWithProgress op = new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
				InterruptedException
				{
					// The operation itself runs on a worker thread (see pmd.run below), but
					// syncExec runs the whole sequence on the display thread while the worker
					// waits.
					PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() 
					{
						public void run()
						{
							// Declares eight units of work; each step below reports one unit as it
							// finishes.
							monitor.beginTask("Performing Save As" , 8);
							// Passing false turns the command stack off for the duration; the
							// finally block restores the prior setting even on an early return or
							// an exception.
							TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
							try
							{
								monitor.subTask("Saving Workspace");
								if (!wsDialog.isSameLocation())
								{
									// Copies everything to the new location and sets both
									// workspaceFile and oldWorkspaceFile, which the next block
									// depends on.
									if (!workspaceSaveAs(wsDialog))
									{
										return;
									}
								}
								else
								{
									// Same location: nothing is copied and the reopen below uses
									// the file already open.
									Workspace workspace = ProductHelper.getWorkspace();
									workspaceFile = workspace.getLocation();
								}
								monitor.worked(1);
								
								if (!wsDialog.isSameLocation())
								{
									monitor.subTask("Closing the original Workspace");
									
									// After the copy the in-memory workspace points at the new
									// file, so the old location is put back and each project
									// location recalculated before the close; then the copy is
									// opened fresh from workspaceFile.
									WorkspaceImpl workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
									workspace.setLocation(oldWorkspaceFile);
									List<? extends IProject> projects = workspace.getAllProjects();
									for (IProject project : projects)
									{
										((ProjectProxy) project).resetLocation();
										((ProjectProxy) project).calculateLocation();
										project.setSourceDir(project.getBaseDirectory());
									}							
									closeWorkspace();
									monitor.worked(1);
									monitor.subTask("Opening the new Workspace");
									OpenWorkspaceCommand command = new OpenWorkspaceCommand(workspaceFile);
									ETCommandManager.getInstance().execute(command);
									monitor.worked(1);
								}
								
								monitor.subTask("Changing Workspace GUIDs");
		
								// Works on whichever workspace is open now: the newly opened copy,
								// or the original when the location did not change.
								changeGUIDs();
		
								// Must come after the copy is open, since it resolves the file
								// from the current workspace's base directory.
								removeRepoStatus();
								monitor.worked(1);
								monitor.subTask("Closing the Workspace");
								// Closing and reopening reloads the workspace from the files just
								// saved with the new ids.
								closeWorkspace();
								monitor.worked(1);
								monitor.subTask("Opening the Workspace");
								OpenWorkspaceCommand command = new OpenWorkspaceCommand(workspaceFile);
								ETCommandManager.getInstance().execute(command);
								monitor.worked(1);
								WorkspaceTools.updateWorkspaceHistory();
							}
							finally
							{
								tempEnable.restore();
							}
						}
					});
				}
			};
			// A null parent shell makes the progress dialog top-level.
			ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
			try
			{
				// The model view is kept from refreshing while the workspace is closed and
				// reopened underneath it; the finally block unblocks it and refreshes once.
				if (UiProductHelper.getModelView() != null)
				{
					UiProductHelper.getModelView().getViewer().setRefreshBlocked(true);
				}
				// fork is true so the operation runs off the UI thread; cancelable is false so the
				// user cannot stop it midway.
				pmd.run(true, false, op);
				// Reached only when the operation finished without throwing.
				ProductHelper.getProduct().getWorkspaceManager().updateTitleBar(null);
			}
			catch (InvocationTargetException e)
			{
				// Exceptions from inside the operation arrive wrapped here; resetting dialogAnswer
				// lets callers see the save as not done.
				dialogAnswer = -1;
				MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						"Save As", "The workspace could not be saved: " + e.getTargetException()); //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
			catch (InterruptedException e)
			{
				return;
			}finally
			{
				if (UiProductHelper.getModelView() != null)
				{
					UiProductHelper.getModelView().getViewer().setRefreshBlocked(false);
					UiProductHelper.getModelView().getViewer().refresh();
				}
			}
		}
	}
	
	/**
	 * @return a new Save As dialog parented to the active workbench window
	 */
	protected SaveAsWorkspaceDialog getDialog()
	{
		// Needs an active workbench window; subclasses can override to supply a different dialog.
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		return new SaveAsWorkspaceDialog(shell);
	}		

	/**
	 * @return <code>false</code> if a workspace is still open after closing
	 */
	private boolean closeWorkspace()
	{
		// Returns true when no workspace was open or the close command succeeded, false only when
		// a workspace is still current after the command.
		if (ProductHelper.hasCurrentWorkspace())
		{							
			CloseWorkspaceCommand command = new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false);
			ETCommandManager.getInstance().execute(command);
			if (ProductHelper.hasCurrentWorkspace())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Saves the current workspace, its projects and diagrams to the location
	 * chosen in the dialog.
	 * 
	 * @param dialog the dialog holding the new name and location
	 */
	private boolean workspaceSaveAs(final SaveAsWorkspaceDialog dialog)
	{
		// run already calls this on the display thread, where syncExec executes the runnable
		// directly before returning.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() 
		{
			public void run()
			{
				if (ProductHelper.hasCurrentWorkspace())
				{			
					WorkspaceImpl workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
					oldWorkspaceFile = workspace.getLocation();
					List<? extends IProject> projects = workspace.getAllProjects();
					
					// Collect save-as commands for the diagrams of every project
					// to be used later
					Map<String, List<SaveAsDiagramCommand>> saveMap = new HashMap<String, List<SaveAsDiagramCommand>>();
					
					for (IProject project : projects)
					{
						List<IProxyDiagram> diagramList = ProxyDiagramManager.getDiagramsInProject(project.getXMIID());
						for ( IProxyDiagram proxyDiagram : diagramList)
						{
							SaveAsDiagramCommand command = new SaveAsDiagramCommand(proxyDiagram);
							// Grouped by project XMIID, so several diagrams of one project share
							// one list.
							List<SaveAsDiagramCommand> list = saveMap.get(project.getXMIID());
							if (list == null)
							{
								list = new ArrayList<SaveAsDiagramCommand>();
								saveMap.put(project.getXMIID(), list);
							}
							list.add(command);
						}
					}
					
					PEDataWorkspace data= (PEDataWorkspace)dialog.getPEData();
					
					// Marked dirty so saveFile writes it even if nothing else changed.
					workspace.setDirty(true);

					workspace.setName(data.getName());
					
					// Example: a sanitized name MyWork under location L gives the folder L plus
					// MyWork, and createFullPath combines that folder, MyWork and the .exw
					// extension into the workspace file path.
					String safeName = StringUtilities.getValidFileName(data.getName());
					String newDirectory = FileSysManip.addBackslash(data.getLocation()) + safeName;
					String newLocation = StringUtilities.createFullPath(newDirectory, safeName, ".exw");
					
					// Save the workspace file
					workspace.setLocation(newLocation);
					// Read back from the workspace after setLocation rather than taken from
					// newLocation.
					workspaceFile = workspace.getLocation();
	
					// Written once before the projects are saved and again after all projects and
					// diagrams are written.
					workspace.saveFile();
					for (IProject project : projects)
					{						
						// Forcing dirty makes save write each project to the new location.
						project.setDirty(true);
						project.save();
						List<SaveAsDiagramCommand> list = saveMap.get(project.getXMIID());
						if (list != null)
						{
							for (SaveAsDiagramCommand command : list)
							{
								// Each diagram goes to its project's base directory as it stands
								// after that project was saved.
								command.setLocation(project.getBaseDirectory());
								command.execute();
							}
						}
					}
	
					// Finally, save the workspace
					workspace.saveFile();
				}
			}
		});
		// Returns true whether or not a workspace was open.
		return true;
	}

	private void removeRepoStatus()
	{
		Workspace workspace = ProductHelper.getWorkspace();
		String fileName = "repostatus.rps";
		String baseDir = workspace.getBaseDirectory();
		// The name is appended with no separator, so the file lands inside the base directory only
		// when that string ends with one; File.delete just returns false when the file is absent.
		String filePath = baseDir + fileName;
		File file = new File(filePath);
		file.delete();
	}	
	
	private boolean changeGUIDs()
	{
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() 
		{
			public void run()
			{
				if (ProductHelper.hasCurrentWorkspace())
				{
					// guidMap maps each old id to its replacement and drives every later rewrite;
					// newguidMap maps replacements back so changeGUID can tell a freshly assigned
					// id from an old one.
					Map<String, String> guidMap = new HashMap<String, String>();
					Map<String, String> newguidMap = new HashMap<String, String>();
					WorkspaceImpl workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
					String oldWorkspaceId = workspace.getUniqueId();
					
					// The workspace gets a new unique id, and the pair is recorded so stored
					// references to the old workspace id are rewritten too.
					workspace.resetUniqueId();
					String newWorkspaceId = workspace.getUniqueId();
					
					guidMap.put(oldWorkspaceId, newWorkspaceId);
					workspace.setVersionGUID("");
					workspace.setSignatureGUID("");

					// Assign new GUIDs to all projects and their contents.
					List<? extends IProject> projects = workspace.getAllProjects();
					for (IProject project : projects)
					{
						// Ids are changed across all projects before any reference is rewritten,
						// so a reference from one project into a later project still finds its new
						// id in the map.
						changeGUID(guidMap, project, newguidMap);
					}
					
					// Update guid ids references.
					for (IProject project : projects)
					{
						updateGUIDReferences(guidMap, project);
					}
					
					workspace.saveFile();
					for (IProject project : projects)
					{
						
						project.setDirty(true);
						project.save();
						// Only the project's direct children are scanned for diagram elements;
						// nested owners are not searched here.
						Set ownerList = project.getOwnerListMap().keySet();
						Iterator iter = ownerList.iterator();
						while(iter.hasNext())
						{
							String childOwnerName = (String) iter.next();
							List childList = (List) project.getOwnerListMap().get(childOwnerName);
							
							for (int j = 0; j < childList.size(); j++)
							{
								IVersionableElement childElement = (IVersionableElement) childList.get(j);
								if (childElement instanceof IDiagramElement)
								{
									IDiagramElement diagramElement = (IDiagramElement) childElement;
									ProxyDiagram proxyDiagram = new ProxyDiagram(diagramElement);
									// When the diagram model cannot be obtained, that diagram's
									// bindings, details and save are all skipped.
									DiagramGM diagramGM = proxyDiagram.getDiagramModel();
									if (diagramGM != null)
									{
										IPresentationElements elements = diagramGM.gatherAllDescendants();
										for (IPresentationElement element : elements)
										{
											
											if (element instanceof ElementNodeGM)
											{
												ElementNodeGM gm = (ElementNodeGM) element;
												// Example: top-level id T not in the map but element
												// id E mapped to E2 gives setElement(T, E2); if E is
												// unmapped, or maps to an empty string, the binding
												// is left unchanged.
												String guid = gm.getProxyElement().getElementTopLevelID();
												String newTopLevelGuid = guidMap.get(guid);
												guid = gm.getProxyElement().getElementID();
												String elementGuid = guidMap.get(guid);
												
												if (newTopLevelGuid == null && elementGuid != null)
												{
													newTopLevelGuid = gm.getProxyElement().getElementTopLevelID();	
												}
												
												if (newTopLevelGuid != null && elementGuid != null && elementGuid.length() > 0)
												{
													gm.getProxyElement().setElement(newTopLevelGuid, elementGuid); 
												}
											}
											else if (element instanceof ElementContainerGM)
											{
												// Same rebinding rule as for nodes.
												ElementContainerGM gm = (ElementContainerGM) element;
												String guid = gm.getProxyElement().getElementTopLevelID();
												String newTopLevelGuid = guidMap.get(guid);
												guid = gm.getProxyElement().getElementID();
												String elementGuid = guidMap.get(guid);
																								
												if (newTopLevelGuid == null && elementGuid != null)
												{
													newTopLevelGuid = gm.getProxyElement().getElementTopLevelID();	
												}
												
												if (newTopLevelGuid != null && elementGuid != null && elementGuid.length() > 0)
												{
													gm.getProxyElement().setElement(newTopLevelGuid, elementGuid); 
												}
											}
											else if (element instanceof ElementConnectionGM)
											{
												// Same rebinding rule as for nodes.
												ElementConnectionGM gm = (ElementConnectionGM) element;
												String guid = gm.getProxyElement().getElementTopLevelID();
												String newTopLevelGuid = guidMap.get(guid);
												guid = gm.getProxyElement().getElementID();
												String elementGuid = guidMap.get(guid);
												
												if (newTopLevelGuid == null && elementGuid != null)
												{
													newTopLevelGuid = gm.getProxyElement().getElementTopLevelID();	
												}
												
												if (newTopLevelGuid != null && elementGuid != null && elementGuid.length() > 0)
												{
													gm.getProxyElement().setElement(newTopLevelGuid, elementGuid); 
												}
											}
										}
									
										DiagramDetails details = proxyDiagram.getDiagramDetails();
										// The diagram's top-level and namespace ids become the
										// project's new id, and its own id becomes the diagram
										// element's new id.
										details.setToplevelXMIID(project.getXMIID());
										details.setNamespaceXMIID(project.getXMIID());
										details.setXMIID(diagramElement.getXMIID());
										
										// The child namespace id changes only when its old value
										// was remapped.
										String newGuid = guidMap.get(details.getChildPENamespaceXMIID());
										if (newGuid != null)
										{
											details.setChildPENamespaceXMIID(newGuid);
										}
										
										// Save the diagram now.
								  		SaveDiagramCommand command = new SaveDiagramCommand(proxyDiagram);
								  		command.execute();
									}
								}
							}
						}
					}
					// Saved again after every project and diagram has been written with its new
					// ids.
					workspace.saveFile();
				}
			}
		});
		return true;
	}

	private void updateGUIDReferences(Map<String, String> guidMap, IVersionableElement element)
	{
		// Attribute values shorter than 38 characters are skipped without checking them against
		// the map.
		int	GUIDLength = 38;
		if (element.getCurrent().getAttributeMap() != null)
		{
			Iterator<String> iter = element.getCurrent().getAttributeMap().keySet().iterator();
			while (iter.hasNext())
			{
				String name = iter.next();
				String value = element.getCurrent().getAttribute(name);
				if (value.length() < GUIDLength)
				{
					continue;					
				}
				
				boolean replace = false;
				Set<String> oldSet = guidMap.keySet();
				// Every old id found in the value is replaced, and String.replace rewrites every
				// occurrence, so a value holding several ids has all of them updated.
				for (String oldGUID : oldSet)
				{
					if (value.contains(oldGUID))
					{
						// found a match, lets replace the guid with the new guid
						replace = true;
						String newGUID = guidMap.get(oldGUID);
						value = value.replace(oldGUID, newGUID);
					}					
				}
				if (replace)
				{
					// Written back only when at least one id was replaced.
					element.getCurrent().setAttribute(name, value);
				}				
			}
		}
		
		// Recurses depth-first into every owned child, using each child's current version.
		Set ownerList = element.getCurrent().getOwnerListMap().keySet();
		Iterator iter = ownerList.iterator();
		while(iter.hasNext())
		{
			String childOwnerName = (String) iter.next();
			List childList = (List) element.getCurrent().getOwnerListMap().get(childOwnerName);
			
			for (int j = 0; j < childList.size(); j++)
			{
				IVersionableElement childElement = (IVersionableElement) childList.get(j);
				updateGUIDReferences(guidMap, childElement);
			}
		}
	}
	
	private void changeGUID(Map<String, String> guidMap, IVersionableElement element, Map<String, String> newguidMap)
	{
		// The element leaves the cache before its id changes and is added back once the new id is
		// set.
		ProductElementCache.INSTANCE.removeElement(element.getCurrent());
		String oldGUID = element.getCurrent().getXMIID();
		String newGUID = BaseElement.generateId();
		
		boolean bNewGUID = true;
		// Example: the first element with id X gets a fresh N1 and X→N1 is recorded; a later
		// element still holding X reuses N1, and one already holding N1 keeps it, so no id is
		// remapped twice.
		if (guidMap.containsKey(oldGUID))
		{
			newGUID = guidMap.get(oldGUID);
			bNewGUID = false;
		}
		else if (newguidMap.containsKey(oldGUID))
		{
			// This GUID is already a newly assigned one, so keep it.
			newGUID = oldGUID;
			bNewGUID = false;
		}
		
		element.getCurrent().setXMIID(newGUID);
		ProductElementCache.INSTANCE.addElement(element.getCurrent());
		
		// Reset the version id
		if (element instanceof IProject)
		{
			IProject project = (IProject) element;
			project.setVersionGUID("");
		}
		else if (element instanceof IDiagramElement)
		{
			IDiagramElement diagramElement = (IDiagramElement) element;
			diagramElement.setVersionGUID("");
		}
		
		// Only freshly generated ids are recorded, in both maps.
		if (bNewGUID)
		{
			guidMap.put(oldGUID, newGUID);
			newguidMap.put(newGUID, oldGUID);
			
		}
		
		// Recurses depth-first through all owned children, so the whole ownership tree under each
		// project gets new ids.
		Set ownerList = element.getCurrent().getOwnerListMap().keySet();
		Iterator iter = ownerList.iterator();
		while(iter.hasNext())
		{
			String childOwnerName = (String) iter.next();
			List childList = (List) element.getCurrent().getOwnerListMap().get(childOwnerName);
			
			for (int j = 0; j < childList.size(); j++)
			{
				IVersionableElement childElement = (IVersionableElement) childList.get(j);
				changeGUID(guidMap, childElement, newguidMap);
			}
		}		
	}

	/**
	 * @return the dialogAnswer
	 */
	public int getDialogAnswer()
	{
		// -1 until the dialog returns OK; stays OK after a successful or interrupted save and
		// returns to -1 after a failed one.
		return dialogAnswer;
	}
	
}
