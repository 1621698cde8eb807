/*
 * Zoom combo item that is disabled in a read-only workspace and, in that case, gets no zoom
 * manager, so the combo is not tied to any diagram's zoom.
 */
package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.infrastructure.support.ProductHelper;

import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomComboContributionItem;
import org.eclipse.ui.IPartService;

public class EAZoomComboContributionItem extends ZoomComboContributionItem
{
    public EAZoomComboContributionItem(IPartService partService, String initString) 
    {
        super(partService, initString);
    }

    public EAZoomComboContributionItem(IPartService partService,
            String[] initStrings) 
    {
        super(partService, initStrings);
    }

    public EAZoomComboContributionItem(IPartService partService) 
    {
        super(partService);
    }

    @Override
    public boolean isEnabled() 
	{
    	if(ProductHelper.isWorkspaceReadOnly(this))
    		return false;
    	
		return super.isEnabled();
	}
    
    @Override
    public void setZoomManager(ZoomManager zm) 
    {
    	// Passing null in a read-only workspace leaves the combo with no zoom to show or change,
    	// which matches isEnabled returning false.
    	if(ProductHelper.isWorkspaceReadOnly(this))
    		super.setZoomManager(null);
    	else
    		super.setZoomManager(zm);
    }

}
