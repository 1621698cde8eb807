/*
 * Tests MappingRules, which reads an XML rule set and maps a tree of CSObject nodes into a new
 * tree. Each test builds a source tree by hand, enables flag 1 on the nodes it wants mapped and
 * calls MapCSObject on the root. It then inspects the result directly or through getTarget, which
 * gives the mapped node for a source node. The first test uses the inline rule set, and the second
 * uses MapCSV.xml read through Activator.getMapXML.
 */
package com.lanronia.importexportmapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MappingRulesTest {

	/**
	 * Under these rules, File maps to Project, and Row maps to Entity with Name copied to name. A
	 * Row whose Kind is "skip" gets the target "null" instead. A Row whose Kind is "unit" maps to
	 * Unit with Name copied to title.
	 */
	private static final String RULES = "<Mappings>"
			+ "<ObjectMap source=\"File\" target=\"Project\"/>"
			+ "<ObjectMap source=\"Row\" target=\"Entity\">"
			+ "<PropertyMaps><PropertyMap source=\"Name\" target=\"name\"/></PropertyMaps>"
			+ "<OptionalTarget propertyname=\"Kind\" propertyValue=\"skip\" target=\"null\"/>"
			+ "<OptionalTarget propertyname=\"Kind\" propertyValue=\"unit\" target=\"Unit\">"
			+ "<PropertyMaps><PropertyMap source=\"Name\" target=\"title\"/></PropertyMaps>"
			+ "</OptionalTarget>"
			+ "</ObjectMap>"
			+ "</Mappings>";

	/**
	 * The row is linked both ways, with its parent set and the row added to the parent's
	 * ownedElement list.
	 */
	private static ICSObject row(ICSObject parent, String name, String kind) {
		CSObject row = new CSObject();
		row.setProperty("CSObjectType", "Row");
		row.setProperty("Name", name);
		row.setProperty("Kind", kind);
		row.setParent(parent);
		parent.addChild("UML:Element.ownedElement", row);
		return row;
	}

	@Test
	public void mapsSelectedObjectsThroughTheirRules() {
		MappingRules rules = new MappingRules();
		rules.init(new ByteArrayInputStream(RULES.getBytes(StandardCharsets.UTF_8)));

		CSObject file = new CSObject();
		file.setProperty("CSObjectType", "File");
		ICSObject entity = row(file, "Order", "entity");
		ICSObject unit = row(file, "Sales", "unit");
		ICSObject skipped = row(file, "Draft", "skip");
		ICSObject unselected = row(file, "Other", "entity");
		// Flag 1 is enabled on the file and copied to its ownedElement children, and then it is
		// disabled on one row. That leaves three rows enabled.
		file.enableFlag(1, true);
		file.setFlagForChildren("UML:Element.ownedElement", 1);
		unselected.enableFlag(1, false);

		ICSObject project = rules.MapCSObject(file);

		assertEquals("Project", project.getProperty("CSObjectType"));
		// Of the three enabled rows, the "skip" row maps to nothing. That leaves two children:
		// Order's Entity and Sales's Unit.
		assertEquals(2, project.getChildCount("UML:Element.ownedElement"));
		ICSObject mappedEntity = rules.getTarget(entity);
		assertEquals("Entity", mappedEntity.getProperty("CSObjectType"));
		assertEquals("Order", mappedEntity.getProperty("name"));
		assertSame(project, mappedEntity.getParent());
		// the optional target chosen by the Kind value replaces the rule's own target and maps
		ICSObject mappedUnit = rules.getTarget(unit);
		assertEquals("Unit", mappedUnit.getProperty("CSObjectType"));
		assertEquals("Sales", mappedUnit.getProperty("title"));
		// The row rule's own Name-to-name mapping does not apply once the Unit target is chosen.
		assertNull(mappedUnit.getProperty("name"));
		assertNull(rules.getTarget(skipped));
		// Both the skipped row and the row with flag 1 disabled have no target.
		assertNull(rules.getTarget(unselected));
	}

	@Test
	public void csvMappingTurnsRowsIntoElements() {
		MappingRules rules = new MappingRules();
		rules.init(Activator.getMapXML("MapCSV.xml"));

		CSObject file = new CSObject();
		file.setProperty("CSObjectType", "CSVFile");
		CSObject steward = new CSObject();
		steward.setProperty("CSObjectType", "Steward");
		steward.setProperty("Name", "Ann");
		steward.setProperty("Type", "Individual");
		steward.setProperty("E-mail Address", "ann@example.org");
		steward.setProperty("Description", "Owns the orders");
		// rowcount is set on the source, but the asserts expect it not to reach the mapped
		// element.
		steward.setProperty("rowcount", "2");
		steward.setParent(file);
		file.addChild("UML:Element.ownedElement", steward);
		file.enableFlag(1, true);
		// The recursive call passes the file's flag down the tree, so the steward row is mapped as
		// well.
		file.recursiveSetFlagForChildren(null, 1);

		ICSObject root = rules.MapCSObject(file);

		assertEquals("CSVFile", root.getProperty("CSObjectType"));
		// The mapped steward is the root's first ownedElement child. The e-mail becomes an
		// emailValue child with a data property, and the description becomes a "documentation"
		// child whose dataValue child holds the text.
		ICSObject element = root.getChildAt("UML:Element.ownedElement", 0);
		assertEquals("Steward", element.getProperty("CSObjectType"));
		assertEquals("Ann", element.getProperty("name"));
		assertEquals("Individual", element.getProperty("type"));
		assertNull(element.getProperty("rowcount"));
		assertEquals("ann@example.org", element.getChildAt("UML:Steward.emailValue", 0).getProperty("data"));
		ICSObject documentation = element.getFirstChildOfPropertyValue("UML:Element.ownedElement", "name", "documentation");
		assertEquals("Owns the orders", documentation.getChildAt("UML:TaggedValue.dataValue", 0).getProperty("data"));
	}
}
