/*
 * Deduplicates exported text into numbered strings and records each distinct use of a string by a
 * global user id and a usage type, then writes both as rows through CMExportFileMgr. Callers pass
 * text to GetStringId, which reuses an equal stored string or stores a new one, and put the
 * returned string id into their own rows. The counters and both maps are instance state that init
 * resets. output writes only what has been recorded so far, so it belongs after the last
 * GetStringId call; it emits SmallString rows (plus LargeString rows for long text) first, then
 * StringUsage rows.
 */
package com.lanronia.cmimportexport.export.core;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CMExportStringMgr {
	
	/**
	 * Usage types a string can be recorded under; each key is the number written into a
	 * StringUsage row and runs 1 to 132 in declaration order, so it equals the ordinal plus one.
	 */
	public enum StringNames {
		Entity_Name(1),
		Table_Name(2),
		Entity_Definition(3),
		Entity_Note(4),
		Entity_Owner(5),
		Display_Label_Singular(6),
		Display_Label_Plural(7),
		Row_Value_Expression(8),
		Entity_Type(9),
		Unique_Rolename(10),
		Rolename(11),
		Attribute_Note(12),
		Attribute_Definition(13),
		Attribute_Name(14),
		Column_Name(15),
		Full_Rolename(16),
		Unique_Column_Name(17),
		Relationship_Name(18),
		Verb_Phrase(19),
		Inverse_Phrase(20),
		Relationship_Definition(21),
		Relationship_Note(22),
		Relationship_Type(23),
		Parent_Constraint_Type(24),
		Parent_Cardinality(25),
		Child_Cardinality(26),
		Parent_Optionality(27),
		Child_Optionality(28),
		Parent_Insert(29),
		Parent_Update(30),
		Parent_Delete(31),
		Child_Insert(32),
		Child_Update(33),
		Child_Delete(34),
		Insert_Child_Form_Type(35),
		Update_Child_Form_Type(36),
		Model_Name(37),
		View_Model_Name(38),
		Index_Name(39),
		Index_Default_Name(40),
		Is_Unique(41),
		Index_Type(42),
		Key_Type(43),
		Hash_Size_Type(44),
		Ignore_Duplicate_Key(45),
		Duplicate_Row(46),
		No_Sort(47),
		Sort_Ordering(48),
		Domain_Name(49),
		Domain_Column_Name(50),
		Diagram_Name(51),
		Author(52),
		Company(53),
		Version_No(54),
		Copyright(55),
		Diagram_Definition(56),
		Unification_Option(57),
		File_Name(58),
		Check_Constraint_Name(59),
		Check_Constraint_Text(60),
		User_Data_Type(61),
		Data_Type_Id(62),
		Default(63),
		Rule(64),
		Default_Name(65),
		Rule_Name(66),
		Default_Base_Name(67),
		Default_Base_Text(68),
		Rule_Base_Name(69),
		Rule_Base_Text(70),
		Copyright_Year(71),
		View_Definition(72),
		View_Name(73),
		View_Note(74),
		View_Owner(75),
		DbTrigger_Name(76),
		DbTrigger_Owner(77),
		DbTrigger_Description(78),
		DbTrigger_Value(79),
		Proc_Name(80),
		Proc_Owner(81),
		Proc_Description(82),
		Proc_Value(83),
		DbPackage_Name(84),
		DbPackage_Owner(85),
		DbPackage_Description(86),
		DbPackage_Header_Value(87),
		DbPackage_Body_Value(88),
		Dictionary_Trigger_Name(89),
		Dictionary_Trigger_Description(90),
		Dictionary_Trigger_Value(91),
		Dictionary_Library_Name(92),
		Dictionary_Library_Description(93),
		Dictionary_Library_Value(94),
		Logical_Rolename(95),
		Reusable_Procedure_Name(96),
		Reusable_Procedure_Description(97),
		Reusable_Procedure_Value(98),
		Data_Dictionary_Name(99),
		Data_Dictionary_Description(100),
		Storage_Object_Name(101),
		Storage_Object_Owner(102),
		Storage_Object_Description(103),
		Storage_Object_Value(104),
		Domain_Description(105),
		Reference_Value_Name(106),
		Reference_Value_Description(107),
		Reference_Value_Value(108),
		Reference_Value_Value_Description(109),
		Reference_Value_Min_Value(110),
		Reference_Value_Max_Value(111),
		Attachment_Type_Name(112),
		Attachment_Type_Description(113),
		Attachment_Name(114),
		Attachment_Description(115),
		Attachment_Value_Default(116),
		Bound_Dictionary_Object_Value_Override(117),
		Domain_Note(118),
		Domain_Attribute_Name(119),
		Dictionary_Object_Link_Node_Name(120),
		Default_Constraint_Name(121),
		Object_Transform_Name(122),
		Object_Transform_Description(123),
		Logical_Relationship_Name(124),
		Shape_Name(125),
		Shape_Value(126),
		Shape_Edge_Name(127),
		DatabaseRole_Name(128),
		DatabaseRole_Description(129),
		DatabaseUser_Name(130),
		DatabaseUser_Description(131),
		DatabaseUser_External_Name(132);
		
		private int key;
		
		private StringNames(int key) {
			this.key = key;
		}
		/**
		 * Fills each slot at its ordinal with the enum constant's name, e.g. index 0 holds
		 * "Entity_Name", not the numeric key.
		 */
		public static String[] asArray() {
			String[] types = new String[StringNames.values().length];
			for (StringNames type : StringNames.values()) {
				types[type.ordinal()] = type.toString();
			}
			return types;
		}
		
		/**
		 * Arrays.asList gives a fixed-size list in declaration order, so add or remove on it
		 * throws UnsupportedOperationException.
		 */
		public static List<StringNames> asList() {
			return Arrays.asList(StringNames.values());
		}
		
		public int getKey() {
			return this.key;
		}
	};
	/**
	 * Last string id handed out; ids start at 1, which lets 0 mean no string.
	 */
	private int keycount = 0;
	/**
	 * Last usage id handed out; both GetStringId and checkExistString advance it when they append
	 * a usage record.
	 */
	private int usageKeyCount = 0;
	/**
	 * String id to text; keys run from 1 to keycount without gaps, which the index scan in
	 * checkExistString depends on.
	 */
	private HashMap<Integer, String> StringMap;
	/**
	 * Usage id to usage record; keys run from 1 to usageKeyCount without gaps, scanned by index in
	 * checkExistString and written by addStringUsage.
	 */
	private HashMap<Integer, CMExportRowData> RowDataMap;
	/**********************************************************************************************
	 * iRepository : String usage object
	 */
	private class CMExportRowData {
		//iRepository : usage keys, auto increment
		public int UsageId;
		//iRepository : string mgr keys, auto increment
		public int StringId;
		public int GlobalUserID;
		public StringNames UsageTypeId;

		/**
		 * Field order in the row differs from declaration order, e.g. usage 3 of user 7 under
		 * Table_Name for string 2 gives "3,7,2,2,0".
		 */
		public String toString() {
			return Integer.toString(UsageId) + ","
					+ Integer.toString(GlobalUserID) + ","
					+ UsageTypeId.getKey() + ","
					+ Integer.toString(StringId) + ","
					+ "0";
		}
	}

	/**
	 * Replaces both maps and zeroes both counters, dropping every recorded string and usage, so
	 * ids restart at 1.
	 */
	void init() {
		usageKeyCount = 0;
		keycount = 0;
		//usage id -> string usage
		RowDataMap = new HashMap<Integer, CMExportRowData>();
		//strings
		StringMap = new HashMap<Integer, String>();		
	};

	public CMExportStringMgr() {
		init();
	}

	/**********************************************************************************************
	 * iRepository : add a new cStringUsage object and return the string id
	 * @param GlobalUserID
	 * @param UsageTypeId
	 * @param inputString
	 * @return string id
	 */
	public int GetStringId(String inputString, int GlobalUserID, StringNames UsageTypeId) {
		// Null or empty text stores nothing and yields 0, which callers get as "no string".
		if (inputString == null || inputString.length() == 0)
			return 0;
		
		//iRepository : check if already exist
		int objectId = checkExistString(inputString, GlobalUserID, UsageTypeId);
		// A positive id means the text is already stored, and checkExistString has either found or
		// just added the matching usage, so nothing more is recorded here.
		if (objectId > 0)
			return objectId;
		//iRepository : add new key
		keycount = keycount + 1;
		//iRepository :objectId is auto increment
		objectId = keycount;
		// New text gets the next id, e.g. with three strings stored it becomes 4, keeping the keys
		// contiguous.
		StringMap.put(objectId, inputString.toString());
		
		// Each newly stored string gets one usage record tied to the caller's user id and type.
		CMExportRowData rowData = new CMExportRowData();
		usageKeyCount = usageKeyCount + 1;
		rowData.UsageId = usageKeyCount;
		rowData.StringId = objectId;
		rowData.GlobalUserID = GlobalUserID;
		rowData.UsageTypeId = UsageTypeId;
		RowDataMap.put(rowData.UsageId, rowData);
		return objectId;
	}

	/**********************************************************************************************
	 * Looks up an existing equal string and records its usage if not yet recorded.
	 * @param GlobalId
	 * @param UsageTypeId
	 * @param inputString
	 * @return id of the existing string, or 0 if there is none
	 */
	private int checkExistString(String inputString, int GlobalId, StringNames UsageTypeId) {
		int stringId = 0;
		//check if string already exist
		for (int i = 1; i < StringMap.size() + 1; i++) {
			// Scans ids from 1 to size and stops at the first equal text; this covers every key
			// only because string ids have no gaps.
			String value = StringMap.get(i);
			//compare
			if (inputString.equals(value)) {
				stringId = i;
				break;
			}
		}

		//check if in use by the same global id and usagetype
		if (stringId > 0) {
			// Returns the id unchanged when a usage with the same type, user id and string already
			// exists, so repeated calls add no duplicate records.
			for (int i = 1; i < RowDataMap.size() + 1; i++) {
				CMExportRowData RowData = RowDataMap.get(i);
				if (RowData.UsageTypeId == UsageTypeId
						&& RowData.GlobalUserID == GlobalId
						&& RowData.StringId == stringId)
					return stringId;
			}
		} else {
			// Text not stored yet: return 0 without recording anything, leaving GetStringId to
			// store it.
			return stringId;
		}

		// Text already stored but new for this user and type: append a usage pointing at the
		// existing string, e.g. one name used under Entity_Name and then Table_Name yields one
		// string and two usages.
		CMExportRowData newrowData = new CMExportRowData();
		usageKeyCount = usageKeyCount + 1;
		newrowData.UsageId = usageKeyCount;
		newrowData.StringId = stringId;
		newrowData.GlobalUserID = GlobalId;
		newrowData.UsageTypeId = UsageTypeId;
		RowDataMap.put(newrowData.UsageId, newrowData);
		
		return stringId;

	}

	/**
	 * Strings are written before usages, each from the maps as they stand at this call.
	 */
	public void output(CMExportFileMgr fileMgr) {
		addSmallString(fileMgr);
		addStringUsage(fileMgr);
		return;
	}

	/**
	 * Writes one SmallString row per stored string as id,text,overflow,0,0; an exception ends the
	 * loop and is printed, while rows already added stay.
	 */
	private void addSmallString(CMExportFileMgr fileMgr) {
		Iterator iter = StringMap.keySet().iterator();
		try {
			while (iter.hasNext()) {
				int stringId = (int)iter.next();
				String string = StringMap.get(stringId);
				
				// Quoting happens before the length check, so the added quotes and doubled inner
				// quotes count toward the limit.
				if(needQuotation(string))
					string = addQuote(string);
				
				int overflow = 0;
				// Text longer than 255 characters goes to a LargeString row while the SmallString
				// row keeps an empty quoted value with overflow 1; e.g. 300 characters under id 5
				// give LargeString "5,<text>,0" and SmallString "5,"",1,0,0".
				if(string.length() > MAX_SMALL_STRING_LENGTH) {
					addLargeString(stringId, string, fileMgr);
					overflow = 1;
					string = "\"\"";
				}
				
				String row = Integer.toString(stringId) + ","
						 	+ string + ","
						 	+ Integer.toString(overflow) + ","
						 	+ "0" + ","
						 	+ "0";
	
				fileMgr.addRow("SmallString", row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Longest text, measured after quoting, that a SmallString row holds inline.
	 */
	public static final int MAX_SMALL_STRING_LENGTH = 255;
	
	/**
	 * Doubles every embedded double quote and then wraps the whole value in quotes, e.g. say "hi"
	 * becomes "say ""hi""".
	 */
	private String addQuote(String string) {
		String ret = string;
		if(ret.indexOf('"',0) >= 0) ret = ret.replace("\"", "\"\"");
	
		ret = "\"" + ret + "\"";
		
		return ret;
	}
	
	
	/**
	 * True when the text holds a double quote, comma, carriage return (13) or line feed (10), any
	 * of which would split or break a comma-separated row if left unquoted.
	 */
	private boolean needQuotation(String string) {
		String ret = string;
		if(ret.indexOf('"',0) >= 0 ||
				ret.indexOf(',',0) >= 0 ||
				ret.indexOf((char)13,0) >= 0 ||
				ret.indexOf((char)10,0) >= 0)
			return true;
		
		return false;
	}
	
	
	/**
	 * Receives text already quoted by addSmallString if it needed it; no length limit applies
	 * here.
	 */
	private void addLargeString(int stringId, String string, CMExportFileMgr fileMgr) {
		String row = Integer.toString(stringId) + ","
				+ string + ","
				+ "0";

		fileMgr.addRow("LargeString", row);
		
	}

	/**
	 * The loop variable holds a usage id, not a string id; each record is written through its own
	 * toString.
	 */
	private void addStringUsage(CMExportFileMgr fileMgr) {
		Iterator iter = RowDataMap.keySet().iterator();
		while (iter.hasNext()) {
			int stringId =  (int)iter.next();
			CMExportRowData RowData = RowDataMap.get(stringId);
			String row = RowData.toString();
			fileMgr.addRow("StringUsage", row);
		}
	}
}
