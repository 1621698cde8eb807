package com.lanronia.repository.errepo.client.service.internal;

import com.lanronia.repository.errepo.client.service.IERRepoCommService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Platform;

/**
 * Each sendData call makes one full exchange: upload, request, download, acknowledge. The socket
 * is closed afterwards, so every call opens a new connection.
 */
public class ERRepoCommServiceImpl implements IERRepoCommService {

	private static final Log log = LogFactory.getLog(ERRepoCommServiceImpl.class);
	/**
	 * Socket connection
	 */
	private Socket socket = null;

	/**
	 * Name of the server machine
	 */
	private String serverName;

	/**
	 * Repository server port
	 */
	private int serverPort = 54333;

	/**
	 * Buffer size
	 */
	private final static int BUFFER_SIZE = 8192;
	
	/**
	 * Send file to server command
	 */
	private static final String SEND_FILE_COMMAND = "SCL:,YR,RFC,1";
	
	/**
	 * Receive file from the server command
	 */
	private static final String RECEIVE_FILE_COMMAND = "SCL:,NR,OSF";
	
	/**
	 * Acknowledge file receipt from the server command
	 */
	private static final String ACK_FILE_RECEIPT_COMMAND = "SCL:,NR,OFR";
	
	/**
	 * Delim
	 */
	private static final String DELIMITER = ",";
	
	/**
	 * New Line
	 */
	private static final String END_COMMAND = "\n";
	
	/**
	 * 1-based positions of the file name and file size in the server's comma-separated file-info
	 * line.
	 */
	private static final int FILE_NAME_INDEX = 6;
	private static final int FILE_SIZE_INDEX = 7;
	
	/**
	 * Built with backslash separators, so these paths take Windows form under the workspace
	 * location.
	 */
	private static final String REPODIR = "\\ERRepository";
	private static final String REPOINDIR = "\\RepoIn\\";
	private static final String REPOOUTDIR = "\\RepoOut\\";

	/**{@inheritDoc}*/
	public void setServerMachine(String serverName) throws IOException {
		// A change of server closes the open socket so the next getSocket connects to the new
		// target.
		if (this.serverName != serverName) {
			closeSocket();
		}
		this.serverName = serverName;
	}

	/**{@inheritDoc}*/
	public void setServerPort(int serverPort) throws IOException {
		// A change of port closes the open socket for the same reason.
		if (this.serverPort != serverPort) {
			closeSocket();
		}
		this.serverPort = serverPort;
	}

	/**{@inheritDoc}*/
	public String sendData(String outFileName) throws IOException,
	IllegalStateException {
		String results = null;

		PrintWriter outStream = null;
		BufferedReader inStream = null;

		try {
			// getSocket logs a failed connect and returns null, so that failure shows up here as
			// IllegalStateException.
			if (getSocket() == null) {
				throw new IllegalStateException(
				"Could not establish a connection to the Repository Server.");
			}

			outStream = new PrintWriter(getSocket().getOutputStream(), true);
			inStream = new BufferedReader(new InputStreamReader(getSocket().getInputStream()));
			sendFileData(outStream,inStream,outFileName);

			// The whole upload must be written before the receive request, since both share one
			// stream in order.
			String receiveFileInfo = sendReceiveFileCommand(outStream,inStream);
			
			//receive file
			if (receiveFileInfo == null || receiveFileInfo.length() == 0) {
				throw new IllegalStateException(
				"No return data from the Repository Server.");
			}

			String recFileName = getToken(receiveFileInfo,FILE_NAME_INDEX);
			String recFileSize = getToken(receiveFileInfo,FILE_SIZE_INDEX);
			String repoInDir = getRepoInDir();
			// This path is built from a name the server sent, and it is checked below before
			// anything is written.
			String recFullPath = repoInDir + recFileName;
			
			if (recFileName == null || recFileName.length() == 0 || recFileSize == null || recFileSize.length() == 0) {
				throw new IllegalStateException(
				"No return data from the Repository Server.");
			}
			// Canonical paths resolve names such as "..\x", so a name that lands outside RepoIn is
			// rejected before the file is created.
			if (!isInsideDirectory(new File(repoInDir), new File(recFullPath))) {
				throw new IllegalStateException(
				"Invalid file name returned by the Repository Server.");
			}
			receiveFileData(inStream,recFullPath,recFileSize);
			// The acknowledgement repeats the exact name and size strings the server sent.
			acknowlegeFileReceipt(outStream,recFileName,recFileSize);

			results = recFullPath;
		} catch (IOException ioe) {
			log.fatal(ioe.getMessage(),ioe);
			throw ioe;
		} finally {
			if (outStream != null) {
				outStream.close();
			}
			try {
				if (inStream != null) {
					inStream.close();
				}
			} catch (IOException ioe) {
				log.fatal(ioe.getMessage(),ioe);
			}

			// Runs on every path, so the next sendData reconnects.
			closeSocket();
		}

		return results;
	}
	
	/**{@inheritDoc}*/
	@Override
	protected void finalize() {
		try {
			closeSocket();
			} catch (IOException ioe) {
				log.fatal(ioe.getMessage(),ioe);
			}

	}

	/**
	 * Send file data to the Repository Server
	 * @param outStream outgoing output stream for socket
	 * @param inStream incoming input stream for socket
	 * @param fileName complete path, and name of file to send
	 */
	private void sendFileData(PrintWriter outStream, BufferedReader inStream, String fileName) {
		FileReader fileReader = null;

		try {
			File sourceFile = new File(fileName);
			long fileSize = sourceFile.length();
			fileReader = new FileReader(sourceFile);
			// Header line, e.g. "SCL:,YR,RFC,1,C:\out\a.xml,a.xml,120\n". The size is File.length
			// in bytes.
			String command = SEND_FILE_COMMAND + DELIMITER + sourceFile.getAbsolutePath() + DELIMITER + sourceFile.getName() + DELIMITER + fileSize + END_COMMAND;
			outStream.print(command);
			outStream.flush();
			// The server's reply line is read and discarded; its content is not checked before the
			// body is streamed.
			inStream.readLine();
			char[] buf = new char[BUFFER_SIZE];
			int len;

			// The body follows the header with no terminator, so the server must rely on the size
			// field.
			while ((len = fileReader.read(buf, 0, BUFFER_SIZE)) != -1) {
				outStream.write(buf, 0, len);
			}
			outStream.flush();

		} catch (IOException ioe) {
			log.fatal(ioe.getMessage(),ioe);
			throw new IllegalStateException("Could not send the file to the Repository Server.", ioe);
		} finally {
			try {
				if (fileReader != null) {
					fileReader.close();
				}
			} catch (IOException ioe) {
				log.fatal(ioe.getMessage(),ioe);
			}
		}

	}
	
	/**
	 * Checks whether a file lies within the given directory
	 * @param dir base directory
	 * @param file file to check
	 * @return true if the file resolves to a location below dir
	 * @throws IOException if a path cannot be resolved
	 */
	private boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		// The trailing separator stops a sibling such as "RepoIn2" from matching the prefix
		// "RepoIn".
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Returns a token from a string
	 * @param command string of delimited tokens (comma)
	 * @param index which token to return
	 * @return the token at the given 1-based index, or null if there is none
	 */
	private String getToken(String command, int index) {
		int count = 0;
		// StringTokenizer skips empty fields, so ",," does not count as a position and an empty
		// field shifts every later index.
		StringTokenizer tokenizer = new StringTokenizer(command, DELIMITER);
		while (tokenizer.hasMoreTokens()) {
			count++;
			String token = tokenizer.nextToken();
			if (count == index) {
				return token;
			}
		}
		// Null when the line has fewer tokens than index.
		return null;
	}
	
	/**
	 * Sends a command to the Repository Server indicating that it is ready to 
	 * receive a file
	 * @param outStream outgoing output stream for socket
	 * @param inStream incoming input stream for socket
	 * @throws IOException wrapper for any IO issues
	 * @return the command that contains needed data
	 */
	private String sendReceiveFileCommand(PrintWriter outStream, BufferedReader inStream) throws IOException {

		// The first line is discarded; the second carries the file name and size of the returned
		// file.
		inStream.readLine();
		String receiveFileInfo = inStream.readLine();
		if (receiveFileInfo == null) {
			return null;
		}
		String fileName = getToken(receiveFileInfo,FILE_NAME_INDEX);
		String fileSize = getToken(receiveFileInfo,FILE_SIZE_INDEX);
		// e.g. "SCL:,NR,OSF,a.xml,120\n", echoing fields 6 and 7 of the info line.
		String command = RECEIVE_FILE_COMMAND + DELIMITER + fileName + DELIMITER + fileSize + END_COMMAND;
		outStream.print(command);
		outStream.flush();
		return receiveFileInfo;
	}
	
	/**
	 * Receive file data from the Repository Server
	 * @param inStream incoming input stream for socket
	 * @param fileName complete path of file to receive (output name)
	 * @param fileSize size of file data (bytes)
	 * @throws IOException wrapper for any IO issues
	 */
	private void receiveFileData(BufferedReader inStream, String fileName, String fileSize) throws IOException {
		PrintWriter fileWriter = null;

		try {
			File recFile = new File(fileName);
			// FileWriter truncates an existing file, so old contents never survive.
			recFile.createNewFile();
			fileWriter = new PrintWriter(new FileWriter(recFile));

			char[] buf = new char[BUFFER_SIZE];
			int len;
			int totalLength = 0;
			// A non-numeric size throws NumberFormatException; the size must fit in an int.
			int nFileSize = Integer.valueOf(fileSize);

			// Reads may return fewer than 8192 chars; for size 10000 this could be chunks of 8192
			// and 1808.
			while ((len = inStream.read(buf, 0, BUFFER_SIZE)) != -1) {
				totalLength += new String(buf, 0, len).getBytes().length;
				fileWriter.write(buf, 0, len);
				// The connection stays open for the acknowledgement, so without this stop the loop
				// would wait for end of stream. It counts the bytes of decoded characters against the size.
				if (totalLength >= nFileSize) {
					break;
				}
			}
			fileWriter.close();

		} finally {
			if (fileWriter != null) {
				fileWriter.close();
			}
		}

	}
	
	/**
	 * Once a file is received, this method acknowledges the receipt.
	 * @param outStream output stream to the server
	 * @param fileName name of the file received, with extension
	 * @param fileSize file size of the data received
	 */
	private void acknowlegeFileReceipt(PrintWriter outStream, String fileName, String fileSize) {
		String command = ACK_FILE_RECEIPT_COMMAND + DELIMITER + fileName + DELIMITER + fileSize + END_COMMAND;
		outStream.print(command);
		outStream.flush();
	}

	/**
	 * Creates and returns a socket to the server machine
	 * 
	 * @return the socket, null if an exception occured.
	 */
	private Socket getSocket() {
		if (socket == null) {
			try {
				// Created on first use and reused until closeSocket clears it.
				socket = new Socket(serverName, serverPort);
			} catch (IOException ioe) {
				log.fatal(ioe.getMessage(),ioe);
			}
		}
		return socket;
	}

	/**
	 * Closes the internal socket if necessary.
	 * 
	 * @throws IOException
	 */
	private void closeSocket() throws IOException {
		try {
			if (socket != null) {
				socket.close();
			}
		} finally {
			// Cleared even if close throws, so getSocket always opens a fresh connection next.
			socket = null;
		}

	}

	/**{@inheritDoc}*/
	@Override
	public String getRepoInDir() {
		
		IPath path = Platform.getLocation ();
		String repoInDir = path.toOSString ();
		repoInDir += REPODIR + REPOINDIR;
		File dir = new File(repoInDir);
		if (!dir.isDirectory()) {
			// Created on demand so callers can write to the returned path directly.
			dir.mkdirs();
		}
		return repoInDir;		
	}

	/**{@inheritDoc}*/
	@Override
	public String getRepoOutDir() {
		
		IPath path = Platform.getLocation ();
		String repoOutDir = path.toOSString ();
		repoOutDir += REPODIR + REPOOUTDIR;
		File dir = new File(repoOutDir);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return repoOutDir;		
	}

}
