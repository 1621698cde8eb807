/*
 * Hands out sequential technical keys per repository table and writes the next unused key of each
 * table as Identity_Value rows. Counters live in a static map keyed by each table's enum key, so
 * all instances and the static getNewTechKey share them, and every constructor call resets them
 * all. An instance must be constructed before getNewTechKey is used, since the map is empty until
 * init fills it. output then records where numbering stands for each table.
 */
package com.lanronia.cmimportexport.export.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CMExportTechkeyMgr {
	
	/**
	 * Tables that receive technical keys; key runs 1 to 144 in declaration order and indexes
	 * m_KeyValue, while name is the table name that output writes.
	 */
	public enum KeyTableNames {
		ALGORITHM_PROPERTY(1, "Algorithm_Property"),
		APPGENATTRIBUTE(2, "AppGenAttribute"),
		APPGENENTITY(3, "AppGenEntity"),
		APPGENFIELD(4, "AppGenField"),
		APPGENFORMFIELD(5, "AppGenFormField"),
		APPGENFORMLINK(6, "AppGenFormLink"),
		APPGENMODEL(7, "AppGenModel"),
		APPGENRELATIONSHIP(8, "AppGenRelationship"),
		APPGENSEARCHCOLUMN(9, "AppGenSearchColumn"),
		ATTACHMENT(10, "Attachment"),
		ATTACHMENT_TYPE(11, "Attachment_Type"),
		ATTRIBUTE(12, "Attribute"),
		BOUND_DICTIONARY_OBJECT(13, "Bound_Dictionary_Object"),
		CHECKCONSTRAINTS(14, "CheckConstraints"),
		CIRCULAR_LAYOUT(15, "Circular_Layout"),
		COLORDEFAULT(16, "ColorDefault"),
		COLUMN_USAGE(17, "Column_Usage"),
		COMPONENTS_LAYOUT(18, "Components_Layout"),
		CONFIGURATION_OPTION(19, "Configuration_Option"),
		DATA_DICTIONARY(20, "Data_Dictionary"),
		DATA_FLOW(21, "Data_Flow"),
		DATA_FLOW_PROPERTY(22, "Data_Flow_Property"),
		DATA_TYPE(23, "Data_Type"),
		DBTRIGGER(24, "DbTrigger"),
		DBPACKAGE(25, "DbPackage"),
		DBVIEW(26, "DbView"),
		DELAYED_CHECKOUT(27, "Delayed_Checkout"),
		DF_COMPONENT(28, "DF_Component"),
		DF_COMPONENT_TYPE(29, "DF_Component_Type"),
		DF_IO_RECORD_SET(30, "DF_IO_Record_Set"),
		DF_IO_PROPERTY(31, "DF_IO_Property"),
		DF_IO_PROPERTY_DATA(32, "DF_IO_Property_Data"),
		DF_PROPERTY(33, "DF_Property"),
		DF_PROPERTY_DATA(34, "DF_Property_Data"),
		DIAGRAMDISPLAY(35, "DiagramDisplay"),
		DICTIONARY_LIBRARY(36, "Dictionary_Library"),
		DICTIONARY_OBJECT(37, "Dictionary_Object"),
		DICTIONARY_OBJECT_LINK(38, "Dictionary_Object_Link"),
		DICTIONARY_OBJECT_TYPE(39, "Dictionary_Object_Type"),
		DICTIONARY_TRIGGER(40, "Dictionary_Trigger"),
		DISCONNECTED_NODES_LAYOUT(41, "Disconnected_Nodes_Layout"),
		DOCK_POS_DISP_LEVEL(42, "Dock_Pos_Disp_Level"),
		DOCKING_POSITION(43, "Docking_Position"),
		ENTITY(44, "Entity"),
		ENTITY_SIZE_AND_POSITION(45, "Entity_Size_and_Position"),
		ENTITYDISPLAY(46, "EntityDisplay"),
		FIELD(47, "Field"),
		FIELD_COLUMN(48, "Field_Column"),
		FIELD_DATA_TYPE(49, "Field_Data_Type"),
		FONTDEFAULT(50, "FontDefault"),
		FOREIGNKEY(51, "ForeignKey"),
		FOREIGNKEYCOLUMN(52, "ForeignKeyColumn"),
		GRAPH_GEOMETRY(53, "Graph_Geometry"),
		GRAPHICOBJECT(54, "GraphicObject"),
		GRIDDISPLAY(55, "GridDisplay"),
		GROUP(56, "Group"),
		GROUP_MEMBER(57, "Group_Member"),
		GROUP_META_TABLE(58, "Group_Meta_Table"),
		GROUP_TYPE(59, "Group_Type"),
		HIERARCHICAL_LAYOUT(60, "Hierarchical_Layout"),
		INDEXCOLUMN(61, "IndexColumn"),
		INDEXES(62, "Indexes"),
		INDEXSTORAGE(63, "IndexStorage"),
		INTERMODELOBJECTLINK(64, "InterModelObjectLink"),
		INTERMODELRELATIONSHIP(65, "InterModelRelationship"),
		LAYOUT_ALGORITHM(66, "Layout_Algorithm"),
		LAYOUT_PROPERTY_NAME(67, "Layout_Property_Name"),
		LOG_FILE(68, "Log_File"),
		MACHINE(69, "Machine"),
		METACLASS(70, "MetaClass"),
		METACLASS_MEMBER(71, "MetaClass_Member"),
		METATABLE(72, "MetaTable"),
		METATABLECONFIGURATION(73, "MetaTableConfiguration"),
		MODEL(74, "Model"),
		MODELOPTION(75, "ModelOption"),
		OBJECT_COLOR_OVERRIDE(76, "Object_Color_Override"),
		OBJECT_DOMAIN(77, "Object_Domain"),
		OBJECT_FONT_OVERRIDE(78, "Object_Font_Override"),
		OBJECT_TRANSFORM(79, "Object_Transform"),
		OBJECTMODIFICATION(80, "ObjectModification"),
		ORTHOGONAL_LAYOUT(81, "Orthogonal_Layout"),
		PASTEINFO(82, "PasteInfo"),
		PATH_NODE(83, "Path_Node"),
		PIPELINE(84, "Pipeline"),
		PIPELINE_MEMBER(85, "Pipeline_Member"),
		PIPELINE_MEMBER_PROPERTY(86, "Pipeline_Member_Property"),
		PRIMARYKEY(87, "PrimaryKey"),
		PROC(88, "Proc"),
		PROJECT(89, "Project"),
		PROJECT_LINK(90, "Project_Link"),
		PROJECT_MEMBER(91, "Project_Member"),
		PROJECT_PROPERTY(92, "Project_Property"),
		PROPERTY(93, "Property"),
		PROPERTY_TYPE(94, "Property_Type"),
		PROPERTY_USAGE(95, "Property_Usage"),
		PROPERTY_VALUE(96, "Property_Value"),
		PROPERTY_VALUE_USAGE(97, "Property_Value_Usage"),
		RECORD_SET_TYPE(98, "Record_Set_Type"),
		REJECTED_RECORD_FILE(99, "Rejected_Record_File"),
		REFERENCED_OBJECT(100, "Referenced_Object"),
		REFERENCE_VALUE(101, "Reference_Value"),
		RELATIONSHIPDISPLAY(102, "RelationshipDisplay"),
		REPOSITORY_USER_INFO(103, "Repository_User_Info"),
		REUSABLE_PROCEDURE(104, "Reusable_Procedure"),
		SCHEMAOBJ_EDGE(105, "SchemaObj_Edge"),
		SHAPE(106, "Shape"),
		SHAPE_DISPLAY(107, "Shape_Display"),
		SHAPE_EDGE(108, "Shape_Edge"),
		SHAPE_EDGE_DISPLAY(109, "Shape_Edge_Display"),
		STORAGE_OBJECT(110, "Storage_Object"),
		SUBMODEL(111, "Submodel"),
		SUBMODEL_SCHEMAOBJ_LINK(112, "Submodel_SchemaObj_Link"),
		SUBMODELLINK(113, "SubmodelLink"),
		SUBMODEL_ALGORITHM(114, "Submodel_Algorithm"),
		SUBPROJECT(115, "Subproject"),
		SUBTYPE(116, "Subtype"),
		SUPERTYPE(117, "Supertype"),
		SUPERTYPEDISPLAY(118, "SupertypeDisplay"),
		SYMMETRIC_LAYOUT(119, "Symmetric_Layout"),
		TABLESTORAGE(120, "TableStorage"),
		TASKCHAIN(121, "TaskChain"),
		TASKCHAINCOMPONENT(122, "TaskChainComponent"),
		TASKCHAINCOMPONENTDISPLAY(123, "TaskChainComponentDisplay"),
		TASKCHAINDISPLAY(124, "TaskChainDisplay"),
		TASKFLOW(125, "TaskFlow"),
		TEMPLATED_PROC(126, "Templated_Proc"),
		TRANSFORM_MEMBER(127, "Transform_Member"),
		TREE_LAYOUT(128, "Tree_Layout"),
		USER_OBJECT_MATCH(129, "User_Object_Match"),
		VALID_ATTACHMENT_TYPE(130, "Valid_Attachment_Type"),
		VALID_GROUP(131, "Valid_Group"),
		VALID_METACLASS(132, "Valid_MetaClass"),
		VALID_PROPERTY(133, "Valid_Property"),
		VALID_PROPERTY_VALUE(134, "Valid_Property_Value"),
		VIEW_COLUMN(135, "View_Column"),
		VIEW_COMPONENT(136, "View_Component"),
		VIEW_DISPLAY(137, "View_Display"),
		VIEW_FIELD(138, "View_Field"),
		VIEW_RELATIONSHIP_DISPLAY(139, "View_Relationship_Display"),
		VIEW_TABLE(140, "View_Table"),
		DATABASE_ROLE(141, "Database_Role"),
		DATABASE_USER(142, "Database_User"),
		OBJECT_PERMISSION(143, "Object_Permission"),
		USER_ROLE_MEMBER(144, "User_Role_Member");
		
		private int key;
		private String name;
		
		private KeyTableNames(int key, String name) {
			this.key = key;
			this.name = name;
		}
		/**
		 * Fills the array with enum constant names such as "ALGORITHM_PROPERTY", not the table
		 * names returned by getName.
		 */
		public static String[] asArray() {
			String[] types = new String[KeyTableNames.values().length];
			for (KeyTableNames type : KeyTableNames.values()) {
				types[type.ordinal()] = type.toString();
			}
			return types;
		}
		
		/**
		 * Arrays.asList gives a fixed-size list in declaration order; add or remove on it throws
		 * UnsupportedOperationException.
		 */
		public static List<KeyTableNames> asList() {
			return Arrays.asList(KeyTableNames.values());
		}
		
		public int getKey() {
			return this.key;
		}
		
		public String getName() {
			return this.name;
		}
	};
	
	/**
	 * Table key to the next key to hand out; being static, it is shared by every instance and
	 * survives until the next constructor resets it.
	 */
	private static HashMap<Integer, Integer> m_KeyValue = new HashMap<Integer, Integer>();
	public CMExportTechkeyMgr() {
		init();
	}
	private void init() {
		// Every table from key 1 through USER_ROLE_MEMBER's 144 starts at 1; the loop covers all
		// tables only because enum keys have no gaps.
		for(int i=1; i<= KeyTableNames.USER_ROLE_MEMBER.getKey();i++) {
			m_KeyValue.put(i, 1);
		}

		//iRepository : Use Default value
		m_KeyValue.put(KeyTableNames.DICTIONARY_OBJECT_TYPE.getKey(), 13);
		// These tables start from the fixed values set here instead of 1, so their first issued
		// key is that value, e.g. the first METACLASS key is 4.
		m_KeyValue.put(KeyTableNames.METACLASS.getKey(), 4);
		m_KeyValue.put(KeyTableNames.METATABLE.getKey(), 54);
		m_KeyValue.put(KeyTableNames.PROPERTY.getKey(), 229);
		m_KeyValue.put(KeyTableNames.PROPERTY_TYPE.getKey(), 12);
		m_KeyValue.put(KeyTableNames.PROPERTY_VALUE.getKey(), 257);
		m_KeyValue.put(KeyTableNames.VALID_METACLASS.getKey(), 13);
		m_KeyValue.put(KeyTableNames.VALID_PROPERTY.getKey(), 273);
		m_KeyValue.put(KeyTableNames.VALID_PROPERTY_VALUE.getKey(), 321);
	}
	
	
	/**
	 * Returns the current counter and then advances it, so keys per table run 1, 2, 3 and on; e.g.
	 * two calls for ENTITY after construction return 1 then 2. A table key above 144 gets 0 and
	 * changes nothing.
	 */
	public static int getNewTechKey(KeyTableNames KeyTableId) {
		if(KeyTableId.getKey() > KeyTableNames.USER_ROLE_MEMBER.getKey() ||
			   KeyTableNames.USER_ROLE_MEMBER.getKey() < 1)
			return 0;
	
		// Unboxing throws NullPointerException if no instance has been constructed yet, because
		// the static map then has no entry for this key.
		int keyValue = m_KeyValue.get(KeyTableId.getKey());
		m_KeyValue.put(KeyTableId.getKey(), keyValue + 1);
	
		return keyValue;
	}
	
	
	
	
	/**
	 * Emits one row per table in declaration order as key,table name,id column,next unused
	 * key,0,0; e.g. ENTITY after three issued keys gives "44,Entity,Entity_ID,4,0,0".
	 */
	public void output(CMExportFileMgr fileMgr) {
		for(KeyTableNames key : KeyTableNames.values()) {
			String Table_Name = key.getName(); 		
			// The id column name is the table name plus "_ID", e.g. Attribute becomes
			// Attribute_ID.
			String Column_Name = Table_Name + "_ID";
			int nextVal = m_KeyValue.get(key.getKey());
			
			String row = Integer.toString(key.getKey()) + ","
					+ Table_Name + ","
					+ Column_Name + ","
					+ Integer.toString(nextVal) + ","
					+ "0" + ","
					+ "0";		
			
			fileMgr.addRow("Identity_Value", row);
		}
	}
	
}
