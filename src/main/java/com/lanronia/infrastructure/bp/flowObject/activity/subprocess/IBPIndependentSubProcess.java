package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

/**
 *	
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPIndependentSubProcess
 */
public interface IBPIndependentSubProcess extends com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess
{
	/**
	 * Gets the diagramRef property associated with this sub-process.
	 * @return IDiagramElement - the referenced diagram
	 */		
	public IDiagramElement getDiagramRef();

	/**
	 * Sets the diagramRef property associated with this sub-process.
	 * @param diagramRef  = IDiagramElement - the referenced diagram
	 */		
	public void setDiagramRef(IDiagramElement diagramRef);

	/**
	 * Gets the processRef property associated with this sub-process.
	 * @return IBPProcess - the referenced process
	 */		
	public IBPProcess getProcessRef();
	
	/**
	 * Sets the processRef property associated with this sub-process.
	 * @param process  = IBPProcess - the referenced process
	 */		
	public void setProcessRef(IBPProcess process);
	
	/**
	 * Adds and returns the input property map associated with this sub-process.
	 * @param expression  = String - the body of the expression representing the mapping
	 */		
	public IExpression addInputPropertyMap(String expression);
			
	/**
	 * Sets the expression's owner to this sub-process, stores it as an input map and fires the
	 * added event. The expression must be an Element.
	 */
	public void addInputPropertyMap(IExpression expression);
	
	/**
	 * Replaces only the expression body and fires no event. A null expression is ignored.
	 */
	public void renameInputPropertyMap(IExpression expression, String newName);
	
	/**
	 * Removes the expression from the input maps, then fires the removed event.
	 */
	public void removeInputPropertyMap(IExpression expression);
	
	/**
	 * Returns only the input maps, never the output ones.
	 */
	public List<IExpression> getInputPropertyMaps();

	/**
	 * Adds the output property map associated with this sub-process.
	 * @param expression  = IExpression - an expression representing the mapping
	 */		
	public void addOutputPropertyMap(IExpression expression);

	/**
	 * Returns null and adds nothing when no expression could be created.
	 */
	public IExpression addOutputPropertyMap(String expression);
	
	/**
	 * Replaces only the body and fires no event. A null expression is ignored.
	 */
	public void renameOutputPropertyMap(IExpression expression, String newName);
	
	/**
	 * Removes the expression from the output maps, then fires the removed event.
	 */
	public void removeOutputPropertyMap(IExpression expression);
	
	/**
	 * Returns only the output maps, never the input ones.
	 */
	public List<IExpression> getOutputPropertyMaps();
}
