/*
 * Marker model that swaps the Collapsed marker for Reusable when its parent element is a reusable
 * subprocess, so a collapsed reusable subprocess shows its own marker.
 */
package com.lanronia.ui.domain.bp.diagrams.model;

import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.ui.infrastructure.gef.figures.StandardMarker;
import com.lanronia.ui.infrastructure.gef.model.ExpandableMarkerGM;

public class BPStandardMarkerGM extends ExpandableMarkerGM{

	public BPStandardMarkerGM(StandardMarker marker) {
		super(marker);
	}
	
    @Override
    public void setMarker(StandardMarker standardMarker)
    { 
    	// Only Collapsed is rewritten; every other marker, and Collapsed under any other parent,
    	// passes to the superclass unchanged.
    	if (StandardMarker.Collapsed.equals(standardMarker))
    	{
    		final IElement element =  this.getParentElement();
    		
    		if ( element instanceof BPReusableSubProcess)
    		{
    			standardMarker = StandardMarker.Reusable;
    		}
    	}
    	
    	super.setMarker(standardMarker);
    }

}
