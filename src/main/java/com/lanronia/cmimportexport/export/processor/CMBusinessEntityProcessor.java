/*
 * Exports one model element (an entity or table) as rows of a tabular import format. Each row
 * comes from a template whose placeholder words are replaced with technical keys from
 * CMExportTechkeyMgr and with GUIDs and string ids from the utility manager, then handed to the
 * file manager. process() reads export state kept on the element's "export.temp" child (TECHKEY,
 * MAINDISPOBJID, per-submodel markers, SUPERTYPEID, FOREIGNKEYID). It writes the entity, storage
 * and index rows only when no key is stored yet, then adds grid-placed display rows. When the
 * owner is a CMBusinessEntity it also writes supertype rows, exporting the parent first if needed.
 * cleanup() resets per-call fields at every exit of process(), but the layout counters and maps
 * persist across calls on one instance.
 */
package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.CMExportGuidMgr.GuidNames;
import com.lanronia.cmimportexport.export.core.CMExportStringMgr.StringNames;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr.KeyTableNames;
import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.edo.infrastructure.core.Entity;
import com.lanronia.edo.infrastructure.core.Table;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;

import java.util.HashMap;

import org.eclipse.swt.graphics.Point;

public class CMBusinessEntityProcessor extends CMProcessorBase  {

	/**
	 * Vertical offset added to the current corner's y when placing a supertype symbol.
	 */
	private final static int supertypeSpace = 40;
	
	/**
	 * Id of the main submodel; only read in this class.
	 */
	private static int MainSubModel_ID = 1;
	
	/**
	 * Target submodel for the current call; set through setSubModel_ID before process() and reset
	 * to 1 by cleanup().
	 */
	private int Submodel_ID = 1;
	/**
	 * Key of the entity being exported, either newly allocated in addEntity or parsed from the
	 * stored TECHKEY; every later row of the call substitutes it.
	 */
	private int Entity_ID = 0;
    /**
     * When true, process() creates a missing "export.temp" holder and keeps going even if a
     * TECHKEY is already stored; cleanup() clears it after each call.
     */
    public boolean mappingEntityMode = false;
	VersionableElement elem = null;
	VersionableElement tempElem = null;

	public CMBusinessEntityProcessor(IExportUtilityManager utilityManager)
	{
		super(utilityManager);
	}
	
	public void process(Object object)
	{
		String Techkey = null;
		try
		{
			elem = (VersionableElement)object;
			// The holder is the first child in the "export.temp" owner list, or null when that
			// list is empty.
			tempElem = elem.getChildOwnerList("export.temp").size() > 0 ? (VersionableElement)elem.getChildOwnerList("export.temp").get(0) : null;
			if(mappingEntityMode)
			{
				// Only in mapping mode is a missing holder created and attached; otherwise an
				// element without one is skipped.
				if(tempElem == null)
				{
					tempElem = new VersionableElement();
					elem.addChild(tempElem,-1);
				}
			}
			if(elem == null || tempElem == null) 
			{
				cleanup();
				return;
			}
			Techkey = tempElem.getAttribute("TECHKEY");
			// Outside mapping mode, a stored nonzero key means the element was already exported,
			// so nothing at all is written, not even displays. For example "12" returns here,
			// while null, "" or "0" go on.
			if(!mappingEntityMode)
			{
				if(!(Techkey == null || Techkey.length()==0||
						Techkey.equals("0")))
				{
					cleanup();
					return;
				}
			}
			// For a secondary submodel, the attribute named by its number (for example "3") is set
			// to "1" by addEntityDisplay once a display exists there, so a second EntityDisplay in
			// that submodel is avoided. A non-numeric marker throws and is caught below.
			if(Submodel_ID!=MainSubModel_ID){
				String submodelMarker = tempElem.getAttribute(Integer.toString(Submodel_ID));
				if(submodelMarker!=null && submodelMarker.length()>0){
					int markerValue = Integer.parseInt(submodelMarker);
					if(markerValue==1)
					{
						cleanup();
						return;
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while reading state, such as an object that is not a VersionableElement,
			// skips the element without marking the export failed.
			cleanup();
			return;
		}
		try
		{			
			// Entity, storage and index rows are written only the first time. Later calls, in
			// mapping mode or for another submodel, reuse the stored key and add only display and
			// supertype rows.
			if(Techkey == null || Techkey.length()==0 || Techkey.equals("0"))
			{
				addEntity();
				addTableStorage();
				addIndexesAndIndexStorage();
			}
			else
				Entity_ID = Integer.parseInt(Techkey);
			
			//Add an EntityDisplay. Note, EntityDislay is submodelId-specific.
			addEntityDisplay();
			// Must follow addEntityDisplay, which sets bAddMainModelDisplay, the flag that decides
			// whether main-model supertype and relationship displays are added.
			addSuperTypeTables();
		}
		catch(Exception e)
		{
			// TECHKEY may already be stored, so the element counts as exported; the export fails.
			getUtilityManager().setExportFailed();
			return;
		}
		finally
		{
			// Runs on the failure return too, so per-call state never leaks into the next call.
			cleanup();
		}
	}

	/**
	 * Returns 2 for EDO_Table elements and 1 otherwise; the value fills ModelId placeholders and
	 * is passed to the GUID manager.
	 */
	private int getModelId()
	{
		String eleType = elem.getElementType();
		if(eleType.equals("EDO_Table"))
			return 2;
		else
			return 1;
	}
	/**
	 * Stores the new key as TECHKEY before building the row, so later calls and parent or child
	 * processors see this element as exported.
	 */
	private void addEntity()
	{
		Entity_ID =CMExportTechkeyMgr.getNewTechKey(KeyTableNames.ENTITY);
		tempElem.setAttribute("TECHKEY", Integer.toString(Entity_ID));
		String template =  getFormatString("Entity");
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Entity, this.getModelId(),Entity_ID,0));
		String xmiID = elem.getXMIID();
		// The name registered for the XMI id wins; the element's own "name" attribute is used when
		// that is null or empty.
		String name = getUtilityManager().getEntityName(xmiID);
		if(name==null || name.length()==0)
			name = elem.getAttribute("name");
		int nGUID = Integer.parseInt(GUID);
		
		int EntityNameId = getUtilityManager().getStringMgr().GetStringId(name, nGUID, StringNames.Entity_Name);
		int TableNameId = getUtilityManager().getStringMgr().GetStringId(name, nGUID, StringNames.Table_Name);
		String definition = null;
		String note = null;
		// Scans owned TaggedValue children: "documentation" supplies the definition and "note" the
		// note, and a later match overwrites an earlier one. With no match, null is passed to
		// GetStringId.
		int nchildren = elem.getChildOwnerList("UML:Element.ownedElement").size();
		for(int i=0;i<nchildren;i++)
		{
			VersionableElement child = (VersionableElement) elem.getChildOwnerList("UML:Element.ownedElement").get(i);
			if(!child.getElementType().equals("TaggedValue"))
				continue;
			String tvName = child.getAttribute("name");
			if(tvName.equals("documentation"))
				definition = child.getChildText("UML:TaggedValue.dataValue");
			else
				if(tvName.equals("note"))
					note = child.getChildText("UML:TaggedValue.dataValue");
		}
		int DefinitionId = getUtilityManager().getStringMgr().GetStringId(definition, nGUID, StringNames.Entity_Definition);
		int NoteId = getUtilityManager().getStringMgr().GetStringId(note, nGUID, StringNames.Entity_Note);
		// replaceAll takes a regex, but these placeholders are plain words and the replacements
		// are digits, so they match and insert literally; every occurrence is replaced.
		template = template.replaceAll("TECHKEY", Integer.toString(Entity_ID));
		template = template.replaceAll("ModelId", Integer.toString(this.getModelId()));
		template = template.replaceAll("EntityNameId", Integer.toString(EntityNameId));
		template = template.replaceAll("TableNameId", Integer.toString(TableNameId));
		template = template.replaceAll("DefinitionId", Integer.toString(DefinitionId));
		template = template.replaceAll("NoteId", Integer.toString(NoteId));
		template = template.replaceAll("GUID",GUID);
		getUtilityManager().getFileMgr().addRow("Entity", template);
	}
	
	/**
	 * Writes one TableStorage row tied to the entity through Entity_ID; its GUID is requested with
	 * zero key arguments.
	 */
	private void addTableStorage()
	{
		int nTableStorageID =  CMExportTechkeyMgr.getNewTechKey(KeyTableNames.TABLESTORAGE);//TECHKEY
		String template =  getFormatString("TableStorage");
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Table_Storage, this.getModelId(),0,0));
		template = template.replaceAll("TECHKEY", Integer.toString(nTableStorageID));
		template = template.replaceAll("ModelId", Integer.toString(this.getModelId()));
		template = template.replaceAll("Entity_ID", Integer.toString(Entity_ID));
		template = template.replaceAll("GUID",GUID);
		getUtilityManager().getFileMgr().addRow("TableStorage", template);		
	}
	
	/**
	 * Writes a unique primary-key index named "PK" plus its own key (key 7 gives "PK7"), then an
	 * IndexStorage row that references both the entity and that index key.
	 */
	private void addIndexesAndIndexStorage()
	{
		int nIndexID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.INDEXES);//TECHKEY
		String template =  getFormatString("Indexes");
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Index, this.getModelId(),nIndexID,Entity_ID));
		String name =  new StringBuilder("PK").append(Integer.toString(nIndexID)).toString();
		String IsUnique = "Y";
		int nGUID = Integer.parseInt(GUID);

		int IndexNameId = getUtilityManager().getStringMgr().GetStringId(name, nGUID, StringNames.Index_Name);
		int IsUniqueId = getUtilityManager().getStringMgr().GetStringId(IsUnique, nGUID, StringNames.Is_Unique);
		template = template.replaceAll("TECHKEY", Integer.toString(nIndexID));
		template = template.replaceAll("ModelId", Integer.toString(this.getModelId()));
		template = template.replaceAll("Entity_ID", Integer.toString(Entity_ID));
		template = template.replaceAll("GUID",GUID);
		template = template.replaceAll("IndexNameId", Integer.toString(IndexNameId));
		template = template.replaceAll("IsUniqueId", Integer.toString(IsUniqueId));
		getUtilityManager().getFileMgr().addRow("Indexes", template);		

		//Adding IndexStorage entity next.
		int nIndexStorageID =  CMExportTechkeyMgr.getNewTechKey(KeyTableNames.INDEXSTORAGE);//TECHKEY
		// Indexes_ID appears twice in this inline template, and replaceAll fills both positions.
		template = "1,ModelId,Entity_ID,Indexes_ID,TECHKEY,Indexes_ID,\"\",-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,\"\",GUID,0";
		GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Index_Storage, this.getModelId(),0,0));
		template = template.replaceAll("TECHKEY", Integer.toString(nIndexStorageID));
		template = template.replaceAll("ModelId", Integer.toString(this.getModelId()));
		template = template.replaceAll("Entity_ID", Integer.toString(Entity_ID));
		template = template.replaceAll("Indexes_ID", Integer.toString(nIndexID));
		template = template.replaceAll("GUID",GUID);
		getUtilityManager().getFileMgr().addRow("IndexStorage", template);		
	}
	
	/**
	 * The main-model display is added once per entity, while MAINDISPOBJID is still empty. A
	 * second display follows for Submodel_ID when it is secondary, or when an EDO submodel is set;
	 * for example Submodel_ID 1 with edoSubModelID 4 calls again with 1, but that row's
	 * Submodel_ID column and layout use 4.
	 */
	private void addEntityDisplay()
	{
		if(tempElem.getAttribute("MAINDISPOBJID") == null || tempElem.getAttribute("MAINDISPOBJID").length() == 0){
			bAddMainModelDisplay = true;
			addEntityDisplay(MainSubModel_ID);
		}
		if(Submodel_ID != MainSubModel_ID || MainSubModel_ID != edoSubModelID)
		{	
			addEntityDisplay(Submodel_ID);
		}	
		
	}
	

	/**
	 * A main display records its key in MAINDISPOBJID and bumps DispObjCount before getLeftCorner
	 * reads it. A secondary display sets that submodel's marker to "1", which process() checks.
	 */
	private void addEntityDisplay(int submodelID)
	{
		int EntityDisplay_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.ENTITYDISPLAY);//TECHKEY
		if(submodelID == MainSubModel_ID)
		{
			tempElem.setAttribute("MAINDISPOBJID", Integer.toString(EntityDisplay_ID));
			// DispObjCount starts at -1, so the first main display makes it 0, which is column 0
			// in getLeftCorner and opens the first row.
			DispObjCount++;
		}
		else
			tempElem.setAttribute(Integer.toString(submodelID),"1");
	
		//1,ModelId,SubmodelId,Entity_ID,TECHKEY,Submodel_ID,Entity_ID,POINTX,POINTY,-1,-1,0,0,0,0,0,0,GUID,0
		String template = "1,ModelId,SubmodelId,Entity_ID,TECHKEY,Submodel_ID,Entity_ID,POINTX,POINTY,-1,-1,0,0,0,0,0,0,GUID,0";
		// This GUID request passes model id 0, unlike the other rows.
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Entity_Display, 0,Entity_ID,0));
		template = template.replaceAll("TECHKEY", Integer.toString(EntityDisplay_ID));
		// Matching is case-sensitive, so "ModelId" does not hit the "modelId" inside "SubmodelId",
		// which keeps its own substitution below.
		template = template.replaceAll("ModelId", Integer.toString(this.getModelId()));
		template = template.replaceAll("Entity_ID", Integer.toString(Entity_ID));
		template = template.replaceAll("SubmodelId", Integer.toString(submodelID));
		// With an EDO submodel set, it replaces submodelID in the Submodel_ID column and in
		// layout, while the SubmodelId column still gets submodelID.
		if(edoSubModelID != MainSubModel_ID)
			template = template.replaceAll("Submodel_ID", Integer.toString(edoSubModelID));
		else
			template = template.replaceAll("Submodel_ID", Integer.toString(submodelID));
		template = template.replaceAll("GUID",GUID);
		Point pt = null;
		if(edoSubModelID != MainSubModel_ID)
			pt = getLeftCorner(edoSubModelID);
		else 
			pt = getLeftCorner(submodelID);
		template = template.replaceAll("POINTX", Integer.toString(pt.x));
		template = template.replaceAll("POINTY", Integer.toString(pt.y));
		getUtilityManager().getFileMgr().addRow("EntityDisplay", template);		
	}
	/**
	 * Running corner of the main-submodel grid, starting at (-150, 100); y only decreases as rows
	 * are added.
	 */
	private int pointX = -150;
	private int pointY = 100;
	
	/**
	 * Horizontal step between display objects and the minimum vertical step between rows.
	 */
	private int DispObjSpaceX = 200;
	private int DispObjSpaceY = 150;
	/**
	 * With refresh, starts a row: row height is the last row's largest attribute count times 18
	 * plus 60, never below 150, and that maximum resets to 0. A maximum of 8 gives 204; 3 gives
	 * 114, raised to 150. Without refresh, returns the stored height (150 by default) and raises
	 * the row maximum to the current element's count.
	 */
	private int getDispObjSpaceY(int subModelID, boolean refresh){
		int spaceY = DispObjSpaceY;
		if(refresh){
			if(!subModelLastRowMaxAttrCount.containsKey(subModelID)){
				subModelLastRowMaxAttrCount.put(subModelID, 0);
			}
			int max = subModelLastRowMaxAttrCount.get(subModelID);
			subModelLastRowMaxAttrCount.put(subModelID, 0);
			spaceY = max * 18 + 60;
			if(spaceY < DispObjSpaceY)
				spaceY = DispObjSpaceY;
			subModelSpaceY.put(subModelID, spaceY);
		}else{
			if(subModelSpaceY.get(subModelID) == null){
				spaceY = DispObjSpaceY;
				subModelSpaceY.put(subModelID, spaceY);
			}else
				spaceY = subModelSpaceY.get(subModelID);
			// find the max count
			int count = getAttributeCount();
			if(subModelLastRowMaxAttrCount.get(subModelID) == null)
			{
				subModelLastRowMaxAttrCount.put(subModelID, count);
			}
			int currentMax = subModelLastRowMaxAttrCount.get(subModelID);
			if(currentMax < count){
				subModelLastRowMaxAttrCount.put(subModelID, count);
			}
		}
		return spaceY;
	}
	
	/**
	 * Number of display objects per grid row.
	 */
	private int DispObjPerRow = 5;
	private int DispObjCount = -1;//stores and counts how many main model disobjs we have
	private HashMap<Integer,Point> subModelLeft = new HashMap<Integer,Point>();//top left position for each submodel
	private HashMap<Integer,Integer> subModelDispCount = new HashMap<Integer,Integer>();//how many disp obj in each submodel
	private HashMap<Integer,Integer> subModelSpaceY = new HashMap<Integer,Integer>();//the y space between 2 disp objs
	/**
	 * Largest attribute count among objects placed so far in each submodel's current row, used for
	 * the next row's height.
	 */
	private HashMap<Integer,Integer> subModelLastRowMaxAttrCount = new HashMap<Integer,Integer>(); // store the count of max attribute count for sub model, 
	
	public int getDispObjCount() {
		return DispObjCount;
	}

	/**
	 * Main-submodel counts go to DispObjCount and others to the per-submodel map; lets a parent
	 * processor hand its count to a child and back.
	 */
	public void setDispObjCount(int dispObjCount, int submodelID) {
		if(submodelID == MainSubModel_ID)
			this.DispObjCount = dispObjCount;
		else
			subModelDispCount.put(submodelID, dispObjCount);
	}

	/**
	 * An element with no owner gets (-1, -1) and DispObjCount is decremented; for the main
	 * submodel this cancels the increment from addEntityDisplay, so the element takes no grid
	 * slot.
	 */
	private Point getLeftCorner(int submodelID){
		if(elem.getOwner() == null ){
			DispObjCount -- ;
			return new Point(-1, -1);
		}
		String eleType = elem.getOwner().getElementType();
		// For an element owned by an entity or table, the object moves down one more row height
		// and left by half a column, unless it opens a new row.
		boolean jump = (eleType.equals("CMBusinessEntity")|| eleType.equals("EDO_Entity")|| eleType.equals("EDO_Table"));
		
		Point pt= new Point(0,0);
		if( submodelID != MainSubModel_ID){
			Point oldPt = this.subModelLeft.get(submodelID);
			// On first use a submodel starts at corner (-150, 100) with count 0.
			if(oldPt == null) oldPt = this.initSubModelDisplayData(submodelID);
			int SubDispObjCount = this.subModelDispCount.get(submodelID).intValue();
			// Count 7 gives row 1, column 2. Column 0 opens a row: y drops by the row height and x
			// resets to 50. Other columns advance x by 200.
			int row = SubDispObjCount/DispObjPerRow;
			int column = SubDispObjCount - row * DispObjPerRow;
			if(column == 0){
				jump = false;
				oldPt.y -= getDispObjSpaceY(submodelID,true);
				oldPt.x = -150 + DispObjSpaceX;
			}else{
				getDispObjSpaceY(submodelID,false);
				oldPt.x = oldPt.x + DispObjSpaceX;
			}
			pt.x = oldPt.x;
			pt.y = oldPt.y;
			if(jump) {
				oldPt.y -= getDispObjSpaceY(submodelID,true); 
				pt.y = oldPt.y;
				pt.x = oldPt.x - DispObjSpaceX/2;
			}
			SubDispObjCount = SubDispObjCount + 1;
			// The returned point, including any jump shift, becomes the submodel's corner for its
			// next object.
			this.subModelLeft.put(submodelID, pt);
			this.subModelDispCount.put(submodelID, SubDispObjCount);
		}else{
			// DispObjCount was already incremented in addEntityDisplay, so the first main object
			// sees 0.
			int row = DispObjCount/DispObjPerRow;
			int column = DispObjCount - row * DispObjPerRow;
			if(column == 0){
				jump = false;
				pointY -= getDispObjSpaceY(submodelID,true);
				pointX = -150 + DispObjSpaceX;
			}
			else{
				pointX = pointX+ DispObjSpaceX;
				getDispObjSpaceY(submodelID,false);
			}
			pt.x = pointX;
			pt.y = pointY;
			// The jump lowers pointY itself, so later objects in the same row share the lowered y.
			if(jump) {
				pointY -= getDispObjSpaceY(submodelID,true); 
				pt.y = pointY;
				pt.x = pointX - DispObjSpaceX/2;
			}
		}
		return pt;
	}

	private Point initSubModelDisplayData(int submodelID) {
		Point pt = new Point(-150,100);
		subModelLeft.put(submodelID, pt); //add to model point
		subModelDispCount.put(submodelID, 0);//a zero for display count
		return pt;
	}
	/**
	 * Acts only when the owner is a CMBusinessEntity; a parent without an "export.temp" holder
	 * ends the method silently.
	 */
	private void addSuperTypeTables()
	{
		//Adding the Supertypel Table:
		//1,1,TECHKEY,TECHKEY,parentEntity_ID,parentEntity_ID,C,0,GUID,0 

		if(elem.getOwner() != null && elem.getOwner().getElementType().equals("CMBusinessEntity"))
		{
			VersionableElement parent,ParenttempElem = null;
			try
			{
				parent = (VersionableElement)this.elem.getOwner();
				ParenttempElem = (VersionableElement)parent.getChildOwnerList("export.temp").get(0);
			}
			catch(Exception e)
			{
				return;
			}
			String parentID=null;
			int parentEntity_ID = 0;
			int Supertype_ID = 0;
			try
			{
				parentID = ParenttempElem.getAttribute("TECHKEY");//process the parent if it hasn't been processed before
				// An unexported parent is exported first by a separate processor that inherits
				// mode, submodel and main display count. The count is copied back so both share
				// one numbering, and this repeats up the owner chain.
				if(parentID == null || parentID.length() == 0 || parentID.equals("0"))
				{
					CMBusinessEntityProcessor Processor = new CMBusinessEntityProcessor(this.getUtilityManager());
					Processor.mappingEntityMode = this.mappingEntityMode;
					Processor.setSubModel_ID(this.Submodel_ID);
					Processor.setDispObjCount(this.DispObjCount, MainSubModel_ID); // set the count so far
					Processor.process(parent);
					//update the count to current class
					this.setDispObjCount(Processor.getDispObjCount(), MainSubModel_ID);
				}
				// If the parent lookup fails, no Supertype, ForeignKey or Subtype rows are
				// written.
				parentEntity_ID = Integer.parseInt(ParenttempElem.getAttribute("TECHKEY"));
				String superType = ParenttempElem.getAttribute("SUPERTYPEID");
				if(superType != null && superType.length() > 0) 
					Supertype_ID = Integer.parseInt(superType);
								
			}
			catch(Exception e)
			{
				return;
			}
			// One Supertype row per parent; its key is cached in the parent's SUPERTYPEID so
			// sibling subtypes reuse it.
			if(Supertype_ID == 0)
			{
	
				Supertype_ID =  CMExportTechkeyMgr.getNewTechKey(KeyTableNames.SUPERTYPE);//TECHKEY
				String template = "1,1,TECHKEY,TECHKEY,parentEntity_ID,parentEntity_ID,C,0,GUID,0";
				String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Supertype,this.getModelId(),Supertype_ID,0));
				template = template.replaceAll("TECHKEY", Integer.toString(Supertype_ID));
				template = template.replaceAll("parentEntity_ID", Integer.toString(parentEntity_ID));
				template = template.replaceAll("GUID", GUID);
				getUtilityManager().getFileMgr().addRow("Supertype", template);
				ParenttempElem.setAttribute("SUPERTYPEID", Integer.toString(Supertype_ID));
			}
			//Adding the ForeignKey Table:
			int ForeignKey_ID = 0; 
			// A stored FOREIGNKEYID means this element's ForeignKey and Subtype rows exist
			// already, so only display rows are added again.
			boolean useOldFKID = false;
			if(this.tempElem!=null){
				String string =this.tempElem.getAttribute("FOREIGNKEYID");
				if(string!=null&&string.length()>0){
					ForeignKey_ID = Integer.parseInt(string);
					useOldFKID = true;
				}
			}
			if(!useOldFKID){
				ForeignKey_ID =  CMExportTechkeyMgr.getNewTechKey(KeyTableNames.FOREIGNKEY);//TECHKEY
				String template =  getFormatString("ForeignKey");
				String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Relationship, this.getModelId(),ForeignKey_ID,0));
				int nGUID = Integer.parseInt(GUID);
				//Insert [String] table rows
				int RelationshipTypeId = getUtilityManager().getStringMgr().GetStringId("I", nGUID, StringNames.Relationship_Type);
				int ParentCardinalityId = getUtilityManager().getStringMgr().GetStringId("P", nGUID, StringNames.Parent_Cardinality);
				int ParentInsertId = getUtilityManager().getStringMgr().GetStringId("N", nGUID, StringNames.Parent_Insert);
				getUtilityManager().getStringMgr().GetStringId("N", nGUID, StringNames.Parent_Update);
				getUtilityManager().getStringMgr().GetStringId("N", nGUID, StringNames.Parent_Delete);
				getUtilityManager().getStringMgr().GetStringId("N", nGUID, StringNames.Child_Insert);
				getUtilityManager().getStringMgr().GetStringId("N", nGUID, StringNames.Child_Update);
				template = template.replaceAll("TECHKEY", Integer.toString(ForeignKey_ID));
				// parentEntity_ID must be replaced before Entity_ID, which is its substring;
				// reversed, key 12 would turn "parentEntity_ID" into "parent12".
				template = template.replaceAll("parentEntity_ID", Integer.toString(parentEntity_ID));
				template = template.replaceAll("Entity_ID", Integer.toString(Entity_ID));
				template = template.replaceAll("GUID",GUID);
				template = template.replaceAll("RelationshipTypeId",Integer.toString(RelationshipTypeId));
				template = template.replaceAll("ParentCardinalityId",Integer.toString(ParentCardinalityId));
				template = template.replaceAll("ParentInsertId",Integer.toString(ParentInsertId));
				getUtilityManager().getFileMgr().addRow("ForeignKey", template);
				this.tempElem.setAttribute("FOREIGNKEYID",Integer.toString(ForeignKey_ID));
			}
			// add the display of the relationship
			this.addRelationshipDisplay(ForeignKey_ID);
            		
			//Adding Subtype
			if(!useOldFKID){
				int Subtype_ID =  CMExportTechkeyMgr.getNewTechKey(KeyTableNames.SUBTYPE);//TECHKEY
				String template = "1,1,Supertype_ID,Entity_ID,TECHKEY,Supertype_ID,ForeignKey_ID,parentEntity_ID,ForeignKey_ID,GUID,0";
				String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Subtype,this.getModelId(),Subtype_ID,0));
				// The same ordering holds here: parentEntity_ID is replaced before Entity_ID.
				template = template.replaceAll("ForeignKey_ID", Integer.toString(ForeignKey_ID));
				template = template.replaceAll("TECHKEY", Integer.toString(Subtype_ID));
				template = template.replaceAll("Supertype_ID", Integer.toString(Supertype_ID));
				template = template.replaceAll("parentEntity_ID", Integer.toString(parentEntity_ID));
				template = template.replaceAll("Entity_ID", Integer.toString(Entity_ID));
				template = template.replaceAll("GUID", GUID);
				getUtilityManager().getFileMgr().addRow("Subtype", template);
			}
			
			//Add SupertypeDisplay
			this.addSupertypeDisplay(Supertype_ID, parentEntity_ID);
		}
	}
	
	/**
	 * The supertype symbol goes into the main model only if this call wrote the main entity
	 * display, and into Submodel_ID when that is secondary.
	 */
	private void addSupertypeDisplay(int supertype_ID, int parentEntity_ID)
	{
		if (bAddMainModelDisplay) {
			addSupertypeDisplayinSubModel(supertype_ID, parentEntity_ID,MainSubModel_ID);
		}
		if (Submodel_ID != MainSubModel_ID) {
			addSupertypeDisplayinSubModel(supertype_ID, parentEntity_ID,Submodel_ID);
		}
	}
	private void addSupertypeDisplayinSubModel(int supertype_ID, int parentEntity_ID,int subModelID)
	{
		int SupertypeDisplay_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.SUPERTYPEDISPLAY);//TECHKEY
		String template = "1,1,Submodel_ID,Supertype_ID,TECHKEY,Supertype_ID,Submodel_ID,parentEntity_ID,POINTX,POINTY,5000,1,0,0,0,0,0,0,0,0,0,0,0,0,GUID,0";
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Supertype_Display, this.getModelId(),0,0));
		template = template.replaceAll("Submodel_ID", Integer.toString(subModelID));
		template = template.replaceAll("TECHKEY", Integer.toString(SupertypeDisplay_ID));
		template = template.replaceAll("Supertype_ID", Integer.toString(supertype_ID));
		template = template.replaceAll("parentEntity_ID", Integer.toString(parentEntity_ID));
		template = template.replaceAll("GUID",GUID);
			
		//calculate POINTX, POINTY
		Point pt = new Point(pointX, pointY); // the left corner for supertype
		// a submodel uses its own left corner
		if(subModelID != MainSubModel_ID){
			if(this.subModelLeft.keySet().contains(subModelID)){
				pt = subModelLeft.get(subModelID);
			}
			else{
				subModelLeft.put(subModelID, pt);
			}
		}
		int x = pt.x;
		int y = pt.y + supertypeSpace;
		
		template = template.replaceAll("POINTX", Integer.toString(x));
		template = template.replaceAll("POINTY", Integer.toString(y));
		getUtilityManager().getFileMgr().addRow("SupertypeDisplay", template);
	}
	
	
	
	
	
	/**
	 * Writes RelationshipDisplay rows following the same main and secondary rule as
	 * addSupertypeDisplay.
	 */
	private void addRelationshipDisplay(int foreignKey_ID)
	{
		if (bAddMainModelDisplay) {
			addSupertypeDisplayinSubModel(foreignKey_ID,MainSubModel_ID);
		}
		if (Submodel_ID != MainSubModel_ID) {
			addSupertypeDisplayinSubModel(foreignKey_ID,Submodel_ID);
		}
	}
	/**
	 * Writes one RelationshipDisplay row from the "RelationshipDisplay" format string for the
	 * given key and submodel.
	 */
	private void addSupertypeDisplayinSubModel(int foreignKey_ID,int subModelID)
	{
		int RelationshipDisplay_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.RELATIONSHIPDISPLAY);//TECHKEY
		String template = getFormatString("RelationshipDisplay");
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Relation_Display, this.getModelId(),foreignKey_ID,0));
		template = template.replaceAll("TECHKEY", Integer.toString(RelationshipDisplay_ID));
		template = template.replaceAll("ForeignKey_ID", Integer.toString(foreignKey_ID));
		template = template.replaceAll("Submodel_ID",Integer.toString(subModelID));
		template = template.replaceAll("GUID",GUID);
		getUtilityManager().getFileMgr().addRow("RelationshipDisplay", template);
	}
	/**
	 * Set when this call wrote the main-model EntityDisplay; gates main-model supertype and
	 * relationship displays and is cleared by cleanup().
	 */
	boolean bAddMainModelDisplay = false;
	/**
	 * Resets only per-call fields; grid positions, counters and per-submodel maps are kept for
	 * later calls.
	 */
	private void cleanup()
	{
		Submodel_ID = 1;
		Entity_ID = 0;
		elem = null;
		tempElem = null;
		mappingEntityMode = false;
		bAddMainModelDisplay = false;
	}

	public void setSubModel_ID(int submodelID) {
		Submodel_ID = submodelID;
	}
	/**
	 * EDO submodel override, 1 (main) by default; cleanup() leaves it set across calls.
	 */
	private int edoSubModelID = 1;
	public void setSubModelForEDO(int submodelID) {
		edoSubModelID = submodelID;
	}	
	
	/**
	 * Counts business attributes, columns or entity attributes by element type; returns 0 for
	 * other types, a null element or any exception.
	 */
	private int getAttributeCount(){
		if(elem == null) return 0;
		int count = 0;
		try{
			String eleType = elem.getElementType();
			if(eleType.equals("CMBusinessEntity")){
				count = ((CMBusinessEntity)elem).getBusinessAttributes().size();
			}else if(eleType.equals("EDO_Table")){
				count = ((Table)elem).getColumns().size();
			}
			else if(eleType.equals("EDO_Entity")){
				count = ((Entity)elem).getAttributes().size();
			}
		}catch (Exception ex){}
		return count;
	}
}
