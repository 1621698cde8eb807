/*
 * Tests the conceptual-model commands against a real product and workspace that are built fresh
 * for each test in a temporary folder. Each command runs through the shared ETCommandManager, and
 * the tests check its effects and canExecute result. Some tests also undo commands from the
 * command stack and check that the earlier state comes back. The globally registered core product
 * is swapped for the test's own in openModel and put back in closeModel, so tests must not depend
 * on the previous product.
 */
package com.lanronia.cmshared.ui.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmshared.infrastructure.core.CMCombinedRelationFactory;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.cmshared.infrastructure.core.RelationshipType;
import com.lanronia.general.infrastructure.core.DataTypeEnum;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.coreapplication.CoreProduct;
import com.lanronia.infrastructure.coreapplication.CoreProductManager;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Business attributes and relationships of a conceptual model changed through the CM commands.
 */
public class CMCommandsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Core product that was registered before the test, kept so closeModel can put it back.
	 */
	private ICoreProduct previous;
	private CoreProduct product;
	private String location;
	private IProject model;

	/**
	 * Sets the fresh product as the global one before creating the workspace, so code that reads
	 * the product from CoreProductManager during the test sees this one.
	 */
	@Before
	public void openModel() {
		previous = CoreProductManager.instance().getCoreProduct();
		product = new CoreProduct();
		CoreProductManager.instance().setCoreProduct(product);
		// The workspace file lives under the rule's temporary root, so each test gets its own
		// location.
		location = new File(tmp.getRoot(), "CM.exw").getPath();
		model = product.createWorkspace(location, "CM").createProject(null, "Model", Nature.CDM, ProjectType.Project);
	}

	/**
	 * Closes the workspace at the same location it was created with, then restores the earlier
	 * product.
	 */
	@After
	public void closeModel() {
		product.closeWorkspace(product.getWorkspaceManager().getWorkspace(), location, false);
		CoreProductManager.instance().setCoreProduct(previous);
	}

	/**
	 * Creates an element of the given type and name under the owner by running
	 * CreateElementCommand through the shared command manager, and returns the element the command
	 * made.
	 */
	private static IElement create(IElement owner, String type, String name) {
		CreateElementCommand command = new CreateElementCommand(owner, type, name);
		ETCommandManager.getInstance().execute(command);
		return command.getCreatedElement();
	}

	@Test
	public void uniqueIdentifierMakesOwnersRelationshipsMandatoryAndUndoRestoresThem() {
		ICMBusinessEntity order = (ICMBusinessEntity) create(model, "CMBusinessEntity", "Order");
		IElement invoice = create(model, "CMBusinessEntity", "Invoice");
		// The relationship is built straight from the factory, not through a command, so the later
		// undo steps cannot remove it.
		ICMRelationship billed = (ICMRelationship) new CMCombinedRelationFactory().createRelationship("CMRelationship", "Generic", order,
				invoice);
		billed.setRelationshipOptionality(RelationshipOptionality.Optional);

		CreateBusinessAttributeCommand createAttribute = new CreateBusinessAttributeCommand(order);
		ETCommandManager.getInstance().execute(createAttribute);
		assertEquals(1, order.getBusinessAttributes().size());
		ICMBusinessAttribute number = order.getBusinessAttributes().get(0);
		assertNotNull(number.getName());

		// Marking an attribute as unique identifier also changes the owning entity's relationship
		// from Optional to Mandatory.
		ETCommandManager.getInstance().execute(new SetBusinessAttributeUniqueIdentifierCommand(number, true));
		assertTrue(number.isUniqueIdentifier());
		assertEquals(RelationshipOptionality.Mandatory, billed.getRelationshipOptionality());

		// One undo reverts both the flag and the relationship's optionality.
		ETCommandManager.getInstance().getCommandStack().undo();
		assertFalse(number.isUniqueIdentifier());
		assertEquals(RelationshipOptionality.Optional, billed.getRelationshipOptionality());
	}

	@Test
	public void relationshipTypeAndOptionalityChangesAreUndoable() {
		IElement order = create(model, "CMBusinessEntity", "Order");
		IElement invoice = create(model, "CMBusinessEntity", "Invoice");
		ICMRelationship billed = (ICMRelationship) new CMCombinedRelationFactory().createRelationship("CMRelationship", "Generic", order,
				invoice);
		billed.setRelationshipOptionality(RelationshipOptionality.None);
		RelationshipType type = billed.getRelationshipType();
		// Picks a relationship type that differs from the current one, using the first or second
		// enum constant, so the enum needs at least two values.
		RelationshipType other = type == RelationshipType.values()[0] ? RelationshipType.values()[1] : RelationshipType.values()[0];

		// A command that would set the optionality the relationship already has cannot execute.
		assertFalse(new ChangeCMRelationshipOptionalityCommand(billed, RelationshipOptionality.None).canExecute());
		ETCommandManager.getInstance().execute(new ChangeCMRelationshipOptionalityCommand(billed, RelationshipOptionality.Optional));
		ETCommandManager.getInstance().execute(new ChangeCMRelationshipTypeCommand(billed, other));
		assertEquals(RelationshipOptionality.Optional, billed.getRelationshipOptionality());
		assertEquals(other, billed.getRelationshipType());

		// Undos run in reverse order: first the type change, then the optionality change.
		ETCommandManager.getInstance().getCommandStack().undo();
		ETCommandManager.getInstance().getCommandStack().undo();
		assertEquals(type, billed.getRelationshipType());
		assertEquals(RelationshipOptionality.None, billed.getRelationshipOptionality());
	}

	@Test
	public void secondRelationshipIsNumberedBehindATargetNameEndingInADigit() {
		IElement entity = create(model, "CMBusinessEntity", "Business Entity");
		IElement entity1 = create(model, "CMBusinessEntity", "Business Entity1");
		// The first relationship between the pair takes the plain name, so the next one has to be
		// told apart.
		new CMCombinedRelationFactory().createRelationship("CMRelationship", "Generic", entity, entity1);
		INamed second = (INamed) new CMCombinedRelationFactory().createRelationship("CMRelationship", "Generic", entity, entity1);
		// The name is source and target joined by a dot, and the counter is added after an
		// underscore, so it does not blur into the target's trailing digit.
		assertEquals("Business Entity.Business Entity1_1", second.getName());
	}

	@Test
	public void datatypeThatTakesNoWidthClearsTheAttributesWidth() {
		IElement order = create(model, "CMBusinessEntity", "Order");
		ICMBusinessAttribute code = (ICMBusinessAttribute) create(order, "CMBusinessAttribute", "Code");
		// Datatype and width are written as raw attribute strings, outside any command; getWidth
		// then reads "12" back as 12.
		code.setAttribute("datatype", DataTypeEnum.Varchar.name());
		code.setAttribute("width", "12");
		assertEquals(12, code.getWidth());

		// Setting the datatype the attribute already has is refused.
		assertFalse(new SetBusinessAttributeDatatypeCommand(code, DataTypeEnum.Varchar).canExecute());
		ETCommandManager.getInstance().execute(new SetBusinessAttributeDatatypeCommand(code, DataTypeEnum.Integer));
		assertEquals(DataTypeEnum.Integer, code.getDataType());
		// The width is cleared, so it does not come back with a type that takes one.
		ETCommandManager.getInstance().execute(new SetBusinessAttributeDatatypeCommand(code, DataTypeEnum.Varchar));
		assertEquals(0, code.getWidth());
	}
}
