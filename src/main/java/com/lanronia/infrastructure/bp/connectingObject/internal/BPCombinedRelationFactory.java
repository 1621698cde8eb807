/*
 * Combines relation creation for BP models by registering the BP relation factory and then the
 * general relation factory with the inherited combiner.
 */
package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.infrastructure.core.metamodel.infrastructure.CombinedRelationFactory;

public class BPCombinedRelationFactory extends CombinedRelationFactory
{
    protected void addFactories()
    {
        addFactory(new BPRelationFactory());
        addFactory(new GeneralRelationFactory());
        
    }

}
