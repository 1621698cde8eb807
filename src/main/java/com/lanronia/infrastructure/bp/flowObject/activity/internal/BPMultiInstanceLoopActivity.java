/*
 * Keeps a multi-instance loop activity's settings on its element: scalar settings as string
 * attributes, and the two condition expressions as child elements under fixed slot names. Each
 * getter reads back what its setter writes and falls back to a default when the attribute is
 * absent or empty. Each getter and setter pair must therefore share one attribute name or slot
 * string. The loop type is fixed rather than stored by choice.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.BPLoopType;
import com.lanronia.infrastructure.bp.flowObject.activity.IBPMultiInstanceLoop;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

public class BPMultiInstanceLoopActivity extends BPActivity implements IBPMultiInstanceLoop
{

   @Override
   public BPLoopType getLoopType()
   {
      // Returns the constant without reading the loopType attribute.
      return BPLoopType.MultiInstance;
   }

   @Override
   public void setLoopType(BPLoopType loopType)
   {
      // The argument is ignored, and MultiInstance is always written, matching getLoopType.
      setAttributeValue("loopType", BPLoopType.MultiInstance.name());
   }

   @Override
   public IExpression getMICondition()
   {
      ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
      // Reads from the same slot string that setMICondition writes, so the two must change
      // together.
      return collector.retrieveSingleElementInOwner(this,
                                                    "UML:BPMultiInstanceLoopActivity.miCondition",
                                                    IExpression.class);
   }

   /**
    * The expression must be a non-null Element, or the cast or the call throws. Its owner
    * attribute is set to this activity's XMI ID before it is added as a child.
    */
   @Override
   public void setMICondition(IExpression expression)
   {
      ((Element) expression).setAttributeValue("owner", this.getXMIID());
      addChild("UML:BPMultiInstanceLoopActivity.miCondition",
               "UML:BPMultiInstanceLoopActivity.miCondition",
               expression);
   }

   @Override
   public int getLoopCounter()
   {
      int retVal = 0;
      String loopCounter = getAttributeValue("loopCounter");
      // An absent or empty attribute reads as 0, so an unset counter and an explicit 0 look alike.
      if (loopCounter != null && loopCounter.length() > 0)
      {
         retVal = getAttributeValueInt("loopCounter");
      }
      return retVal;
   }

   @Override
   public void setLoopCounter(int loopCounter)
   {
      setAttributeValue("loopCounter", loopCounter);
   }

   @Override
   public BPMIOrdering getMIOrdering()
   {
      // An unset value reads as Sequential, and a stored string that names no constant makes
      // valueOf throw IllegalArgumentException.
      BPMIOrdering retVal = BPMIOrdering.Sequential;
      String miOrdering = getAttributeValue("miOrdering");
      if (miOrdering != null && miOrdering.length() > 0)
      {
         retVal = BPMIOrdering.valueOf(miOrdering);
      }
      return retVal;
   }

   @Override
   public void setMIOrdering(BPMIOrdering miOrdering)
   {
      // Stores name() so that valueOf in getMIOrdering can restore it; a null argument throws
      // NullPointerException here.
      setAttributeValue("miOrdering", miOrdering.name());
   }

   @Override
   public BPMIFlowCondition getMIFlowCondition()
   {
      // An unset value reads as All, so a new activity reports All until setMIFlowCondition is
      // called.
      BPMIFlowCondition retVal = BPMIFlowCondition.All;
      String miFlowCondition = getAttributeValue("miFlowCondition");
      if (miFlowCondition != null && miFlowCondition.length() > 0)
      {
         retVal = BPMIFlowCondition.valueOf(miFlowCondition);
      }
      return retVal;
   }

   @Override
   public void setMIFlowCondition(BPMIFlowCondition miFlowCondition)
   {
      setAttributeValue("miFlowCondition", miFlowCondition.name());
   }

   @Override
   public IExpression getComplexMIFlowCondition()
   {
      ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
      return collector.retrieveSingleElementInOwner(this,
                                                    "UML:BPMultiInstanceLoopActivity.flowCondition",
                                                    IExpression.class);
   }

   /**
    * Same precondition as setMICondition, and the slot string must match the one
    * getComplexMIFlowCondition reads.
    */
   @Override
   public void setComplexMIFlowCondition(IExpression expression)
   {
      ((Element) expression).setAttributeValue("owner", this.getXMIID());
      addChild("UML:BPMultiInstanceLoopActivity.flowCondition",
               "UML:BPMultiInstanceLoopActivity.flowCondition",
               expression);
   }

}
