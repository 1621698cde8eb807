/*
 * Loads a small dm1 text file through a CDM ERImport to check that submodel colour defaults are
 * read even when the file has no diagram display table. The file is a sequence of tables, each a
 * name line, a header line and data rows, separated by blank lines.
 */
package com.lanronia.dm1import.dataprocessor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanronia.dm1import.core.ERImport;
import com.lanronia.dm1import.core.ERImportFactory;
import com.lanronia.dm1import.core.ERType;
import com.lanronia.importexportmapping.ICSObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CdmDm1TablesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void submodelColorDefaultsAreReadWhenTheFileHasNoDiagramDisplayTable() throws Exception {
		File file = tmp.newFile("NoDisplay.dm1");
		// The ColorDefault row ties submodel 1 and property 11 to red 255, green 128 and blue 0.
		Files.write(file.toPath(), ("SmallString\r\nString_Id,Data,Overflow,ConstantString,Row_Time_Stamp\r\n1,\"Logical\",0,0,0\r\n\r\n"
				+ "Diagram\r\nDiagramId,DiagramNameId,Row_Time_Stamp\r\n1,0,0\r\n\r\n"
				+ "Model\r\nDiagramId,ModelId,Model_ID,ModelType,ModelNameId,Row_Time_Stamp\r\n1,1,1,1,1,0\r\n\r\n"
				+ "Submodel\r\nDiagramId,ModelId,SubmodelId,Submodel_ID,Model_ID,SubmodelName,Row_Time_Stamp\r\n1,1,1,1,1,Main Model,0\r\n\r\n"
				+ "ColorDefault\r\nDiagramId,ModelId,SubmodelId,PropertyId,ColorDefault_ID,ColorProperty_ID,Submodel_ID,Red,Green,Blue,Global_User_ID,Row_Time_Stamp\r\n"
				+ "1,1,1,11,1,11,1,255,128,0,0,0\r\n").getBytes(StandardCharsets.UTF_8));
		ERImport erImport = ERImportFactory.INSTANCE.createImport(ERImportFactory.ImportType.CDM);
		erImport.setSourceDm1File(file.getPath());
		// Diagrams, models and submodels are loaded in turn; no call here loads colour defaults by
		// themselves, so they must come in with these.
		erImport.loadData(ERType.DIAGRAM);
		erImport.loadData(ERType.MODEL);
		erImport.loadData(ERType.SUBMODEL);
		// Closed before the lookup, so the defaults must already be held in memory.
		erImport.close();

		// the entities' font colour of submodel 1 (property 11), for the displays loaded later
		ICSObject fontColor = erImport.getDefaultInfoObject(1, 11, false);
		assertNotNull(fontColor);
		assertEquals("255,128,0", fontColor.getProperty("Red") + "," + fontColor.getProperty("Green") + "," + fontColor.getProperty("Blue"));
	}
}
