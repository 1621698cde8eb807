/*
 * Gathers rows of comma-separated values per table name in memory and writes them to one text
 * file, followed by a bundled block of static lines. The constructor reads a version setting once
 * and loads a matching set of column headers and row templates into two static maps. Callers add
 * rows with addRow, may fetch templates with getFormatString, set filePath and fileName (or pass a
 * full path), and then call writeToFile. In the file, each table is written as its name line, its
 * header line, its rows and a blank line. The static lines are then copied from the version's
 * resource.
 */
package com.lanronia.cmimportexport.export.core;

import com.lanronia.cmimportexport.Activator;
import com.lanronia.commons.file.FileSysManip;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Because the header and template maps are static, every instance shares them. Each constructor
 * call rewrites them, so the most recent construction decides their content for all instances,
 * including ones built earlier.
 */
public class CMExportFileMgr {

	/**
	 * Holds this instance's pending rows, keyed by table name, with each table's rows in the order
	 * they were added. Since this is a HashMap, writeToFile emits the tables in hash order, not in
	 * the order their first rows arrived.
	 */
	private HashMap<String, Vector<String>> mTableLists = new HashMap<String, Vector<String>>();
	/**
	 * Maps a table name to the comma-joined column names that writeToFile writes as that table's
	 * second line. It is filled by init75 or init7071.
	 */
	private static HashMap<String, String> mTableHeader = new HashMap<String, String>();
	/**
	 * Maps a table name to a comma-joined row template with one entry per column of the matching
	 * header. The template mixes literal values with named tokens. This class never resolves the
	 * tokens; it only hands the template out through getFormatString.
	 */
	private static HashMap<String, String> mTableFormat = new HashMap<String, String>();
	
	/**
	 * Is used only when writeToFile gets a null or empty argument. It is then appended to filePath
	 * to form the target path.
	 */
	public String fileName;
	/**
	 * Must be set before writeToFile, which appends a separator to it in place.
	 */
	public String filePath;	
	/**
	 * Records the path of the last writeToFile attempt. It stays null until then and is read back
	 * through getOutputFilename.
	 */
	public String outputFile;
	/**
	 * Caches the resolved version as 700, 710 or 750. Zero means it has not been resolved yet,
	 * which lets getDm1Version tell "unknown" apart from a real value.
	 */
	private int exportDm1Version = 0;
	
	/**
	 * The version is resolved first because it selects the initializer. A value of 750 gets the
	 * wider layout. 700 and 710, and the 0 that getDm1Version can return, all fall through to
	 * init7071.
	 */
	public CMExportFileMgr() { 
		if (getDm1Version() == 750) {
			init75();
		} else {
			init7071();
		}
	}

	/**
	 * Resolves the version from the preference store on first use and caches it in
	 * exportDm1Version. Later calls, including the one in writeToFile, return the cached number
	 * without reading the store again. The only exception is the null-store case described below.
	 */
	protected int getDm1Version() {
		// A nonzero cache means a previous call has already decided the version. The preference is
		// therefore read once per instance, even if it changes later.
		if (exportDm1Version != 0) { 
			return exportDm1Version;				
		}
		
		// If the plugin singleton is missing, the else branch falls back to 700, so the export can
		// still pick a layout.
		if (InfrastructurePlugin.getDefault() != null) {
				IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();
				// A null store leaves exportDm1Version at 0, and that 0 is returned. Nothing is
				// cached in this case, so the next call tries the store again. The constructor
				// treats 0 like any value other than 750.
				if (store != null) {
					// The preference is compared by exact string. For example, "7.1" gives 710 and
					// "7.5 (or greater)" gives 750. Any other text, including an empty or
					// differently spaced value, gives 700.
					String erVersion = store.getString("DM1ExportDM1Version");
				    if ("7.1".equals(erVersion)) {
				    	exportDm1Version = 710;
				    } else if ("7.5 (or greater)".equals(erVersion)) {
				    	exportDm1Version = 750;
				    } else {
				    	exportDm1Version = 700;
				    	}
				}
		}
		else {
			//Use as a default
			exportDm1Version = 700;
    	}
		
		return exportDm1Version;
	}
	
	/**
	 * Loads the wider 750 layout. Several tables gain columns compared with init7071, for example
	 * NSTFlag on ForeignKey, Entity, Attribute, Indexes and Domain, and DescendantUpdateFlags on
	 * Submodel. Each affected template gains an entry at the same position, so templates and
	 * headers stay the same length.
	 */
	private void init75() {
		mTableHeader.put("Diagram", "DiagramId,Version_ID,VersionId,LastUpdate,CreateDate,ActiveModel,"
					+ "ActiveSubmodel,VSplitterPosition,X,Y,Width,Height,DiagramNameId,AuthorId,"
					+ "CompanyId,VersionNoId,CopyrightStringId,DefinitionId,UnificationOptionId,"
					+ "FileNameId,CopyrightYearStringId,DiagramName,CodePage,SignatureGUID,"
					+ "ReleaseName,Flags,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Model", "DiagramId,ModelId,Model_ID,ModelType,PlatformId,NamePrefix,SpaceHandling,"
					+ "CaseHandling,GenPrimaryKey,GenAlternateKey,GenInversionEntry,"
					+ "GenForeignKey,Notation,ModelNameId,RowOverhead,TableOverhead,IndexOverhead,"
					+ "BlobOverhead,BlobBlockSize,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("ModelOption", "DiagramId,ModelId,OptionType,ModelOption_ID,Model_ID,OptionValue,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Data_Dictionary", "Data_Dictionary_ID,Name_ID,Description_ID,Flags,SignatureGUID,Global_User_ID");
		mTableHeader.put("Dictionary_Object", "Dictionary_Object_ID,Data_Dictionary_ID,Dictionary_Object_Type_ID,"
					+ "Property_Value_Data_Type,Global_User_ID");
		mTableHeader.put("Attachment_Type", "Attachment_Type_ID,Dictionary_Object_ID,Name_ID,Description_ID,"
					+ "Is_User_Defined,Global_User_ID");
		mTableHeader.put("Valid_Attachment_Type", "Valid_Attachment_Type_ID,Dictionary_Object_ID,MetaTable_ID,"
					+ "Attachment_Type_ID,Min_Rows,Max_Rows,Global_User_ID");	
		mTableHeader.put("Object_Domain", "Object_Domain_ID,Name,Type,GUID");
		mTableHeader.put("ForeignKey", "DiagramId,ModelId,RelationshipId,ForeignKey_ID,New_Child_Entity_ID,"
					+ "New_Parent_Entity_ID,ParentEntityId,ChildEntityId,Parent_Index_ID,"
					+ "RelationshipTypeId,ParentConstraintTypeId,ParentCardinalityId,"
					+ "ParentCardinalityNo,ChildCardinalityId,ChildCardinalityNo,"
					+ "ParentOptionalityId,ChildOptionalityId,ParentInsertId,ParentUpdateId,"
					+ "ParentDeleteId,ChildInsertId,ChildUpdateId,ChildDeleteId,"
					+ "DefinitionId,InversePhraseId,VerbPhraseId,NoteId,"
					+ "RelationshipNameId,Flags,LogicalRelationshipNameId,NSTFlag,"
					+ "Global_User_ID,Row_Time_Stamp");
		// The 750 layout adds the cx/cy size columns and the four orientation columns that
		// init7071 does not have. The RelationshipDisplay template below is longer to match.
		mTableHeader.put("RelationshipDisplay", "DiagramId,ModelId,SubmodelId,RelationshipId,"
					+ "RelationshipDisplay_ID,ForeignKey_ID,Submodel_ID,ElbowPosition,"
					+ "DisplayVerbs,DisplayCardinality,PhysicalEntityId,VerbOffsetX,"
					+ "VerbOffsetY,InverseVerbOffsetX,InverseVerbOffsetY,DesiredRoutingStyle,"
					+ "ParentConnectorFlags,ParentConnectorOffsetX,ParentConnectorOffsetY,"
					+ "ParentConnectorPerMils,ChildConnectorFlags,ChildConnectorOffsetX,"
					+ "ChildConnectorOffsetY,ChildConnectorPerMils,cxName,cyName,"
					+ "cxLogicalName,cyLogicalName,cxVerbPhrase,cyVerbPhrase,"
					+ "cxInverseVerbPhrase,cyInverseVerbPhrase,NameOffsetX,NameOffsetY,"
					+ "LogicalNameOffsetX,LogicalNameOffsetY,NameOrientation,"
					+ "LogicalNameOrientation,VerbPhraseOrientation,InverseVerbPhraseOrientation,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Bound_Dictionary_Object", "Bound_Dictionary_Object_ID,Dictionary_Object_ID,"
					+ "MetaTable_ID,Table_Row_ID,Flags,Value_Override_ID,Sequence_No,"
					+ "Global_User_ID");
		// Naming_Standards_Template_ID and NSTFlag appear only in this layout's Domain header. The
		// template's extra 0 entries fill those slots.
		mTableHeader.put("Domain", "DomainId,Dictionary_Object_ID,Length,Scale,Nullable,IdentityColumn,"
					+ "IdentitySeed,IdentityIncrement,DeclaredDefaultId,CheckConstraintId,"
					+ "DomainNameId,ColumnNameId,DatatypeId,UserDatatype,DefaultId,RuleId,"
					+ "UserDatatypeId,Reference_Value_ID,Naming_Standards_Template_ID,"
					+ "AttributeName_ID,Description_ID,Notes_ID,NSTFlag,IsCategory,Global_User_ID,Row_Time_Stamp");		
		mTableHeader.put("SmallString", "String_Id,Data,Overflow,ConstantString,Row_Time_Stamp");
		mTableHeader.put("LargeString", "String_Id,Data,Row_Time_Stamp");
		mTableHeader.put("StringUsage", "StringUsage_Id,UniqueObject_Id,StringUsageType_Id,String_Id,Row_Time_Stamp");
		mTableHeader.put("Identity_Value", "Identity_Value_ID,Table_Name,Column_Name,Next_Valid_Value,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("UniqueObject", "UniqueObject_Id,ObjectType_Id,Model_ID,Object_Domain_ID,"
					+ "InterModel_Id,IntraModelObject_Id,GUID,VersionGUID,"
					+ "CreationDate,CreateDate,RepositoryStatus,LastUpdateDate,Row_Time_Stamp");
		mTableHeader.put("Entity", "DiagramId,ModelId,EntityId,Entity_ID,Model_ID,EntityNameId,"
					+ "TableNameId,DefinitionId,NoteId,OwnerId,EntityTypeId,Flags,"
					+ "DataWhseSettings,NSTFlag,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("EntityDisplay", "DiagramId,ModelId,SubmodelId,EntityId,EntityDisplay_ID,Submodel_ID,"
					+ "Entity_ID,HorizontalPosition,VerticalPosition,cxEntity,cyEntity,cxEntityNode,"
					+ "cyEntityNode,xEntityNode,yEntityNode,DisplayBkgColor,BackgroundColor,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("TableStorage", "DiagramId,ModelId,EntityId,TableStorage_ID,Entity_ID,Location,"
					+ "FillfactorPercent,MaximumRowsPerPage,PercentFree,PercentUsed,MinimumExtents,"
					+ "MaximumExtents,InitialExtentSize,NextExtentSize,ExtentGrowthFactor,"
					+ "MinimumTransactions,MaximumTransactions,LockModeSetting,RowCount,"
					+ "DataGrowth,GrowthRate,GrowthType,GrowthPeriod,MaximumSize,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Attribute", "DiagramId,ModelId,EntityId,AttributeId,Attribute_ID,Entity_ID,"
					+ "UserDatatypeId,RuleId,DomainId,DefaultId,AttributeNameId,"
					+ "ColumnNameId,DefinitionId,NoteId,RoleNameId,LogicalRoleNameId,"
					+ "DatatypeId,Nullable,Length,Scale,IdentityColumn,IdentitySeed,"
					+ "IdentityIncrement,SequenceNo,CheckConstraintId,DefaultTextId,"
					+ "ColumnNameSet,RoleNameSet,LogicalRoleNameSet,GlobalId,"
					+ "UserDatatype,OverrideDataBits,DefaultNameId,AverageWidth,"
					+ "PercentNull,Flags,UnifiedToId,NSTFlag,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Indexes", "DiagramId,ModelId,EntityId,IndexId,Indexes_ID,Entity_ID,"
					+ "IsUniqueId,IndexTypeId,KeyType,HashSize,HashSizeTypeId,IgnoreDupKeyId,"
					+ "DupRowId,NoSortId,SortOrderingId,IndexNameId,Flags,NSTFlag,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("IndexStorage", "DiagramId,ModelId,EntityId,IndexId,IndexStorage_ID,Indexes_ID,"
					+ "Location,FillfactorPercent,MaximumRowsPerPage,PercentFree,PercentUsed,"
					+ "MinimumExtents,MaximumExtents,InitialExtentSize,NextExtentSize,"
					+ "ExtentGrowthFactor,MinimumTransactions,MaximumTransactions,"
					+ "LockModeSetting,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("Supertype", "DiagramId,ModelId,SupertypeId,Supertype_ID,Entity_ID,EntityId,"
					+ "Type,Discriminator,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("Subtype", "DiagramId,ModelId,SupertypeId,SubtypeId,Subtype_ID,Supertype_ID,"
					+ "ForeignKey_ID,EntityId,RelationshipId,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("SupertypeDisplay", "DiagramId,ModelId,SubmodelId,SupertypeId,SupertypeDisplay_ID,"
					+ "Supertype_ID,Submodel_ID,EntityId,HorizontalPosition,VerticalPosition,"
					+ "ElbowPosition,DesiredRoutingStyle,ParentConnectorFlags,"
					+ "ParentConnectorOffsetX,ParentConnectorOffsetY,ParentConnectorPerMils,"
					+ "ChildConnectorFlags,ChildConnectorOffsetX,ChildConnectorOffsetY,"
					+ "ChildConnectorPerMils,xSupertypeSymbolNode,ySupertypeSymbolNode,"
					+ "cxSupertypeSymbolNode,cySupertypeSymbolNode,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("Submodel", "DiagramId,ModelId,SubmodelId,Submodel_ID,Model_ID,SubmodelName,"
					+ "DescendantUpdateFlags,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("SubmodelLink", "SubmodelLink_ID,Model_ID,Parent_ID,Child_ID,UltimateParent_ID,"
					+ "NodeLevel,IsBottomLevel,Global_User_ID");
		
		// This header ends with ShowShapeEdgeVerbs, which init7071 does not have. That is why the
		// 750 DiagramDisplay template ends with one more entry.
		mTableHeader.put("DiagramDisplay", "DiagramId,ModelId,SubmodelId,DiagramDisplay_ID,Submodel_ID,"
					+ "PlatformId,Animate,ZoomFactor,HviewSize,VviewSize,HorizontalScrollPosition,"
					+ "VerticalScrollPosition,PageOrientation,PageSize,DisplayFormat,"
					+ "EntityDisplayInfo,ViewDisplayFormat,ViewDisplayInfo,Shadow,"
					+ "CompleteRoleName,ShowVerbs,ShowCardinality,MethodologyId,StraightRelLine,"
					+ "PageBoundary,ShowViewRelationship,ShowView,HideTrigger,"
					+ "Global_User_ID,Row_Time_Stamp,ShowSchemaObjEdge,ShowSchemaObj,SchemaObjDisplayFormat,"
					+ "ShowRelationshipName,ShowLogicalRelationshipName,ShowTriggerLabel,"
					+ "ShowShape,ShowShapeEdge,ShowShapeName,ShowShapeEdgeName,"
					+ "ShowShapeEdgeVerbs");
		
		mTableHeader.put("GridDisplay", "DiagramId,ModelId,SubmodelId,GridDisplay_ID,Submodel_ID,Show,Snap,"
					+ "HorizontalSpacing,VerticalSpacing,HorizontalGridsPerLine,VericalGridsPerLine,Units,"
					+ "Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("Graph_Geometry", "Graph_Geometry_ID,Submodel_ID,Undirected,ProportionalLeftSpacing,"
					+ "ProportionalRightSpacing,ProportionalBottomSpacing,ProportionalTopSpacing,"
					+ "ConstantLeftSpacing,ConstantRightSpacing,ConstantBottomSpacing,ConstantTopSpacing,"
					+ "LayoutStyle,HasCircularLayout,HasHierarchicalLayout,HasOrthogonalLayout,HasSymmetricLayout,"
					+ "HasTreeLayout,Global_User_ID");
		
		mTableHeader.put("Disconnected_Nodes_Layout", "Disconnected_Nodes_Layout_ID,Submodel_ID,Detect,ProportionalRowSpacing,"
					+ "ProportionalColumnSpacing,ConstantRowSpacing,ConstantColumnSpacing,LayoutStyle,"
					+ "PackingStyle,TilingStyle,TileByName,Stagger,StaggerBy,Global_User_ID");
		
		mTableHeader.put("Components_Layout", "Components_Layout_ID,Submodel_ID,Detect,ProportionalRowSpacing,"
					+ "ProportionalColumnSpacing,ConstantRowSpacing,ConstantColumnSpacing,"
					+ "LayoutStyle,PackingStyle,TilingStyle,Stagger,StaggerBy,Global_User_ID");
		
		mTableHeader.put("Circular_Layout", "Circular_Layout_ID,Submodel_ID,Degree,ClusterByGroupID,ClusterByIPAddress,"
					+ "ClusterByBiConnectivity,AutomateGroupIDs,MinNumberOfNodesInCluster,"
					+ "MaxNumberOfNodesInCluster,DisableMinNumberOfNodesInCluster,DisableMaxNumberOfNodesInCluster,"
					+ "ProportionalNodeSpacing,ConstantNodeSpacing,IncrementalWithinComponentLayout,"
					+ "IncrementalDisconnectedNodesLayout,IncrementalComponentsLayout,AccumulatedInternalGroupID,"
					+ "ProportionalRadialSpacing,ProportionalTangentialSpacing,ConstantRadialSpacing,"
					+ "ConstantTangentialSpacing,RadialAlignment,Global_User_ID");
		
		mTableHeader.put("Hierarchical_Layout", "Hierarchical_Layout_ID,Submodel_ID,DiscardLevels,"
					+ "DisableMinSlopePerMil,MinSlopePerMil,KeepLevelPositionInIncrementalLayout,"
					+ "RespectFlowInIncrementalLayout,OrthogonalRouting,VariableLevelSpacing,"
					+ "HorizontalEdgeSpacing,VerticalEdgeSpacing,LevelOrientation,LevelAlignment,"
					+ "Quality,ConstantLevelSpacing,ProportionalLevelSpacing,ConstantNodeSpacing,"
					+ "ProportionalNodeSpacing,UsePorts,MergeEdgeChannels,CalculatedSize,"
					+ "PortSharingMaximization,ReduceCrossingsInIncrementalLayout,"
					+ "IncrementalWithinComponentLayout,IncrementalDisconnectedNodesLayout,"
					+ "IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("Orthogonal_Layout", "Orthogonal_Layout_ID,Submodel_ID,UpwardDrawing,NumberOfCompactions,"
					+ "HorizontalNodeSpacing,VerticalNodeSpacing,HorizontalEdgeSpacing,"
					+ "VerticalEdgeSpacing,UsePorts,SideOffsetPerMil,KeepNodeSizes,"
					+ "RespectNodePositionsInIncrementalLayout,IncrementalWithinComponentLayout,"
					+ "IncrementalDisconnectedNodesLayout,IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("Symmetric_Layout", "Symmetric_Layout_ID,Submodel_ID,NodeSpacing,RandomSeed,"
					+ "RouteEdges,DegreeSpacing,PreventNodeOverlaping,IncrementalWithinComponentLayout,"
					+ "IncrementalDisconnectedNodesLayout,IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("Tree_Layout", "Tree_Layout_ID,Submodel_ID,RouteNonTreeEdgesWithinLevels,"
					+ "RouteNonTreeEdgesBetweenLevels,ConstantSiblingSpacing,ProportionalSiblingSpacing,"
					+ "ConstantBranchSpacing,ProportionalBranchSpacing,ConstantLevelSpacing,"
					+ "ProportionalLevelSpacing,HorizontalEdgeSpacing,LevelAlignment,"
					+ "IncrementalWithinComponentLayout,IncrementalDisconnectedNodesLayout,"
					+ "IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("FontDefault", "DiagramId,ModelId,SubmodelId,PropertyId,FontDefault_ID,"
					+ "FontProperty_ID,Submodel_ID,Face,Size,Bold,Italic,Underline,Strikeout,"
					+ "Escapement,Orientation,CharacterSet,OutputPrecision,ClipPrecision,Quality,"
					+ "Pitch,Family,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("ColorDefault", "DiagramId,ModelId,SubmodelId,PropertyId,ColorDefault_ID,"
					+ "ColorProperty_ID,Submodel_ID,Red,Green,Blue,Global_User_ID,"
					+ "Row_Time_Stamp");
		
		mTableHeader.put("Dictionary_Object_Link", "Dictionary_Object_Link_ID,Dictionary_Object_ID,Ultimate_Parent_ID,"
					+ "Parent_ID,Child_ID,NodeNameID,NodeLevel,IsBottomLevel,"
					+ "Global_User_ID");
		
		mTableHeader.put("PrimaryKey", "DiagramId,ModelId,EntityId,AttributeId,PrimaryKey_ID,Attribute_ID,"
					+ "SequenceNo,Global_User_ID,Row_Time_Stamp");
		
		// Each template position lines up with the header column of the same index. For example,
		// in this 40-entry Attribute template, position 12 ColumnNameId, position 24 SequenceNo
		// and position 32 OverrideDataBits sit under the header columns of the same names. Literal
		// digits and letters fill the columns that carry a fixed value.
		mTableFormat.put("Attribute", 	"1"
				+ ",ModelId,Entity_ID,TECHKEY,TECHKEY,Entity_ID"
				+ ",0,0,0,0,AttributeNameId,ColumnNameId"
				+ ",DefinitionId,NoteId,0,0,DatatypeId,Nullable,"
				+ "LENGTH,SCALE,N,1,1,SequenceNo,0,0,0,0,0,"
				+ "0,0,OverrideDataBits,0,0,0,0,"
				+ "0,0,GUID,0");
		
		// Some named tokens repeat across columns; ParentInsertId, for example, fills five
		// consecutive positions. Whoever substitutes the tokens therefore puts the same value in
		// all five columns.
		mTableFormat.put("ForeignKey", "1,1,TECHKEY,TECHKEY,Entity_ID,parentEntity_ID,parentEntity_ID,"
				+ "Entity_ID,0,RelationshipTypeId,0,ParentCardinalityId,0,ChildCardinalityId,ChildCardinalityNo,"
				+ "ParentOptionalityId,ChildOptionalityId,ParentInsertId,ParentInsertId,ParentInsertId,ParentInsertId,"
				+ "ParentInsertId,0,DefinitionId,InversePhraseId,VerbPhraseId,NoteId,0,"
				+ "0,RelNameId,0,GUID,0");
		
		mTableFormat.put("RelationshipDisplay", "1,1,Submodel_ID,ForeignKey_ID,TECHKEY,ForeignKey_ID,Submodel_ID,"
				+ "5000,Y,Y,PhysicalEntityId,0,0,0,0,1,"
				+ "0,0,0,0,0,0,0,0,"
				+ "0,0,0,0,0,0,0,0,"
				+ "0,0,0,0,0,0,0,0,"
				+ "GUID,0");
		
		mTableFormat.put("Domain", "Dictionary_Object_ID,Dictionary_Object_ID,Length,Scale,Nullable,N,"
				+ "1,1,0,0,DomainNameId,DomainNameId,DatatypeId,0,0,0,"
				+ "0,0,0,DomainNameId,Description_ID,Notes_ID,0,2,"
				+ "GUID,0");
		
		mTableFormat.put("Indexes", "1,ModelId,Entity_ID,TECHKEY,TECHKEY,Entity_ID,IsUniqueId,"
				+ "0,P,0,0,0,0,0,"
				+ "0,IndexNameId,0,0,GUID,0");
		
		// The \"\" escapes put a literal pair of double quotes into the template, so those columns
		// come out as quoted empty text rather than empty fields. NULL is likewise literal text.
		mTableFormat.put("TableStorage", "1,ModelId,Entity_ID,TECHKEY,Entity_ID,\"\",-1,-1,"
				+ "-1,-1,-1,-1,-1,-1,-1,-1,"
				+ "-1,\"\",0,0,0,NULL,"
				+ "\"\",0,GUID,0");
		
		mTableFormat.put("Entity", "1,ModelId,TECHKEY,TECHKEY,ModelId,EntityNameId,"
				+ "TableNameId,DefinitionId,NoteId,0,0,0,0,"
				+ "0,GUID,0");
		
		mTableFormat.put("Model", "1,modelID,modelID,modelType,platformID,NULL,"
				+ "P,P,0,0,0,0,DASHED_IE,"
				+ "modelNameId,0,0,0,0,0,modelGUID,0");
		
		// Worked alignment: the header lists nine columns (DiagramId through Row_Time_Stamp), and
		// this template has nine entries. The 0 at position seven sits under
		// DescendantUpdateFlags, a column the init7071 version lacks.
		mTableFormat.put("Submodel", "1,MODEL_ID,SubmodelId,Submodel_ID,MODEL_ID,MODELNAME"
	+ ",0,GUID,0");
		
		mTableFormat.put("DiagramDisplay", "1,1,Submodel_ID,TECHKEY,Submodel_ID,0,"
				+ "0,10000,0,0,0,0,"
				+ "1,1,8,3264,1,0,"
				+ "1,0,0,1,0,"
				+ "0,0,0,0,"
				+ "1,GUID,0,1,"
				+ "6,7,0,0,"
				+ "0,0,0,"
				+ "1,0,1");		
	}

	/**
	 * Loads the 700/710 layout under exactly the same table names that init75 uses. Whichever
	 * initializer ran last therefore overwrites every entry the other one set in the static maps.
	 * There are no stale leftovers, but the layout is shared by all instances.
	 */
	private void init7071() {
		mTableHeader.put("Diagram", "DiagramId,Version_ID,VersionId,LastUpdate,CreateDate,ActiveModel,"
					+ "ActiveSubmodel,VSplitterPosition,X,Y,Width,Height,DiagramNameId,AuthorId,"
					+ "CompanyId,VersionNoId,CopyrightStringId,DefinitionId,UnificationOptionId,"
					+ "FileNameId,CopyrightYearStringId,DiagramName,CodePage,SignatureGUID,"
					+ "ReleaseName,Flags,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Model", "DiagramId,ModelId,Model_ID,ModelType,PlatformId,NamePrefix,SpaceHandling,"
					+ "CaseHandling,GenPrimaryKey,GenAlternateKey,GenInversionEntry,"
					+ "GenForeignKey,Notation,ModelNameId,RowOverhead,TableOverhead,IndexOverhead,"
					+ "BlobOverhead,BlobBlockSize,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("ModelOption", "DiagramId,ModelId,OptionType,ModelOption_ID,Model_ID,OptionValue,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Data_Dictionary", "Data_Dictionary_ID,Name_ID,Description_ID,Flags,SignatureGUID,Global_User_ID");
		mTableHeader.put("Dictionary_Object", "Dictionary_Object_ID,Data_Dictionary_ID,Dictionary_Object_Type_ID,"
					+ "Property_Value_Data_Type,Global_User_ID");
		mTableHeader.put("Attachment_Type", "Attachment_Type_ID,Dictionary_Object_ID,Name_ID,Description_ID,"
					+ "Is_User_Defined,Global_User_ID");
		mTableHeader.put("Valid_Attachment_Type", "Valid_Attachment_Type_ID,Dictionary_Object_ID,MetaTable_ID,"
					+ "Attachment_Type_ID,Min_Rows,Max_Rows,Global_User_ID");	
		mTableHeader.put("Object_Domain", "Object_Domain_ID,Name,Type,GUID");
		mTableHeader.put("ForeignKey", "DiagramId,ModelId,RelationshipId,ForeignKey_ID,New_Child_Entity_ID,"
					+ "New_Parent_Entity_ID,ParentEntityId,ChildEntityId,Parent_Index_ID,"
					+ "RelationshipTypeId,ParentConstraintTypeId,ParentCardinalityId,"
					+ "ParentCardinalityNo,ChildCardinalityId,ChildCardinalityNo,"
					+ "ParentOptionalityId,ChildOptionalityId,ParentInsertId,ParentUpdateId,"
					+ "ParentDeleteId,ChildInsertId,ChildUpdateId,ChildDeleteId,"
					+ "DefinitionId,InversePhraseId,VerbPhraseId,NoteId,"
					+ "RelationshipNameId,Flags,LogicalRelationshipNameId,"
					+ "Global_User_ID,Row_Time_Stamp");
		// This RelationshipDisplay header stops at the NameOffset and LogicalNameOffset columns.
		// The template below has correspondingly fewer filler zeros than its 750 counterpart.
		mTableHeader.put("RelationshipDisplay", "DiagramId,ModelId,SubmodelId,RelationshipId,"
					+ "RelationshipDisplay_ID,ForeignKey_ID,Submodel_ID,ElbowPosition,"
					+ "DisplayVerbs,DisplayCardinality,PhysicalEntityId,VerbOffsetX,"
					+ "VerbOffsetY,InverseVerbOffsetX,InverseVerbOffsetY,DesiredRoutingStyle,"
					+ "ParentConnectorFlags,ParentConnectorOffsetX,ParentConnectorOffsetY,"
					+ "ParentConnectorPerMils,ChildConnectorFlags,ChildConnectorOffsetX,"
					+ "ChildConnectorOffsetY,ChildConnectorPerMils,NameOffsetX,NameOffsetY,"
					+ "LogicalNameOffsetX,LogicalNameOffsetY,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Bound_Dictionary_Object", "Bound_Dictionary_Object_ID,Dictionary_Object_ID,"
					+ "MetaTable_ID,Table_Row_ID,Flags,Value_Override_ID,Sequence_No,"
					+ "Global_User_ID");
		mTableHeader.put("Domain", "DomainId,Dictionary_Object_ID,Length,Scale,Nullable,IdentityColumn,"
					+ "IdentitySeed,IdentityIncrement,DeclaredDefaultId,CheckConstraintId,"
					+ "DomainNameId,ColumnNameId,DatatypeId,UserDatatype,DefaultId,RuleId,"
					+ "UserDatatypeId,Reference_Value_ID,AttributeName_ID,"
					+ "Description_ID,Notes_ID,IsCategory,Global_User_ID,Row_Time_Stamp");		
		mTableHeader.put("SmallString", "String_Id,Data,Overflow,ConstantString,Row_Time_Stamp");
		mTableHeader.put("LargeString", "String_Id,Data,Row_Time_Stamp");
		mTableHeader.put("StringUsage", "StringUsage_Id,UniqueObject_Id,StringUsageType_Id,String_Id,Row_Time_Stamp");
		mTableHeader.put("Identity_Value", "Identity_Value_ID,Table_Name,Column_Name,Next_Valid_Value,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("UniqueObject", "UniqueObject_Id,ObjectType_Id,Model_ID,Object_Domain_ID,"
					+ "InterModel_Id,IntraModelObject_Id,GUID,VersionGUID,"
					+ "CreationDate,CreateDate,RepositoryStatus,LastUpdateDate,Row_Time_Stamp");
		mTableHeader.put("Entity", "DiagramId,ModelId,EntityId,Entity_ID,Model_ID,EntityNameId,"
					+ "TableNameId,DefinitionId,NoteId,OwnerId,EntityTypeId,Flags,"
					+ "DataWhseSettings,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("EntityDisplay", "DiagramId,ModelId,SubmodelId,EntityId,EntityDisplay_ID,Submodel_ID,"
					+ "Entity_ID,HorizontalPosition,VerticalPosition,cxEntity,cyEntity,cxEntityNode,"
					+ "cyEntityNode,xEntityNode,yEntityNode,DisplayBkgColor,BackgroundColor,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("TableStorage", "DiagramId,ModelId,EntityId,TableStorage_ID,Entity_ID,Location,"
					+ "FillfactorPercent,MaximumRowsPerPage,PercentFree,PercentUsed,MinimumExtents,"
					+ "MaximumExtents,InitialExtentSize,NextExtentSize,ExtentGrowthFactor,"
					+ "MinimumTransactions,MaximumTransactions,LockModeSetting,RowCount,"
					+ "DataGrowth,GrowthRate,GrowthType,GrowthPeriod,MaximumSize,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Attribute", "DiagramId,ModelId,EntityId,AttributeId,Attribute_ID,Entity_ID,"
					+ "UserDatatypeId,RuleId,DomainId,DefaultId,AttributeNameId,"
					+ "ColumnNameId,DefinitionId,NoteId,RoleNameId,LogicalRoleNameId,"
					+ "DatatypeId,Nullable,Length,Scale,IdentityColumn,IdentitySeed,"
					+ "IdentityIncrement,SequenceNo,CheckConstraintId,DefaultTextId,"
					+ "ColumnNameSet,RoleNameSet,LogicalRoleNameSet,GlobalId,"
					+ "UserDatatype,OverrideDataBits,DefaultNameId,AverageWidth,"
					+ "PercentNull,Flags,Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("Indexes", "DiagramId,ModelId,EntityId,IndexId,Indexes_ID,Entity_ID,"
					+ "IsUniqueId,IndexTypeId,KeyType,HashSize,HashSizeTypeId,IgnoreDupKeyId,"
					+ "DupRowId,NoSortId,SortOrderingId,IndexNameId,Flags,"
					+ "Global_User_ID,Row_Time_Stamp");
		mTableHeader.put("IndexStorage", "DiagramId,ModelId,EntityId,IndexId,IndexStorage_ID,Indexes_ID,"
					+ "Location,FillfactorPercent,MaximumRowsPerPage,PercentFree,PercentUsed,"
					+ "MinimumExtents,MaximumExtents,InitialExtentSize,NextExtentSize,"
					+ "ExtentGrowthFactor,MinimumTransactions,MaximumTransactions,"
					+ "LockModeSetting,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("Supertype", "DiagramId,ModelId,SupertypeId,Supertype_ID,Entity_ID,EntityId,"
					+ "Type,Discriminator,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("Subtype", "DiagramId,ModelId,SupertypeId,SubtypeId,Subtype_ID,Supertype_ID,"
					+ "ForeignKey_ID,EntityId,RelationshipId,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("SupertypeDisplay", "DiagramId,ModelId,SubmodelId,SupertypeId,SupertypeDisplay_ID,"
					+ "Supertype_ID,Submodel_ID,EntityId,HorizontalPosition,VerticalPosition,"
					+ "ElbowPosition,DesiredRoutingStyle,ParentConnectorFlags,"
					+ "ParentConnectorOffsetX,ParentConnectorOffsetY,ParentConnectorPerMils,"
					+ "ChildConnectorFlags,ChildConnectorOffsetX,ChildConnectorOffsetY,"
					+ "ChildConnectorPerMils,xSupertypeSymbolNode,ySupertypeSymbolNode,"
					+ "cxSupertypeSymbolNode,cySupertypeSymbolNode,Global_User_ID,Row_Time_Stamp");
		
		// This header has eight columns. Compared with the 750 Submodel header, it has no
		// DescendantUpdateFlags between SubmodelName and Global_User_ID.
		mTableHeader.put("Submodel", "DiagramId,ModelId,SubmodelId,Submodel_ID,Model_ID,SubmodelName,"
					+ "Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("SubmodelLink", "SubmodelLink_ID,Model_ID,Parent_ID,Child_ID,UltimateParent_ID,"
					+ "NodeLevel,IsBottomLevel,Global_User_ID");
		
		mTableHeader.put("DiagramDisplay", "DiagramId,ModelId,SubmodelId,DiagramDisplay_ID,Submodel_ID,"
					+ "PlatformId,Animate,ZoomFactor,HviewSize,VviewSize,HorizontalScrollPosition,"
					+ "VerticalScrollPosition,PageOrientation,PageSize,DisplayFormat,"
					+ "EntityDisplayInfo,ViewDisplayFormat,ViewDisplayInfo,Shadow,"
					+ "CompleteRoleName,ShowVerbs,ShowCardinality,MethodologyId,StraightRelLine,"
					+ "PageBoundary,ShowViewRelationship,ShowView,HideTrigger,"
					+ "Global_User_ID,Row_Time_Stamp,ShowSchemaObjEdge,ShowSchemaObj,SchemaObjDisplayFormat,"
					+ "ShowRelationshipName,ShowLogicalRelationshipName,ShowTriggerLabel,"
					+ "ShowShape,ShowShapeEdge,ShowShapeName");
		
		mTableHeader.put("GridDisplay", "DiagramId,ModelId,SubmodelId,GridDisplay_ID,Submodel_ID,Show,Snap,"
					+ "HorizontalSpacing,VerticalSpacing,HorizontalGridsPerLine,VericalGridsPerLine,Units,"
					+ "Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("Graph_Geometry", "Graph_Geometry_ID,Submodel_ID,Undirected,ProportionalLeftSpacing,"
					+ "ProportionalRightSpacing,ProportionalBottomSpacing,ProportionalTopSpacing,"
					+ "ConstantLeftSpacing,ConstantRightSpacing,ConstantBottomSpacing,ConstantTopSpacing,"
					+ "LayoutStyle,HasCircularLayout,HasHierarchicalLayout,HasOrthogonalLayout,HasSymmetricLayout,"
					+ "HasTreeLayout,Global_User_ID");
		
		mTableHeader.put("Disconnected_Nodes_Layout", "Disconnected_Nodes_Layout_ID,Submodel_ID,Detect,ProportionalRowSpacing,"
					+ "ProportionalColumnSpacing,ConstantRowSpacing,ConstantColumnSpacing,LayoutStyle,"
					+ "PackingStyle,TilingStyle,TileByName,Stagger,StaggerBy,Global_User_ID");
		
		mTableHeader.put("Components_Layout", "Components_Layout_ID,Submodel_ID,Detect,ProportionalRowSpacing,"
					+ "ProportionalColumnSpacing,ConstantRowSpacing,ConstantColumnSpacing,"
					+ "LayoutStyle,PackingStyle,TilingStyle,Stagger,StaggerBy,Global_User_ID");
		
		mTableHeader.put("Circular_Layout", "Circular_Layout_ID,Submodel_ID,Degree,ClusterByGroupID,ClusterByIPAddress,"
					+ "ClusterByBiConnectivity,AutomateGroupIDs,MinNumberOfNodesInCluster,"
					+ "MaxNumberOfNodesInCluster,DisableMinNumberOfNodesInCluster,DisableMaxNumberOfNodesInCluster,"
					+ "ProportionalNodeSpacing,ConstantNodeSpacing,IncrementalWithinComponentLayout,"
					+ "IncrementalDisconnectedNodesLayout,IncrementalComponentsLayout,AccumulatedInternalGroupID,"
					+ "ProportionalRadialSpacing,ProportionalTangentialSpacing,ConstantRadialSpacing,"
					+ "ConstantTangentialSpacing,RadialAlignment,Global_User_ID");
		
		mTableHeader.put("Hierarchical_Layout", "Hierarchical_Layout_ID,Submodel_ID,DiscardLevels,"
					+ "DisableMinSlopePerMil,MinSlopePerMil,KeepLevelPositionInIncrementalLayout,"
					+ "RespectFlowInIncrementalLayout,OrthogonalRouting,VariableLevelSpacing,"
					+ "HorizontalEdgeSpacing,VerticalEdgeSpacing,LevelOrientation,LevelAlignment,"
					+ "Quality,ConstantLevelSpacing,ProportionalLevelSpacing,ConstantNodeSpacing,"
					+ "ProportionalNodeSpacing,UsePorts,MergeEdgeChannels,CalculatedSize,"
					+ "PortSharingMaximization,ReduceCrossingsInIncrementalLayout,"
					+ "IncrementalWithinComponentLayout,IncrementalDisconnectedNodesLayout,"
					+ "IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("Orthogonal_Layout", "Orthogonal_Layout_ID,Submodel_ID,UpwardDrawing,NumberOfCompactions,"
					+ "HorizontalNodeSpacing,VerticalNodeSpacing,HorizontalEdgeSpacing,"
					+ "VerticalEdgeSpacing,UsePorts,SideOffsetPerMil,KeepNodeSizes,"
					+ "RespectNodePositionsInIncrementalLayout,IncrementalWithinComponentLayout,"
					+ "IncrementalDisconnectedNodesLayout,IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("Symmetric_Layout", "Symmetric_Layout_ID,Submodel_ID,NodeSpacing,RandomSeed,"
					+ "RouteEdges,DegreeSpacing,PreventNodeOverlaping,IncrementalWithinComponentLayout,"
					+ "IncrementalDisconnectedNodesLayout,IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("Tree_Layout", "Tree_Layout_ID,Submodel_ID,RouteNonTreeEdgesWithinLevels,"
					+ "RouteNonTreeEdgesBetweenLevels,ConstantSiblingSpacing,ProportionalSiblingSpacing,"
					+ "ConstantBranchSpacing,ProportionalBranchSpacing,ConstantLevelSpacing,"
					+ "ProportionalLevelSpacing,HorizontalEdgeSpacing,LevelAlignment,"
					+ "IncrementalWithinComponentLayout,IncrementalDisconnectedNodesLayout,"
					+ "IncrementalComponentsLayout,Global_User_ID");
		
		mTableHeader.put("FontDefault", "DiagramId,ModelId,SubmodelId,PropertyId,FontDefault_ID,"
					+ "FontProperty_ID,Submodel_ID,Face,Size,Bold,Italic,Underline,Strikeout,"
					+ "Escapement,Orientation,CharacterSet,OutputPrecision,ClipPrecision,Quality,"
					+ "Pitch,Family,Global_User_ID,Row_Time_Stamp");
		
		mTableHeader.put("ColorDefault", "DiagramId,ModelId,SubmodelId,PropertyId,ColorDefault_ID,"
					+ "ColorProperty_ID,Submodel_ID,Red,Green,Blue,Global_User_ID,"
					+ "Row_Time_Stamp");
		
		mTableHeader.put("Dictionary_Object_Link", "Dictionary_Object_Link_ID,Dictionary_Object_ID,Ultimate_Parent_ID,"
					+ "Parent_ID,Child_ID,NodeNameID,NodeLevel,IsBottomLevel,"
					+ "Global_User_ID");
		
		mTableHeader.put("PrimaryKey", "DiagramId,ModelId,EntityId,AttributeId,PrimaryKey_ID,Attribute_ID,"
					+ "SequenceNo,Global_User_ID,Row_Time_Stamp");
		
		mTableFormat.put("Attribute", 	"1"
				+ ",ModelId,Entity_ID,TECHKEY,TECHKEY,Entity_ID"
				+ ",0,0,0,0,AttributeNameId,ColumnNameId"
				+ ",DefinitionId,NoteId,0,0,DatatypeId,Nullable,"
				+ "LENGTH,SCALE,N,1,1,SequenceNo,0,0,0,0,0,"
				+ "0,0,OverrideDataBits,0,0,0,0,"
				+ "GUID,0");
		
		mTableFormat.put("ForeignKey", "1,1,TECHKEY,TECHKEY,Entity_ID,parentEntity_ID,parentEntity_ID,"
				+ "Entity_ID,0,RelationshipTypeId,0,ParentCardinalityId,0,ChildCardinalityId,ChildCardinalityNo,"
				+ "ParentOptionalityId,ChildOptionalityId,ParentInsertId,ParentInsertId,ParentInsertId,ParentInsertId,"
				+ "ParentInsertId,0,DefinitionId,InversePhraseId,VerbPhraseId,NoteId,0,"
				+ "0,RelNameId,GUID,0");
		
		mTableFormat.put("RelationshipDisplay", "1,1,Submodel_ID,ForeignKey_ID,TECHKEY,ForeignKey_ID,Submodel_ID,"
				+ "5000,Y,Y,PhysicalEntityId,0,0,0,0,1,0,"
				+ "0,0,0,0,0,0,0,0,0,0,0,"
				+ "GUID,0");
		
		mTableFormat.put("Domain", "Dictionary_Object_ID,Dictionary_Object_ID,Length,Scale,Nullable,N,"
				+ "1,1,0,0,DomainNameId,DomainNameId,DatatypeId,0,0,0,"
				+ "0,0,DomainNameId,Description_ID,Notes_ID,2,"
				+ "GUID,0");
		
		mTableFormat.put("Indexes", "1,ModelId,Entity_ID,TECHKEY,TECHKEY,Entity_ID,IsUniqueId,"
				+ "0,P,0,0,0,0,0,"
				+ "0,IndexNameId,0,GUID,0");
		
		mTableFormat.put("TableStorage", "1,ModelId,Entity_ID,TECHKEY,Entity_ID,\"\",-1,-1,"
				+ "-1,-1,-1,-1,-1,-1,-1,-1,"
				+ "-1,\"\",0,0,0,NULL,"
				+ "\"\",0,GUID,0");
		
		mTableFormat.put("Entity", "1,ModelId,TECHKEY,TECHKEY,ModelId,EntityNameId,"
				+ "TableNameId,DefinitionId,NoteId,0,0,0,0,"
				+ "GUID,0");
		
		mTableFormat.put("Model", "1,modelID,modelID,modelType,platformID,NULL,"
				+ "P,P,0,0,0,0,DASHED_IE,"
				+ "modelNameId,0,0,0,0,0,modelGUID,0");
		
		// Eight entries here match the eight header columns: 1, MODEL_ID, SubmodelId, Submodel_ID,
		// MODEL_ID, MODELNAME, GUID, 0. The 750 version of this template inserts a 0 before GUID.
		mTableFormat.put("Submodel", "1,MODEL_ID,SubmodelId,Submodel_ID,MODEL_ID,MODELNAME"
	+ ",GUID,0");
		
		// This template ends with a single 1, while the 750 template ends with 1,0,1. The 750
		// version has two more entries because its DiagramDisplay header has more columns.
		mTableFormat.put("DiagramDisplay", "1,1,Submodel_ID,TECHKEY,Submodel_ID,0,"
				+ "0,10000,0,0,0,0,"
				+ "1,1,8,3264,1,0,"
				+ "1,0,0,1,0,"
				+ "0,0,0,0,"
				+ "1,GUID,0,1,"
				+ "6,7,0,0,"
				+ "0,0,0,"
				+ "1");		
	}
	
	/**
	 * Looks up the header line for a table. A table with no header entry, or an empty one, still
	 * gets a fixed placeholder line, so every table block in the file keeps its name-then-header
	 * layout.
	 */
	private String getTableHeader(String tableName) {
		String header = mTableHeader.get(tableName);
		if (header == null || header.length() == 0) {
			header = "xxxxxxxxxxxxxxx";
		}
		return header;
	}
	
	/**
	 * Appends one row to a table's pending list. The row is stored as given, so the caller must
	 * supply it already comma-joined in header order.
	 */
	public void addRow(String tablename, String row) {
			
		// A null or empty table name is silently ignored and no table is created. A blank table
		// name can therefore never show up in the output.
		if (tablename == null || tablename.length() == 0)
			return;		
		// Empty rows are dropped rather than stored. If they were kept, they would appear as blank
		// lines, which the file uses only to separate tables.
		if (row == null || row.length() == 0)
			return;
		// The list for a table is created on that table's first row. Tables that never received a
		// row are absent from the map and are not written at all, not even as a header.
		if (mTableLists.get(tablename) == null)
			mTableLists.put(tablename, new Vector<String>());			
		// Rows are not checked for duplicates. Adding the same row twice writes it twice.
		mTableLists.get(tablename).add(row);		
	}
	
	/**
	 * Writes every collected table, then appends the static resource, and returns false if the
	 * file cannot be created or a write fails. The in-memory rows are kept afterwards, so a second
	 * call writes them all again.
	 */
	public boolean writeToFile(String filename) {
		// make sure the directory path ends with a separator
		filePath = FileSysManip.addBackslash(filePath);
		String strPath;
		// An explicit path argument is used as is, and filePath and fileName are ignored for the
		// target. The separator is still appended to filePath above in either case.
		if (filename == null || filename.length() == 0){
			strPath = filePath + fileName;
		}
		else{
			strPath = filename;
		}
		BufferedWriter outputfile = createFile(strPath);
		// The path is recorded before the null check. As a result, getOutputFilename reports the
		// attempted path even when createFile failed and this method returns false.
		outputFile = strPath;
		if (outputfile == null) {
			return false;
		}
		// preparing data
		Iterator  iter = mTableLists.keySet().iterator();
		while (iter.hasNext()) {
			String tablename = (String)iter.next();
			try {
				outputfile.write(tablename); // first row: table name
				outputfile.newLine();
				outputfile.write(getTableHeader(tablename)); // second row: columns header
				outputfile.newLine();
				Vector<String> rows = mTableLists.get(tablename);	
				for (int i=0; i<rows.size(); i++) { 
					String row = rows.get(i); 
					outputfile.write(row); // the remaining rows: table value
					outputfile.newLine();
				} 
				// The blank line after a table's rows is the separator between table blocks. It is
				// written even when a table has only its name and header.
				outputfile.newLine();
			} catch (IOException e) {
				e.printStackTrace();
				closeQuietly(outputfile);
				return false;
			}
		}
		BufferedReader in = null;
		try {
			// This extra blank line follows the one that ends the last table, so the static block
			// is preceded by two blank lines. If no tables were added, the file begins with a
			// single blank line before the static lines.
			outputfile.newLine();
			
			InputStream staticTables = null;
			// The cached version chooses which bundled resource is copied. The file's static part
			// therefore matches the same layout the constructor loaded into the header and
			// template maps.
			if (getDm1Version() == 750) {
				staticTables = Activator.getStaticTable("CME_Static_75.txt");
			} else {
				staticTables = Activator.getStaticTable("CME_Static.txt");
			}
			// InputStreamReader without a charset, like FileWriter, uses the platform default
			// encoding. The resource is re-encoded only if the two defaults differ, which they do
			// not within one JVM.
			InputStreamReader inReader = new InputStreamReader(staticTables);
			in = new BufferedReader(inReader);	
			String line;
			// The resource is copied line by line, and newLine supplies the platform line
			// separator. Line endings in the output are therefore uniform, whatever the resource
			// file used.
			while((line = in.readLine()) != null){
				outputfile.write(line);
				outputfile.newLine();
			}
			// Closing here, inside the try block, flushes the buffer. A flush failure is caught
			// below and returns false instead of being reported as success.
			outputfile.close();
			return true;
		}catch (IOException e){
			e.printStackTrace();
			return false;
		} finally {
			// Runs on every path through the try block. A second close of the already-closed
			// writer has no effect on a java.io writer.
			closeQuietly(in);
			closeQuietly(outputfile);
		}
	}

	/**
	 * Closes a stream if one was opened, so the same call works on paths where the reader was
	 * never created. A failure on close is printed and swallowed, so it cannot replace an earlier
	 * return value.
	 */
	private void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens the target with FileWriter in non-append mode, which truncates any existing file of
	 * that name. On any exception it shows a modal error dialog that includes the exception
	 * message and returns null; writeToFile takes that null as its signal to fail.
	 */
	private BufferedWriter createFile(String filepath) {
		BufferedWriter out=null;
	    try{
	    	FileWriter fstream = new FileWriter(filepath);
	    	out = new BufferedWriter(fstream);

	    }catch (Exception e){
	    	// The dialog is parented to the active shell of the default SWT display. This call
	    	// therefore needs to run where SWT widgets may be created.
	    	MessageBox box = new MessageBox(Display.getDefault()
							.getActiveShell(), SWT.APPLICATION_MODAL | SWT.ICON_ERROR | SWT.OK);
					
			box.setText("Export Error");
			box.setMessage("Cannot create " + e.getMessage() + ".");
			box.open();
	    }
		return out;
	}

	/**
	 * Returns null before the first writeToFile call, and afterwards returns the last attempted
	 * path, whether or not that write succeeded.
	 */
	public String getOutputFilename() {
		return outputFile;
	}
	
	/**
	 * Returns the live row map rather than a copy. Any change the caller makes to it changes what
	 * the next writeToFile writes.
	 */
	public HashMap<String, Vector<String>> getTableLists() {
		return mTableLists;
	}
	
	/**
	 * Returns the row template for a table, or the same fixed placeholder used for missing headers
	 * when there is none. The template reflects whichever initializer most recently ran in any
	 * instance, because the map is static.
	 */
	public String getFormatString(String tableName){
		
		String format = mTableFormat.get(tableName);
		if (format == null || format.length() == 0){
			format = "xxxxxxxxxxxxxxx";
		}
		return format;
		
	}

}
