/*
 * Part of the stand-in for SWT OLE automation of Microsoft Visio (Visio and the Windows-only
 * org.eclipse.swt.ole.win32 package cannot be had here). It answers the automation members the
 * Visio import calls - Application, Documents, Document, Pages, Page, Shapes, Shape, Master,
 * Connects, Connect, Section, Row, Cell, Colors, Color, Fonts, Font - from Visio XML drawings
 * (.vdx, the Visio 2003 XML format) read with the JDK's DOM. Cell values follow Visio's
 * inheritance: the shape's own cell, else its master shape's, else its style's.
 */
package org.eclipse.swt.ole.win32;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class VisioDrawing {

	private VisioDrawing() {
	}

	// ---- dispatch ids: one id per member name, case-insensitive as OLE names are

	private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
	private static final List<String> NAMES = new ArrayList<String>();

	static synchronized int dispatchId(String name) {
		String key = name.toLowerCase(Locale.ENGLISH);
		Integer id = IDS.get(key);
		if (id == null) {
			id = Integer.valueOf(NAMES.size() + 1);
			IDS.put(key, id);
			NAMES.add(key);
		}
		return id.intValue();
	}

	static synchronized String memberName(int id) {
		return id >= 1 && id <= NAMES.size() ? NAMES.get(id - 1) : ""; //$NON-NLS-1$
	}

	// ---- Visio constants used by the members

	private static final int VIS_SECTION_CHARACTER = 3;
	private static final int VIS_GET_GUID = 0;
	private static final int VIS_GET_OR_MAKE_GUID = 1;
	private static final int VIS_DELETE_GUID = 2;
	private static final int VIS_POINTS = 50;
	private static final int VIS_INCHES = 65;
	private static final int VIS_CENTIMETERS = 69;
	private static final int VIS_MILLIMETERS = 70;
	private static final int VIS_NUMBER = 32;

	/** Cells whose values are lengths, kept in inches in the drawing. */
	private static final Set<String> LENGTH_CELLS = new HashSet<String>(Arrays.asList("PinX", "PinY", "Width", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"Height", "LocPinX", "LocPinY", "BeginX", "BeginY", "EndX", "EndY", "TxtPinX", "TxtPinY", "TxtWidth", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"TxtHeight", "TxtLocPinX", "TxtLocPinY", "LineWeight", "Rounding", "Size", "LeftMargin", "RightMargin", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"TopMargin", "BottomMargin")); //$NON-NLS-1$ //$NON-NLS-2$

	private enum Kind {
		ROOT("Application"), //$NON-NLS-1$
		APPLICATION("Documents", "AlertResponse", "Visible", "Quit"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		DOCUMENTS("Open", "Count"), //$NON-NLS-1$ //$NON-NLS-2$
		DOCUMENT("Pages", "Colors", "Fonts", "FullName", "Saved", "Template", "Close"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		PAGES("Count", "Item"), //$NON-NLS-1$ //$NON-NLS-2$
		PAGE("Name", "NameU", "Shapes"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		SHAPES("Count", "Item"), //$NON-NLS-1$ //$NON-NLS-2$
		SHAPE("Text", "Master", "MasterShape", "Connects", "Document", "UniqueID", "CellsU", "Section"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		MASTER("NameU"), //$NON-NLS-1$
		CONNECTS("Count", "Item"), //$NON-NLS-1$ //$NON-NLS-2$
		CONNECT("ToSheet"), //$NON-NLS-1$
		SECTION("Row"), //$NON-NLS-1$
		ROW("CellU"), //$NON-NLS-1$
		CELL("FormulaU", "Result", "ResultStr", "Units"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		COLORS("Count", "Item"), //$NON-NLS-1$ //$NON-NLS-2$
		COLOR("Red", "Green", "Blue"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		FONTS("Item"), //$NON-NLS-1$
		FONT("Name"); //$NON-NLS-1$

		final Set<String> members = new HashSet<String>();

		Kind(String... names) {
			for (String n : names)
				members.add(n.toLowerCase(Locale.ENGLISH));
		}
	}

	/** The application state shared by the objects reached from one root. */
	private static final class App {
		short alertResponse;
		boolean visible;
		final List<Doc> documents = new ArrayList<Doc>();
	}

	/** One opened drawing. */
	private static final class Doc {
		final String fullName;
		final Element root;
		boolean saved = true;

		Doc(String fullName, Element root) {
			this.fullName = fullName;
			this.root = root;
		}
	}

	static VObject createRoot() {
		return new VObject(Kind.ROOT, new App(), null, null, null);
	}

	/** An automation object of the Visio stand-in. */
	static final class VObject {
		final Kind kind;
		final App app;
		final Doc doc;
		/** The DOM element the object stands for (page, shape, master, connect, cell, ...). */
		final Element element;
		/** The page holding a shape, section, row or cell; null for shapes of masters. */
		final Element page;
		/** For sections and rows: the shape; for cells: the cell's name as asked. */
		Element shape;
		String name;
		int index;

		VObject(Kind kind, App app, Doc doc, Element element, Element page) {
			this.kind = kind;
			this.app = app;
			this.doc = doc;
			this.element = element;
			this.page = page;
		}

		int getMemberId(String memberName) {
			if (!kind.members.contains(memberName.toLowerCase(Locale.ENGLISH)))
				return -1;
			return dispatchId(memberName);
		}

		private VObject child(Kind k, Element e, Element p) {
			return new VObject(k, app, doc, e, p);
		}

		boolean set(String member, Variant value) {
			try {
				if (kind == Kind.APPLICATION && member.equals("alertresponse")) { //$NON-NLS-1$
					app.alertResponse = value.getShort();
					return true;
				}
				if (kind == Kind.APPLICATION && member.equals("visible")) { //$NON-NLS-1$
					app.visible = value.getBoolean();
					return true;
				}
				if (kind == Kind.DOCUMENT && member.equals("saved")) { //$NON-NLS-1$
					doc.saved = value.getBoolean();
					return true;
				}
			} catch (RuntimeException e) {
				return false;
			}
			return false;
		}

		/** The member's value; null when the call fails, as a failed OLE invoke does. */
		Variant invoke(String member, Variant[] args) {
			try {
				return call(member, args);
			} catch (RuntimeException e) {
				return null;
			}
		}

		private Variant call(String member, Variant[] args) {
			switch (kind) {
			case ROOT:
				return auto(child(Kind.APPLICATION, null, null));
			case APPLICATION:
				if (member.equals("documents")) //$NON-NLS-1$
					return auto(child(Kind.DOCUMENTS, null, null));
				if (member.equals("alertresponse")) //$NON-NLS-1$
					return new Variant(app.alertResponse);
				if (member.equals("visible")) //$NON-NLS-1$
					return new Variant(app.visible);
				if (member.equals("quit")) { //$NON-NLS-1$
					app.documents.clear();
					return new Variant();
				}
				return null;
			case DOCUMENTS:
				if (member.equals("count")) //$NON-NLS-1$
					return new Variant(app.documents.size());
				return open(args[0].getString());
			case DOCUMENT:
				return callDocument(member);
			case PAGES:
				return callCollection(member, args, children(doc.root, "Pages", "Page"), Kind.PAGE, false); //$NON-NLS-1$ //$NON-NLS-2$
			case PAGE:
				if (member.equals("shapes")) //$NON-NLS-1$
					return auto(child(Kind.SHAPES, element, element));
				if (member.equals("nameu")) //$NON-NLS-1$
					return new Variant(element.getAttribute("NameU")); //$NON-NLS-1$
				return new Variant(nameOf(element));
			case SHAPES:
				return callCollection(member, args, children(element, "Shapes", "Shape"), Kind.SHAPE, true); //$NON-NLS-1$ //$NON-NLS-2$
			case SHAPE:
				return callShape(member, args);
			case MASTER:
				return new Variant(element.getAttribute("NameU")); //$NON-NLS-1$
			case CONNECTS:
				return callCollection(member, args, connectsFrom(), Kind.CONNECT, true);
			case CONNECT: {
				Element to = findShape(page, element.getAttribute("ToSheet")); //$NON-NLS-1$
				return to == null ? new Variant() : auto(child(Kind.SHAPE, to, page));
			}
			case SECTION: {
				int ix = args[0].getInt();
				Element row = findRow(shape, name, ix, 0);
				if (row == null)
					return new Variant();
				VObject r = child(Kind.ROW, row, page);
				r.shape = shape;
				r.name = name;
				r.index = ix;
				return auto(r);
			}
			case ROW: {
				String cellName = args[0].getString();
				String local = cellName.startsWith(name + ".") ? cellName.substring(name.length() + 1) : cellName; //$NON-NLS-1$
				Element cell = findRowCell(shape, name, index, local, 0);
				return cellObject(cell, local);
			}
			case CELL:
				return callCell(member, args);
			case COLORS:
				return callColors(member, args);
			case COLOR: {
				String rgb = element.getAttribute("RGB"); //$NON-NLS-1$
				int[] c = parseRgb(rgb);
				int i = member.equals("red") ? 0 : member.equals("green") ? 1 : 2; //$NON-NLS-1$ //$NON-NLS-2$
				return new Variant((short) c[i]);
			}
			case FONTS: {
				String id = Integer.toString(args[0].getInt());
				for (Element face : children(doc.root, "FaceNames", "FaceName")) //$NON-NLS-1$ //$NON-NLS-2$
					if (id.equals(face.getAttribute("ID"))) //$NON-NLS-1$
						return auto(child(Kind.FONT, face, null));
				return new Variant();
			}
			case FONT:
				return new Variant(element.getAttribute("Name")); //$NON-NLS-1$
			}
			return null;
		}

		private Variant open(String fileName) {
			File file = new File(fileName);
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				Document dom = factory.newDocumentBuilder().parse(file);
				Element root = dom.getDocumentElement();
				if (!"VisioDocument".equals(localName(root))) //$NON-NLS-1$
					return null;
				Doc d = new Doc(file.getAbsolutePath(), root);
				app.documents.add(d);
				return auto(new VObject(Kind.DOCUMENT, app, d, root, null));
			} catch (Exception e) {
				return null;
			}
		}

		private Variant callDocument(String member) {
			if (member.equals("pages")) //$NON-NLS-1$
				return auto(child(Kind.PAGES, doc.root, null));
			if (member.equals("colors")) //$NON-NLS-1$
				return auto(child(Kind.COLORS, doc.root, null));
			if (member.equals("fonts")) //$NON-NLS-1$
				return auto(child(Kind.FONTS, doc.root, null));
			if (member.equals("fullname")) //$NON-NLS-1$
				return new Variant(doc.fullName);
			if (member.equals("saved")) //$NON-NLS-1$
				return new Variant(doc.saved);
			if (member.equals("template")) { //$NON-NLS-1$
				Element props = firstChild(doc.root, "DocumentProperties"); //$NON-NLS-1$
				Element template = props == null ? null : firstChild(props, "Template"); //$NON-NLS-1$
				return new Variant(template == null ? "" : template.getTextContent()); //$NON-NLS-1$
			}
			// Close
			app.documents.remove(doc);
			return new Variant();
		}

		/** Count and 1-based Item of a collection. */
		private Variant callCollection(String member, Variant[] args, List<Element> items, Kind itemKind,
				boolean keepPage) {
			if (member.equals("count")) //$NON-NLS-1$
				return new Variant(items.size());
			int i = args[0].getInt();
			if (i < 1 || i > items.size())
				return null;
			Element item = items.get(i - 1);
			return auto(child(itemKind, item, keepPage ? page : null));
		}

		private List<Element> connectsFrom() {
			List<Element> result = new ArrayList<Element>();
			if (page == null)
				return result;
			String id = element.getAttribute("ID"); //$NON-NLS-1$
			for (Element c : children(page, "Connects", "Connect")) //$NON-NLS-1$ //$NON-NLS-2$
				if (id.equals(c.getAttribute("FromSheet"))) //$NON-NLS-1$
					result.add(c);
			return result;
		}

		private Variant callShape(String member, Variant[] args) {
			if (member.equals("text")) //$NON-NLS-1$
				return new Variant(textOf(element, 0));
			if (member.equals("master")) { //$NON-NLS-1$
				Element master = masterOf(element);
				return master == null ? new Variant() : auto(child(Kind.MASTER, master, null));
			}
			if (member.equals("mastershape")) { //$NON-NLS-1$
				Element ms = masterShapeOf(element);
				return ms == null ? new Variant() : auto(child(Kind.SHAPE, ms, null));
			}
			if (member.equals("connects")) //$NON-NLS-1$
				return auto(child(Kind.CONNECTS, element, page));
			if (member.equals("document")) //$NON-NLS-1$
				return auto(new VObject(Kind.DOCUMENT, app, doc, doc.root, null));
			if (member.equals("uniqueid")) //$NON-NLS-1$
				return new Variant(uniqueId(args[0].getInt()));
			if (member.equals("cellsu")) { //$NON-NLS-1$
				String cellName = args[0].getString();
				int dot = cellName.indexOf('.');
				Element cell = dot > 0 ? findRowCell(element, cellName.substring(0, dot), 0, cellName.substring(dot + 1), 0)
						: findCell(element, cellName, 0);
				return cellObject(cell, dot > 0 ? cellName.substring(dot + 1) : cellName);
			}
			// Section
			int index = args[0].getInt();
			if (index != VIS_SECTION_CHARACTER)
				return null;
			VObject section = child(Kind.SECTION, element, page);
			section.shape = element;
			section.name = "Char"; //$NON-NLS-1$
			return auto(section);
		}

		private String uniqueId(int flag) {
			String id = element.getAttribute("UniqueID"); //$NON-NLS-1$
			switch (flag) {
			case VIS_GET_GUID:
				return id;
			case VIS_GET_OR_MAKE_GUID:
				if (id.length() == 0) {
					id = "{" + UUID.randomUUID().toString().toUpperCase(Locale.ENGLISH) + "}"; //$NON-NLS-1$ //$NON-NLS-2$
					element.setAttribute("UniqueID", id); //$NON-NLS-1$
					doc.saved = false;
				}
				return id;
			case VIS_DELETE_GUID:
				if (id.length() > 0) {
					element.removeAttribute("UniqueID"); //$NON-NLS-1$
					doc.saved = false;
				}
				return ""; //$NON-NLS-1$
			default:
				throw new IllegalArgumentException();
			}
		}

		private Variant cellObject(Element cell, String cellName) {
			if (cell == null)
				return new Variant();
			VObject c = child(Kind.CELL, cell, page);
			c.name = cellName;
			return auto(c);
		}

		private Variant callCell(String member, Variant[] args) {
			String value = element.getTextContent().trim();
			if (member.equals("formulau")) { //$NON-NLS-1$
				String f = element.getAttribute("F"); //$NON-NLS-1$
				return new Variant(f.length() == 0 || f.equals("Inh") ? value : f); //$NON-NLS-1$
			}
			if (member.equals("units")) //$NON-NLS-1$
				return new Variant((short) unitsCode(element.getAttribute("U"))); //$NON-NLS-1$
			int units = args[0].getInt();
			boolean length = LENGTH_CELLS.contains(name);
			if (member.equals("result")) //$NON-NLS-1$
				return new Variant(length ? toUnits(Double.parseDouble(value), units) : Double.parseDouble(value));
			// ResultStr
			if (value.startsWith("#")) { //$NON-NLS-1$
				int[] c = parseRgb(value);
				return new Variant("RGB(" + c[0] + ", " + c[1] + ", " + c[2] + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			double number;
			try {
				number = Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return new Variant(value);
			}
			if (length) {
				double d = toUnits(number, units);
				return new Variant(format(d) + unitSuffix(units));
			}
			return new Variant(format(number));
		}

		private Variant callColors(String member, Variant[] args) {
			List<Element> entries = children(doc.root, "Colors", "ColorEntry"); //$NON-NLS-1$ //$NON-NLS-2$
			if (member.equals("count")) //$NON-NLS-1$
				return new Variant(entries.size());
			String ix = Integer.toString(args[0].getInt());
			for (Element e : entries)
				if (ix.equals(e.getAttribute("IX"))) //$NON-NLS-1$
					return auto(child(Kind.COLOR, e, null));
			return null;
		}

		// ---- shapes, masters and their cells

		private Element masterById(String id) {
			if (id.length() == 0)
				return null;
			for (Element m : children(doc.root, "Masters", "Master")) //$NON-NLS-1$ //$NON-NLS-2$
				if (id.equals(m.getAttribute("ID"))) //$NON-NLS-1$
					return m;
			return null;
		}

		/** The master of a shape, or of the group instance a sub-shape belongs to. */
		private Element masterOf(Element shape) {
			Element m = masterById(shape.getAttribute("Master")); //$NON-NLS-1$
			if (m != null || shape.getAttribute("MasterShape").length() == 0) //$NON-NLS-1$
				return m;
			for (Node n = shape.getParentNode(); n instanceof Element; n = n.getParentNode()) {
				Element e = (Element) n;
				if ("Shape".equals(localName(e)) && e.getAttribute("Master").length() > 0) //$NON-NLS-1$ //$NON-NLS-2$
					return masterById(e.getAttribute("Master")); //$NON-NLS-1$
			}
			return null;
		}

		/** The shape of the master that the given shape inherits from. */
		private Element masterShapeOf(Element shape) {
			Element master = masterOf(shape);
			if (master == null)
				return null;
			String id = shape.getAttribute("MasterShape"); //$NON-NLS-1$
			List<Element> top = children(master, "Shapes", "Shape"); //$NON-NLS-1$ //$NON-NLS-2$
			if (id.length() == 0)
				return top.isEmpty() ? null : top.get(0);
			return findShapeIn(top, id);
		}

		private Element styleOf(Element shapeOrStyle, String cellName) {
			String attr = cellName.startsWith("Line") ? "LineStyle" //$NON-NLS-1$ //$NON-NLS-2$
					: cellName.startsWith("Fill") || cellName.startsWith("Shdw") ? "FillStyle" : "TextStyle"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String id = shapeOrStyle.getAttribute(attr);
			if (id.length() == 0)
				return null;
			for (Element s : children(doc.root, "StyleSheets", "StyleSheet")) //$NON-NLS-1$ //$NON-NLS-2$
				if (id.equals(s.getAttribute("ID")) && s != shapeOrStyle) //$NON-NLS-1$
					return s;
			return null;
		}

		/** A cell of a shape's sections, else of its master shape, else of its style. */
		private Element findCell(Element shape, String cellName, int depth) {
			if (shape == null || depth > 16)
				return null;
			for (Element section : elements(shape)) {
				String sn = localName(section);
				if (sn.equals("Shapes") || sn.equals("Text") || sn.equals("Char") || sn.equals("Para")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					continue;
				Element cell = firstChild(section, cellName);
				if (cell != null)
					return cell;
			}
			Element inherited = findCell(masterShapeOfAny(shape), cellName, depth + 1);
			if (inherited != null)
				return inherited;
			return findCell(styleOf(shape, cellName), cellName, depth + 1);
		}

		private Element masterShapeOfAny(Element shapeOrStyle) {
			return "Shape".equals(localName(shapeOrStyle)) ? masterShapeOf(shapeOrStyle) : null; //$NON-NLS-1$
		}

		/** Row ix of a section (Char, Para) of a shape, else of its master shape or style. */
		private Element findRow(Element shape, String section, int ix, int depth) {
			if (shape == null || depth > 16)
				return null;
			String wanted = Integer.toString(ix);
			for (Element row : elements(shape))
				if (section.equals(localName(row)) && wanted.equals(ixOf(row)))
					return row;
			Element inherited = findRow(masterShapeOfAny(shape), section, ix, depth + 1);
			if (inherited != null)
				return inherited;
			return findRow(styleOf(shape, section), section, ix, depth + 1);
		}

		/** A cell of row ix of a section, following the same inheritance as the row. */
		private Element findRowCell(Element shape, String section, int ix, String cellName, int depth) {
			if (shape == null || depth > 16)
				return null;
			String wanted = Integer.toString(ix);
			for (Element row : elements(shape)) {
				if (section.equals(localName(row)) && wanted.equals(ixOf(row))) {
					Element cell = firstChild(row, cellName);
					if (cell != null)
						return cell;
				}
			}
			Element inherited = findRowCell(masterShapeOfAny(shape), section, ix, cellName, depth + 1);
			if (inherited != null)
				return inherited;
			return findRowCell(styleOf(shape, section), section, ix, cellName, depth + 1);
		}

		private String textOf(Element shape, int depth) {
			if (shape == null || depth > 16)
				return ""; //$NON-NLS-1$
			Element text = firstChild(shape, "Text"); //$NON-NLS-1$
			if (text == null)
				return textOf(masterShapeOf(shape), depth + 1);
			String s = text.getTextContent();
			if (s.endsWith("\n")) //$NON-NLS-1$
				s = s.substring(0, s.length() - 1);
			return s;
		}
	}

	// ---- DOM helpers

	private static Variant auto(VObject o) {
		return new Variant(new OleAutomation(o));
	}

	static String localName(Node n) {
		String name = n.getNodeName();
		int colon = name.indexOf(':');
		return colon < 0 ? name : name.substring(colon + 1);
	}

	private static List<Element> elements(Element parent) {
		List<Element> result = new ArrayList<Element>();
		if (parent == null)
			return result;
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
			if (nodes.item(i) instanceof Element)
				result.add((Element) nodes.item(i));
		return result;
	}

	private static Element firstChild(Element parent, String name) {
		for (Element e : elements(parent))
			if (name.equals(localName(e)))
				return e;
		return null;
	}

	/** The elements named item inside the parent's child named container. */
	private static List<Element> children(Element parent, String container, String item) {
		List<Element> result = new ArrayList<Element>();
		Element c = firstChild(parent, container);
		if (c != null)
			for (Element e : elements(c))
				if (item.equals(localName(e)))
					result.add(e);
		return result;
	}

	private static String ixOf(Element row) {
		String ix = row.getAttribute("IX"); //$NON-NLS-1$
		return ix.length() == 0 ? "0" : ix; //$NON-NLS-1$
	}

	private static String nameOf(Element e) {
		String name = e.getAttribute("Name"); //$NON-NLS-1$
		return name.length() > 0 ? name : e.getAttribute("NameU"); //$NON-NLS-1$
	}

	/** A shape with the given ID among the page's shapes and their sub-shapes. */
	private static Element findShape(Element page, String id) {
		if (page == null || id.length() == 0)
			return null;
		return findShapeIn(children(page, "Shapes", "Shape"), id); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static Element findShapeIn(List<Element> shapes, String id) {
		for (Element s : shapes) {
			if (id.equals(s.getAttribute("ID"))) //$NON-NLS-1$
				return s;
			Element inner = findShapeIn(children(s, "Shapes", "Shape"), id); //$NON-NLS-1$ //$NON-NLS-2$
			if (inner != null)
				return inner;
		}
		return null;
	}

	private static int[] parseRgb(String rgb) {
		String hex = rgb.startsWith("#") ? rgb.substring(1) : rgb; //$NON-NLS-1$
		int v = Integer.parseInt(hex, 16);
		return new int[] { (v >> 16) & 0xff, (v >> 8) & 0xff, v & 0xff };
	}

	private static int unitsCode(String u) {
		if (u.equals("IN") || u.equals("IN_F")) //$NON-NLS-1$ //$NON-NLS-2$
			return VIS_INCHES;
		if (u.equals("PT")) //$NON-NLS-1$
			return VIS_POINTS;
		if (u.equals("CM")) //$NON-NLS-1$
			return VIS_CENTIMETERS;
		if (u.equals("MM")) //$NON-NLS-1$
			return VIS_MILLIMETERS;
		return VIS_NUMBER;
	}

	/** A length in inches expressed in the given units. */
	private static double toUnits(double inches, int units) {
		switch (units) {
		case VIS_POINTS:
			return inches * 72;
		case VIS_CENTIMETERS:
			return inches * 2.54;
		case VIS_MILLIMETERS:
			return inches * 25.4;
		default:
			return inches;
		}
	}

	private static String unitSuffix(int units) {
		switch (units) {
		case VIS_POINTS:
			return " pt"; //$NON-NLS-1$
		case VIS_CENTIMETERS:
			return " cm"; //$NON-NLS-1$
		case VIS_MILLIMETERS:
			return " mm"; //$NON-NLS-1$
		case VIS_INCHES:
			return " in."; //$NON-NLS-1$
		default:
			return ""; //$NON-NLS-1$
		}
	}

	private static String format(double d) {
		if (d == Math.rint(d) && !Double.isInfinite(d))
			return Long.toString((long) d);
		return Double.toString(d);
	}
}
