/*
 * Turns one subject-area element of the model into a block of export rows: a Submodel row, display
 * and layout rows, default font and color rows, and a SubmodelLink row that places it in the
 * subject-area hierarchy. process drives the work. It draws a submodel techkey into the
 * Submodel_ID field, stores that key on the element's first "export.temp" child, calls
 * handleSubModel and then addNestedSubModel, and finally resets the field. Each add helper reads
 * Submodel_ID, draws its own techkey and GUID, fills placeholders in a comma-separated template
 * with String.replaceAll and passes the row to the file manager under a table name. A nested
 * area's parent must be processed first, because the link row reads the TECHKEY and
 * UltimateParent_ID that the parent stored on its own temp child.
 */
package com.lanronia.cmimportexport.export.processor;

import java.util.regex.Matcher;

import com.lanronia.cmimportexport.export.core.CMExportGuidMgr;
import com.lanronia.cmimportexport.export.core.CMExportTechkeyMgr;
import com.lanronia.cmimportexport.export.core.IExportUtilityManager;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;

/**
 * Submodel_ID is instance state that process sets and every helper reads, so on one instance each
 * process call has to finish before the next one starts.
 */
public class CMSubjectAreaProcessor extends CMProcessorBase {

	private static String defaultSubModelName = "Main Model";
	/**
	 * Sent as the model argument of every GUID request and written as the Model_ID column of the
	 * link row.
	 */
	private static int ModelId = 1;
	/**
	 * Techkey of the subject area now being processed; process sets it from the SUBMODEL key table
	 * and cleanup sets it back to 0.
	 */
	private int Submodel_ID = 1;
	
	public CMSubjectAreaProcessor(IExportUtilityManager manager)
	{
		super(manager);
	}
	
	/**
	 * Receives one subject-area element; any exception stops its export at that point and is
	 * swallowed, so the caller gets no sign of failure.
	 */
	public void process(Object object)
	{
		String subModelName = defaultSubModelName;
		VersionableElement elem = null;
		try
		{
		// A ClassCastException from an object that is not a VersionableElement lands in the catch,
		// like every other failure below.
		elem = (VersionableElement)object;
		//Get the name of the Submodel
		subModelName = elem.getAttribute("name");
		
		// elem now refers to the first entry of the element's "export.temp" owner list, a scratch
		// element that holds TECHKEY and UltimateParent_ID for nested areas to read; an empty list
		// throws, and the element is skipped.
		elem = (VersionableElement) elem.getChildOwnerList("export.temp").get(0);
		// The key must be drawn before handleSubModel runs, because every row written there embeds
		// Submodel_ID.
		Submodel_ID = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.SUBMODEL);
		
		// Child areas read this attribute in addNestedSubModel and use it as their Parent_ID.
		elem.setAttribute("TECHKEY", Integer.toString(Submodel_ID));
		
		// The subject area name comes from the element's "name" attribute; handleSubModel writes
		// the Submodel row and all of its display, layout, font and color rows.
		handleSubModel(subModelName);
		// The original object is passed rather than elem, because elem was rebound to the temp
		// child and the link logic needs the subject area's own owner.
		addNestedSubModel((VersionableElement) object);
		}
		catch(Exception e)
		{
			//Errors are ignored; the subject area is skipped
		}
		finally
		{
			// Runs on success and on failure alike, so a later direct handleSubModel call sees 0
			// rather than a previous area's key; rows already added before a failure are not
			// removed here.
			cleanup();
		}
	}
	
	private void cleanup()
	{
		Submodel_ID = 0;
	}
	
	/**
	 * Public, but it depends on Submodel_ID having been set by process. The helpers below draw
	 * their techkeys in call order, so reordering them changes which key each table row receives.
	 */
	public void handleSubModel(String subModelName)
	{
		// This row and the DiagramDisplay row are the only ones whose templates come from
		// getFormatString; the others are built inline.
		String template = getFormatString("Submodel");
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.SubModel,ModelId, Submodel_ID, 0));
		// MODEL_ID is filled with the literal "1", not with the ModelId field.
		template = template.replaceAll("MODEL_ID", "1");
		// The template may use either placeholder spelling; both receive the submodel key.
		template = template.replaceAll("SubmodelId", Integer.toString(Submodel_ID));
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		
		// The name is substituted last and through Matcher.quoteReplacement, so '$' and '\' in it
		// are copied literally and placeholder words inside it such as "GUID" are never
		// substituted. A null name makes quoteReplacement throw, process catches this, and no
		// Submodel row is written.
		template = template.replaceAll("MODELNAME", Matcher.quoteReplacement(subModelName));
		getUtilityManager().getFileMgr().addRow("Submodel", template);
		// From here on each helper adds rows to its own table for this submodel, finishing with 23
		// font rows and 41 color rows.
		this.addDiagramDisplay();
		this.addGridDisplay();
		this.addGraph_Geometry();
		this.addDisconnected_Nodes_Layout();
		this.addComponents_Layout();
		this.addCircular_Layout();
		this.addHierarchical_Layout();
		this.addOrthogonal_Layout();
		this.addSymmetric_Layout();
		this.addTree_Layout();
		this.addFontDefault();
		this.addColorDefault();
	}
	/**
	 * Unlike the layout helpers, this one passes 0 rather than its techkey as the third GUID
	 * argument.
	 */
	private void addDiagramDisplay()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.DIAGRAMDISPLAY));
		String template = getFormatString("DiagramDisplay");
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Diagram_Display,ModelId, 0, 0));
		// All substituted values are digit strings, so no later placeholder can match text
		// inserted by an earlier replacement.
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("DiagramDisplay", template);
	}
	
	/**
	 * Submodel_ID appears twice in the template and replaceAll fills both. For example,
	 * Submodel_ID 5, techkey 3 and GUID 40 give "1,1,5,3,5,0,0,2500,2500,1,1,0,40,0".
	 */
	private void addGridDisplay()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.GRIDDISPLAY));		
		String template = "1,1,Submodel_ID,TECHKEY,Submodel_ID,0,0,2500,2500,1,1,0,GUID,0";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Grid_Display,ModelId, 0, 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("GridDisplay", template);
	}
	
	/**
	 * Starting here, each layout helper passes its new techkey, parsed back from the string, as
	 * the third GUID argument.
	 */
	private void addGraph_Geometry()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.GRAPH_GEOMETRY));
		// Only TECHKEY, Submodel_ID and GUID change per row; every other field is fixed.
		String template = "TECHKEY,Submodel_ID,0,0,0,0,0,20,20,20,20,0,0,0,0,0,0,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Graph_Geometry,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Graph_Geometry", template);	
	}
	
	/**
	 * Follows the same steps as addGraph_Geometry, with its own key table, GUID name, table name
	 * and fixed values.
	 */
	private void addDisconnected_Nodes_Layout()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.DISCONNECTED_NODES_LAYOUT));
		String template = "TECHKEY,Submodel_ID,1,70,70,20,20,1,0,0,1,0,12,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Disconnected_Nodes_Layout,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Disconnected_Nodes_Layout", template);
	}
	/**
	 * Same steps with the COMPONENTS_LAYOUT key table; its template has one field fewer than the
	 * disconnected-nodes row.
	 */
	private void addComponents_Layout()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.COMPONENTS_LAYOUT));
		String template = "TECHKEY,Submodel_ID,1,70,70,20,20,0,0,1,0,12,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Components_Layout,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Components_Layout", template);
	}

	/**
	 * Same steps with the CIRCULAR_LAYOUT key table and GUID name.
	 */
	private void addCircular_Layout()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.CIRCULAR_LAYOUT));
		String template = "TECHKEY,Submodel_ID,5,1,1,1,0,4,20,0,0,500,0,0,0,0,0,600,600,0,0,0,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Circular_Layout,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Circular_Layout", template);
	}
	/**
	 * Same steps with the HIERARCHICAL_LAYOUT key table; this is the longest fixed template among
	 * the layouts.
	 */
	private void addHierarchical_Layout()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.HIERARCHICAL_LAYOUT));
		String template = "TECHKEY,Submodel_ID,1,0,200,0,0,1,1,12,12,3,0,1,50,0,20,100,1,0,1,1,0,0,0,0,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Hierarchical_Layout,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Hierarchical_Layout", template);
	}
	/**
	 * Same steps with the ORTHOGONAL_LAYOUT key table and GUID name.
	 */
	private void addOrthogonal_Layout()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.ORTHOGONAL_LAYOUT));
		String template = "TECHKEY,Submodel_ID,0,1,20,20,60,60,0,250,0,1,0,0,0,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Orthogonal_Layout,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Orthogonal_Layout", template);
	}
	/**
	 * Same steps with the SYMMETRIC_LAYOUT key table and GUID name.
	 */
	private void addSymmetric_Layout()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.SYMMETRIC_LAYOUT));
		String template = "TECHKEY,Submodel_ID,75,1,0,1,0,0,0,0,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Symmetric_Layout,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Symmetric_Layout", template);
	}
	/**
	 * Same steps with the TREE_LAYOUT key table and GUID name.
	 */
	private void addTree_Layout()
	{
		String techkey =  Integer.toString(CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.TREE_LAYOUT));
		String template = "TECHKEY,Submodel_ID,1,0,40,0,0,0,40,0,12,0,0,0,0,GUID";
		//Create GUID
		String GUID = Integer.toString(getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Tree_Layout,ModelId, Integer.parseInt(techkey), 0));
		template = template.replaceAll("TECHKEY", techkey);
		template = template.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
		template = template.replaceAll("GUID", GUID);
		getUtilityManager().getFileMgr().addRow("Tree_Layout", template);
	}
	/**
	 * Writes 23 FontDefault rows, each with its own GUID and techkey. Submodel_ID appears twice in
	 * every row, and the rows differ only in their fourth column and weight value.
	 */
	private void addFontDefault()
	{
		//Caution - Hand built rows
		String FontRows[] = {"1,1,Submodel_ID,1667,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,5374,TECHKEY,0,Submodel_ID,Arial,-12.000000,800,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,4303,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1668,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1787,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1669,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,32762,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,4305,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1670,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,32764,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,32833,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,32766,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,32801,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,5432,TECHKEY,0,Submodel_ID,Arial,-12.000000,700,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,32768,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1778,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,32803,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,5435,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1765,TECHKEY,0,Submodel_ID,Arial,-12.000000,800,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1750,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1665,TECHKEY,0,Submodel_ID,Arial,-12.000000,800,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1751,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0",
				"1,1,Submodel_ID,1666,TECHKEY,0,Submodel_ID,Arial,-12.000000,400,0,0,0,0.000000,0.000000,0,3,2,1,2,32,GUID,0"};
		// For each row the GUID is drawn before the techkey, so the two sequences advance
		// together, one value per row.
		for(int i = 0; i < FontRows.length; i ++)
		{
			//Get a new GUID per row
			int GUID = getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Font_Default,ModelId, 0, 0);
			int techkey = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.FONTDEFAULT);
			String row = FontRows[i];
			// Submodel_ID is filled first, then GUID, then TECHKEY; the inserted digits and the
			// fixed fields contain no placeholder words, so this order has no effect on the
			// result.
			row = row.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
			row = row.replaceAll("GUID", Integer.toString(GUID));
			row = row.replaceAll("TECHKEY", Integer.toString(techkey));
			getUtilityManager().getFileMgr().addRow("FontDefault", row);
		}
	}
	/**
	 * Writes 41 ColorDefault rows, each with its own GUID and techkey, in the same way as
	 * addFontDefault; the three numbers before GUID vary from row to row.
	 */
	private void addColorDefault()
	{
		//Caution - Hand built rows
		String ColorRows[] = {"1,1,Submodel_ID,5341,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1741,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5342,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1742,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5343,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1743,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5344,TECHKEY,0,Submodel_ID,192,192,192,GUID,0",
				"1,1,Submodel_ID,1744,TECHKEY,0,Submodel_ID,128,128,128,GUID,0",
				"1,1,Submodel_ID,5345,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5347,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1748,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5449,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1749,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5450,TECHKEY,0,Submodel_ID,255,255,255,GUID,0",
				"1,1,Submodel_ID,32802,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,32759,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,32763,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,32765,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5371,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5372,TECHKEY,0,Submodel_ID,255,255,255,GUID,0",
				"1,1,Submodel_ID,5373,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5375,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1775,TECHKEY,0,Submodel_ID,255,255,255,GUID,0",
				"1,1,Submodel_ID,1776,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1676,TECHKEY,0,Submodel_ID,255,255,255,GUID,0",
				"1,1,Submodel_ID,1777,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5431,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,32832,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1682,TECHKEY,0,Submodel_ID,127,127,127,GUID,0",
				"1,1,Submodel_ID,1683,TECHKEY,0,Submodel_ID,255,255,255,GUID,0",
				"1,1,Submodel_ID,5434,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1684,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,32834,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5335,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5436,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,1786,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5336,TECHKEY,0,Submodel_ID,255,255,255,GUID,0",
				"1,1,Submodel_ID,5337,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5338,TECHKEY,0,Submodel_ID,255,0,0,GUID,0",
				"1,1,Submodel_ID,5339,TECHKEY,0,Submodel_ID,0,0,0,GUID,0",
				"1,1,Submodel_ID,5340,TECHKEY,0,Submodel_ID,0,0,255,GUID,0"
		};
		// As in the font loop, the GUID is drawn before the techkey for each row.
		for(int i = 0; i < ColorRows.length; i ++)
		{
			//Get a new GUID per row
			int GUID = getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Color_Default,ModelId, 0, 0);
			int techkey = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.COLORDEFAULT);
			String row = ColorRows[i];
			row = row.replaceAll("Submodel_ID", Integer.toString(Submodel_ID));
			row = row.replaceAll("GUID", Integer.toString(GUID));
			row = row.replaceAll("TECHKEY", Integer.toString(techkey));
			getUtilityManager().getFileMgr().addRow("ColorDefault", row);
		}
		
	}
	
	/**
	 * Writes the link row and passes the root key down. For example, a top-level area with
	 * Submodel_ID 5 gives Parent 5, Child 0, Ultimate 5 and stores 5. Its child with Submodel_ID 8
	 * gives Parent 5, Child 8, Ultimate 5. A grandchild with Submodel_ID 9 gives Parent 8, Child
	 * 9, Ultimate 5.
	 */
	private void addNestedSubModel(VersionableElement elem)
	{
		// A null owner or element type throws here, process catches it, and no link row is
		// written.
		String parentType = elem.getOwner().getElementType();
		int parentID = 0;  int ChildID = 0; int UltimateParent_ID = 0; int techkey;
		if (parentType.equals("CMSubjectArea"))
		{
			IVersionableElement parentTemp = (IVersionableElement)elem.getOwner().getChildOwnerList("export.temp").get(0);
			// If the parent has not been processed, its attribute is missing and parseInt throws.
			// The link row is then skipped, and this area's UltimateParent_ID is never stored.
			parentID = Integer.parseInt(parentTemp.getAttribute("TECHKEY"));
			UltimateParent_ID = Integer.parseInt(parentTemp.getAttribute("UltimateParent_ID"));
		}
		// A parent whose TECHKEY is 0 is treated the same as having no subject-area parent.
		if (parentID > 0)
		{
			// Nested case: the parent's key stays as Parent_ID, and the inherited
			// UltimateParent_ID is kept.
			ChildID = Submodel_ID;
		}
		else
		{
			// Top-level case: the area is its own parent and ultimate parent, and Child_ID stays
			// 0.
			parentID = Submodel_ID;
			UltimateParent_ID = Submodel_ID;
		}

		//Create GUID
		int GUID = getUtilityManager().getGuidMgr().GetNewUniqueId(CMExportGuidMgr.GuidNames.Submodel_Link ,ModelId, 0, 0);
		// The GUID is drawn before the techkey, matching the order used by the row helpers.
		techkey = CMExportTechkeyMgr.getNewTechKey(CMExportTechkeyMgr.KeyTableNames.SUBMODELLINK);
		//SUBMODEL LINK  [{TECHKEY},{Model_ID},{Parent_ID},{Child_ID},{UltimateParent_ID},{x_Offset},{y_Offset},{GUID}]
	    String row = Integer.toString(techkey) + "," + Integer.toString(ModelId) + "," + Integer.toString(parentID) + ","
	    + Integer.toString(ChildID) + "," + Integer.toString(UltimateParent_ID) + ",0,0," + Integer.toString(GUID);
	    // After the row is added, this area's own temp child receives UltimateParent_ID, so its
	    // nested areas inherit the same root.
	    getUtilityManager().getFileMgr().addRow("SubmodelLink", row);
	    //Update the temp 
	    ((IVersionableElement)elem.getChildOwnerList("export.temp").get(0)).setAttribute("UltimateParent_ID", Integer.toString(UltimateParent_ID));
	}
}
