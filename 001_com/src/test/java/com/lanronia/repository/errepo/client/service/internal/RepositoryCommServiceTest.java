package com.lanronia.repository.errepo.client.service.internal;

import static org.junit.Assert.fail;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import com.lanronia.repository.errepo.client.service.IERRepoCommService;
import com.lanronia.repository.errepo.client.service.IERRepoService;

public class RepositoryCommServiceTest {

	@Test
	public void sendingWithoutAReachableServerFailsWithoutAReply() throws Exception {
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
}
