/*
 * Hands out sequential integer ids for exported model objects and records, for each id, the object
 * type, model and intra/inter ids plus two new GUIDs with hyphens removed. output later writes
 * each recorded entry as one comma-separated row to the "UniqueObject" table of the given file
 * manager. All ids must be allocated before output is called, because output writes only what the
 * map holds at that moment. The enum maps each object kind to the numeric type key written in the
 * row, and getDomainId picks the domain column from that type.
 */
package com.lanronia.cmimportexport.export.core;

import com.lanronia.commons.utils.RandomGUID;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CMExportGuidMgr
{

	/**
	 * Incremented before use, so the first id is 1 and each call adds one. init sets it back to 0
	 * and empties the map, so ids restart after a reset.
	 */
	private int keycount = 0;
	private HashMap<Integer,CMExportRowData> RowDataMap;

	static public final int REPOSTATUS_LOCAL_NEW_OBJECT =1; 
	/**
	 * Each constant's key equals its ordinal plus one: Attribute has ordinal 0 and key 1, and
	 * PrimaryKey has ordinal 88 and key 89. The row holds the key, not the ordinal.
	 */
	public enum GuidNames 
	{
		Attribute(1),
		Check_Constraint(2),
		Domain(3),
		Diagram(4),
		Entity(5),
		Index(6),
		Model(7),
		Relationship(8),
		User_Data_Type(9),
		Default(10),
		Rule(11),
		View(12),
		View_Table(13),
		View_Field(14),
		Parent_Field_Column(15),
		View_Column(16),
		Column_Usage(17),
		View_Component(18),
		Trigger(19),
		Procedure(20),
		Package(21),
		Dictionary_Object(22),
		Reusable_Procedure(23),
		Templated_Procedure(24),
		SubModel(25),
		ParentChildPair(26),
		Entity_Display(27),
		IndexColumn(28),
		Relation_Display(29),
		Graphic_Display(30),
		View_Display(31),
		View_Relation_Display(32),
		Supertype(33),
		Supertype_Display(34),
		Subtype(35),
		Diagram_Display(36),
		Font_Default(37),
		Color_Default(38),
		Grid_Display(39),
		Index_Storage(40),
		Table_Storage(41),
		Algorithm_Property(42),
		Docking_Position(43),
		Dock_Pos_Disp_Level(44),
		Submodel_Algorithm(45),
		Dictionary_Trigger(46),
		Dictionary_Library(47),
		Bound_Dictionary_Object(48),
		Referenced_Object(49),
		MetaClass_Member(50),
		Property_Usage(51),
		Property_Value_Usage(52),
		Model_Option(53),
		InterModelRelationship(54),
		Data_Dictionary(55),
		Storage_Object(56),
		Reference_Value(57),
		Attachment_Type(58),
		Valid_Attachment_Type(59),
		Attachment(60),
		Submodel_Link(61),
		Dictionary_Object_Link(62),
		Object_Font_Override(63),
		Object_Color_Override(64),
		Connector(65),
		Path_Node(66),
		Graph_Geometry(67),
		Disconnected_Nodes_Layout(68),
		Components_Layout(69),
		Circular_Layout(70),
		Hierarchical_Layout(71),
		Orthogonal_Layout(72),
		Symmetric_Layout(73),
		Tree_Layout(74),
		Default_Constraint(75),
		Submodel_Schema_Obj_Link(76),
		Schema_Obj_Edge(77),
		Transform_Member(78),
		Object_Transform(79),
		Shape(80),
		Shape_Edge(81),
		Shape_Display(82),
		Shape_Edge_Display(83),
		User_Object_Match(84),
		Database_User(85),
		Database_Role(86),
		Object_Permission(87),
		User_Role_Member(88),
		PrimaryKey(89);
		
		private int key;
		
        GuidNames(int key) {
			this.key = key;
		}
		
		/**
		 * Each name is placed at its ordinal, so the array follows declaration order and has one
		 * slot per constant.
		 */
		public static String[] asArray() {
		    String[] types = new String[GuidNames.values().length];
		    for (GuidNames type : GuidNames.values()) {
		      types[type.ordinal()]=type.toString();
		    }
		    return types;
		}
		public static List<GuidNames> asList() {
		    return Arrays.asList(GuidNames.values());
		}
		public int getKey() {
			return key;
		}
    };
	
	void init()
	{
		keycount = 0;
		RowDataMap = new HashMap<Integer,CMExportRowData>();
	}
		
	
	public CMExportGuidMgr()
	{
		init();
	}
	
	
	/**
	 * The id is stored as the map key together with the caller's values as given. Two separate
	 * RandomGUID instances supply the object UUID and the version UUID.
	 */
	public int GetNewUniqueId(GuidNames ObjectTypeId,int Model_ID,int InterModel_Id,int IntraModelObject_Id)
	{
		keycount++;
		int ObjectId = keycount;
		
		CMExportRowData RowData = new CMExportRowData();
		RowData.ObjectTypeId = ObjectTypeId;
		RowData.Model_ID = Model_ID;
		RowData.InterModel_Id = InterModel_Id;
		RowData.IntraModelObject_Id = IntraModelObject_Id;
		RandomGUID guid = new RandomGUID();
		RowData.strUUID = guid.toString().replaceAll("-", "");
		
		guid = new RandomGUID();
		RowData.strVersionUUID = guid.toString().replaceAll("-", "");
		
		RowDataMap.put(ObjectId, RowData);
		
		return ObjectId;
	}
	
	
	public void output(CMExportFileMgr fileMgr)
	{
		// HashMap iteration order is unspecified, so rows need not appear in id order.
		Iterator iter = RowDataMap.keySet().iterator();
		while (iter.hasNext()) 
		{
			int ObjectId = (Integer)iter.next();
			CMExportRowData RowData = RowDataMap.get(ObjectId);
			String row = RowData.toString(ObjectId);
			fileMgr.addRow("UniqueObject", row);
		}
	}

	/**
	 * Called during row formatting. Model_Option, Data_Dictionary, Attachment_Type and
	 * Valid_Attachment_Type give 2, and every other type gives 1. For example, Entity gives 1.
	 */
	protected int getDomainId(GuidNames objectTypeId) 
	{
		switch (objectTypeId) 
		{
		case Model_Option:
		case Data_Dictionary:
		case Attachment_Type:
		case Valid_Attachment_Type:
			return 2;
		default:
			return 1;
		
		}
	}

	/**
	 * Non-static inner class so that toString can call the outer getDomainId.
	 */
	private class CMExportRowData
	{
		public GuidNames ObjectTypeId;
		public int Model_ID;
		public int InterModel_Id;
		public int IntraModelObject_Id;
		public String strUUID;
		public String strVersionUUID;
	
		public String toString(int ObjectId)
		{
			// Example: id 3, type Entity, model 1, inter 0 and intra 7 produce
			// "3,5,1,1,0,7,<uuid>,<version uuid>," followed by the fixed trailing fields.
			String row = Integer.toString(ObjectId) + ",";
			
			row += ObjectTypeId.getKey() + ",";
			row += Integer.toString(Model_ID) + ",";
			int domainid = getDomainId(ObjectTypeId);
			row += Integer.toString(domainid)  + ",";
			
			row += Integer.toString(InterModel_Id) + ",";
			row += Integer.toString(IntraModelObject_Id) + ",";
			row += strUUID  + ",";
			// The trailing fields are the same literal text in every row, whatever the object.
			row += strVersionUUID 
			
			+ ",01/11/2007 23:09:34G,1168556960,1,0,0";
			return row;
		}
	}
}
