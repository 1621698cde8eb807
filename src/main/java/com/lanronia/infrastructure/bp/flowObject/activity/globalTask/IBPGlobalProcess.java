/*
 * Adds to a global activity a reference to a diagram and one to a process, plus separate input and
 * output property maps held as expressions.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.globalTask;

import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

public interface IBPGlobalProcess 
	extends IBPGlobal 
{
	public IDiagramElement getDiagramRef();
	public void setDiagramRef(IDiagramElement element);
	public IBPProcess getProcessRef();
	public void setProcessRef(IBPProcess process);
	
	/**
	 * In BPGlobalProcess the label becomes the new expression's body, and null comes back when the
	 * factory yields no expression.
	 */
	public IExpression addInputPropertyMap(String label);
	public void addInputPropertyMap(IExpression expression);
	public void renameInputPropertyMap(IExpression toUpdate, String newLabel);
	public void removeInputPropertyMap(IExpression expression);
	public List<IExpression> getInputPropertyMaps();
	
	public void addOutputPropertyMap(IExpression expression);
	public IExpression addOutputPropertyMap(String label);
	public void renameOutputPropertyMap(IExpression toUpdate, String newLabel);
	public void removeOutputPropertyMap(IExpression expression);
	public List<IExpression> getOutputPropertyMaps();
}
