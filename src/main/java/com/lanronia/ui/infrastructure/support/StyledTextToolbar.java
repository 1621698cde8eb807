/*
 * Builds a flat, wrapping toolbar whose items apply bold, italic, underline, strikeout, font
 * colour and highlight colour to the selection of an ETStyledText. setWidget supplies the text
 * widget and create builds the items, and both are needed before the items are used. Each handler
 * records a label in actionText, saves the selection, applies the style, then refocuses the text
 * and restores the selection. The two colour items open a ColorDialog parented on a borderless
 * shell that getColorSelectorShell places under the toolbar, replacing any earlier one.
 */
package com.lanronia.ui.infrastructure.support;

import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.views.properties.tabbed.Messages;
import com.lanronia.ui.infrastructure.widgets.descedit.ETStyledText;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class StyledTextToolbar {
	private Composite parent;
	private ETStyledText styledText;
	private ToolBar toolbar;
	/**
	 * Selection saved by the last handler so it can be set again after the style call and the
	 * focus change.
	 */
	private Point selected;
	/**
	 * Label of the last action, either a button's tooltip or a colour command message; it stays
	 * empty until an item is used or the label is set.
	 */
	private String actionText = ""; //$NON-NLS-1$
	/**
	 * The most recent dialog parent shell; each colour click disposes it and replaces it.
	 */
	private Shell colorSelectorShell;

	public StyledTextToolbar(Composite parent) {
		super();
		this.parent = parent;
	}

	public void setWidget(ETStyledText text) {
		this.styledText = text;
	}

	/**
	 * @return the toolbar
	 */
	public ToolBar getToolbar() {
		return toolbar;
	}

	/**
	 * Return text for the current action
	 * 
	 * @return the actionText
	 */
	public String getActionText() {
		return actionText;
	}

	/**
	 * Set the action text
	 * 
	 * @param actionText the actionText to set
	 */
	public void setActionText(String actionText) {
		this.actionText = actionText;
	}
	
	/**
	 * @return the colorSelectorShell
	 */
	public Shell getColorSelectorShell() {
		return colorSelectorShell;
	}	

	public void create() {
		// WRAP lets the items flow onto further rows when space runs short.
		toolbar = new ToolBar(parent, SWT.FLAT | SWT.WRAP);
		ToolItem boldItem = new ToolItem(toolbar, SWT.NONE);
		boldItem.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.BOLD")); //$NON-NLS-1$
		boldItem.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("bold.gif")); //$NON-NLS-1$
		// The four style buttons share one pattern: the selection is read before the style call
		// and set again after setFocus, so the text ends with the same range selected.
		boldItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) { 
				// Get selected text
				actionText = boldItem.getToolTipText();
				selected = styledText.getSelection();
				styledText.setStyleBold();
				styledText.setFocus();
				styledText.setSelection(selected);
			}
		});

		ToolItem italicItem = new ToolItem(toolbar, SWT.NONE);
		italicItem.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.ITALIC")); //$NON-NLS-1$
		italicItem.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("italic.gif")); //$NON-NLS-1$
		italicItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Get selected text
				actionText = italicItem.getToolTipText();
				selected = styledText.getSelection();
				styledText.setStyleItalic();
				styledText.setFocus();
				styledText.setSelection(selected);
			}
		});

		ToolItem underlineItem = new ToolItem(toolbar, SWT.NONE);
		underlineItem.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.UNDERLINE")); //$NON-NLS-1$
		underlineItem.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("underline.gif")); //$NON-NLS-1$
		underlineItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Get selected text
				actionText = underlineItem.getToolTipText();
				selected = styledText.getSelection();
				styledText.setStyleUnderline();
				styledText.setFocus();
				styledText.setSelection(selected);
			}
		});

		ToolItem strikeItem = new ToolItem(toolbar, SWT.NONE);
		strikeItem.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.STRIKEOUT")); //$NON-NLS-1$
		strikeItem.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("strikeout.gif")); //$NON-NLS-1$
		strikeItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Get selected text
				actionText = strikeItem.getToolTipText();
				selected = styledText.getSelection();
				styledText.setStyleStrikeout();
				styledText.setFocus();
				styledText.setSelection(selected);
			}
		});
		
		final ToolItem foregroundItem = new ToolItem(toolbar, SWT.NONE);
		foregroundItem.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR")); //$NON-NLS-1$
		foregroundItem.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("font_color.gif")); //$NON-NLS-1$
		foregroundItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Get selected text
				actionText = Messages.getString("ColorsAndFontsPropertySection.FONT_COLOR_COMMAND"); //$NON-NLS-1$
				selected = styledText.getSelection();
				// The shell under the toolbar parents the dialog, and it is created anew for each
				// click.
				Shell newShell = getColorSelectorShell(foregroundItem);
				ColorDialog colorDialog = new ColorDialog(newShell);
				// The dialog starts at the current font style colour. open returns null when the
				// user cancels, and then no style is changed.
				Color foregroundColor = styledText.getForegroundStyleColor();
				colorDialog.setRGB(foregroundColor.getRGB());
				RGB newColor = colorDialog.open();
				if (newColor != null) {
					// The new Color is built on the default device from the chosen RGB values.
					Color color = new Color(null, newColor.red, newColor.green, newColor.blue);
					// true selects the foreground colour here; the highlight handler passes false
					// for the background.
					styledText.setStyleColor(true, color);
				}
				styledText.setFocus();
				styledText.setSelection(selected);
			}
		});
		
		final ToolItem highlightItem = new ToolItem(toolbar, SWT.NONE);
		highlightItem.setToolTipText(Messages.getString("ColorsAndFontsPropertySection.HIGHLIGHT_COLOR")); //$NON-NLS-1$
		highlightItem.setImage(InfrastructurePlugin.getImageGenerator().getIconForFile("highlight_color.gif")); //$NON-NLS-1$
		highlightItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Get selected text
				actionText = Messages.getString("ColorsAndFontsPropertySection.HIGHLIGHT_COLOR_COMMAND"); //$NON-NLS-1$
				selected = styledText.getSelection();
				Shell newShell = getColorSelectorShell(highlightItem);
				ColorDialog colorDialog = new ColorDialog(newShell);
				// Same flow as the font colour item, but seeded from the background style colour.
				Color backgroundColor = styledText.getBackgroundStyleColor();
				colorDialog.setRGB(backgroundColor.getRGB());
				RGB newColor = colorDialog.open();
				if (newColor != null) {
					Color color = new Color(null, newColor.red, newColor.green, newColor.blue);
					styledText.setStyleColor(false, color);
				}
				styledText.setFocus();
				styledText.setSelection(selected);
			}
		});
		
		// Lays out the toolbar once all items are added.
		toolbar.layout(true);
	}
	
	/**
	 * Disposes any earlier selector shell, then creates a borderless child of the parent's shell.
	 * It is placed at the toolbar's screen x, and at a y equal to the toolbar's screen top plus
	 * the item's height. It takes the parent composite's width and height; for example, a toolbar
	 * at screen (100, 200) with a 22-pixel-high item gives a shell at (100, 222).
	 */
	private Shell getColorSelectorShell(ToolItem item) {
		if (colorSelectorShell != null && !colorSelectorShell.isDisposed()) {
			colorSelectorShell.dispose();
		}
		colorSelectorShell = null;
		Shell shell = parent.getShell();
		Rectangle bounds = parent.getBounds();
		
		// Compute the y co-ordinate for the new shell, which is 
		// just below the given toolbar item
		int buttonBottom = 
			toolbar.toDisplay(0, 0).y + 
			item.getBounds().height;
		
		// Create the new shell
		colorSelectorShell = new Shell(shell, SWT.NONE);
		
		// Set the size and location. Note that we offset the new
		// shell such that it falls below the toolbar item.
		Point location = toolbar.toDisplay(0, 0);
		colorSelectorShell.setBounds(
			location.x, 
			buttonBottom, 
			bounds.width,
			bounds.height);
		
		return colorSelectorShell;
	}
	
}
