/*
 * Turns the current diagram selection into a list of graphical models and applies a new font
 * family or size to that whole list as a command run by the shared command manager.
 * getSelectedObjectGMs maps each selected edit part to its model, replaces groups with their
 * visible descendant nodes and related connection labels, and drops duplicates. On every selection
 * change it fires SELECTION_CHANGED with the first resolved model, or null, which
 * ChangeFontRetargetAction uses to refresh the font selector. The part listener methods do
 * nothing.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.ui.infrastructure.commands.FontCommand;
import com.lanronia.ui.infrastructure.commands.FontSizeCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.BaseGM;
import com.lanronia.ui.infrastructure.gef.model.EAGroupGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

public class ChangeFontToolbarAction extends SelectionAction implements
		IPartListener, ActionFactory.IWorkbenchAction {
	/** The label that will be applied to the action. */
	public static final String LABEL = "Font"; //$NON-NLS-1$

	/** The ID that will identify the action to the WorkbenchPage. */
	public static final String ID = "changeFontToolbarAction"; //$NON-NLS-1$

	public static final String TOOLBAR = "formattingToolbar"; //$NON-NLS-1$

	/**
	 * Must stay equal to the private copy in ChangeFontRetargetAction, which matches on this exact
	 * property name.
	 */
	public static final String SELECTION_CHANGED = "selectionChangedForToolbar"; //$NON-NLS-1$

	/**
	 * Only replaced when a new model is found, so it keeps the last non-null first model and is
	 * sent as the old value of each SELECTION_CHANGED event.
	 */
	private BaseGM currentSelection;

	/**
	 * constructor
	 * 
	 * @param part
	 *            <code>IWorkbenchPart</code>
	 */
	public ChangeFontToolbarAction(IWorkbenchPart part, int style) {

		// Unlike the single-argument constructor, this one sets no id, text or lazy enablement.
		super(part, style);
	}

	/**
	 * constructor
	 * 
	 * @param part
	 *            <code>IWorkbenchPart</code>
	 */
	public ChangeFontToolbarAction(IWorkbenchPart part) {
		super(part);

		setId(ID);
		setText(LABEL);
		setLazyEnablementCalculation(true);
	}

	public void setFont(String newFont) {
		// Uses the expanded list, so a selected group changes the fonts of its visible children
		// and labels, not of the group itself.
		List<BaseGM> selectedObjects = getSelectedObjectGMs();

		/*******************************************************************
		 * Create and execute the command
		 ******************************************************************/
		FontCommand command = new FontCommand(selectedObjects, newFont);
		ETCommandManager.getInstance().execute(command);
	}

	public void setFontSize(String fontSize) {
		List<BaseGM> selectedObjects = getSelectedObjectGMs();

		/*******************************************************************
		 * Create and execute the command
		 ******************************************************************/
		FontSizeCommand command = new FontSizeCommand(selectedObjects, fontSize);
		ETCommandManager.getInstance().execute(command);
	}

	@SuppressWarnings("unchecked")
	public List<BaseGM> getSelectedObjectGMs() {
		// Keeps selection order with no duplicates; for example, selecting group G (visible
		// descendants A and B) and then node A yields [A, B].
		List<BaseGM> selectedGMs = new ArrayList<BaseGM>();
		List selected = getSelectedObjects();

		for (Object object : selected) {
			BaseGM baseGM = getModel(object);

			if (baseGM != null) {
				// The group model is never added itself, and hidden children or labels are
				// skipped.
				if (baseGM instanceof EAGroupGM) {
					EAGroupGM groupGM = (EAGroupGM) baseGM;
					List<NodeGM> children = groupGM
							.getGroupChildrenDescendants();

					for (NodeGM child : children) {
						if (child.isVisible() && !selectedGMs.contains(child))
							selectedGMs.add(child);
					}

					List<LabelGM> labelGMs = groupGM
							.getGroupChildrenRelatedConnectionLabels();

					for (LabelGM labelGM : labelGMs) {
						if (labelGM.isVisible()
								&& !selectedGMs.contains(labelGM))
							selectedGMs.add(labelGM);
					}
				} else {
					if (!selectedGMs.contains(baseGM))
						selectedGMs.add(baseGM);
				}
			}
		}

		return selectedGMs;
	}

	/*
	 * Enabled when the first selected object is a node or connection part,
	 * but not the diagram itself.
	 */
	@SuppressWarnings("unchecked")
	protected boolean calculateEnabled() {

		// Only the first selected object decides: [nodePart, diagramPart] is enabled, while
		// [diagramPart, nodePart] is not.
		if (getSelectedObjects().isEmpty())
			return false;

		Object selected = getSelectedObjects().get(0);

		// Tested before BasePart so that the diagram is rejected even if it also matches a later
		// check.
		if (selected instanceof DiagramPart) {
			return false;
		}

		if (selected instanceof BasePart)
			return true;

		if (selected instanceof ConnectableConnectionPart)
			return true;

		return false;
	}

	/**
	 * Notifies the toolbar of the newly selected model object.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void handleSelectionChanged() {
		// Runs first so that isEnabled below reflects the new selection.
		super.handleSelectionChanged();
		BaseGM newSelection = null;
		BaseGM oldSelection = currentSelection;

		int quantitySelected = getSelectedObjects().size();
		if (isEnabled() && quantitySelected > 0) {
			List<BaseGM> selectedGMs = getSelectedObjectGMs();
			if (selectedGMs.size() > 0) {
				newSelection = selectedGMs.get(0);
				currentSelection = newSelection;
			}
		}

		// A null new value tells listeners to clear the font name and size display.
		firePropertyChange(SELECTION_CHANGED, oldSelection, newSelection);
	}

	@SuppressWarnings("unchecked")
	private BaseGM getModel(Object object) {

		BaseGM baseGM = null;

		// Connection parts are tested before BasePart; any other object yields null and is skipped
		// by the caller.
		if (object instanceof ConnectableConnectionPart)
			baseGM = ((ConnectableConnectionPart) object).getConnectionGM();

		else if (object instanceof BasePart)
			baseGM = ((BasePart) object).getGEFModel();

		return baseGM;
	}

	public void partActivated(IWorkbenchPart part) {
	}

	public void partBroughtToTop(IWorkbenchPart part) {
	}

	public void partClosed(IWorkbenchPart part) {
	}

	public void partDeactivated(IWorkbenchPart part) {
	}

	public void partOpened(IWorkbenchPart part) {
	}
}
