package com.lanronia.dm1import.core;

import com.lanronia.dm1import.dataprocessor.CdmDataProcessor;
import com.lanronia.dm1import.dataprocessor.EdoDataProcessor;
import com.lanronia.dm1import.filter.CdmFilter;
import com.lanronia.dm1import.filter.EdoFilter;
import com.lanronia.dm1import.loaddescriptor.CdmLoadDescriptorManager;
import com.lanronia.dm1import.loaddescriptor.EdoLoadDescriptorManager;
import com.lanronia.importexportmapping.metamodel.Metamodel;

/**
 * Creates the ERImport for a target: the .dm1 metamodel beside this class (Dm1Metamodel.xml, or
 * EdoDm1Metamodel.xml whose column order the EDO filters expect) with the load descriptors, data
 * processor and filter of a conceptual model (CDM) or of external data objects (EDO).
 */
public enum ERImportFactory
{
	INSTANCE;

	public enum ImportType { CDM, EDO }

	public ERImport createImport(ImportType type)
	{
		ERImport erImport = new ERImport(new Metamodel(ERImportFactory.class.getResourceAsStream(type == ImportType.CDM ? "Dm1Metamodel.xml" : "EdoDm1Metamodel.xml"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The load descriptors go first: the data processors and filters look them up.
		if (type == ImportType.CDM)
		{
			erImport.setLoadDescriptorManager(new CdmLoadDescriptorManager(erImport));
			erImport.setDataProcessor(new CdmDataProcessor(erImport));
			erImport.setFilter(new CdmFilter(erImport));
		}
		else
		{
			erImport.setLoadDescriptorManager(new EdoLoadDescriptorManager(erImport));
			erImport.setDataProcessor(new EdoDataProcessor(erImport));
			erImport.setFilter(new EdoFilter(erImport));
		}
		return erImport;
	}
}
