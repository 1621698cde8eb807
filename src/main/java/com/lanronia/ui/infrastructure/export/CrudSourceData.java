package com.lanronia.ui.infrastructure.export;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * This class is used to update CRUD matrix export header
 * 
 */
public class CrudSourceData implements IExportHeader {
	
	private List<IElement> sources;
	
	/**
	 * Class constructor
	 * @param elements - List<IElement>
	 */
	public CrudSourceData(List<IElement> elements) {
		// The list is kept as passed, not copied, so later changes by the caller show through
		// getSources.
		sources = elements;
	}
	
	/**
	 * Get list of source elements
	 * @return
	 */
	public List<IElement> getSources() {
		return sources;
	}

	// IExportHeader methods
	public int getHeaderColumn() {
		return 0;
	}
}
