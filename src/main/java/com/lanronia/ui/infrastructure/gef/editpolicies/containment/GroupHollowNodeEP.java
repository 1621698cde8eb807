/*
 * HollowNodeEP with a default border width of 30, whose isContained returns true for every child
 * and host pair.
 */
package com.lanronia.ui.infrastructure.gef.editpolicies.containment;

import com.lanronia.ui.infrastructure.gef.editpolicies.node.HollowNodeEP;

import org.eclipse.gef.EditPart;

public class GroupHollowNodeEP extends HollowNodeEP
{
	public GroupHollowNodeEP()
	{
		super(30);
	}
	
	public GroupHollowNodeEP(final int borderWidth)
	{
		super(borderWidth);
	}

	protected boolean isContained(final EditPart child, final EditPart host)
	{
		return true;
	}
}
