/*
 * Builds relationships between CM elements with CMCombinedRelationFactory and checks them with
 * CMRelationValidator. For the whole class, the shared type registry is swapped for one that knows
 * four CM element classes, and the earlier registry is put back at the end. Before each test, the
 * current core product is set aside for NullCoreProduct, the element cache is emptied, and two
 * business entities and a subject area are created for the tests to join, look up, re-end and
 * validate.
 */
package com.lanronia.infrastructure.core.metamodel.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmshared.infrastructure.core.CMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.CMCombinedRelationFactory;
import com.lanronia.cmshared.infrastructure.core.CMInteraction;
import com.lanronia.cmshared.infrastructure.core.CMRelationValidator;
import com.lanronia.cmshared.infrastructure.core.CMRelationship;
import com.lanronia.cmshared.infrastructure.core.CMSubjectArea;
import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.infrastructure.businessrules.ElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.businessrules.ModelTypeInformation;
import com.lanronia.infrastructure.core.ElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.IElementUpdaterConfigurer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.coreapplication.NullCoreProduct;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relationships made, checked and found again through the CM domain's factory and validator.
 */
public class RelationFactoryTest
{
	/**
	 * Extends the registry type so that its static helpers can call setInstance, which swaps the
	 * shared registry instance.
	 */
	private static class TestTypes extends ModelElementTypeInformation
	{
		static void install()
		{
			TestTypes types = new TestTypes();
			ModelTypeInformation model = types.addModelTypeInformation("CM", "Test", "Elements");
			// Each class is registered under its simple name, so CMBusinessEntity.class answers to
			// "CMBusinessEntity", the string create() later hands to the factory.
			for (Class type : new Class[] {CMBusinessEntity.class, CMSubjectArea.class, CMRelationship.class, CMInteraction.class})
				model.add(new ElementTypeInformation(type, ElementTypeInformation.Category.Element, type.getSimpleName()));
			setInstance(types);
		}

		static void restore(ModelElementTypeInformation types)
		{
			setInstance(types);
		}
	}

	private final IRelationFactory factory = new CMCombinedRelationFactory();
	private IElement order;
	private IElement invoice;
	private IElement sales;

	/**
	 * Holds the registry found before install, so restoreTypes can reinstate it once every test in
	 * the class has run.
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
		// Switched to SIMPLE before any element is created below, so all three elements are built
		// while SIMPLE is the default.
		ElementUpdaterConfigurer.getInstance().setDefaultUpdaterType(IElementUpdaterConfigurer.UpdaterType.SIMPLE);
		product = CoreProductManager.instance().getCoreProduct();
		CoreProductManager.instance().setCoreProduct(NullCoreProduct.INSTANCE);
		// The cache is a shared singleton, so it is emptied to start each test without elements
		// made by earlier tests.
		ProductElementCache.INSTANCE.clear();
		order = create("CMBusinessEntity");
		invoice = create("CMBusinessEntity");
		sales = create("CMSubjectArea");
	}

	@After
	public void tearDown()
	{
		CoreProductManager.instance().setCoreProduct(product);
		ElementUpdaterConfigurer.getInstance().setDefaultUpdaterType(IElementUpdaterConfigurer.UpdaterType.UNDOANDEVENTS);
	}

	private static IElement create(String type)
	{
		return (IElement) FactoryRetriever.instance().createType(type, null);
	}

	private static boolean isValid(String type, IElement from, IElement to)
	{
		// Uses a new validator for each check, given the relation type and both ends through a
		// RelationProxy before the question is asked, with NoValidation and false as the remaining
		// inputs.
		IRelationValidator validator = new CMRelationValidator();
		validator.setProxy(new RelationProxy(type, from, to));
		return validator.isValidRelationship(ProjectValidation.NoValidation, false);
	}

	@Test
	public void relationshipIsCreatedAndFoundFromEitherEndOnce()
	{
		IElement rel = factory.createRelationship("CMRelationship", "Generic", order, invoice);
		assertTrue(rel instanceof ICMRelationship);
		assertSame(order, ((ICMRelationship) rel).getSource());
		assertSame(invoice, ((ICMRelationship) rel).getTarget());

		// Asking from the source alone yields the one relationship, with from and to in
		// source-to-target order.
		List<IRelationProxy> fromSource = factory.determineCommonRelations(Arrays.asList(order));
		assertEquals(1, fromSource.size());
		assertSame(rel, fromSource.get(0).getConnection());
		assertSame(order, fromSource.get(0).getFrom());
		assertSame(invoice, fromSource.get(0).getTo());

		assertSame(rel, factory.determineCommonRelations(Arrays.asList(invoice)).get(0).getConnection());
		// With both ends in the list, the shared relationship still appears once, not once per
		// end.
		assertEquals(1, factory.determineCommonRelations(Arrays.asList(order, invoice)).size());
		assertTrue(factory.determineCommonRelations(Arrays.asList(sales)).isEmpty());
	}

	@Test
	public void relationshipIsReEndedAndUnknownTypesAreNotMade()
	{
		IElement rel = factory.createRelationship("CMRelationship", "Generic", order, invoice);
		IElement other = create("CMBusinessEntity");

		// A null new source leaves the source as it was and moves only the target to other. The
		// same relationship object comes back, and lookups from the new target now find it.
		assertSame(rel, factory.modifyRelationship(rel, null, other));
		assertSame(other, ((ICMRelationship) rel).getTarget());
		assertSame(rel, factory.determineCommonRelations(Arrays.asList(other)).get(0).getConnection());

		// An unknown relationship type yields null instead of an element.
		assertNull(factory.createRelationship("NoSuchRelationship", "", order, invoice));
		// Passing a plain business entity where a relationship is expected also yields null.
		assertNull(factory.modifyRelationship(order, null, invoice));
	}

	@Test
	public void validatorAllowsAndRefusesPairs()
	{
		// The outcome depends on both the type and the ends: CMRelationship joins two business
		// entities but not an entity and a subject area, while CMInteraction accepts that second
		// pair.
		assertTrue(isValid("CMRelationship", order, invoice));
		assertFalse(isValid("CMRelationship", order, sales));
		assertTrue(isValid("CMInteraction", order, sales));
	}
}
