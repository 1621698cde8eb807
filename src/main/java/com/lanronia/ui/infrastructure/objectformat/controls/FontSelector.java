package com.lanronia.ui.infrastructure.objectformat.controls;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;

import java.util.Arrays;
import java.util.List;

import org.eclipse.gmf.runtime.diagram.ui.internal.util.FontHelper;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * A font selector widget that can be used as a reusable component.
 * Contains the family, size, and style for a font.
 */
public class FontSelector {

    /**
     * Each Grey flag marks a mixed state that a plain toggle button cannot show. While a flag is
     * set, the matching getter returns null whatever the button shows. A click on the button, or a
     * non-null setter call, clears it.
     */
    private CCombo fontFamilyCombo;
    private CCombo fontSizeCombo;

    private Button fontBoldButton;
    private boolean isBoldGrey;
    private Button fontItalicButton;
    private boolean isItalicGrey;
    private Button fontUnderlineButton;
    private boolean isUnderlineGrey;
    private Button fontStrikeoutButton;
    private boolean isStrikeoutGrey;
    private Color inactiveColor;
    
    /**
     * Family must be created before size, because initializeFontSize reads fontFamilyCombo's
     * background to get the Device. Swapping these two calls would dereference a null combo.
     */
    public FontSelector(Composite fontParent, Composite styleParent){
    	initializeFontFamily(fontParent);
    	initializeFontSize(fontParent);
    	initializeBoldButton(styleParent);
    	initializeItalicButton(styleParent);
    	initializeUnderlineButton(styleParent);
    	initializeStrikeoutButton(styleParent);
    	inactiveColor = fontParent.getBackground();
    }
    
    /**
     * Create without the bold, italic, underline, or strikeout options,
     * with just the font family and size.
     */
    public FontSelector(Composite fontParent){
    	initializeFontFamily(fontParent);
    	initializeFontSize(fontParent);
    	inactiveColor = fontParent.getBackground();
    }

    public CCombo getFontSizeCombo(){
        return fontSizeCombo;
    }

    public CCombo getFontFamilyCombo(){
        return fontFamilyCombo;
    }

    public String getFontFamily(){
    	return fontFamilyCombo.getText();
    }
    
    public String getFontSizeString(){
    	return fontSizeCombo.getText();
    }
    
    /**
     * Text that is not a whole number, such as "" or "10.5", yields 0 rather than an exception.
     */
    public int getFontSize(){
    	try {
    		return Integer.valueOf(fontSizeCombo.getText());
    	} catch (NumberFormatException e) {
    		return 0;
    	}
    }

    /**
     * Creates the combo box containing the possible text sizes.
     */
    private void initializeFontSize(Composite familySize) {
        // Unlike the family combo, this one is not read-only, so the user may type a size missing
        // from the list.
        fontSizeCombo = new CCombo(familySize, SWT.BORDER | SWT.SINGLE);

        fontSizeCombo.setItems(FontHelper.getFontSizes());

        //Need de-grey because CCombo is acting odd. This apparently needs to be done always
        //for CCombos even when they are initialized without the read-only style.
        fontSizeCombo.setBackground(new Color(fontFamilyCombo.getBackground().getDevice(), 255, 255, 255));
    }
    /**
     * Creates the combo box containing the possible font families.
     */
    private void initializeFontFamily(Composite familySize) {
        // Read-only restricts the family to the listed fonts, and the text stays empty until an
        // item is selected.
        fontFamilyCombo = new CCombo(familySize, SWT.BORDER | SWT.READ_ONLY | SWT.SINGLE);

        fontFamilyCombo.setItems(FontHelper.getFontNames());

        //Need de-grey because CCombo is acting odd. This apparently needs to be done always
        //for CCombos even when they are initialized without the read-only style.
        fontFamilyCombo.setBackground(new Color(fontFamilyCombo.getBackground().getDevice(), 255, 255, 255));
    }

    /**
     * Creates the strikeout toggle button.
     */
    private void initializeStrikeoutButton(Composite toolBar){
        fontStrikeoutButton = new Button(toolBar, SWT.TOGGLE);
        fontStrikeoutButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("strikeout.gif")); //$NON-NLS-1$
        fontStrikeoutButton.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.STRIKEOUT")); //$NON-NLS-1$
        fontStrikeoutButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // SWT flips the toggle before this runs. One click from the mixed state therefore
                // leaves the button pressed and makes isStrikeout return true.
                isStrikeoutGrey = false;
            }
        });
    }

    /**
     * Creates the underline toggle button.
     */
    private void initializeUnderlineButton(Composite toolBar){
        fontUnderlineButton = new Button(toolBar, SWT.TOGGLE);
        fontUnderlineButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("underline.gif")); //$NON-NLS-1$
        fontUnderlineButton.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.UNDERLINE")); //$NON-NLS-1$
        fontUnderlineButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                isUnderlineGrey = false;
            }
        });
    }

    /**
     * Creates the italic toggle button.
     */
    private void initializeItalicButton(Composite toolBar){
        fontItalicButton = new Button(toolBar, SWT.TOGGLE);
        fontItalicButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("italic.gif")); //$NON-NLS-1$
        fontItalicButton.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.ITALIC")); //$NON-NLS-1$
        fontItalicButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
            	isItalicGrey = false;
            }
        });
    }

    /**
     * Creates the bold toggle button.
     */
    private void initializeBoldButton(Composite toolBar){
        fontBoldButton = new Button(toolBar, SWT.TOGGLE);
        fontBoldButton.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("bold.gif")); //$NON-NLS-1$
        fontBoldButton.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.BOLD")); //$NON-NLS-1$
        fontBoldButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                isBoldGrey = false;
            }
        });
    }
    
    public void setFontFamily(String fontFamilyText){
    	fontFamilyCombo.select(getFontIndex(fontFamilyText));
    }
    
    public void setFontSize(String fontSize){
    	// "-1" means no single size and clears the text, so isFontSizeSet then reports false. A
    	// size found in the list is selected; any other text, such as "13", is placed in the combo
    	// as given.
    	if(fontSize.equals("-1")){
    		fontSize = "";
    	}
    	int fontSizeIndex = getFontSizeIndex(fontSize);
    	if(fontSizeIndex > -1)
    		fontSizeCombo.select(fontSizeIndex);
    	else
    		fontSizeCombo.setText(fontSize);
    }
    
    public void setFontSizeSelection(Point point) {
    	fontSizeCombo.setSelection(point);
    }
    
    public void setBold(Boolean bold){
    	// A null value means mixed. The button is shown unpressed and isBold returns null until
    	// the user clicks it or a non-null value is set.
    	if(bold == null){
    		isBoldGrey = true;
    		fontBoldButton.setSelection(false);
    	}else{
    		fontBoldButton.setSelection(bold);
    		isBoldGrey = false;
    	}
    }
    
    public void setItalic(Boolean italic){
    	if(italic == null){
    		isItalicGrey = true;
    		fontItalicButton.setSelection(false);
    	}else{
    		fontItalicButton.setSelection(italic);
    		isItalicGrey = false;
    	}
    }
    
    public void setUnderline(Boolean underline){
    	if(underline == null){
    		isUnderlineGrey= true;
    		fontUnderlineButton.setSelection(false);
    	}else{
    		fontUnderlineButton.setSelection(underline);
    		isUnderlineGrey = false;
    	}
    }
    
    public void setStrikeout(Boolean strikeout){
    	if(strikeout == null){
    		isStrikeoutGrey = true;
    		fontStrikeoutButton.setSelection(false);
    	}else{
    		fontStrikeoutButton.setSelection(strikeout);
    		isStrikeoutGrey = false;
    	}
    }
    
    /**
     * Returns null if the statuses for bold were mixed.
     */
    public Boolean isBold(){
    	if(isBoldGrey){
    		return null;
    	}
    	return fontBoldButton.getSelection();
    }
    
    /**
     * Returns null if the statuses for italic were mixed.
     */
    public Boolean isItalic(){
    	if(isItalicGrey){
    		return null;
    	}
    	return fontItalicButton.getSelection();
    }
    
    /**
     * Returns null if the statuses for underline were mixed.
     */
    public Boolean isUnderline(){
    	if(isUnderlineGrey){
    		return null;
    	}
    	return fontUnderlineButton.getSelection();
    }
    
    /**
     * Returns null if the statuses for strikeout were mixed.
     */
    public Boolean isStrikeout(){
    	if(isStrikeoutGrey){
    		return null;
    	}
    	return fontStrikeoutButton.getSelection();
    }
    
    /**
     * Gets the index of the fontname in the list of fonts available. Returns -1 if not found.
     */
    private int getFontIndex(String name){
    	// The names are fetched again on each call. The index matches the combo items only while
    	// FontHelper returns the same names in the same order as at construction.
    	List<String> fontNames = Arrays.asList(FontHelper.getFontNames());
    	return fontNames.indexOf(name);
    }
    
    /**
     * Gets the index of the fontsize in the list of sizes available. Returns -1 if not found.
     */
	private int getFontSizeIndex(String size){
    	List<String> fontSizes = Arrays.asList(FontHelper.getFontSizes());
    	return fontSizes.indexOf(size);
	}
    
    /**
     * Enables or disables all the font controls.
     */
    public void setEnabled(boolean enabled) {
        fontFamilyCombo.setEnabled(enabled);
        fontSizeCombo.setEnabled(enabled);

        if (fontBoldButton != null) {
            fontBoldButton.setEnabled(enabled);
            fontItalicButton.setEnabled(enabled);
            fontUnderlineButton.setEnabled(enabled);
            fontStrikeoutButton.setEnabled(enabled);
        }

        // Enabled combos are white. Disabled ones take the parent background captured in the
        // constructor, not the combo's own current background.
        if (enabled) {
            fontFamilyCombo.setBackground(fontFamilyCombo.getBackground().getDevice().getSystemColor(SWT.COLOR_WHITE));
            fontSizeCombo.setBackground(fontSizeCombo.getBackground().getDevice().getSystemColor(SWT.COLOR_WHITE));
        } else {
            fontFamilyCombo.setBackground(inactiveColor);
            fontSizeCombo.setBackground(inactiveColor);
        }
   }
    
    /**
     * Adds a selection listener to the font family combo.
     */
    public void addFamilyListener(SelectionAdapter listener){
    	fontFamilyCombo.addSelectionListener(listener);
    }
    
    /**
     * Adds a selection listener to the font size combo.
     */
    public void addSizeListener(SelectionAdapter listener){
    	fontSizeCombo.addSelectionListener(listener);
    }
    
    /**
     * Adds a key listener to the font size combo.
     */
    public void addSizeListener(KeyListener listener){
    	fontSizeCombo.addKeyListener(listener);
    }
    
    /**
     * Adds a selection listener to the bold button.
     */
    public void addBoldListener(SelectionAdapter listener){
    	fontBoldButton.addSelectionListener(listener);
    }
    
    /**
     * Adds a selection listener to the italic button.
     */
    public void addItalicListener(SelectionAdapter listener){
    	fontItalicButton.addSelectionListener(listener);
    }
    
    /**
     * Adds a selection listener to the underline button.
     */
    public void addUnderlineListener(SelectionAdapter listener){
    	fontUnderlineButton.addSelectionListener(listener);
    }
    
    /**
     * Adds a selection listener to the strikeout button.
     */
    public void addStrikeoutListener(SelectionAdapter listener){
    	fontStrikeoutButton.addSelectionListener(listener);
    }
}
