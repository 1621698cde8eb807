package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.objectformat.actions.FontSelectorContributionItem;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.actions.RetargetAction;
import org.eclipse.ui.internal.EditorActionBars;
import org.eclipse.ui.internal.PartSite;

/**
 * Retarget action behind the font selector on the formatting toolbar. It sends font changes to the
 * active editor's ChangeFontToolbarAction and keeps the selector's text and enablement in step
 * with that handler. It also listens to the selected model, so "Format" changes refresh the
 * display.
 */
public class ChangeFontRetargetAction extends RetargetAction implements
		PropertyChangeListener {
	/**
	 * Must equal ChangeFontToolbarAction.SELECTION_CHANGED, because propagateChange matches the
	 * property by string.
	 */
	private static final String SELECTION_CHANGED = "selectionChangedForToolbar"; //$NON-NLS-1$

	private BaseGM currentSelection;

	/**
	 * Must equal the id of the formatting toolbar in the cool bar. If nothing has this id,
	 * insertFontSelector does nothing.
	 */
	private static final String TOOLBAR = "formattingToolbar"; //$NON-NLS-1$

	// Position of the font selector on the formatting toolbar.
	private static final int TOOLBAR_POSITION = 0;

	private ToolBarManager toolBarManager;

	private FontSelectorContributionItem fontSelectorItem;

	public ChangeFontRetargetAction() {
		super(ChangeFontToolbarAction.ID, ChangeFontToolbarAction.LABEL);
	}

	public void setFont(String newFont) {
		// Needs a handler of type ChangeFontToolbarAction; with no handler this call fails.
		ChangeFontToolbarAction action = (ChangeFontToolbarAction) getActionHandler();

		action.setFont(newFont);
	}

	public void setFontSize(String newFontSize) {
		ChangeFontToolbarAction action = (ChangeFontToolbarAction) getActionHandler();

		action.setFontSize(newFontSize);
	}

	/**
	 * Method createContributionItem.
	 * 
	 * @return the font selector contribution item, created on first use
	 */
	public FontSelectorContributionItem createContributionItem() {
		// Only one item is kept, so every caller shares it and insertFontSelector can look it up
		// on the toolbar by its id.
		if (fontSelectorItem == null)
			fontSelectorItem = new FontSelectorContributionItem(this);

		return fontSelectorItem;
	}

	/**
	 * Updates the font selector when notified of a change to the wrapped
	 * action: enablement changes update the selector's enablement, selection
	 * changes update the listeners and the displayed font.
	 * 
	 * @param event
	 *            The change event.
	 */
	protected void propagateChange(PropertyChangeEvent event) {
		String property = event.getProperty();
		// The wrapped action reports enablement changes under IAction.ENABLED.
		if (property.equals(IAction.ENABLED))
			updateEnablement(event);
		else if (property.equals(SELECTION_CHANGED)) {
			// Listeners are swapped before the redraw, so later "Format" events come from the new
			// selection.
			updateListeners(event);
			updateDisplay(event);
		}
		// propagate our own change as usual
		super.propagateChange(event);
	}

	/**
	 * Someone else fired a property change event, so now we respond.
	 * 
	 * @param evt
	 *            The event we are responding to.
	 */
	public void propertyChange(java.beans.PropertyChangeEvent evt) {
		String propertyName = evt.getPropertyName();

		// Only "Format" changes refresh the display. The event source must be a BaseGM.
		if (propertyName.equals("Format")) {
			updateDisplay((BaseGM) evt.getSource());
		}
	}

	/*
	 * @see PartListener#partActivated(
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	public void partActivated(IWorkbenchPart part) {
		// super runs first so getActionHandler already returns the new editor's handler when
		// initializeFontSelector reads it.
		super.partActivated(part);
		if (part instanceof DiagramEditor)
			insertFontSelector(part);
	}

	/*
	 * @see PartListener#partDeactivated(
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	public void partDeactivated(IWorkbenchPart part) {
		if (part instanceof DiagramEditor) {
			// The selector is blanked and disabled while no diagram editor is active.
			// partActivated fills it in again.
			setFontInformation("", ""); //$NON-NLS-1$ //$NON-NLS-2$
			updateEnablement(false);
		}
		super.partDeactivated(part);
	}

	/*
	 * @see PartListener#partClosed(
	 * org.eclipse.ui.IWorkbenchPart)
	 */
	@Override
	public void partClosed(IWorkbenchPart part) {
		super.partClosed(part);
		if (part instanceof DiagramEditor)
			disposeFontSelector();
	}

	/**
	 * @see org.eclipse.ui.actions.BaseSelectionListenerAction#dispose()
	 */
	@Override
	public void dispose() {
		// Detaches from the last selected model so it stops calling back into this action.
		if (currentSelection != null) {
			currentSelection.removePropertyChangeListener(this);
		}
		super.dispose();
	}

	private void updateListeners(PropertyChangeEvent event) {
		Object newValue = event.getNewValue();
		Object oldValue = event.getOldValue();

		// Nothing to listen to without a new selection
		if (newValue == null)
			return;

		// The old model is released only when a new one arrives. A null selection leaves the
		// listener on the previous model until the next selection or dispose.
		if (currentSelection != null)
			currentSelection.removePropertyChangeListener(this);

		currentSelection = (BaseGM) newValue;
		currentSelection.addPropertyChangeListener(this);
	}

	private void insertFontSelector(IWorkbenchPart part) {
		IWorkbenchPartSite site = part.getSite();

		// Casts to workbench-internal types to reach the cool bar, so the part must have an editor
		// site.
		PartSite partSite = (PartSite) site;

		EditorActionBars actionBars = (EditorActionBars) partSite
				.getActionBars();

		ICoolBarManager coolBarManager = actionBars.getCoolBarManager();
		ToolBarContributionItem formattingToolbar = (ToolBarContributionItem) coolBarManager
				.find(TOOLBAR);

		// The toolbar is untouched until createContributionItem has run.
		if ((formattingToolbar == null) || (fontSelectorItem == null))
			return;

		toolBarManager = (ToolBarManager) formattingToolbar
				.getToolBarManager();

		IContributionItem fontSelector = toolBarManager.find(fontSelectorItem
				.getId());
		// Each editor has its own action bars. If this toolbar already holds an item with the same
		// id, that item is taken off, adopted, pointed at this action and made visible again. It
		// is then reinserted at the front, so the selector appears only once.
		if (fontSelector != null) {
			toolBarManager.remove(fontSelectorItem.getId());
			fontSelectorItem = (FontSelectorContributionItem) fontSelector;
			fontSelectorItem.setAction(this);
			fontSelectorItem.setVisible(true);
		}

		// Finally, insert the font selector on the toolbar.
		toolBarManager.insert(TOOLBAR_POSITION, fontSelectorItem);

		// Put the proper info on the fontsize and fontname controls.
		initializeFontSelector();
	}

	private void initializeFontSelector() {
		// With no handler the selector is left as it was. A disabled handler disables it and stops
		// here.
		if ((getActionHandler() != null)) {
			boolean isActionEnabled = getActionHandler().isEnabled();

			updateEnablement(isActionEnabled);
			if (!isActionEnabled)
				return;

			List<BaseGM> selectedItems = getSelectedItems();

			// no selection or multiple selected items gets empty display
			if (selectedItems.size() == 1)
				updateDisplay(selectedItems.get(0));
		}
	}

	private void disposeFontSelector() {
		if (fontSelectorItem == null)
			return;

		// The closed editor may not be the last diagram. The selector is cleared only when no
		// diagram remains active.
		IDiagram activeDiagram = DiagramHelper.getActiveDiagram();

		// While a diagram is still active, leave the font selector alone.
		if (activeDiagram != null)
			return;

		// User has closed the last diagram.
		// Turn off and clear the Font selector.
		setFontInformation("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		fontSelectorItem.setEnabled(false);
		// insertFontSelector makes the item visible again when it reuses it.
		fontSelectorItem.hide();
	}

	private void updateEnablement(PropertyChangeEvent event) {
		if (fontSelectorItem == null)
			return;

		// ENABLED events carry a Boolean as the new value.
		Boolean bool = (Boolean) event.getNewValue();

		updateEnablement(bool.booleanValue());
	}

	private void updateEnablement(boolean enabled) {
		if (fontSelectorItem == null)
			return;

		fontSelectorItem.setEnabled(enabled);
	}

	private void updateDisplay(PropertyChangeEvent event) {
		if (fontSelectorItem == null)
			return;

		Object newValue = event.getNewValue();

		if (newValue != null) {
			updateDisplay((BaseGM) newValue);
		} else {
			// This means nothing has been selected. We want to clear out the
			// font selector areas.
			setFontInformation("", ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private void updateDisplay(BaseGM baseGM) {
		if (fontSelectorItem == null)
			return;

		String fontSize;
		String fontName;

		fontSize = getFontSize(baseGM);
		fontName = getFontName(baseGM);

		setFontInformation(fontName, fontSize);
	}

	/**
	 * The loop starts at index 1, so baseGM is taken to be the first selected item. Example:
	 * heights 10, 10, 12 give ""; heights 10, 10 give "10"; one item of height 10 gives "10".
	 */
	private String getFontSize(BaseGM baseGM) {
		List<BaseGM> selectedGMs = getSelectedItems();
		BaseGM selectedGM;
		String fontSize;
		int firstSelectedSize;
		int size;

		firstSelectedSize = baseGM.getFontData().getHeight();
		fontSize = Integer.toString(firstSelectedSize);

		// If there's only one selected, just return font size.
		if (selectedGMs.size() < 2)
			return fontSize;

		// Iterate the remaining elements to see if they have the same
		// font size.
		// If any of them doesn't, then no entry
		for (int i = 1; i < selectedGMs.size(); i++) {
			selectedGM = selectedGMs.get(i);
			size = selectedGM.getFontData().getHeight();

			if (size != firstSelectedSize) {
				fontSize = ""; //$NON-NLS-1$
				break;
			}
		}

		return fontSize;
	}

	/**
	 * Same rule as getFontSize, applied to names. A name that differs anywhere gives "".
	 */
	private String getFontName(BaseGM baseGM) {
		List<BaseGM> selectedGMs = getSelectedItems();
		BaseGM selectedGM;
		String fontName = baseGM.getFontData().getName();
		String tempName;

		// If there's only one selected, just return font.
		if (selectedGMs.size() < 2)
			return fontName;

		// Iterate the remaining elements to see if they have the same
		// fontName.
		// If any of them doesn't, then no entry
		for (int i = 1; i < selectedGMs.size(); i++) {
			selectedGM = selectedGMs.get(i);
			tempName = selectedGM.getFontData().getName();

			if (!tempName.equals(fontName)) {
				fontName = ""; //$NON-NLS-1$
				break;
			}
		}

		return fontName;
	}

	/**
	 * Empty strings blank both the family field and the size field.
	 */
	private void setFontInformation(String fontName, String fontSize) {
		fontSelectorItem.setFontFamilyDisplay(fontName);

		fontSelectorItem.setFontSizeDisplay(fontSize);
	}

	private List<BaseGM> getSelectedItems() {
		ChangeFontToolbarAction action = (ChangeFontToolbarAction) getActionHandler();

		// With no active handler there is no selection, so the size and name checks treat it as a
		// single item.
		if (action == null)
			return Collections.EMPTY_LIST;

		return action.getSelectedObjectGMs();
	}
}
