/*
 * Temporarily overrides the command manager's enabled flag; restore puts back the flag held before
 * construction.
 */
package com.lanronia.infrastructure.core.undoredo;

public class TemporaryCommandStackEnable
{

   /**
    * Initialized before the constructor body runs, so it captures the prior flag before setEnabled
    * overwrites it.
    */
   private boolean mStackState = getManager().getEnabled();
   
   public TemporaryCommandStackEnable(boolean value)
   {
      super();
      getManager().setEnabled(value);
   }
   
   public void restore()
   {
      getManager().setEnabled(mStackState);
   }
   
   protected ETCommandManager getManager()
   {
      return ETCommandManager.getInstance();
   }
}
