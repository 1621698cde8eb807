/*
 * Stores the state shared by both global activity kinds as attributes and child elements of the
 * underlying model element, and announces changes through GlobalEventDispatcher.INSTANCE. The
 * typed setters write first and fire afterwards, so listeners read the new value; removing the
 * condition through setAdHocCompletionConditionAsString fires no event. Flags and the ordering
 * live in attributes, while the completion condition and the transaction are child elements found
 * through ElementCollector. New expressions and transactions come from FactoryRetriever by type
 * name and stay detached until passed to a setter.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.globalTask.internal;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.flowObject.activity.globalTask.IBPGlobal;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.GlobalEventDispatcher;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

abstract public class BPGlobal 
	extends BPActivity 
	implements IBPGlobal 
{
	//------------------------------------------------------------------------
	
	public static final String IS_A_TRANSACTION = "isATransaction";
	public static final String ADHOC = "adHoc";
	public static final String ADHOC_ORDERING = "adHocOrdering";

	@Override
	public boolean getAdHoc()
	{

		return getBooleanAttributeValue(ADHOC, false);
	}

	@Override
	public void setAdHoc(boolean value)
	{
		setBooleanAttributeValue(ADHOC, value);
		GlobalEventDispatcher.INSTANCE.fireAdHocSet(this, value);
	}
	
	public BPAdHocOrdering getAdHocOrdering() {
		// Parallel is returned when the attribute is missing or empty; a stored value is the
		// constant name written by setAdHocOrdering, and valueOf throws IllegalArgumentException
		// for any other text.
		BPAdHocOrdering retVal = BPAdHocOrdering.Parallel;
		
		String adHocOrdering = null;
		adHocOrdering = getAttributeValue(ADHOC_ORDERING);
		
		if(adHocOrdering != null && adHocOrdering.length() > 0) {
			retVal = BPAdHocOrdering.valueOf(adHocOrdering);
		}
		
		return retVal;
	}
	
	public void setAdHocOrdering(BPAdHocOrdering adHocOrdering)
	{
		// Stored as name() so getAdHocOrdering can parse it back with valueOf; a null ordering
		// fails here before any event fires.
		setAttributeValue(ADHOC_ORDERING, adHocOrdering.name()); 
		GlobalEventDispatcher.INSTANCE.fireAdHocOrderingSet(this, adHocOrdering);
	}
	
	
	public IExpression getAdHocCompletionCondition() {
		ElementCollector<IExpression> collector = new ElementCollector<IExpression>();

		return collector.retrieveSingleElementInOwner(this, "UML:BPGlobal.adHocCompletionCondition", IExpression.class);
	}
	
	public String getAdHocCompletionConditionAsString() {
		// Yields an empty string when no condition exists, otherwise the expression body.
		String str = "";
		
		IExpression exp = getAdHocCompletionCondition();
		
		if(exp != null) {
			str = exp.getBody();
		}
		
		return str;
	}
	
	/**
	 * Marks the expression as owned by this element's XMI ID, then nests it under the condition
	 * tag and fires the event; the expression must be an Element, since it is cast to one.
	 */
	public void setAdHocCompletionCondition(IExpression expression) 
	{
		((Element)expression).setAttributeValue("owner", getXMIID());
		addChild("UML:BPGlobal.adHocCompletionCondition", "UML:BPGlobal.adHocCompletionCondition", expression);
		GlobalEventDispatcher.INSTANCE.fireAdHocCompletionConditionSet(this, expression);
	}
	
	public void setAdHocCompletionConditionAsString(String text) {
		
		// Three cases: with no condition yet, one is created and attached; an existing condition
		// with null or empty text is removed; otherwise its body is replaced.
		IExpression exist = getAdHocCompletionCondition();

		if(exist == null) {
			IExpression item = createExpression();
			
			// When the factory yields no expression, the call leaves the model unchanged.
			if (item != null) {
				// Attached before setBody, so listeners of the condition-set event see the
				// expression before its text is applied.
				setAdHocCompletionCondition(item);
				item.setBody(text);
			}
		} else {
			if(text == null || text.length() == 0) {
				removeExpression(exist);
			} else {
				exist.setBody(text);
			}
		}
		
	}
	private void removeExpression(IExpression toRemove) 
	{
		ElementConnector conn = new ElementConnector();
		
		// Detaches the expression from the condition tag; the back pointer is a no-op, so the
		// removal runs no extra callback.
		conn.removeElement(this, toRemove, "UML:BPGlobal.adHocCompletionCondition", new IBackPointer<IBPGlobal>() {

			@Override
			public void execute(IBPGlobal process) { }});
	}

	@Override
	public IExpression createExpression() {
		IExpression item = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		// Null is returned when the factory result is not an IExpression, which includes a null
		// result.
		Object obj = ret.createType("Expression", null);
		
		if (obj instanceof IExpression)
			item = (IExpression) obj;
		return item;
	}
	/**
	 * gets isATransaction
	 * @return
	 */
	public boolean getIsATransaction()
	{

		return getBooleanAttributeValue(IS_A_TRANSACTION, false);
	}

	/**
	 * sets isATransaction
	 * @param value
	 */
	public void setIsATransaction(boolean value)
	{
		setBooleanAttributeValue(IS_A_TRANSACTION, value);
		GlobalEventDispatcher.INSTANCE.fireIsATransactionSet(this, value);
	}

	@Override
	public IBPTransaction getTransaction() {
        ElementCollector<IBPTransaction> collector = new ElementCollector<IBPTransaction>();
        
        // Takes the single IBPTransaction among this element's contents.
        return collector.retrieveSingleElement(this, IBPTransaction.class);
	}

	@Override
	public void setTransaction(IBPTransaction transaction) {
		// Added as a contained element, which getTransaction then finds by type.
		addElement(transaction);
		
		GlobalEventDispatcher.INSTANCE.fireTransactionSet(this, transaction);
	}

	/**
	 * True only for BPGlobalSubProcess, BPGlobalProcess and BPReferenceSubProcess; null or empty
	 * input gives false.
	 */
	protected boolean isKnownActivity(String elementType) {
		boolean known = false;
		
		if(elementType != null && elementType.length() > 0)
		{
			if(elementType.equals("BPGlobalSubProcess") || elementType.equals(BPGlobalProcess.ELEMENT_TYPE) || elementType.equals("BPReferenceSubProcess"))
				known = true;
		}
		return known;
	}

	/**
	 * Same as isKnownActivity but without BPReferenceSubProcess.
	 */
	protected boolean isKnownSubProcess(String elementType) {
		boolean known = false;
		
		if(elementType != null && elementType.length() > 0)
		{
			if(elementType.equals("BPGlobalSubProcess") || elementType.equals(BPGlobalProcess.ELEMENT_TYPE))
				known = true;
		}
		return known;
	}
	
	public IBPTransaction createTransaction()
	{
		IBPTransaction trans = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		// The transaction is only created here, not added; passing it to setTransaction attaches
		// it. Null comes back if the factory result is not an IBPTransaction.
		Object obj = ret.createType("BPTransaction", null);
		
		if (obj instanceof IBPTransaction)
			trans = (IBPTransaction) obj;
		return trans;
	}
	
	@Override
	public void addTarget(IBPConnectingObject connection)
	{
		// Each connection passes through validateIsCompensation before the inherited target
		// handling, for both add and remove.
		validateIsCompensation(connection);
		super.addTarget(connection);
	}	

	@Override
	public void removeTarget(IBPConnectingObject connection)
	{
		validateIsCompensation(connection);
		super.removeTarget(connection);
	}	

	protected void validateIsCompensation(IBPConnectingObject connection)
	{
		boolean isAssociation = connection instanceof IBPAssociation;
	}
	//------------------------------------------------------------------------
}
