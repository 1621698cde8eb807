/*
 * Registers a display name and a factory lookup name for each EDO element type. These lookup names
 * match the strings that Container, Entity and DataSource pass to FactoryRetriever.createType, so
 * the two must stay in step. Classes lists the seven types that Activator pairs with ProjectProxy.
 */
package com.lanronia.edo.infrastructure.core;

import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ElementTypeProvider;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.metamodel.structure.Model;

public class EDOElementTypeProvider implements ElementTypeProvider {
	public static Class[] Classes = new Class[] { Table.class, 
													View.class, 
													Entity.class, 
													DataStore.class,
													FlatFile.class,
													DataFeed.class,
													Report.class};

	public void update(ModelTypeInformation information) 
	{
		// Model gets only a display name; no lookup name is set, and info is reassigned straight
		// away.
		ElementTypeInformation info = information.addElementInformation(Model.class, "Model");
		info = information.addElementInformation(Table.class, "Table");
		info.setTypeLookupName("EDO_Table");
	
		info = information.addElementInformation(View.class, "View");
		info.setTypeLookupName("EDO_View");
		
		// Column, Attribute and DataElement are the only entries registered with false. DataType,
		// though also a child type, uses the two-argument form.
		info = information.addElementInformation(Column.class, "Column", false);
		info.setTypeLookupName("EDO_Column");
		
		info = information.addElementInformation(DataType.class, "Data Type");
		info.setTypeLookupName("EDO_DataType");
		
		info = information.addElementInformation(Entity.class, "Entity");
		info.setTypeLookupName("EDO_Entity");

		info = information.addElementInformation(Attribute.class, "Attribute", false);
		info.setTypeLookupName("EDO_Attribute");
		
		info = information.addElementInformation(DataStore.class, "Data Store");
		info.setTypeLookupName("EDO_DataStore");	

		info = information.addElementInformation(DataElement.class, "Data Element", false);
		info.setTypeLookupName("EDO_DataElement");	
		
		info = information.addElementInformation(FlatFile.class, "Flat File");
		info.setTypeLookupName("EDO_FlatFile");
		
		info = information.addElementInformation(Report.class, "Report");
		info.setTypeLookupName("EDO_Report");
	
		info = information.addElementInformation(DataFeed.class, "Data Feed");
		info.setTypeLookupName("EDO_DataFeed");
	}
	
}
