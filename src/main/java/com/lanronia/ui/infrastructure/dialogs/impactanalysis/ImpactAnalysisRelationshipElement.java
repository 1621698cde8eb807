package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;

/**
 * 
 * Internal utility class for the relationship type selection
 * tree in the relationship filter.
 *
 */
public class ImpactAnalysisRelationshipElement {

    private IDirectedRelationship relationship;
    
    public ImpactAnalysisRelationshipElement( IDirectedRelationship rel ) {
        // The relationship is kept as passed; nothing checks it for null, so getRelationship can
        // return null.
        relationship = rel;
    }
    
    /**
     * 
     * Method getRelationship.
     * @return IDirectedRelationship
     */
    public IDirectedRelationship getRelationship( ) {
        return relationship;
    }
}
