/*
 * Hands out data writers and readers, keeping the latest of each so getInputFile and getOutputFile
 * can report their paths. The communication service is created lazily, and later calls reuse the
 * same instance.
 */
package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.security.TripleDesPasswordEncoder;
import com.lanronia.repository.errepo.client.service.IERRepoCommService;
import com.lanronia.repository.errepo.client.service.IERRepoDataReader;
import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.service.IERRepoService;

public class ERRepoServiceImpl implements IERRepoService {

	private IERRepoCommService commService = null;
	private IERRepoDataWriter writer;
	private IERRepoDataReader reader;
	
	public ERRepoServiceImpl() {}

	/**{@inheritDoc}*/
	public IERRepoDataWriter createDataWriter() {
		// Replaces any earlier writer, so getInputFile reports only the most recent one.
		writer = new ERRepoDataWriterImpl();
		return writer;
	}

	/**{@inheritDoc}*/
	public IERRepoDataReader createDataReader() {
		reader = new ERRepoDataReaderImpl();
		return reader;
	}

	/**{@inheritDoc}*/
	public void ClearDataWriterAndReader() {
		// After this, getInputFile and getOutputFile return null until a new writer or reader is
		// created.
		reader = null;
		writer = null;
	}
	
	/**{@inheritDoc}*/
	public IERRepoCommService getCommService() {
		// Kept after first creation, so server name and port set on it carry over to later
		// callers.
		if (commService == null) {
			commService = new ERRepoCommServiceImpl();
		}
		
		return commService;
	}

	/**{@inheritDoc}*/
	public String encryptPassword(String rawPassword) {
		TripleDesPasswordEncoder encoder = new TripleDesPasswordEncoder();
		return encoder.encodePassword(rawPassword, null);
	}

	/**{@inheritDoc}*/
	public String getInputFile() {
		if (writer != null) {
			return writer.getFullFilePath();
		}
		return null;
	}

	/**{@inheritDoc}*/
	public String getOutputFile() {
		if (reader != null) {
			return reader.getFullFilePath();
		}
		return null;
	}

}
