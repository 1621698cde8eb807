package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.ui.infrastructure.gef.commands.ETGEFCommand;
import com.lanronia.ui.infrastructure.gef.model.ExpandableGM;
import com.lanronia.ui.infrastructure.gef.model.ProxyGM;

/**
 * Shows or hides the expander (the plus/minus marker) of an expandable node. Built with only
 * the node it toggles the current setting; with useValue true it applies showExpander. Undo
 * restores the setting seen on execute.
 */
public class ShowExpanderCommand extends ETGEFCommand
{
	private final ProxyGM<ExpandableGM> expandableGM;
	private final boolean useValue;
	private final boolean showExpander;
	private boolean oldValue;
	private boolean newValue;

	public ShowExpanderCommand(ExpandableGM gm)
	{
		this(gm, false, false);
	}

	public ShowExpanderCommand(ExpandableGM gm, boolean useValue, boolean showExpander)
	{
		super(gm, "Change Expander Visibility"); //$NON-NLS-1$
		this.expandableGM = createProxyGM(gm);
		this.useValue = useValue;
		this.showExpander = showExpander;
	}

	@Override
	public void execute()
	{
		oldValue = expandableGM.getGM().isExpanderVisible();
		newValue = useValue ? showExpander : !oldValue;
		redo();
	}

	@Override
	public void redo()
	{
		expandableGM.getGM().setExpanderVisible(newValue);
	}

	@Override
	public void undo()
	{
		expandableGM.getGM().setExpanderVisible(oldValue);
	}
}
