/*
 * Format preference page for shapes that adds two tristate check boxes, one for transparency and
 * one for line transparency, to the generic format page. Each hook of the base page is overridden
 * to include these editors in its dirty check, preference binding, enabling and reload. When
 * settings are applied to a diagram, a transparency command and a line-transparency command are
 * added for each selected graphic model whose current value differs. Checking transparency turns
 * off the background colour, and checking line transparency turns off the foreground colour and
 * line width.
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
	 * Both editors are created in addRenderingFields; the other overrides use them, so they rely
	 * on that method having run first.
	 */
	private TristateCheckBoxFieldEditor transparencyEditor;
	private TristateCheckBoxFieldEditor lineTransparencyEditor;

	/**
	 * Initialize the preference page.
	 * 
	 * @param workbench
	 */
	@Override
	public void init(IWorkbench workbench) {
		super.init(workbench);
		// Values are stored in the BP plugin's preference store instead of the default one.
		setPreferenceStore(BPPlugin.getDefault().getPreferenceStore());
		setDescription("Preferences for formatting of generic objects.");
	}

	protected IUIApplicationPlugin getUIApplicationPlugin() {
		ICoreProduct product = ProductRetriever.retrieveProduct();
		IApplicationPlugin plugin = product.getApplicationsManager()
				.getApplication(Nature.BP);
		// Returns null when no BP application is registered or when it is not a UI application
		// plugin.
		if (plugin instanceof IUIApplicationPlugin) {
			return (IUIApplicationPlugin) plugin;
		}
		return null;
	}

	protected ViewerFilter getObjectFilter() {
		return new ShapesObjectFilter();
	}

	@Override
	protected void addRenderingFields(Composite composite) {
		super.addRenderingFields(composite);
		transparencyEditor = new TristateCheckBoxFieldEditor(
				com.lanronia.ui.infrastructure.preferences.PreferenceConstants.TRANSPARENCY, Messages
						.getString("ColorsAndFontsPropertySection.TRANSPARENT"), //$NON-NLS-1$
				composite);
		addField(transparencyEditor);

		lineTransparencyEditor = new TristateCheckBoxFieldEditor(
				com.lanronia.ui.infrastructure.preferences.PreferenceConstants.LINE_TRANSPARENCY, Messages
						.getString("ColorsAndFontsPropertySection.TRANSPARENT_LINE"), //$NON-NLS-1$
				composite);
		addField(lineTransparencyEditor);
	}

	@Override
	protected boolean isSelectionDirty(List tempSelectionList) {
		// The page counts as changed if the base page or either transparency editor has unsaved
		// edits.
		if (super.isSelectionDirty(tempSelectionList) || transparencyEditor.isDirty()
				|| lineTransparencyEditor.isDirty()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void refreshPreferences() {
		super.refreshPreferences();
		// Both editors are bound to the same selected preference names as the base editors, so
		// they edit the types selected in the list.
		transparencyEditor.setPreferenceNames(getSelectedPreferences());
		lineTransparencyEditor.setPreferenceNames(getSelectedPreferences());
	}

	@Override
	protected void calculateEnabled() {
		super.calculateEnabled();
		transparencyEditor.setEnabled(isFormatFeatureApplicable(FormatFeature.TRANSPARENCY), renderingParent);
		lineTransparencyEditor.setEnabled(isFormatFeatureApplicable(FormatFeature.LINE_TRANSPARENCY), renderingParent);
	}

	@Override
	protected void reloadEditors() {
		super.reloadEditors();
		transparencyEditor.load();
		lineTransparencyEditor.load();
	}

	@Override
	protected CompoundCommand prepareApplyNewSettingsToDiagram(
			List<BaseGM> selectedType) {
		CompoundCommand command = super.prepareApplyNewSettingsToDiagram(selectedType);
		// A null command means the value is already right; GEF's CompoundCommand.add skips null
		// entries.
		for (BaseGM baseGM : selectedType) {
			command.add(getTransparencyCommand(baseGM));
			command.add(getLineTransparencyCommand(baseGM));
		}
		return command;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// The colour fields are re-enabled or disabled immediately when a check box changes,
		// before the base page handles the event.
		if (event.getProperty().equals(FieldEditor.VALUE)) {
			if (event.getSource() == transparencyEditor) {
				fontAndColorsEditor.setBackgroundColorEnabled(isFormatFeatureApplicable(FormatFeature.SIMPLE_BACKGROUND_COLOR));
			}
			if (event.getSource() == lineTransparencyEditor) {
				fontAndColorsEditor.setForegroundColorEnabled(isFormatFeatureApplicable(FormatFeature.FOREGROUND_COLOR));
				calculateLineWidthEnabled();
			}
		}
		super.propertyChange(event);
	}

	@Override
	protected boolean isFormatFeatureApplicable(FormatFeature feature) {
		boolean applicable = super.isFormatFeatureApplicable(feature);
		if (applicable) {
			if (FormatFeature.SIMPLE_BACKGROUND_COLOR.equals(feature)) {
				// A null value (mixed state) keeps the base answer; otherwise transparency true
				// makes the background colour not applicable, so a checked box disables it.
				applicable = transparencyEditor.getBooleanValue() != null ? !transparencyEditor
						.getBooleanValue()
						: applicable;
			} else if (FormatFeature.FOREGROUND_COLOR.equals(feature)
					|| FormatFeature.LINE_WIDTH.equals(feature)) {
				// Line transparency governs both the foreground colour and the line width: checked
				// disables them, and the mixed state keeps the base answer.
				applicable = lineTransparencyEditor.getBooleanValue() != null ? !lineTransparencyEditor
						.getBooleanValue()
						: applicable;
			}
		}
		return applicable;
	}

	private Command getTransparencyCommand(BaseGM baseGM) {
		Command command = null;
		if (baseGM instanceof ITransparent) {
			// A mixed-state editor falls back to the store default under key preferenceId + "." +
			// TRANSPARENCY for that model.
			Boolean transparency = transparencyEditor.getBooleanValue() != null ? transparencyEditor
					.getBooleanValue()
					: baseGM
							.getPreferenceStore()
							.getDefaultBoolean(
									baseGM.getPreferenceId()
											+ "." //$NON-NLS-1$
											+ com.lanronia.ui.infrastructure.preferences.PreferenceConstants.TRANSPARENCY); //$NON-NLS-1$
			// A command is created only on a mismatch: a desired value of true against a model
			// whose isTransparent is false yields a TransparencyCommand, while equal values yield
			// null.
			if (!transparency.equals(((ITransparent) baseGM).isTransparent())) {
				command = new TransparencyCommand(baseGM);
			}
		}
		return command;
	}

	private Command getLineTransparencyCommand(BaseGM baseGM) {
		Command command = null;
		if (baseGM instanceof ILineTransparent) {
			// Same rule for line transparency: the editor value, or else the default under
			// preferenceId + "." + LINE_TRANSPARENCY, and a command only when it differs from
			// isLineTransparent.
			Boolean transparency = lineTransparencyEditor.getBooleanValue() != null ? lineTransparencyEditor
					.getBooleanValue()
					: baseGM
							.getPreferenceStore()
							.getDefaultBoolean(
									baseGM.getPreferenceId()
											+ "." //$NON-NLS-1$
											+ com.lanronia.ui.infrastructure.preferences.PreferenceConstants.LINE_TRANSPARENCY); //$NON-NLS-1$
			if (!transparency.equals(((ILineTransparent) baseGM)
					.isLineTransparent())) {
				command = new LineTransparencyCommand(baseGM);
			}
		}
		return command;
	}

}
