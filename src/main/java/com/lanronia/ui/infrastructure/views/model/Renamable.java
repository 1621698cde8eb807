/*
 * Contract for items whose display string may be changed when isRenamable returns true.
 */
package com.lanronia.ui.infrastructure.views.model;

public interface Renamable {
   public boolean isRenamable();

   public String getDisplayString();

   public void setDisplayString(String str);
}
