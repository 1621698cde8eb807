/*
 * Appearance section for expandable figures that disables line-width editing when the selected
 * sub-process is a transaction. It also refreshes when an INamed element changes.
 */
package com.lanronia.ui.domain.bp.diagrams.properties.tabbed;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.ui.domain.bp.diagrams.model.BPSubProcessGM;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ElementModifiedRefreshHandlerAny;
import com.lanronia.ui.infrastructure.views.properties.tabbed.ExpandableFigureAppearanceSection;

public class SubProcessAppearanceSection 
	extends ExpandableFigureAppearanceSection 
{
	protected void refreshLineDisplayOptionsGroup()
	{
		super.refreshLineDisplayOptionsGroup();
		
		if (baseGM instanceof BPSubProcessGM)
		{
			BPSubProcessGM subProcessGM = (BPSubProcessGM)baseGM;
			// The model's IBPSubProcess adapter supplies the transaction flag.
			Object adapter = subProcessGM.getAdapter(IBPSubProcess.class);
			IBPSubProcess subProcess = (IBPSubProcess)adapter;
			boolean isTransaction = subProcess.getIsATransaction();
			// Transactions get a disabled width combo; for any other sub-process it is enabled
			// again on refresh.
			lineWidthCombo.setEnabled(!isTransaction);
		}
	}
	
	public SubProcessAppearanceSection()
	{
		// Registers a refresh handler tied to INamed modifications at construction time.
		addRefreshHandler(new ElementModifiedRefreshHandlerAny(this, INamed.class));
	}
}
