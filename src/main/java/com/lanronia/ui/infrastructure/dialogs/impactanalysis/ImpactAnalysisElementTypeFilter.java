package com.lanronia.ui.infrastructure.dialogs.impactanalysis;

import com.lanronia.general.infrastructure.support.LinkData;
import com.lanronia.ui.infrastructure.support.ViewerFilterListHandler;
import com.lanronia.ui.infrastructure.views.model.filtering.ModelViewElementTypeFilter;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * The element type filter for the impact analysis tree. 
 */
public class ImpactAnalysisElementTypeFilter extends ModelViewElementTypeFilter
{
	public ImpactAnalysisElementTypeFilter(ImpactAnalysisTreeViewer v)
	{
		refreshFilterContents();
	}

	protected String getFilterType()
	{
		// This is the same preference key the dialog clears on opening, so each dialog starts with
		// no stored excluded types.
		return "ImpactAnalysisFilterTypes";
	}
	/**
	 * This builds up the list of all of the excluded types
	 * @return the list of types that are to be filtered out
	 */

	protected List<String> buildExcludedTypes()
	{
		List<String> list = ViewerFilterListHandler.getExcludedObjectsForModelViewElementTypeFilter();

		// Allow the Diagram elements to be filtered ...
		list.remove("DiagramElement");

		return list;

	}
	
	/**
	 * The select method is based on the object passed into it and whether 
	 * that object is in the filter or not. 
	 * 
	 * @param v is the viewer that this is applied to
	 * @param parentElement is the parent of the element
	 * @param element is the element to check
	 * @return true if the object is to be shown
	 */
	public boolean select(Viewer v, Object parentElement, Object element) 
	{				
		// Treat ImpactAnalysisBoundElements and LinkData's we know use the model element of the root or link
		if (element instanceof ImpactAnalysisBoundElement) {
			// Wrappers are unwrapped so the type test applies to the model element they stand for,
			// not to the wrapper class.
			element = ((ImpactAnalysisBoundElement) element).getBoundElement();
		} else if (element instanceof LinkData) {
			element = ((LinkData) element).getElement();
		}
		
		return super.select(v, parentElement, element);
	}
}
