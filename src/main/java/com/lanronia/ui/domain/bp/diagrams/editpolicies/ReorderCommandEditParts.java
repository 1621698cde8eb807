package com.lanronia.ui.domain.bp.diagrams.editpolicies;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.workspacemanagement.commands.ReorderCommandData;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.gef.EditPart;

/**
 * Translates reorder parameters given as edit parts into the model elements the reorder processor
 * uses.
 */
public class ReorderCommandEditParts extends ReorderCommandData
{
	private EditPart parentPart;
	private List<EditPart> effectedParts;
	private EditPart referencePart;
	private boolean placeAfterReference;
	
	/**
	 * This data structure represent re-order params for the processor.  Specifically, it provides
	 * a translation from the parts parameters provided by the edit part command to the element params required by the
	 * re-order command processor.
	 * @param parentPart
	 * 		This is the element where the reorder is occurring.  For sub processes, this is the sub-process.
	 * @param effectedParts
	 * 		This is the list of items being reordered. 
	 * @param referencePart
	 * 		The part used as the reference for the re-ordering.
	 * @param placeAfterReference
	 * 		Determines if the re-ordered elements should be placed before or after the reference part.
	 */
	public ReorderCommandEditParts(EditPart parentPart, List<EditPart> effectedParts, EditPart referencePart, boolean placeAfterReference)
	{	
		this.referencePart = referencePart;
		this.parentPart = parentPart;
		this.effectedParts = effectedParts;
		this.placeAfterReference = placeAfterReference;
	}

	/**
	 * Parts whose model is not an IElementGM are dropped. The result follows model order, not the
	 * order of effectedParts.
	 */
	public List<IElement> getEffectedElements() 
	{
				
		List<IElement> elementList = createElementList(effectedParts);
		//Move the effectedParts into the same order as they are in the model.  
		elementList = putInModelOrder(elementList);

		return elementList;
	}

	public IElement getParent() 
	{
		return getElement(parentPart);
	}

	public IElement getReferenceElement() 
	{				
		IElement referenceElement = getElement(referencePart);
		// Placing after the reference is expressed as the element that follows it. Otherwise the
		// reference itself is returned.
		if (placeAfterReference)
			return getNextElement(referenceElement);
		else
			return referenceElement;
	}
	
	private List<IElement> createElementList(List<EditPart> editParts)
	{
		List<IElement> results = new LinkedList<IElement>();
		for (EditPart part : editParts )
		{
			IElement element = getElement(part); 
			if (element != null)
				results.add(element);
		}
		return results;
	}

	/**
	 * Returns null for a null part or a model that is not an IElementGM, so getParent and
	 * getReferenceElement may return null.
	 */
	private IElement getElement(EditPart part)
	{
		if (part == null)
			return null;
		
		Object model = part.getModel();
		if (model instanceof IElementGM)
		{
			return ((IElementGM)model).getElement();
		}
		return null;
	}
	
	public EditPart getParentPart()
	{
		return parentPart;
	}

	public boolean getPlaceAfterReference() 
	{
		return this.placeAfterReference;
	}

	public EditPart getReferencePart() 
	{
		return this.referencePart;
	}

	public List<EditPart> getEffectedParts()
	{
		return effectedParts;
	}
}
