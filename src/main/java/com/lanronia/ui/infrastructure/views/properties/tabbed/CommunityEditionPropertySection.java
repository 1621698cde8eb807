package com.lanronia.ui.infrastructure.views.properties.tabbed;

import com.lanronia.ui.infrastructure.application.ApplicationDetailsFileManager;
import com.lanronia.ui.infrastructure.support.BrowserHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * CommunityEditionPropertySection is a property section which shows the community
 * edition teaser text, with links to the upgrade store and the sales e-mail address.
 */
public class CommunityEditionPropertySection extends AbstractPropertySection
{

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage tabbedPropertySheetPage)
    {
        // Setup the parent
        super.createControls(parent, tabbedPropertySheetPage);
        parent.setLayout(new GridLayout());
        
        // Create a link to show the information
        Link l = new Link(parent, SWT.WRAP | SWT.READ_ONLY);
        // For anchors without an href, e.text is the anchor's visible text. The strings below must
        // match the anchors in the CommunityEdition.TeaserText message exactly.
        l.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // If the link is specific to clicking on online store then launch the upgrade address
                if(e.text.equals("online store"))
                {
                    BrowserHelper.openBrowser(ApplicationDetailsFileManager.getUpgradeHttpLocation());
                }
                // If the link is specific to clicking on address of the sales representative
                else if(e.text.equals("sales@vendor.example"))
                {
                    BrowserHelper.openBrowser(ApplicationDetailsFileManager.getUpgradeEmailLocation());
                }
            }
        });
        
        // Set the link dimensions        
        GridData gridData = new GridData();
        // With SWT.WRAP, the 500-pixel width hint makes the text wrap instead of widening the
        // section.
        gridData.widthHint = 500;
        l.setLayoutData(gridData);
        // The link takes the parent's background so it blends into the section.
        l.setBackground(parent.getBackground());
        
        // Set the text based on the resource bundle
        l.setText(com.lanronia.infrastructure.application.Messages.getString("CommunityEdition.TeaserText"));
    }
    
    @Override
	public boolean shouldUseExtraSpace()
    {
    	return true; 
    }
}
