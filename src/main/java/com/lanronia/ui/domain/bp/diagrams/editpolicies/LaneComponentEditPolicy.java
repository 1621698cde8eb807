/*
 * Overrides getOrphanCommand from ComponentEP to return null, so this policy supplies no command
 * for orphaning a lane.
 */
package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.ui.infrastructure.gef.editpolicies.ComponentEP;

import org.eclipse.gef.commands.Command;

public class LaneComponentEditPolicy extends ComponentEP {
	protected Command getOrphanCommand()
	{
		return null;
	}
}
