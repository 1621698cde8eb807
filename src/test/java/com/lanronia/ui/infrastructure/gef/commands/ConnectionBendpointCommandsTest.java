/*
 * Checks the create, move and delete bendpoint commands on a ConnectionGM, each followed by undo
 * and, for create, by redo. JUnit builds a new test instance, and so a new connection, for each
 * test method. addBendpoint appends WireBendpoints at absolute points, and prepare gives any
 * command the connection, an index, a location and the relative dimensions (5, 5) and (-5, -5).
 * Undo is expected to put back the very same bendpoint objects, not copies.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanronia.ui.infrastructure.gef.model.ConnectionGM;
import com.lanronia.ui.infrastructure.gef.model.WireBendpoint;

import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.junit.Test;

public class ConnectionBendpointCommandsTest {

	private final ConnectionGM connection = new ConnectionGM();

	/**
	 * Generic so that it returns the concrete command type, letting each test keep its own class
	 * while sharing the setup.
	 */
	private <C extends BaseConnectionBendpointCommand> C prepare(C command, int index, Point location) {
		command.setConnectionModel(connection);
		command.setIndex(index);
		command.setLocation(location);
		command.setRelativeDimensions(new Dimension(5, 5), new Dimension(-5, -5));
		return command;
	}

	private Bendpoint addBendpoint(int x, int y) {
		WireBendpoint bendpoint = new WireBendpoint();
		bendpoint.setAbsoluteLocation(new Point(x, y));
		// Inserting at the current size appends, so the bendpoints end up in the order they were
		// added.
		connection.insertBendpoint(connection.getBendpoints().size(), bendpoint);
		return bendpoint;
	}

	@Test
	public void createInsertsAtTheIndexAndUndoRemovesIt() {
		Bendpoint existing = addBendpoint(10, 10);
		ConnectionCreateBendpointCommand create = prepare(new ConnectionCreateBendpointCommand(connection), 0, new Point(30, 40));

		create.execute();
		assertEquals(2, connection.getBendpoints().size());
		// Index 0 puts the new bendpoint before the one already there.
		assertEquals(new Point(30, 40), connection.getBendpoints().get(0).getLocation());
		// The first relative dimension passed to the command is carried by the bendpoint it
		// creates.
		assertEquals(new Dimension(5, 5), ((WireBendpoint) connection.getBendpoints().get(0)).getFirstRelativeDimension());

		create.undo();
		assertEquals(1, connection.getBendpoints().size());
		// Undo removes only the inserted bendpoint, leaving the original object in place.
		assertSame(existing, connection.getBendpoints().get(0));

		create.redo();
		assertEquals(new Point(30, 40), connection.getBendpoints().get(0).getLocation());
	}

	@Test
	public void moveReplacesTheBendpointAndUndoPutsTheOldOneBack() {
		Bendpoint old = addBendpoint(10, 10);
		ConnectionMoveBendpointCommand move = prepare(new ConnectionMoveBendpointCommand(connection), 0, new Point(50, 60));

		move.execute();
		assertEquals(1, connection.getBendpoints().size());
		// The count stays at 1: move replaces the bendpoint at the index instead of adding one.
		assertEquals(new Point(50, 60), connection.getBendpoints().get(0).getLocation());

		move.undo();
		// Undo restores the original object itself, not a copy at the same point.
		assertSame(old, connection.getBendpoints().get(0));
	}

	@Test
	public void deleteRemovesTheBendpointAndUndoRestoresItsPlace() {
		Bendpoint first = addBendpoint(10, 10);
		Bendpoint second = addBendpoint(20, 20);
		// Index 0 selects the first bendpoint; the location passed matches its point at (10, 10).
		ConnectionDeleteBendpointCommand delete = prepare(new ConnectionDeleteBendpointCommand(connection), 0, new Point(10, 10));

		delete.execute();
		assertEquals(1, connection.getBendpoints().size());
		assertSame(second, connection.getBendpoints().get(0));

		delete.undo();
		// Undo puts the removed bendpoint back at index 0, ahead of the second one.
		assertSame(first, connection.getBendpoints().get(0));
		assertSame(second, connection.getBendpoints().get(1));
		assertTrue(connection.getBendpoints().size() == 2);
	}
}
