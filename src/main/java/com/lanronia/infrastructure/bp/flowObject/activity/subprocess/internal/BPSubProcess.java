/*
 * Holds the state the sub-process kinds share as attributes on the model element: transaction, ad
 * hoc, event-trigger and compensation flags, ad hoc ordering and a stored category name. It also
 * holds a child completion-condition expression and a transaction element. getSubProcessCategory
 * derives the category from the stored name, the subclass's getSubProcessType and these flags, and
 * getComplianceLevel builds on that result. Most setters fire a matching event on the shared
 * dispatcher after writing the model, while the event-trigger, compensation and category setters
 * only write.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.SubProcessEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.BPSubProcessType;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.structure.Compliance;

/**
 * implements a sub-process. A sub-process can be either an embedded subprocess,
 * or a reusable subprocess (call activity) depending on BPSubProcessType
 */
public abstract class BPSubProcess extends BPActivity implements IBPSubProcess {

	/**
	 * Labels are display text. The stored attribute holds the constant's name instead, for example
	 * Reusable_Call, and that name is what getSubProcessCategory compares.
	 */
	public enum SubProcessCategory {
		Local("Embedded SubProcess"),
		Event("Event SubProcess"),
		Transaction("Transaction SubProcess"), 
		Call("Call SubProcess"),
		Compensation("Compensation SubProcess"),
		Reusable_Call("Call Process"),
		Reusable("Reusable Process"),
		TransactionReusable("Transaction Reusable Process");
		
		private final String label;
		
		private SubProcessCategory (String l) {
			label = l;
		}
		
		public String getLabel() {
			return label;
		}
	};

	/**
	 * Attribute names under which the flags and settings are stored on the element.
	 */
	public static final String IS_A_TRANSACTION = "isATransaction";
	public static final String ADHOC = "adHoc";
	public static final String ADHOC_ORDERING = "adHocOrdering";
	public static final String TRIGGERED_BY_EVENT = "triggeredByEvent";
	private static final String SUBPROCESS_CATEGORY = "subProcessCategory";
	public static final String IS_A_COMPENSATION = "isACompensation";

	/**
	 * Used only for an embedded sub-process with no event, transaction or
	 * compensation flag. It is set only through setSubProcessCategory, so a new instance starts as
	 * Local.
	 */
	public SubProcessCategory subProcessCategory = SubProcessCategory.Local;
	
	public SubProcessCategory getSubProcessCategory() {
		// A missing attribute is read as empty, so the type and flags decide. A stored Call or
		// Reusable_Call wins over the flags. Otherwise the type and flags decide. Example:
		// embedded, stored "Compensation", triggeredByEvent true gives Event.
		String SubProcessCat = getAttributeValue(SUBPROCESS_CATEGORY);
		if( SubProcessCat ==  null) {
			SubProcessCat = "";
		}
		if (SubProcessCat.equals("Call")){
			return SubProcessCategory.Call;
		}
		else if (SubProcessCat.equals("Reusable_Call")){
			return SubProcessCategory.Reusable_Call;
		}
		else if (getSubProcessType().equals( BPSubProcessType.Reusable )){
			if( getIsATransaction() ) {
				return SubProcessCategory.TransactionReusable;
			} else { // non-transaction Reusable Process
				return SubProcessCategory.Reusable;
			}
		} else { // Embedded SubProcess

			// The checks run in this order, so event beats transaction, which beats compensation,
			// when several flags are set. For example, transaction and compensation both true
			// gives Transaction.
			if (getTriggeredByEvent()){
				return SubProcessCategory.Event;
			}
			else if (getIsATransaction()){
				return SubProcessCategory.Transaction;
			} 
			else if (getIsACompensation()) {
				return SubProcessCategory.Compensation;
			}
			else 
				return subProcessCategory ;
		}

	}
	
	/**
	 * Writes the constant's name to the attribute and the field together. Example:
	 * setSubProcessCategory(Compensation) on an embedded sub-process with every flag false makes
	 * getSubProcessCategory return Compensation from the field, although getIsACompensation stays
	 * false. A null argument throws before anything is written.
	 */
	public void setSubProcessCategory(SubProcessCategory subProcessCategory) {
		setAttributeValue(SUBPROCESS_CATEGORY , subProcessCategory.toString());
		this.subProcessCategory = subProcessCategory;
	}
	
	public boolean getTriggeredByEvent() {
		return getBooleanAttributeValue(TRIGGERED_BY_EVENT, false);
	}

	public void setTriggeredByEvent(boolean triggeredByEvent) {
		setBooleanAttributeValue(TRIGGERED_BY_EVENT, triggeredByEvent);
	}

	public boolean getIsACompensation() {
		return getBooleanAttributeValue(IS_A_COMPENSATION, false);
	}

	public void setIsACompensation(boolean isACompensation) {
		setBooleanAttributeValue(IS_A_COMPENSATION, isACompensation);
	}
	
	public boolean getAdHoc() {
		return getBooleanAttributeValue(ADHOC, false);
	}

	public void setAdHoc(boolean adHoc) {
		setBooleanAttributeValue(ADHOC, adHoc);
		SubProcessEventDispatcher.INSTANCE.fireAdHocSet(this, adHoc);
	}

	/**
	 * A missing or empty ordering reads as Parallel. Any other text must be an exact constant
	 * name, as setAdHocOrdering writes, or valueOf throws IllegalArgumentException.
	 */
	public BPAdHocOrdering getAdHocOrdering() {
		BPAdHocOrdering retVal = BPAdHocOrdering.Parallel;
		String adHocOrdering = getAttributeValue( ADHOC_ORDERING );
		if ( adHocOrdering != null && adHocOrdering.length() > 0 ) 
			retVal = BPAdHocOrdering.valueOf(adHocOrdering);
		return retVal;
	}

	public void setAdHocOrdering(BPAdHocOrdering adHocOrdering) {
		setAttributeValue(ADHOC_ORDERING, adHocOrdering.name()  );
		SubProcessEventDispatcher.INSTANCE.fireAdHocOrderingSet(this, adHocOrdering);
	}

	/**
	 * Looks for the expression under the adHocCompletionCondition node that
	 * setAdHocCompletionCondition adds to.
	 */
	public IExpression getAdHocCompletionCondition() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
		return collector.retrieveSingleElementInOwner(this,
				"UML:BPSubProcess.adHocCompletionCondition", IExpression.class);
	}
	
	/**
	 * Gives an empty string rather than null when no condition exists.
	 */
	public String getAdHocCompletionConditionAsString(){
		String body = "";
		IExpression exp = getAdHocCompletionCondition();
		if( exp != null) {
			body = exp.getBody();
		}
		
		return body;
	}

	/**
	 * The argument must be an Element for the owner stamp. The event fires after the child is
	 * added.
	 */
	public void setAdHocCompletionCondition(IExpression expression) {
		((Element) expression).setAttributeValue("owner", getXMIID());
		addChild("UML:BPSubProcess.adHocCompletionCondition",
				"UML:BPSubProcess.adHocCompletionCondition", expression);
		SubProcessEventDispatcher.INSTANCE.fireAdHocCompletionConditionSet(this,
				expression);
	}
	
	/**
	 * Three cases: with no condition yet, a new expression is created and given the text, even
	 * when the text is empty. With a condition present, non-empty text replaces its body, while
	 * null or empty text removes it. A factory failure leaves nothing attached.
	 */
	public void setAdHocCompletionConditionAsString(String text){
		
		IExpression exist = getAdHocCompletionCondition();
		if ( exist == null ) {	
			IExpression exp = createExpression();
			if ( exp != null ) {
				// Attaching before setting the body means the condition-set event fires while the
				// body does not yet hold the text.
				setAdHocCompletionCondition(exp);
				exp.setBody(text);
			}
		}	
		else if( text != null && text.length() != 0) 
			exist.setBody(text);
	
		else {
			removeExpression(exist);
		}
	}
		
	/**
	 * Detaches the expression from the adHocCompletionCondition node, passing an empty
	 * back-pointer callback.
	 */
	private void removeExpression( IExpression toRemove ) {
		
		ElementConnector connector = new ElementConnector();
		connector.removeElement( this, toRemove,
				"UML:BPSubProcess.adHocCompletionCondition",
				new IBackPointer<IBPSubProcess>() {
					public void execute(IBPSubProcess t) {
					}
				});
	}

	public IExpression createExpression() {
		IExpression exp = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("Expression", null);
		if ( obj instanceof IExpression )
			exp = (IExpression)obj;
		return exp;
	}
	
	public boolean getIsATransaction() {
		return getBooleanAttributeValue(IS_A_TRANSACTION, false);
	}

	public void setIsATransaction(boolean isATransaction) {
		setBooleanAttributeValue(IS_A_TRANSACTION, isATransaction);
		SubProcessEventDispatcher.INSTANCE.fireIsATransactionSet(this,
				isATransaction);
	}

	public IBPTransaction getTransaction() {
		ElementCollector<IBPTransaction> collector = new ElementCollector<IBPTransaction>();
		return collector.retrieveSingleElement(this,
				IBPTransaction.class);
	}

	/**
	 * Adds the transaction element first, then fires the event. The isATransaction flag is set
	 * separately.
	 */
	public void setTransaction(IBPTransaction transaction) {
		addElement(transaction);
		SubProcessEventDispatcher.INSTANCE.fireTransactionSet(this, transaction);
	}

	/**
	 * Accepts the embedded and reusable type names and also BPReferenceSubProcess. Null or empty
	 * gives false.
	 */
	protected boolean isKnownActivity(String typeName) {
		boolean known = false; 
		if (
				typeName != null && typeName.length() > 0 && 
				( 
						typeName.equals("BPEmbeddedSubProcess")
						|| typeName.equals(BPReusableSubProcess.ELEMENT_TYPE)
						|| typeName.equals("BPReferenceSubProcess"))) {
			known = true;
		}		
		return known;
	}
	
	/**
	 * Same as isKnownActivity but without BPReferenceSubProcess.
	 */
	protected boolean isKnownSubProcess(String typeName) {
		boolean known = false;
		if (typeName != null  && typeName.length() > 0 && 
				(typeName.equals("BPEmbeddedSubProcess")
				|| 
		    typeName.equals(BPReusableSubProcess.ELEMENT_TYPE)) )
		{
			known = true;
		}
		return known;
	}

	/**
	 * Same factory pattern as createExpression, for a BPTransaction. The result is not attached
	 * until it is passed to setTransaction.
	 */
	public IBPTransaction createTransaction() {
		IBPTransaction trans = null;
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj = ret.createType("BPTransaction", null);
		if ( obj instanceof IBPTransaction )
			trans = (IBPTransaction)obj;
		return trans;
	}
	
	/**
	 * The connection goes through validateIsCompensation before the inherited handling, both when
	 * adding and when removing.
	 */
	public void addTarget(IBPConnectingObject connection) {
		validateIsCompensation(connection);
		super.addTarget(connection);
	}
		
	public void removeTarget(IBPConnectingObject connection) {
		validateIsCompensation(connection);
		super.removeTarget(connection);
	}
	
	protected void validateIsCompensation(IBPConnectingObject connection) {
		boolean isAssociation = connection instanceof IBPAssociation;
	}
	
	/**
	 * Only a stored Call or Reusable_Call category reaches BPMN 2 here, since the flags never
	 * yield those. Every other category defers to the inherited level.
	 */
	public Compliance getComplianceLevel() {
		if(getSubProcessCategory() == SubProcessCategory.Call || getSubProcessCategory() == SubProcessCategory.Reusable_Call)
				return Compliance.BPMN_2;
		return super.getComplianceLevel();
	}
	
}
