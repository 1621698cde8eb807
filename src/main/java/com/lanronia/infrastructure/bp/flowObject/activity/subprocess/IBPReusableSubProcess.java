package com.lanronia.infrastructure.bp.flowObject.activity.subprocess;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

/**
 * Defines the interface for reusable sub-processes. A reusable sub-process is a
 * pointer to a business process.
 */
public interface IBPReusableSubProcess extends IBPSubProcess {
	
	/**
	 * Gets the diagram element referred to by this sub-process
	 */
	public IDiagramElement getDiagramRef();

	/**
	 * Sets the reference to the diagram that holds the actual process refferred
	 * to.
	 * 
	 * @param diagramRef
	 */
	public void setDiagramRef(IDiagramElement diagramRef);

	/**
	 * Gets the actual process referred to by this sub-process
	 */
	public IBPProcess getProcessRef();

	/**
	 * sets the reference to the business process referred to by tis sub-process
	 * 
	 * @param processRef
	 */
	public void setProcessRef(IBPProcess processRef);

	/**
	 * Given a string, this method creates an IExpression object, adds it to the
	 * list of input property correlation descriptions and returns the IExpression
	 * object
	 * 
	 * @param expression
	 */
	public IExpression addInputPropertyMap(String expression);
	/**
	 * Adds an existing expression to the input property correlation descriptions. The
	 * implementation sets the expression's owner to this sub-process before adding it as a child.
	 */
	public void addInputPropertyMap(IExpression expression);

	/**
	 * Replaces the body of the given expression in place, so the expression keeps its identity.
	 * The implementation ignores a null expression and adds or removes nothing.
	 */
	public void renameInputPropertyMap(IExpression oldExpression, String newBody) ;
	 
	/**
	 * removes an IExpression object from input property correlations
	 * 
	 * @param inputProp
	 */
	public void removeInputPropertyMap(IExpression inputProp);

	/**
	 * Gets the list of input property correlation description expressions
	 */
	public List<IExpression> getInputPropertyMaps();

	/**
	 * Adds an IExpression object to the list of output property correlation
	 * descriptions
	 * 
	 * @param expression
	 */
	public void addOutputPropertyMap(IExpression expression);
	
	/**
	 * Given a string, this method creates an IExpression object, adds it to the
	 * list of output property correlation descriptions and returns the IExpression
	 * object
	 * 
	 * @param expression
	 */
	public IExpression addOutputPropertyMap(String expression);
	 
	/**
	 * Same as renameInputPropertyMap, but for an output property correlation expression. Only the
	 * body changes.
	 */
	public void renameOutputPropertyMap(IExpression oldExpression, String newBody) ;

	/**
	 * removes an IExpression object from the list of output property correlation
	 * descriptions
	 * 
	 * @param introOrExtraOutObject
	 */
	public void removeOutputPropertyMap(IExpression introOrExtraOutObject);

	/**
	 * Gets all the output property correlation description expressions
	 */
	public List<IExpression> getOutputPropertyMaps();
}
