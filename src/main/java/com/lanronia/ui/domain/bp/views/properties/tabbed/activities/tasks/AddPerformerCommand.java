/*
 * Command labelled "Add Performer": execute runs the base ETCommand execute first, then adds a
 * performer named "performer" to the task passed to the constructor.
 */
package com.lanronia.ui.domain.bp.views.properties.tabbed.activities.tasks;

import com.lanronia.infrastructure.bp.flowObject.activity.task.IPerformerTask;
import com.lanronia.infrastructure.core.undoredo.ETCommand;

public class AddPerformerCommand extends ETCommand {

	private final IPerformerTask task;
	
	public AddPerformerCommand(IPerformerTask task) {
		super("Add Performer");
		this.task = task;
	}

	@Override
	public void execute()
	{
		super.execute();
		
		task.addPerformer("performer");
	}

}
