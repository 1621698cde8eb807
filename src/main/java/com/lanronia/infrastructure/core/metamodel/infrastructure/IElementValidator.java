package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

/**
 * Checks an element against the validation rules of its project. It is registered for an element
 * type under the IElementValidator key.
 */
public interface IElementValidator
{
	/**
	 * @return 0 when the element is valid, otherwise the code of the rule it breaks
	 */
	public int isValidErrorCode(IElement element, ProjectValidation projectValidation);
}
