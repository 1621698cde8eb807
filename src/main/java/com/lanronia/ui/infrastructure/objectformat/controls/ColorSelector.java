/*
 * A push button whose icon, an OverlayImage, shows the chosen color; clicking opens a color dialog
 * and the result goes through setColor, which stores the value and repaints the icon. Outside
 * listeners added through addListener hear the same button clicks.
 */
package com.lanronia.ui.infrastructure.objectformat.controls;

import com.lanronia.ui.infrastructure.objectformat.actions.ChangeColorActionData;
import com.lanronia.ui.infrastructure.objectformat.actions.OverlayImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class ColorSelector {

	/**
	 * May be null: setColor(null) leaves it null while the icon falls back to the default color.
	 */
	RGB color;
	OverlayImage image;
	Button colorButton;
	
	/**
	 * Constructor for components allowing text or background colors
	 * @param parent  Parent composite container
	 */
	public ColorSelector(Composite parent, ChangeColorActionData data, String toolTip) {
		
		image = new OverlayImage(data);
		
		colorButton = new Button(parent, SWT.PUSH);
		colorButton.setImage(image.getImage());
		colorButton.setToolTipText(toolTip);

        colorButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                changeColor(event);
            }
        });
	}
	
	protected void changeColor(SelectionEvent event) {

	    Shell shell = colorButton.getShell();
        Rectangle bounds = colorButton.getParent().getBounds();
        int buttonBottom = colorButton.toDisplay(0, 0).y + colorButton.getBounds().height;

        // A borderless child shell placed just under the button with the parent composite's size,
        // used only as the dialog's parent and disposed once the dialog closes.
        Shell newShell = new Shell(shell, SWT.NONE);

        Point location = shell.toDisplay(bounds.x, bounds.y);
        location = colorButton.toDisplay(0, 0);

        newShell.setBounds(location.x, buttonBottom, bounds.width, bounds.height);
	    ColorDialog dialog = new ColorDialog(newShell);
	 
	    dialog.setRGB(color);
	    dialog.open();
	    RGB selectedColor = dialog.getRGB();
	    
	    newShell.dispose();
	    
	    // The dialog's RGB is applied whatever it holds, so the icon is repainted on every click.
	    setColor(selectedColor);
	}

    /**
     * controls whether the text colors can be changed 
     *
     * @param enabled   control enabled state
     */
    public void setEnabled(boolean enabled) {
    	colorButton.setEnabled(enabled);
    }
	
	public void setColor(RGB color) {
		this.color = color;
		image.colorImage(color);
		// Resets the button image so it shows the pixels repainted into the shared image.
		colorButton.setImage(image.getImage());
	}
	
	public RGB getColor() {
	    return color;
	}

    public void addListener (SelectionAdapter listener) {
        colorButton.addSelectionListener(listener);
    }
}
