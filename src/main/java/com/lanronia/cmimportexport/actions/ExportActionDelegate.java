/*
 * Exports a conceptual model or diagram, or an EDO project or data source, to a file for an
 * external data-modelling tool. selectionChanged uses the first selected element to pick the
 * export root (a project or a proxy diagram) and to decide whether the EDO dialog and manager are
 * used. run later reads those two fields, opens the matching dialog, passes its selected IDs and
 * names to the matching export manager, writes the file and reports the outcome. The private
 * RegQuery class reads the tool's install path and version from the Windows registry through reg
 * query, so the written file can be opened afterward.
 */
package com.lanronia.cmimportexport.actions;

import com.lanronia.cmimportexport.export.core.CMExportUtiltyManager;
import com.lanronia.cmimportexport.export.core.EDOExportUtilityManager;
import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.cmimportexport.wizard.export.EDOExportDialog;
import com.lanronia.cmimportexport.wizard.export.ExportDialog;
import com.lanronia.cmimportexport.wizard.export.IExportDialog;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.TemporaryCommandStackEnable;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.application.UIProductLevelValidator;
import com.lanronia.ui.infrastructure.cursors.SmartWaitCursor;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.ui.actions.IModelEventsActionUpdate;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.ProjectProxyTreeElement;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class ExportActionDelegate implements IObjectActionDelegate,
			IWorkbenchWindowActionDelegate, IModelEventsActionUpdate
{
	/**
	 * Export root chosen by selectionChanged: an IProject, an IProxyDiagram, or null when the
	 * selection cannot be exported; getProject and both dialogs read it.
	 */
	Object sourceRoot;
	/**
	 * True when the root is an EDO project or data source; it selects EDOExportDialog and
	 * EDOExportUtilityManager instead of the conceptual-model ones.
	 */
	private boolean edoExport=false;
	
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {}	
	public void dispose() {}
	public void init(IWorkbenchWindow window) {}
	
	/**
	 * Community-level products get the upsale dialog and stop here. Every later exit, including
	 * the early return after the version warning, passes through the finally blocks that stop the
	 * wait cursor and restore the command stack.
	 */
	public void run(IAction action)
	{
		if (UIProductLevelValidator.isCommunity())
		{
			UIProductLevelValidator.displayUpsaleDialog();
			return;
		}
		
		// The command stack stays disabled for the whole export and is restored in the outer
		// finally.
		TemporaryCommandStackEnable temp = new TemporaryCommandStackEnable(false);
		try
		{
			IExportDialog dlg = getExportDialog();
			if(dlg.open() == Window.OK)
			{
				Control ctrl = null;
				// The wait cursor goes on the model view's control when that view exists,
				// otherwise on the active window's shell.
				ModelView modelView = UiProductHelper .getModelView();
				if(modelView != null) {
					ctrl = modelView.getViewer().getControl();
				} else {
					ctrl = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
				}
				SmartWaitCursor waitCursor = new SmartWaitCursor(ctrl);
				try
				{
					boolean erPrompt = dlg.isDoPromptER();
					IExportUtilityManager manager = this.getExportUtilityManager();
					// The manager needs the dialog's selected IDs and the ID-to-name map before
					// exportProcess runs.
					manager.setSelectedEntitySet(dlg.getSelectedXMIIDs());
					manager.setEntityNameMap(dlg.getEntityIDtoNameMap());
					// main execution for any type of export
					manager.exportProcess(getProject());
					// write file
					boolean fileWritten = manager.writeToFile();
					boolean fileHaveXML = manager.getHaveXMLAttribute();
					String filename = manager.getOutputFilename();
					
					/*
					 * Let the export manager clean up every cached element, so that elements
					 * manufactured for the export are not kept alive by the original project.
					 */
					Collection <WeakReference<IVersionableElement>> all = ProductElementCache.INSTANCE.getAll();
					// References whose element has been collected yield null and are skipped, so
					// only live elements are handed to cleanup.
					Iterator iter  = all.iterator();
						while (iter.hasNext())
						{
							WeakReference<IVersionableElement> ref = (WeakReference<IVersionableElement>) iter.next();
							if (ref != null)
							{
								IVersionableElement elem = ref.get();
								if (elem != null)
									manager.cleanup(elem);
							}
						}
					// Once the file is written there are three outcomes: with no install path
					// found, only an information box appears; with a path and the prompt option,
					// the file is opened; with a path but no prompt, nothing is shown.
					if (fileWritten)
					{
						RegQuery reg = new RegQuery();
						String erPath = reg.getERStudioPath();
						if (erPath == null || erPath.length() == 0)
						{
							MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK | SWT.ICON_INFORMATION | SWT.APPLICATION_MODAL);
							box.setText("Export to ER/Studio Data Architect Complete");
							box.setMessage("The ER/Studio Data Architect model was created successfully.");
							box.open();
						}
						else if (erPrompt)
						{
							try
							{
								
								float erVerison = reg.getERVersion();
								// Example: a registry version of 7.0 with XML attributes fails the
								// first test (7.0 < 7.1) and shows the warning, while 7.0 without
								// them passes. 6.5 always fails, and an unreadable version reads
								// as 0 and fails.
								if ((fileHaveXML && erVerison < 7.1F) || (erVerison < 7))
								{
									MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
									box.setText("Unable to Open ER/Studio Data Architect Model");
									box.setMessage("The ER/Studio Data Architect model was created successfully; however, it could not be opened because a \r\n" +
									"supported version of ER/Studio Data Architect was not found on this machine.");
									box.open();
									return;
								}

								// rundll32 with url.dll's FileProtocolHandler opens the file with
								// whatever program Windows associates with its type.
								String command = "rundll32 url.dll,FileProtocolHandler " + filename;
								Runtime.getRuntime().exec(command);
							}
							catch (Exception io)
							{
								 // Any failure to launch the file, including one thrown by exec,
								 // is shown in an error dialog instead of being propagated.
								 MessageDialog.openError(PlatformUI.getWorkbench().
										 getActiveWorkbenchWindow().getShell(),
										 "Error Launching Application", io.getMessage());
							}
						}
					}
					else
					{
						MessageBox box = new MessageBox(Display.getDefault().getActiveShell(), SWT.OK | SWT.ICON_ERROR | SWT.APPLICATION_MODAL);
						box.setText("Export Error");
						box.setMessage("Dm1 file export failed.");
						box.open();
					}
				}
				finally
				{
				  waitCursor.stop();
				}
			}
		}
		finally
		{
			temp.restore();
		}
	}
	
	/**
	 * A proxy-diagram root exports its owning project. Any other root is cast to IProject, and a
	 * null root yields null.
	 */
	protected IProject getProject()
	{
		if(sourceRoot instanceof IProxyDiagram)
		{
			IProxyDiagram proxyDiagram = (IProxyDiagram)sourceRoot;
			return proxyDiagram.getProject();
		}
		else
		{
			return (IProject)sourceRoot;
		}
	}

	/**
	 * Starts from a disabled action with no root and no EDO flag, so a selection that matches
	 * nothing leaves the action disabled. The checks below run in order and a later match
	 * overwrites sourceRoot, so a diagram edit part replaces a root found through the adapter.
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		sourceRoot = null;
		action.setEnabled(false);
		edoExport=false; //not EDO export to begin with
		boolean fromDiagram=false;
		if(!(selection instanceof IStructuredSelection))
			return;
		
		IStructuredSelection ss = (IStructuredSelection) selection;		
		Object Firstmember = ss.getFirstElement();
		
		// The label depends on the contributing action id. diagram.erexport keeps its declared
		// label, action2 gets a fixed diagram label, and any other id picks a label from the kind
		// of selected tree element or edit part.
		String actionId = action.getId();
		if (actionId.equals("diagram.erexport")) {
			// let it remain as is
		} else if (actionId.equals("com.lanronia.cmimportexport.action2")) {
			action.setText("E&xport Diagram to ER/Studio Data Architect...");
		} else {
			// default will be used for model level right click context menu
			action.setText("To &ER/Studio Data Architect...");			
			if (Firstmember instanceof ProjectProxyTreeElement) {
				action.setText("Model to &ER/Studio Data Architect...");
			} else if (Firstmember instanceof DiagramTreeElement) {
				action.setText("Diagram to &ER/Studio Data Architect...");
			} else if (Firstmember instanceof EditPart) {
				action.setText("Diagram to &ER/Studio Data Architect...");
			}
		}
		
		if(Firstmember instanceof IAdaptable)
		{
			IElement element = ((IAdaptable) Firstmember).
					getAdapter(IElement.class);
			if(element instanceof IProject)
			{
				IProject cmProject = (IProject) element;
				// A CDM project uses the standard dialog. Other natures qualify only if
				// ProjectRules classifies the project as an EDO project or data source, which also
				// switches to the EDO path.
				if(cmProject.getNature() == Nature.CDM)
					sourceRoot = cmProject;
				else  //is it an EDO project or data source?
				{
					ProjectRules obj = new ProjectRules(cmProject);
					if (obj.isEdoProject()||obj.isEdoDataSource())
					{
						sourceRoot = cmProject;
						edoExport=true; //set an export using the EDO dialog
					}
				}
			}
		}
		if(Firstmember instanceof DiagramTreeElement)
		{
			DiagramTreeElement dte = (DiagramTreeElement) Firstmember;
			IProxyDiagram proxyDiagram = dte.getProxyDiagram();
			// Only a tree diagram whose details have kind CDM_DIAGRAM becomes the root; other
			// diagrams leave the earlier value unchanged.
			if((proxyDiagram.getDiagramDetails() != null)&&(proxyDiagram.getDiagramDetails().getKind() == DiagramKind.CDM_DIAGRAM))
				sourceRoot = proxyDiagram;
		}
		if( Firstmember instanceof BasePart )
		{
			// Diagram edit parts clear any earlier root and resolve the diagram's proxy through
			// its XMIID, so a non-CDM diagram leaves the root null.
			fromDiagram = true;
			sourceRoot = null;
			DiagramPart dp = ((BasePart) Firstmember).getDiagramPart();
			if( dp != null)
			{
				IDiagram diagram = dp.getModel().getDiagram();
				if((diagram != null)&&(diagram.getKind() == DiagramKind.CDM_DIAGRAM))
					sourceRoot = ProxyDiagram.getDiagram(diagram.getDetails().getXMIID());
			}
		}
        if( Firstmember instanceof ConnectableConnectionPart  )
        {
        	fromDiagram = true;
        	sourceRoot = null;
        	DiagramPart dp = ((ConnectableConnectionPart) Firstmember).getDiagramPart();
			if( dp != null)
			{
				IDiagram diagram = dp.getModel().getDiagram();
				if((diagram != null)&&(diagram.getKind() == DiagramKind.CDM_DIAGRAM))
					sourceRoot = ProxyDiagram.getDiagram(diagram.getDetails().getXMIID());
			}
        }
        if( Firstmember instanceof DiagramPart  )
        {
        	fromDiagram = true;
        	sourceRoot = null;
        	DiagramPart dp = (DiagramPart)Firstmember;
			IDiagram diagram = dp.getModel().getDiagram();
			if((diagram != null)&&(diagram.getKind() == DiagramKind.CDM_DIAGRAM))
				sourceRoot = ProxyDiagram.getDiagram(diagram.getDetails().getXMIID());
        }
        // on a diagram the action stays enabled even when several elements are selected
		if( !fromDiagram && ss.size() !=1 )
			return;

		// Reached for a single-element selection or for any selection on a diagram; the action is
		// enabled exactly when a root was found.
		action.setEnabled(sourceRoot != null);
	}

	public void update() {
	}
	
	/**
	 * Both dialogs receive the active window's shell and sourceRoot; edoExport, as set by the last
	 * selectionChanged, picks which one.
	 */
	private IExportDialog getExportDialog()
	{
		IExportDialog dlg;
		if (edoExport)
		{
			dlg = new EDOExportDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),sourceRoot);
		}
		else
		{
			dlg = new ExportDialog(PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell(),sourceRoot);
		}
		return dlg;
	}
	
	/**
	 * A fresh manager is created for each run, chosen by the same edoExport flag as the dialog in
	 * getExportDialog.
	 */
	private IExportUtilityManager getExportUtilityManager()
	{
		IExportUtilityManager manager;
		if (edoExport)
			manager =new EDOExportUtilityManager();
		else
			manager =new CMExportUtiltyManager();
		return manager;
	}
	/**
	 * Queries the Windows registry by running reg query and parsing its text output. A new
	 * instance is created for each export, and it keeps only the last path it read.
	 */
	private class RegQuery
	{
		private String ERSTUDIO_PATH; 
		        
	    private final static String REGQUERY_UTIL = "reg query ";
	    private final static String REGSTR_TOKEN = "REG_SZ";
	        
	    private final static String ERSTUDIO_VERSION_CMD =
	    	REGQUERY_UTIL + "\"HKLM\\Software\\Lanronia\\ER/Studio\" /v CurrentVersion";
	        
	    private final static String ERSTUDIO_PATH_CMD =
	    	REGQUERY_UTIL + "\"HKLM\\Software\\Embarcadero\\ER/Studio\\";
	            
	        /**
	         * Returns null when no version is registered or its leading major number is below 7.
	         * Otherwise it runs a second query for the AppPath value under a key built from the
	         * full version string. Example: version 8.5 gives end 1, major 8 and key suffix 8.5.
	         */
	        public String getERStudioPath() {
	            String version = getERStudioVersion();
	            if (version == null || version.length() == 0)
	            	return null;
	        
	            // major version is the leading run of digits
	            int end = 0;
	            while (end < version.length() && Character.isDigit(version.charAt(end)))
	            	end++;
	            int versionInt = Integer.parseInt(version.substring(0, Math.max(end, 1)));
	            if (versionInt < 7)
	            	return null;
	            String token = "\" /v AppPath";
	            String cmd = ERSTUDIO_PATH_CMD + version + token;
	            ERSTUDIO_PATH = runCmd(cmd);
	            return ERSTUDIO_PATH;
	        }
	        
	        /**
	         * Parses the whole version string as a float, so 8.5 gives 8.5. A missing or
	         * non-numeric value gives 0, which the caller's version check treats as too old.
	         */
	        public float getERVersion()
	        {
	        	String version = getERStudioVersion();
	            if (version == null || version.length() == 0)
	            	return 0;
	            try
	            {
	            	return Float.parseFloat(version);
	            }
	            catch (Exception e)
	            {
	            	return 0;
	            }
	        }

	        private void closeStream(Closeable c) {
	        	try {
	        		c.close();
	        	} catch (IOException e) {}
	        }

	        private String getERStudioVersion() {
	            return runCmd(ERSTUDIO_VERSION_CMD);
	        }

	        /**
	         * Returns the trimmed text after the first REG_SZ in the output; for example, a line
	         * ending in REG_SZ 8.5 gives 8.5. It returns null when the token is absent or anything
	         * throws. A separate thread drains the output while waitFor blocks, and join ensures
	         * the output is complete before parsing. The finally closes all three streams and
	         * destroys the process.
	         */
	        public String runCmd(String cmd){
	        	Process process = null;
	        	try{
	        		process = Runtime.getRuntime().exec(cmd);
		            StreamReader reader = new StreamReader(process.getInputStream());
	
		            reader.start();
		            process.waitFor();
		            reader.join();
	
		            String result  = reader.getResult();
		            int p = result.indexOf(REGSTR_TOKEN);
		            if (p == -1)
		                 return null;
		        return result.substring(p + REGSTR_TOKEN.length()).trim();
	        	}catch(Exception e){
	        	}finally{
	        		if (process != null) {
	        			closeStream(process.getOutputStream());
	        			closeStream(process.getInputStream());
	        			closeStream(process.getErrorStream());
	        			process.destroy();
	        		}
	        		
	        	}
	        	
	        	return null;
	        }

	        /**
	         * Copies the stream byte by byte into a StringWriter, writing each byte as one char; a
	         * read error silently ends the copy with whatever was read so far.
	         */
	        private class StreamReader extends Thread {
	            private InputStream is;
	            private StringWriter sw;

	            StreamReader(InputStream is) {
	                this.is = is;
	                sw = new StringWriter();
	            }

	            public void run() {
	                try {
	                    int c;
	                    while ((c = is.read()) != -1)
	                        sw.write(c);
	                }
	                catch (IOException e) {}
	            }

	            String getResult() {return sw.toString();}
	        }
	}
}
