package com.lanronia.ui.infrastructure.export;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;

import java.util.List;

/**
 * Data object that represents a row of data in a the export to an image for CRUD.
 * 
 *
 */
public class CrudSourceData implements IExportHeader {
    private List<IElement> sources;

    /**
     * Keeps the caller's list itself, so later changes to that list show through getSources.
     */
    public CrudSourceData(List<IElement> elements) {
        this.sources = elements;
    }

    public List<IElement> getSources() {
        return sources;
    }

    /**
     * The header label goes in column 0.
     */
    public int getHeaderColumn() {
        return 0;
    }
}
