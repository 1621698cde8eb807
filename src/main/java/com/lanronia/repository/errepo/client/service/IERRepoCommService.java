package com.lanronia.repository.errepo.client.service;

import java.io.IOException;

public interface IERRepoCommService {

	/**
	 * Set the server name
	 * @param serverName the server name
	 * @throws IOException
	 */
	public void setServerMachine(String serverName) throws IOException;
	
	/**
	 * Set the server port
	 * @param serverPort the port number
	 * @throws IOException
	 */
	public void setServerPort(int serverPort) throws IOException;
	
	/**
	 * Set whether to use TLS
	 * 
	 * @param useTLS
	 * 			whether to use TLS
	 * 
	 * @throws IOException
	 * 			failed to set
	 */
	public void setUseTLS(boolean useTLS) throws IOException;

	/**
	 * Send the data to the server and receive a response.
	 * @param outFileName the name of the file to be sent to the server
	 * @return the name of the received file.
	 * @throws IOException
	 */
	public String sendData(String outFileName) throws IOException;
	
	/**
	 * Retrieves the location of the repository input file directory.
	 * This includes the ERRepository and RepoIn folders in the path.
	 * @return The repository input file location
	 */
	public String getRepoInDir();
	
	/**
	 * Retrieves the location of the repository output file directory.
	 * This includes the ERRepository and RepoOut folders in the path.
	 * @return The repository output file location
	 */
	public String getRepoOutDir();

}
