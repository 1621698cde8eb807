/*
 * An interaction connection that can also expose at most one mapping held among its owned
 * elements.
 */
package com.lanronia.cmshared.infrastructure.core;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.infrastructure.core.IMapping;

import org.eclipse.core.runtime.Assert;

public class CMInteraction extends CMConnectingObject implements ICMInteraction, IMapable
{
   public IMapping getMapping()
   {
      // Owned elements are filtered down to IMapping; more than one fails the Eclipse assertion,
      // and none gives null.
      ETArrayList<IMapping> mappings = new ETArrayList<IMapping>(this.getElements(), IMapping.class);
      Assert.isTrue(mappings.size() <= 1);
      return mappings.size() == 0 ? null : mappings.get(0);
   }

}
