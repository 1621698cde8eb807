/*
 * Exports a business attribute together with the domain or business element it is bound to.
 * preAddAttribute picks the bound element and, the first time its XMIID is seen, writes its
 * dictionary object rows and a Domain row. postAddAttribute then writes a Bound_Dictionary_Object
 * row that links the attribute to that domain. The two XMIID maps and the list of domain names
 * live on the processor instance, so each bound element is written once and each domain name is
 * used once. getOverrideDataBits compares the attribute with its bound element to flag which
 * values differ.
 */
package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.CMExportGuidMgr;
import com.lanronia.cmimportexport.export.core.CMExportStringMgr;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr;
import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.general.infrastructure.core.IBindable;
import com.lanronia.general.infrastructure.core.IBusinessElement;
import com.lanronia.general.infrastructure.core.IDataTypeHolder;
import com.lanronia.general.infrastructure.core.IDomain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * Class to process Export file format for CMBusinessAttribute
 */
public class CMBusinessAttributeProcessor extends AttributeProcessor {
	/**
	 * Set by validElementType; every hook below dereferences it, so validElementType must have
	 * accepted the element first.
	 */
	private ICMBusinessAttribute attribute = null;
	/**
	 * A bound business element wins over a bound domain; cleanup resets this to null so the next
	 * attribute starts unbound.
	 */
	private IBindable bindable = null;
	/**
	 * Maps a bound element's XMIID to its Dictionary_Object_ID as a decimal string; an entry means
	 * the domain has already been written.
	 */
	private HashMap<String, String> xmiID2ExportedDomainIdMap = new HashMap<String, String>();
	/**
	 * Maps the same XMIID to the domain GUID string, which addDomain parses back to an int.
	 */
	private HashMap<String, String> xmiID2ExportedDomainGUIDMap = new HashMap<String, String>();
	/**
	 * Holds lower-cased names so that domain names are unique regardless of case.
	 */
	private List<String> exportedDomainList = new ArrayList<String>();
	/**
	 * These are distinct bits that getOverrideDataBits ORs together; for example, a differing data
	 * type and note give 64 | 32 = 96.
	 */
	private static final int ATTRIBUTE_OVERRIDE_DATA_DEFINITION = 16;
	private static final int ATTRIBUTE_OVERRIDE_DATA_NOTE = 32;
	private static final int ATTRIBUTE_OVERRIDE_DATA_DATATYPE = 64;

	public CMBusinessAttributeProcessor(IExportUtilityManager manager) {
		super(manager);
	}

	protected boolean validElementType() {
		if (getVElement() instanceof ICMBusinessAttribute) {
			attribute = (ICMBusinessAttribute) getVElement();
			return true;
		}
		return false;
	}

	protected void postAddAttribute() {
		if (bindable != null) {
			// The id comes from the map that preAddAttribute filled for this same bindable.
			addBoundDataDict(xmiID2ExportedDomainIdMap.get(bindable.getXMIID()));
		}
	}

	protected void preAddAttribute() {
		if (attribute.getBoundBusinessElement() != null)
			bindable = attribute.getBoundBusinessElement();
		else if (attribute.getBoundDomain() != null)
			bindable = attribute.getBoundDomain();
		else
			bindable = null;
		
		// addDictionaryObjects fills both maps, so addDomain reads the values just stored; a later
		// attribute bound to the same XMIID skips this block and reuses the id.
		if (bindable != null &&
				xmiID2ExportedDomainIdMap.get(bindable.getXMIID()) == null){
			// Bound Domain is not exported yet, export it first
			addDictionaryObjects();
			addDomain(
					xmiID2ExportedDomainGUIDMap.get(bindable.getXMIID()),
					xmiID2ExportedDomainIdMap.get(bindable.getXMIID()));			
		}
	}

	protected void cleanup() {
		bindable = null;
	}

	protected int getModelType() {
		return 1;
	}

	protected String getDatatypeName() {
		return getDM1TypeName(attribute.getDataType().toString());
	}

	/**
	 * Defaults apply only in the listed cases; for example, Decimal with width 0 gives (8, 2), and
	 * Decimal with width 12 and scale 3 gives (12, 3); a y of -1 means no scale.
	 */
	protected Point getDatatypeLengthScale() {
		DataTypeEnum datatype = attribute.getDataType();
		
		if (datatype == DataTypeEnum.None){
			return new Point(10, -1);
		}
		if (datatype == DataTypeEnum.Binary && attribute.getWidth() == 0){
			return new Point(10, -1);
		}
		if (datatype == DataTypeEnum.Decimal && attribute.getWidth() == 0){
			return new Point(8, 2);
		}
        if (datatype == DataTypeEnum.XML){
            return new Point(4000, -1);
        }
		return new Point(attribute.getWidth(), attribute.getScale());
	}

	protected String getNullable() {
		return attribute.getOptionality().getNullable();
	}

	protected boolean isPrimaryKey() {
		return attribute.isUniqueIdentifier();
	}
	
	protected Point getLengthScale(String bpType) {
		// A bound domain supplies its own width and scale; a business element or no binding falls
		// back to the base rule.
		if (bindable instanceof IDomain) {
			return new Point(((IDomain)bindable).getWidth(), ((IDomain)bindable).getScale());
		} 
		return super.getLengthScale(bpType);
	}

    protected int getOverrideDataBits() {
        int overrideDataBits = 0;
		boolean overrideDataType = false, overrideDefinition = false, overrideNote = false;
		
		// With no binding nothing can differ, so the result is 0.
		if (bindable != null) {
    		if (bindable instanceof IDataTypeHolder) {
    			// Only holders of a data type can differ in data type; a business element may
    			// still be flagged through its explicit override flags below.
    			overrideDataType = !attribute.getDataType().equals(((IDataTypeHolder)bindable).getDataType());
    		}
    		overrideDefinition = !attribute.getDocumentation().equals(bindable.getDocumentation());
    		overrideNote = !attribute.getNote().equals(bindable.getNote());
    		if (bindable instanceof IBusinessElement){
    			overrideDataType |= attribute.isOverrideDomainOrDataType();
    			overrideDefinition |= attribute.isOverrideDescription();
    			overrideNote |= attribute.isOverrideNotes();
    		}else if (bindable instanceof IDomain){
    			overrideDataType |=  (attribute.isOverrideDataType() || attribute.isOverrideWidthAndScale());
    		}
    		
    		// Width and scale are checked only when no other reason was found. For a domain with
    		// width 10 and scale 2, an attribute with width 12 and scale 2 differs in x and sets
    		// the datatype bit.
    		if(!overrideDataType){
    			Point lengthScale = getLengthScale(getDM1TypeName(attribute.getDataType().toString()));
    			overrideDataType |= (attribute.getWidth() != lengthScale.x);
    			overrideDataType |= (attribute.getScale() != lengthScale.y);
    		}
    		
    		if (overrideDataType) 
    			overrideDataBits |= ATTRIBUTE_OVERRIDE_DATA_DATATYPE;
    		if (overrideDefinition)
    			overrideDataBits |= ATTRIBUTE_OVERRIDE_DATA_DEFINITION;
    		if (overrideNote)
    			overrideDataBits |= ATTRIBUTE_OVERRIDE_DATA_NOTE;
		}
        return overrideDataBits;
    }

    private void addDictionaryObjects() {
    	// The domain's object id is stored in the map before any row is written, so the GUID and
    	// every later row use this same id.
    	int domain_Dictionary_Object_ID = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.DICTIONARY_OBJECT);
    	xmiID2ExportedDomainIdMap.put(bindable.getXMIID(), Integer.toString(domain_Dictionary_Object_ID));
    	int Dictionary_Object_Type_ID = 7;
		String template = "Dictionary_Object_ID,1,Dictionary_Object_Type_ID,0,GUID";
		String domainGUID = Integer.toString(
				getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Domain, 0, domain_Dictionary_Object_ID, 0));
		xmiID2ExportedDomainGUIDMap.put(bindable.getXMIID(), domainGUID);
	
		// The placeholders contain no regex metacharacters and the replacements are digits, so
		// replaceAll acts as a plain text substitution.
		template = template.replaceAll("Dictionary_Object_ID", Integer.toString(domain_Dictionary_Object_ID));
		template = template.replaceAll("Dictionary_Object_Type_ID", Integer.toString(Dictionary_Object_Type_ID));
		template = template.replaceAll("GUID", domainGUID);
	
		getUtilityManager().getFileMgr().addRow("Dictionary_Object", template);
	
		// A second dictionary object acts as the link; it gets its own object id, a link techkey
		// and a GUID that the link row reuses.
		int link_Dictionary_Object_ID = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.DICTIONARY_OBJECT);
		int link_Techkey = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.DICTIONARY_OBJECT_LINK);
		Dictionary_Object_Type_ID = 12;
		template = "Dictionary_Object_ID,1,Dictionary_Object_Type_ID,0,GUID";
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Dictionary_Object_Link,
				0, link_Dictionary_Object_ID, 0));
	
		template = template.replaceAll("Dictionary_Object_ID", Integer.toString(link_Dictionary_Object_ID));
		template = template.replaceAll("Dictionary_Object_Type_ID", Integer.toString(Dictionary_Object_Type_ID));
		template = template.replaceAll("GUID", GUID);
	
		getUtilityManager().getFileMgr().addRow("Dictionary_Object", template);
	
		// The link row references the domain object id twice; replacing TECHKEY and the link id
		// first keeps each placeholder intact.
		template = "TECHKEY,link_Dictionary_Object_ID,domain_Dictionary_Object_ID,domain_Dictionary_Object_ID,0,0,0,1,GUID";
	
		template = template.replaceAll("TECHKEY", Integer.toString(link_Techkey));
		template = template.replaceAll("link_Dictionary_Object_ID", Integer.toString(link_Dictionary_Object_ID));
		template = template.replaceAll("domain_Dictionary_Object_ID", Integer.toString(domain_Dictionary_Object_ID));
		template = template.replaceAll("GUID", GUID);
	
		getUtilityManager().getFileMgr().addRow("Dictionary_Object_Link", template);
    }
    
    /**
     * Takes the GUID and object id that addDictionaryObjects cached; it registers string ids for
     * the name (three times), the description, the note and the data type under that GUID.
     */
    private void addDomain(String domainGUID, String domain_Dictionary_Object_ID) {
    	String template = getFormatString("Domain");
		String name = getUniqueName4ERDomain(bindable.getAttribute("name"));
		int nGUID = Integer.parseInt(domainGUID);
		int DomainNameId = getUtilityManager().getStringMgr().GetStringId(name, nGUID, CMExportStringMgr.StringNames.Domain_Name);
		getUtilityManager().getStringMgr().GetStringId(name, nGUID, CMExportStringMgr.StringNames.Domain_Attribute_Name);
		getUtilityManager().getStringMgr().GetStringId(name, nGUID, CMExportStringMgr.StringNames.Domain_Column_Name);
		String description = bindable.getDocumentation();
		int Description_ID = getUtilityManager().getStringMgr().GetStringId(description, nGUID, CMExportStringMgr.StringNames.Domain_Description);
		String note = bindable.getNote();
		int Notes_ID = getUtilityManager().getStringMgr().GetStringId(note, nGUID, CMExportStringMgr.StringNames.Domain_Note);
		String datatypename = null;
		if (bindable instanceof IDataTypeHolder) {
			datatypename = ((IDataTypeHolder)bindable).getDataType().toString();
		}
		// datatypename stays null when the bound element holds no data type, and it is passed on
		// as is.
		datatypename = getDM1TypeName(datatypename);
		int DatatypeId = getUtilityManager().getStringMgr().GetStringId(datatypename, nGUID, CMExportStringMgr.StringNames.Data_Type_Id);
		Point pt = getLengthScale(datatypename);
	
		template = template.replaceAll("Dictionary_Object_ID", domain_Dictionary_Object_ID);
		template = template.replaceAll("DomainNameId", Integer.toString(DomainNameId));
		template = template.replaceAll("Description_ID", Integer.toString(Description_ID));
		template = template.replaceAll("Notes_ID", Integer.toString(Notes_ID));
		template = template.replaceAll("DatatypeId", Integer.toString(DatatypeId));
		template = template.replaceAll("Length", Integer.toString(pt.x));
		template = template.replaceAll("Scale", Integer.toString(pt.y));
		// A domain supplies its own nullability; any other bound element is written with "1".
		template = template.replaceAll("Nullable", (bindable instanceof IDomain)?
				( (IDomain)bindable).getOptionality().getNullable():
				"1");
		template = template.replaceAll("GUID", domainGUID);
		getUtilityManager().getFileMgr().addRow("Domain", template);    	
    }
    
    /**
     * Runs once per attribute, so several attributes bound to one domain each get their own row
     * that points at the single shared domain object.
     */
    private void addBoundDataDict(String domain_Dictionary_Object_ID) {
		// Need to insert a row referencing the Domain->Dictionary_Object_ID in the Bound_Dictionary_Object table
    	int Bound_Dictionary_Object_ID = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.BOUND_DICTIONARY_OBJECT);
    	String template = "Bound_Dictionary_Object_ID,Dictionary_Object_ID,3,Attribute_ID,0,0,0,GUID";
    	String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Bound_Dictionary_Object,
    			0, 0, 0));
    	
    	// "Dictionary_Object_ID" is a substring of "Bound_Dictionary_Object_ID", so the longer
    	// placeholder must be replaced first or its text would be corrupted.
    	template = template.replaceAll("Bound_Dictionary_Object_ID", Integer.toString(Bound_Dictionary_Object_ID));
    	template = template.replaceAll("Dictionary_Object_ID", domain_Dictionary_Object_ID);
    	template = template.replaceAll("Attribute_ID", Integer.toString(getAttribute_ID()));
    	template = template.replaceAll("GUID", GUID);
    	getUtilityManager().getFileMgr().addRow("Bound_Dictionary_Object", template);
    }    

    // For ER Domain, make the name unique if the same name is used
    private String getUniqueName4ERDomain(String name) {
    	// For example, if "amount" is already listed, "Amount" loops once to "Amount_1", stores
    	// "amount_1" and returns "Amount_1"; the original case is kept.
    	String uniqueName = new String(name);
    	int i = 0;
    	while (exportedDomainList.contains(uniqueName.toLowerCase())) {
    		i++;
			uniqueName = name + "_" + i;
		}
    	exportedDomainList.add(uniqueName.toLowerCase());
    	return (i == 0)? name : name + "_" + i;
    }
}
