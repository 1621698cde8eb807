/*
 * Container appearance section for subject areas whose shape picker leaves out RoundedEdgeBox;
 * every other shape stays available.
 */
package com.lanronia.cmshared.ui.properties.tabbed;

import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;

import java.util.ArrayList;
import java.util.List;

public class CMSubjectAreaAppearanceSection extends CMContainerAppearanceSection 
{
   /**
    * A single mutable list built in the static initializer and shared by all instances;
    * getExcludedShapes returns this same list.
    */
   private static List<ExpandableFigureShape> excludedShapes;
   
   static
   {
      excludedShapes = new ArrayList<ExpandableFigureShape>();
      excludedShapes.add(ExpandableFigureShape.RoundedEdgeBox);
   }
   
   protected List<ExpandableFigureShape> getExcludedShapes()
   {
      return excludedShapes;
   }
}
