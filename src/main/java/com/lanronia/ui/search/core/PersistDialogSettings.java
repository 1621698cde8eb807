/*
 * Stores lists of strings in the plug-in's dialog settings and reads them back. Each string is
 * kept as the name of an empty child section under a named parent section, so reading a list means
 * collecting the child section names.
 */
package com.lanronia.ui.search.core;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;

public class PersistDialogSettings {
	private IDialogSettings settings;

	public PersistDialogSettings() {
        settings = InfrastructurePlugin.getDefault().getDialogSettings();
    }

    public List<String> getDialogSettings(String section) {
        List<String> names = new ArrayList<String>();

        IDialogSettings local = settings.getSection(section);

        // An unknown section yields an empty list rather than null.
        if (local != null) {
            IDialogSettings[] sections = local.getSections();

            if (sections.length > 0) {
                for (IDialogSettings s : sections) {
                    names.add(s.getName());
                }
            }
        }
        return names;
    }

	public void saveDialogSettings(String sectionName, List<String> persistVals) {
        IDialogSettings localSettings = this.settings.addNewSection(sectionName);

        for (String val : persistVals) {
            localSettings.addNewSection(val);
        }
    }
}
