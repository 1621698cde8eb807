/*
 * Saves the open workspace under a new name or location and then gives every element of the saved
 * copy a fresh ID. run shows the dialog and, on OK, runs one operation under a progress dialog
 * whose body runs on the UI thread with the command stack disabled. For a new location,
 * workspaceSaveAs writes the workspace, projects and diagrams there and fills the two path fields;
 * the old path is put back, the original closed and the copy opened. changeGUIDs then renumbers
 * everything, the status file is deleted, and the workspace is closed and reopened from
 * workspaceFile.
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
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SaveAsWorkspaceAction extends Action
{
	/**
	 * Stays -1 until the dialog is accepted, then holds OK even if the save itself later fails.
	 */
	private int dialogAnswer = -1;
	/**
	 * Path of the workspace file to reopen; set by workspaceSaveAs, or taken from the current
	 * workspace when the location is unchanged.
	 */
	private String workspaceFile;
	/**
	 * Location before the Save As, captured in workspaceSaveAs and written back onto the in-memory
	 * workspace before it is closed.
	 */
	private String oldWorkspaceFile;

	public SaveAsWorkspaceAction()
	{
		super("Save &As...");
		setId("SaveAsWorkspace");
		setToolTipText("Saves As");
		setImageDescriptor(InfrastructurePlugin.getImageDescriptor("workspace.gif"));
	}

	@Override
	public void run()
	{
		ICoreProduct product = ProductRetriever.retrieveProduct();
		if (product == null)
		{
			return;
		}

		final SaveAsWorkspaceDialog wsDialog = getDialog();
		// Any result other than OK, such as cancel, leaves the workspace and dialogAnswer
		// untouched.
		final int dialogOpen = wsDialog.open();
		if (dialogOpen != SaveAsWorkspaceDialog.OK)
		{
			return;
		}

		dialogAnswer = SaveAsWorkspaceDialog.OK;
		IRunnableWithProgress op = new IRunnableWithProgress()
		{
			public void run(final IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException
			{
				// pmd.run forks this onto a worker thread, but the whole body is executed
				// synchronously on the UI thread, so the model and widgets are touched only there
				// while the worker waits.
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
				{
					public void run()
					{
						monitor.beginTask("Performing Save As", 8);

						// Disable the command stack
						TemporaryCommandStackEnable tempEnable = new TemporaryCommandStackEnable(false);
						// restore in finally re-enables the command stack even if a step throws or
						// the early return is taken.
						try
						{
							monitor.subTask("Saving Workspace");

							// With the same location nothing is copied: the workspace already on
							// disk is renumbered and reopened from its own file.
							if (!wsDialog.isSameLocation())
							{
								if (!workspaceSaveAs(wsDialog))
								{
									return;
								}
							}
							else
							{
								Workspace workspace = ProductHelper.getWorkspace();
								workspaceFile = workspace.getLocation();
							}
							monitor.worked(1);

							// If the workspace has been saved to a new location
							// in the file system, close it and reopen it from the
							// new file.
							if (!wsDialog.isSameLocation())
							{
								// Restore the original location before closing
								// the workspace.
								monitor.subTask("Closing the original Workspace");
								WorkspaceImpl workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
								// workspaceFile still holds the new path, so the open command
								// below loads the copy rather than the original.
								workspace.setLocation(oldWorkspaceFile);

								closeWorkspace();
								monitor.worked(1);

								monitor.subTask("Opening the new Workspace");
								OpenWorkspaceCommand command = new OpenWorkspaceCommand(workspaceFile);
								ETCommandManager.getInstance().execute(command);
								monitor.worked(1);
							}

							monitor.subTask("Changing Workspace GUIDs");
							// IDs are rewritten and saved on the open workspace, and the close and
							// reopen that follow load it again from those saved files.
							changeGUIDs();
							// Runs after renumbering, against the base directory of whichever
							// workspace is then open.
							removeRepoStatus();
							monitor.worked(1);

							monitor.subTask("Closing the Workspace");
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
		// A null parent shell; fork true runs op on a worker thread, and cancelable false shows no
		// cancel button.
		ProgressMonitorDialog pmd = new ProgressMonitorDialog(null);
		try
		{
			// Refresh stays blocked for the whole operation and is released in finally with one
			// refresh, whether the run succeeded, failed or was interrupted.
			if (UiProductHelper.getModelView() != null)
			{
				UiProductHelper.getModelView().getViewer().setRefreshBlocked(true);
			}
			pmd.run(true, false, op);
			ProductHelper.getProduct().getWorkspaceManager().updateTitleBar(null);
		}
		catch (InvocationTargetException e)
		{
			// The wrapped cause is reported when present; a null message is shown as the text null
			// rather than throwing.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			MessageDialog.openError(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "Save As",
					"The workspace could not be saved: " + String.valueOf(cause.getMessage()));
			return;
		}
		catch (InterruptedException e)
		{
			return;
		}
		finally
		{
			if (UiProductHelper.getModelView() != null)
			{
				UiProductHelper.getModelView().getViewer().setRefreshBlocked(false);
				UiProductHelper.getModelView().getViewer().refresh();
			}
		}

	}

	protected SaveAsWorkspaceDialog getDialog()
	{
		final Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		return new SaveAsWorkspaceDialog(shell);
	}

	private boolean closeWorkspace()
	{
		// Returns false only when a workspace is still current after the close command ran; with
		// none open it returns true without doing anything.
		if (ProductHelper.hasCurrentWorkspace())
		{
			CloseWorkspaceCommand command = new CloseWorkspaceCommand(ProductHelper.getWorkspace(), false);

			ETCommandManager.getInstance().execute(command);

			if (ProductHelper.hasCurrentWorkspace())
				return false;
		}

		return true;
	}

	private boolean workspaceSaveAs(final SaveAsWorkspaceDialog dialog)
	{
		// Only called from code already on the UI thread, so this syncExec runs the block at once.
		PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable()
		{
			public void run()
			{
				if (ProductHelper.hasCurrentWorkspace())
				{
					// This is needed to set the workspace location back to the proper value
					// on reopen
					WorkspaceImpl workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
					oldWorkspaceFile = workspace.getLocation();
					List<? extends IProject> projects = workspace.getAllProjects();
					// Diagram save commands are built and grouped by project ID before the
					// workspace is renamed and moved, so each can later be pointed at its
					// project's directory.
					Map<String, List<SaveAsDiagramCommand>> saveMap = new HashMap<String, List<SaveAsDiagramCommand>>();
					for (IProject project : projects)
					{
						List<IProxyDiagram> diagramList = ProxyDiagramManager.getDiagramsInProject(project.getXMIID());

						for (IProxyDiagram proxyDiagram : diagramList)
						{
							SaveAsDiagramCommand command = new SaveAsDiagramCommand(proxyDiagram);

							List<SaveAsDiagramCommand> list = saveMap.get(project.getXMIID());
							if (list == null)
							{
								list = new ArrayList<SaveAsDiagramCommand>();
								saveMap.put(project.getXMIID(), list);
							}
							list.add(command);
						}
					}

					// The name is applied as typed, while the folder and file use a sanitized form
					// of it: the new folder is the chosen location plus that name, and the file
					// inside takes the same name with the .exw extension.
					PEDataWorkspace data = (PEDataWorkspace) dialog.getPEData();
					workspace.setDirty(true);
					workspace.setName(data.getName());
					String safeName = StringUtilities.getValidFileName(data.getName());
					String newDirectory = FileSysManip.addBackslash(data.getLocation()) + safeName;
					String newLocation = StringUtilities.createFullPath(newDirectory, safeName, ".exw");
					workspace.setLocation(newLocation);
					workspaceFile = workspace.getLocation();
					// The workspace file is written here and again at the end, after every project
					// and diagram has been saved.
					workspace.saveFile();


					for (IProject project : projects)
					{
						// Each project is marked dirty so save writes it, then its collected
						// diagram commands run against the project's base directory as it stands
						// after that save.
						project.setDirty(true);
						project.save();

						List<SaveAsDiagramCommand> list = saveMap.get(project.getXMIID());
						if (list != null)
						{
							for (SaveAsDiagramCommand command : list)
							{
								command.setLocation(project.getBaseDirectory());
								command.execute();
							}
						}
					}
					workspace.saveFile();
				}
			}
		});
		// Always true, including when no workspace was open and nothing was written.
		return true;
	}

	private void removeRepoStatus()
	{
		Workspace workspace = ProductHelper.getWorkspace();
		String fileName = "repostatus.rps";
		String baseDir = workspace.getBaseDirectory();
		String filePath = baseDir + fileName;
		File file = new File(filePath);
		// File.delete returns false rather than throwing when the file is missing, and that result
		// is ignored.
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
					Map<String, String> guidMap = new HashMap<String, String>();

					WorkspaceImpl workspace = (WorkspaceImpl) ProductHelper.getWorkspace();
					// Change the Workspace GUID
					String oldWorkspaceId = workspace.getUniqueId();
					// The workspace's own old ID goes into the map first, so references to it
					// inside elements are rewritten with the rest.
					workspace.resetUniqueId();
					String newWorkspaceId = workspace.getUniqueId();

					guidMap.put(oldWorkspaceId, newWorkspaceId);
					// Version and signature GUIDs are emptied on the renumbered workspace.
					workspace.setVersionGUID("");
					workspace.setSignatureGUID("");

					// Change all the GUIDs of the elements in the workspace
					List<? extends IProject> projects = workspace.getAllProjects();

					// Renumbering finishes for every project before any reference is rewritten,
					// because an attribute in one project may name an element of a later project
					// that would not yet be in guidMap.
					for (IProject project : projects)
					{
						changeGUID(guidMap, project);
					}

					// Now that all the elements have new GUIDs, update all the references
					// to them in the workspace.
					for (IProject project : projects)
					{
						updateGUIDReferences(guidMap, project);
					}
					workspace.saveFile();

					for (IProject project : projects)
					{
						// Only diagrams listed directly in each project's owner lists are visited
						// by this loop; diagram elements nested deeper are not reached here.
						project.setDirty(true);
						project.save();
						Set ownerList = project.getOwnerListMap().keySet();
						Iterator iter = ownerList.iterator();
						while (iter.hasNext())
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
									DiagramGM diagramGM = proxyDiagram.getDiagramModel();
									if (diagramGM != null)
									{
										IPresentationElements elements = diagramGM.gatherAllDescendants();
										for (IPresentationElement element : elements)
										{
											// Nodes, containers and connections get the same
											// treatment: the proxy is repointed only when both its
											// top-level ID and element ID were renumbered and the
											// new element ID is non-empty, so top-level P to P2
											// and element E to E2 gives setElement(P2, E2), while
											// an element ID missing from guidMap leaves the proxy
											// unchanged.
											if (element instanceof ElementNodeGM)
											{
												ElementNodeGM gm = (ElementNodeGM) element;
												String guid = gm.getProxyElement().getElementTopLevelID();
												String newTopLevelGuid = guidMap.get(guid);
												guid = gm.getProxyElement().getElementID();
												String elementGuid = guidMap.get(guid);
												if (newTopLevelGuid != null && elementGuid != null
														&& elementGuid.length() > 0)
												{
													gm.getProxyElement().setElement(newTopLevelGuid, elementGuid);
												}
											}
											else if (element instanceof ElementContainerGM)
											{
												ElementContainerGM gm = (ElementContainerGM) element;
												String guid = gm.getProxyElement().getElementTopLevelID();
												String newTopLevelGuid = guidMap.get(guid);
												guid = gm.getProxyElement().getElementID();
												String elementGuid = guidMap.get(guid);
												if (newTopLevelGuid != null && elementGuid != null
														&& elementGuid.length() > 0)
												{
													gm.getProxyElement().setElement(newTopLevelGuid, elementGuid);
												}
											}
											else if (element instanceof ElementConnectionGM)
											{
												ElementConnectionGM gm = (ElementConnectionGM) element;
												String guid = gm.getProxyElement().getElementTopLevelID();
												String newTopLevelGuid = guidMap.get(guid);
												guid = gm.getProxyElement().getElementID();
												String elementGuid = guidMap.get(guid);
												if (newTopLevelGuid != null && elementGuid != null
														&& elementGuid.length() > 0)
												{
													gm.getProxyElement().setElement(newTopLevelGuid, elementGuid);
												}
											}
										}

										// Diagram details are reset to the project's and diagram's
										// new IDs, and the child namespace ID is replaced only
										// when it was renumbered, before the diagram is saved.
										DiagramDetails details = proxyDiagram.getDiagramDetails();
										details.setToplevelXMIID(project.getXMIID());
										details.setNamespaceXMIID(project.getXMIID());
										details.setXMIID(diagramElement.getXMIID());
										String newGuid = guidMap.get(details.getChildPENamespaceXMIID());
										if (newGuid != null)
										{
											details.setChildPENamespaceXMIID(newGuid);
										}

										SaveDiagramCommand command = new SaveDiagramCommand(proxyDiagram);
										command.execute();

									}
								}
							}
						}
					}
					// The workspace file is saved once more after all diagrams have been written.
					workspace.saveFile();
				}
			}
		});
		// Always true; callers cannot tell whether a workspace was open.
		return true;
	}

	private void updateGUIDReferences(Map<String, String> guidMap, IVersionableElement element)
	{
		// Attribute values shorter than GUIDLength are skipped without scanning the map.
		int GUIDLength = 38;
		if (element.getCurrent().getAttributeMap() != null)
		{
			// Each attribute of the current version is checked against every old ID in guidMap.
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
				Iterator iterator = oldSet.iterator();
				// Every matching old ID is replaced, so a value holding renumbered IDs A and B
				// ends up with both new IDs; it is written back only when at least one match
				// occurred.
				while (iterator.hasNext())
				{
					String oldGUID = (String) iterator.next();
					if (value.contains(oldGUID))
					{
						replace = true;
						String newGUID = guidMap.get(oldGUID);
						value = value.replace(oldGUID, newGUID);
					}
				}
				if (replace)
				{
					element.getCurrent().setAttribute(name, value);
				}
			}
		}

		// Recurses depth first into every owned child of the current version, so the whole tree
		// below the project is rewritten.
		Set ownerList = element.getCurrent().getOwnerListMap().keySet();
		Iterator iter = ownerList.iterator();
		while (iter.hasNext())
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

	private void changeGUID(Map<String, String> guidMap, IVersionableElement element)
	{
		// The element is taken out of ProductElementCache before setXMIID and added back
		// afterwards.
		String oldGUID = element.getCurrent().getXMIID();
		ProductElementCache.INSTANCE.removeElement(element.getCurrent());
		String newGUID = BaseElement.generateId();
		element.getCurrent().setXMIID(newGUID);
		ProductElementCache.INSTANCE.addElement(element.getCurrent());
		// Projects and diagram elements also lose their version GUID; other elements keep theirs.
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

		// Every renumbered element adds one old-to-new pair, which updateGUIDReferences and the
		// diagram pass in changeGUIDs later read.
		guidMap.put(oldGUID, newGUID);

		// Children are renumbered depth first after their owner, covering the whole owned tree.
		Set ownerList = element.getCurrent().getOwnerListMap().keySet();
		Iterator iter = ownerList.iterator();
		while (iter.hasNext())
		{
			String childOwnerName = (String) iter.next();
			List childList = (List) element.getCurrent().getOwnerListMap().get(childOwnerName);
			for (int j = 0; j < childList.size(); j++)
			{
				IVersionableElement childElement = (IVersionableElement) childList.get(j);
				changeGUID(guidMap, childElement);
			}
		}
	}

	/**
	 * Tells callers whether the dialog was accepted, independent of whether the save then
	 * succeeded.
	 */
	public int getDialogAnswer()
	{
		return dialogAnswer;
	}

}
