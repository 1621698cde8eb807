package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewNameFilter;

/**
 * Implements the logic for the name filter in the Impact Analysis View.
 *
 */
public class ImpactAnalysisNameFilter extends ModelViewNameFilter {

    public ImpactAnalysisNameFilter(ImpactAnalysisTreeViewer treeViewer) {
    }
    
    @Override
    protected String getFilterName() {
        
        // Must match the name key used by ImpactAnalysisFilterDialog so both read the same
        // preference entry.
        return "ImpactAnalysisFilterName";
    }
    
}
