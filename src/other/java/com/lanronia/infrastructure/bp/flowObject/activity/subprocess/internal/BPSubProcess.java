/*
 * Holds the state that sub-processes share: the isATransaction and adHoc flags, the ad-hoc
 * ordering, a transaction element and an ad-hoc completion-condition expression. Flags and
 * ordering are plain attributes on the element, with defaults applied on read. The transaction and
 * the condition are child elements that ElementCollector finds again. Each setter writes the model
 * and then fires the matching SubProcessEventDispatcher event. The class also decides which type
 * names count as sub-processes, and it checks connections before passing them on to BPActivity.
 */
package com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity;
import com.lanronia.infrastructure.bp.flowObject.activity.modelEvent.internal.SubProcessEventDispatcher;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess;
import com.lanronia.infrastructure.bp.internal.BPAdHocOrdering;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;

/**
 * Base implementation of IBPSubProcess.
 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess
 * @see com.lanronia.infrastructure.bp.flowObject.activity.internal.BPActivity
 */
public abstract class BPSubProcess extends BPActivity
  implements IBPSubProcess{

	/**
	 * Creates a default instance of the BPSubProcess as defined by BPM
	 */	
	public BPSubProcess()
	{
		
	}

	/**
	 * Attribute names used by both the getter and the setter of each value.
	 */
	public static final String IS_A_TRANSACTION = "isATransaction";

	public static final String ADHOC = "adHoc";

	public static final String ADHOC_ORDERING = "adHocOrdering";

	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess.getAdHoc
	 */  
	public boolean getAdHoc()
	{
		// An absent attribute reads as false.
		return getBooleanAttributeValue(ADHOC, false);
 	}

	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess.setAdHoc
	 */  
	public void setAdHoc(boolean adHoc)
	{
		setBooleanAttributeValue(ADHOC, adHoc);
		SubProcessEventDispatcher.INSTANCE.fireAdHocSet(this, adHoc);
	}

	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess.getAdHocOrdering
	 */  
	public BPAdHocOrdering getAdHocOrdering()
	{
		// Parallel is returned when the attribute is missing or empty. A stored value must be the
		// exact name of a BPAdHocOrdering constant, because Enum.valueOf throws
		// IllegalArgumentException otherwise. For example, setAdHocOrdering(Parallel) writes
		// "Parallel", which reads back as Parallel.
		BPAdHocOrdering retVal = BPAdHocOrdering.Parallel;
		String adHocOrdering = getAttributeValue(ADHOC_ORDERING);
	
		if( (adHocOrdering != null ) && (adHocOrdering.length() > 0)  )
		{
			retVal = Enum.valueOf(BPAdHocOrdering.class, adHocOrdering);
		}
	
		return retVal;
	}

	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess.setAdHocOrdering
	 */  
	public void setAdHocOrdering(BPAdHocOrdering adHocOrdering)
	{
		// adHocOrdering must not be null, since name() is called on it.
		setAttributeValue(ADHOC_ORDERING, adHocOrdering.name());
		SubProcessEventDispatcher.INSTANCE.fireAdHocOrderingSet(this, adHocOrdering);
	}

	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess.getAdHocCompletionCondition
	 */  
	public IExpression getAdHocCompletionCondition()
	{
	
	  ElementCollector<IExpression> elementCollector 
	      = new ElementCollector<IExpression>();
	
	  // This node name must match the one used by setAdHocCompletionCondition and
	  // removeExpression.
	  return elementCollector.retrieveSingleElementInOwner(
	           this, "UML:BPSubProcess.adHocCompletionCondition", IExpression.class);
	
	}

	public String getAdHocCompletionConditionAsString()
	{
		// Returns an empty string instead of null when there is no condition.
		String str = "";
		IExpression exp = getAdHocCompletionCondition();
		if (exp != null) {
			str = exp.getBody();
		}
		return str;
	}


	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPEmbeddedSubProcess.setAdHocCompletionCondition
	 */  
	public void setAdHocCompletionCondition(IExpression expression)
	{
		((Element) expression).setAttributeValue("owner", getXMIID());
		// The owner is stamped before the child is added, the same pattern the independent
		// sub-process uses for its property maps.
		addChild("UML:BPSubProcess.adHocCompletionCondition",
				"UML:BPSubProcess.adHocCompletionCondition", 
				expression);
		SubProcessEventDispatcher.INSTANCE.fireAdHocCompletionConditionSet(this, expression);

	}

	public void setAdHocCompletionConditionAsString(String text)
	{
		// There are three cases. With no condition yet, one is created, attached and given the
		// text, so even null or empty text produces a condition. With an existing condition and
		// null or empty text, the condition is removed. Otherwise its body is overwritten in
		// place.
		IExpression exist = getAdHocCompletionCondition();

		if (exist == null) {  // just create a new one
			IExpression item = createExpression();
			if (item != null) {
				setAdHocCompletionCondition(item);
				item.setBody(text);
			}
		} else {
			if ((text == null) || (text.length() == 0)) {
				removeExpression(exist);
			} else {
				exist.setBody(text);
			}
		}
	}


	private void removeExpression(IExpression toRemove)
	{
		// Detaches the condition from the completion-condition node. The no-op back pointer runs
		// no callback, and no dispatcher event is fired.
		ElementConnector elementConnector = new ElementConnector();
		elementConnector.removeElement(this, toRemove,
				"UML:BPSubProcess.adHocCompletionCondition",
				new IBackPointer<IBPSubProcess>() {
			@Override
			public void execute(IBPSubProcess process) {
				
			}});		
	}

	
	@Override
	public IExpression createExpression()
	{
		IExpression retVal = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		Object obj =  ret.createType( "Expression", null);
		
		if(obj instanceof IExpression )
		{
			retVal = (IExpression)obj;
		}
		
		return retVal;
	
	}

								  
	
	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess.getIsATransaction
	 */
	public boolean getIsATransaction()
	{
		return getBooleanAttributeValue(IS_A_TRANSACTION, false);		
	}

	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess.setIsATransaction
	 */
	public void setIsATransaction(boolean isATransaction)
	{
		
		setBooleanAttributeValue(IS_A_TRANSACTION, isATransaction);
		SubProcessEventDispatcher.INSTANCE.fireIsATransactionSet(this, isATransaction);

	}

	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess.getTransaction
	 */
	public IBPTransaction getTransaction()
	{
	
	  ElementCollector<IBPTransaction> elementCollector 
	  	= new ElementCollector<IBPTransaction>();
	
	  // Finds the transaction by type alone, not by node name, so it returns the single
	  // IBPTransaction element found here.
	  return elementCollector.retrieveSingleElement(this, IBPTransaction.class);
	  
	}
	
	/**
	 * @see com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPSubProcess.setTransaction
	 */
	public void setTransaction(IBPTransaction transaction)
	{
		addElement(transaction);
		// The event fires only after addElement has placed the transaction in the model.
		SubProcessEventDispatcher.INSTANCE.fireTransactionSet(this, transaction);

	}


	/**
	 * Returns true only for a non-empty name equal to one of three types. Unlike
	 * isKnownSubProcess, it also accepts BPReferenceSubProcess.
	 */
	protected boolean isKnownActivity(String typeName)
	{
		boolean result = false;

		if( ((typeName != null) && (typeName.length() > 0)) &&
		     (typeName.equals("BPEmbeddedSubProcess")
		     || typeName.equals("BPIndependentSubProcess")
		     || typeName.equals("BPReferenceSubProcess")))
		{
			result=true;	
		}
	
		return result;

	}

	/**
	 * Accepts only the embedded and independent names. Null or empty input gives false.
	 */
	protected boolean isKnownSubProcess(String typeName)
	{
		boolean result = false;

		if( ((typeName != null) && (typeName.length() > 0)) &&
		     (typeName.equals("BPEmbeddedSubProcess")
		     || typeName.equals("BPIndependentSubProcess")))
		{
			result=true;	
		}
	
		return result;

	}

	public IBPTransaction createTransaction()
	{
		IBPTransaction retVal = null;
		
		FactoryRetriever ret = FactoryRetriever.instance();
		// Asks the factory for a "BPTransaction". Any result that is not an IBPTransaction gives
		// null.
		Object obj = ret.createType( "BPTransaction", null);
		
		if(obj instanceof IBPTransaction )
		{
			retVal = (IBPTransaction)obj;
		}
		
		return retVal;
	
	}
	

	@Override
	public void addTarget(IBPConnectingObject connection)
	{
		//validate incoming
		validateIsCompensation(connection);
		// validateIsCompensation runs before BPActivity receives the connection, both here and in
		// removeTarget.
		super.addTarget(connection);			
	}

	@Override
	public void removeTarget(IBPConnectingObject incoming)
	{
		//validate incoming
		validateIsCompensation(incoming);
		super.removeTarget(incoming);					
	}

	/**
	 * Checks whether the connection is an association; no validation is enforced.
	 */
	protected void validateIsCompensation(IBPConnectingObject model)
	{
		boolean isAssociation = model instanceof IBPAssociation;
	}
}
