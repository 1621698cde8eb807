/*
 * Covers XMLManip's DOM helpers: parsing from a string or file, XPath queries with prefixed names,
 * element lookup by id, creating a node only when a query finds none, saving and rereading, and
 * generating ids. The last test subclasses XmlCache, whose lookupItem runs on a miss; results,
 * null included, are reused until a new document is set.
 */
package com.lanronia.commons.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.lanronia.commons.xml.caching.XmlCache;

public class XMLManipTest {

	/**
	 * A minimal XMI document whose project element has a prefixed name, a name attribute and an
	 * xmi.id, shared by several tests.
	 */
	private static final String XMI = "<XMI xmi.version='1.2' xmlns:UML='omg.org/UML1.3'>"
			+ "<XMI.content><UML:Project xmi.id='DCE.1' name='Sales'/></XMI.content></XMI>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void prefixedQueriesFindElementsAndTheirSimpleNames() {
		Document doc = XMLManip.getDOMDocumentFromString(null, XMI, false);
		// The prefixed step in the path must match the project element.
		Node project = XMLManip.selectSingleNode(doc, "XMI/XMI.content/UML:Project");
		assertNotNull(project);
		// retrieveSimpleName drops the prefix.
		assertEquals("Project", XMLManip.retrieveSimpleName(project));
		assertEquals("Sales", XMLManip.getAttributeValue(project, "name"));
		assertSame(project, XMLManip.findElementByID(doc, "DCE.1"));
		// An absent attribute gives null, and malformed XML gives a null document rather than an
		// exception.
		assertNull(XMLManip.getAttributeValue(project, "missing"));
		assertNull(XMLManip.getDOMDocumentFromString(null, "<broken", false));
	}

	@Test
	public void ensureNodeExistsCreatesOnceWithTheQueriedAttributes() {
		Document doc = XMLManip.getDOMDocumentFromString(null, "<Diagram/>", false);
		Element root = doc.getDocumentElement();
		// The predicate both selects the node and supplies the attribute values set on a newly
		// created one.
		String query = "AssociatedElement[@topLevel='T1' and @xmi.id='E1']";
		Node first = XMLManip.ensureNodeExists(root, "AssociatedElement", query);
		assertEquals("T1", XMLManip.getAttributeValue(first, "topLevel"));
		assertEquals("E1", XMLManip.getAttributeValue(first, "xmi.id"));
		// The second call finds the node made by the first, so only one child exists.
		assertSame(first, XMLManip.ensureNodeExists(root, "AssociatedElement", query));
		assertEquals(1, XMLManip.selectNodes(root, "AssociatedElement").getLength());

		XMLManip.removeChild(root, query);
		assertEquals(0, XMLManip.selectNodes(root, "AssociatedElement").getLength());
		// A null context yields an empty node list, not null.
		assertEquals(0, XMLManip.selectNodes(null, "x").getLength());
	}

	@Test
	public void savedDocumentReadsBackTheSame() throws IOException {
		Document doc = XMLManip.getDOMDocumentFromString(null, XMI, false);
		Element content = (Element) XMLManip.selectSingleNode(doc, "XMI/XMI.content");
		Element diagram = XMLManip.createElement(content, "UML:Diagram");
		XMLManip.setAttributeValue(diagram, "classId", "7");
		File file = new File(tmp.getRoot(), "model.etx");
		// save reports success as a boolean.
		assertTrue(XMLManip.save(doc, file.getPath()));

		Document reread = XMLManip.getDOMDocument(file.getPath());
		Node node = XMLManip.selectSingleNode(reread, "//UML:Diagram");
		// The value written as text reads back as the int 7.
		assertEquals(7, XMLManip.getAttributeIntValue(node, "classId"));
		// Setting null removes the attribute instead of storing an empty value.
		XMLManip.setAttributeValue(node, "classId", null);
		assertNull(XMLManip.getAttribute(node, "classId"));
		// A missing file gives null.
		assertNull(XMLManip.getDOMDocument(new File(tmp.getRoot(), "none.xml").getPath()));
	}

	@Test
	public void newIdsHaveTheStoredForm() {
		String id = XMLManip.retrieveDCEID();
		// DCE. plus an upper-case version 4 UUID, 4 + 36 = 40 characters; the version digit is 4
		// and the variant digit 8, 9, A or B.
		assertEquals(40, id.length());
		assertTrue(id, id.matches("DCE\\.[0-9A-F]{8}-[0-9A-F]{4}-4[0-9A-F]{3}-[89AB][0-9A-F]{3}-[0-9A-F]{12}"));
		assertTrue(!id.equals(XMLManip.retrieveDCEID()));
	}

	@Test
	public void cacheLooksUpEachKeyOncePerDocument() {
		// Held in an array so the anonymous subclass can increment it.
		final int[] lookups = { 0 };
		XmlCache<Node> cache = new XmlCache<Node>() {
			@Override
			protected Node lookupItem(String name) {
				lookups[0]++;
				// Finds any element whose name attribute equals the key, searching the cache's
				// current document.
				return XMLManip.selectSingleNode(getDoc(), "//*[@name='" + name + "']");
			}
		};
		// After load, getDoc returns the parsed stream, which is what lookupItem searches.
		cache.load(new ByteArrayInputStream(XMI.getBytes()));
		Node project = cache.get("Sales");
		assertNotNull(project);
		assertSame(project, cache.get("Sales"));
		assertNull(cache.get("Other"));
		assertNull(cache.get("Other"));
		// One lookup for Sales and one for Other: the null result for Other is cached too.
		assertEquals(2, lookups[0]);
		// A new document drops the cached entries, so Sales is looked up again and now finds
		// element a.
		cache.setDocument(XMLManip.getDOMDocumentFromString(null, "<a name='Sales'/>", false));
		assertEquals("a", cache.get("Sales").getNodeName());
	}
}
