/*
 * Turns one attribute-like element into an "Attribute" row in the file manager, plus a
 * "PrimaryKey" row when the subclass reports a key. process checks the element type and gets the
 * owning entity's techkey from the owner's export.temp element, then runs the subclass pre-hook,
 * addAttribute and the post-hook, and finally clears the per-element state. Entity_ID and
 * sequenceNo persist across calls, so the sequence counts attributes within one entity and
 * restarts when another entity's techkey appears. Datatype names are mapped through a static table
 * to DM1 codes with default lengths and scales.
 */
package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.CMExportGuidMgr;
import com.lanronia.cmimportexport.export.core.CMExportStringMgr;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr;
import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDocumentable;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.HashMap;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.Point;

public abstract class AttributeProcessor extends CMProcessorBase{

	/**
	 * Techkey of the entity last seen; it starts at 0 and is compared in getParentEntityID to
	 * decide when numbering restarts.
	 */
	private int Entity_ID= 0;
	private int sequenceNo = 0;
	private VersionableElement vElement;
	private int Attribute_ID;

	/**
	 * Static, so it is shared by all instances; once init maps XML to XML, every later processor
	 * sees that too, and nothing shown reverts it.
	 */
	private static HashMap<String, String> mDatatypeMap = new HashMap<String, String>();
	/**
	 * Each Point holds a length in x and a scale in y.
	 */
	private static HashMap<String, Point> mLengthScaleMap;
	/**
	 * Set on each getDM1TypeName call and read by addAttribute to pick the XML default length.
	 */
	private boolean mappedXMLToVar = false;
	static 
	{
		mDatatypeMap.put("Binary", "BIN");
		mDatatypeMap.put("BLOB/Image", "LBN");
		mDatatypeMap.put("Boolean", "BIT");
		mDatatypeMap.put("Char", "CH");
		mDatatypeMap.put("CLOB/Large Text", "TX");
		mDatatypeMap.put("Decimal", "DC");
		mDatatypeMap.put("Date", "D");
		mDatatypeMap.put("Float", "FLT");
		mDatatypeMap.put("Integer", "INT");
		mDatatypeMap.put("Long Binary", "LBN");
		mDatatypeMap.put("Money", "MN");
		mDatatypeMap.put("None", "CH");
		mDatatypeMap.put("Timestamp", "TS");
		mDatatypeMap.put("Varchar", "VAR");
		mDatatypeMap.put("XML", "VAR"); // DM1 7.1 or greater allows XML, see init()
		
		// points are: length, scale
		mLengthScaleMap = new HashMap<String, Point>();
		mLengthScaleMap.put("BIN", new Point(10,-1));
		mLengthScaleMap.put("LBN", new Point(10,-1));
		mLengthScaleMap.put("CH", new Point(10,-1));
		mLengthScaleMap.put("TX", new Point(10,-1));
		mLengthScaleMap.put("DC", new Point(8,2));
		mLengthScaleMap.put("D", new Point(-1,-1));
		mLengthScaleMap.put("INT", new Point(-1,-1));
		mLengthScaleMap.put("TS", new Point(-1,-1));
		mLengthScaleMap.put("VAR", new Point(10,-1));
		mLengthScaleMap.put("XML", new Point(4000,-1));
	}

	public AttributeProcessor(IExportUtilityManager manager) {
		super(manager);
		// init runs from this constructor, so an override runs before the subclass's own fields
		// are initialized.
		init();
	}
	
	protected void init(){
		if (InfrastructurePlugin.getDefault() != null)
		{
			IPreferenceStore pref = InfrastructurePlugin.getDefault().getPreferenceStore();  
			if (pref != null)
			{
				String erVersion = pref.getString("DM1ExportDM1Version");
				// Only these two exact preference strings enable the XML code; otherwise XML
				// exports as VAR.
				if ("7.1".equals(erVersion) || "7.5 (or greater)".equals(erVersion))
				{
					// 7.1 or greater supports xml data type
					mDatatypeMap.put("XML", "XML");
				}
			}
		}
	}

	public void process(Object object) {

		if(object instanceof VersionableElement){
			try{
				vElement = (VersionableElement) object; 
				// If the parent techkey cannot be found, the element is skipped with no row and no
				// error.
				if(validElementType() && getParentEntityID()){
				preAddAttribute();
				addAttribute();
				postAddAttribute();	
				}
			} catch (RuntimeException e)
			{
				// The exception reaches the caller; the shown managers' child loops catch it and
				// mark the export failed.
				throw e;
			} finally
			{
				// Runs on success and on failure, clearing vElement and Attribute_ID but keeping
				// Entity_ID and sequenceNo for the next attribute.
				cleanup();
			}
		}				
	}

	protected String getDM1TypeName(String bpType)
	{
		String dm1Type = mDatatypeMap.get(bpType);
		// A type that is not in the map is exported as CH, for example "Geometry" gives CH.
		if (dm1Type == null || dm1Type.length() == 0)
		{
			// unsupported type, export as CH
			dm1Type = "CH";
		}
		// remember whether XML was mapped to VAR, used for the default length
		mappedXMLToVar = false;
		// Example: before 7.1, "XML" maps to VAR with the flag set, so the default length becomes
		// 4000 rather than VAR's 10.
		if (bpType.equals("XML") && dm1Type.equals("VAR"))
		{
			mappedXMLToVar = true;
		}
		// The manager's flag is only ever set true here, never reset.
		if (dm1Type.equals("XML"))
		{
			// flag an xml attribute seen
			getUtilityManager().setHaveXMLAttribute(true);
		}
		return dm1Type;
	}
	
	protected Point getLengthScale(String dm1Type)
	{
		Point pt = mLengthScaleMap.get(dm1Type);
		if (pt == null)
		{
			// A code without an entry, such as BIT, FLT or MN, gets length 18 and scale -1.
			pt = new Point(18,-1);
		}
		return pt;
	}
	
	protected abstract boolean validElementType();
	protected abstract int getModelType();
	protected abstract String getDatatypeName();
	protected abstract Point getDatatypeLengthScale();
	protected abstract String getNullable();
	protected abstract boolean isPrimaryKey();
	protected abstract int getOverrideDataBits();	
	protected abstract void preAddAttribute();

	protected void addAttribute(){
		int modeltype = getModelType();
		
		Attribute_ID = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.ATTRIBUTE);
		String template = this.getFormatString("Attribute");
		// The GUID comes back as a number and is parsed again below to key the string ids.
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Attribute, 1,Attribute_ID, Entity_ID));
	
		String name = vElement.getAttribute("name");
		int nGUID = Integer.parseInt(GUID);
		int AttributeNameId = getUtilityManager().getStringMgr().GetStringId(name, nGUID, CMExportStringMgr.StringNames.Attribute_Name);
		String definition = (vElement instanceof IDocumentable)?((IDocumentable)vElement).getDocumentation():null;
		String note = (vElement instanceof IDocumentable)?((IDocumentable)vElement).getNote():null;
		int DefinitionId = getUtilityManager().getStringMgr().GetStringId(definition, nGUID, CMExportStringMgr.StringNames.Attribute_Definition);
		int NoteId = getUtilityManager().getStringMgr().GetStringId(note, nGUID, CMExportStringMgr.StringNames.Entity_Note);

		String datatypename = getDatatypeName();
		
		// The same name is looked up as the default-length key below, so it needs to be a DM1 code
		// such as VAR for its default to apply; otherwise it falls back to 18.
		int DatatypeId = getUtilityManager().getStringMgr().GetStringId(datatypename, nGUID, CMExportStringMgr.StringNames.Data_Type_Id);
		Point pt = getDatatypeLengthScale();
		// A null from the subclass means the attribute has no length or scale, so the defaults are
		// used.
		if (pt == null)
		{
			// no length scale set on the attribute, get default
			if (mappedXMLToVar)
			{
				pt = getLengthScale("XML");
			}
			else
			{
				pt = getLengthScale(datatypename);
			}
		}
		
		// replaceAll treats its arguments as a regex and a replacement, so a "$" or "\" in a
		// replacement such as getNullable() has special meaning; the numbers substituted cannot
		// match later tokens.
		template = template.replaceAll("TECHKEY", Integer.toString(Attribute_ID));
		template = template.replaceAll("ModelId", Integer.toString(modeltype));
		template = template.replaceAll("Entity_ID", Integer.toString(Entity_ID));
		template = template.replaceAll("AttributeNameId", Integer.toString(AttributeNameId));
		// Only model type 2 reuses the attribute name id as the column name id; any other model
		// type writes 0.
		if (modeltype == 2)
		{
			template = template.replaceAll("ColumnNameId", Integer.toString(AttributeNameId));
		}
		else
		{
			template = template.replaceAll("ColumnNameId", Integer.toString(0));
		}
		template = template.replaceAll("DefinitionId", Integer.toString(DefinitionId));
		template = template.replaceAll("NoteId", Integer.toString(NoteId));
		template = template.replaceAll("DatatypeId", Integer.toString(DatatypeId));
		template = template.replaceAll("LENGTH", Integer.toString(pt.x));
		template = template.replaceAll("SCALE", Integer.toString(pt.y));
		template = template.replaceAll("Nullable",getNullable());
		template = template.replaceAll("OverrideDataBits", Integer.toString(getOverrideDataBits()));
		// The first attribute of an entity gets 1; for example, three attributes of entity 57 get
		// 1, 2 and 3.
		template = template.replaceAll("SequenceNo", Integer.toString(++sequenceNo));
		template = template.replaceAll("GUID", GUID);

		this.getUtilityManager().getFileMgr().addRow("Attribute",template);
		if (isPrimaryKey()){
			// This runs after the increment, so the key row carries the same sequence number as
			// the attribute row.
			this.addPrimaryKey(Integer.toString(getModelType()),Integer.toString(sequenceNo));
		}
	}

	protected abstract void postAddAttribute();

	protected void cleanup(){
		vElement = null;
		Attribute_ID = 0;
	}

	//Entity IDs & Attribute ID populated before this is called
	private void addPrimaryKey(String modelId, String seqNo){
		// Example with model 1, entity 57, attribute 300 and sequence 2: the row becomes
		// "1,1,57,300,300,300,2,0,0", because both AttributeId tokens and Attribute_ID take the
		// attribute techkey.
		String template = "1,ModelId,EntityId,AttributeId,AttributeId,Attribute_ID,SequenceNo,0,0";

		template = template.replaceAll("ModelId", modelId);
		template = template.replaceAll("EntityId", Integer.toString(Entity_ID));
		template = template.replaceAll("AttributeId", Integer.toString(Attribute_ID));
		template = template.replaceAll("Attribute_ID", Integer.toString(Attribute_ID));
		template = template.replaceAll("SequenceNo", seqNo);

		this.getUtilityManager().getFileMgr().addRow("PrimaryKey", template);
	}
	
	protected boolean getParentEntityID()
	{
		try{
			// Any failure returns false and the element is skipped: no owner, an empty export.temp
			// list, or a missing or non-numeric TECHKEY.
			VersionableElement parent = (VersionableElement)vElement.getOwner();
			VersionableElement parenttempElem = (VersionableElement)(parent.getChildOwnerList("export.temp").get(0));
			int newEntity_ID = Integer.parseInt(parenttempElem.getAttribute("TECHKEY"));
			// Numbering restarts only when the entity changes; if attributes of entities 57 and 58
			// were interleaved, each switch would start again at 1.
			if (newEntity_ID != Entity_ID)
			{
				Entity_ID = newEntity_ID;
				sequenceNo = 0;
			}
			return true;
		}
		catch (Exception e)
		{}

		return false;
	}

	/**
	 * Valid only during process; the post-hook still sees these values, but after cleanup they are
	 * null and 0.
	 */
	public VersionableElement getVElement() {
		return vElement;
	}
	
	public int getAttribute_ID(){
		return Attribute_ID;
	}
}
