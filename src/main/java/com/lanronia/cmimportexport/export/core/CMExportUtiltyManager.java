package com.lanronia.cmimportexport.export.core;

import com.lanronia.cmimportexport.export.processor.CMAssociationProcessor;
import com.lanronia.cmimportexport.export.processor.CMBusinessAttributeProcessor;
import com.lanronia.cmimportexport.export.processor.CMBusinessEntityProcessor;
import com.lanronia.cmimportexport.export.processor.CMMappingProcessor;
import com.lanronia.cmimportexport.export.processor.CMProjectProcessor;
import com.lanronia.cmimportexport.export.processor.CMSubjectAreaProcessor;
import com.lanronia.cmimportexport.export.processor.ICMExportProcesser;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;

/**
 * Sends the selected parts of a CM model tree to the processor registered for each element type,
 * walking parents before their owned children.
 */
public class CMExportUtiltyManager extends ExportUtilityManager {

    protected void init() {
    	this.addToProcessorMap("Project", new CMProjectProcessor(this, CMProjectProcessor.ProjectType.CM));

    	this.addToProcessorMap("CMSubjectArea", new CMSubjectAreaProcessor(this));
    	this.addToProcessorMap("CMBusinessEntity", new CMBusinessEntityProcessor(this));
    	this.addToProcessorMap("CMBusinessAttribute", new CMBusinessAttributeProcessor(this));
    	this.addToProcessorMap("CMRelationship", new CMAssociationProcessor(this));
    	
    	this.addToProcessorMap("Mapping", new CMMappingProcessor(this));
	}

    public void exportProcess(IVersionableElement elem){
      	if (elem == null) return;

      	// Not every element is processed directly by a processor
      	// Some parent elements are not converted directly, the parent elements are
      	// identified and the owned elements are sent to the processor instead
      	boolean bProcessChildOnly = false;
      	boolean bProcessChildofSameType = false;
      	String type = elem.getElementType();
      	// An element with any entry in its tagName list is processed itself, whatever its type;
      	// attributes, relationships and mappings are always processed.
      	if  (   !elem.getChildOwnerList(tagName).isEmpty() || type.equals("CMBusinessAttribute") ||
       			type.equals("CMRelationship") || type.equals("Mapping"))
      	{
      		// elem is being exported, process the element
      		bProcessChildOnly = false;
      	}
      	else if (type.equals("CMSubjectArea"))
      	{
      		// ensure just child items are processed
      		bProcessChildOnly = true;
      	}
      	else if (type.equals("CMBusinessEntity") )
      	{
      		// ensure just child entities are processed
      		bProcessChildOnly = true;
      		// A business entity without a tagName entry is not exported, but nested business
      		// entities below it are still visited.
      		bProcessChildofSameType = true;
		}
		else 
		{
			// Any other unmarked type is ignored together with its whole subtree.
			return;
		}

   		if (bProcessChildOnly == false)
    	{
    		// Types with no registered processor are skipped, but their children are still walked.
    		ICMExportProcesser processor = getProcessor(type);
    		if (processor != null)
    			processor.process(elem);
    	}

       	// The size is read once while the list is fetched again on each pass; a list that shrinks
       	// meanwhile throws inside the try and ends that child only, failing the export.
       	int size = elem.getChildOwnerList(sDefaultOwnerName).size();
       	for (int i=0; i< size; ++i)
       	{
       		// A failure in one child fails the export, but its siblings are still walked.
       		try
       		{
	        	IVersionableElement child = (IVersionableElement)(elem.getChildOwnerList(sDefaultOwnerName).get(i));
	        	if (child != null)
	        	{
		      		if (bProcessChildofSameType)
		       		{
		       			// make sure we have the same type
		       			String childType = child.getElementType();
		       			if (type.equals(childType) == false)
		       				continue;
		       		}
		        	// Parents go first: attribute processors read the TECHKEY of the first tagName
		        	// entry on their owner.
		        	exportProcess(child);
	        	}
       		} catch (Exception e)
       		{
       			mExportFailed = true;
       		}
       	}
    }
}
