/*
 * Reacts to diagram events for business-process elements. Open and close do nothing. When a
 * diagram file is removed, every cached reusable sub-process element whose diagram reference is
 * null or equal to the removed file name is deleted.
 */
package com.lanronia.ui.domain.bp.diagrams.ui.parts;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.support.diagram.DiagramEventsAdapter;

import java.util.Iterator;
import java.util.List;

public class DiagramEventHandler extends DiagramEventsAdapter 
{

	/**
	 * on Diagram Open event method 
	 * @param diagram
	 */
	public void onDiagramOpen(IDiagram diagram)
	{
	}
	
	/**
	 * on Diagram Closing event method 
	 * @param diagram
	 */
	public void onDiagramClosed(IDiagram diagram)
	{
	}
	        
	/**
	 * on Diagram File Removed event method  
	 * @param diagramFullFilename
	 * @param id
	 */
	public void onDiagramFileRemoved(String diagramFullFilename, String id)
	{
    	// Looked up by type name, and each result is cast to IBPReusableSubProcess below.
    	List<IVersionableElement> foundElementList = ProductElementCache.INSTANCE.getElementsByType("BPReusableSubProcess");
    	Iterator<IVersionableElement> iter = foundElementList.iterator();
    	while(iter.hasNext())
    	{
    		IVersionableElement iElem = iter.next();
    		IBPReusableSubProcess reusableSubProcess = (IBPReusableSubProcess) iElem;
    		IDiagramElement diagramRef = reusableSubProcess.getDiagramRef();
        	// A sub-process with no diagram reference is deleted on any file removal, whichever
        	// file was removed.
        	if(null == diagramRef || diagramRef.equals(diagramFullFilename))
        	{
        		iElem.delete();
        	}
    	}
	}	
}
