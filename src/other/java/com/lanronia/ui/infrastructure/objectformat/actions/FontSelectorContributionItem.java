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
import org.eclipse.ui.internal.Perspective;
import org.eclipse.ui.internal.WorkbenchPage;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;

/**
 * Font family and size combo box controls presented in a tool bar.
 */
public class FontSelectorContributionItem extends ContributionItem {
	/**
	 * Contribution item id passed to the superclass.
	 */
	public static final String ID = "FontSelector";

	private FontSelector fontSelector;
	private CCombo fontFamilyCombo;
	private CCombo fontSizeCombo;
	private Control control;
	private ToolItem toolitem;
	private ChangeFontRetargetAction changeFontAction;

	/**
	 * Constructor
	 */
	public FontSelectorContributionItem(IAction action) {
		super(ID);

		// The action must be a ChangeFontRetargetAction, or this cast throws ClassCastException;
		// it is also needed before fill(), since createControl reads its enabled state.
		setAction((ChangeFontRetargetAction) action);
	}

	/**
	 * Set the action that applies the selected font.
	 * 
	 * @param action
	 */
	public void setAction(final ChangeFontRetargetAction action) {
		changeFontAction = action;
	}

	/**
	 * Create and initialize the control items.
	 * 
	 * @param parent
	 *            tool bar
	 * @param index
	 *            index in the tool bar
	 */
	@Override
	public void fill(ToolBar parent, int index) {
		// A separator tool item is used so that it can host an arbitrary control and take an
		// explicit width.
		toolitem = new ToolItem(parent, SWT.SEPARATOR, index);
		control = createControl(parent);
		toolitem.setControl(control);
	}

	/**
	 * Create this control items.
	 * 
	 * @param parent
	 *            Composite
	 */
	public Control createControl(final Composite parent) {
		Composite main = new Composite(parent, SWT.NONE);
		final GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginHeight = 1;
		main.setLayout(gridLayout);

		fontSelector = new FontSelector(main);
		fontFamilyCombo = fontSelector.getFontFamilyCombo();
		fontFamilyCombo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false));
		addFontFamilyComboListeners();

		fontSizeCombo = fontSelector.getFontSizeCombo();
		addFontSizeComboListeners();

		// The tool item must already exist (fill() creates it first), and its width is sized to
		// the composite's preferred size so both combos fit.
		toolitem.setWidth(computeWidth(main));
		// Start with the combos in step with the action's current enabled state.
		setEnabled(changeFontAction.isEnabled());
		return main;
	}

	/**
	 * Compute the width needed for a fontSelector composite
	 */
	public int computeWidth(Control c) {
		return c.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
	}

	/**
	 * Set the enable state of the controls
	 * 
	 * @param boolean
	 *            enabled
	 */
	public void setEnabled(boolean enabled) {
		// Calls that arrive after dispose() or before createControl() are ignored rather than
		// touching missing combos.
		if (isDisposed()) {
			return;
		}
		fontFamilyCombo.setEnabled(enabled);
		fontSizeCombo.setEnabled(enabled);
	}

	/**
	 * Set the displayed item of the font family combo
	 * 
	 * @param String
	 */
	public void setFontFamilyDisplay(String font) {
		if (isDisposed()) {
			return;
		}
		fontFamilyCombo.setText(font);
	}

	/**
	 * Set the displayed item of the font size combo
	 * 
	 * @param String
	 */
	public void setFontSizeDisplay(String fontSize) {
		if (isDisposed()) {
			return;
		}
		fontSizeCombo.setText(fontSize);
	}

	/**
	 * Get the enable state of the font combo boxes
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() {
		return changeFontAction.isEnabled();
	}

	/**
	 * Whether these controls should be visible in the tool bar.
	 * 
	 * @return boolean
	 */
	public boolean isVisible() {
		// An always-on setting takes priority over an always-off one; with neither, the controls
		// are visible.
		if (isAlwaysOn())
			return true;
		return !isAlwaysOff();
	}

	/**
	 * Hide the items that have been turned off
	 */
	public void hide() {
		if (isDisposed()) {
			return;
		}
		// Always-on contributions are never hidden.
		if (isAlwaysOn()) {
			return;
		}
		fontFamilyCombo.setVisible(false);
		fontSizeCombo.setVisible(false);
	}

	/**
	 * Set visible if not disposed
	 * 
	 * @param boolean
	 *            visible
	 */
	public void setVisible(boolean visible) {
		if (isDisposed()) {
			return;
		}
		fontFamilyCombo.setVisible(visible);
		fontSizeCombo.setVisible(visible);
	}

	/**
	 * Dispose of all controls and resources.
	 */
	@Override
	public void dispose() {
		// After this, fontSelector is null, so isDisposed() reports true and the setters become
		// no-ops.
		if (fontFamilyCombo != null)
			fontFamilyCombo.dispose();
		fontFamilyCombo = null;
		if (fontSizeCombo != null)
			fontSizeCombo.dispose();
		fontSizeCombo = null;
		fontSelector = null;

		if (control != null)
			control.dispose();
		control = null;

		if (toolitem != null)
			toolitem.dispose();
		toolitem = null;
	}

	/**
	 * Whether this contribution is always off
	 * 
	 * @return boolean
	 */
	public boolean isAlwaysOff() {
		// True when the active perspective lists the "formattingToolbar" action set as always off;
		// false when there is no active window, page or perspective.
		Perspective perspective = getActivePerspective();
		if (perspective == null)
			return false;
		IActionSetDescriptor[] offDescs = perspective.getAlwaysOffActionSets();
		String actionSetId = "formattingToolbar";
		for (IActionSetDescriptor iActionSetDescriptor : offDescs) {
			String id = iActionSetDescriptor.getId();
			if (id.equals(actionSetId))
				return true;
		}
		return false;
	}

	/**
	 * Whether this contribution is always on
	 * 
	 * @return boolean
	 */
	public boolean isAlwaysOn() {
		// Same check as isAlwaysOff(), against the perspective's always-on action sets.
		Perspective perspective = getActivePerspective();
		if (perspective == null)
			return false;
		IActionSetDescriptor[] onDescs = perspective.getAlwaysOnActionSets();
		String actionSetId = "formattingToolbar";
		for (IActionSetDescriptor iActionSetDescriptor : onDescs) {
			String id = iActionSetDescriptor.getId();
			if (id.equals(actionSetId))
				return true;
		}
		return false;
	}

	/**
	 * The control is disposed if this object no longer has either of the combo
	 * boxes
	 * 
	 * @return boolean
	 */
	private boolean isDisposed() {
		// The null check comes first, so the combos are not dereferenced after dispose() has
		// cleared them.
		if (fontSelector == null)
			return true;
		if (fontFamilyCombo.isDisposed() || fontSizeCombo.isDisposed()) {
			return true;
		}
		return false;
	}

	/**
	 * Do the action to set the font
	 */
	private void executeSetFont(final String font) {
		changeFontAction.setFont(font);
	}

	/**
	 * Do the action to set the font size
	 */
	private void executeSetFontSize(final String fontSize) {
		changeFontAction.setFontSize(fontSize);
	}

	/**
	 * Get the active perspective
	 * 
	 * @return Perspective
	 */
	private Perspective getActivePerspective() {
		// The page is cast to the workbench's internal WorkbenchPage to reach its active
		// Perspective.
		final IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window == null || window.getActivePage() == null)
			return null;
		WorkbenchPage page = (WorkbenchPage) window.getActivePage();
		Perspective perspective = page.getActivePerspective();
		return perspective;
	}

	/**
	 * Add listeners to the font family combo
	 */
	private void addFontFamilyComboListeners() {
		fontFamilyCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent se) {
				// not used
			}

			public void widgetSelected(final SelectionEvent se) {
				int index = fontFamilyCombo.getSelectionIndex();
				String font = fontFamilyCombo.getItem(index);
				executeSetFont(font);
			}
		});

		fontFamilyCombo.addKeyListener(new KeyListener() {

			public void keyPressed(final KeyEvent keyEvent) {
				// Enter commits typed text that may not be one of the listed fonts.
				if (keyEvent.character == '\r') {
					String font = fontFamilyCombo.getText();
					executeSetFont(font);
				}
			}

			public void keyReleased(KeyEvent e) {
				// not used
			}
		});
	}

	/**
	 * Add listeners to the font size combo
	 */
	private void addFontSizeComboListeners() {
		fontSizeCombo.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(final SelectionEvent se) {
				// not used
			}

			public void widgetSelected(final SelectionEvent se) {
				int index = fontSizeCombo.getSelectionIndex();
				String fontSize = fontSizeCombo.getItem(index);
				executeSetFontSize(fontSize);
			}
		});

		fontSizeCombo.addKeyListener(new KeyListener() {
			public void keyPressed(final KeyEvent keyEvent) {
				// Enter commits a typed size. The text is parsed as a float and truncated to an
				// int, e.g. "10.5" becomes "10", and that string is both applied and shown.
				if (keyEvent.character == '\r') {
					Float fontSizeFloat;
					try {
						fontSizeFloat = new Float(fontSizeCombo.getText());
					} catch (NumberFormatException e) {
						return;
					}
					String fontSizeString = Integer.toString(fontSizeFloat
							.intValue());
					
					executeSetFontSize(fontSizeString);
					// Eliminate the decimal portion and update the text
					fontSizeCombo.setText(fontSizeString);
					int length = fontSizeString.length();
					// Put the caret after the rewritten text, e.g. at position 2 for "10".
					fontSizeCombo.setSelection(new Point(length, length));
				}
			}

			public void keyReleased(KeyEvent e) {
				// not used
			}
		});
	}
}
