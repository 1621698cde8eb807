package com.lanronia.general.ui.jface.wizard.createlink;

/**
 * This enumeration indicates the path into one of the
 * Link Element Selection dialogs.
 */
public enum LinkElementDialogEnum 
{
    /**
     * Every method below switches on ordinal(). Cases 0 to 5 follow this declaration order, so
     * inserting or reordering constants shifts every title.
     */
    CreateLink,
    EditLink,
    CreateUsage,
    EditUsage,
    AddTargetToLink,
    CRUDUsage,
    ;
    
    /**
     * Returns the title of the target element group given the path
     * into the dialog. This title appears above the list of
     * elements
     * @return String
     */
    public String getGroupTitle()
    {
        // The five link and usage paths list target elements. Only CRUDUsage lists actors.
        switch (ordinal())
        {
            case 0: // CreateLink
            case 1: // EditLink
            case 2: // CreateUsage
            case 3: // EditUsage
            case 4: // AddTargetToLink
                return "Target elements"; //$NON-NLS-1$
            case 5: // CRUDUsage
                return "Actors";
            // Reached only if a constant is added without a matching case.
            default:
                return "Undefined"; //$NON-NLS-1$
        }
    }
    
    /**
     * Returns the title of the filter dialog
     * @return String containing the filter dialog title
     */
    public String getFilterDialogTitle()
    {
        // Each path gets its own filter dialog title, unlike the shared group titles.
        switch (ordinal())
        {
            case 0: // CreateLink
                return "Create Link Target Element Filter"; //$NON-NLS-1$
            case 1: // EditLink
                return "Edit Link Target Element Filter"; //$NON-NLS-1$
            case 2: // CreateUsage
                return "Create Usage Target Element Filter"; //$NON-NLS-1$
            case 3: // EditUsage
                return "Edit Usage Target Element Filter"; //$NON-NLS-1$
            case 4: // AddTargetToLink
                return "Add Targets to Link Filter"; //$NON-NLS-1$
            case 5: // CRUDUsage
                return "Usage Report Actor Filter"; //$NON-NLS-1$
            default:
                return "Undefined"; //$NON-NLS-1$
        }
    }
    
    /**
     * Returns the tooltip text (tooltip on the filter image) of the 
     * filter dialog
     * 
     * @return String containing the filter dialog tooltip text
     */
    public String getFilterTooltipText()
    {
        switch (ordinal())
        {
            case 0: // CreateLink
            case 1: // EditLink
            case 2: // CreateUsage
            case 3: // EditUsage
            case 4: // AddTargetToLink
                return "Filter List of Target Elements";
            case 5: // CRUDUsage
                return "Filter List of Actors";
            default:
                return "Undefined";
        }
    }
    
    /**
     * Returns the tooltip text for the 'expand' button on the wizard.
     * @return String containing the expand button tooltip text
     */
    public String getExpandTooltipText()
    {
        switch (ordinal())
        {
            case 0: // CreateLink
            case 1: // EditLink
            case 2: // CreateUsage
            case 3: // EditUsage
            case 4: // AddTargetToLink
                return "Expand List of Target Elements";
            case 5: // CRUDUsage
                return "Expand List of Actors";
            default:
                return "Undefined";
        }
    }
    
    /**
     * Returns the tooltip text for the 'collapse' button on the wizard.
     * @return String containing the collapse button tooltip text
     */
    public String getCollapseTooltipText()
    {
        switch (ordinal())
        {
            case 0: // CreateLink
            case 1: // EditLink
            case 2: // CreateUsage
            case 3: // EditUsage
            case 4: // AddTargetToLink
                return "Collapse List of Target Elements";
            case 5: // CRUDUsage
                return "Collapse List of Actors";
            default:
                return "Undefined";
        }
    }
}
