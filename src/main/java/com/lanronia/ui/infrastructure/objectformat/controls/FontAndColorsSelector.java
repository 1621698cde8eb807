package com.lanronia.ui.infrastructure.objectformat.controls;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.support.FontDataHelper;
import com.lanronia.ui.infrastructure.objectformat.actions.ChangeColorActionData;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Common controls for editing a font and its font, line and fill colors.
 */
public class FontAndColorsSelector {

    FontSelector fontEditor;
    ColorSelector fontColorEditor;
    ColorSelector lineColorEditor;
    ColorSelector fillColorEditor;
    private FontData fontData;

    /**
     * Creates the font and colors editor controls inside the specified Composite.
     * This is divided into two Composites, one for the font family and size,
     * and one for the font style buttons and the color editing.
     *
     * @param parent Parent Composite.
     */
    public FontAndColorsSelector(Composite parent) {
        // Two columns with no spacing or margins put the family and size combos side by side. The
        // indents offset the pair within the parent.
        Composite fontComp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.horizontalSpacing = 0;
        layout.verticalSpacing = 0;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        fontComp.setLayout(layout);
        GridData data = new GridData();
        data.verticalIndent = 5;
        data.horizontalIndent = 6;
        fontComp.setLayoutData(data);

        // GridLayout places children in creation order. FontSelector adds its four style toggles
        // to styleComp first, then the empty label follows, then the three color selectors, all in
        // one row of up to eight columns.
        Composite styleComp = new Composite(parent, SWT.CHECK);
        styleComp.setLayout(new GridLayout(8, false));
        styleComp.setBackground(parent.getBackground());
        fontEditor = new FontSelector(fontComp, styleComp);

        new Label(styleComp, SWT.LEFT);

        fontColorEditor = new ColorSelector(styleComp, ChangeColorActionData.FONT,
                Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR")); //$NON-NLS-1$
        lineColorEditor = new ColorSelector(styleComp, ChangeColorActionData.LINE,
                Messages.getString("ColorsAndFontsPropertySection.LINE_COLOR")); //$NON-NLS-1$
        fillColorEditor = new ColorSelector(styleComp, ChangeColorActionData.BACKGROUND,
                Messages.getString("ColorsAndFontsPropertySection.FILL_COLOR")); //$NON-NLS-1$

    }
    
    /**
     * Sets the font to display.
     */
    public void setFont(FontData fontData){
    	// The reference is kept, not copied, and getFont later modifies this same object.
    	this.fontData = fontData;
    	fontEditor.setFontFamily(FontDataHelper.getFontFamily(fontData));
    	fontEditor.setFontSize(FontDataHelper.getFontSizeString(fontData));
    	fontEditor.setBold(FontDataHelper.isBold(fontData));
    	fontEditor.setItalic(FontDataHelper.isItalic(fontData));
    	fontEditor.setUnderline(FontDataHelper.isUnderline(fontData));
    	fontEditor.setStrikeout(FontDataHelper.isStrikeout(fontData));
    }
    
    /**
     * Gets the font that is currently selected.
     */
    public FontData getFont(){
    	// setFont or applyFontData must run first, because this writes into the stored object and
    	// returns it, not a new instance. getFontSize gives 0 for non-integer text, so "10.5"
    	// becomes height 0 here.
    	fontData.setName(this.getFontFamily());
    	fontData.setHeight(this.getFontSize());
    	fontData.setStyle(FontDataHelper.getStyle(this.isBold(), this.isItalic()));
    	FontDataHelper.setUnderline(fontData, this.isUnderline());
    	FontDataHelper.setStrikeout(fontData, this.isStrikeout());
    	return fontData;
    }
    
    /**
     * Applies the font attributes gathered in this editor to the given font
     * data, and returns the new fontData. For attributes that are not set in
     * this editor the values from defaultData are used.
     */
    public FontData applyFontData(FontData data, FontData defaultData){
    	// From here on the stored font is the caller's data object, and a later getFont writes
    	// into that same object. defaultData supplies each attribute whose control is unset,
    	// meaning empty text or a null (mixed) toggle.
    	this.fontData = data;
    	if(isFontFamilySet()){
    		fontData.setName(this.getFontFamily());
    	}else{
    		fontData.setName(defaultData.getName());
    	}
    	
    	if(isFontSizeSet()){
    		// Size text is parsed as a float and truncated toward zero, e.g. "10.5" gives 10 and
    		// "9.99" gives 9. Text that is not a number falls back to the height from defaultData.
    		StringBuilder string = new StringBuilder(this.fontEditor.getFontSizeString());
    		try{
    		Float f = new Float(string.toString());
    				
    		int fontSizeInt= f.intValue();
    		
    		fontData.setHeight(fontSizeInt);    		
    		}catch(NumberFormatException e){
    			fontData.setHeight(defaultData.getHeight());
    		}
    	}else{
    		fontData.setHeight(defaultData.getHeight());
    	}
    	
    	// Bold and italic fall back to defaultData independently and are then merged into one
    	// style value. For example, bold set to true with italic mixed takes italic from
    	// defaultData.
    	boolean bold = false;
    	boolean italic = false;
    	
    	if(isBoldSet()){
    		bold = isBold().booleanValue();
    	}else{
    		bold = FontDataHelper.isBold(defaultData);
    	}
    	
    	if(isItalicSet()){
    		italic = isItalic().booleanValue();
    	}else{
    		italic = FontDataHelper.isItalic(defaultData);
    	}
    	
    	fontData.setStyle(FontDataHelper.getStyle(bold, italic));
    	
    	if(isUnderlineSet()){
    		FontDataHelper.setUnderline(fontData, this.isUnderline());
    	}else{
    		FontDataHelper.setUnderline(fontData, FontDataHelper.isUnderline(defaultData));
    	}
    	
    	if(isStrikeoutSet()){
    		FontDataHelper.setStrikeout(fontData, this.isStrikeout());
    	}else{
    		FontDataHelper.setStrikeout(fontData, FontDataHelper.isStrikeout(defaultData));
    	}
    	
    	return fontData;
    }

    public void setFontColor(RGB color) { fontColorEditor.setColor(color); }
    public void setLineColor(RGB color) { lineColorEditor.setColor(color); }
    public void setFillColor(RGB color) { fillColorEditor.setColor(color); }

    public RGB getFontColor() { return fontColorEditor.getColor(); }
    public RGB getLineColor() { return lineColorEditor.getColor(); }
    public RGB getFillColor() { return fillColorEditor.getColor(); }

    public void setFontAndFontColorEnabled(boolean enabled) {
    	fontEditor.setEnabled(enabled);
    	fontColorEditor.setEnabled(enabled);
    }
    
    public void setFillColorEnabled(boolean enabled){
    	fillColorEditor.setEnabled(enabled);
    }
    
    public void setLineColorEnabled(boolean enabled){
    	lineColorEditor.setEnabled(enabled);
    }

    /**
     * Adds a listener to all listenable controls, which are:
     * font, size, bold, italic, underline, strikeout, font color, line color, and fill color.
     */
    public void addListener(SelectionAdapter selectionAdapter) {
    	// One adapter receives events from all nine controls. Key presses in the size combo need
    	// the KeyListener overload of addSizeListener, which is not registered here.
    	addFamilyListener(selectionAdapter);
    	addSizeListener(selectionAdapter);
    	addBoldListener(selectionAdapter);
    	addItalicListener(selectionAdapter);
    	addUnderlineListener(selectionAdapter);
    	addStrikeoutListener(selectionAdapter);
        addFontColorListener(selectionAdapter);
        addLineColorListener(selectionAdapter);
        addFillColorListener(selectionAdapter);
    }
    
    public void addFamilyListener(SelectionAdapter adapter){
    	fontEditor.addFamilyListener(adapter);
    }
    
    public void addSizeListener(SelectionAdapter adapter){
    	fontEditor.addSizeListener(adapter);
    }
    
    public void addSizeListener(KeyListener listener){
    	fontEditor.addSizeListener(listener);
    }
    
    public void addBoldListener(SelectionAdapter adapter){
    	fontEditor.addBoldListener(adapter);
    }
    
    public void addItalicListener(SelectionAdapter adapter){
    	fontEditor.addItalicListener(adapter);
    }
    
    public void addUnderlineListener(SelectionAdapter adapter){
    	fontEditor.addUnderlineListener(adapter);
    }
    
    public void addStrikeoutListener(SelectionAdapter adapter){
    	fontEditor.addStrikeoutListener(adapter);
    }
    
    public void addFontColorListener(SelectionAdapter adapter){
    	fontColorEditor.addListener(adapter);
    }
    
    public void addFillColorListener(SelectionAdapter adapter){
    	fillColorEditor.addListener(adapter);
    }
    
    public void addLineColorListener(SelectionAdapter adapter){
    	lineColorEditor.addListener(adapter);
    }
    
    public String getFontFamily(){
    	return fontEditor.getFontFamily();
    }
    
    public void setFontFamily(String fontFamily){
    	fontEditor.setFontFamily(fontFamily);
    }
    
    public String getFontSizeString(){
    	return fontEditor.getFontSizeString();
    }
    
    public int getFontSize(){
    	return fontEditor.getFontSize();
    }
    
    public void setFontSize(int fontSize){
    	setFontSize(String.valueOf(fontSize));
    }
    
    public void setFontSizeSelection(Point point){
    	fontEditor.setFontSizeSelection(point);
    }
    
    public void setFontSize(String fontSize){
    	fontEditor.setFontSize(fontSize);
    }
    
    public Boolean isBold(){
    	return fontEditor.isBold();
    }
    
    public void setBold(Boolean bold){
    	fontEditor.setBold(bold);
    }
    
    public Boolean isItalic(){
    	return fontEditor.isItalic();
    }
    
    public void setItalic(Boolean italic){
    	fontEditor.setItalic(italic);
    }
    
    public Boolean isUnderline(){
    	return fontEditor.isUnderline();
    }
    
    public void setUnderline(Boolean underline){
    	fontEditor.setUnderline(underline);
    }
    
    public Boolean isStrikeout(){
    	return fontEditor.isStrikeout();
    }
    
    public void setStrikeout(Boolean strikeout){
    	fontEditor.setStrikeout(strikeout);
    }
    
    /**
     * Returns true if a font family was selected, false otherwise.
     */
    public boolean isFontFamilySet(){
    	return !StringUtilities.isNullOrEmpty(getFontFamily());
    }
    
    /**
     * Returns true if a font size was selected, false otherwise.
     */
    public boolean isFontSizeSet(){
    	// Any non-empty text counts as set, even text that applyFontData cannot parse as a number.
    	if(getFontSizeString().length() > 0 ){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns true if a strikeout value was selected, false otherwise.
     */
    public boolean isStrikeoutSet(){
    	// isStrikeout returns null only while the toggle is in the mixed state.
    	if(isStrikeout() != null ){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns true if a underline value was selected, false otherwise.
     */
    public boolean isUnderlineSet(){
    	if(isUnderline() != null ){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns true if a bold value was selected, false otherwise.
     */
    public boolean isBoldSet(){
    	if(isBold() != null ){
    		return true;
    	}
    	return false;
    }
    
    /**
     * Returns true if a italic value was selected, false otherwise.
     */
    public boolean isItalicSet(){
    	if(isItalic() != null ){
    		return true;
    	}
    	return false;
    }

}
