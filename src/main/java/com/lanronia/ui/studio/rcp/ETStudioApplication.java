/*
 * Launches the RCP workbench. Startup settings are read from preference stores into fields,
 * command-line arguments may override them, and run passes them to StudioWorkbenchAdvisor and the
 * product provider before the event loop starts. processArguments has to run first in run, because
 * the advisor setup copies the fields as they stand afterwards.
 */
package com.lanronia.ui.studio.rcp;

import com.lanronia.infrastructure.businessrules.ProductLevel;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class ETStudioApplication implements IApplication {

	private static final String FIT = "-fitnesse"; //$NON-NLS-1$
	/**
	 * These initializers run when the instance is created, so the fields hold the store values
	 * from before any argument is seen.
	 */
	private IPreferenceStore store = InfrastructurePlugin.getDefault().getPreferenceStore();

	private int paletteState = store.getInt("Palette state");
	private boolean promptUser = store.getBoolean("PromptForWorkspaceOnStartup");
	private boolean openLastDiagram = store.getBoolean("OpenLastDiagramOnStartup");
	private boolean workspaceFileClicked = false;
	private String workspacePath;
	/**
	 * Stays null unless -fitnesse is given, and is passed unchanged to setMaximizeApplication.
	 */
	private Boolean showMaximized;
	private boolean runningFit = false;
	/**
	 * RelationshipDisplayName is declared further down, but it is a static constant, so it is
	 * already set when this initializer runs.
	 */
	private boolean includeSourceTargetInRelationshipNames = com.lanronia.infrastructure.InfrastructurePlugin.getDefault()
			.getPreferenceStore().getBoolean(RelationshipDisplayName);

	private ProductLevel appLaunchProductLevel = ProductLevel.EA_BME; // default

	public Object start(IApplicationContext context) throws Exception {
		Object args = context.getArguments().get("application.args"); //$NON-NLS-1$
		return run(args);
	}

	public void stop() {
		Display.getCurrent().dispose();
	}

	public Object run(Object args) throws Exception {
		if (args != null)
			processArguments(args);

		final Display display = PlatformUI.createDisplay();
		int returnCode = EXIT_OK;
		try {
			StudioWorkbenchAdvisor workbenchAdvisor = StudioWorkbenchAdvisor.getDefault();
			workbenchAdvisor.setUserPromptedForWorkspace(promptUser);
			workbenchAdvisor.setOpenLastDiagram(openLastDiagram);
			workbenchAdvisor.setMaximizeApplication(showMaximized);
			workbenchAdvisor.setUserClickedWorkspaceFile(workspaceFileClicked);
			workbenchAdvisor.setWorkspacePathAndFile(workspacePath);
			workbenchAdvisor.setRunningFit(runningFit);
			// These two values are written back into their preference stores, so code that reads
			// those stores sees the values chosen at launch.
			setPaletteState(paletteState);
			setRelationshipNames(includeSourceTargetInRelationshipNames);

			// The provider keeps the level in a static field that its getName and getProducts
			// methods, and each product's name and description, read. It must therefore be set
			// before the workbench runs.
			EALicenseAgentProductProvider.setProductLevel(appLaunchProductLevel);
			workbenchAdvisor.setProductLevel(appLaunchProductLevel);
			workbenchAdvisor.setTrialLicense(false);

			// run the workbench event loop
			returnCode = PlatformUI.createAndRunWorkbench(display, workbenchAdvisor);
			// Only a restart request maps to EXIT_RESTART; any other result gives EXIT_OK.
			if (returnCode == PlatformUI.RETURN_RESTART) {
				returnCode = EXIT_RESTART;
			} else {
				returnCode = EXIT_OK;
			}

		} catch (Exception e) {
			returnCode = EXIT_OK;
		} finally {
			display.dispose();
		}
		return returnCode;
	}

	private void setPaletteState(int paletteState) {
		InfrastructurePlugin.getDefault().getPreferenceStore().setValue("Palette state", paletteState);
	}

	private static final String RelationshipDisplayName = "RelationshipDisplayName";

	private void setRelationshipNames(boolean showSourceTargetInRelationshipNames) {
		com.lanronia.infrastructure.InfrastructurePlugin.getDefault().getPreferenceStore()
				.setValue(RelationshipDisplayName, showSourceTargetInRelationshipNames);
	}

	/**
	 * Arguments are scanned in order. -fitnesse ends the scan at once: for ["-fitnesse", "a.exw"]
	 * the workspace file is never seen, while for ["a.exw", "-fitnesse"] it is kept.
	 */
	private void processArguments(Object args) {
		String[] strArgs = (String[]) args;
		for (int i = 0; i < strArgs.length; i++) {
			if (strArgs[i].equals(FIT)) {
				runningFit = true;
				promptUser = false;
				showMaximized = true;
				paletteState = 2;
				includeSourceTargetInRelationshipNames = false;
				return;
			}
			// A .exw argument counts only if that file exists; a missing file is ignored without
			// notice.
			if (strArgs[i].endsWith(".exw")) { //$NON-NLS-1$
				File workspaceFile = new File(strArgs[i]);
				if (workspaceFile.exists()) {
					promptUser = false;
					workspaceFileClicked = true;
					workspacePath = strArgs[i];
				}
			}
			// EA Editions
			if (strArgs[i].equals(ProductLevel.EA_BME.getApplicationLaunchString())) {
				appLaunchProductLevel = ProductLevel.EA_BME;
			} else if (strArgs[i].equals(ProductLevel.EA_BMES.getApplicationLaunchString())) {
				appLaunchProductLevel = ProductLevel.EA_BMES;
			}
		}
	}
}
