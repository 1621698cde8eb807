/*
 * Implements the global-process kind: it holds a diagram reference and a process reference as
 * attribute IDs, and keeps input and output property maps as expression children under two wrapper
 * tags. Each add, remove and set fires the matching GlobalEventDispatcher.INSTANCE event after the
 * model change, while the rename methods change only the body and fire nothing. The label-based
 * adds build the expression with createExpression, attach it, then set its body.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.BPGlobalType;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobalProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.GlobalEventDispatcher;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

public class BPGlobalProcess 
	extends BPGlobal
	implements IBPGlobalProcess
{
	//------------------------------------------------------------------------
	
	public static final String ELEMENT_TYPE = "BPGlobalProcess";



	/**
	 * Attribute names whose values are the IDs of the referenced diagram and process, resolved by
	 * retrieveSingleElementWithAttrID.
	 */
	public static final String DIAGRAM_REF = "diagramRef";
	public static final String PROCESS_REF = "processRef";
	
	
	//------------------------------------------------------------------------

	@Override
	public BPGlobalType getSubProcessType() 
	{
		return BPGlobalType.GlobalProcess;
	}
	
	@Override
	public IDiagramElement getDiagramRef() 
	{
		
        ElementCollector<IDiagramElement> collector = new ElementCollector<IDiagramElement>();
        
        return collector.retrieveSingleElementWithAttrID(this, DIAGRAM_REF, IDiagramElement.class);
	}

	@Override
	public void setDiagramRef(IDiagramElement diagram) {
		
        // Both back-pointer callbacks are no-ops, so linking runs no extra step on either side.
        IBackPointer<IDiagramElement> nullBackPointer = new IBackPointer<IDiagramElement>() {

            @Override
            public void execute(IDiagramElement obj) {}};
        
		setSingleElementAndConnect(diagram, DIAGRAM_REF, nullBackPointer, nullBackPointer);
		// Reads the diagram's file name for the event, so diagram must not be null.
		GlobalEventDispatcher.INSTANCE.fireDiagramRefSet(this, diagram.getFilename());
	}

	@Override
	public IBPProcess getProcessRef()
	{
		
        ElementCollector<IBPProcess> collector = new ElementCollector<IBPProcess>();
        
        return collector.retrieveSingleElementWithAttrID(this, PROCESS_REF, IBPProcess.class);
	}
	
	
	@Override
	public void setProcessRef(IBPProcess process)
	{
		
        IBackPointer<IBPProcess> nullBackPointer = new IBackPointer<IBPProcess>() {

            @Override
            public void execute(IBPProcess obj) {}};
		setSingleElementAndConnect(process, PROCESS_REF, nullBackPointer, nullBackPointer);
		GlobalEventDispatcher.INSTANCE.fireProcessRefSet(this, process);
	}


	@Override
	public void addInputPropertyMap(IExpression expression)
	{
		// The expression must be an Element; it gets this element's XMI ID as owner before joining
		// the inputPropertyMap wrapper.
		Element ie = (Element) expression;
		ie.setAttributeValue("owner", getXMIID());
		addChild("UML:BPGlobalProcess.inputPropertyMap", "UML:BPGlobalProcess.inputPropertyMap", expression);
		GlobalEventDispatcher.INSTANCE.fireInputPropertyMapAdded(this, expression);
	}


	@Override
	public void removeInputPropertyMap(IExpression expression)
	{
		removeElement(expression, "UML:BPGlobalProcess.inputPropertyMap/*");
		GlobalEventDispatcher.INSTANCE.fireInputPropertyMapRemoved(this, expression);
	}


	@Override
	public List<IExpression> getInputPropertyMaps()
	{
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		// Returns the IExpression children found under the inputPropertyMap wrapper.
		return collector.retrieveChildrenOfTypeAsCollection(this, IExpression.class, "UML:BPGlobalProcess.inputPropertyMap");
	}



	@Override
	public void addOutputPropertyMap(IExpression expression)
	{
		// Same ownership rule as the input side, but under the outputPropertyMap wrapper.
		Element oe = (Element) expression;
		oe.setAttributeValue("owner", getXMIID());
		
		addChild("UML:BPGlobalProcess.outputPropertyMap", "UML:BPGlobalProcess.outputPropertyMap", expression);
		GlobalEventDispatcher.INSTANCE.fireOutputPropertyMapAdded(this, expression);
	}


	@Override
	public void removeOutputPropertyMap(IExpression expression)
	{
		removeElement(expression, "UML:BPGlobalProcess.outputPropertyMap/*");
		GlobalEventDispatcher.INSTANCE.fireOutputPropertyMapRemoved(this, expression);
	}


	@Override
	public List<IExpression> getOutputPropertyMaps()
	{
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return collector.retrieveChildrenOfTypeAsCollection(this, IExpression.class, "UML:BPGlobalProcess.outputPropertyMap");
	}


	@Override
	public IExpression addInputPropertyMap(String label)
	{
		// When the factory yields no expression, null comes back and nothing is added. The
		// expression is attached before setBody, so the input-added event fires while its body is
		// still unset.
		IExpression item =  createExpression();
		
		if(item != null)
		{
			addInputPropertyMap(item);
			item.setBody(label);
		}
		
		return item;
	}


	@Override
	public IExpression addOutputPropertyMap(String label)
	{
		// Same order as addInputPropertyMap(String): attach and fire, then set the label.
		IExpression item =  createExpression();
		
		if(item != null)
		{
			addOutputPropertyMap(item);
			item.setBody(label);
		}
		
		return item;
	}
	
	@Override
	public IExpression createExpression()
	{
		IExpression item = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("Expression", null);
		
		if (obj instanceof IExpression)
			item = (IExpression) obj;
		return item;
	}


	@Override
	public void renameInputPropertyMap(IExpression inputPropertyMap, String newLabel)
	{
		// A null map is ignored; the body changes with no event and no check that the map belongs
		// to this process.
		if(inputPropertyMap != null)
		{
			inputPropertyMap.setBody(newLabel);
		}		
	}


	@Override
	public void renameOutputPropertyMap(IExpression outputPropertyMap, String newLabel)
	{
		if(outputPropertyMap != null)
		{
			outputPropertyMap.setBody(newLabel);
		}	
	}
	
	@Override
	public void setSelectedForCopy(boolean newIsSelectedForCopy) {
		// Marking this activity for copy also marks the referenced process, if one is set, so the
		// flag stays the same on both.
		super.setSelectedForCopy(newIsSelectedForCopy);
		IBPProcess processRef = getProcessRef();
		if (processRef != null) {
			processRef.setSelectedForCopy(newIsSelectedForCopy);
		}
	}
}
