package com.lanronia.repository.errepo.client.example;

import java.io.PrintStream;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

import com.lanronia.repository.errepo.client.service.IERRepoCommService;
import com.lanronia.repository.errepo.client.service.IERRepoDataReader;
import com.lanronia.repository.errepo.client.service.IERRepoDataWriter;
import com.lanronia.repository.errepo.client.service.IERRepoService;
import com.lanronia.repository.errepo.client.types.ERRepoIdentifiers;
import com.lanronia.repository.errepo.client.types.ERRepoOperations;
import com.lanronia.repository.errepo.client.types.ERRepoPropType;
import com.lanronia.repository.errepo.client.types.IERRepoProperty;
import com.lanronia.repository.errepo.client.types.IERRepoTypes;

/**
 * Example caller of the repository client, run as the application
 * com.lanronia.repository.errepo.client.example with the arguments HOST PORT USER PASSWORD: writes a log-in
 * request (user, encoded password, operation, the user-info object with its name) to the RepoOut folder, sends it
 * to the repository server at HOST:PORT and prints what the data reader reads from the reply in the RepoIn folder.
 */
public class RepositoryRequestExample implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		request(args[0], Integer.parseInt(args[1]), args[2], args[3], System.out);
		return EXIT_OK;
	}

	public void stop() {
	}

	public static void request(String host, int port, String user, String password, PrintStream out) throws Exception {
		IERRepoService service = IERRepoService.INSTANCE;
		IERRepoCommService comm = service.getCommService();
		IERRepoProperty name = null;
		for (IERRepoProperty property : IERRepoTypes.INSTANCE.getProperties())
			if (property.getName().equals(ERRepoIdentifiers.USER_INFO_NAME))
				name = property;

		IERRepoDataWriter writer = service.createDataWriter();
		writer.init();
		writer.setFullFilePath(comm.getRepoOutDir() + "login.srtf");
		writer.setUserName(user);
		writer.setPassword(service.encryptPassword(password));
		writer.setOperation(ERRepoOperations.LOG_IN);
		writer.addObject(name.getObject());
		writer.addProperty(name, user);
		writer.save();
		writer.releaseResources();

		comm.setServerMachine(host);
		comm.setServerPort(port);
		String replyFile = comm.sendData(writer.getFullFilePath());

		IERRepoDataReader reader = service.createDataReader();
		reader.initFromFile(replyFile);
		out.println("reply " + replyFile);
		out.println("user " + reader.getUserName() + ", operation " + reader.getOperation() + ", comment "
				+ reader.getComment());
		while (reader.iterateObject(name.getObject()))
			for (int index; (index = reader.iterateProperty(ERRepoPropType.DATA)) >= 0;)
				out.println(name.getObject().getName() + " property " + index + ": " + reader.getProperty());
		reader.releaseResources();
	}
}
