/*
 * Runs commands through the singleton ETCommandManager and undoes and redoes them on its GEF
 * CommandStack. The tests use a VersionableElement whose ElementUpdaterUndo routes plain attribute
 * and text changes through the manager. Because the manager and the stack outlive each test, setUp
 * re-enables the manager and flushes the stack every time. The cases cover single changes, grouped
 * actions, commands kept out of the history, failures, and refreshes that follow a change.
 */
package com.lanronia.infrastructure.core.undoredo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanronia.infrastructure.core.ElementUpdaterUndo;
import com.lanronia.infrastructure.core.metamodel.core.foundation.VersionableElement;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.junit.Before;
import org.junit.Test;

public class ETCommandManagerTest {

	private final ETCommandManager manager = ETCommandManager.getInstance();
	private final CommandStack stack = manager.getCommandStack();
	private VersionableElement element;

	@Before
	public void setUp() {
		manager.setEnabled(true);
		manager.flushCommandStack();
		element = new VersionableElement();
		element.setElementUpdater(new ElementUpdaterUndo(element));
	}

	@Test
	public void attributeChangeIsUndoneAndRedone() {
		element.setAttribute("name", "Order");

		assertEquals("Order", element.getAttribute("name"));
		stack.undo();
		assertNull(element.getAttributeMap().get("name"));
		stack.redo();
		assertEquals("Order", element.getAttribute("name"));
	}

	@Test
	public void actionIsUndoneAsOneStep() {
		// Both changes made inside actionRun are recorded as one step, so a single undo reverts
		// both and leaves nothing more to undo.
		ETAction action = new ETAction() {
			public void actionRun() {
				element.setAttribute("name", "Order");
				element.setChildText("documentation", "text");
			}
		};
		action.run();

		stack.undo();
		assertNull(element.getAttributeMap().get("name"));
		assertNull(element.getTextMap().get("documentation"));
		assertFalse(stack.canUndo());
	}

	@Test
	public void commandsLeftOutOfTheHistory() {
		// There are four ways to keep a command out of the history: marking it ignored, running it
		// while the manager is disabled, refusing it in canExecute, or passing null. The first two
		// still change the element, the refused one does not, the null raises no error, and
		// restore() re-enables the manager.
		ETSetAttributeCommand ignored = new ETSetAttributeCommand(element, "a", "1");
		ignored.setIgnored(true);
		manager.execute(ignored);

		TemporaryCommandStackEnable disable = new TemporaryCommandStackEnable(false);
		manager.execute(new ETSetAttributeCommand(element, "b", "2"));
		disable.restore();

		ETSetAttributeCommand refused = new ETSetAttributeCommand(element, "c", "3") {
			public boolean canExecute() {
				return false;
			}
		};
		manager.execute(refused);
		manager.execute(null);

		assertEquals("1", element.getAttribute("a"));
		assertEquals("2", element.getAttribute("b"));
		assertNull(element.getAttributeMap().get("c"));
		assertTrue(manager.getEnabled());
		assertFalse(stack.canUndo());
	}

	@Test
	public void commandsInsideAnIgnoredOneAreUndoableUntilFlushed() {
		ETCommand close = new ETCommand("close") {
			public void execute() {
				element.setAttribute("name", "Order");
			}
		};
		// Ignoring the outer command does not extend to the change made inside it. That change
		// stays undoable until flushCommandStack clears the history, which keeps the current
		// value.
		close.setIgnored(true);
		manager.execute(close);

		stack.undo();
		assertNull(element.getAttributeMap().get("name"));
		stack.redo();
		manager.flushCommandStack();
		assertFalse(stack.canUndo());
		assertEquals("Order", element.getAttribute("name"));
	}

	@Test
	public void failingCommandLeavesManagerIdle() {
		try {
			manager.execute(new ETCommand("fails") {
				public void execute() {
					element.setAttribute("name", "Order");
					throw new IllegalStateException();
				}
			});
			fail();
		} catch (IllegalStateException expected) {
		}

		// After the exception escapes, the state is back to Idle, nothing was recorded, and the
		// next change is recorded as usual.
		assertEquals(ExecutionState.Idle, manager.getExecutionState());
		assertFalse(stack.canUndo());
		element.setAttribute("name", "Invoice");
		assertTrue(stack.canUndo());
	}

	@Test
	public void refreshRunsAfterTheChangeInEachDirection() {
		final List<String> seen = new ArrayList<String>();
		final ETRefreshCommand refresh = new ETRefreshCommand("refresh") {
			public void executeRefresh() {
				seen.add(manager.getExecutionState() + ":" + element.getAttribute("name"));
			}
		};
		manager.execute(new ETCommand("rename") {
			public void execute() {
				manager.execute(refresh);
				element.setAttribute("name", "Order");
				manager.execute(refresh);
			}
		});
		stack.undo();
		stack.redo();

		// The two refresh requests inside the rename give one entry per direction, each taken
		// after the change. Execute and redo show the new name, and undo shows the unset name as
		// empty text.
		assertEquals("[Execute:Order, Undo:, Redo:Order]", seen.toString());
		assertEquals(ExecutionState.Idle, manager.getExecutionState());
	}
}
