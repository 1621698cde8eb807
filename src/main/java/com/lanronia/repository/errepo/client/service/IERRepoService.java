package com.lanronia.repository.errepo.client.service;

import com.lanronia.repository.errepo.client.service.internal.ERRepoServiceImpl;

public interface IERRepoService {
	
	// Get methods that can be used to access your services
	
	public IERRepoDataWriter createDataWriter();
	
	public IERRepoDataReader createDataReader();
	
	public IERRepoCommService getCommService();
	
	public String encryptPassword(String str);
	
	/**
	 * Get the name of the input file.
	 * @return the name of the input file
	 */
	public String getInputFile();

	/**
	 * Get the name of the output file.
	 * @return the name of the output file
	 */
	public String getOutputFile();
	
	/**
	 * Clears both the data reader and writers.
	 */
	public void ClearDataWriterAndReader();
	
	public static final IERRepoService INSTANCE = new ERRepoServiceImpl();

}
