/*
 * Models a reusable sub-process that points at another process and its diagram, and keeps lists of
 * input and output property map expressions as named child elements. Each setter stores its value
 * under a fixed attribute ID or child-node name, which the matching getter reads back, and then
 * fires a matching event on the shared sub-process dispatcher. The string-based adders build a
 * fresh expression through the factory, attach it, and then set its body.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal;

import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.SubProcessEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.bp.process.IBPProcess;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

import java.util.List;

/**
 * Implements the reusable sub-process type.
 */
public class BPReusableSubProcess extends BPSubProcess implements
		IBPReusableSubProcess {
	
	/**
	 * The same text as the Reusable metadata type, and one of the names the base class's type
	 * checks accept.
	 */
	public final static String ELEMENT_TYPE = "BPReusableSubProcess";
	public static final String DIAGRAM_REF = "diagramRef";
	public static final String PROCESS_REF = "processRef";

	public BPSubProcessType getSubProcessType() {
		return BPSubProcessType.Reusable;
	}

	public IDiagramElement getDiagramRef() {
		ElementCollector<IDiagramElement> collector = new ElementCollector<IDiagramElement>();
		return collector.retrieveSingleElementWithAttrID(this,
				DIAGRAM_REF, IDiagramElement.class);
	}

	/**
	 * One empty callback is passed for both back-pointer slots. The event fires after the
	 * reference is stored and carries the diagram's file name rather than the element.
	 */
	public void setDiagramRef(IDiagramElement diagramRef) {
		IBackPointer<IDiagramElement> backPointer = new IBackPointer<IDiagramElement>() {
			public void execute(IDiagramElement t) {
			}

		};

		setSingleElementAndConnect(diagramRef, DIAGRAM_REF, backPointer,
				backPointer);
		SubProcessEventDispatcher.INSTANCE.fireDiagramRefSet(this, diagramRef
				.getFilename());
	}

	public IBPProcess getProcessRef() {
		ElementCollector<IBPProcess> collector = new ElementCollector<IBPProcess>();
		return collector.retrieveSingleElementWithAttrID(this,
				PROCESS_REF, IBPProcess.class);
	}

	/**
	 * Stored under processRef, the ID that getProcessRef and setSelectedForCopy read back.
	 */
	public void setProcessRef(IBPProcess processRef) {
		IBackPointer<IBPProcess> backPointer = new IBackPointer<IBPProcess>() {
			public void execute(IBPProcess t) {
			}
		};
		setSingleElementAndConnect(processRef, PROCESS_REF, backPointer,
				backPointer);
		SubProcessEventDispatcher.INSTANCE.fireProcessRefSet(this, processRef);
	}

	/**
	 * Stamps the owner attribute with this element's XMI ID before adding, so the argument must be
	 * an Element or the cast throws. The child goes under the inputPropertyMap node that
	 * getInputPropertyMaps reads.
	 */
	public void addInputPropertyMap(IExpression newElement) {
		((Element) newElement).setAttributeValue("owner", getXMIID());
		addChild("UML:BPReusableSubProcess.inputPropertyMap",
				"UML:BPReusableSubProcess.inputPropertyMap", newElement);
		SubProcessEventDispatcher.INSTANCE.fireInputPropertyMapAdded(this,
				newElement);

	}

	public void removeInputPropertyMap(
			IExpression inputProp) {
		removeElement(inputProp,
				"UML:BPReusableSubProcess.inputPropertyMap/*");
		SubProcessEventDispatcher.INSTANCE.fireInputPropertyMapRemoved(this,
				inputProp);

	}

	public List<IExpression> getInputPropertyMaps() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return collector.retrieveChildrenOfTypeAsCollection(this,
				IExpression.class, "UML:BPReusableSubProcess.inputPropertyMap");

	}

	/**
	 * Same pattern as the input adder, on the outputPropertyMap node.
	 */
	public void addOutputPropertyMap(IExpression newElement) {
		((Element) newElement).setAttributeValue("owner", getXMIID());
		addChild("UML:BPReusableSubProcess.outputPropertyMap",
				"UML:BPReusableSubProcess.outputPropertyMap", newElement);
		SubProcessEventDispatcher.INSTANCE.fireOutputPropertyMapAdded(this,
				newElement);
	}

	public void removeOutputPropertyMap(
			IExpression introOrExtraOutObject) {
		removeElement(introOrExtraOutObject,
				"UML:BPReusableSubProcess.outputPropertyMap/*");
		SubProcessEventDispatcher.INSTANCE.fireOutputPropertyMapRemoved(this,
				introOrExtraOutObject);
	}

	public List<IExpression> getOutputPropertyMaps() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return collector.retrieveChildrenOfTypeAsCollection(this,
				IExpression.class,
				"UML:BPReusableSubProcess.outputPropertyMap");

	}


	/**
	 * Returns null and adds nothing when the factory yields no expression. The body is set only
	 * after adding, so the added event fires before the body holds expString.
	 */
	public IExpression addInputPropertyMap(String expString) {
		IExpression exp = createExpression();
		if ( exp != null ) {
			addInputPropertyMap(exp);
			exp.setBody(expString);
		}
		return exp;
	}

	public IExpression addOutputPropertyMap(String expString) {
		IExpression exp = createExpression();
		if ( exp != null ) {
			addOutputPropertyMap(exp);
			exp.setBody(expString);
		}
		return exp;
	}

	/**
	 * Asks the shared factory for an Expression. Any result that is not an IExpression, including
	 * null, gives null.
	 */
	public IExpression createExpression() {
		IExpression exp = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("Expression", null);
		if ( obj instanceof IExpression )
			exp = (IExpression)obj;
		return exp;
	}
	
	
	/**
	 * Only the body changes in place. A null expression is ignored, and no event is fired.
	 */
	public void renameInputPropertyMap(IExpression oldExpression, String newBody) {
		if ( oldExpression != null ) {
			oldExpression.setBody(newBody);
		}
	}
	
	public void renameOutputPropertyMap(IExpression oldExpression, String newBody) {
		if ( oldExpression != null ) {
			oldExpression.setBody(newBody);
		}
	}
	
	/**
	 * Passes the copy selection on to the referenced process, so marking a call also marks the
	 * process it calls. With no processRef, only this element is marked.
	 */
	public void setSelectedForCopy(boolean s) {
		super.setSelectedForCopy(s);
		IBPProcess proc = getProcessRef();
		if ( proc != null ) {
			proc.setSelectedForCopy(s);
		}
	}
}
