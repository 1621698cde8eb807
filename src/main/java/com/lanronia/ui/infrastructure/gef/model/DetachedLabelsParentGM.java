package com.lanronia.ui.infrastructure.gef.model;

import com.lanronia.ui.infrastructure.gef.model.labels.LabelGM;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IMemento;

/**
 * This class is for the management of detached labels in other GEF Models.
 *
 * @param <T> the type of GEF Model that each label will be
 */
public class DetachedLabelsParentGM<T extends LabelGM>
{

	public static final int INDEX_OF_DEFAULT_LABEL = 0;

	public static final String LABEL_INDEX = "labelIndex"; //$NON-NLS-1$

	private final Class<T> type;
	private final ChildGM referenceGM;
	/**
	 * Holds one slot per label. The size is fixed after construction, and null marks a label that
	 * has not been created yet.
	 */
	private final List<LabelGM> labelGMs;
	private final PropertyChangeListener defaultListener;


	// Whether format changes should be propagated to all labels.
	private boolean syncFormatChangesToAllLabels = false;

	private boolean addChild = true; 

	/**
	 * Constructs a parent object for labels attached to an item.  The labels are
	 * added as children of the reference item's parent.
	 *
	 * @param type The type of item that each label will be
	 * @param referenceGM The item that the labels will be parented under
	 * @param defaultListener The listener that will be placed on the first (default) label
	 * @param size The number of label slots, including the default label
	 */
	public DetachedLabelsParentGM(Class<T> type, ChildGM referenceGM,
			PropertyChangeListener defaultListener, int size)
	{
		this(type, referenceGM, defaultListener, size, true);
	}
	/**
	 * Constructs a parent object for labels attached to an item.
	 *
	 * @param type The type of item that each label will be
	 * @param referenceGM The item that the labels will be parented under
	 * @param defaultListener The listener that will be placed on the first (default) label
	 * @param size The number of label slots, including the default label
	 * @param addChild Whether or not to add the label as a child of the referenceGM's parent
	 */
	public DetachedLabelsParentGM(Class<T> type, ChildGM referenceGM,
			PropertyChangeListener defaultListener, int size, boolean addChild)
	{
		this.type = type;
		this.referenceGM = referenceGM;
		this.defaultListener = defaultListener;
		this.addChild = addChild;

		labelGMs = new ArrayList<LabelGM>(size);
		// Filled with nulls so set(index) works on every slot. An index outside 0 to size-1
		// throws.
		for (int i = 0; i < size; i++)
			labelGMs.add(null);
	}

	/**
	 * Returns the index for the label.
	 *
	 * @param labelGM The label for which to retrieve the index
	 * @return The index of the label if it is owned by this parent, or -1
	 */
	public int getIndexOfLabelGM(LabelGM labelGM)
	{
		for(int i = 0; i < labelGMs.size(); i++)
		{
			LabelGM gm = labelGMs.get(i);
			// Compares by identity, not equals.
			if (gm == labelGM)
				return i;
		}

		return -1;
	}

	/**
	 * Determines if the call to getLabelGM(index) will return an existing GEF Model
	 * versus the initialization of a new label.
	 * @param index
	 * @return true if labelGM for index exists and not a new object
	 */
	public boolean doesLabelExist(int index)
	{
		// The index must be non-negative.
		if (index > labelGMs.size() - 1)
			return false;

		LabelGM labelModel = labelGMs.get(index);

		return (labelModel != null);
	}

	/**
	 * Determines if the LabelGM specified is the default label
	 *
	 * @param labelGM The label to check
	 * @return True if the label is the default label
	 */
	public boolean isDefaultLabel(LabelGM labelGM)
	{
		if (getIndexOfLabelGM(labelGM) == INDEX_OF_DEFAULT_LABEL)
			return true;

		return false;
	}

	/**
	 * Returns the label at the index, creating and preparing it first
	 * if it doesn't exist yet.
	 *
	 * @param index
	 * @return the requested label
	 */
	public LabelGM getLabelGM(int index)
	{
		LabelGM labelModel = labelGMs.get(index);
		if (labelModel == null)
		{
			try
			{
				// The label type needs an accessible no-argument constructor.
				labelModel = type.newInstance();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}

			labelGMs.set(index, labelModel);
			// A new label takes its font, color and justification from the reference model.
			prepareLabelGM(labelModel, index, true);
		}

		return labelModel;
	}

	/**
	 * Clears the label at the given index
	 */
	public void removeLabel(int index)
	{
		// Only empties the slot. The label is not removed from the reference model's parent.
		labelGMs.set(index, null);
	}

	/**
	 * @return An immutable list of the labels managed by this parent (the list
	 * may have nulls in it in the spaces for which labels have not been requested).
	 */
	public List<LabelGM> getLabelGMs()
	{
		return Collections.unmodifiableList(labelGMs);
	}

	/**
	 * Prepares a label model based on where it is in the list;
	 * the default label gets the default listener.
	 */
	protected void prepareLabelGM(LabelGM labelGM, int index, boolean copyReferencePrefs)
	{
		parentLabelGM(labelGM);

		if (copyReferencePrefs)
		{
			labelGM.setFont(referenceGM.getFontData());
			labelGM.setFontColor(referenceGM.getFontColor());
			labelGM.setJustification(referenceGM.getJustification());
		}

		if (index == INDEX_OF_DEFAULT_LABEL)
			labelGM.addPropertyChangeListener(defaultListener);
	}

	/**
	 * Sets the reference GEF Model of the label and, if requested in the constructor, adds
	 * it as a child of the reference model's parent.
	 *
	 * @param labelGM The model that will have a parent
	 */
	protected void parentLabelGM(LabelGM labelGM)
	{
		labelGM.setReferenceGM(referenceGM);

		// When addChild is true, the reference model must already have a parent.
		if (addChild)
			referenceGM.getParent().addChild(labelGM);
	}

	/**
	 * This saves the state of all Label GEF models declared in
	 * this parent memento.
	 *
	 * @param memento
	 * @param forCopyPaste
	 */
	public void saveState(IDiagramMemento memento, boolean forCopyPaste)
	{
		for(LabelGM labelModel : labelGMs)
		{
			if (labelModel != null)
			{
				IDiagramMemento child = memento.createChild(labelModel);

				// Records the slot so restoreState can put the label back in the same place.
				child.putInteger(LABEL_INDEX, labelGMs.indexOf(labelModel));
				labelModel.saveState(child, forCopyPaste);
			}
		}
	}

	/**
	 * Restores all LabelGMs to the state of their memento.
	 *
	 * @param memento
	 * @param forCopyPaste
	 */
	public void restoreState(IDiagramMemento memento, boolean forCopyPaste)
	{
		// The counter advances for every restored label, even those with an explicit index. For
		// example, stored indexes 0, 0, 2 go to slots 0, 1, 2.
		int internalLabelIndex = INDEX_OF_DEFAULT_LABEL;
		for(IMemento childMemento : memento.getChildren())
		{
			if (childMemento instanceof IDiagramMemento)
			{
				IAdaptable adaptable = ((IDiagramMemento)childMemento).createElement();

				if (adaptable instanceof LabelGM)
				{
					// A stored index of 0 falls back to the label's position
					// among the restored labels
					int mementoLabelIndex = childMemento.getInteger(LABEL_INDEX);
					int labelIndex = (mementoLabelIndex != 0 ? mementoLabelIndex : internalLabelIndex);
					internalLabelIndex++;

					LabelGM labelModel = (LabelGM)adaptable;
					labelModel.restoreState((IDiagramMemento)childMemento, forCopyPaste);

					// Restored labels keep their saved format, but are re-parented and the default
					// one gets the listener again.
					prepareLabelGM(labelModel, labelIndex, false);

					labelGMs.set(labelIndex, labelModel);
				}
			}
		}
	}

	public void setSyncFormatChangesToAllLabels(boolean b)
	{
		syncFormatChangesToAllLabels = b;
	}

	public boolean isSyncFormatChangesToAllLabels()
	{
		return syncFormatChangesToAllLabels;
	}

	public void setSelectedForCopy(boolean selected)
	{
		// Empty slots are skipped and no label is created.
		for(int i = 0; i < labelGMs.size(); i++)
		{
			LabelGM gm = labelGMs.get(i);			
			if (gm != null)
				gm.setSelectedForCopy(selected);			
		}	
	}

}
