/*
 * Expression table section for an activity's IO rules. Rows come from the activity's IORules
 * collection, converted to an array on each call, and the add action builds an AddIORuleCommand
 * for the current activity.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities;

import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.ui.domain.bp.commands.AddIORuleCommand;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ExpressionTableSection;

import org.eclipse.gef.commands.Command;

public class IORulesSection extends ExpressionTableSection<BPActivity> {

	public IORulesSection() {
		super(BPActivity.class, "IORule");
	}

	@Override
	protected Object[] getTableInput() {
		return getElement().getIORules().toArray();
	}
	
	@Override
	protected Command createAddCommand() {
		return new AddIORuleCommand(this.getElement());
	}

}
