/*
 * Exports one association as ForeignKey and RelationshipDisplay rows, keeping its state in an
 * "export.temp" child element so that later runs reuse the keys already written. process resolves
 * both end entities through getParentChildEntityID, which exports the target entity first if it
 * has no TECHKEY yet. It then either writes a single relationship or calls
 * addNonSpecificRelationship, which creates an intermediate entity and three relationships. Every
 * relationship goes through addOneRelationship, which calls addForeignkey unless a key is already
 * stored, then addRelationshipDisplay. State for one association lives in instance fields that
 * cleanup resets, so SetSubmodel_ID must be called before each process call that targets a
 * non-main submodel.
 */
package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.CMExportGuidMgr.GuidNames;
import com.lanronia.cmimportexport.export.core.CMExportStringMgr.StringNames;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr.KeyTableNames;
import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.util.List;

/**
 * A processor exporting any CMAssociations found
 */
public class CMAssociationProcessor extends CMProcessorBase {

	/**
	 * Shared by all instances; submodel 1 is the main submodel, which gets a display row for each
	 * relationship unless it is already marked.
	 */
	private static int ModelId = 1;
	private static int MainSubModel_ID = 1;
	private static String nameString = "name";
	/**
	 * Target submodel for the current call; cleanup sets it back to the main id after each
	 * association.
	 */
	private int Submodel_ID = 1;
	private int parentEntity_ID = 0;
	private int childEntity_ID = 0;
	private int foreignkey_ID = 0;
	private int PhysicalEntityId = 0;
	/**
	 * Set when Many to One ends are swapped, so that addForeignkey exchanges the verb and inverse
	 * phrase ids; cleared after each ForeignKey row.
	 */
	private boolean switchVerb = false;
	/**
	 * True when the temp element already holds a foreign key id, so only display rows are written
	 * and the stored key is reused.
	 */
	private boolean displayOnly = false;
	private boolean skipMainDisplay = false;
	private String parentName;
	private String childName;
	/**
	 * "N" on the specific path; "S" and "I" only while addNonSpecificRelationship runs. The value
	 * decides which strings addForeignkey registers.
	 */
	private String RelationshipType = "N";
	private VersionableElement elem;
	/**
	 * The association's "export.temp" child; its attributes hold submodel markers ("1" under the
	 * submodel id), foreign key ids and FAKETECHKEY.
	 */
	private VersionableElement tempRelationElem;

	/**
	 * GUID of the latest foreign key, used as the owner id in every string lookup; the string
	 * getters run only inside addForeignkey, after it is set.
	 */
	private int nGUID = 0;



	public CMAssociationProcessor(IExportUtilityManager manager) {
		super(manager);
	}

	@Override
	public void process(Object object) {
		try{
			elem = (VersionableElement)object;
			if ( elem == null ){
				return;
			}
			// On the first visit the temp element is created, so markers and keys can be stored on
			// it.
			List childList = elem.getChildOwnerList("export.temp");
			if ( childList.size() == 0 ){
				tempRelationElem = new Element();
				elem.addChild(tempRelationElem, -1,"export.temp");
			}else{
				tempRelationElem = (VersionableElement)childList.get(0);
			}

			if ( tempRelationElem == null ) {
				return;
			}
			// For a non-main submodel, a marker means display rows already exist there, so the
			// association is skipped; e.g. after SetSubmodel_ID(3), an attribute "3" = "1" returns
			// at once.
			if ( Submodel_ID != MainSubModel_ID )
			{
				String submodelMarker = tempRelationElem.getAttribute(Integer.toString(Submodel_ID));
				if ( submodelMarker != null && submodelMarker.length() > 0 )
				{
					int markerValue = Integer.parseInt(submodelMarker);
					if ( markerValue == 1 )
						return;
				}
			}
			// A main marker only suppresses the main display row; the submodel row can still be
			// written.
			String testMain = tempRelationElem.getAttribute(Integer.toString(MainSubModel_ID));
			if ( testMain != null && testMain.length() > 0 )
				if ( Integer.parseInt(testMain) == 1 )
					skipMainDisplay = true;
		}catch(Exception e){
			// Any failure here, such as a non-numeric marker or a wrong object type, resets state
			// and exports nothing.
			cleanup();
			return;
		}

		getParentChildEntityID();

		// A zero id means one end was not a selected business entity or could not be resolved.
		if (parentEntity_ID == 0 || childEntity_ID == 0){
			cleanup();
			return ;
		}


		String reltype =  elem.getAttribute("reltype");
		if (reltype.equals("Many to One") ||
			reltype.equals("One to Many") ||
			reltype.equals("One to One")) {

			// Swaps the ends, e.g. parent 10 and child 20 become parent 20 and child 10;
			// switchVerb keeps each phrase with its end.
			if (reltype.equals("Many to One")) {
				int temp = parentEntity_ID;
				parentEntity_ID = childEntity_ID;
				childEntity_ID = temp;
				switchVerb = true;
			}
			String fkID = tempRelationElem.getAttribute("FK_PARENT_CHILD");
			if ( fkID != null && fkID.length() != 0 )
			{
				displayOnly = true;
				foreignkey_ID = Integer.parseInt(fkID);
			}
			else
			{
				displayOnly = false;
			}
			addOneRelationship();
			// The new key is stored so that calls for other submodels reuse it instead of writing
			// a second ForeignKey row.
			if ( !displayOnly )
				tempRelationElem.setAttribute("FK_PARENT_CHILD", Integer.toString(foreignkey_ID));
		}else{
			// Any other reltype value takes the path with an intermediate entity.
			addNonSpecificRelationship();
		}
		cleanup();
	}

	/**
	 * Splits the association into parent-child ("S"), parent-intermediate ("I") and
	 * child-intermediate ("I") relationships. Each foreign key is stored under its own attribute,
	 * and display-only runs reload each one before reusing it.
	 */
	private void addNonSpecificRelationship(){
		int fakeTechkey = 0;

		String fkID = tempRelationElem.getAttribute("FK_PARENT_CHILD");
		if ( fkID != null && fkID.length() != 0 )
		{
			displayOnly = true;
			foreignkey_ID = Integer.parseInt(fkID);
		}
		else
		{
			displayOnly = false;
		}
		// Keeps the real child id, because childEntity_ID is overwritten with the intermediate key
		// before the third relationship.
		int NSChild = childEntity_ID;
		if ( ! displayOnly )
		{
			VersionableElement fakeEntity = new VersionableElement();
			ElementUpdaterConfigurer.getInstance().configureElement(fakeEntity,IElementUpdaterConfigurer.UpdaterType.SIMPLE);
			String relName = elem.getAttribute(nameString);
			// Falls back to the end names, e.g. parent "Order" and child "Product" give "Order
			// Product".
			if ( relName == null || relName.length() == 0 )
				relName = parentName + " " + childName;
			fakeEntity.setAttribute(nameString, relName);
			VersionableElement tempFake = new VersionableElement();
			ElementUpdaterConfigurer.getInstance().configureElement(tempFake,IElementUpdaterConfigurer.UpdaterType.SIMPLE);
			// The temp child lets the business entity processor record a TECHKEY, which is read
			// back below.
			fakeEntity.addChild(tempFake, 0, "export.temp" );
			ICMExportProcesser processor = getUtilityManager().getProcessor("CMBusinessEntity");
			if ( processor instanceof CMBusinessEntityProcessor )
			{
				((CMBusinessEntityProcessor)processor).process(fakeEntity);
			}
			fakeTechkey = Integer.parseInt(tempFake.getAttribute("TECHKEY"));
			tempRelationElem.setAttribute("FAKETECHKEY", Integer.toString(fakeTechkey));
		}
		else
		{
			try
			{
				// If the stored value is missing or unparsable, fakeTechkey stays 0.
				fakeTechkey = Integer.parseInt(tempRelationElem.getAttribute("FAKETECHKEY"));
			}catch ( Exception e ){}
		}

		RelationshipType = "S";
		// Display rows of the "S" relationship point at the intermediate entity; the id is reset
		// afterwards so the two "I" rows carry 0.
		PhysicalEntityId = fakeTechkey;
		addOneRelationship();
		PhysicalEntityId = 0;
		if ( !displayOnly )
			tempRelationElem.setAttribute("FK_PARENT_CHILD", Integer.toString(foreignkey_ID));

		if ( displayOnly )
			foreignkey_ID = Integer.parseInt(tempRelationElem.getAttribute("FK_PARENT_FAKE"));
		// Second relationship runs from the original parent to the intermediate entity.
		childEntity_ID = fakeTechkey;
		RelationshipType = "I";
		addOneRelationship();
		if ( ! displayOnly )
			tempRelationElem.setAttribute("FK_PARENT_FAKE", Integer.toString(foreignkey_ID));
		if ( displayOnly )
			foreignkey_ID = Integer.parseInt(tempRelationElem.getAttribute("FK_FAKE_CHILD"));
		// Third relationship runs from the original child to the intermediate entity;
		// childEntity_ID is still the intermediate key.
		parentEntity_ID = NSChild;
		addOneRelationship();
		if ( ! displayOnly )
			tempRelationElem.setAttribute("FK_FAKE_CHILD", Integer.toString(foreignkey_ID));
		RelationshipType = "N";
	}

	/**
	 * Writes a ForeignKey row unless one exists, then a display row for the main submodel unless
	 * it is marked, and one for the current submodel if that differs.
	 */
	private void addOneRelationship() {
		if ( ! displayOnly )
			addForeignkey();
		if ( skipMainDisplay == false )
			addRelationshipDisplay(MainSubModel_ID);
		if ( MainSubModel_ID != Submodel_ID )
			addRelationshipDisplay(Submodel_ID);
	}

	/**
	 * Fills parentEntity_ID and childEntity_ID from the TECHKEY of each end's temp element. Early
	 * returns leave childEntity_ID at 0, which makes process stop.
	 */
	private void getParentChildEntityID() {
		try {
			VersionableElement parent = (VersionableElement) elem.getOwner();

			if (!parent.getElementType().equals("CMBusinessEntity")) {
				return ;
			}
			if ( getUtilityManager().isEntitySelected( parent.getXMIID() ) == false ){
				return ;
			}
			parentName = parent.getAttribute(nameString);
			// The parent's temp element is expected to exist; if it is absent, the exception below
			// zeroes both ids.
			VersionableElement tempElem = (VersionableElement) parent.getChildOwnerList("export.temp").get(0);
			parentEntity_ID = Integer.parseInt(tempElem.getAttribute("TECHKEY"));
			String idToFind = elem.getAttribute("target");
			VersionableElement child = (VersionableElement) ProductElementCache.INSTANCE.getElementByID(idToFind);

			if (child == null) {
				return ;
			}
			if (!child.getElementType().equals("CMBusinessEntity")) {
				return ;
			}
			if ( getUtilityManager().isEntitySelected( child.getXMIID() ) == false ){
				return ;
			}

			List childList = child.getChildOwnerList("export.temp");
			if ( childList.size() == 0 ){
				tempElem = new VersionableElement();
				child.addChild(tempElem, -1,"export.temp");
			}else{
				tempElem = (VersionableElement)childList.get(0);
			}
			String Techkey = tempElem.getAttribute("TECHKEY");

			// A target without a TECHKEY is exported now, so that the relationship has a key to
			// refer to.
			if ( Techkey == null || Techkey.length() == 0 || Techkey.equals("0") ){
				ICMExportProcesser processor = getUtilityManager().getProcessor("CMBusinessEntity");
				if ( processor instanceof CMBusinessEntityProcessor )
				{
					((CMBusinessEntityProcessor)processor).process(child);
				}
			}
			childName = child.getAttribute(nameString);
			tempElem = (VersionableElement) child.getChildOwnerList("export.temp").get(0);
			childEntity_ID = Integer.parseInt(tempElem.getAttribute("TECHKEY"));
		} catch (Exception e) {
			parentEntity_ID = 0;
			childEntity_ID = 0;
			return ;
		}
	}

	/**
	 * Takes a new key from the FOREIGNKEY table and stores it in foreignkey_ID, which the display
	 * rows and the callers' stored attributes use afterwards. Then fills the ForeignKey template
	 * with string ids registered under the new GUID.
	 */
	private void addForeignkey() {
		int ForeignKey_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.FOREIGNKEY);
		foreignkey_ID = ForeignKey_ID;
		String template = getFormatString("ForeignKey");
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Relationship,ModelId,ForeignKey_ID,0));
		nGUID = Integer.parseInt(GUID);
		int RelationshipTypeId = getUtilityManager().getStringMgr().GetStringId(RelationshipType,nGUID,StringNames.Relationship_Type);
		int ParentCardinalityId = getUtilityManager().getStringMgr().GetStringId("P",nGUID,StringNames.Parent_Cardinality);
		// Registers a default child cardinality "O" and discards its id; the "N" branch may
		// register another one.
		getUtilityManager().getStringMgr().GetStringId("O",nGUID,StringNames.Child_Cardinality);
		int ChildCardinalityNo = 0;
		int ParentInsertId = getUtilityManager().getStringMgr().GetStringId("N",nGUID,StringNames.Parent_Insert);
		getUtilityManager().getStringMgr().GetStringId("N",nGUID,StringNames.Parent_Update);
		getUtilityManager().getStringMgr().GetStringId("N",nGUID,StringNames.Parent_Delete);
		getUtilityManager().getStringMgr().GetStringId("N",nGUID,StringNames.Child_Insert);
		getUtilityManager().getStringMgr().GetStringId("N",nGUID,StringNames.Child_Update);
		int ChildOptionalityId = 0;
		int ParentOptionalityId = 0;
		int ChildCardinalityId = 0;

		// Only specific relationships get optionality and cardinality; "S" and "I" rows keep 0 for
		// these ids and for ChildCardinalityNo.
		if ( RelationshipType.equals("N") ){
			String csOptionality = elem.getAttribute("optionality");
			String reltype =  elem.getAttribute("reltype");
			// Example: "One to Many" with "Mandatory" gives parent optionality "O", no child
			// optionality (0) and child cardinality "O".
			if (reltype.equals("One to Many") ||
				reltype.equals("One to One")) {
				if ("Mandatory".equalsIgnoreCase(csOptionality) || "Mandatory to Optional".equalsIgnoreCase(csOptionality)) {
					ParentOptionalityId = getUtilityManager().getStringMgr().GetStringId("O",nGUID,StringNames.Parent_Optionality);
				}else {
					ParentOptionalityId = getUtilityManager().getStringMgr().GetStringId("M",nGUID,StringNames.Parent_Optionality);
				}
				if ("Mandatory to Optional".equalsIgnoreCase(csOptionality)){
					ChildOptionalityId = getUtilityManager().getStringMgr().GetStringId("M",nGUID,StringNames.Child_Optionality);
				}else if ("Optional to Mandatory".equalsIgnoreCase(csOptionality))	{
					ChildOptionalityId = getUtilityManager().getStringMgr().GetStringId("O",nGUID,StringNames.Child_Optionality);
				}

				if ( reltype.equals("One to Many") ){
					if ("Mandatory".equalsIgnoreCase(csOptionality) || "Optional to Mandatory".equals(csOptionality)){
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("O",nGUID,StringNames.Child_Cardinality);
					}else{
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("P",nGUID,StringNames.Child_Cardinality);
					}
				}else {
					if ("Mandatory".equalsIgnoreCase(csOptionality) || "Optional to Mandatory".equals(csOptionality)){
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("Z",nGUID,StringNames.Child_Cardinality);
					}else{
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("N",nGUID,StringNames.Child_Cardinality);
						ChildCardinalityNo = 1;
					}
				}
			}else{
				// Reached for Many to One, whose ends were swapped, so the optionality cases are
				// mirrored; e.g. "Optional to Mandatory" gives child optionality "M" here, but "O"
				// in the branch above.
				if ("Mandatory".equalsIgnoreCase(csOptionality) || "Optional to Mandatory".equalsIgnoreCase(csOptionality)) {
					ParentOptionalityId = getUtilityManager().getStringMgr().GetStringId("O",nGUID,StringNames.Parent_Optionality);
				}else {
					ParentOptionalityId = getUtilityManager().getStringMgr().GetStringId("M",nGUID,StringNames.Parent_Optionality);
				}
				if ("Optional to Mandatory".equalsIgnoreCase(csOptionality)){
					ChildOptionalityId = getUtilityManager().getStringMgr().GetStringId("M",nGUID,StringNames.Child_Optionality);
				}else if ("Mandatory to Optional".equalsIgnoreCase(csOptionality))	{
					ChildOptionalityId = getUtilityManager().getStringMgr().GetStringId("O",nGUID,StringNames.Child_Optionality);
				}

				if ( reltype.equals("Many to One") ){
					if ("Mandatory".equalsIgnoreCase(csOptionality) || "Mandatory to Optional".equals(csOptionality)){
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("O",nGUID,StringNames.Child_Cardinality);
					}else{
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("P",nGUID,StringNames.Child_Cardinality);
					}
				}else {
					if ("Mandatory".equalsIgnoreCase(csOptionality) || "Mandatory to Optional".equals(csOptionality)){
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("Z",nGUID,StringNames.Child_Cardinality);
					}else{
						ChildCardinalityId = getUtilityManager().getStringMgr().GetStringId("N",nGUID,StringNames.Child_Cardinality);
						ChildCardinalityNo = 1;
					}
				}
			}
		}

		String DefinitionId = "0";
		String InversePhraseId = "0";
		String VerbPhraseId = "0";
		String RelNameId = "0";
		String NoteId = "0";
		// "I" relationships carry "0" for all text ids.
		if ( RelationshipType.equals("N") || RelationshipType.equals("S") ) {
			DefinitionId = getDescriptionId();
			InversePhraseId = getInverseverbId();
			VerbPhraseId = getVerbId();
			RelNameId = getRelNameId();
			NoteId = getNoteId();
		}
		template = template.replaceAll("TECHKEY", Integer.toString(ForeignKey_ID));
		// parentEntity_ID is replaced before Entity_ID, which is a substring of it; the other
		// order would leave "parent" followed by the child id.
		template = template.replaceAll("parentEntity_ID", Integer.toString(parentEntity_ID));
		template = template.replaceAll("Entity_ID", Integer.toString(childEntity_ID));
		template = template.replaceAll("GUID", GUID);
		template = template.replaceAll("DefinitionId", DefinitionId);
		template = template.replaceAll("NoteId", NoteId);
		if ( switchVerb )
		{
			String temp = InversePhraseId;
			InversePhraseId = VerbPhraseId;
			VerbPhraseId = temp;
		}
		template = template.replaceAll("InversePhraseId", InversePhraseId);
		template = template.replaceAll("VerbPhraseId", VerbPhraseId);
		template = template.replaceAll("RelNameId", RelNameId);
		template = template.replaceAll("RelationshipTypeId", Integer.toString(RelationshipTypeId));
		template = template.replaceAll("ParentCardinalityId", Integer.toString(ParentCardinalityId));
		template = template.replaceAll("ChildCardinalityId", Integer.toString(ChildCardinalityId));
		template = template.replaceAll("ChildCardinalityNo", Integer.toString(ChildCardinalityNo));
		template = template.replaceAll("ParentInsertId", Integer.toString(ParentInsertId));
		template = template.replaceAll("ParentOptionalityId", Integer.toString(ParentOptionalityId));
		template = template.replaceAll("ChildOptionalityId", Integer.toString(ChildOptionalityId));
		getUtilityManager().getFileMgr().addRow("ForeignKey", template);
		// Reset, so later relationships written during the same call are not swapped.
		switchVerb = false;
	}

	/**
	 * Writes one RelationshipDisplay row for the current foreignkey_ID; that id must already be
	 * set by addForeignkey or loaded from a stored attribute.
	 */
	private void addRelationshipDisplay(int SubModelID) {
		int RelationshipDisplay_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.RELATIONSHIPDISPLAY);
		String template = this.getFormatString("RelationshipDisplay");
		String GUID = Integer.toString( getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Relation_Display,ModelId,foreignkey_ID,0));
		template = template.replaceAll("TECHKEY", Integer.toString(RelationshipDisplay_ID));
		template = template.replaceAll("ForeignKey_ID", Integer.toString(foreignkey_ID));
		template = template.replaceAll("Submodel_ID", Integer.toString(SubModelID));
		template = template.replaceAll("PhysicalEntityId", Integer.toString(PhysicalEntityId));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("RelationshipDisplay", template);
		// process reads this marker to skip submodels that are already displayed.
		tempRelationElem.setAttribute(Integer.toString(SubModelID), "1");
	}

	/**
	 * Resets Submodel_ID along with the rest of the per-association state, so a submodel id
	 * applies to one process call only.
	 */
	private void cleanup() {
		Submodel_ID = 1;
		parentEntity_ID = 0;
		childEntity_ID = 0;
		foreignkey_ID = 0;
		switchVerb = false;
		skipMainDisplay = false;
		displayOnly = false;
 		parentName = null;
		childName = null;
		RelationshipType = "N";
		nGUID = 0;
		elem = null;
		tempRelationElem = null;
	}

	/**
	 * Registers the verb phrase under the current nGUID and returns its string id as text; returns
	 * "0" without an element.
	 */
	private String getVerbId() {
		String ret = "0";
		if (elem != null) {
			ret = elem.getAttribute("verbPhrase");
			int NameId = getUtilityManager().getStringMgr().GetStringId(ret,nGUID,StringNames.Verb_Phrase);
			ret = Integer.toString(NameId);
		}
		return ret;
	}

	private String getInverseverbId() {
		String ret = "0";
		if (elem != null) {
			ret = elem.getAttribute("inverseVerbPhrase");
			int NameId = getUtilityManager().getStringMgr().GetStringId(ret,nGUID,StringNames.Inverse_Phrase);
			ret = Integer.toString(NameId);
		}
		return ret;
	}

	private String getDescriptionId() {
		return getTaggedValue("documentation");
	}

	private String getNoteId() {
		return getTaggedValue("note");
	}

	/**
	 * Scans the owned elements for the first TaggedValue with the given name and registers its
	 * data value; if none matches, null is passed. Documentation and note are both registered as
	 * Relationship_Definition strings.
	 */
	@SuppressWarnings("unchecked")
	private String getTaggedValue(String name) {
		String definition = null;
		int DefinitionId;
		int nchildren = elem.getChildOwnerList("UML:Element.ownedElement").size();

		for (int i = 0; i < nchildren; i++) {
			VersionableElement child = (VersionableElement) elem
					.getChildOwnerList("UML:Element.ownedElement").get(i);
			if (child.getElementType().equals("TaggedValue") && name.equals(child.getAttribute(nameString))) {
				definition = child.getChildText("UML:TaggedValue.dataValue");
				break;
			}
		}
		DefinitionId = getUtilityManager().getStringMgr().GetStringId(definition,nGUID,StringNames.Relationship_Definition);
		return Integer.toString(DefinitionId);
	}

	private String getRelNameId() {
		String ret = "0";
		if (elem != null) {
			ret = elem.getAttribute(nameString);
			int NameId = getUtilityManager().getStringMgr().GetStringId(ret,nGUID,StringNames.Relationship_Name);
			ret = Integer.toString(NameId);
		}
		return ret;
	}


	/**
	 * Applies only to the next process call, since cleanup restores 1.
	 */
	public void SetSubmodel_ID(int subModelID) {
			Submodel_ID = subModelID;
	}

}
