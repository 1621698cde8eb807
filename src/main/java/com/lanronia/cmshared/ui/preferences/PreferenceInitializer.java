/*
 * Registers default preference values for diagram nodes, business attributes, connections,
 * relationships and detached labels, plus a few global binding keys. Each key is an element name,
 * a dot and a setting name. initializeDefaultPreferences fetches the store that subclasses supply
 * once and hands it to each load helper, which only calls setDefault, so any value a user has
 * already stored is kept and wins on read. Most format values come from FormatFeature defaults;
 * colors are stored as text by StringConverter and enum choices as their toString text.
 */
package com.lanronia.cmshared.ui.preferences;

import com.lanronia.ui.infrastructure.gef.figures.ExpandableFigureShape;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionLineStyle;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointSize;
import com.lanronia.ui.infrastructure.gef.figures.enums.ConnectionPointStyle;
import com.lanronia.ui.infrastructure.objectformat.FormatFeature;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.graphics.RGB;

/**
 * This class is used to set preference default values.
 */
public abstract class PreferenceInitializer extends AbstractPreferenceInitializer 
{
    
	/**
	 * Font defaults are written into the store as these exact encoded strings; nodes and detached
	 * labels get Arial9, while connections and business attributes get Tahoma8.
	 */
	private static final String Arial9 = "1|Arial|9|1|WINDOWS|1|-12|0|0|0|700|0|0|0|0|3|2|1|34|Arial";
	private static final String Tahoma8 = "1|Tahoma|8|0|WINDOWS|1|-11|0|0|0|0|0|0|0|0|3|2|1|34|Tahoma";
	
    /**
     * Supplies the store that every default below is written to; initializeDefaultPreferences asks
     * for it once per run.
     */
    protected abstract IPreferenceStore getPreferenceStore();
    
    /**
     * {@inheritDoc}
     */
    public void initializeDefaultPreferences() 
    {
        // Every helper derives its keys from the element name it is given, so a repeated name
        // would let the later call's defaults replace the earlier ones.
        IPreferenceStore store = getPreferenceStore();
        
        // Node settings.
        loadNodeSettings (store, "CMSubjectArea", true, ExpandableFigureShape.Oval);
        loadNodeSettings (store, "CMBusinessEntity", true, ExpandableFigureShape.RoundedEdgeBox);
        loadNodeSettings (store, "CMGroup", true, ExpandableFigureShape.RoundedEdgeBox);
        
        // Business attributes get only text-related defaults, with no shape, line or background
        // keys.
        loadDataElementSettings (store, "CMBusinessAttribute", true);
        
        // Connection settings.
        loadConnectionSettings (store, "CMInteraction", false, 
                ConnectionLineStyle.Solid, ConnectionPointStyle.None,
                ConnectionPointSize.Small, ConnectionPointStyle.Triangle,
                ConnectionPointSize.Small);
        
        // The CMRelationship name and line styles are fixed inside loadRelationshipSettings rather
        // than passed from here.
        loadRelationshipSettings (store);
        
        loadDetachedLabelSettings (store, "DetachedLabel", true);
        
        store.setDefault ("BindCreationWarning", "prompt");
        // Written through the String overload; getBoolean still reads it as true because it
        // compares the stored text with "true".
        store.setDefault ("DisplayBingSwitchWarning", Boolean.toString(true));
        store.setDefault ("CreateAndBind", true );
    }
    
    /**
     * Loads default node settings.
     */
    protected void loadNodeSettings (
            IPreferenceStore store, String element, boolean showName, ExpandableFigureShape shape)
    {
        // Keys join element, a dot and the setting; for example, element "CMGroup" gives
        // "CMGroup." followed by PreferenceConstants.SHADOWING. Each cast assumes the
        // FormatFeature default has that type and throws ClassCastException otherwise.
        store.setDefault (element + "." + PreferenceConstants.SHADOWING, ((Boolean)FormatFeature.SHADOW.getDefault()).booleanValue());
        store.setDefault (element + "." + PreferenceConstants.GRADIENT, ((Boolean)FormatFeature.GRADIENT.getDefault()).booleanValue());
        store.setDefault (element + "." + PreferenceConstants.JUSTIFY, ((Integer)FormatFeature.JUSTIFY.getDefault()).intValue());
        store.setDefault (element + "." + PreferenceConstants.ALIGN, ((Integer)FormatFeature.ALIGN.getDefault()).intValue());
        store.setDefault (element + "." + PreferenceConstants.FONT_COLOR, 
                StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
        store.setDefault (element + "." + PreferenceConstants.LINE_COLOR, 
                StringConverter.asString((RGB)FormatFeature.FOREGROUND_COLOR.getDefault()));
        // Background is white for every node type whatever FormatFeature holds; StringConverter
        // turns RGB(255,255,255) into the text "255,255,255".
        store.setDefault (element + "." + PreferenceConstants.BACKGROUND_COLOR, 
                StringConverter.asString(new RGB(255, 255, 255)));
        store.setDefault (element + "." + PreferenceConstants.FONT, Arial9);
        store.setDefault (element + "." + PreferenceConstants.LINE_WIDTH, ((Integer)FormatFeature.LINE_WIDTH.getDefault()).intValue());
        
        store.setDefault (element + ".NameVisibility", showName);
        // The shape is stored as its toString text, so readers must map that text back to an
        // ExpandableFigureShape.
        store.setDefault (element + ".ExpandableFigureShape", shape.toString());
        store.setDefault (element + ".ExpanderVisibility", false);
        
        // Handle CMBusinessEntity specific settings.
        if (element.equals("CMBusinessEntity"))
        {
            // Only an exact, case-sensitive match on "CMBusinessEntity" gets these
            // attribute-compartment keys; CMSubjectArea and CMGroup do not.
            store.setDefault (element + ".ShowBusinessAttributes", true);
            store.setDefault (element + ".BusinessAttributesPosition", PositionConstants.TOP);
            store.setDefault (element + ".BusinessAttributesDecorator", true);
            store.setDefault (element + ".ShowBusinessAttributesUniqueIdentifier", true);
            store.setDefault (element + ".SortBusinessAttributesByIdentifier", "");
        }
    }
    
    /**
     * Loads default connection settings.
     */
    protected void loadConnectionSettings (
            IPreferenceStore store, String element, boolean showName, ConnectionLineStyle lineStyle,
            ConnectionPointStyle beginPointStyle, ConnectionPointSize beginPointSize, 
            ConnectionPointStyle endPointStyle, ConnectionPointSize endPointSize)
    {
        // Connections get no shadow, gradient, align or background keys, only text, line and
        // end-decorator settings.
        store.setDefault (element + "." + PreferenceConstants.JUSTIFY, ((Integer)FormatFeature.JUSTIFY.getDefault()).intValue());
        store.setDefault (element + "." + PreferenceConstants.FONT_COLOR, 
                StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
        store.setDefault (element + "." + PreferenceConstants.LINE_WIDTH, ((Integer)FormatFeature.LINE_WIDTH.getDefault()).intValue());
        store.setDefault (element + "." + PreferenceConstants.LINE_COLOR, 
                StringConverter.asString((RGB)FormatFeature.FOREGROUND_COLOR.getDefault()));
        store.setDefault (element + "." + PreferenceConstants.FONT, Tahoma8);
        store.setDefault (element + "." + PreferenceConstants.LINE_WIDTH, ((Integer)FormatFeature.LINE_WIDTH.getDefault()).intValue());
        
        store.setDefault (element + ".NameVisibility", showName);
        // Begin-point arguments go to the SOURCE keys and end-point ones to the TARGET keys; for
        // example, CMInteraction stores None at the source and a Small Triangle at the target.
        store.setDefault (element + "." + PreferenceConstants.LINE_STYLE, lineStyle.toString());
        store.setDefault (element + "." + PreferenceConstants.SOURCE_DECORATOR, beginPointStyle.toString());
        store.setDefault (element + "." + PreferenceConstants.SOURCE_DECORATOR_SIZE, beginPointSize.toString());
        store.setDefault (element + "." + PreferenceConstants.TARGET_DECORATOR, endPointStyle.toString());        
        store.setDefault (element + "." + PreferenceConstants.TARGET_DECORATOR_SIZE, endPointSize.toString());
    }
    
    /**
     * Relationships are connections drawn dashed with no decorator at either end, plus one extra
     * unique-identifier key that defaults to true.
     */
    protected void loadRelationshipSettings (IPreferenceStore store)
    {
        String element = "CMRelationship";
        
        loadConnectionSettings(store, element, false,
                ConnectionLineStyle.Dash, ConnectionPointStyle.None,
                ConnectionPointSize.Small, ConnectionPointStyle.None,
                ConnectionPointSize.Small);
        
        store.setDefault (element + ".BusinessAttributesShowUniqueIdentifier", true);
    }
    
    protected void loadDetachedLabelSettings (IPreferenceStore store, String element, boolean showName)
    {
        // Detached labels get only text settings: justification, font color, Arial9 and name
        // visibility.
        store.setDefault (element + "." + PreferenceConstants.JUSTIFY, ((Integer)FormatFeature.JUSTIFY.getDefault()).intValue());
        store.setDefault (element + "." + PreferenceConstants.FONT_COLOR, 
                StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
        store.setDefault (element + "." + PreferenceConstants.FONT, Arial9);
        
        store.setDefault (element + ".NameVisibility", showName);
    }
    
    protected void loadDataElementSettings (IPreferenceStore store, String element, boolean showName)
    {
        // Justification is fixed at 1 here instead of the FormatFeature.JUSTIFY default that the
        // other element types use.
        store.setDefault (element + "." + PreferenceConstants.JUSTIFY, 1);
        store.setDefault (element + "." + PreferenceConstants.FONT_COLOR, 
                StringConverter.asString((RGB)FormatFeature.FONT_COLOR.getDefault()));
        store.setDefault (element + "." + PreferenceConstants.FONT, Tahoma8);
        
        store.setDefault (element + ".NameVisibility", showName);
        // Uses the same key suffix as CMRelationship, but under this element's prefix.
        store.setDefault (element + ".BusinessAttributesShowUniqueIdentifier", true);
    }
}
