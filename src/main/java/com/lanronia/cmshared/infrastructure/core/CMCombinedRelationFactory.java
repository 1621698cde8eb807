/*
 * Combines the CM relation factory and the general relation factory, registered in that order, for
 * use wherever a combined relation factory is needed.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.general.infrastructure.core.GeneralRelationFactory;
import com.lanronia.infrastructure.core.metamodel.infrastructure.CombinedRelationFactory;

public class CMCombinedRelationFactory extends CombinedRelationFactory
{

   protected void addFactories()
   {
      addFactory( new CMRelationFactory());
      addFactory( new GeneralRelationFactory());
   }
}
