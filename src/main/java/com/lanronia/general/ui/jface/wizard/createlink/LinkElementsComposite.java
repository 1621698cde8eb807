package com.lanronia.general.ui.jface.wizard.createlink;

import com.lanronia.commons.text.StringUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Creates a Composite containing the filtered tree view of the Link 
 * Elements.
 */
public class LinkElementsComposite extends Composite
{
    private Group group;
    private LinkElementDialogEnum dialogPath;
    /**
     * "%s" is replaced by the path's group title. For example, CRUDUsage with exclusions reads
     * "Actors (filtered)".
     */
    private static String TARGET_FILTERED = "%s (filtered)";
    private static String TARGET_UNFILTERED = "%s";
    private LinkElementsObjectTypeFilter objectTypeFilter;
    private LinkElementsTreeViewer viewer;
    
    /**
     * Constructor
     * 
     * @param g the group to populate
     * @param filter the filter to apply
     * @param dlgPath indicates origin of dialog - to configure titles
     */
    public LinkElementsComposite(Group g, 
            LinkElementsObjectTypeFilter filter, LinkElementDialogEnum dlgPath)
    {
        super(g, SWT.NONE);
        
        this.group = g;
        this.objectTypeFilter = filter;
        this.dialogPath = dlgPath;
        
        // The leading "&" gives the initial title an SWT mnemonic. refreshGroupHeading sets the
        // text without it.
        this.group.setText("&" + calculateGroupTitle(TARGET_UNFILTERED));
    }
    
    /**
     * Creates the group title using the group title format and the
     * replacing token with the dialog path's group title
     * 
     * @return String containing the formatted group title
     */
    private String calculateGroupTitle(String text)
    {
        return StringUtilities.replaceSubString(
                text, "%s", dialogPath.getGroupTitle());
    }
    
    /**
     * Refreshes the caption according to the current state of the dialog.
     * (If something in the Filter turned the filter on or off).  
     */
    protected void refreshGroupHeading()
    {
        // Any excluded entry counts, including the constructor defaults, so a filter that still
        // holds its defaults reads as filtered.
        if( objectTypeFilter.getExcludedTypes().size() > 0 )
        {
            group.setText(calculateGroupTitle(TARGET_FILTERED));
        }
        else
        {
            group.setText(calculateGroupTitle(TARGET_UNFILTERED));
        }
    }

    /**
     * Returns a link elements tree viewer.
     */
    public LinkElementsTreeViewer getViewer()
    {     
        // The viewer is created on first request and the same instance is returned afterwards.
        if (viewer == null)
        {
            viewer = new LinkElementsTreeViewer(
                    this, objectTypeFilter, dialogPath);
        }  

        return viewer;
    }
}
