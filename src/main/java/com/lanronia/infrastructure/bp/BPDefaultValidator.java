/*
 * Supplies the element validator for business process models; its check ignores both the element
 * and the project validation and returns error code 0 for every call.
 */
package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.infrastructure.IElementValidator;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

/**
 * Validates a business processes model.
 */
public class BPDefaultValidator implements IElementValidator
{      
	public BPDefaultValidator()
	{
		super();
	}
     
	public int isValidErrorCode(IElement element, ProjectValidation projectValidation)
	{      
		return 0;
	}     
}
