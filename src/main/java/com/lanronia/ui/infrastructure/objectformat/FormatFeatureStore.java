package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.infrastructure.support.FontDataHelper;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.ui.infrastructure.gef.model.IDiagramMemento;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.ui.IMemento;

public class FormatFeatureStore
{
	private final static String MEMENTO_TYPE = "Format";
	private IPreferenceStore mStore;
	private String qualifier;
	
	public FormatFeatureStore(String qualifier, IPreferenceStore store)
	{
		mStore = store;
		// Normalized so that qualifier+key is the bare key when there is no qualifier, and "node"
		// gives "node.fontColor".
		if (qualifier == null || "".equals(qualifier)) {
			this.qualifier = "";
		} else {
			this.qualifier = qualifier + ".";
		}
		// Runs once. Qualified values changed after construction are not copied again.
		loadFromParent();
	}
	
	/**
	 * Stores the value of each feature under its unqualified key.
	 * The unqualified value is used if present, otherwise the
	 * qualified value.  Empty values are not stored.
	 */
	private void loadFromParent()
	{
		for (FormatFeature feature : FormatFeature.values())
		{
			String key = feature.toString();
			// A non-empty unqualified value wins over the qualified one. The winner is written
			// back under the bare key, which is the only key the getters read.
			String value = mStore.getString(key);
			if (StringUtilities.isNullOrEmpty(value)) {
				value = mStore.getString(qualifier+key);
			}
			if (!StringUtilities.isNullOrEmpty(value)) {
				mStore.putValue(key, value);
			}
		}
	}
	
	/***
	 * Gets a color representation
	 * @param feature (e.g. FOREGROUND_COLOR)
	 * @return a Color representation from the feature data.
	 ****/
	public Color getColor( FormatFeature feature )
	{
		RGB rgb	=	getRGB( feature );
        // The RGB text serves as the registry key, so each distinct color is created once and
        // shared. The registry owns the returned Color.
        String colorName = rgb.toString();
        if ( !JFaceResources.getColorRegistry().hasValueFor( colorName ) ) {
            JFaceResources.getColorRegistry().put( colorName, rgb );
        }
        return JFaceResources.getColorRegistry().get( colorName );
	}
	
	/**
	 * This routine returns the stored RGB color for the feature,
	 * or the feature's default if none is stored.
	 * 
	 * @param feature
	 * @return RGB
	 */
	public RGB getRGB( FormatFeature feature ) 
	{
		if ( mStore.contains( feature.toString() ) ) 
		{
			return PreferenceConverter.getColor( mStore, feature.toString() );
		}
		// Only valid for features whose default is an RGB. For other absent features the cast
		// throws ClassCastException, and FONT yields null.
		return (RGB)feature.getDefault();
	}
	
	/**
	 * Returns the font data for the object format.
	 * 
	 * @return the defined fonts
	 */
	public FontData getFontData()
	{
		return getFontData( FormatFeature.FONT );
	}
	
	public FontData getFontData( FormatFeature feature )
	{
		return PreferenceConverter.getFontData( mStore, feature.toString() );
	}
	
	public boolean getBoolean( FormatFeature feature )
	{
		return mStore.getBoolean( feature.toString() );
	}
	
	public double getDouble( FormatFeature feature )
	{
		return mStore.getDouble( feature.toString() );
	}
	
	public float getFloat( FormatFeature feature )
	{
		return mStore.getFloat( feature.toString() );
	}
	
	public int getInt( FormatFeature feature )
	{
		return mStore.getInt( feature.toString() );
	}
	
	public long getLong( FormatFeature feature )
	{
		return mStore.getLong( feature.toString() );
	}
	
	public String getString( FormatFeature feature )
	{
		return mStore.getString( feature.toString() );
	}
	
	public boolean isBold()
	{
		return (getFontData().getStyle() & SWT.BOLD) != 0;
	}
	
	public boolean isItalic()
	{
		return (getFontData().getStyle() & SWT.ITALIC) != 0;
	}
	
	public boolean isUnderline()
	{
		return FontDataHelper.isUnderline(getFontData());
	}
	
	public boolean isStrikeout()
	{
		return FontDataHelper.isStrikeout(getFontData());
	}
	
	/**
	 * Get the text justification.
	 * 
	 * @return the stored justification value
	 */
	public int getJustification()
	{
		// A missing key yields the store's int default of 0, not the feature default of 2.
		return getInt( FormatFeature.JUSTIFY );
	}
	
	/**
	 * Get the text alignment.
	 * 
	 * @return the stored alignment value
	 */
	public int getAlignment()
	{
		return getInt( FormatFeature.ALIGN );
	}
	
	public void saveTo(IDiagramMemento memento)
	{
		IMemento child = memento.createChild(MEMENTO_TYPE);
		for (FormatFeature f : FormatFeature.values())
		{
			// Null or empty values are skipped, so the memento records only features that have
			// stored values.
			String value = mStore.getString(f.toString());
			if (value != null && value.length() > 0)
				child.putString(f.toString(), value);
		}
	}

}
