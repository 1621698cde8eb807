package com.lanronia.ui.infrastructure.export;

/**
 * This interface indicates if elements are treated as a header for the export
 * adapter and provides the header column number for alternate handling such
 * as change the font to bold.
 */
public interface IExportHeader {

    /**
     * Returned by getHeaderColumn to bold every cell of the row rather than a single column.
     */
    public static final int ALL_COLUMNS = -1;
    
	/**
	 * @return the column number that is the header for this row.
	 */
	int getHeaderColumn();
}
