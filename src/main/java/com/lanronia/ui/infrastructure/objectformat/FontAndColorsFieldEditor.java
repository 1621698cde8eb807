package com.lanronia.ui.infrastructure.objectformat;

import com.lanronia.infrastructure.support.FontDataHelper;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.objectformat.controls.FontAndColorsSelector;
import com.lanronia.ui.infrastructure.preferences.PreferenceConstants;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.jface.preference.PreferenceConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * Field editor for the font and color preferences.
 */
public class FontAndColorsFieldEditor extends FieldEditor
{
	/**
	 * These four names are key suffixes. Every stored key is built as "<selected
	 * preference>.<name>", so changing one through its setter redirects all later loads and
	 * stores.
	 */
	private String fontPreferenceName;
	private String fontColorPreferenceName;
	private String lineColorPreferenceName;
	private String fillColorPreferenceName;
	
	//There may be more than one preference selected at a time.
	private ArrayList<String> preferences = new ArrayList<String>();
	
	/**
	 * Font and Color preference editor control
	 */
	private FontAndColorsSelector fontAndColorsEditor;
	
	/**
	 * Used to set the presents default to false when the user changed a value
	 */
	private SelectionAdapter selectionAdapter = new SelectionAdapter()
	{
		@Override
		public void widgetSelected(SelectionEvent event)
		{
			// Any edit in the selector clears the presents-default flag, so store() writes the
			// edited values instead of resetting every key to its default.
			FontAndColorsFieldEditor.this.setPresentsDefaultValue(false);
		}
	};

	/**
	 * Creates a new FontAndColorsFieldEditor a single
	 * horizontal span in the given parent.
	 */
	public FontAndColorsFieldEditor(Composite parent)
	{
		fontPreferenceName = PreferenceConstants.FONT;
		fontColorPreferenceName = PreferenceConstants.FONT_COLOR;
		lineColorPreferenceName = PreferenceConstants.LINE_COLOR;
		fillColorPreferenceName = PreferenceConstants.BACKGROUND_COLOR;
		// createControl reaches doFillIntoGrid, which creates the selector, so the listener can
		// only be attached after this call. The adapter already exists because field initializers
		// run before the constructor body.
		createControl(parent);
		fontAndColorsEditor.addListener(selectionAdapter);
	}

	@Override
	protected void adjustForNumColumns(int numColumns) 
	{
		// No need to adjust as this is a single span
	}

	@Override
	protected void doFillIntoGrid(Composite parent, int numColumns)
	{
		// Every other method expects this selector to be non-null. It is created once, from the
		// constructor.
		fontAndColorsEditor = new FontAndColorsSelector(parent);
	}
	
	/**
	 * Returns the font data for the selected preferences.
	 * 
	 * @return	The font data
	 */
	private ArrayList<FontData> getPreferenceFontData()
	{
		ArrayList<FontData> data = new ArrayList<FontData>();
		
		for (String element : preferences)
		{
			// Only the first entry of each stored font array is read. The list holds one entry per
			// selected preference, in selection order.
			FontData[] fontDataArray = PreferenceConverter.getFontDataArray(getPreferenceStore(), element + "." + fontPreferenceName);
			data.add(fontDataArray[0]);
		}
		
		return data;
	}
	
	/**
	 * Returns the default font data for the selected preferences.
	 * 
	 * @return	The font data
	 */
	private ArrayList<FontData> getDefaultPreferenceFontData()
	{
		ArrayList<FontData> data = new ArrayList<FontData>();
		
		for (String element : preferences)
		{
			FontData[] fontDataArray = PreferenceConverter.getDefaultFontDataArray(getPreferenceStore(), element + "." + fontPreferenceName);
			data.add(fontDataArray[0]);
		}
		
		return data;
	}
	
	@Override
	protected void doLoad() 
	{
		// The comparison helpers read element 0, so an empty selection must return before them.
		if (preferences.size() == 0)
		{
			return;
		}
		
		ArrayList<FontData> data = getPreferenceFontData();
		updateFontEditor(data);
		
		fontAndColorsEditor.setFontColor(getPreferenceColor(fontColorPreferenceName));
		fontAndColorsEditor.setLineColor(getPreferenceColor(lineColorPreferenceName));
		fontAndColorsEditor.setFillColor(getPreferenceColor(fillColorPreferenceName));
	}
	
	/**
	 * Returns the selected color, if the color for all the selected
	 * preferences are the same color.  Otherwise null is returned.
	 * 
	 * @param preferenceName	the name of the preference of the color.
	 * 
	 * @return					the RGB value for the preference or null
	 */
	private RGB getPreferenceColor(String preferenceName)
	{
		// Needs at least one selected preference. If two preferences hold (0,0,0) and (255,0,0),
		// the result is null, meaning they disagree.
		RGB rgb1 = PreferenceConverter.getColor(getPreferenceStore(), preferences.get(0) + "." + preferenceName);
		
		for (String element : preferences)
		{
			RGB rgb2 = PreferenceConverter.getColor(getPreferenceStore(), element + "." + preferenceName);
			if (!rgb1.equals(rgb2))
			{
				return null;
			}
		}
		
		return rgb1;
	}
	
	/**
	 * Returns the font family of the selected preferences.
	 * 
	 * @param fontDataList	the fontData preference of the currently selected preferences
	 * 
	 * @return 				the font family or null if there isn't a common selection
	 */
	private String getPreferenceFontFamily(List<FontData> fontDataList)
	{
		// Needs a non-empty list. A null family means the fonts disagree.
		FontData fontData1 = fontDataList.get(0);
		String family = FontDataHelper.getFontFamily(fontData1);
		
		for(FontData fontData : fontDataList) 
		{
			 if ( !FontDataHelper.getFontFamily(fontData).equals( family ) )
			 {
				 return null;
			 }
		}
		
		return family;
	}
	
	/**
	 * Returns the font size of the selected preferences.
	 * 
	 * @param fontDataList	the fontData preference of the currently selected preferences
	 * 
	 * @return 				the font size or -1 if there isn't a common selection
	 */
	private int getPreferenceFontSize(List<FontData> fontDataList)
	{
		// Returns -1 rather than null because the result is a primitive int. For example, sizes 10
		// and 12 give -1.
		FontData fontData1 = fontDataList.get(0);
		int size = FontDataHelper.getFontSize(fontData1);
		
		for(FontData fontData : fontDataList) 
		{
			if ( FontDataHelper.getFontSize(fontData) != size )
			 {
				 return -1;
			 }
		}
		
		return size;
	}
	
	/**
	 * Returns the font bold state of the selected preferences.
	 * 
	 * @param fontDataList	the fontData preference of the currently selected preferences
	 * 
	 * @return 				the font bold state or null if there isn't a common selection
	 */
	private Boolean getPreferenceBold(List<FontData> fontDataList)
	{
		// The result is boxed so that null can mean the selected fonts disagree.
		FontData fontData1 = fontDataList.get(0);
		boolean isBold = FontDataHelper.isBold(fontData1);
		
		for(FontData fontData : fontDataList) 
		{
			if ( FontDataHelper.isBold(fontData) != isBold )
			 {
				 return null;
			 }
		}
		
		return isBold;
	}
	
	/**
	 * Returns the font italic state of the selected preferences.
	 * 
	 * @param fontDataList	the fontData preference of the currently selected preferences
	 * 
	 * @return 				the font italic state or null if there isn't a common selection
	 */
	private Boolean getPreferenceItalic(List<FontData> fontDataList)
	{
		FontData fontData1 = fontDataList.get(0);
		boolean isItalic = FontDataHelper.isItalic(fontData1);
		
		for(FontData fontData : fontDataList) 
		{
			if ( FontDataHelper.isItalic(fontData) != isItalic )
			 {
				 return null;
			 }
		}
		
		return isItalic;
	}
	
	/**
	 * Returns the font underline state of the selected preferences.
	 * 
	 * @param fontDataList	the fontData preference of the currently selected preferences
	 * 
	 * @return 				the font underline state or null if there isn't a common selection
	 */
	private Boolean getPreferenceUnderline(List<FontData> fontDataList)
	{
		FontData fontData1 = fontDataList.get(0);
		boolean isUnderline = FontDataHelper.isUnderline(fontData1);
		
		for(FontData fontData : fontDataList) 
		{
			if ( FontDataHelper.isUnderline(fontData) != isUnderline )
			 {
				 return null;
			 }
		}
		
		return isUnderline;
	}
	
	/**
	 * Returns the font strikeout state of the selected preferences.
	 * 
	 * @param fontDataList	the fontData preference of the currently selected preferences
	 * 
	 * @return 				the font strikeout or null if there isn't a common selection
	 */
	private Boolean getPreferenceStrikeout(List<FontData> fontDataList)
	{
		FontData fontData1 = fontDataList.get(0);
		boolean isStrikeout = FontDataHelper.isStrikeout(fontData1);
		
		for(FontData fontData : fontDataList) 
		{
			if ( FontDataHelper.isStrikeout(fontData) != isStrikeout )
			 {
				 return null;
			 }
		}
		
		return isStrikeout;
	}
	
	@Override
	protected void doLoadDefault()
	{
		if (preferences.size() == 0)
		{
			return;
		}
		
		// Same steps as doLoad, but reads the store's default values instead of the current ones.
		ArrayList<FontData> data = getDefaultPreferenceFontData();
		updateFontEditor(data);
		
		fontAndColorsEditor.setFontColor(getDefaultColor(fontColorPreferenceName));
		fontAndColorsEditor.setLineColor(getDefaultColor(lineColorPreferenceName));
		fontAndColorsEditor.setFillColor(getDefaultColor(fillColorPreferenceName));
	}
	
	/**
	 * Returns the default color, if the color for all the selected
	 * preferences are the same color.  Otherwise null is returned.
	 * 
	 * @param preferenceName	the name of the preference of the color.
	 * 
	 * @return					the RGB value for the preference or null
	 */
	private RGB getDefaultColor(String preferenceName)
	{
		RGB rgb1 = PreferenceConverter.getDefaultColor(getPreferenceStore(), preferences.get(0) + "." + preferenceName);
		
		for (String element : preferences)
		{
			RGB rgb2 = PreferenceConverter.getDefaultColor(getPreferenceStore(), element + "." + preferenceName);
			if (!rgb1.equals(rgb2))
			{
				return null;
			}
		}
		
		return rgb1;
	}
	
	/**
	 * Updates the font editor fields with the data from preference store.
	 * 
	 * @param fontDataList	the preference font data list
	 */
	private void updateFontEditor(List<FontData> fontDataList)
	{
		// Each attribute is resolved on its own. Fonts with the same family but sizes 10 and 12
		// show the family with size -1.
		fontAndColorsEditor.setFontFamily(getPreferenceFontFamily(fontDataList));
		fontAndColorsEditor.setFontSize(getPreferenceFontSize(fontDataList));
		fontAndColorsEditor.setBold(getPreferenceBold(fontDataList));
		fontAndColorsEditor.setItalic(getPreferenceItalic(fontDataList));
		fontAndColorsEditor.setUnderline(getPreferenceUnderline(fontDataList));
		fontAndColorsEditor.setStrikeout(getPreferenceStrikeout(fontDataList));
	}

	@Override
	protected void doStore() 
	{
		//Store the values for all the selected preferences
		for (String element : preferences)
		{
			// Each element's font is written starting from its own stored font. Attributes not set
			// in the editor therefore keep each element's own value.
			doStoreFontData(element);
			//Only save the colors that are set.
			if (fontAndColorsEditor.getFontColor() != null)
			{
				// A null color means none was chosen, and that element's stored color is left as
				// it was.
				PreferenceConverter.setValue(getPreferenceStore(), element + "." + 
						fontColorPreferenceName, fontAndColorsEditor.getFontColor());
			}
			
			if (fontAndColorsEditor.getLineColor() != null)
			{
				PreferenceConverter.setValue(getPreferenceStore(),element + "." + 
						lineColorPreferenceName, fontAndColorsEditor.getLineColor());
			}
			
			if (fontAndColorsEditor.getFillColor() != null)
			{
				PreferenceConverter.setValue(getPreferenceStore(),element + "." + 
						fillColorPreferenceName, fontAndColorsEditor.getFillColor());
			}
		}
	}
	
	/**
	 * Saves the font data to the preference store for the element.
	 * 
	 * @param element	the element name for the preference
	 */
	private void doStoreFontData(String element)
	{
		FontData[] fontDataArray = PreferenceConverter.getFontDataArray(getPreferenceStore(), element + "." + fontPreferenceName);
		FontData fontData = fontDataArray[0];
		
		//If a value has been set in the editor change the property of the font data,
		//otherwise keep the property of the original font data.
		if (fontAndColorsEditor.isBoldSet())
		{
			// Replaces the bold bit and keeps the other bits. BOLD|ITALIC with bold turned
			// off becomes ITALIC.
			fontData.setStyle (((fontAndColorsEditor.isBold() ? SWT.BOLD : SWT.NORMAL)) | (fontData.getStyle() & ~SWT.BOLD));
		}
		
		if (fontAndColorsEditor.isItalicSet())
		{
			// Mirror of the bold step: replaces the italic bit and keeps the other bits.
			fontData.setStyle (((fontAndColorsEditor.isItalic() ? SWT.ITALIC : SWT.NORMAL)) | (fontData.getStyle() & ~SWT.ITALIC));
		}
		
		if (fontAndColorsEditor.isUnderlineSet())
		{
			FontDataHelper.setUnderline(fontData, fontAndColorsEditor.isUnderline());
		}
		
		if (fontAndColorsEditor.isStrikeoutSet())
		{
			FontDataHelper.setStrikeout(fontData, fontAndColorsEditor.isStrikeout());
		}
		
		if (fontAndColorsEditor.isFontFamilySet())
		{
			fontData.setName(fontAndColorsEditor.getFontFamily());
		}
		
		if (fontAndColorsEditor.isFontSizeSet())
		{
			// Size text is parsed as a float and truncated, so "10.5" is stored as 10 and the
			// selector is reset to 10. Non-numeric text throws NumberFormatException.
			String temp = "" + fontAndColorsEditor.getFontSizeString();
			Float flt= new Float(temp);
			int height = flt.intValue();
			fontData.setHeight(height);
			fontAndColorsEditor.setFontSize(height);
		}
		
		// The whole array is written back, so any entries after the first are kept as they were
		// read.
		PreferenceConverter.putValue(getPreferenceStore(),element + "." + fontPreferenceName, fontDataArray);
	}
	
	@Override
	public void store() 
	{		
		// With no store attached, nothing is written.
		if (getPreferenceStore() == null) 
		{
			 return;
		}

		// Set the default values for all the selected preferences
		if (presentsDefaultValue()) 
		{
			// Presenting defaults resets all four keys of every selected preference, even keys
			// whose controls are disabled.
			for (String element : preferences)
			{
				getPreferenceStore().setToDefault(element + "." + fontPreferenceName);
				getPreferenceStore().setToDefault(element + "." + fontColorPreferenceName);
				getPreferenceStore().setToDefault(element + "." + lineColorPreferenceName);
				getPreferenceStore().setToDefault(element + "." + fillColorPreferenceName);
			}
		} 
		else 
		{
			doStore();
		}
	}
	
	public boolean isDirty()
	{
		//Get the preference font data
		ArrayList<FontData> data = getPreferenceFontData();
		//Get the font family for the preference
		String family = getPreferenceFontFamily(data);
		//Check if the current font family is the same as the preference.
		//If one hasn't been selected yet or the preference is the same as
		//the ui then the family is not dirty.
		boolean familyNotDirty = !fontAndColorsEditor.isFontFamilySet() || fontAndColorsEditor.getFontFamily().equals(family);
		
		//Do the same for the font size
		int size = getPreferenceFontSize(data);
		// A mixed size comes back as -1, so any size set in the editor compares unequal and counts
		// as dirty.
		boolean sizeNotDirty = !fontAndColorsEditor.isFontSizeSet() || fontAndColorsEditor.getFontSize() == size;
		
		//Do the same for the font bold state
		Boolean bold = getPreferenceBold(data);
		boolean boldNotDirty = !fontAndColorsEditor.isBoldSet() || fontAndColorsEditor.isBold() == bold;
		
		//Do the same for the font italic state
		Boolean italic = getPreferenceItalic(data);
		boolean italicNotDirty = !fontAndColorsEditor.isItalicSet() || fontAndColorsEditor.isItalic() == italic;
		
		//Do the same for the font underline state
		Boolean underline = getPreferenceUnderline(data);
		boolean underlineNotDirty = !fontAndColorsEditor.isUnderlineSet() || fontAndColorsEditor.isUnderline() == underline;
		
		//Do the same for the font strikeout state	
		Boolean strikeout = getPreferenceStrikeout(data);
		boolean strikeoutNotDirty = !fontAndColorsEditor.isStrikeoutSet() || fontAndColorsEditor.isStrikeout() == strikeout;
			
		//Determine if any of the colors have been changed.
		RGB tempColor = getFillColor();
		RGB preferenceColor = getPreferenceColor(fillColorPreferenceName);
		// A color not picked in the editor (null) is clean. A picked color compared with a mixed
		// (null) preference color is dirty.
		boolean fillColorNotDirty = tempColor == null || tempColor.equals(preferenceColor);
		
		tempColor = getLineColor();
		preferenceColor = getPreferenceColor(lineColorPreferenceName);
		boolean lineColorNotDirty = tempColor == null || tempColor.equals(preferenceColor);
		
		tempColor = getFontColor();
		preferenceColor = getPreferenceColor(fontColorPreferenceName);
		boolean fontColorNotDirty = tempColor == null || tempColor.equals(preferenceColor);
		
		//If any of the values has been changed the editor is dirty.
		return !familyNotDirty || !sizeNotDirty || !boldNotDirty || !italicNotDirty || 
				  !underlineNotDirty || !strikeoutNotDirty || !fillColorNotDirty || 
				  !lineColorNotDirty || !fontColorNotDirty;
	}

	@Override
	public int getNumberOfControls() 
	{
		// Zero because the selector lays itself out in one span, so this editor adds no columns to
		// the page grid.
		return 0;
	}
	
	/**
	 * Sets whether the Font and Font Color controls are enabled or disabled.
	 * 
	 * @param enabled	true if the controls are enabled otherwise false
	 */
	public void setFontAndFontColorEnabled(boolean enabled)
	{
		setFontAndFontColorEnabled(enabled, null);
	}
	
	//The parent parameter is not used.
	public void setFontAndFontColorEnabled(boolean enabled, Composite parent)
	{
		fontAndColorsEditor.setFontAndFontColorEnabled(enabled);
	}
	
	/**
	 * Sets whether the line color control is enabled or disabled.
	 * 
	 * @param enabled	true if the control is enabled otherwise false
	 */
	public void setForegroundColorEnabled(boolean enabled)
	{
		fontAndColorsEditor.setLineColorEnabled(enabled);
	}
	
	/**
	 * Sets whether the fill color controls are enabled or disabled.
	 * 
	 * @param enabled	true if the controls are enabled otherwise false
	 */
	public void setBackgroundColorEnabled(boolean enabled)
	{
		fontAndColorsEditor.setFillColorEnabled(enabled);
	}
	
	/**
	 * Set the name of the preference for the font field editor.
	 * 
	 * @param prefName	the preference name fontData
	 */
	public void setFontPreferenceName(String prefName)
	{
		fontPreferenceName = prefName;
	}
	
	/**
	 * Set the name of the preference for the font color.
	 * 
	 * @param prefName	the preference name fontColor
	 */
	public void setFontColorPreferenceName(String prefName)
	{
		fontColorPreferenceName = prefName;
	}
	
	/**
	 * Set the name of the preference for the line color.
	 * 
	 * @param prefName	the preference name lineColor
	 */
	public void setLineColorPreferenceName(String prefName)
	{
		lineColorPreferenceName = prefName;
	}
	
	/**
	 * Set the name of the preference for the fill color.
	 * 
	 * @param prefName	the preference name backgroundColor
	 */
	public void setFillColorPreferenceName(String prefName)
	{
		fillColorPreferenceName = prefName;
	}

	/**
	 * This routine returns the color object (RGB) of the Fill button.
	 * 
	 * @return 	the selected or default RGB color, null if it is not
	 * 			set
	 */
	public RGB getFillColor() 
	{
		return fontAndColorsEditor.getFillColor();
	}

	/**
	 * This routine returns the color object (RGB) of the line button.
	 * 
	 * @return 	the selected or default RGB color, null if it is not
	 * 			set
	 */
	public RGB getLineColor() 
	{
		return fontAndColorsEditor.getLineColor();
	}

	/**
	 * This routine returns the color object (RGB) of the font button.
	 * 
	 * @return 	the selected or default RGB color, null if it is not
	 * 			set
	 */
	public RGB getFontColor() 
	{
		return fontAndColorsEditor.getFontColor();
	}
	
	/**
	 * Returns the font styles for the fontAndColorsEditor
	 * 
	 * @param gm	the GM the styles are for
	 */
	public FontData applyFontData(BaseGM gm)
	{
		// Uses the default font for the model's preference id, not the currently stored one.
		FontData[] fontDataArray = PreferenceConverter.getDefaultFontDataArray(getPreferenceStore(), gm.getPreferenceId() + "." + fontPreferenceName);
		
		return fontAndColorsEditor.applyFontData(gm.getFontData(), fontDataArray[0]);
	}
	
	/**
	 * Returns the selected font styles for the resource.
	 * 
	 * @return	the selected FontData
	 */
	public FontData getFontData()
	{
		return fontAndColorsEditor.getFont();
	}
	
	/**
	 * Sets the currently selected preferences.
	 * 
	 * @param selectedPreferences	the currently selected preferences
	 */
	public void setPreferenceNames(ArrayList<String> selectedPreferences)
	{
		// The names are copied, so later changes to the caller's list do not alter this selection.
		// Order and duplicates are kept, and a duplicate is stored twice.
		preferences.clear();
		
		for (String pref : selectedPreferences)
		{
			preferences.add(pref);
		}
	}
}
