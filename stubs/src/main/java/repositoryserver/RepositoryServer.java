package repositoryserver;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the repository server that the repository client (ERRepoCommServiceImpl) talks to; it does no
 * repository work. On this machine's loopback address it speaks the client's line protocol over a plain socket:
 * send-file command, ready line, the request file by its size; then a line, the reply file's command (name and
 * size), the client's receive-file command, the reply file, the client's acknowledgement. The reply file is the
 * request's SRTF content (the text form of the SRTF stand-in) with its comment set to say it was answered.
 * Start: java stubs/src/main/java/repositoryserver/RepositoryServer.java PORT
 */
public class RepositoryServer {

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("Stand-in repository server on port " + server.getLocalPort());
		serve(server);
	}

	/** Answers one request a connection, until the server socket is closed. */
	public static void serve(ServerSocket server) throws IOException {
		while (true) {
			try (Socket socket = server.accept()) {
				// one byte a character, so the sizes in the commands count both
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.ISO_8859_1);
				String[] send = in.readLine().split(","); // SCL:,YR,RFC,1,<path>,<name>,<size>
				out.write("SCL:,NR,READY\n");
				out.flush();
				char[] request = new char[Integer.parseInt(send[6])];
				for (int n = 0, read; n < request.length; n += read)
					if ((read = in.read(request, n, request.length - n)) < 0)
						throw new EOFException(send[5]);
				String reply = new String(request) + "H 7 answered by the stand-in repository server\n";
				String name = "reply-" + send[5];
				out.write("SCL:,NR,RECEIVED\nSCL:,YR,RFC,1," + name + "," + name + "," + reply.length() + "\n");
				out.flush();
				in.readLine(); // SCL:,NR,OSF,<name>,<size>
				out.write(reply);
				out.flush();
				System.out.println("answered " + send[5] + " with " + name + ": " + in.readLine());
			}
		}
	}
}
