package com.lanronia.infrastructure.core.metamodel.infrastructure;

import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.structure.ProjectValidation;

/**
 * Decides whether a relationship may connect its two ends. It is registered for an element type
 * under the IRelationValidator key.
 */
public interface IRelationValidator
{
	/**
	 * Sets the relationship to validate: its type and its two ends.
	 */
	public void setProxy(IRelationProxy proxy);

	/**
	 * @param projectValidation the rules the project is validated against
	 * @param isADiagramValidationFlow true when a whole diagram is being validated, false when a
	 *            relationship is being drawn
	 * @return true if the relationship may be created
	 */
	public boolean isValidRelationship(ProjectValidation projectValidation, boolean isADiagramValidationFlow);

	/**
	 * Returns the reasons collected for refusing relationships.
	 */
	public StringBuilder getInvalidMessageText();

	public void clearInvalidMessageText();
}
