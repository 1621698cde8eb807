/*
 * Exercises the repository communication client over real sockets. It first uses a port known to
 * have no listener, then a small server on the loopback address that answers one login request.
 * Both tests go through the comm service obtained from the shared IERRepoService.INSTANCE, so its
 * settings carry over from one test to the next.
 */
package com.lanronia.repository.errepo.client.service.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.eclipse.core.runtime.Platform;
import org.junit.Test;

import com.lanronia.repository.errepo.client.example.RepositoryRequestExample;
import com.lanronia.repository.errepo.client.service.IERRepoCommService;
import com.lanronia.repository.errepo.client.service.IERRepoService;

import repositoryserver.RepositoryServer;

public class RepositoryCommServiceTest {

	@Test
	public void sendingWithoutAReachableServerFailsWithoutAReply() throws Exception {
		// Binding port 0 and closing the socket at once gives a port with no listener, so each
		// send, plain and TLS, must fail with IllegalStateException.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		File request = File.createTempFile("request", ".srtf");
		IERRepoCommService comm = IERRepoService.INSTANCE.getCommService();
		comm.setServerMachine(InetAddress.getLoopbackAddress().getHostName());
		comm.setServerPort(port);
		for (boolean tls : new boolean[] { false, true }) {
			comm.setUseTLS(tls);
			try {
				comm.sendData(request.getPath());
				fail("no server listens on port " + port);
			} catch (IllegalStateException expected) {
			}
		}
		comm.setUseTLS(false);
	}

	@Test
	public void aRequestSentToTheStandInServerIsReadBackFromItsReplyInTheRepoInFolder() throws Exception {
		// The server runs on its own thread. Closing the socket in the finally block ends it, and
		// the thread ignores the IOException that follows.
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try {
					RepositoryServer.serve(server);
				} catch (IOException closed) {
				}
			}
		}.start();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			RepositoryRequestExample.request(InetAddress.getLoopbackAddress().getHostName(), server.getLocalPort(), "alice",
					"s3cret", new PrintStream(printed, true));
		} finally {
			server.close();
		}
		// The reply file is expected under the platform location in ERRepository/RepoIn. The
		// printed text must match exactly, newlines included.
		String reply = Platform.getLocation().append("ERRepository").append("RepoIn").append("reply-login.srtf").toOSString();
		assertEquals("reply " + reply + "\nuser alice, operation LOG_IN, comment answered by the stand-in repository server\n"
				+ "User Info property 0: alice\n", printed.toString());
	}
}
