/*
 * Models a sub-process that points to a separate process and a separate diagram, and carries lists
 * of input and output property-map expressions. The two references are stored as single connected
 * elements under the DIAGRAM_REF and PROCESS_REF attribute ids, and ElementCollector reads them
 * back under the same ids. Property maps are owned children under fixed node names, and the add,
 * remove and get methods all share those names. Each mutator changes the model first and then
 * fires the matching SubProcessEventDispatcher event, so listeners see the new state. The String
 * overloads build an expression through the factory, attach it, and only then set its body.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.SubProcessEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

/**
 * Concrete implementation of IBPIndependentSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess
 */
public class BPIndependentSubProcess extends BPReusableSubProcess
  implements IBPIndependentSubProcess
{

	public BPIndependentSubProcess()
	{
		
	}

  /**
   * Same text as the independent metadata type name and the name accepted by
   * isKnownSubProcess. All three must agree.
   */
  public static final String ELEMENT_TYPE = "BPIndependentSubProcess";

  /**
   * Attribute id shared by setDiagramRef and getDiagramRef. Both methods must use the same id, or
   * a stored reference cannot be found.
   */
  public static final String DIAGRAM_REF = "diagramRef";

	public static final String PROCESS_REF = "processRef";

  /**
   * Retrieves the BPSubProcessType for this subProcess.
   * @return BPSubProcessType - the type of this
   * subProcess
   */  
  public BPSubProcessType getSubProcessType()
  {
    return BPSubProcessType.Reusable;
  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.getDiagramRef
   */
  public IDiagramElement getDiagramRef()
  {
    ElementCollector<IDiagramElement> elementCollector 
      = new ElementCollector<IDiagramElement>();

    // Returns the one element connected under DIAGRAM_REF, so only a reference stored through
    // setDiagramRef is found here.
    return elementCollector.retrieveSingleElementWithAttrID(
         this, DIAGRAM_REF, IDiagramElement.class);
  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.setDiagramRef
   */
  public void setDiagramRef(final IDiagramElement diagramRef)
  {
  	//no-op back pointer for both sides of the connection
  	IBackPointer<IDiagramElement> newBackPointer 
  		= new IBackPointer<IDiagramElement>()
	{
		public void execute(IDiagramElement obj){}
	};

	
    // The same no-op back pointer serves both sides, so connecting runs no extra callback on
    // either element.
    setSingleElementAndConnect(
      diagramRef, DIAGRAM_REF,newBackPointer, newBackPointer);

	// The event carries the diagram's filename rather than the element, to fit the String
	// parameter of onDiagramRefSet.
	SubProcessEventDispatcher.INSTANCE.fireDiagramRefSet(this, 
		diagramRef.getFilename());
		
  }
  
  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.getProcessRef()
   */
  public IBPProcess getProcessRef()
  {
    ElementCollector<IBPProcess> elementCollector 
      = new ElementCollector<IBPProcess>();

    return elementCollector.retrieveSingleElementWithAttrID(
         this, PROCESS_REF, IBPProcess.class);
  }
  
  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.setProcessRef
   */
  public void setProcessRef(final IBPProcess processRef)
  {
  	
	  IBackPointer<IBPProcess> newBackPointer = new IBackPointer<IBPProcess>()
	  {
		public void execute(IBPProcess obj){}
	  };

    // The no-op back pointers mirror setDiagramRef: the process link is stored under PROCESS_REF
    // with no callback on either side.
    setSingleElementAndConnect(
      processRef,
      PROCESS_REF,
      newBackPointer, newBackPointer);

	SubProcessEventDispatcher.INSTANCE.fireProcessRefSet(this, processRef);

  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.addInputPropertyMap
   */
  public void addInputPropertyMap(IExpression inputPropertyMap)
  {
	// The expression must be an Element so its owner attribute can be written. It is stamped with
	// this sub-process's XMI id before addChild runs, so the child already names its owner when
	// attached.
	Element inPM = (Element) inputPropertyMap;  	  
	inPM.setAttributeValue("owner", getXMIID());
  	// This node name must match the path in removeInputPropertyMap and the node read by
  	// getInputPropertyMaps, or added maps are not found.
  	addChild("UML:BPIndependentSubProcess.inputPropertyMap", "UML:BPIndependentSubProcess.inputPropertyMap",
  		inputPropertyMap);
	SubProcessEventDispatcher.INSTANCE.fireInputPropertyMapAdded(this, 
		inputPropertyMap);
  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.removeInputPropertyMap
   */
  public void removeInputPropertyMap(IExpression inputPropertyMap)
  {
  	removeElement(inputPropertyMap, "UML:BPIndependentSubProcess.inputPropertyMap/*");
	SubProcessEventDispatcher.INSTANCE.fireInputPropertyMapRemoved(this, 
		inputPropertyMap);

  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.getInputPropertyMaps
   */
  public List<IExpression> getInputPropertyMaps()
  {
    ElementCollector<IExpression> elementCollector 
      = new ElementCollector<IExpression>();
    // Collects every IExpression under the input node. Output maps live under a separate node and
    // never appear in this list.
    return elementCollector.retrieveChildrenOfTypeAsCollection(
      this, IExpression.class, "UML:BPIndependentSubProcess.inputPropertyMap");

  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.addOutputPropertyMap
   */
  public void addOutputPropertyMap(IExpression outputPropertyMap)
  {
	Element outPM = (Element) outputPropertyMap;
	// Same owner stamping as the input case, so both kinds of map record this sub-process as
	// owner.
	outPM.setAttributeValue("owner", getXMIID()  );
  	addChild("UML:BPIndependentSubProcess.outputPropertyMap", "UML:BPIndependentSubProcess.outputPropertyMap",
  		outputPropertyMap);
	SubProcessEventDispatcher.INSTANCE.fireOutputPropertyMapAdded(this, 
		outputPropertyMap);
  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.removeOutputPropertyMap
   */
  public void removeOutputPropertyMap(IExpression outputPropertyMap)
  {
  	removeElement(outputPropertyMap, "UML:BPIndependentSubProcess.outputPropertyMap/*");
	SubProcessEventDispatcher.INSTANCE.fireOutputPropertyMapRemoved(this, 
		outputPropertyMap);
  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.getOutputPropertyMaps
   */
  public List<IExpression> getOutputPropertyMaps()
  {

    ElementCollector<IExpression> elementCollector 
      = new ElementCollector<IExpression>();

    return elementCollector.retrieveChildrenOfTypeAsCollection(
      this, IExpression.class, "UML:BPIndependentSubProcess.outputPropertyMap");

  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.addInputPropertyMap(java.lang.String)
   */
  public IExpression addInputPropertyMap(String Name)
  {
  	// createExpression yields null when the factory does not return an IExpression. In that case
  	// nothing is added and null is returned to the caller.
  	IExpression retVal = createExpression();
	
  	if (retVal != null)
	{
  		// The map is attached and its add event fired before setBody runs, so listeners receive
  		// the expression before its text is set.
  		addInputPropertyMap(retVal);
		retVal.setBody(Name);
	}
  	
  	return retVal;
  	
  }

/**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.addOutputPropertyMap(java.lang.String)
   */
  public IExpression addOutputPropertyMap(String Name)
  {
  	IExpression retVal = createExpression();
	
  	if (retVal != null)
	{
  		addOutputPropertyMap(retVal);
		retVal.setBody(Name);
	}
  	
  	return retVal;
  }
  
  @Override
  public IExpression createExpression()
  {
  	IExpression retVal = null;
	
  	FactoryRetriever ret = FactoryRetriever.instance();
  	// Asks the shared factory for an "Expression". The instanceof check turns any other result,
  	// including null, into a null return.
  	Object obj = ret.createType( "Expression", null);
	
  	if(obj instanceof IExpression )
  	{
  		retVal = (IExpression)obj;
  	}
  	
  	return retVal;

  }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.renameInputPropertyMap(com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression, java.lang.String)
   */
   public void renameInputPropertyMap(IExpression prop, String Name)
   {
  		// A null expression is ignored. Only the body text changes, and no dispatcher event is
  		// fired.
  		if ( prop != null)
		{
			prop.setBody(Name);
		}

   }

  /**
   * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess.renameOutputPropertyMap(com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression, java.lang.String)
   */
  public void renameOutputPropertyMap(IExpression prop, String Name)
  {
  	if ( prop != null)
	{
		prop.setBody(Name);
	}
  }
  
  /**
   * Marks this sub-process and its referenced process (if any) for copying.
   */
  
  @Override
  public void setSelectedForCopy(boolean flag)
  {
	  super.setSelectedForCopy(flag);

	  // Copy selection spreads to the referenced process, so copying this sub-process also takes
	  // the process it points to. With no reference, only this element is marked.
	  IBPProcess processRef = this.getProcessRef();
	  
	  if(processRef != null){
	 		processRef.setSelectedForCopy(flag);
	  }
  }
}
