/*
 * Writes a chosen set of appearance values as defaults into the plugin preference store, under
 * keys made of the model's preference id, a dot and a feature name, as an undoable command. Font,
 * font color, line color and fill color are written on every redo. Each other feature is read,
 * written and restored only while its matching Applies flag is true. execute first copies the
 * stored values into the old-value fields through storeOldValues and then calls redo, and undo
 * writes those copies back. Flags and values must therefore be set through the setters before
 * execute runs.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.infrastructure.support.FontDataHelper;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class SetAsDefaultCommand extends ETCommand {
	/**
	 * Source of the preference id and store; both are fetched again on every storeOldValues, redo
	 * and undo call.
	 */
	protected BaseGM gm;
	/**
	 * Passed to the constructor and written on every redo, so they must be non-null; fontData is
	 * read field by field to build a copy.
	 */
	private FontData fontData;
	private RGB fontColor;
	private RGB lineColor;
	private RGB fillColor;

	/**
	 * Values for the optional features, filled only by the setters and written only when the
	 * matching Applies flag is true.
	 */
	private boolean shadowValue;
	private boolean gradientValue;
	private int justifyValue;
	private int alignValue;
	private boolean showNameValue;
	private ExpandableFigureShape shapeValue;
	private boolean showExpanderValue;
	private int lineWidthValue;
	private boolean showStateValue;

	/**
	 * Current stored values captured by storeOldValues, so undo can restore them.
	 */
	private FontData oldFontData;
	private RGB oldFontColor;
	private RGB oldLineColor;
	private RGB oldFillColor;

	/**
	 * Captured only for features whose flag is set; the rest keep their field defaults of false, 0
	 * or null and are never written back.
	 */
	private boolean oldShadowValue;
	private boolean oldGradientValue;
	private int oldJustifyValue;
	private int oldAlignValue;
	private boolean oldShowNameValue;
	private ExpandableFigureShape oldShapeValue;
	private boolean oldShowExpanderValue;
	private int oldLineWidthValue;
	private boolean oldShowStateValue;

	/**
	 * All flags start false, so a command built only through the constructor changes just the font
	 * and the three colors.
	 */
	private boolean shadowApplies = false;
	private boolean gradientApplies = false;
	private boolean justifyApplies = false;
	private boolean alignApplies = false;
	private boolean showNameApplies = false;
	private boolean shapeApplies = false;
	private boolean showExpanderApplies = false;
	private boolean lineWidthApplies = false;
	private boolean showStateApplies = false;

	/**
	 * Takes only the four values that are written unconditionally; the optional features come
	 * through the setters.
	 */
	public SetAsDefaultCommand(BaseGM gm, FontData fontData, RGB fontColor, RGB lineColor, RGB fillColor) {
		super("Set Appearance Values As Default");
		this.gm = gm;
		this.fontData = fontData;
		this.fontColor = fontColor;
		this.lineColor = lineColor;
		this.fillColor = fillColor;
	}

	@Override
	public void execute() {
		// Order matters: reading after redo would capture the new values as the old ones, and undo
		// would then change nothing.
		storeOldValues();
		redo();
	}

	/**
	 * Uses the same keys that redo and undo write; for example, an id of X gives the font key X
	 * followed by a dot and the FONT constant.
	 */
	protected void storeOldValues() {
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();

		oldFontData = PreferenceConverter.getFontData(store, id + "." + PreferenceConstants.FONT); //$NON-NLS-1$
		oldFontColor = PreferenceConverter.getColor(store, id + "." + PreferenceConstants.FONT_COLOR); //$NON-NLS-1$
		oldLineColor = PreferenceConverter.getColor(store, id + "." + PreferenceConstants.LINE_COLOR); //$NON-NLS-1$
		oldFillColor = PreferenceConverter.getColor(store, id + "." + PreferenceConstants.BACKGROUND_COLOR); //$NON-NLS-1$

		if(shadowApplies) {
			oldShadowValue = store.getBoolean(id + "." + PreferenceConstants.SHADOWING); //$NON-NLS-1$
		}

		if(gradientApplies) {
			oldGradientValue = store.getBoolean(id + "." + PreferenceConstants.GRADIENT); //$NON-NLS-1$
		}

		if(justifyApplies) {
			oldJustifyValue = store.getInt(id + "." + PreferenceConstants.JUSTIFY); //$NON-NLS-1$
		}

		if(alignApplies) {
			oldAlignValue = store.getInt(id + "." + PreferenceConstants.ALIGN); //$NON-NLS-1$
		}

		if(showNameApplies) {
			// This key and the other literal keys below are spelled out here and repeated in redo
			// and undo, so a rename must change all three places.
			oldShowNameValue = store.getBoolean(id + "." + "NameVisibility"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(shapeApplies) {
			// valueOf throws IllegalArgumentException when the stored string is not an exact
			// constant name, for example when the key is unset and reads as an empty string.
			oldShapeValue = ExpandableFigureShape.valueOf(store.getString(id + "." + "ExpandableFigureShape")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(showExpanderApplies) {
			oldShowExpanderValue = store.getBoolean(id + "." + "ExpanderVisibility"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(lineWidthApplies) {
			oldLineWidthValue = store.getInt(id + "." + PreferenceConstants.LINE_WIDTH); //$NON-NLS-1$
		}

		if(showStateApplies) {
			oldShowStateValue = store.getBoolean(id + "." + "showState"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public void redo() {
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();

		//FontData need to be cloned
		FontData fd = new FontData(fontData.getName(), fontData.getHeight(), fontData.getStyle());
		// The three-argument FontData constructor keeps only name, height and style, so underline
		// and strikeout are copied across separately.
		FontDataHelper.setUnderline(fd, FontDataHelper.isUnderline(fontData));
		FontDataHelper.setStrikeout(fd, FontDataHelper.isStrikeout(fontData));
		// PreferenceConverter stores fonts as an array, so the single copy is wrapped in a
		// one-element array.
		FontData[] myArray = {fd};

		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.FONT, myArray); //$NON-NLS-1$
		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.FONT_COLOR, fontColor); //$NON-NLS-1$
		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.LINE_COLOR, lineColor); //$NON-NLS-1$
		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.BACKGROUND_COLOR, fillColor); //$NON-NLS-1$

		if(shadowApplies) {
			store.setValue(id + "." + PreferenceConstants.SHADOWING, shadowValue); //$NON-NLS-1$
		}

		if(gradientApplies) {
			store.setValue(id + "." + PreferenceConstants.GRADIENT, gradientValue); //$NON-NLS-1$
		}

		if(justifyApplies) {
			store.setValue(id + "." + PreferenceConstants.JUSTIFY, justifyValue); //$NON-NLS-1$
		}

		if(alignApplies) {
			store.setValue(id + "." + PreferenceConstants.ALIGN, alignValue); //$NON-NLS-1$
		}

		if(showNameApplies) {
			store.setValue(id + "." + "NameVisibility", showNameValue); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(shapeApplies) {
			// shapeValue must have been set whenever shapeApplies is true, or toString throws a
			// NullPointerException.
			store.setValue(id + "." + "ExpandableFigureShape", shapeValue.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(showExpanderApplies) {
			store.setValue(id + "." + "ExpanderVisibility", showExpanderValue); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(lineWidthApplies) {
			store.setValue(id + "." + PreferenceConstants.LINE_WIDTH, lineWidthValue); //$NON-NLS-1$
		}

		if(showStateApplies) {
			store.setValue(id + "." + "showState", showStateValue); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public void undo() {
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		//FontData need to be cloned
		FontData fd = new FontData(oldFontData.getName(), oldFontData.getHeight(), oldFontData.getStyle());
		FontDataHelper.setUnderline(fd, FontDataHelper.isUnderline(oldFontData));
		FontDataHelper.setStrikeout(fd, FontDataHelper.isStrikeout(oldFontData));
		FontData[] myArray = {fd};

		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.FONT, myArray); //$NON-NLS-1$
		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.FONT_COLOR, oldFontColor); //$NON-NLS-1$
		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.LINE_COLOR, oldLineColor); //$NON-NLS-1$
		PreferenceConverter.setValue(store, id + "." + PreferenceConstants.BACKGROUND_COLOR, oldFillColor); //$NON-NLS-1$

		if(shadowApplies) {
			store.setValue(id + "." + PreferenceConstants.SHADOWING, oldShadowValue); //$NON-NLS-1$
		}

		if(gradientApplies) {
			store.setValue(id + "." + PreferenceConstants.GRADIENT, oldGradientValue); //$NON-NLS-1$
		}

		if(justifyApplies) {
			store.setValue(id + "." + PreferenceConstants.JUSTIFY, oldJustifyValue); //$NON-NLS-1$
		}

		if(alignApplies) {
			store.setValue(id + "." + PreferenceConstants.ALIGN, oldAlignValue); //$NON-NLS-1$
		}

		if(showNameApplies) {
			store.setValue(id + "." + "NameVisibility", oldShowNameValue); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(shapeApplies) {
			store.setValue(id + "." + "ExpandableFigureShape", oldShapeValue.toString()); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(showExpanderApplies) {
			store.setValue(id + "." + "ExpanderVisibility", oldShowExpanderValue); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if(lineWidthApplies) {
			store.setValue(id + "." + PreferenceConstants.LINE_WIDTH, oldLineWidthValue); //$NON-NLS-1$
		}

		if(showStateApplies) {
			store.setValue(id + "." + "showState", oldShowStateValue); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Each value setter has an effect only when the matching Applies setter has also been called
	 * with true.
	 */
	public void setGradient(boolean gradient) {
		this.gradientValue = gradient;
	}

	public void setJustify(int justify) {
		this.justifyValue = justify;
	}

	public void setShadow(boolean shadow) {
		this.shadowValue = shadow;
	}

	public void setShowName(boolean showName) {
		this.showNameValue = showName;
	}

	public void setGradientApplies(boolean gradientApplies) {
		this.gradientApplies = gradientApplies;
	}

	public void setJustifyApplies(boolean justifyApplies) {
		this.justifyApplies = justifyApplies;
	}

	public void setShadowApplies(boolean shadowApplies) {
		this.shadowApplies = shadowApplies;
	}

	public void setShowNameApplies(boolean showNameApplies) {
		this.showNameApplies = showNameApplies;
	}

	public void setShowExpanderApplies(boolean showExpanderApplies) {
		this.showExpanderApplies = showExpanderApplies;
	}

	public void setShowExpanderValue(boolean showExpanderValue) {
		this.showExpanderValue = showExpanderValue;
	}

	public void setShapeApplies(boolean shapeApplies) {
		this.shapeApplies = shapeApplies;
	}

	public void setShapeValue(ExpandableFigureShape shapeValue) {
		this.shapeValue = shapeValue;
	}


	public void setAlignApplies(boolean alignApplies) {
		this.alignApplies = alignApplies;
	}

	public void setAlign(int alignValue) {
		this.alignValue = alignValue;
	}

	public void setLineWidthApplies(boolean lineWidthApplies) {
		this.lineWidthApplies = lineWidthApplies;
	}

	public void setLineWidthValue(int lineWidthValue) {
		this.lineWidthValue = lineWidthValue;
	}

	public void setShowStateApplies(boolean showStateApplies) {
		this.showStateApplies = showStateApplies;
	}

	/**
	 * Sets the state-visibility value itself, not its flag; the flag comes from
	 * setShowStateApplies.
	 */
	public void setShowStateAppliesValue(boolean value) {
		this.showStateValue = value;
	}


}
