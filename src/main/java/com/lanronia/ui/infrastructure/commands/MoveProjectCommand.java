package com.lanronia.ui.infrastructure.commands;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.infrastructure.businessrules.ProjectRules;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectEventDispatcher;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.support.diagram.IProductDiagramManager;
import com.lanronia.ui.infrastructure.businessrules.DiagramImpactAnalyzer;
import com.lanronia.ui.infrastructure.support.UiProductHelper;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Command that moves a project to a new parent file resource. 
 */
public class MoveProjectCommand extends ETCommand {
	/**
	 * Both fields are fixed at construction; the command does not check whether the target lies
	 * inside the source project.
	 */
	private IProject sourceProject;
	private FileResource target;
	
	/**
	 * Constructor.
	 * @param sourceProject The project that is to be moved.
	 * @param targetProject The FileResource that will be the new home of the project. 
	 * The target project maybe either the workspace or another parent project.
	 */
	public MoveProjectCommand(IProject sourceProject, FileResource targetProject) {
		this.sourceProject = sourceProject;
		this.target = targetProject;
		this.setIgnored(true);
	}
	
	/**
	 * Command can only be executed if the target is the workspace or 
	 * an existing IProject.
	 */
	public boolean canExecute() {
		if(!(target instanceof Workspace) && 
				!(target instanceof IProject)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Performs the following actions:
	 * 1.Close open diagrams of the project.
	 * 2.Remove project and children from the workspace.
	 * 3.Create a temporary zip file from project contents.
	 * 4.Move the zip file to the new destination.
	 * 5.Extract contents of the zip file in the new location.
	 * 6.Add the project to the workspace as a child of the target project.
	 * 7.Flush the UI event queue for thread events.
	 * 8.Save workspace
	 * 9.refresh viewer
	 * 10.Call ProjectLocationChange for child projects.
	 */
	public void execute() {
		//close diagrams associated with the project
		this.closeDiagramsInProject();
		//2.Remove project and children from the workspace. 
		RemoveProjectCommand removeProjectCommand = new RemoveProjectCommand(
				ProductHelper.getWorkspace(),this.sourceProject);
		// Move only: with permanent delete off, no delete events are fired for the project or its
		// child projects.
		removeProjectCommand.setPermanentDelete(false);
		// Non-diagram children stay in the cache so the reinserted project can find them again;
		// diagram models are still flushed.
		removeProjectCommand.setClearElementsFromCache(false);
		ETCommandManager.getInstance().execute(removeProjectCommand);
		
		//3.Create zip file
		File projectZipFile = buildZipFile(this.sourceProject);//zip temp file
		// For a Workspace target this is the workspace base directory; for a project target it is
		// that project's directory.
		File newLocation = new File(this.target.getBaseDirectory());
		
		// Copies the zip byte by byte into the target directory under the same name, e.g.
		// /ws/Proj.zip to /ws/Parent/Proj.zip.
		projectZipFile = moveFileToTargetLocation(projectZipFile,newLocation.getAbsolutePath());
		
		//7.Flush UI thread events
		GuiThreadRunner.flushEventQueue();
		//5.extract zip file contents to target destination
		extractContents(projectZipFile,newLocation);//unzip files to location
				
		//6.Insert the project under the target
		File f = new File(sourceProject.getLocation());
		// Keeps the last two path segments, e.g. /ws/Proj/Proj.etp gives Proj/Proj.etp. This
		// matches the extracted tree because the zip root entry is the project base directory's
		// name.
		File relativePath = new File(f.getParentFile().getName(),f.getName());
		File insertLocation  = new File(newLocation,relativePath.getPath());
		// A Workspace target gives no owning project, so the project is inserted at the top level.
		IProject  newOwner = target instanceof IProject ? (IProject)target : null;
		InsertProjectCommand insertProject = new InsertProjectCommand(ProductHelper.getWorkspace(),
				newOwner, insertLocation.getAbsolutePath());
		ETCommandManager.getInstance().execute(insertProject);
		IProject insertedProject = insertProject.getInsertedProject();
		//9.refresh viewer
		UiProductHelper.getModelView().getViewer().refresh();
		//8.Save workspace
		ProductHelper.getWorkspace().save();
		// Location events go out after the save, for the inserted project and then each nested
		// project.
		this.fireProjectLocationModified(insertedProject);
	}

	/**
	 * The zip is written next to the project directory, e.g. /ws/Proj gives /ws/Proj.zip. The
	 * directory is then removed, so the zip holds the only copy of the files until extraction.
	 */
	private File buildZipFile(IProject project){
		String inputFileName = new File(project.getBaseDirectory()).getAbsolutePath();
		String zipFilePathAndName = inputFileName + ".zip";//zip temp file
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePathAndName));
			zipContents(inputFileName,out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
		//remove directory contents and current directory
		try {
			FileSysManip.recursiveDelete(new File(inputFileName));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return new File(zipFilePathAndName);
	}
	
	private File moveFileToTargetLocation(File projectZipFile, String newDirectory) {
		File newFileLocation = new File(newDirectory,projectZipFile.getName());
		try {
			if (newFileLocation.getCanonicalFile().equals(projectZipFile.getCanonicalFile())) {
				return projectZipFile;
			}
			int buffer;
			BufferedInputStream in = new BufferedInputStream(new FileInputStream(projectZipFile));
			FileOutputStream outStream = new FileOutputStream(newFileLocation);
			BufferedOutputStream out = new BufferedOutputStream(outStream);
			 
			while ( (buffer = in.read()) != -1) {
				out.write(buffer);
			}
			out.flush();
			in.close();
			out.close();
			projectZipFile.delete();
			return newFileLocation;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return projectZipFile;
	}
	
	private void zipContents(String inputFileName, ZipOutputStream out){
		File f = new File(inputFileName);
		// Entry names start with the directory's own name, e.g. "Proj/", so extraction recreates
		// the project folder under the target.
		zipContents(inputFileName,f.getName() + "/",out);
	}
	
	private void zipContents(String inputFileName, String parentDirectory, ZipOutputStream out) {
		try {
			// The directory entry is written before its children, and its trailing "/" makes
			// ZipEntry.isDirectory() true on extraction.
			out.putNextEntry(new ZipEntry(parentDirectory)); // Add a directory to the zip.
			
			File zipDir = new File(inputFileName);
			String [] dirList = zipDir.list();
			
			
			for(int i=0; i < dirList.length; i++){
				File f = new File(zipDir, dirList[i]);
				
				if(!f.isDirectory()){
                    int buffer;
                    FileInputStream in = new FileInputStream (f);
                    out.putNextEntry(new ZipEntry(parentDirectory + f.getName()));
                    while ( (buffer = in.read()) != -1) {
                            out.write(buffer);
                    }
                    in.close();
				} else {
					String filePath = f.getPath();
					// Nested prefix for a subdirectory, e.g. "Proj/" plus diagrams gives
					// "Proj/diagrams/".
					String parentDir = parentDirectory + f.getName() + "/";
					zipContents(filePath,parentDir,out);
				}
			}
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	
	private void extractContents(File newProjectZipFile, File newDirectory) {
		try {
			ZipFile zipFile = new ZipFile(newProjectZipFile);
			Enumeration entries = zipFile.entries();		 
			while (entries.hasMoreElements()){
				ZipEntry entry = (ZipEntry)entries.nextElement();
				 
				if ( entry.isDirectory() ){
					// Assume directories are stored parents first then children.
					File directory = new File(newDirectory,entry.getName());
					if (! directory.exists()) {
						// mkdir creates a single level only, so this relies on parent entries
						// coming before child entries.
						directory.mkdir();
					}
				} else {
					InputStream zipInputStream = zipFile.getInputStream(entry);
					BufferedInputStream in = new BufferedInputStream(zipInputStream);
					
					File file = new File(newDirectory,entry.getName());
					FileOutputStream fileOutputStream = new FileOutputStream(file);
					BufferedOutputStream out = new BufferedOutputStream(fileOutputStream);
					
					int buffer;
				    while ((buffer = in.read()) != -1) {
				            out.write(buffer);
				    }
				    in.close();
					out.flush();
					out.close();
				}
			}
			zipFile.close();
			// The zip is deleted only after every entry has been written and the ZipFile closed.
			newProjectZipFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Closes open diagrams under the project before its files are zipped and deleted. For a data
	 * source project, it also closes open diagrams elsewhere that its elements impact.
	 */
	private void closeDiagramsInProject() {
		IProductDiagramManager productDiagramManager = ProductHelper.getProductDiagramManager();
		java.util.List<IDiagram> openDiagrams = 
			productDiagramManager.getAllDescendantOpenDiagrams(this.sourceProject, false);
		ProjectRules projectRules = new ProjectRules(this.sourceProject);
		
		if(projectRules.isEdoDataSource()) {
			List<IElement> children = getDataSourceProjectChildren(this.sourceProject);
			Iterator<IElement> i = children.iterator();
			while(i.hasNext()) {
				IElement element = i.next();
				DiagramImpactAnalyzer diagramAnalyzer = new DiagramImpactAnalyzer(element);
				List<IProxyDiagram> diagrams = diagramAnalyzer.getImpactedDiagrams();
				for(IProxyDiagram proxyDiagram : diagrams) {
					// The contains check keeps a diagram from being closed twice when it is both a
					// descendant and impacted.
					if(proxyDiagram.isOpen() && !openDiagrams.contains(proxyDiagram.getDiagram())) {
						openDiagrams.add(proxyDiagram.getDiagram());
					}
				}
			}
		}
		
		for(IDiagram diagram : openDiagrams) {
			DiagramHelper.closeDiagram(diagram, true);
		}
	}
	
	/**
	 * Flattens the elements of this project and all nested projects; project objects themselves
	 * are descended into, not added.
	 */
	private List<IElement> getDataSourceProjectChildren(IProject project) {
		List<IElement> children = new ArrayList<IElement>();
		Iterator<?> i = project.getContents().iterator();
		while(i.hasNext()) {
			Object element = i.next();
			if(element instanceof IProject)  {
				children.addAll(this.getDataSourceProjectChildren((IProject)element));
			} else if(element instanceof IElement) {
				children.add((IElement)element);
			}
		}
		return children;
	}

	/**
	 * Depth first: the parent's event fires before its nested projects' events.
	 */
	private void fireProjectLocationModified(IProject modifiedProject){
		ProjectEventDispatcher.INSTANCE.fireProjectLocationModified(modifiedProject);
		java.util.List children = modifiedProject.getContents();
		Iterator<?> childIterator = children.iterator();
		while (childIterator.hasNext()) {
			Object object = childIterator.next();
			if (object instanceof IProject) {
				fireProjectLocationModified((IProject)object);
			}	
		}
	}
}
