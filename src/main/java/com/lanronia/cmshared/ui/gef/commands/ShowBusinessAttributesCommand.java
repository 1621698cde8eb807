package com.lanronia.cmshared.ui.gef.commands;

import com.lanronia.cmshared.ui.gef.editparts.CMBusinessEntityPart;
import com.lanronia.cmshared.ui.gef.model.CMBusinessEntityGM;
import com.lanronia.cmshared.ui.gef.tools.CMBusinessEntitySizeUpdater;
import com.lanronia.cmshared.ui.properties.tabbed.Messages;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ShowBusinessAttributesCommand extends ETCommand
{
	private List<CMBusinessEntityGM> currentGMs = Collections.EMPTY_LIST;
	private boolean oldVisibleValue = false;
	private boolean visibleValue = true;
	private boolean visibleApplies = false;
	
	/**
	 * Constructor
	 * @param currentGMs
	 */
	public ShowBusinessAttributesCommand(List<CMBusinessEntityGM> currentGMs)
	{
		this(currentGMs,false, true);
	}
	
	/**
	 * Constructor
	 * @param currentGMs
	 * @param visibleApplies
	 * @param visible
	 */
	public ShowBusinessAttributesCommand(List<CMBusinessEntityGM> currentGMs,
										 boolean visibleApplies,
										 boolean visible)
	{
	  super(Messages.getString("ShowBusinessAttributesCommand.LABEL")); //$NON-NLS-1$
  		this.currentGMs = currentGMs;
  		this.visibleApplies = visibleApplies;
  		this.visibleValue = visible;
	}
	
	/**
	 * Constructor
	 * @param gm
	 */
	public ShowBusinessAttributesCommand(CMBusinessEntityGM gm)
	{
		this(gm,false, true);
	}
	
	/**
	 * Constructor
	 * @param gm
	 * @param visibleApplies
	 * @param visible
	 */
	public ShowBusinessAttributesCommand(CMBusinessEntityGM gm,
										 boolean visibleApplies,
										 boolean visible)
	{
	  super(Messages.getString("ShowBusinessAttributesCommand.LABEL")); //$NON-NLS-1$
  		currentGMs = new ArrayList();
  		currentGMs.add(gm);
  		this.visibleApplies = visibleApplies;
  		this.visibleValue = visible;
	}
	
	public void execute()
	{
		// The old value is read from the first entity. With visibleApplies false it is ignored,
		// and undo toggles again from the first entity's state.
		if (currentGMs.size() > 0)
			oldVisibleValue = currentGMs.get(0).isShowBusinessAttributes().booleanValue();
		redo();

		// Sizes are updated only on first execution. Redo and undo change visibility without
		// resizing.
		updateBusinessEntitySize();
	}

	public void redo()
	{
		// An empty list makes redo and undo no-ops.
		if( currentGMs.size() > 0)
		{
			CMBusinessEntityGM currentGM = currentGMs.get(0);
			// without an explicit value, toggle based on the first entity's state
			boolean visible = visibleApplies 
								? visibleValue 
								: !currentGM.isShowBusinessAttributes().booleanValue();
			Iterator it = currentGMs.iterator();
			while(it.hasNext())
			{
				((CMBusinessEntityGM)it.next()).setShowBusinessAttributes( visible);
			}
			
		}
		
	}

	public void undo()
	{
		boolean requestedValue = this.visibleValue;
		this.visibleValue = oldVisibleValue;
		redo();
		this.visibleValue = requestedValue;
	}
	
	/**
	 * Call to update business entity sizes after executing ShowBusinessAttributesCommand
	 */
	private void updateBusinessEntitySize()
	{
		Iterator<CMBusinessEntityGM> it = currentGMs.iterator();
		while (it.hasNext())
		{
			CMBusinessEntityGM gm = it.next();
			// Only entities now showing attributes are resized. Entities whose diagram has no open
			// editor are skipped.
			if (gm.isShowBusinessAttributes())
			{
				DiagramEditor editor 
					= gm.getDiagramGM().getDiagramEditor();
				if (editor == null)
					continue;
				
				CMBusinessEntityPart busEntPart 
					= (CMBusinessEntityPart)editor.getEditPart(gm);
				
				CMBusinessEntitySizeUpdater.updateBusinessEntitySize(busEntPart);
			}
		}		
	}
}
