package com.lanronia.ui.infrastructure.support;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Encapsulate knowledge about Eclipse defaults and provide support for clients
 * to ease framework changes.
 * </p>
 */
public class EclipseDefaultsHandler
{    
    /**
     * The set of IDs belonging to default ActionSets that are excluded.
     */
    public static List<String> getExcludedDefaultActionSets()
    {
        // A new mutable list on each call, so callers may change it without affecting later calls.
        List<String> strs = new ArrayList<String>();
        // Entries must match contribution IDs exactly; the lookup is by string.
        strs.add("org.eclipse.ui.edit.text.actionSet.convertLineDelimitersTo");
        strs.add("org.eclipse.ui.edit.text.actionSet.openExternalFile");
        strs.add("org.eclipse.ui.actionSet.openFiles");
        strs.add("net.sf.lunar_eclipse.editing.actionSet");
        strs.add("org.eclipse.ui.externaltools.ExternalToolsSet");
        strs.add("org.eclipse.search.searchActionSet");
        strs.add("org.eclipse.ui.cheatsheets.actionSet");
        strs.add("org.eclipse.update.ui.softwareUpdates");
        strs.add("org.eclipse.ui.actionSet.keyBindings");
        strs.add("com.objfac.xmleditor.XMLActionSet");
        strs.add("org.eclipse.ui.edit.text.actionSet.navigation");
        strs.add("com.swtdesigner.actionset");
        strs.add("org.eclipse.ui.WorkingSetActionSet");
        return strs;
    }
    
    /**
     * The set of IDs belonging to default Eclipse preference pages that are excluded.
     */
    public static List<String> getExcludedDefaultPreferences()
    {
        List<String> strs = new ArrayList<String>();
        strs.add("org.eclipse.ui.preferencePages.Workbench");
        strs.add("org.eclipse.help.ui.browsersPreferencePage");
        strs.add("org.eclipse.update.internal.ui.preferences.MainPreferencePage");
        return strs;
    }
    
    /**
     * The set of names belonging to default Eclipse Toolbars that are excluded.
     */
    public static List<String> getExcludedDefaultToolbars()
    {
        List<String> strs = new ArrayList<String>();
        // These three IDs also appear in the action set list, so they are excluded in both places.
        strs.add("org.eclipse.ui.WorkingSetActionSet");
        strs.add("org.eclipse.update.ui.softwareUpdates");
        strs.add("org.eclipse.ui.actionSet.keyBindings");
        return strs;
    }
}
