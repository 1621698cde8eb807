package com.lanronia.cmimportexport.export.processor;

import com.lanronia.cmimportexport.export.core.CMExportGuidMgr.GuidNames;
import com.lanronia.cmimportexport.export.core.CMExportStringMgr.StringNames;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr.KeyTableNames;
import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.commons.utils.RandomGUID;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.resources.ProjectProxy;

import java.util.List;

//This object process the project element.
public class CMProjectProcessor extends CMProcessorBase{
	
	private ProjectType projectType;
	
	public static enum ProjectType 
	{CM, EDO	}
	
	
	/**
	 * These are filled by buildModelElements and read by the Add methods. For CM, logEle is the
	 * same object as projEle.
	 */
	private VersionableElement projEle =null;
	private VersionableElement logEle =null;
	private VersionableElement phyEle =null;
	
	/**
	 * The type chooses how the project tree is read and how submodels are written: CM or EDO.
	 */
	public CMProjectProcessor(IExportUtilityManager _utilityManager, ProjectType type)
	{
		super(_utilityManager);  
		projectType=type;
	}

	@Override
	public void process(Object object){
		   //Retrieve the projectProxy from the object passed in 
		   buildModelElements(object); //Retrive the CM/EDO model from the above project proxy
		//only continue if a project element was found
		if(null!=projEle){
			AddDiagramTable(projEle); //Adding Diagram Table
			// Model rows must be written before the option and submodel steps below, because those
			// steps read the Model_ID that AddModelTable stores on the element. For CM only logEle
			// is set, and it is the project element itself, so one model is written.
			if (logEle!=null) AddModelTable(logEle,"Logical");  //Adding Model table.As logical and physical has its own model id, so two are add
			if (phyEle!=null) AddModelTable(phyEle,"Physical");  //Adding Model table.As logical and physical has its own model id, so two are add
			
			if (logEle!=null) AddModelOptionTable(logEle);  //Model option for Logical model
			if (phyEle!=null) AddModelOptionTable(phyEle);  //Model option for Physical model
			AddDataDictionaryRelated(projEle); //Adding Data Dictionary relate table
		    AddObject_DomainTable(projEle); //Adding Object_domain table 
		    
		    //Adding the main submodel for each model
			if (logEle!=null) AddMainSubModel(logEle);
			if (phyEle!=null) AddMainSubModel(phyEle);
		}	
	}
	
	   
	   //Retrive the CM/EDO model from the above project proxy
	   private void buildModelElements(Object object)
	   {
		 // Any other object leaves the element fields as they were.
		 if (object instanceof ProjectProxy) {
		   ProjectProxy proj = (ProjectProxy) object;
		   if (projectType== ProjectType.CM){
		     // get(0) throws on an empty child list. This branch has no null check, so a null
		     // first child leaves projEle null, and process then writes nothing.
		     projEle = (VersionableElement)proj.getChildOwnerList("export.temp").get(0);
		     //for CM, the project element is the same as logical element.
		     logEle = projEle;
		   }
		   else
		   { //If only one child element exists, then no physical model
			 // element is used.
			 projEle = (VersionableElement)proj.getChildOwnerList("export.temp").get(0);
			 if( null==projEle )
			   return;
			 List list= projEle.getChildOwnerList("export.temp");
			 // With exactly two children, the first is logical and the second physical. With any
			 // other count only the first is used, as logical. An empty list makes get(0) throw.
			 if (list.size()==2){
			   logEle = (VersionableElement)projEle.getChildOwnerList("export.temp").get(0);
			   phyEle = (VersionableElement)projEle.getChildOwnerList("export.temp").get(1);
		     }
		     else
			   logEle = (VersionableElement)projEle.getChildOwnerList("export.temp").get(0);
		   }
		 }

     }
   
	//Adding Main SubModel Table
	private void AddMainSubModel(VersionableElement elem){
		// For CM the submodel row itself is written by the CMSubjectArea processor. It is written
		// only when that processor is a CMSubjectAreaProcessor.
		if (projectType== ProjectType.CM)
		{
			//reserve the submodel techkey and let the subject area processor handle it
			int Submodel_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.SUBMODEL);
			ICMExportProcesser modelProcessor=getUtilityManager().getProcessor("CMSubjectArea");
			if (modelProcessor instanceof CMSubjectAreaProcessor)
			{	//submodel is logically equivalent with subject Area
				((CMSubjectAreaProcessor)modelProcessor).handleSubModel("Main Model");
			}
		}
		else  //for EDO file
		{
			// The key is stored on the element as TECHKEY so later steps can look it up.
			int Submodel_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.SUBMODEL);
			//Store the techkey value for later refer
			elem.setAttribute("TECHKEY",Integer.toString(Submodel_ID));		
			
			String Model_ID= elem.getAttribute("Model_ID");
			int iModel_Id = Integer.parseInt(Model_ID);
		
			String template = this.getFormatString("Submodel");
			
			String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.SubModel,iModel_Id,Submodel_ID,0));
			//need to add all the value into the template
			template = template.replaceAll("MODEL_ID",Model_ID);
			// The submodel id column is always 1, and the Submodel_ID placeholder receives the
			// model id, not the techkey.
			template = template.replaceAll("SubmodelId","1");
			template = template.replaceAll("Submodel_ID",Model_ID);
			template = template.replaceAll("GUID", GUID);
			template = template.replaceAll("MODELNAME", "Main Model");

			getUtilityManager().getFileMgr().addRow("Submodel",template);
		}
		
		
	}
    
	
	//In this function need to first create the Object_Domain record
	//Recording for the diagram and its Data Dictionary
	private void AddObject_DomainTable(VersionableElement elem){
		
		String objectDoaminId =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(KeyTableNames.OBJECT_DOMAIN));
		String name = elem.getAttribute("fileName");
		//Storing the fileName and filePath on the file manager for later refer.
	    getUtilityManager().getFileMgr().fileName = name;
	    getUtilityManager().getFileMgr().filePath = elem.getAttribute("filePath");

		RandomGUID guid = new RandomGUID();
		// Dashes are stripped so the GUID is one unbroken value in the comma-separated row.
		String GUID = guid.toString().replaceAll("-", "");
		
		//Write necessary field into the Record
		String row = objectDoaminId + "," + name + 
			",DIAGRAM," + GUID;
		
		getUtilityManager().getFileMgr().addRow("Object_Domain", row);
		
		//then create the connected data Dictionary record in the Object_Domain 
		//The name is the diagram name with the extension replaced by _DD
		if(name.lastIndexOf(".")>=0)
		{
			// This must match the name rule in AddDataDictionaryRelated. "orders.dm1" becomes
			// "orders_DD" and "orders" becomes "orders_DD". Only the last dot counts, so "a.b.dm1"
			// becomes "a.b_DD". A null fileName throws here.
			name = name.substring(0, name.lastIndexOf("."))+ "_DD";
		}
		else name = name + "_DD";
		objectDoaminId =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(KeyTableNames.OBJECT_DOMAIN));
		guid = new RandomGUID();
		GUID = guid.toString().replaceAll("-", "");
		//Write the value back to the record object and then write into the 
		//Object_Domain table
		row = objectDoaminId + "," + name + 
			",DATA_DICTIONARY," + GUID;
		getUtilityManager().getFileMgr().addRow("Object_Domain", row);
	}
		
	//This function creates the Data Dictionary and its Attachment Type records.
	private void AddDataDictionaryRelated(VersionableElement elem){
		//First create the Data Dictionary of Diagram is created
		int DD_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.DATA_DICTIONARY);
		int DDGuid = getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Data_Dictionary, 0, DD_ID, 0);

		String name = elem.getAttribute("fileName");
		// This is the same _DD naming rule as in AddObject_DomainTable, so both tables carry the
		// same dictionary name.
		if(name.lastIndexOf(".")>=0)
			name = name.substring(0, name.lastIndexOf("."))+ "_DD";
		else name = name + "_DD";
		
		String nameId = Integer.toString(getUtilityManager().getStringMgr().GetStringId(name, DDGuid, StringNames.Data_Dictionary_Name));
		String descriptionId = Integer.toString(getUtilityManager().getStringMgr().GetStringId("Diagram specific data dictionary.", DDGuid, StringNames.Data_Dictionary_Description));
	
		//Immediately write the record into the Data Dictionary
		String row = Integer.toString(DD_ID) + "," + nameId + "," + descriptionId + 
			",1,NULL," + Integer.toString(DDGuid);
		getUtilityManager().getFileMgr().addRow("Data_Dictionary", row);
		
		//The dictionary object type is fixed to 9
		int DictObj_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.DICTIONARY_OBJECT);
		//Also need to write the Dictionary Object type key. which is unique and must exist
		int att_TypeID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.ATTACHMENT_TYPE);
		// All three dictionary object rows below use this same type value.
		String Dictionary_Object_Type_ID = "9";
		// One GUID is shared by the Dictionary_Object row and its Attachment_Type row, and it also
		// keys their name and description strings.
		int DictObjGUID = getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Attachment_Type, 0, DictObj_ID, 0);
		//Three Dictionary Objects are written to the File system by default.
	    
		//Write the first type which is Data Movement Rules
		name = "Data Movement Rules";
		nameId = Integer.toString(getUtilityManager().getStringMgr().GetStringId(name, DictObjGUID, StringNames.Attachment_Type_Name));
		// The description string is the same text as the name.
		descriptionId = Integer.toString(getUtilityManager().getStringMgr().GetStringId(name, DictObjGUID, StringNames.Attachment_Type_Description));
		row = Integer.toString(DictObj_ID) + "," + Integer.toString(DD_ID) + "," +
			Dictionary_Object_Type_ID + "," +"0," + Integer.toString(DictObjGUID);
		getUtilityManager().getFileMgr().addRow("Dictionary_Object", row);
		//creating the attachment type which is binded to the new dictionary object
		row = Integer.toString(att_TypeID) + "," + Integer.toString(DictObj_ID) + "," + nameId +
			"," + descriptionId + ",0," + Integer.toString(DictObjGUID);
		getUtilityManager().getFileMgr().addRow("Attachment_Type", row);
		
		//Valid attachment type for meta table 12
		DictObj_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.DICTIONARY_OBJECT);
		int ValidAtt_TypeID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.VALID_ATTACHMENT_TYPE);
		String MetaTable_ID = "12";
		DictObjGUID = getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Valid_Attachment_Type, 0, DictObj_ID, 0);
	    
		row = Integer.toString(DictObj_ID) + "," + Integer.toString(DD_ID) + "," +
			Dictionary_Object_Type_ID + "," +"0," + Integer.toString(DictObjGUID);
		getUtilityManager().getFileMgr().addRow("Dictionary_Object", row);
		//creating the Valid attachment type which is binded to the new dictionary object
		row = Integer.toString(ValidAtt_TypeID) + "," + Integer.toString(DictObj_ID) + ","+ MetaTable_ID +
			"," + Integer.toString(att_TypeID) + ",0,0," + Integer.toString(DictObjGUID);
		getUtilityManager().getFileMgr().addRow("Valid_Attachment_Type", row);
		
		//Valid attachement type also need to be created the Model related type
		DictObj_ID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.DICTIONARY_OBJECT);
		ValidAtt_TypeID = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.VALID_ATTACHMENT_TYPE);
		MetaTable_ID = "1";
		DictObjGUID = getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Valid_Attachment_Type, 0, DictObj_ID, 0);
	    
		row = Integer.toString(DictObj_ID) + "," + Integer.toString(DD_ID) + "," +
			Dictionary_Object_Type_ID + "," +"0," + Integer.toString(DictObjGUID);
		getUtilityManager().getFileMgr().addRow("Dictionary_Object", row);
		//creating the Valid attachment type which is binded to the new dictionary object
		row = Integer.toString(ValidAtt_TypeID) + "," + Integer.toString(DictObj_ID) + ","+ MetaTable_ID +
			"," + Integer.toString(att_TypeID) + ",0,0," + Integer.toString(DictObjGUID);
		getUtilityManager().getFileMgr().addRow("Valid_Attachment_Type", row);
	}    
	
	private void AddModelOptionTable(VersionableElement elem){
		//Retrive the ModelID from the Model element
		String Model_ID= elem.getAttribute("Model_ID");
		
		int iModel_Id = Integer.parseInt(Model_ID);
		//Create new Modeloption values those are default value
		String optionRows[] = {"1,Model_ID,NameMax,OptionId,Model_ID,65,GUID,0",
				"1,Model_ID,RoleNmPref,OptionId,Model_ID,\"\",GUID,0",
				"1,Model_ID,NameSync,OptionId,Model_ID,1,GUID,0",
				"1,Model_ID,Edit LogNames,OptionId,Model_ID,0,GUID,0",
				"1,Model_ID,ColmOrd,OptionId,Model_ID,0,GUID,0",
				"1,Model_ID,Zoom,OptionId,Model_ID,0,GUID,0",
				"1,Model_ID,Width,OptionId,Model_ID,10,GUID,0",
				"1,Model_ID,Scale,OptionId,Model_ID,0,GUID,0",
				"1,Model_ID,CaseShift,OptionId,Model_ID,0,GUID,0",
				"1,Model_ID,Attr/Column NameSync,OptionId,Model_ID,2,GUID,0",
				"1,Model_ID,Display,OptionId,Model_ID,0,GUID,0",
				"1,Model_ID,PK Indexes Sequencing,OptionId,Model_ID,1,GUID,0",
				"1,Model_ID,Datatype,OptionId,Model_ID,CH,GUID,0",
				"1,Model_ID,BkgColor,OptionId,Model_ID,16777215,GUID,0",
				"1,Model_ID,NotNull,OptionId,Model_ID,0,GUID,0"};
		
		
		//Add the Option Records to the File Manager
	    for(int i=0;i<optionRows.length;i++){		
			int GUID = getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Model_Option, iModel_Id, 0,0);
			int optionId = CMExportTechkeyMgr.getNewTechKey(KeyTableNames.MODELOPTION);
			String row = optionRows[i] ;
			// Each row gets its own option techkey and GUID, so one model yields 15 rows. The
			// option names must not contain the text "Model_ID", "OptionId" or "GUID", or
			// replaceAll would rewrite them too. The substituted values are digits, so later
			// replacements cannot hit them.
			row = row.replaceAll("Model_ID", Model_ID);
			row = row.replaceAll("GUID", Integer.toString(GUID));
			row = row.replaceAll("OptionId", Integer.toString(optionId));				
			getUtilityManager().getFileMgr().addRow("ModelOption",row);
	    }
	}

	private void AddModelTable(VersionableElement elem,String modelname){
		//create the modelID for instance
		int modelID =  CMExportTechkeyMgr.getNewTechKey(KeyTableNames.MODEL);
		// The model techkey is passed as both the owning and the own key for this GUID.
		int modelGUID = getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Model,modelID, modelID,0);
		//a list of string Name Id needs to assign
		int modelNameId = getUtilityManager().getStringMgr().GetStringId(modelname,modelGUID,StringNames.Diagram_Name);
	
		String template = this.getFormatString("Model");
		//Update all the constant from the record
		template = template.replaceAll("modelID", Integer.toString(modelID));
		template = template.replaceAll("modelNameId", Integer.toString(modelNameId));
		template = template.replaceAll("modelGUID", Integer.toString(modelGUID));
		
		//Logical models get type 1 and platform 0, physical models type 2 and platform 51
		if (modelname.equals("Logical"))
		{
			// Only the exact name "Logical" gets these values. Any other name is written as type
			// 2, platform 51.
			template = template.replaceAll("modelType", Integer.toString(1));
			template = template.replaceAll("platformID", Integer.toString(0));
		}
		else
		{
			template = template.replaceAll("modelType", Integer.toString(2));
			template = template.replaceAll("platformID", Integer.toString(51));
		}
		getUtilityManager().getFileMgr().addRow("Model",template);
		
		// AddModelOptionTable and AddMainSubModel later read Model_ID from this element and pass
		// it to Integer.parseInt. AddModelTable must therefore run first for the same element, or
		// they fail.
		elem.setAttribute("Model_ID",Integer.toString(modelID));
	}
	private void AddDiagramTable(VersionableElement elem){
		/*
		 * Only one diagram record is added, its DiagramID is always 1.
		 * */
	
		int diagramID = 1; //the diagram ID is fixed to 1
		// With the id fixed at 1, every export produces one diagram, and its GUID is derived from
		// that id.
		int diagramGUID = getUtilityManager().getGuidMgr().GetNewUniqueId(GuidNames.Diagram,0, diagramID, 0);
	  
		String date = "01/11/2007 15:09:34G" ;  //fixed creation and modification date
		//Diagram name and file name are both taken from the fileName attribute
		String fileName = elem.getAttribute("fileName");
	
		// The diagram name and file name are two string entries with the same text, told apart by
		// StringNames.
		int DiagramNameId = getUtilityManager().getStringMgr().GetStringId(fileName,diagramGUID,StringNames.Diagram_Name);
		int FileNameId = getUtilityManager().getStringMgr().GetStringId(fileName,diagramGUID,StringNames.File_Name);
		
		// The diagram row is positional: fixed columns surround the version, the string ids, the
		// raw fileName and the GUID. The same fixed date is used for both creation and
		// modification.
		String output = Integer.toString(diagramID) + "," + "1" + "," + Integer.toString(getUtilityManager().getExportDm1Version()) + ","+
			date + "," + date + "," + "1,1,180,0,0,0,0,";
		
		output += Integer.toString(FileNameId) + "," + "0,0,0,0,0,0,";
	  
		output += Integer.toString(DiagramNameId)+ "," + "0" + "," + fileName +",1252,NULL,NULL,0,";
		output += Integer.toString(diagramGUID) + ",0";
	  
		getUtilityManager().getFileMgr().addRow("Diagram",output);
	}
}
