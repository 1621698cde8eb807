package com.lanronia.ui.infrastructure.objectformat.actions;

import com.lanronia.ui.infrastructure.actions.ChangeFontRetargetAction;
import com.lanronia.ui.infrastructure.objectformat.controls.FontSelector;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

public class FontSelectorContributionItem extends ContributionItem
{
	public static final String ID = "FontSelector";

	private FontSelector fontSelector;
	private CCombo fontFamilyCombo;
	private CCombo fontSizeCombo;
	private Control control;
	private ToolItem toolitem;
	private ChangeFontRetargetAction changeFontAction;

	public FontSelectorContributionItem(IAction action)
	{
		super(ID);
		// Any action that is not a ChangeFontRetargetAction fails here with ClassCastException.
		setAction((ChangeFontRetargetAction)action);
	}

	public void setAction(ChangeFontRetargetAction action)
	{
		changeFontAction = action;
	}

	public void fill(ToolBar toolbar, int index)
	{
		toolitem = new ToolItem(toolbar, SWT.SEPARATOR, index);
		// toolitem must be assigned before this call, because createControl sets its width.
		control = createControl(toolbar);
		toolitem.setControl(control);
	}
	
	public Control createControl(Composite parent)
	{	
		Composite main = new Composite(parent, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 1;
		main.setLayout(gridLayout);

		//create Font comboboxes
		fontSelector = new FontSelector(main);
		
		fontFamilyCombo = fontSelector.getFontFamilyCombo();
		GridData gridData =  new GridData(SWT.FILL, SWT.TOP, true, false);
		fontFamilyCombo.setLayoutData(gridData);
		addFontFamilyComboListeners();

		fontSizeCombo = fontSelector.getFontSizeCombo();
		addFontSizeComboListeners();
		
		// Measured after both combos exist, so the separator item is wide enough for the whole
		// composite.
		toolitem.setWidth(computeWidth(main));
		// The combos start with the enabled state of the action.
		setEnabled(changeFontAction.isEnabled());
		return main;
	}
		
	/**
	 * Computes the width required by the item.
	 */
	public int computeWidth(Control c)
	{
		return c.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
	}
	
	public void setEnabled(boolean enabled) 
	{
		if(isDisposed())
		{
			return;
		}		
		fontFamilyCombo.setEnabled(enabled);
		fontSizeCombo.setEnabled(enabled);
	}		
	
	/**
	 * Displays the specified font family.
	 * 
	 * @param font
	 */
	public void setFontFamilyDisplay(String font)
	{
		if(isDisposed())
		{
			return;
		}
		fontFamilyCombo.setText(font);
	}

	/**
	 * Displays the specified font size.
	 * 
	 * @param fontSize
	 */
	public void setFontSizeDisplay(String fontSize)
	{
		if(isDisposed())
		{
			return;
		}
		fontSizeCombo.setText(fontSize);
	}
		
	/**
	 * Is this contribution item enabled?
	 * 
	 */
	public boolean isEnabled()
	{
		return changeFontAction.isEnabled();
	}
		
	public boolean isVisible()
	{
		// This always yields true, since isAlwaysOff is the negation of isAlwaysOn. The active
		// page is still queried.
		if (isAlwaysOn()) {
			return true;
		} else {
			return !isAlwaysOff();
		}

	}
	
	public void hide()
	{
		if(isDisposed())
		{
			return;
		}
		
		// While the formatting toolbar action set is active on the page, the combos stay shown.
		if( isAlwaysOn() )
		{
			return;
		}
				
		fontFamilyCombo.setVisible(false);
		fontSizeCombo.setVisible(false);
	}

	public void setVisible(boolean visible)
	{
		if(isDisposed())
		{
			return;
		}
		fontFamilyCombo.setVisible(visible);
		fontSizeCombo.setVisible(visible);
	}

	/**
	 * Does nothing before fill has run or after a previous dispose.
	 */
	public void dispose()
	{
		if(control == null)
		{
			return;
		}
		fontFamilyCombo.dispose();
		fontFamilyCombo = null;
		
		fontSizeCombo.dispose();
		fontSizeCombo = null;

		fontSelector = null;
		
		control.dispose();
		control = null;
		
		toolitem.dispose();
		toolitem = null;
	}

	/**
	 * Indicates whether the FontSelector is always off.
	 * 
	 * @return boolean - true if the formatting toolbar is not always on.
	 */
	public boolean isAlwaysOff() {
		return (!isAlwaysOn());
	}

	/**
	 * Checks whether the formatting toolbar action set is active in the
	 * current workbench page.
	 * 
	 * @return boolean - true if the always on state is turned on.
	 */
	public boolean isAlwaysOn() {

		// Without an active workbench window and page this is false. Off the UI thread
		// getActiveWorkbenchWindow returns null.
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) return false;
		// Cast to the internal WorkbenchPage to reach getActionSets.
		WorkbenchPage activePage = (WorkbenchPage) window.getActivePage();
		if (activePage == null) return false;
		IActionSetDescriptor[] alwaysOnActionSets = activePage.getActionSets();

		String FormattingToolbar = "formattingToolbar";
		for (IActionSetDescriptor desc : alwaysOnActionSets) {
			String actionId = desc.getId();
			if (actionId.equals(FormattingToolbar)) return true;
		}
	
		return false;
	}

	private boolean isDisposed()
	{
		// fontSelector is null before createControl and after dispose, so the setters above do
		// nothing then.
		if(fontSelector == null)
		{
			return true;
		}
		
		if(fontFamilyCombo.isDisposed() || fontSizeCombo.isDisposed())
		{
			return true;			
		}
		return false;
	}
	
	/**
	 * Applies the specified font family through the change font action.
	 * 
	 * @param font -
	 *            font family
	 */
	private void executeSetFont(String font)
	{
		changeFontAction.setFont(font);
	}

	/**
	 * Applies the specified font size through the change font action.
	 * 
	 * @param fontSize -
	 *            font size
	 */
	private void executeSetFontSize(String fontSize)
	{
		changeFontAction.setFontSize(fontSize);
	}

	private void addFontFamilyComboListeners()
	{
		fontFamilyCombo.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Applies the picked list entry. Typed text is committed only by the key listener
				// on Enter.
				int index = FontSelectorContributionItem.this.fontFamilyCombo.getSelectionIndex();
				String font = FontSelectorContributionItem.this.fontFamilyCombo.getItem(index);
				executeSetFont(font);
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});

		fontFamilyCombo.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent keyEvent)
			{
				if(keyEvent.character == SWT.CR)
				{
					String font = FontSelectorContributionItem.this.fontFamilyCombo.getText();
					executeSetFont(font);
				}
			}
			public void keyReleased(KeyEvent e){}
		});
	}
	
	private void addFontSizeComboListeners()
	{
		fontSizeCombo.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				int index = FontSelectorContributionItem.this.fontSizeCombo.getSelectionIndex();
				String fontSize = FontSelectorContributionItem.this.fontSizeCombo.getItem(index);
				executeSetFontSize(fontSize);
			}
			public void widgetDefaultSelected(SelectionEvent e){}
		});

		fontSizeCombo.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent keyEvent)
			{
				if(keyEvent.character == SWT.CR)
				{
					// Enter commits the typed size. It is parsed as a float and truncated to a
					// whole number, so "10.7" becomes "10". Text that does not parse is ignored.
					Float fontSizeFloat;
					try
					{
						fontSizeFloat = new Float(FontSelectorContributionItem.this.fontSizeCombo.getText());
					}
					catch(NumberFormatException e)
					{
						return;
					}
					String fontSizeString = Integer.toString(fontSizeFloat.intValue());
					executeSetFontSize(fontSizeString);
					// Writes the truncated value back so the combo shows what was applied.
					FontSelectorContributionItem.this.fontSizeCombo.setText(fontSizeString);
					
					int length = fontSizeString.length();
					// Puts the caret after the rewritten text with nothing selected. For "10" the
					// point is (2,2).
					FontSelectorContributionItem.this.fontSizeCombo.setSelection(new Point(length,length));
				}
			}
			public void keyReleased(KeyEvent e){}
		});
	}
}
