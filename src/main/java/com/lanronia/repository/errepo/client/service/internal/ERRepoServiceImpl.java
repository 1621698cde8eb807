/*
 * Creates data readers and writers and keeps the most recent of each, so getInputFile and
 * getOutputFile can report their file paths. It builds one comm service lazily and reuses it, and
 * it encodes passwords with a new encoder on each call.
 */
package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.security.TripleDesPasswordEncoder;
import com.lanronia.repository.errepo.client.service.IERRepoCommService;
import com.lanronia.repository.errepo.client.service.IERRepoDataReader;
import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.service.IERRepoService;

public class ERRepoServiceImpl implements IERRepoService {
	
	private IERRepoCommService commService = null;
	/**
	 * Each createDataWriter or createDataReader call replaces the one held here.
	 */
	private IERRepoDataWriter writer;
	private IERRepoDataReader reader;

	public ERRepoServiceImpl(){
		
	}

	
	public IERRepoDataWriter createDataWriter() {
		writer = new ERRepoDataWriterImpl();
		return writer;
	}

	public IERRepoDataReader createDataReader() {
		reader = new ERRepoDataReaderImpl();
		return reader;
	}


	
	/**
	 * After this call, getInputFile and getOutputFile return null until a new writer or reader is
	 * created.
	 */
	public void ClearDataWriterAndReader() {
		reader = null;
		writer = null;
	}
	
	public IERRepoCommService getCommService(){
		// Created on the first request and then returned by every later call on this instance.
		if (commService == null) {
			commService = new ERRepoCommServiceImpl();
		}
		return commService;
	}
	

	public String encryptPassword(String rawPassword){
		TripleDesPasswordEncoder encoder = new TripleDesPasswordEncoder();
		return encoder.encodePassword(rawPassword, null);
	}

	public String getInputFile(){
		String fullFilePath = null;	
		if(writer != null){
			fullFilePath = writer.getFullFilePath();
		}
		
		return fullFilePath;
		
		}

	public String getOutputFile(){
		String fullFilePath = null;
		if(reader != null){
			fullFilePath = reader.getFullFilePath();
		}
		
		return fullFilePath;
		
	}



}
