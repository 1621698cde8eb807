package com.lanronia.visioimport.wizard;

/**
 * Interface to be implemented by any ui component that will be updated with
 * information generated from the import operation.
 */
public interface IVisioImportDataViewer {

	/**
	 * Called with the importer so the viewer can refresh from its results.
	 */
	public void update(com.lanronia.visioimport.core.VisioImport visioImporter);

	/**
	 * Same refresh, driven by the data processor instead of the importer.
	 */
	public void updatePage(com.lanronia.visioimport.dataprocessor.IVisioDataProcessor visioDataProcessor);

}
