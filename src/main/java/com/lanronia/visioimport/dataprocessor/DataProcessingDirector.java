/*
 * Runs the static setup before processing: first the property lists of the six processor classes
 * in a fixed order, then the tables of VisioImportMappingRef.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.visioimport.core.VisioImportMappingRef;

public class DataProcessingDirector {

	public static void initStatics()
	{
		initStaticPropertyLists();
		VisioImportMappingRef.initStatics();
	}
	
	
	public static void initStaticPropertyLists()
	{
		DocumentProcessor.initStaticPropertyLists();
		PageProcessor.initStaticPropertyLists();
		FlowchartShapeProcessor.initStaticPropertyLists();
		ParallelModelShapeProcessor.initStaticPropertyLists();
		DynamicConnectorProcessor.initStaticPropertyLists();
		AnnotationShapeProcessor.initStaticPropertyLists();
	}
	
}
