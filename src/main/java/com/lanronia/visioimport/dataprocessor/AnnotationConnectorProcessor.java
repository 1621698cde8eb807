/*
 * Links an annotation connector into the exported object tree and records its mapped shape type.
 * Export looks among the parent processor's children for the connector's source GUID and for the
 * connector's own GUID. Only when both lookups yield objects does it attach them as Source and
 * Target children and hang the connector under the incoming object. exportVisioShapeTypes adds the
 * type mapped from ShapeType to a caller-supplied map keyed by that shape type.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.visioimport.core.VisioImportMappingRef;
import com.lanronia.visioimport.visio.automationinterface.VObject;

import java.util.HashMap;
import java.util.HashSet;

public class AnnotationConnectorProcessor extends DynamicConnectorProcessor {

	public AnnotationConnectorProcessor(VObject visioObject) {
		super(visioObject);
		
	}

	@Override
	public void exportCSObject(ICSObject inCSObject, DataProcessingContext inDataProcessingContext)
	{
		if (getExportCSObject(inDataProcessingContext) == false)
			return;
		
		// Nothing is linked when the incoming object or this processor's own object is null.
		if (inCSObject != null)
		{
			if (mCSObject != null)
			{
				String edgeSourceGUID = mCSObject.getProperty("LineSourceUniqueID");
				String edgeTargetGUID = mCSObject.getProperty("LineTargetUniqueID");
				// the connector itself acts as the target
				edgeTargetGUID = mCSObject.getProperty("GUID");
				
				ICSObject sourceObject = null;
				ICSObject targetObject = null;
				
				if (mParent != null)
				{
					if (edgeSourceGUID.compareTo("") != 0)
					{
						IVisioDataProcessor foundProcessor = mParent.findChild("GUID", edgeSourceGUID);
						if (foundProcessor != null)
							sourceObject = foundProcessor.getCSObject();
					}
				}
				
				if (mParent != null)
				{
					if (edgeTargetGUID.compareTo("") != 0)
					{
						IVisioDataProcessor foundProcessor = mParent.findChild("GUID", edgeTargetGUID);
						if (foundProcessor != null)
							targetObject = foundProcessor.getCSObject();
					}
				}
				
				// If either end is missing, the connector is left unlinked. With an empty child
				// list name it still gets Source and Target, but it is not added to the incoming
				// object and its type and name are not set.
				if (sourceObject != null && targetObject != null)
				{
					String childListName = getExportChildListName();
					if (childListName.compareTo("") != 0)
					{
						inCSObject.addChild(childListName, mCSObject);
						mCSObject.setParent(inCSObject);
						
						this.getCSObject().setProperty("CSObjectType", "Annotation connector");
						this.getCSObject().setProperty("Name", "Annotation connector");
					}
					
					mCSObject.addChild("Source", sourceObject);
					sourceObject.setParent(mCSObject);
					
					mCSObject.addChild("Target", targetObject);
					targetObject.setParent(mCSObject);
				}
			}
		}
	}

	@Override
	public void exportVisioShapeTypes(HashMap<String, HashSet<String>> insertMap)
	{
		if (this.getCSObject() != null)
		{
			String visioType = this.getCSObject().getProperty("ShapeType");
			if (!StringUtilities.isNullOrEmpty(visioType))
			{
				String easType = VisioImportMappingRef.mapVisioShape(visioType);
				if (!StringUtilities.isNullOrEmpty(easType))
				{
					HashSet<String> foundMapSet = insertMap.get(visioType);
					// A new set is created the first time a shape type is seen, and a type already
					// in the set is not added again.
					if (foundMapSet == null)
					{
						foundMapSet = new HashSet<String>();
						insertMap.put(visioType, foundMapSet);
						foundMapSet.add(easType);
					}
					else
					{
						if (!foundMapSet.contains(easType))
							foundMapSet.add(easType);
					}
				}
			}
		}
	}
	
}
