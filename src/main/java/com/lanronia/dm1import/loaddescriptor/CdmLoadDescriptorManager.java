/*
 * Builds the table of load descriptors for the CDM format. When the object is constructed, each
 * ERType handled by this import is bound to a metamodel object looked up by name, a flag set and a
 * minimum column count, and the result is stored in the inherited loadDescriptorMap. Lookups go
 * through the base class, either directly by ERType or by metamodel object through a cached
 * reverse search, so the table has to be complete once the constructor returns. Any type missing
 * from the map, such as VIEW here, gets null from getLoadDescriptor.
 */
package com.lanronia.dm1import.loaddescriptor;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.metamodel.Metamodel;

public class CdmLoadDescriptorManager extends BaseLoadDescriptorManager implements ILoadDescriptorManager
{
	/**
	 * initialize the CDM load descriptor manager<br>
	 * it defines the information of loaded data. <br><br>
	 * 
	 * @see ILoadDescriptor
	 */
	private void initialize()
	{
		// The metamodel comes from the ERImport stored by the base constructor, so this method can
		// only run after super(erImport). Each name below is looked up once here and the resulting
		// object is kept inside its descriptor.
		Metamodel metamodel = dm1Import.getMetamodel();

		// Only the two string types ask for a minimum column count: 4 for small strings and 2 for
		// large strings. Every other entry uses 0.
		loadDescriptorMap.put(ERType.SMALLSTRING, new LoadDescriptor(ERType.SMALLSTRING, metamodel.getObject("SmallString"), ILoadDescriptor.sCreateNew, 4));
		loadDescriptorMap.put(ERType.LARGESTRING, new LoadDescriptor(ERType.LARGESTRING, metamodel.getObject("LargeString"), ILoadDescriptor.sCreateNew, 2));
		loadDescriptorMap.put(ERType.MODEL, new LoadDescriptor(ERType.MODEL, metamodel.getObject("Model"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.ENTITY, new LoadDescriptor(ERType.ENTITY, metamodel.getObject("Entity"), ILoadDescriptor.sCreateNew, 0));
		
		loadDescriptorMap.put(ERType.ATTRIBUTE, new LoadDescriptor(ERType.ATTRIBUTE, metamodel.getObject("Attribute"), ILoadDescriptor.sCreateNew, 0));
		// The primary key is the only entry given flags 0, so it lacks the sCreateNew bit that
		// every other descriptor in this table carries.
		loadDescriptorMap.put(ERType.PRIMARYKEY, new LoadDescriptor(ERType.PRIMARYKEY, metamodel.getObject("PrimaryKey"), 0, 0));
		
		loadDescriptorMap.put(ERType.DIAGRAM, new LoadDescriptor(ERType.DIAGRAM, metamodel.getObject("Diagram"), ILoadDescriptor.sCreateNew, 0));				
		loadDescriptorMap.put(ERType.SUBMODEL, new LoadDescriptor(ERType.SUBMODEL, metamodel.getObject("Submodel"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.SUBMODELLINK, new LoadDescriptor(ERType.SUBMODELLINK, metamodel.getObject("SubmodelLink"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.ENTITYDISPLAY, new LoadDescriptor(ERType.ENTITYDISPLAY, metamodel.getObject("EntityDisplay"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.SUPERTYPE, new LoadDescriptor(ERType.SUPERTYPE, metamodel.getObject("Supertype"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.SUBTYPE, new LoadDescriptor(ERType.SUBTYPE, metamodel.getObject("Subtype"), ILoadDescriptor.sCreateNew, 0));
	
		// RELATIONSHIP is bound to the ForeignKey metamodel object, so a reverse lookup with that
		// object returns the RELATIONSHIP descriptor.
		loadDescriptorMap.put(ERType.RELATIONSHIP, new LoadDescriptor(ERType.RELATIONSHIP, metamodel.getObject("ForeignKey"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.DOMAIN, new LoadDescriptor(ERType.DOMAIN, metamodel.getObject("Domain"), ILoadDescriptor.sCreateNew, 0));		
		
		loadDescriptorMap.put(ERType.BOUND_DICTIONARY_OBJECT, new LoadDescriptor(ERType.BOUND_DICTIONARY_OBJECT, metamodel.getObject("Bound_Dictionary_Object"), ILoadDescriptor.sCreateNew, 0));
		
		loadDescriptorMap.put(ERType.RELATIONSHIPDISPLAY, new LoadDescriptor(ERType.RELATIONSHIPDISPLAY, metamodel.getObject("RelationshipDisplay"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.SUPERTYPEDISPLAY, new LoadDescriptor(ERType.SUPERTYPEDISPLAY, metamodel.getObject("SupertypeDisplay"), ILoadDescriptor.sCreateNew, 0));
		
		loadDescriptorMap.put(ERType.DIAGRAMDISPLAY, new LoadDescriptor(ERType.DIAGRAMDISPLAY, metamodel.getObject("DiagramDisplay"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.COLORDEFAULT, new LoadDescriptor(ERType.COLORDEFAULT, metamodel.getObject("ColorDefault"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.FONTDEFAULT, new LoadDescriptor(ERType.FONTDEFAULT, metamodel.getObject("FontDefault"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.OBJECTCOLOROVERRIDE, new LoadDescriptor(ERType.OBJECTCOLOROVERRIDE, metamodel.getObject("Object_Color_Override"), ILoadDescriptor.sCreateNew, 0));
		loadDescriptorMap.put(ERType.OBJECTFONTOVERRIDE, new LoadDescriptor(ERType.OBJECTFONTOVERRIDE, metamodel.getObject("Object_Font_Override"), ILoadDescriptor.sCreateNew, 0));
		
		// ERGUID maps to UniqueObject. Each ERType key is put only once in this method, so no
		// later put replaces an earlier entry.
		loadDescriptorMap.put(ERType.ERGUID, new LoadDescriptor(ERType.ERGUID, metamodel.getObject("UniqueObject"), ILoadDescriptor.sCreateNew, 0));
		
		
	}
	
	/**
	 * @param erImport - {@link ERImport} used to get the related dm1 object
	 */
	public CdmLoadDescriptorManager(ERImport erImport)
	{
		// The super call has to come first because it stores erImport in dm1Import, which
		// initialize reads. The two maps already exist through the base field initializers.
		super(erImport);
		
		initialize();
	}

}
