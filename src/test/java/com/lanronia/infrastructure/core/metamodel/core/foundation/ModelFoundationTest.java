/*
 * Tests the core foundation model without the platform. Class setup installs a registry that holds
 * four element types under a NATURELESS model, each registered by its simple class name. Each test
 * runs with the SIMPLE updater, NullCoreProduct and an empty element cache, and tearDown restores
 * the product and sets UNDOANDEVENTS. save() writes an element to XMI text through
 * XMLElementMemento, and load() rebuilds one by type. The tests cover ownership and persistence,
 * listeners with veto, deletion, undo of a retarget, caseless lookup, id lists, aggregation,
 * transformation, unknown names and re-entrance blocking.
 */
package com.lanronia.infrastructure.core.metamodel.core.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;
import com.lanronia.infrastructure.core.metamodel.structure.Project;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.core.utils.ProductElementCache;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ModelFoundationTest
{
	/**
	 * The element types the plug-ins would register, for a run without the platform.
	 */
	private static class TestTypes extends ModelElementTypeInformation
	{
		static void install()
		{
			TestTypes types = new TestTypes();
			ModelTypeInformation model = types.addModelTypeInformation("NATURELESS", "Test", "Elements");
			// Each class is registered in the Element category under its simple name. That name is
			// the string the tests pass to create().
			for (Class type : new Class[] {Package.class, NamedElement.class, DirectedRelationship.class, TaggedValue.class})
				model.add(new ElementTypeInformation(type, ElementTypeInformation.Category.Element, type.getSimpleName()));
			setInstance(types);
		}

		static void restore(ModelElementTypeInformation types)
		{
			setInstance(types);
		}
	}

	private final FactoryRetriever factory = FactoryRetriever.instance();

	/**
	 * This field holds the platform registry between registerTypes and restoreTypes.
	 */
	private static ModelElementTypeInformation platformTypes;

	@BeforeClass
	public static void registerTypes()
	{
		platformTypes = ModelElementTypeInformation.getInstance();
		TestTypes.install();
	}

	@AfterClass
	public static void restoreTypes()
	{
		TestTypes.restore(platformTypes);
	}

	private ICoreProduct product;

	@Before
	public void setUp()
	{
		ElementUpdaterConfigurer.getInstance().setDefaultUpdaterType(IElementUpdaterConfigurer.UpdaterType.SIMPLE);
		product = CoreProductManager.instance().getCoreProduct();
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		// Emptying the cache means that no id from an earlier test resolves during this one.
		ProductElementCache.INSTANCE.clear();
	}

	@After
	public void tearDown()
	{
		CoreProductManager.instance().setCoreProduct(product);
		ElementUpdaterConfigurer.getInstance().setDefaultUpdaterType(IElementUpdaterConfigurer.UpdaterType.UNDOANDEVENTS);
	}

	private <T> T create(String type)
	{
		// The unchecked cast takes its type from the assignment target. An unknown name yields
		// null, as unknownTypesAndNamesGiveNoElement shows.
		return (T) factory.createType(type, null);
	}

	private static String save(IElement element)
	{
		// The element is written into a new write root with DEFAULT_OWNER, and the memento tree is
		// returned as XML text.
		IElementMemento root = XMLElementMemento.createWriteRoot();
		element.saveState(root, VersionableElement.DEFAULT_OWNER, false);
		StringWriter writer = new StringWriter();
		root.save(writer);
		return writer.toString();
	}

	private static IVersionableElement load(String xml, String type)
	{
		Document doc = XMLManip.getDOMDocumentFromString(null, xml, false);
		// The path selects the first node for the type under XMI/XMI.content, using the UML
		// prefix. createObject makes the element and restoreState then fills it, in that order.
		Node node = XMLManip.selectSingleNode(doc, "XMI/XMI.content/UML:" + type);
		IElementMemento memento = new XMLElementMemento(node);
		IVersionableElement element = (IVersionableElement) memento.createObject();
		element.restoreState(memento, false, false);
		return element;
	}

	@Test
	public void modelIsSavedAndReadBackWithIdsOwnersAndRelationships()
	{
		Package root = create("Package");
		root.setName("Sales");
		NamedElement order = create("NamedElement");
		order.setName("Order");
		NamedElement invoice = create("NamedElement");
		invoice.setName("Invoice");
		root.addElement(order);
		root.addElement(invoice);
		order.setDocumentation("An order");
		order.addTaggedValue("owner", "sales");
		DirectedRelationship rel = create("DirectedRelationship");
		rel.addSource(order);
		rel.addTarget(invoice);
		root.addElement(rel);

		assertSame(root, order.getOwner());
		assertEquals("Sales::Order", order.getQualifiedName());
		assertEquals(2, root.getOwnedElementCount());

		String xml = save(root);
		// Without clearing the cache, the load could return cached objects. With it cleared,
		// assertNotSame confirms that a new object is built.
		ProductElementCache.INSTANCE.clear();
		Package copy = (Package) load(xml, "Package");

		assertNotSame(root, copy);
		assertEquals(root.getXMIID(), copy.getXMIID());
		assertEquals("Sales", copy.getName());
		List<IElement> elements = copy.getElements();
		// The reloaded elements keep the order in which they were added (order, invoice,
		// relationship), so indexes 0 to 2 reach them.
		assertEquals(3, elements.size());
		NamedElement orderCopy = (NamedElement) elements.get(0);
		assertEquals(order.getXMIID(), orderCopy.getXMIID());
		assertSame(copy, orderCopy.getOwner());
		assertEquals("An order", orderCopy.getDocumentation());
		assertEquals("sales", orderCopy.getTaggedValueByName("owner").getDataValue());
		DirectedRelationship relCopy = (DirectedRelationship) elements.get(2);
		assertSame(orderCopy, relCopy.getFirstSource());
		assertSame(elements.get(1), relCopy.getTargets().get(0));
		// An element read back from XML starts out not dirty.
		assertFalse(copy.isDirty());
	}

	@Test
	public void listenersAreToldAndCanVeto()
	{
		final List<String> events = new ArrayList<String>();
		// The pre-add hook vetoes any child named "Refused" by returning false. The post-add hook
		// records each child that was added.
		IElementModifiedEventListener childListener = new ElementModifiedEventsAdapter()
		{
			public boolean onPreChildAdded(IElement parent, IElement child)
			{
				return !"Refused".equals(((INamed) child).getName());
			}

			public void onElementChildAdded(IElement parent, IElement oldParent, IElement child)
			{
				events.add("added " + ((INamed) child).getName());
			}
		};
		// The pre-rename hook vetoes empty names, and the post-rename hook records each rename
		// that goes through.
		INamedElementEventListener nameListener = new NamedElementEventsAdapter()
		{
			public boolean onPreNameModified(INamed element, PreNameModifiedData proposedName)
			{
				return proposedName.getProposedName().length() > 0;
			}

			public void onNameModified(INamed element)
			{
				events.add("renamed " + element.getName());
			}
		};
		// Both listeners go on global dispatchers, so they are revoked in finally to keep them out
		// of later tests.
		ElementModifiedEventDispatcher.INSTANCE.register(childListener);
		NamedElementEventDispatcher.INSTANCE.register(nameListener);
		try
		{
			Namespace space = create("Package");
			NamedElement refused = create("NamedElement");
			refused.setName("Refused");
			NamedElement kept = create("NamedElement");
			kept.setName("Kept");
			space.addElement(refused);
			space.addElement(kept);
			kept.setName("");

			assertEquals(1, space.getElements().size());
			assertNull(refused.getOwner());
			assertEquals("Kept", kept.getName());
			// Both setName calls fire before any add. The add of "Refused" is vetoed, so only
			// "added Kept" follows, and the vetoed rename to "" records nothing.
			assertEquals("[renamed Refused, renamed Kept, added Kept]", events.toString());
		}
		finally
		{
			ElementModifiedEventDispatcher.INSTANCE.revoke(childListener);
			NamedElementEventDispatcher.INSTANCE.revoke(nameListener);
		}
	}

	@Test
	public void deletedElementLeavesItsOwnerTheCacheAndRelationships()
	{
		final List<IVersionableElement> deleted = new ArrayList<IVersionableElement>();
		IElementLifeTimeEventListener listener = new ElementLifeTimeEventsAdapter()
		{
			public void onElementDeleted(IVersionableElement element)
			{
				deleted.add(element);
			}
		};
		ElementLifeTimeEventDispatcher.INSTANCE.register(listener);
		try
		{
			Package root = create("Package");
			NamedElement a = create("NamedElement");
			NamedElement b = create("NamedElement");
			root.addElement(a);
			root.addElement(b);
			DirectedRelationship rel = create("DirectedRelationship");
			rel.setSource(a);
			rel.setTarget(b);
			root.addElement(rel);

			// cleanupRelationships runs before delete. The asserts then show that rel is deleted
			// with no targets left.
			b.cleanupRelationships();
			b.delete();

			// Root held a, b and rel, and only one element remains, so both b and the relationship
			// have left it. This matches the two deletion events counted below.
			assertEquals(1, root.getElements().size());
			assertNull(ProductElementCache.INSTANCE.getElementByID(b.getXMIID()));
			assertTrue(rel.isDeleted());
			assertEquals(0, rel.getTargetCount());
			assertEquals(2, deleted.size());
		}
		finally
		{
			ElementLifeTimeEventDispatcher.INSTANCE.revoke(listener);
		}
	}

	@Test
	public void retargetedRelationshipLeavesTheOldTargetAndUndoGivesItBack()
	{
		// The UNDO updater lets changes be recorded so they can be undone. tearDown later sets
		// UNDOANDEVENTS instead of restoring this value.
		ElementUpdaterConfigurer.getInstance().setDefaultUpdaterType(IElementUpdaterConfigurer.UpdaterType.UNDO);
		ETCommandManager manager = ETCommandManager.getInstance();
		manager.setEnabled(true);
		NamedElement a = create("NamedElement");
		NamedElement b = create("NamedElement");
		final NamedElement c = create("NamedElement");
		final DirectedRelationship rel = create("DirectedRelationship");
		rel.setSource(a);
		rel.setTarget(b);
		// The stack is flushed after setup, so the undo below reverts only the retarget.
		manager.flushCommandStack();

		manager.execute(new ETCommand("Retarget")
		{
			public void execute()
			{
				rel.setTarget(c);
			}
		});
		// The retarget moves the relationship cache entry from b to c.
		assertTrue(ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(b).isEmpty());
		assertEquals(1, ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(c).size());

		// Undo gives b back both the relationship's target and its cache entry. The final flush
		// leaves nothing on the stack for later tests.
		manager.getCommandStack().undo();
		assertSame(b, rel.getFirstTarget());
		assertEquals(1, ProductElementCache.INSTANCE.getRelationshipCache().getRelationshipsForTarget(b).size());
		manager.flushCommandStack();
	}

	@Test
	public void namesDifferingOnlyInCaseAreBothFoundCaseless()
	{
		// Project is created by its full class name. "Order" and "order" are both found by a
		// lookup for "ORDER", so the count is 2.
		Project project = create(Project.class.getName());
		NamedElement upper = create("NamedElement");
		upper.setName("Order");
		NamedElement lower = create("NamedElement");
		lower.setName("order");
		project.addElement(upper);
		project.addElement(lower);

		assertEquals(2, ProductElementCache.INSTANCE.getElementsByNameCaseless(project, "ORDER").size());
	}

	@Test
	public void idListsHoldEachElementOnceAndSkipUnknownIds()
	{
		NamedElement holder = create("NamedElement");
		NamedElement a = create("NamedElement");
		// Adding the same element twice stores its id once. An unknown id is then appended with a
		// space, and the collector skips it, giving one result.
		holder.addElementByID(a, "refs");
		holder.addElementByID(a, "refs");
		holder.setAttribute("refs", holder.getAttribute("refs") + " DCE.missing");

		List<INamedElement> refs = new ElementCollector<INamedElement>().retrieveElementCollectionWithAttrIDs(holder, "refs", INamedElement.class);
		assertEquals(1, refs.size());
		assertTrue(ContactManager.isElementPresent(holder, a, "refs", false));

		// Removing a's id leaves only the unknown id in the attribute.
		holder.removeElementByID(a, "refs");
		assertEquals("DCE.missing", holder.getAttribute("refs"));
	}

	@Test
	public void aggregatedElementKeepsItsDataInTheAggregator()
	{
		DirectedRelationship host = create("DirectedRelationship");
		// The element is constructed directly, not through the factory. Once aggregated, its name
		// is stored in the host's attribute, and it shares the host's id and reports the host's
		// element type.
		NamedElement named = new NamedElement();
		named.setAggregateClass(host);
		named.setName("Message");

		assertEquals("Message", host.getAttribute(NamedElement.NAME));
		assertEquals(host.getXMIID(), named.getXMIID());
		assertEquals("DirectedRelationship", named.getElementType());
	}

	@Test
	public void transformedElementTakesOverIdChildrenAndPlace()
	{
		Package root = create("Package");
		NamedElement first = create("NamedElement");
		NamedElement second = create("NamedElement");
		root.addElement(first);
		root.addElement(second);
		NamedElement child = create("NamedElement");
		first.addElement(child);
		first.setName("First");

		// The new Package keeps the old element's id and name, its index 0 in root, ownership of
		// the child and its cache entry. An unknown type name gives null.
		IVersionableElement newForm = first.transformElement("Package");

		assertTrue(newForm instanceof Package);
		assertEquals(first.getXMIID(), newForm.getXMIID());
		assertEquals("First", ((INamed) newForm).getName());
		assertSame(newForm, root.getElements().get(0));
		assertSame(newForm, child.getOwner());
		assertSame(newForm, ProductElementCache.INSTANCE.getElementByID(first.getXMIID()));
		assertNull(first.transformElement("NoSuchType"));
	}

	@Test
	public void unknownTypesAndNamesGiveNoElement()
	{
		// Unknown type names give null from both createType and createTypeAndFill. safeValueOf
		// maps unknown text and null to UNKNOWN instead of throwing.
		assertNull(factory.createType("NoSuchType", null));
		Document doc = XMLManip.getDOMDocumentFromString(null, "<XMI xmlns:UML=\"u\"><XMI.content><UML:NoSuchType name=\"x\"/></XMI.content></XMI>", false);
		assertNull(factory.createTypeAndFill("NoSuchType", XMLManip.selectSingleNode(doc, "XMI/XMI.content/UML:NoSuchType")));
		assertEquals(Nature.BP, Nature.safeValueOf("BP"));
		assertEquals(Nature.UNKNOWN, Nature.safeValueOf("Nonsense"));
		assertEquals(Nature.UNKNOWN, Nature.safeValueOf(null));
	}

	@Test
	public void reEntranceIsBlockedUntilReleased()
	{
		// While the first guard holds the object, every later guard is blocking. Releasing a
		// blocked guard frees nothing, and only releasing the first guard lets a new guard
		// through.
		Object element = new Object();
		PreventElementReEntrance first = new PreventElementReEntrance(element);
		PreventElementReEntrance second = new PreventElementReEntrance(element);
		assertFalse(first.isBlocking());
		assertTrue(second.isBlocking());
		second.releaseBlock();
		assertTrue(new PreventElementReEntrance(element).isBlocking());
		first.releaseBlock();
		assertFalse(new PreventElementReEntrance(element).isBlocking());
	}
}
