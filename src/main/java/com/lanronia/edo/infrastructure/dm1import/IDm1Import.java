/*
 * Importer contract that pairs a source file name with loading and fetching imported object lists
 * by type, plus reset and close.
 */
package com.lanronia.edo.infrastructure.dm1import;

import java.util.List;

/**
 * Interface for implementing importers.
 */
public interface IDm1Import 
{
	void setSourceDm1File(String fileName);
	String getSourceDm1File ();
	void loadData(IDm1Object.ImportObjectType objectType);
	List<IDm1Object> getObjects(IDm1Object.ImportObjectType objectType);
	void reset();
	void close();
}
