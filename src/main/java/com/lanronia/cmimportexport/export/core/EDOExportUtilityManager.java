/*
 * Walks an EDO model tree depth first and hands chosen elements to the processors registered in
 * init. An element of any type is processed when its export.temp list is not empty, and attributes
 * and columns are always processed. Entities and tables with an empty export.temp list are not
 * processed themselves; only their owned children of the same type are walked. Before an entity or
 * table is processed, the processor is switched to sub-model 1 or 2. A failure while walking a
 * child sets mExportFailed, which makes writeToFile write nothing.
 */
package com.lanronia.cmimportexport.export.core;

import com.lanronia.cmimportexport.export.processor.CMBusinessEntityProcessor;
import com.lanronia.cmimportexport.export.processor.CMProjectProcessor;
import com.lanronia.cmimportexport.export.processor.EDODataElementProcessor;
import com.lanronia.cmimportexport.export.processor.ICMExportProcesser;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;

public class EDOExportUtilityManager extends ExportUtilityManager {

	protected void init() {
		this.addToProcessorMap("Project", new CMProjectProcessor(this, CMProjectProcessor.ProjectType.EDO));
		
    	// Entities and tables get separate instances of the same processor class, and the cast
    	// below relies on that.
    	this.addToProcessorMap("EDO_Entity", new CMBusinessEntityProcessor(this));
    	this.addToProcessorMap("EDO_Attribute", new EDODataElementProcessor(this));
    	
    	this.addToProcessorMap("EDO_Table", new CMBusinessEntityProcessor(this));
    	this.addToProcessorMap("EDO_Column", new EDODataElementProcessor(this));
	}
	
	public void exportProcess(IVersionableElement elem){
      	if (elem == null) return;

      	boolean bProcessChildOnly = false;
      	boolean bProcessChildofSameType = false;
      	String type = elem.getElementType();
      	// A non-empty export.temp list marks the element for export whatever its type, so the
      	// entity and table branch below only handles elements without one.
      	if  (   !elem.getChildOwnerList(tagName).isEmpty() || type.equals("EDO_Attribute") ||
       			type.equals("EDO_Column"))
      	{
      		// elem is being exported, process the element
      		bProcessChildOnly = false;
      	}
      	else if (type.equals("EDO_Entity") || type.equals("EDO_Table"))
      	{
      		// Only nested entities or tables of the same type are walked, so the attributes and
      		// columns of an element that is not being exported are skipped.
      		bProcessChildOnly = true;
      		bProcessChildofSameType = true;
		}
		else 
		{
			return;
		}

   		if (bProcessChildOnly == false)
    	{
    		ICMExportProcesser processor = getProcessor(type);
    		if (processor != null)
    		{
    			// The cast holds only while both EDO_Entity and EDO_Table map to
    			// CMBusinessEntityProcessor in init.
    			if (type.equals("EDO_Entity"))
    			{
    				((CMBusinessEntityProcessor)processor).setSubModelForEDO(1);
    			}
    			else if (type.equals("EDO_Table"))
    			{
    				((CMBusinessEntityProcessor)processor).setSubModelForEDO(2);
    				// set MAINDISPOBJID attribute to anything but null
	    			VersionableElement tempElem = (VersionableElement)(elem.getChildOwnerList(tagName).get(0));
	    			// get(0) is in range here, because a table reaches this branch only through a
	    			// non-empty export.temp list.
	    			if (tempElem != null)
	    			{
	    				tempElem.setAttribute("MAINDISPOBJID", "x");
	    			}
    			}
    			// The element is processed before its children are walked, and attribute
    			// processing reads TECHKEY from the owner's export.temp element.
    			processor.process(elem);
    		}
    	}

       	// The size is read once, but the list is fetched again for each index; if the list shrinks
       	// meanwhile, the get throws inside the try and the export is marked failed.
       	int size = elem.getChildOwnerList(sDefaultOwnerName).size();
       	for (int i=0; i< size; ++i)
       	{
       		try
       		{
	        	IVersionableElement child = (IVersionableElement)(elem.getChildOwnerList(sDefaultOwnerName).get(i));
	        	if (child != null)
	        	{
		      		if (bProcessChildofSameType)
		       		{
		       			// make sure we have the same type
		       			String childType = child.getElementType();
		       			// Children of another type are skipped, not recursed into, so nothing
		       			// below them is exported.
		       			if (type.equals(childType) == false)
		       				continue;
		       		}
		        	// A failure below fails the export, but the siblings are still walked, as in the
		        	// CM walk.
		        	exportProcess(child);
	        	}
       		} catch (Exception e)
       		{
       			mExportFailed = true;
       		}
       	}
    }
}
