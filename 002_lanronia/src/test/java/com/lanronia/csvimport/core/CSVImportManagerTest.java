package com.lanronia.csvimport.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CSVImportManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CoreProduct product;
	private String location;
	private IProject model;

	@Before
	public void openModel() {
		product = new CoreProduct();
		CoreProductManager.instance().setCoreProduct(product);
		location = new File(tmp.getRoot(), "Csv.exw").getPath();
		model = product.createWorkspace(location, "Csv").createProject(null, "Model", Nature.CDM, ProjectType.Project);
	}

	@After
	public void closeModel() {
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
	}

	private CSVImport read(CSVType type, String content) throws Exception {
		File file = tmp.newFile();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		CSVImport csvImport = new CSVImport();
		csvImport.setType(type);
		csvImport.setIncludeHeader(true);
		csvImport.setFilename(file.getPath());
		csvImport.setNamespace(model);
		assertTrue(csvImport.validateHeaders());
		csvImport.loadData();
		return csvImport;
	}

	private List<String> names(String type) {
		List<String> names = new ArrayList<String>();
		for (INamedElement e : model.getOwnedElements())
			if (e.getElementType().equals(type))
				names.add(e.getName());
		return names;
	}

	@Test
	public void subjectAreasAreRestoredIntoTheChosenModel() throws Exception {
		CSVImport csvImport = read(CSVType.CMSubjectArea, "Name,Description,Notes\r\nSales,Selling things,\r\nStock,,\r\n");
		assertTrue(csvImport.getErrors().isEmpty());

		CSVImportManager manager = new CSVImportManager(csvImport);
		manager.performImport(new NullProgressMonitor());

		assertEquals(new ArrayList<String>(), manager.getStatus().getErrors());
		List<String> names = names("CMSubjectArea");
		assertTrue(names.toString(), names.contains("Sales") && names.contains("Stock"));
	}

	@Test
	public void entityRowsWithTheSameNameGatherTheirAttributes() throws Exception {
		CSVImport csvImport = read(CSVType.CMBusinessEntity,
				"Name,Description,Notes,AttributeName,AttributeDescription,AttributeNotes,Datatype,Optionality\r\n"
				+ "Customer,,,Id,,,Text,Required\r\n"
				+ "Customer,,,Email,,,Text,Optional\r\n");
		new CSVImportManager(csvImport).performImport(new NullProgressMonitor());

		List<String> attributes = new ArrayList<String>();
		for (INamedElement e : model.getOwnedElements())
			if (e.getElementType().equals("CMBusinessEntity") && e.getName().equals("Customer"))
				for (INamedElement a : ((INamespace) e).getOwnedElements())
					attributes.add(a.getName());
		assertEquals("[Id, Email]", attributes.toString());
	}
}
