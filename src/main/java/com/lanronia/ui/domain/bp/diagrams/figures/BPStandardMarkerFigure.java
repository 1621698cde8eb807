/*
 * Marker figure that can be built with or without a StandardMarker type; any given type is passed
 * straight to ExpandableMarkerFigure.
 */
package com.lanronia.ui.domain.bp.diagrams.figures;

import com.lanronia.ui.infrastructure.gef.figures.ExpandableMarkerFigure;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;

public class BPStandardMarkerFigure extends ExpandableMarkerFigure {
  
  public BPStandardMarkerFigure() {

  }

  public BPStandardMarkerFigure( StandardMarker type ) {
    super( type );
  }


}
