/*
 * Builds the table of load descriptors for the EDO format, binding each ERType it loads to a named
 * metamodel object, a flag set and a minimum column count in the inherited loadDescriptorMap.
 * Compared with the CDM table, it adds entries for views, view fields and columns, transforms and
 * foreign key columns. It has no entries for supertypes, subtypes, domains, GUIDs or display
 * defaults, so getLoadDescriptor returns null for those types here.
 */
package com.lanronia.dm1import.loaddescriptor;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.metamodel.Metamodel;

/**
 * EdoLoadDescriptorManager class is the load descriptor class for EDO format, 
 * it define the information of how the data is loaded, like the flags and the minnimum needed fields<br>
 * * @see ILoadDescriptor
 */
public class EdoLoadDescriptorManager extends BaseLoadDescriptorManager implements ILoadDescriptorManager
{	
	/**
	 * initialize the EDO load descriptor manager<br>
	 * it defines the information of loaded data. <br><br>
	 * 
	 * @see ILoadDescriptor
	 */
	private void initialize()
	{
		// Read from the ERImport saved by the base constructor, so initialize depends on that call
		// having already happened.
		Metamodel metamodel = dm1Import.getMetamodel();

		// The string types need at least 4 and 2 columns. View fields below need 7, and all other
		// entries use 0.
		loadDescriptorMap.put(ERType.SMALLSTRING, new LoadDescriptor(ERType.SMALLSTRING, metamodel.getObject("SmallString"), ILoadDescriptor.sCreateNew, 4));
		loadDescriptorMap.put(ERType.LARGESTRING, new LoadDescriptor(ERType.LARGESTRING, metamodel.getObject("LargeString"), ILoadDescriptor.sCreateNew, 2));
		loadDescriptorMap.put(ERType.MODEL, new LoadDescriptor(ERType.MODEL, metamodel.getObject("Model"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.ENTITY, new LoadDescriptor(ERType.ENTITY, metamodel.getObject("Entity"), ILoadDescriptor.sCreateNew, 0));
		
		loadDescriptorMap.put(ERType.VIEW, new LoadDescriptor(ERType.VIEW, metamodel.getObject("DbView"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.ATTRIBUTE, new LoadDescriptor(ERType.ATTRIBUTE, metamodel.getObject("Attribute"), ILoadDescriptor.sCreateNew, 0));
		// Flags 0: unlike every other entry here, the primary key descriptor does not carry
		// sCreateNew.
		loadDescriptorMap.put(ERType.PRIMARYKEY, new LoadDescriptor(ERType.PRIMARYKEY, metamodel.getObject("PrimaryKey"), 0, 0));
		
		loadDescriptorMap.put(ERType.DIAGRAM, new LoadDescriptor(ERType.DIAGRAM, metamodel.getObject("Diagram"), ILoadDescriptor.sCreateNew, 0));
		// With 7 columns, this is the largest minimum column count in this table.
		loadDescriptorMap.put(ERType.VIEWFIELD, new LoadDescriptor(ERType.VIEWFIELD, metamodel.getObject("View_Field"), ILoadDescriptor.sCreateNew, 7));
		loadDescriptorMap.put(ERType.VIEWCOLUMN, new LoadDescriptor(ERType.VIEWCOLUMN, metamodel.getObject("View_Column"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.FIELDCOLUMN, new LoadDescriptor(ERType.FIELDCOLUMN, metamodel.getObject("Field_Column"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.SUBMODEL, new LoadDescriptor(ERType.SUBMODEL, metamodel.getObject("Submodel"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.SUBMODELLINK, new LoadDescriptor(ERType.SUBMODELLINK, metamodel.getObject("SubmodelLink"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.ENTITYDISPLAY, new LoadDescriptor(ERType.ENTITYDISPLAY, metamodel.getObject("EntityDisplay"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.VIEWDISPLAY, new LoadDescriptor(ERType.VIEWDISPLAY, metamodel.getObject("View_Display"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.OBJECT_TRANSFORM, new LoadDescriptor(ERType.OBJECT_TRANSFORM, metamodel.getObject("Object_Transform"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.TRANSFORM_MEMBER, new LoadDescriptor(ERType.TRANSFORM_MEMBER, metamodel.getObject("Transform_Member"), ILoadDescriptor.sCreateNew, 0));
		// A reverse lookup by the ForeignKey object lands on RELATIONSHIP, while FOREIGNKEYCOLUMN
		// has its own ForeignKeyColumn object.
		loadDescriptorMap.put(ERType.RELATIONSHIP, new LoadDescriptor(ERType.RELATIONSHIP, metamodel.getObject("ForeignKey"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.FOREIGNKEYCOLUMN, new LoadDescriptor(ERType.FOREIGNKEYCOLUMN, metamodel.getObject("ForeignKeyColumn"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.RELATIONSHIPDISPLAY, new LoadDescriptor(ERType.RELATIONSHIPDISPLAY, metamodel.getObject("RelationshipDisplay"), ILoadDescriptor.sCreateNew, 0));
	
	}
	
	/**
	 * @param dm1Import - {@link ERImport} used to get the related dm1 object
	 */
	public EdoLoadDescriptorManager(ERImport dm1Import)
	{
		// The base constructor runs first, so dm1Import is set before initialize fills the map.
		super(dm1Import);
		
		initialize();
	}
}
