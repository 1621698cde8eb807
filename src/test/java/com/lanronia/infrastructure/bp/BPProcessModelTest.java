/*
 * Tests the business-process model without the platform. Class setup fills a test type registry
 * through BPElementTypeProvider and restores the previous registry afterward. Each test runs with
 * the SIMPLE updater, NullCoreProduct and an empty element cache, and tearDown puts back the saved
 * core product and sets the updater to UNDOANDEVENTS. Elements come from FactoryRetriever by type
 * name, and pool() places them in the single lane of a new pool that has its own process. The
 * tests cover lane order, flows made by BPRelationFactory, a save and reload through XML mementos,
 * and the rules in BPRelationValidator, TaskTypeRules and BPBusinessRuleManager.
 */
package com.lanronia.infrastructure.bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.infrastructure.bp.businessrules.TaskTypeRules;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPRelationFactory;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTaskType;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEndEvent;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.flowObject.gateway.internal.BPGateway;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPLane;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.commons.xml.XMLManip;
import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementMemento;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.XMLElementMemento;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IRelationValidator;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Node;

/**
 * A process drawn in a pool with lanes, built through the BP factories and checked by the BP rules.
 */
public class BPProcessModelTest
{
	/**
	 * The BP types as the BP plug-in registers them, for a run without the platform.
	 */
	private static class TestTypes extends ModelElementTypeInformation
	{
		/**
		 * A "BP" model type entry is added and filled by BPElementTypeProvider. This registry is
		 * then made the global instance before any test creates elements by name.
		 */
		static void install()
		{
			TestTypes types = new TestTypes();
			new BPElementTypeProvider().update(types.addModelTypeInformation("BP", "Test", "Elements"));
			setInstance(types);
		}

		/**
		 * The protected setInstance is reached through this subclass to put back the registry
		 * saved in registerTypes.
		 */
		static void restore(ModelElementTypeInformation types)
		{
			setInstance(types);
		}
	}

	private final BPRelationFactory flows = new BPRelationFactory();

	/**
	 * The registry is captured before TestTypes.install replaces it, so that restoreTypes can
	 * reinstate it.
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
		// The current product is saved before NullCoreProduct replaces it, so that tearDown can
		// restore it.
		product = CoreProductManager.instance().getCoreProduct();
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		ProductElementCache.INSTANCE.clear();
	}

	@After
	public void tearDown()
	{
		CoreProductManager.instance().setCoreProduct(product);
		ElementUpdaterConfigurer.getInstance().setDefaultUpdaterType(IElementUpdaterConfigurer.UpdaterType.UNDOANDEVENTS);
	}

	@SuppressWarnings("unchecked")
	private static <T> T create(String type)
	{
		// The unchecked cast takes its type from the assignment target. A type name that does not
		// fit the variable fails with a ClassCastException at the call site.
		return (T) FactoryRetriever.instance().createType(type, null);
	}

	/**
	 * A pool with a process and one lane; the given nodes are placed in the lane.
	 */
	private static BPPool pool(IElement... nodes)
	{
		BPPool pool = create("BPPool");
		// The process is set before the lane is created. The first test shows that a node placed
		// in a lane ends up owned by this process.
		pool.setProcess((BPProcess) create("BPProcess"));
		IBPLane lane = pool.createLane();
		pool.addLane(lane);
		for (IElement node : nodes)
			lane.addChild(node, -1);
		return pool;
	}

	/**
	 * The proposed relation is wrapped in a proxy between from and to, and the validator judges it
	 * at ProjectValidation.Two.
	 */
	private static boolean isValid(String type, IElement from, IElement to)
	{
		IRelationValidator validator = new BPRelationValidator();
		validator.setProxy(new RelationProxy(type, from, to));
		return validator.isValidRelationship(ProjectValidation.Two, false);
	}

	@Test
	public void lanesKeepTheirOrderAndHandTheirNodesToTheProcess()
	{
		BPTask task = create("BPTask");
		BPPool pool = pool(task);
		IBPLane first = pool.getLanes().get(0);
		IBPLane before = pool.createLane();
		IBPLane after = pool.createLane();
		// Inserting around the original lane gives the order [before, first, after]. The next
		// assert checks that order.
		pool.insertLaneBefore(first, before);
		pool.insertLaneAfter(first, after);

		assertEquals(Arrays.asList(before, first, after), pool.getLanes());
		assertSame(pool, after.getParentPool());
		assertSame(pool.getProcess(), task.getOwner());

		((BPLane) first).setAttribute("nodeContents", "a1 " + task.getXMIID() + " b2");
		first.removeChild(task);
		assertEquals("a1 b2", ((BPLane) first).getAttribute("nodeContents"));
	}

	@Test
	public void flowsAreCreatedOwnedRetrievedAndReloaded()
	{
		BPStartEvent start = create("BPStartEvent");
		BPTask task = create("BPTask");
		BPGateway gateway = create("BPGateway");
		BPEndEvent end = create("BPEndEvent");
		BPPool pool = pool(start, task, gateway, end);

		IElement toTask = flows.createRelationship("BPSequenceFlow", ",", start, task);
		flows.createRelationship("BPSequenceFlow", ",", task, gateway);
		// The flow out of the gateway is given ",Default" instead of ",". It is the flow that the
		// gateway's only gate reports as outgoing.
		IElement fromGateway = flows.createRelationship("BPSequenceFlow", ",Default", gateway, end);

		assertSame(start, toTask.getOwner());
		// The task has two sequence flows: one in from the start event and one out to the gateway.
		assertEquals(2, task.getSequenceFlows().size());
		assertEquals(1, gateway.getGates().size());
		assertSame(fromGateway, gateway.getGates().get(0).getOutgoingSequenceFlow());
		List<?> found = flows.determineCommonRelations(Arrays.<IElement>asList(start, task, gateway, end));
		// The three flows created above join the four nodes, so exactly three common relations are
		// found.
		assertEquals(3, found.size());

		IElementMemento root = XMLElementMemento.createWriteRoot();
		pool.saveState(root, VersionableElement.DEFAULT_OWNER, false);
		StringWriter xml = new StringWriter();
		root.save(xml);
		// The cache is cleared between saving and loading, so the reload works from the XML text
		// alone.
		ProductElementCache.INSTANCE.clear();
		Node node = XMLManip.selectSingleNode(XMLManip.getDOMDocumentFromString(null, xml.toString(), false), "XMI/XMI.content/UML:BPPool");
		IElementMemento memento = new XMLElementMemento(node);
		BPPool copy = (BPPool) memento.createObject();
		copy.restoreState(memento, false, false);

		assertEquals(1, copy.getLanes().size());
		// ETArrayList keeps only the BPTask elements of the reloaded process. The first of these
		// is the copy of the task, which keeps both of its flows.
		BPTask taskCopy = new ETArrayList<BPTask>(copy.getProcess().getElements(), BPTask.class).get(0);
		assertSame(copy.getProcess(), taskCopy.getOwner());
		assertEquals(2, taskCopy.getSequenceFlows().size());
	}

	@Test
	public void sequenceFlowStaysInsideItsProcessAndMessageFlowNarrowsTheTaskTypes()
	{
		BPTask first = create("BPTask");
		BPTask second = create("BPTask");
		BPTask elsewhere = create("BPTask");
		// Each call makes its own pool and process. The sequence flow is valid between tasks in
		// the same process and invalid between the two pools.
		pool(first, second);
		pool(elsewhere);

		assertTrue(isValid("BPSequenceFlow", first, second));
		assertFalse(isValid("BPSequenceFlow", first, elsewhere));

		// After a message flow arrives from the other pool, first may no longer be a Send or a
		// None task, but Receive is still allowed.
		flows.createRelationship("BPMessageFlow", "", elsewhere, first);
		List<BPTaskType> allowed = new TaskTypeRules().getAllowedTypes(first);
		assertFalse(allowed.contains(BPTaskType.Send));
		assertFalse(allowed.contains(BPTaskType.None));
		assertTrue(allowed.contains(BPTaskType.Receive));
	}

	@Test
	public void anElementOutsideAnyPoolBelongsToNoNamespace()
	{
		BPTask task = create("BPTask");

		// pool() is called with no nodes, giving an empty pool as the candidate namespace for a
		// task that is in no pool.
		assertFalse(new BPBusinessRuleManager().canBeAddedToNamespace(task, pool()));
	}

	@Test
	public void aPlainStartEventMayStartAProcess()
	{
		BPStartEvent start = create("BPStartEvent");

		assertTrue(start.isValidParent((BPProcess) create("BPProcess")));
	}
}
