/*
 * Decides the target connector type for an arrow shape, stores it on the shape's object as
 * easConnectorType, and records it in the caller's map under the arrow's Visio shape type. The
 * choice depends on the target model nature read from VisioImport, not from a processing context.
 */
package com.lanronia.visioimport.dataprocessor;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.visioimport.core.VisioImport;
import com.lanronia.visioimport.core.VisioImportMappingRef;
import com.lanronia.visioimport.visio.automationinterface.VObject;

import java.util.HashMap;
import java.util.HashSet;

public class ArrowShapeProcessor extends DynamicConnectorProcessor {
	
	public ArrowShapeProcessor(VObject visioObject) {
		super(visioObject);
	}

	@Override
	public void exportVisioShapeTypes(HashMap<String, HashSet<String>> insertMap)
	{
		if (this.getCSObject() != null)
		{
			String visioType = this.getCSObject().getProperty("ShapeType");
			if (!visioType.equals(""))
			{
				String easConnectorType = "";
				
				// Under CDM with both ends resolved, the type comes from the two ends' shape
				// types, so arrows of one Visio type can add several types to the same set.
				// Otherwise the arrow's own type is mapped. Natures other than CDM and BP leave
				// the type empty, so nothing is stored or recorded.
				if( VisioImport.getTargetModelNature().equals(Nature.CDM) )
				{		
					if(connectionSource != null && connectionTarget != null)
					{
						String sourceVisioType = connectionSource.getProperty("ShapeType");
						String targetVisioType = connectionTarget.getProperty("ShapeType");
						easConnectorType = this.getPreferredEASConnectorType(sourceVisioType, targetVisioType);
					}
					else
						easConnectorType = VisioImportMappingRef.mapVisioShape(visioType);
					this.getCSObject().setProperty("easConnectorType", easConnectorType);
				}	
				else if(VisioImport.getTargetModelNature().equals(Nature.BP))
				{
					easConnectorType = VisioImportMappingRef.mapVisioShape(visioType);
					this.getCSObject().setProperty("easConnectorType", easConnectorType);
				}
				
				if(!StringUtilities.isNullOrEmpty(easConnectorType))
				{
					HashSet<String> foundMapSet = insertMap.get(visioType);
					if (foundMapSet == null)
					{
						foundMapSet = new HashSet<String>();
						insertMap.put(visioType, foundMapSet);
					}
					
					foundMapSet.add(easConnectorType);
				}	
			}
		}
	}
	
}
