package com.lanronia.ui.infrastructure.export;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import export.ExportFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

/**
 * This class manages the users interaction for exporting diagrams and tables.
 * 
 * 
 */
public class ExportDialogHandler {
	/**
	 * Empty means the start directory comes from the ExportLocation preference. Otherwise this
	 * holds the preference key to read it from.
	 */
	private String preferenceDirectory = "";
	/**
	 * The list of file extensions that will be shown in the dialog box
	 */
	private String[] extensions = ExportFormat.getExtensions();
	/**
	 * The list of file names to show in the special Windows filter on the
	 * FileDialog
	 */
	private String[] extensionsWithNames = ExportFormat.getExtensionsWithNames();

	/**
	 * Open the export dialog with the given default name.
	 * 
	 * @param defaultFileName
	 * @param ext -
	 *            the extension to use
	 * @return
	 */
	

	public String openExportDialog(String defaultFileName, String ext) {
		// The extension is appended after cleaning, so it never passes through getValidFileName.
		String filename = StringUtilities.getValidFileName(defaultFileName)
				+ ext;
		return openDialog(filename);
	}

	private String openDialog(String filename) {
		FileDialog newDlg = new FileDialog(Display.getDefault()
				.getActiveShell(), SWT.SAVE);
		newDlg.setText("Export");
		newDlg.setFileName(filename);
		newDlg.setFilterNames(extensionsWithNames);
		newDlg.setFilterExtensions(extensions);
		newDlg.setFilterPath(getDefaultDirectory());
		// Null when the user cancels; that null is returned unchanged.
		String fullPath = newDlg.open();

		if (!StringUtilities.isNullOrEmpty(fullPath)) {
			File file = new File(fullPath);
			// Replacing an existing file needs an explicit Yes. Any other answer returns null,
			// just like a cancel.
			if (file.exists()) {
				// The prompt shows the name rebuilt as base name, a dot and the extension.
				String fileName = StringUtilities.getFileName(fullPath) + "."
						+ StringUtilities.getExtension(fullPath);
				MessageBox box = new MessageBox(Display.getDefault()
						.getActiveShell(), SWT.APPLICATION_MODAL | SWT.ICON_QUESTION | SWT.YES
						| SWT.NO);
				box.setText("File Already Exists");
				box
						.setMessage("The file '"
								+ fileName
								+ "' already exists.  Do you want to replace the existing file?");
				int returnValue = box.open();
				if (returnValue != SWT.YES)
					return null;

			}
		}
		return fullPath;
	}

	/**
	 * Returns the name of the file that you want to create.
	 * 
	 * @param defaultFileName
	 * @return
	 */

	public String openExportDialog(String defaultFileName) {
		// Unlike the two-argument overload, no extension is appended.
		return openDialog(StringUtilities.getValidFileName(defaultFileName));
	}

	/**
	 * Sets the file type extensions displayed in the drop down on the file
	 * dialog.
	 * 
	 * @param types -
	 *            list of ExportFormat that are supported.
	 */
	public void setExportTypes(ExportFormat[] types) {
		// Extensions and names are built in the same order from the same array. FileDialog pairs
		// filter names with extensions by position, so entry i must match in both.
		List<String> exportExtensions = new ArrayList<String>();
		for (ExportFormat exportFormat : types) {
			String s = exportFormat.getExtensionString();
			exportExtensions.add(s);
		}

		this.extensions = exportExtensions
				.toArray(new String[exportExtensions.size()]);

		List<String> exportExtensionNames = new ArrayList<String>();
		for (ExportFormat exportFormat : types) {
			String s = exportFormat.getExtensionName();
			exportExtensionNames.add(s);
		}
		this.extensionsWithNames = exportExtensionNames
				.toArray(new String[exportExtensionNames.size()]);

	}

	private String getDefaultDirectory() {
		IPreferenceStore store = InfrastructurePlugin.getDefault()
				.getPreferenceStore();

		// The field is a preference key that is looked up, not a directory path.
		if (preferenceDirectory.length() > 0) {
			return store.getString(preferenceDirectory);
		}
		return store.getString("ExportLocation");
	}

	/**
	 * Once set, subsequent dialogs start in the directory stored under this
	 * preference key.
	 * 
	 */
	public void setDirectoryPreference(String dir) {
		preferenceDirectory = dir;
	}

}
