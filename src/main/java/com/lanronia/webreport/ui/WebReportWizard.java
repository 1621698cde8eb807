/*
 * Drives a four-page web report wizard: content selection, object type selection, report directory
 * and report details. The constructor creates the pages once, and addPages registers them in that
 * order. performFinish has every page record its choices. The getters then hand each page's stored
 * result to the caller.
 */
package com.lanronia.webreport.ui;

import com.lanronia.ui.infrastructure.support.UiProductHelper;

import java.util.List;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class WebReportWizard extends Wizard {

	private static final String WINDOW_TITLE = "Web Report";
	
	private WebReportProjectSelectionPage projectSelectionPage;
	private WebReportElementTypeSelectionPage elementTypeSelectionPage;
	private WebReportDirectorySelectionPage directorySelectionPage;
	private WebReportDetailsPage detailsPage;
	
	
	
	public WebReportWizard() {
		
		setWindowTitle(WINDOW_TITLE);
		
		projectSelectionPage = new WebReportProjectSelectionPage();
		elementTypeSelectionPage = new WebReportElementTypeSelectionPage();
		directorySelectionPage = new WebReportDirectorySelectionPage();
		detailsPage = new WebReportDetailsPage();
	}

	
	public void createPageControls(Composite pageContainer) {
		
		super.createPageControls(pageContainer);
		
		// Access the shell
		Shell shell = getShell();
		// Without a shell there is nothing to size or place, so the wizard keeps its default
		// bounds.
		if (shell == null) {
			return;
		}
		
		// Set the size of the shell
		shell.setSize(650, 400);
		
		// Align the shell with the workbench window
		UiProductHelper.centerDialogInApplication(shell);
		// Moves the centred shell 30 pixels right and 50 pixels up.
		shell.setLocation(shell.getLocation().x + 30, shell.getLocation().y - 50);
	}
	
	
	
	public void addPages() {
		addPage(projectSelectionPage);
		addPage(elementTypeSelectionPage);
		addPage(directorySelectionPage);
		addPage(detailsPage);
	}
	

	
	public String getReportDirectory() {
		return directorySelectionPage.getReportDirectory();
	}
	
	
	/**
	 * This is the list the content page last captured when it was hidden or finished.
	 */
	public List getObjectsForReport() {
		return projectSelectionPage.getObjectsForReport();
	}
	
	
	public List getElementTypesForReport() {
		return elementTypeSelectionPage.getElementTypesForReport();
	}
	
	
	public WebReportDetails getReportDetails() {
		return detailsPage.getWebReportDetails();
	}
	
	
	public boolean performFinish() {
		
		// Record the selections of each page
		boolean contentSelection = projectSelectionPage.performFinish();
		// Every page's performFinish runs before the results are combined, so a false result from
		// one page does not stop the later pages from recording.
		boolean elementTypeSelection  = elementTypeSelectionPage.performFinish();
		boolean fileSelection = directorySelectionPage.performFinish();
		boolean reportDetails = detailsPage.performFinish();
		
		if (contentSelection && elementTypeSelection && fileSelection && reportDetails) {
			return true;
		}
		
		return false;
	}
}
