/*
 * Extends the set-as-default command for connections with five more attributes: line style, plus
 * the style and size of the begin and end points. Each attribute has an apply flag, a new value
 * and a saved old value, and only flagged attributes are read or written. Keys are the element's
 * preference id, a dot and a constant, holding enum text in the plugin preference store. redo and
 * undo first delegate to the base class, then write the new or saved values.
 */
package com.lanronia.ui.infrastructure.commands;

import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

public class LineSetAsDefaultCommand extends SetAsDefaultCommand {
	
	/* new values */
	private ConnectionLineStyle lineStyleValue;
	/**
	 * Each value is written only when its matching flag is true, and it must then be non-null or
	 * redo throws on toString.
	 */
	private ConnectionPointStyle beginPointStyleValue;
	private ConnectionPointSize beginPointSizeValue;
	private ConnectionPointStyle endPointStyleValue;
	private ConnectionPointSize endPointSizeValue;
	
	/* stored values */
	private ConnectionLineStyle oldlineStyleValue;
	/**
	 * storeOldValues fills these only for attributes flagged at that moment. A flag turned on
	 * after storeOldValues has run leaves its old value null, and undo then throws on toString.
	 */
	private ConnectionPointStyle oldBeginPointStyleValue;
	private ConnectionPointSize oldBeginPointSizeValue;
	private ConnectionPointStyle oldEndPointStyleValue;
	private ConnectionPointSize oldEndPointSizeValue;
	
    /* apply flags */
    private boolean lineStyleApplies = false;
    /**
     * All flags start false, so a command whose flag setters are never called touches only what
     * the base class handles.
     */
    private boolean beginPointStyleApplies = false;
    private boolean beginPointSizeApplies = false;
    private boolean endPointStyleApplies = false;
    private boolean endPointSizeApplies = false;
    
	
    public LineSetAsDefaultCommand(BaseGM gm, FontData fontData,
                              RGB fontColorData, RGB lineColorData, RGB fillColorData) {
		super(gm, fontData, fontColorData, lineColorData, fillColorData);
		
	}
	
	/**
	 * Each flagged attribute's stored text is parsed with the enum's valueOf, which throws
	 * IllegalArgumentException if the text is not a constant name.
	 */
	@Override
	protected void storeOldValues() {
		// get old font, font color, line color, and fill color
		super.storeOldValues();
		// get old line style, begin and end point styles and sizes
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		if (lineStyleApplies) {
			oldlineStyleValue = ConnectionLineStyle.valueOf(store.getString(id + "." + PreferenceConstants.LINE_STYLE));
		}
		if (beginPointStyleApplies) {
			oldBeginPointStyleValue = ConnectionPointStyle.valueOf(store.getString(id + "." + PreferenceConstants.SOURCE_DECORATOR));
		}
		if (beginPointSizeApplies) {
			oldBeginPointSizeValue = ConnectionPointSize.valueOf(store.getString(id + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE));
		}
		if (endPointStyleApplies) {
			oldEndPointStyleValue = ConnectionPointStyle.valueOf(store.getString(id + "." + PreferenceConstants.TARGET_DECORATOR));
		}
		if (endPointSizeApplies) {
			oldEndPointSizeValue = ConnectionPointSize.valueOf(store.getString(id + "." + PreferenceConstants.TARGET_DECORATOR_SIZE));
		}
	}
	
	/**
	 * Base attributes are applied before the connection attributes. Values are written with
	 * toString and later read back with valueOf, so the stored text must be the constant name.
	 */
	@Override
	public void redo() {
		super.redo();
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		if (lineStyleApplies) {
			store.setValue(id + "." + PreferenceConstants.LINE_STYLE, lineStyleValue.toString());
		}
		if (beginPointStyleApplies) {
			store.setValue(id + "." + PreferenceConstants.SOURCE_DECORATOR, beginPointStyleValue.toString());
		}
		if (beginPointSizeApplies) {
			store.setValue(id + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE, beginPointSizeValue.toString());
		}
		if (endPointStyleApplies) {
			store.setValue(id + "." + PreferenceConstants.TARGET_DECORATOR, endPointStyleValue.toString());
		}
		if (endPointSizeApplies) {
			store.setValue(id + "." + PreferenceConstants.TARGET_DECORATOR_SIZE, endPointSizeValue.toString());
		}
	}

	/**
	 * Restores the base attributes, then writes back each flagged attribute's saved value, so the
	 * flags must be the same as when storeOldValues ran.
	 */
	@Override
	public void undo() {
		super.undo();
		String id = gm.getPreferenceId();
		IPreferenceStore store = gm.getPluginPreferenceStore();
		if (lineStyleApplies) {
			store.setValue(id + "." + PreferenceConstants.LINE_STYLE, oldlineStyleValue.toString());
		}
		if (beginPointStyleApplies) {
			store.setValue(id + "." + PreferenceConstants.SOURCE_DECORATOR, oldBeginPointStyleValue.toString());
		}
		if (beginPointSizeApplies) {
			store.setValue(id + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE, oldBeginPointSizeValue.toString());
		}
		if (endPointStyleApplies) {
			store.setValue(id + "." + PreferenceConstants.TARGET_DECORATOR, oldEndPointStyleValue.toString());
		}
		if (endPointSizeApplies) {
			store.setValue(id + "." + PreferenceConstants.TARGET_DECORATOR_SIZE, oldEndPointSizeValue.toString());
		}
	}
	
	/**
	 * Flag setters and value setters are independent; for an attribute to be applied by redo, its
	 * flag must be on and its value set.
	 */
	public void setLineStyleApplies(boolean applies) {
		lineStyleApplies = applies;
	}
	
	public void setLineStyleValue(ConnectionLineStyle value) {
		lineStyleValue = value;
	}
	
	public void setBeginPointStyleApplies(boolean applies) {
		beginPointStyleApplies = applies;
	}
	
	public void setBeginPointStyleValue(ConnectionPointStyle value) {
		beginPointStyleValue = value;
	}
	
	public void setBeginPointSizeApplies(boolean applies) {
		beginPointSizeApplies = applies;
	}
	
	public void setBeginPointSizeValue(ConnectionPointSize value) {
		beginPointSizeValue = value;
	}

	public void setEndPointStyleApplies(boolean applies) {
		endPointStyleApplies = applies;
	}
	
	public void setEndPointStyleValue(ConnectionPointStyle value) {
		endPointStyleValue = value;
	}
	
	public void setEndPointSizeApplies(boolean applies) {
		endPointSizeApplies = applies;
	}
	
	public void setEndPointSizeValue(ConnectionPointSize value) {
		endPointSizeValue = value;
	}

}
