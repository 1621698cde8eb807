package com.lanronia.cmshared.ui.gef.editparts;

import com.lanronia.cmshared.infrastructure.core.ICMConnectingObject;
import com.lanronia.cmshared.ui.gef.model.CMConnectingObjectGM;
import com.lanronia.cmshared.ui.gef.model.CMConnectionLabelGM;
import com.lanronia.cmshared.ui.gef.model.CMLabelType;
import com.lanronia.general.ui.draw2d.MultipleLabelLocator;
import com.lanronia.general.ui.gef.editparts.MultipleLabelConnectionPart;
import com.lanronia.infrastructure.core.undoredo.GuiThreadRunner;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ExpandablePart;
import com.lanronia.ui.infrastructure.gef.figures.ConnectableConnection;
import com.lanronia.ui.infrastructure.gef.figures.WrapLabel;
import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Base class part for connecting objects, such as interactions and relationships<br>.
 */
public abstract class CMConnectingObjectPart extends
				MultipleLabelConnectionPart<CMLabelType>
{

	//********************************************************************************************************************
	// Label accessors
	//********************************************************************************************************************	

	/**
	 * Gets the label type for an owned label
	 * 
	 * @param labelGM the label to check
	 * @return the type of the label
	 */
	@Override
	public CMLabelType getLabelType(LabelGM labelGM)
	{
		// The label's index in the label list is used as a CMLabelType ordinal, so labels must be
		// stored in the enum's declaration order.
		int index = getLabels().getIndexOfLabelGM(labelGM);
		return CMLabelType.values()[index];
	}


	/**
	 * Sets a label's visibility
	 * 
	 * @param labelType Value The type of label to modify 
	 * @param visibility New visibility for the type of label
	 */
	@Override
	public void setLabelVisible(CMLabelType labelType, boolean visibility)
	{
		// A label type this connection lacks is skipped, but refreshVisuals still runs.
		if (getLabels().doesLabelExist(labelType.ordinal()))
		{
			LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());

			// Need to unselect this part if labels not visible.
			if (visibility == false)
			{
				EditPart labelpart = getLabels().getLabelPart(labelType.ordinal());
				labelpart.setSelected(EditPart.SELECTED_NONE);
			}

			// Both visibility flags on the model are set to the same value.
			labelGM.setVisible(visibility);
			labelGM.setLabelVisible(visibility);
		}
		refreshVisuals();
	}


	/**
	 * Toggles a label's visibilty
	 * 
	 * @param labelType Value The type of label to modify 
	 */
	@Override
	public void toggleLabelVisibility(CMLabelType labelType)
	{
		if (getLabels().doesLabelExist(labelType.ordinal()))
		{
			LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());
			// Flips the stored model visibility; the enabled check is not consulted here.
			boolean visibility = !labelGM.isVisible();
			setLabelVisible(labelType, visibility);
		}
	}


	/**
	 * Checks if the user can toggle the visibility of this connection label
	 * 
	 * @param labelType The type of label to test 
	 * @return true iff the user can toggle the visibility of this label
	 */
	@Override
	public boolean isEnableLabelVisible(CMLabelType labelType)
	{
		if (getLabels().doesLabelExist(labelType.ordinal()))
		{
			LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());
			// A label with null or empty text cannot be toggled, even if it exists.
			return (labelGM.getLabelText() != null) && (labelGM.getLabelText().length() > 0);
		}

		return false;
	}


	/**
	 * Checks if the label is visible
	 * 
	 * @param labelType The type of label to test 
	 * @return true iff the visibility of this label is shown
	 */
	@Override
	public boolean isLabelVisible(CMLabelType labelType)
	{
		if (getLabels().doesLabelExist(labelType.ordinal()))
		{
			LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());
			// A label counts as visible only when it has non-empty text and its model is visible,
			// so an empty label always reports hidden.
			return ((labelGM.getLabelText() != null) && (labelGM.getLabelText().length() > 0)
							? labelGM.isVisible()
							: false);
		}

		return false;
	}


	/**
	 * Overloads parent to set the correct locator for the added child visual.
	 * 
	 * @param childEditPart the edit part that is adding this child 
	 * @param index the index at which to add the child
	 */
	protected void addChildVisual(EditPart childEditPart, int index)
	{
		// The child's model must be a CMConnectionLabelGM, or the cast fails.
		IFigure child = ((GraphicalEditPart) childEditPart).getFigure();
		CMConnectionLabelGM gm = (CMConnectionLabelGM) childEditPart.getModel();
		MultipleLabelLocator locator = createLabelLocator(gm);
		getContentPane().add(child, locator, index);
	}


	/**
	 * Refreshes labels visibility.
	 */
	protected void refreshLabel()
	{
		// Does nothing until the part is attached to a parent.
		if (getParent() == null) return;

		// Label text is refreshed from the element before visibility is applied to the figures.
		updateLabels();

		for (int i = 0; i < CMLabelType.values().length; i++)
		{
			CMLabelType labelType = CMLabelType.values()[i];

			if (getLabels().doesLabelExist(labelType.ordinal()))
			{
				WrapLabel label = getLabels().getLabel(labelType.ordinal());
				LabelGM labelGM = getLabels().getLabelGM(labelType.ordinal());

				// A label model can exist without a figure yet; those are skipped.
				if (label != null)
					label.setVisible(labelGM.isVisible());
			}
		}
	}


	////////////////////////////// blackbox
	/**
	 * Returns all black box parents of this connection in the hierarchy.
	 * This expects subclasses to properly cast to their parent type
	 * to perform this operation.
	 * 
	 * @param containerPart the CMContainerPart to start searching from (usually the source containing part)
	 * @param blackBoxList the list of black box parents of this connecting object
	 */
	public void getAllBlackBoxParents(CMContainerPart containerPart,
		List<EditPart> blackBoxList)
	{
		// Walks outward from the given container, adding black boxes nearest first, so the last
		// entry is the outermost one. The loop stops at the top or if a step yields the same part
		// again.
		ExpandablePart parentPart = containerPart;
		ExpandablePart tmpPart = null;
		while ((parentPart != null) && (parentPart != tmpPart))
		{
			tmpPart = parentPart;
			if (parentPart.isBlackBox())
				blackBoxList.add(parentPart);
			// The next part is found from tmpPart, the part just examined.
			parentPart = getContainingCMContainerPart(tmpPart);
		}
	}


	/**
	 * Gets the source of the connection. If the relationship is connected to classes in 1 or more black boxes,
	 * then the top most parent will returned. Otherwise, the source is returned.
	 * 
	 * @return the source part of the connection 
	 */
	public EditPart calculateSourceEditPart()
	{
		EditPart source = getSource();
		EditPart target = getTarget();
		CMContainerPart cmContainerSource = getContainingCMContainerPart(source);
		CMContainerPart cmContainerTarget = getContainingCMContainerPart(target);

		// Only an end whose container differs from the other end's is redirected. Two ends in the
		// same container, or both with no container, keep the real source.
		if (cmContainerSource != cmContainerTarget)
		{
			List<EditPart> blackBoxList = new ArrayList<EditPart>();
			getAllBlackBoxParents(cmContainerSource, blackBoxList);
			// The last entry is the outermost black box around the source.
			if (blackBoxList.size() > 0)
				return blackBoxList.get(blackBoxList.size() - 1);
		}

		return source;
	}


	/**
	 * Gets the target of the connection. If the relationship is connected to classes in 1 or more black boxes,
	 * then the top most parent will returned. Otherwise, the target is returned.
	 * 
	 * @return the target part of the connection 
	 */
	public EditPart calculateTargetEditPart()
	{
		EditPart source = getSource();
		EditPart target = getTarget();
		CMContainerPart cmContainerSource = getContainingCMContainerPart(source);
		CMContainerPart cmContainerTarget = getContainingCMContainerPart(target);

		// Mirrors calculateSourceEditPart but walks from the target's container.
		if (cmContainerSource != cmContainerTarget)
		{
			List<EditPart> blackBoxList = new ArrayList<EditPart>();
			getAllBlackBoxParents(cmContainerTarget, blackBoxList);
			if (blackBoxList.size() > 0)
				return blackBoxList.get(blackBoxList.size() - 1);
		}

		return target;
	}


	/**
	 * Gets the containing CMContainerPart of a relationship if there is one.
	 * 
	 * @param part the part to check 
	 * @return the containing CMContainerPart or null if there isn't one.
	 */
	private CMContainerPart getContainingCMContainerPart(EditPart part)
	{
		// Climbs parent by parent and returns the nearest CMContainerPart ancestor; null when the
		// chain ends without one.
		if (part == null || part.getParent() == null)
		{
			return null;
		}
		else if (part.getParent() instanceof CMContainerPart)
		{
			return (CMContainerPart) part.getParent();
		}
		else
		{
			return getContainingCMContainerPart(part.getParent());
		}
	}


	/**
	 * Makes the name label visible. 
	 */
	protected void makeLabelVisible()
	{
		// The change is run through GuiThreadRunner.syncExec rather than directly on the calling
		// thread.
		GuiThreadRunner.syncExec(new Runnable()
		{
			@Override
			public void run()
			{
				LabelGM nameLabelGM = getLabels().getLabelGM(CMLabelType.LABEL_NAME.ordinal());
				// Only the label-visible flag is set; unlike setLabelVisible, neither setVisible
				// nor refreshVisuals is called.
				nameLabelGM.setLabelVisible(true);
			}
		});
	}


	/**
	 * Returns the source connection anchor.
	 * 
	 * @return the source connection anchor
	 */
	@Override
	protected ConnectionAnchor getSourceConnectionAnchor()
	{
		// When the real end is hidden in a black box, the anchor comes from the outermost black
		// box part. Ends that are not a BasePart fall back to the default anchor.
		EditPart sourceEditPart = calculateSourceEditPart();
		if (sourceEditPart instanceof BasePart)
		{
			return ((BasePart) sourceEditPart).getSourceConnectionAnchor(this);
		}
		return super.getSourceConnectionAnchor();
	}


	/**
	 * Returns the target connection anchor.
	 * 
	 * @return the target connection anchor
	 */
	@Override
	protected ConnectionAnchor getTargetConnectionAnchor()
	{
		// Same redirection as the source anchor, for the target end.
		EditPart targetEditPart = calculateTargetEditPart();
		if (targetEditPart instanceof BasePart)
		{
			return ((BasePart) targetEditPart).getTargetConnectionAnchor(this);
		}
		return super.getTargetConnectionAnchor();
	}


	/**
	 * Consults the label type to determine appropriate positioning. 
	 * 
	 * @param labelGM the label model facing the label to create the locator for
	 * @return the newly created label locator
	 */
	protected MultipleLabelLocator createLabelLocator(LabelGM labelGM)
	{
		// The content pane must be a ConnectableConnection, or the cast fails.
		MultipleLabelLocator locator = new MultipleLabelLocator(this,
						(ConnectableConnection) getContentPane(), labelGM);
		int index = getLabels().getIndexOfLabelGM(labelGM);
		CMLabelType labelType = CMLabelType.values()[index];
		// Each label type places its own locator, so position depends on the label's index in the
		// list.
		labelType.setupLocator(locator);
		return locator;
	}


	/**
	 * Updates the text for the Wraped Labels.
	 */
	private void updateLabels()
	{
		CMConnectingObjectGM connGM = (CMConnectingObjectGM) getModel();
		ICMConnectingObject conn = (ICMConnectingObject) connGM.getElement();

		// With no element, label text is left unchanged.
		if (conn != null)
		{
			// Need to update all the label text
			for (int i = 0; i < CMLabelType.values().length; i++)
			{
				CMLabelType labelType = CMLabelType.values()[i];
				// Every label type refreshes its own model text from the element.
				labelType.updateLabelGM(conn, this);
			}
		}
	}
}
