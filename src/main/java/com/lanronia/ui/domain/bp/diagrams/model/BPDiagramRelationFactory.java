/*
 * Supplies relations for Business Process diagrams by combining three relation factories: BP
 * connecting objects, shape relations and general relations.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.general.infrastructure.shapes.core.ShapeRelationFactory;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPRelationFactory;
import com.lanronia.infrastructure.core.metamodel.infrastructure.CombinedRelationFactory;

/**
 * BPDiagramRelationFactory creates relations for Business Process diagrams
 */
public class BPDiagramRelationFactory extends CombinedRelationFactory
{
    /**
     * Registering a factory here is what makes its relation kinds available on BP diagrams.
     */
    protected void addFactories()
    {
        addFactory(new BPRelationFactory());
        addFactory(new ShapeRelationFactory());
        addFactory(new GeneralRelationFactory());
    }
}
