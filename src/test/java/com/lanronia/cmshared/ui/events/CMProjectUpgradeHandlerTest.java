/*
 * Tests the project upgrade run by WorkspaceEventHandler.onProjectPreInsert on conceptual models.
 * A model's stored version is set to 1.0.3 to mark it as old. The tests then check that the
 * upgrade fills in a business attribute's missing optionality. They also check that upgrading one
 * model leaves relationships in another model of the same workspace unchanged.
 */
package com.lanronia.cmshared.ui.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanronia.cmshared.infrastructure.core.CMCombinedRelationFactory;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessAttribute;
import com.lanronia.cmshared.infrastructure.core.ICMBusinessEntity;
import com.lanronia.cmshared.infrastructure.core.ICMRelationship;
import com.lanronia.cmshared.infrastructure.core.RelationshipOptionality;
import com.lanronia.cmshared.ui.commands.CreateBusinessAttributeCommand;
import com.lanronia.general.infrastructure.core.Optionality;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectType;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.tests.NewWorkspace;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.events.WorkspaceEventHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.osgi.framework.Version;

public class CMProjectUpgradeHandlerTest {

	/**
	 * Provides a new workspace named "CM" for each test.
	 */
	@Rule
	public NewWorkspace workspace = new NewWorkspace("CM");

	@After
	public void endProgress() {
		// Clears the progress monitor manager's in-progress flag after each test so it does not
		// carry into the next one.
		InfrastructurePlugin.getProgressMonitorManager().setInProgress(false);
	}

	@Test
	public void anOldModelsBusinessAttributeWithoutOptionalityIsUpgradedToNone() {
		IProject model = workspace.get().createProject(null, "Model", Nature.CDM, ProjectType.Project);
		CreateElementCommand createEntity = new CreateElementCommand(model, "CMBusinessEntity", "Order");
		ETCommandManager.getInstance().execute(createEntity);
		ICMBusinessEntity order = (ICMBusinessEntity) createEntity.getCreatedElement();
		ETCommandManager.getInstance().execute(new CreateBusinessAttributeCommand(order));
		ICMBusinessAttribute number = order.getBusinessAttributes().get(0);
		// as saved by a version before 1.1, which had no optionality
		number.getAttributeMap().remove("optionality");
		// Version 1.0.3 comes before 1.1, so the project counts as old and is upgraded on
		// pre-insert.
		model.updateVersion(new Version(1, 0, 3));

		assertTrue(new WorkspaceEventHandler().onProjectPreInsert(model));
		// The removed optionality is restored as the name of Optionality.None.
		assertEquals(Optionality.None.name(), number.getAttribute("optionality"));
	}

	@Test
	public void upgradingAnOldModelKeepsTheRelationshipsOfAnotherModel() {
		IProject current = workspace.get().createProject(null, "Current", Nature.CDM, ProjectType.Project);
		CreateElementCommand createOrder = new CreateElementCommand(current, "CMBusinessEntity", "Order");
		ETCommandManager.getInstance().execute(createOrder);
		CreateElementCommand createInvoice = new CreateElementCommand(current, "CMBusinessEntity", "Invoice");
		ETCommandManager.getInstance().execute(createInvoice);
		ICMRelationship billed = (ICMRelationship) new CMCombinedRelationFactory().createRelationship("CMRelationship", "Generic",
				createOrder.getCreatedElement(), createInvoice.getCreatedElement());
		// Mandatory is set on the relationship in the current model, so any change caused by
		// upgrading the other project would show here.
		billed.setRelationshipOptionality(RelationshipOptionality.Mandatory);
		IProject old = workspace.get().createProject(null, "Old", Nature.CDM, ProjectType.Project);
		// Only the empty "Old" project is marked as old; "Current" keeps its own version.
		old.updateVersion(new Version(1, 0, 3));

		assertTrue(new WorkspaceEventHandler().onProjectPreInsert(old));
		// After the old project is upgraded, the other model's relationship is still Mandatory.
		assertEquals(RelationshipOptionality.Mandatory, billed.getRelationshipOptionality());
	}
}
