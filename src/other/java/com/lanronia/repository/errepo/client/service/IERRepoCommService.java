package com.lanronia.repository.errepo.client.service;

import java.io.IOException;

/**
 * Client side of the exchange with the Repository Server: one file is sent out and one file comes
 * back into the local RepoIn directory.
 */
public interface IERRepoCommService {
	/**
	 * Send data contained within the outFile file
	 * @param outFile file containing data to be sent
	 * @return inFile file containing data received
	 * @throws IOException 
	 */
	public String sendData(String outFile) throws IOException;
	
	/**
	 * Sets the server machine to send data to
	 * @param serverName server machine name or address
	 * @throws IOException 
	 */
	public void setServerMachine(String serverName) throws IOException;
		
	/**
	 * Sets the server port
	 * @param serverPort server port
	 * @throws IOException 
	 */
	public void setServerPort(int serverPort) throws IOException;
	
	/**
	 * get local RepoIn directory
	 * @return the repository path RepoIn
	 */
	public String getRepoInDir();
	
	/**
	 * Like getRepoInDir, returns the local RepoOut directory path.
	 */
	public String getRepoOutDir();
}
