/*
 * Extends a format preference page with two tristate check boxes, one for fill transparency and
 * one for line transparency, stored in the BP plugin's preference store. The boxes join the
 * superclass lifecycle through its hooks: they are created with the rendering fields, pointed at
 * the selected preferences on refresh, enabled by feature applicability, reloaded with the other
 * editors, and counted in the dirty check. When settings are applied to a diagram, each selected
 * graphical model can get a transparency command and a line-transparency command, appended to the
 * superclass's compound command. A checked fill box disables the background colour, and a checked
 * line box disables the foreground colour and line width.
 */
package com.lanronia.ui.domain.bp.preferences;

import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.utils.ProductRetriever;
import com.lanronia.infrastructure.coreapplication.ICoreProduct;
import com.lanronia.ui.domain.bp.BPPlugin;
import com.lanronia.ui.infrastructure.application.IUIApplicationPlugin;
import com.lanronia.ui.infrastructure.gef.commands.LineTransparencyCommand;
import com.lanronia.ui.infrastructure.gef.commands.TransparencyCommand;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ILineTransparent;
import com.lanronia.ui.infrastructure.gef.model.interfaces.ITransparent;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;
import com.lanronia.ui.infrastructure.objectformat.FormatPreferencePage;
import com.lanronia.ui.infrastructure.objectformat.TristateCheckBoxFieldEditor;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

public class ShapesFormatPreferencePage extends FormatPreferencePage {
    /**
     * Both editors are null until addRenderingFields runs, and every other override here
     * dereferences them, so that hook must come first. A null getBooleanValue is the third state,
     * in which the page forces no value and the code falls back to other sources.
     */
    private TristateCheckBoxFieldEditor transparencyEditor;
    private TristateCheckBoxFieldEditor lineTransparencyEditor;
    
    public void init(IWorkbench workbench) {
        super.init(workbench);
        // The page reads and writes the BP plugin's store, set after super.init has run.
        setPreferenceStore(BPPlugin
                .getDefault().getPreferenceStore());
        setDescription("Preferences for formatting of generic objects."); //$NON-NLS-1$
    }
    
    /**
     * Looks up the application registered for Nature.BP in the current product and returns it only
     * if it implements the UI plugin interface; otherwise callers get null.
     */
    protected IUIApplicationPlugin getUIApplicationPlugin() {
        ICoreProduct product = ProductRetriever.retrieveProduct();

        IApplicationPlugin plugin =
            product.getApplicationsManager()
             .getApplication(Nature.BP);
        
        if (plugin instanceof IUIApplicationPlugin) {
            return (IUIApplicationPlugin)plugin;
        }

        return null;
    }

    protected ViewerFilter getObjectFilter() {
        return new ShapesObjectFilter();
    }

    protected void addRenderingFields(Composite parent) {
        // The superclass fields are added first, so both check boxes come after them in the same
        // parent.
        super.addRenderingFields(parent);

        transparencyEditor =
            new TristateCheckBoxFieldEditor(
                    com.lanronia.ui.infrastructure.preferences.PreferenceConstants.TRANSPARENCY,
                    Messages.getString("ColorsAndFontsPropertySection.TRANSPARENT"), //$NON-NLS-1$
                    parent);
        addField(transparencyEditor);

        lineTransparencyEditor =
            new TristateCheckBoxFieldEditor(
                    com.lanronia.ui.infrastructure.preferences.PreferenceConstants.LINE_TRANSPARENCY,
                    Messages.getString("ColorsAndFontsPropertySection.TRANSPARENT_LINE"), //$NON-NLS-1$
                    parent);
        addField(lineTransparencyEditor);
    }

    /**
     * The temporary list goes only to the superclass; the two editors add their own dirty flags,
     * so changing either box alone marks the selection dirty.
     */
    protected boolean isSelectionDirty(List tempSelectionList) {
        if (super.isSelectionDirty(tempSelectionList) ||
                transparencyEditor.isDirty() || lineTransparencyEditor.isDirty()) {
            return true;
        }

        return false;
    }

    protected void refreshPreferences() {
        super.refreshPreferences();
        // Both editors get the same selected preference names, so they load and store the values
        // of the current selection.
        transparencyEditor.setPreferenceNames(getSelectedPreferences());
        lineTransparencyEditor.setPreferenceNames(getSelectedPreferences());
    }

    /**
     * Each editor is enabled from the applicability of its own feature, inside renderingParent.
     */
    protected void calculateEnabled() {
        super.calculateEnabled();
        transparencyEditor.setEnabled(isFormatFeatureApplicable(FormatFeature.TRANSPARENCY),
                renderingParent);
        lineTransparencyEditor.setEnabled(isFormatFeatureApplicable(FormatFeature.LINE_TRANSPARENCY),
                renderingParent);
    }

    protected void reloadEditors() {
        super.reloadEditors();
        transparencyEditor.load();
        lineTransparencyEditor.load();
    }

    /**
     * Each helper returns null when no change is needed, and GEF's CompoundCommand.add skips null,
     * so the compound holds only real changes. For example, a model that is only ITransparent and
     * whose fill already matches adds nothing.
     */
    protected CompoundCommand prepareApplyNewSettingsToDiagram(List<BaseGM> selectedType) {
        CompoundCommand command = super.prepareApplyNewSettingsToDiagram(selectedType);
        for (BaseGM baseGM : selectedType) {
            command.add(getTransparencyCommand(baseGM));
            command.add(getLineTransparencyCommand(baseGM));
        }
        return command;
    }

    /**
     * A value change from the fill box re-evaluates the background colour. One from the line box
     * re-evaluates the foreground colour and line width. The superclass then handles every event,
     * including these.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getProperty().equals(FieldEditor.VALUE)) {
            if (event.getSource() == transparencyEditor) {
                fontAndColorsEditor.setBackgroundColorEnabled(
                        isFormatFeatureApplicable(FormatFeature.SIMPLE_BACKGROUND_COLOR));
            }
            if (event.getSource() == lineTransparencyEditor) {
                fontAndColorsEditor.setForegroundColorEnabled(
                        isFormatFeatureApplicable(FormatFeature.FOREGROUND_COLOR));
                calculateLineWidthEnabled();
            }
        }
        super.propertyChange(event);
    }

    /**
     * Only narrows the superclass answer and never turns false into true. Example for
     * SIMPLE_BACKGROUND_COLOR with the superclass returning true: box TRUE gives false, box FALSE
     * gives true, box null keeps true. Features other than the three named pass through unchanged.
     */
    protected boolean isFormatFeatureApplicable(FormatFeature feature) {
        boolean b = super.isFormatFeatureApplicable(feature);
        if (b) {
            if (FormatFeature.SIMPLE_BACKGROUND_COLOR.equals(feature)) {
                b = transparencyEditor.getBooleanValue() != null ?
                        !transparencyEditor.getBooleanValue().booleanValue() : b;
            } else if (FormatFeature.FOREGROUND_COLOR.equals(feature) ||
                    FormatFeature.LINE_WIDTH.equals(feature)) {
                b = lineTransparencyEditor.getBooleanValue() != null ?
                        !lineTransparencyEditor.getBooleanValue().booleanValue() : b;
            }
        }
        return b;
    }

    /**
     * Returns null for models that are not ITransparent. The target value is the box value or,
     * when the box is null, the model's default boolean under its preference id plus "." plus
     * TRANSPARENCY. A command is built only when that target differs from isTransparent().
     */
    private Command getTransparencyCommand(BaseGM baseGM) {
        TransparencyCommand command = null;
        if (baseGM instanceof ITransparent) {
            Boolean transparency = transparencyEditor.getBooleanValue() != null ?
                    transparencyEditor.getBooleanValue().booleanValue() :
                        baseGM.getPreferenceStore().getDefaultBoolean(
                                baseGM.getPreferenceId() + "." + //$NON-NLS-1$
                                    com.lanronia.ui.infrastructure.preferences.PreferenceConstants.TRANSPARENCY);
            if (!transparency.equals(((ITransparent)baseGM).isTransparent())) {
                command = new TransparencyCommand(baseGM);
            }
        }
        return command;
    }

    /**
     * Same rule as getTransparencyCommand, for ILineTransparent models, the line box and the
     * LINE_TRANSPARENCY key, compared with isLineTransparent().
     */
    private Command getLineTransparencyCommand(BaseGM baseGM) {
        LineTransparencyCommand command = null;
        if (baseGM instanceof ILineTransparent) {
            Boolean transparency = lineTransparencyEditor.getBooleanValue() != null ?
                    lineTransparencyEditor.getBooleanValue().booleanValue() :
                        baseGM.getPreferenceStore().getDefaultBoolean(
                                baseGM.getPreferenceId() + "." + //$NON-NLS-1$
                                    com.lanronia.ui.infrastructure.preferences.PreferenceConstants.LINE_TRANSPARENCY);
            if (!transparency.equals(((ILineTransparent)baseGM).isLineTransparent())) {
                command = new LineTransparencyCommand(baseGM);
            }
        }
        return command;
    }
}
