package com.lanronia.visioimport.core;

import static org.junit.Assert.assertTrue;

import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Visio itself cannot run here: the drawing is read from a Visio XML file (.vdx) through the stand-in
 * for SWT OLE automation.
 */
public class VisioImportTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String DRAWING = "<?xml version='1.0' encoding='utf-8' ?>\n"
			+ "<VisioDocument xmlns='http://schemas.microsoft.com/visio/2003/core'>\n"
			+ "<Masters><Master ID='2' NameU='Process'><Shapes><Shape ID='5' Type='Shape'><XForm><Width>1</Width><Height>0.75</Height></XForm></Shape></Shapes></Master>\n"
			+ "<Master ID='3' NameU='Terminator'><Shapes><Shape ID='6' Type='Shape'><XForm><Width>1</Width><Height>0.5</Height></XForm></Shape></Shapes></Master></Masters>\n"
			+ "<Pages><Page ID='0' NameU='Orders'><Shapes>\n"
			+ "<Shape ID='1' Type='Shape' Master='3'><XForm><PinX>1</PinX><PinY>3</PinY></XForm><Text>Order in</Text></Shape>\n"
			+ "<Shape ID='7' Type='Shape' Master='2'><XForm><PinX>4</PinX><PinY>3</PinY></XForm><Text>Check order</Text></Shape>\n"
			+ "<Shape ID='9' Type='Shape'><XForm1D><BeginX>1.5</BeginX><BeginY>3</BeginY><EndX>3.5</EndX><EndY>3</EndY></XForm1D></Shape>\n"
			+ "</Shapes><Connects><Connect FromSheet='9' FromCell='BeginX' ToSheet='1'/><Connect FromSheet='9' FromCell='EndX' ToSheet='7'/></Connects></Page></Pages>\n"
			+ "</VisioDocument>\n";

	private static void collect(ICSObject o, List<String> out) {
		out.add(o.getProperty("CSObjectType") + ":" + o.getProperty("Name"));
		for (int l = 0; l < o.getChildListCount(); l++) {
			String list = o.getChildListName(l);
			for (int i = 0; i < o.getChildCount(list); i++)
				collect(o.getChildAt(list, i), out);
		}
	}

	@Test
	public void pageShapesBecomeProcessObjects() throws Exception {
		File vdx = tmp.newFile("orders.vdx");
		Files.write(vdx.toPath(), DRAWING.getBytes(StandardCharsets.UTF_8));
		VisioImport.init();
		VisioImport visioImport = new VisioImport();
		try {
			StringBuffer error = new StringBuffer();
			assertTrue(error.toString(), visioImport.importPrimaryData(vdx.getPath(), error));
			assertTrue(visioImport.importSecondaryData());
			visioImport.selectAllCSObjForConversion();
			List<String> objects = new ArrayList<String>();
			collect(visioImport.export(Nature.BP), objects);
			String all = objects.toString();
			assertTrue(all, all.contains("Process:Check order"));
			assertTrue(all, all.contains("Terminator:Order in"));
			assertTrue(all, all.contains(":Orders"));
		} finally {
			visioImport.close();
			VisioImport.uninit();
		}
	}
}
