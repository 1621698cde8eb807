/*
 * Builds the mementos for a copy operation from the shared CopiedObjectUtilCache.
 * preCopiedDataMementosCollection empties the cache, collectCopiedDataMementos fills and reads it,
 * and postCopiedDataMementosCollection resets the selected-for-copy flags the cache lists and then
 * empties it again. Collection marks the selected graphical models and finds their owning projects
 * and their editors' proxy diagrams. It saves a copy-cache memento for each and turns each memento
 * into a paste memento through a temporary file.
 */
package com.lanronia.ui.infrastructure.cutpaste;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.PasteElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.utils.CopiedObjectUtilCache;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.PasteDiagramMemento;
import com.lanronia.ui.infrastructure.gef.model.XMLDiagramMemento;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;

public class MementosDataCollector {
	
	/**
	 * Returns the project mementos first, skipped when diagramOnly is true, then one memento per
	 * cached proxy diagram, each converted by prepareSelectedMementos.
	 */
	public static List<IMemento> collectCopiedDataMementos(List<NodeGM> selectedGMs, boolean diagramOnly) {		
		ETArrayList<IProject> projects = new ETArrayList<IProject>();
	    List<IMemento> mementos = new ArrayList<IMemento>();

        // Add selected data to Copy Cache
        for (NodeGM model : selectedGMs) {
        	// This marking runs before any cache list is read below.
        	model.markForCopy();
        }
		
        // Re-mark elements that are to be reselected for copy
        for (IVersionableElement element : CopiedObjectUtilCache.INSTANCE.getReselectForCopyElements()) {
        	element.setSelectedForCopy(true);
        }
        
		for (IVersionableElement element : CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements()) {
			IProject project = element.getProject();
			projects.addIfNotInList(project);
		}
		
		// Each selected BaseGM adds the proxy diagram of its diagram's editor; a GM whose diagram
		// has no editor adds nothing.
		for (IAdaptable adaptable : CopiedObjectUtilCache.INSTANCE.getSelectedForCopyGMs()) {
			if (adaptable instanceof BaseGM){
				BaseGM baseGM = (BaseGM)adaptable;
				DiagramEditor editor = baseGM.getDiagramGM().getDiagramEditor();
				if (editor != null) {
		        	  CopiedObjectUtilCache.INSTANCE.getSelectedProxyDiagrams().addIfNotInList(editor.getProxyDiagram());
		        }
			}
		}
		
		if (diagramOnly == false) {
			// Add Project Mementos	
			for (IProject project : projects) {
				IMemento memento = project.saveCopyCache();
				mementos.add(memento);
			}
		}
		
		// Add Diagram Mementos
		for (IProxyDiagram proxyDiagram : CopiedObjectUtilCache.INSTANCE.getSelectedProxyDiagrams()) {
	        	// The cast requires every cached proxy diagram to be a ProxyDiagram; any other
	        	// IProxyDiagram throws ClassCastException.
	        	ProxyDiagram diagram = (ProxyDiagram)proxyDiagram;
				IMemento memento = diagram.saveCacheCopy();
				mementos.add(memento);
		}
		
		return prepareSelectedMementos(mementos);
	}
	
    /**
     * Saves each memento to a temp file and reopens it as its Paste counterpart, keeping input
     * order. Mementos of neither known kind, and any whose save or reopen fails, are left out of
     * the result.
     */
    private static List<IMemento> prepareSelectedMementos(List<IMemento> lstMementos){
    	List<IMemento> selectionMementos = new ArrayList<IMemento>();
    	 for(IMemento memento:lstMementos){
    		  if(memento instanceof XMLDiagramMemento){
				XMLDiagramMemento rootMemento = (XMLDiagramMemento) memento;
				
	            String tmpFileName = MementosConverter.getTempFilePath();
				Writer writer = null;
				try {
					writer = new FileWriter(tmpFileName);
					rootMemento.save(writer);
					writer.close();
			
					IMemento pasteMemento = PasteDiagramMemento.open(tmpFileName);			
					selectionMementos.add(pasteMemento);
					File f = new File(tmpFileName);
					f.delete();
					
				} catch (IOException io) {
					
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException e) {
						}
					}
					// Runs on every path, so the temp file is removed even when saving or opening
					// failed. Closing the already closed writer again does no harm.
					new File(tmpFileName).delete();
				}
			}else if (memento instanceof IElementMemento) {
				IElementMemento rootMemento = (IElementMemento) memento;
				String tmpFileName = MementosConverter.getTempFilePath();
				try {
					rootMemento.save(tmpFileName);
				
					IMemento pasteMemento = PasteElementMemento.open(tmpFileName);			
					selectionMementos.add(pasteMemento);
					File f = new File(tmpFileName);
					f.delete();
					
				} catch (Exception e) {
					new File(tmpFileName).delete();
				}
				
				
			}
		   
    	 }
    	 
    	return selectionMementos; 
    
    }
	
	public static void preCopiedDataMementosCollection() {
		// Empty the Copy Cache
		CopiedObjectUtilCache.INSTANCE.clearCopyCache();
	}
	
	/**
	 * Flags are reset before the cache is cleared, because the cache lists are what identify the
	 * flagged GMs and elements.
	 */
	public static void postCopiedDataMementosCollection() {
		// Clear flags on GMs
		for (IAdaptable adaptable : CopiedObjectUtilCache.INSTANCE.getSelectedForCopyGMs()) {
			if (adaptable instanceof BaseGM){
				BaseGM baseGM = (BaseGM)adaptable;
				baseGM.setSelectedForCopy(false);
			}
		}

		// Clear flags on Elements
		for (IVersionableElement element : CopiedObjectUtilCache.INSTANCE.getSelectedForCopyElements()) {
			element.setSelectedForCopy(false);
		}
		
		// Empty the Copy Cache
		CopiedObjectUtilCache.INSTANCE.clearCopyCache();
	}
	
}
