/*
 * Client side of a line-based exchange with the repository server. sendData opens a plain or TLS
 * socket to the configured host and port, uploads a file, asks for the server's reply file, writes
 * that file into the RepoIn directory and acknowledges it. getSocket or getSSLSocket opens the
 * connection lazily, and every sendData closes it again at the end, so each call makes its own
 * connection. The setters for server, port and TLS close any open socket, so they are meant to be
 * called before sendData. A failed connect is reported as IllegalStateException, and stream
 * failures as IOException or IllegalStateException.
 */
package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.service.IERRepoCommService;
import com.lanronia.repository.errepo.client.types.ERRepoIdentifiers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.StringTokenizer;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

public class ERRepoCommServiceImpl implements IERRepoCommService {
	private static final Log log = LogFactory.getLog(ERRepoCommServiceImpl.class);
	
	/**
	 * Only the socket that matches isTLS is ever created, used or closed.
	 */
	private Socket socket = null;
	private SSLSocket sslsocket = null;
	private String serverName;
	private int serverPort = ERRepoIdentifiers.DEFAULT_PORT;
	private boolean isTLS = false;
	
	private static final int BUFFER_SIZE = 8192;

	private static final String SEND_FILE_COMMAND = "SCL:,YR,RFC,1";
	private static final String RECEIVE_FILE_COMMAND = "SCL:,NR,OSF";
	private static final String ACK_FILE_RECEIPT_COMMAND = "SCL:,NR,OFR";
	private static final String DELIMITER = ",";
	private static final String END_COMMAND = "\n";
	
	/**
	 * One-based positions of comma-separated tokens; in the send command this class builds,
	 * positions 6 and 7 hold the file name and the size.
	 */
	private static final int FILE_NAME_INDEX = 6;
	private static final int FILE_SIZE_INDEX = 7;
	
	/**
	 * Separators on both ends of the RepoIn and RepoOut names make the returned directory paths
	 * end in a separator, so a file name can be appended to them directly.
	 */
	private static final String REPODIR = File.separator + "ERRepository";
	private static final String REPOINDIR = File.separator + "RepoIn" + File.separator;
	private static final String REPOOUTDIR = File.separator + "RepoOut" + File.separator;

	public void setServerMachine(String serverName) throws IOException {
		// Check for change in server
		if(this.serverName != serverName) {
			// Closing here makes the next sendData connect to the new server instead of reusing
			// the old socket.
			closeSocket();
		}
		
		this.serverName = serverName;
	}

	public void setServerPort(int serverPort) throws IOException {
		// Check for change in server
		if(this.serverPort != serverPort) {
			closeSocket();
		}
		
		this.serverPort = serverPort;
	}

	public void setUseTLS(boolean isTLS) throws IOException {
		// The socket must be closed before isTLS changes, because closeSocket only closes the
		// socket of the current mode.
		if(this.isTLS != isTLS) {
			closeSocket();
		}
		this.isTLS = isTLS;
	}
	
	public String sendData(String outFileName) throws IOException, IllegalStateException {

		String results = null;
		PrintWriter outStream = null;
		BufferedReader inStream = null;
		
		try {
			if(isTLS) {
				// A null socket means the connect attempt failed and has already been logged.
				if (getSSLSocket() == null)
					throw new IllegalStateException("Could not establish a connection to the Repository Server.");
				outStream = new PrintWriter(getSSLSocket().getOutputStream(), true);
				inStream = new BufferedReader(new InputStreamReader(getSSLSocket().getInputStream()));
			} else {
				if (getSocket() == null)
					throw new IllegalStateException("Could not establish a connection to the Repository Server.");
				outStream = new PrintWriter(getSocket().getOutputStream(), true);			
				inStream = new BufferedReader(new InputStreamReader(getSocket().getInputStream()));
			}			
			// Send the file to the server
			sendFileData(outStream, inStream, outFileName);
			
			// Now Attempt to receive a file
			String receiveFileInfo = sendReceiveFileCommand(outStream, inStream);
			// A null line means the server closed the stream before it sent the details of the
			// reply file.
			if (receiveFileInfo == null || receiveFileInfo.length() == 0)
				throw new IllegalStateException("No return data from the Repository Server.");
			
			// Parse the received file name and size
			String recFileName = getToken(receiveFileInfo, FILE_NAME_INDEX);
			String recFileSize = getToken(receiveFileInfo, FILE_SIZE_INDEX);
			String repoInDir = getRepoInDir();
			String recFullPath = repoInDir + recFileName;
			
			if (recFileName == null || recFileName.length() == 0 || recFileSize == null
					|| recFileSize.length() == 0)
				throw new IllegalStateException("No return data from the Repository Server.");
			
			// Canonical paths are compared, so a received name such as ../x, which resolves
			// outside RepoIn, is rejected before anything is written, and so is a name that
			// resolves to RepoIn itself.
			if (!isInsideDir(repoInDir, recFullPath))
				throw new IllegalStateException("Invalid file name received from the Repository Server.");
			
			// Read the file data
			receiveFileData(inStream, recFullPath, recFileSize);
			
			// Acknowledge the file receipt	
			acknowlegeFileReceipt(outStream, recFileName, recFileSize);
			results = recFullPath;
		} catch (IOException e) {
			log.fatal(e.getMessage(), e);
			throw e;
		} finally {
			if (outStream != null) {
				outStream.close();
			}
			try {
				if(inStream != null){
					inStream.close();
				}
			} catch (IOException e) {
				log.fatal(e.getMessage(), e);
			}
			// Closing after every call means the next sendData opens a fresh connection.
			closeSocket();
		}
		
		return results;
	}

	// Make sure we close the socket
	protected void finalize()
	{
		try
		{
			// Like every closeSocket call, this closes only the socket of the current mode, here
			// when the object is garbage collected.
			closeSocket();
		} catch (IOException e) {
			log.fatal(e.getMessage(), e);;
		}
	}
	
	private void sendFileData(PrintWriter outStream, BufferedReader inStream, String fileName) {

		FileReader fileReader = null;

		try {
			File sourceFile = new File(fileName);
			long fileSize = sourceFile.length();

			fileReader = new FileReader(sourceFile);

			// Build the send command
			String command = SEND_FILE_COMMAND + DELIMITER + sourceFile.getAbsolutePath() + DELIMITER
					+ sourceFile.getName() + DELIMITER + fileSize + END_COMMAND;
			
			// The command carries the absolute path, the file name and the length in bytes. The
			// server's next line is read and ignored before the content is streamed, so any reply
			// lets the upload go on, even end of stream.
			outStream.print(command);
			outStream.flush();
			
			// Wait for the server to return the ready to send statement
			inStream.readLine();

			// At this point we can send the file, send the file
			char[] buf = new char[BUFFER_SIZE];
			int len = 0;

			// Send the file data
			while ((len = fileReader.read(buf, 0, BUFFER_SIZE)) != -1) {

				outStream.write(buf,0, len);
			}

			// Make sure everything is flushed
			outStream.flush();
			// PrintWriter does not throw when a write fails; checkError flushes and reports
			// whether any write failed.
			if (outStream.checkError())
				throw new IOException("Could not send the file to the Repository Server.");
		} catch (IOException e) {
			log.fatal(e.getMessage(), e);
			// Wrapping turns every I/O failure of the upload, including a missing source file,
			// into IllegalStateException.
			throw new IllegalStateException(e.getMessage(), e);
		} finally {
			try {
				if(fileReader != null){
					fileReader.close();
				}
			} catch (IOException e) {
				log.fatal(e.getMessage(), e);
			}
		}
	}
	
	private boolean isInsideDir(String baseDir, String fullPath) throws IOException
	{
		File base = new File(baseDir).getCanonicalFile();
		File target = new File(fullPath).getCanonicalFile();
		
		// Both paths are canonical, and Path.startsWith compares whole name elements, so
		// /x/RepoInOther/f does not count as inside /x/RepoIn.
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}
	
	private String getToken(String command, int index)
	{
		int count = 0;
		
		// StringTokenizer skips empty fields, so two adjacent commas count as one separator and
		// shift the positions of later tokens.
		StringTokenizer tokenizer = new StringTokenizer(command, DELIMITER);
		
		while (tokenizer.hasMoreTokens())
		{
			count++;
			
			String token = tokenizer.nextToken();
			
			if (count == index)
				return token;
		}
		
		return null;
	}
	
	private String sendReceiveFileCommand(PrintWriter outStream, BufferedReader inStream) throws IOException {
		
		// Wait for the return command
		inStream.readLine();
		
		// The line read just before this one is discarded. This second line holds the reply file
		// details, and its name and size tokens are echoed back to request the file.
		String receiveFileInfo = inStream.readLine();
		if (receiveFileInfo == null)
			return null;
		String fileName = getToken(receiveFileInfo, FILE_NAME_INDEX);
		String fileSize = getToken(receiveFileInfo, FILE_SIZE_INDEX);
		
		// Build the command
		String command = RECEIVE_FILE_COMMAND + DELIMITER + fileName 
				+ DELIMITER + fileSize + END_COMMAND;
		
		outStream.print(command);
		outStream.flush();
		
		return receiveFileInfo;
	}
	
	private void receiveFileData(BufferedReader inStream, String fileName, String fileSize) throws IOException {

		PrintWriter fileWriter = null;
		
		try
		{
			File recFile = new File(fileName);
			recFile.createNewFile();
			
			fileWriter = new PrintWriter(new FileWriter(recFile));
			char[] buf = new char[BUFFER_SIZE];
			int len = 0;
			int totalLength = 0;
			// A size that is not a decimal integer throws NumberFormatException here, after the
			// file has been created.
			int nFileSize = Integer.valueOf(fileSize);
			
			while ((len = inStream.read(buf, 0, BUFFER_SIZE)) != -1) {
				// Progress is counted in bytes of the chunk encoded with the platform default
				// charset and compared with the declared size. The loop also ends if the server
				// closes the stream first.
				totalLength += new String(buf, 0, len).getBytes().length;
				
				fileWriter.write(buf, 0, len);
				
				// The check comes after the write, so a whole chunk is always kept. For a declared
				// size of 12, reads of 8 and then 4 ASCII characters give totals of 8 and 12, and
				// the loop stops.
				if (totalLength >= nFileSize)
					break;
			}
			
			// Close the file writer
			fileWriter.close();			
		} finally
		{
			if (fileWriter != null)
				fileWriter.close();			
		}
	}
	
	private void acknowlegeFileReceipt(PrintWriter outStream, String fileName, String fileSize) {
		// Build the command
		String command = ACK_FILE_RECEIPT_COMMAND + DELIMITER + fileName + DELIMITER + fileSize + END_COMMAND;
		
		outStream.print(command);
		outStream.flush();
	}
	
	private Socket getSocket() {
		if (socket == null) {
			try
			{
				// A failure is logged and leaves socket null, which sendData turns into
				// IllegalStateException.
				socket = new Socket(serverName, serverPort); 
			} catch (IOException e) {
				log.fatal(e.getMessage(), e);
			}
		}
		
		return socket;
	}
	
	private SSLSocket getSSLSocket() {
		if (sslsocket == null) {
			SSLSocketFactory factory;
			try {
				SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
				// Use the default trust managers to validate the server certificate
				sslContext.init(null, null, new SecureRandom());
				factory = sslContext.getSocketFactory();
				sslsocket = (SSLSocket)factory.createSocket(serverName, serverPort);
				// Verify that the certificate matches the server host name
				SSLParameters sslParams = sslsocket.getSSLParameters();
				// The parameters are set before any I/O, and the handshake only starts on the
				// first read or write, so the host name check applies to that handshake.
				sslParams.setEndpointIdentificationAlgorithm("HTTPS");
				sslsocket.setSSLParameters(sslParams);
			} catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
				log.fatal(e.getMessage(), e);
			}
		}
		
		return sslsocket;
	}
	
	private void closeSocket() throws IOException
	{
		try {
			
			if(isTLS) {
				if(sslsocket != null) {
					sslsocket.close();
				}
				
			} else {
				if(socket != null) {
					socket.close();				
				}
			}
			
		} finally
		{
			// The reference is cleared even if close throws, so the next getSocket or getSSLSocket
			// connects again.
			if(isTLS) {
				sslsocket = null;
			} else {
				socket = null;
			}
		}
	}
	
	/**
	 * Retrieves the location of the repository input file directory.
	 * This includes the ERRepository and RepoIn folders in the path.
	 * @return The repository input file location
	 */
	public String getRepoInDir()
	{
		IPath path = Platform.getLocation();
		
		String repoInDir = path.toOSString();

		// Platform.getLocation gives the instance data location, and mkdirs creates both folders
		// when they are missing.
		repoInDir += REPODIR + REPOINDIR;
		
		File dir = new File(repoInDir);
		
		if (!dir.isDirectory())
			dir.mkdirs();
		
		return repoInDir;
	}
	
	/**
	 * Retrieves the location of the repository output file directory.
	 * This includes the ERRepository and RepoOut folders in the path.
	 * @return The repository output file location
	 */
	public String getRepoOutDir()
	{
		IPath path = Platform.getLocation();
		
		String repoOutDir = path.toOSString();

		repoOutDir += REPODIR + REPOOUTDIR;
		
		File dir = new File(repoOutDir);
		
		if (!dir.isDirectory())
			dir.mkdirs();
		
		return repoOutDir;
	}
}
