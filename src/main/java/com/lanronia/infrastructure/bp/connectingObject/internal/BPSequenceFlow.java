package com.lanronia.infrastructure.bp.connectingObject.internal;

import com.lanronia.infrastructure.bp.BPRelationValidator;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Element;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementCollector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.FactoryRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IExpression;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationProxy;

/**
 * Sequence flow between two flow objects. Condition type and quantity are kept as attributes, and
 * the condition expression as an owned child element. Each setter stores the value first and then
 * fires its event on the shared dispatcher.
 */
public class BPSequenceFlow extends BPConnectingObject implements IBPSequenceFlow {

    public static final String CONDITION_TYPE = "conditionType";
    public static final String QUANTITY = "quantity";

    /**
     * Get the Condition Type attribute for this Sequence Flow
     * 
     * @return the Condition Type 
     */
    @Override
    public BPConditionType getConditionType() {
        
        // An unset or empty attribute reads as None. Any other stored text must exactly match a
        // constant name, because valueOf throws IllegalArgumentException otherwise.
        BPConditionType retVal = BPConditionType.None;
        String conditionType = getAttributeValue(CONDITION_TYPE);
        
        if (null != conditionType && conditionType.length() > 0)
            retVal = BPConditionType.valueOf(conditionType);
        return retVal;
    
    }
    
    /**
     * Is an Expression Condition allowed
     * 
     * @return Is an Expression Condition allowed
     */
    public boolean isExpressionConditionAllowed(){
        // create a dummy sequence flow  and check the validator
            String type = "BPSequenceFlow";
            // The proxy uses this flow's own source and target and has this flow attached, so the
            // validator judges the connection as it stands.
            IRelationProxy proxy = new RelationProxy(type, getSource(), getTarget());
            proxy.setConnection(this);
            BPRelationValidator validator = BPRelationValidator.getRelationValidator(proxy);
            validator.setProxy(proxy);
            if (validator.isValidExpressionSequenceFlow())    
                return true;
        return false;
    }
    
    /**
     * Is a Default Flow allowed 
     * 
     * @return whether a Default Flow is allowed
     */
    public boolean isDefaultFlowAllowed(){
        // create a dummy sequence flow  and check the validator
        String type = "BPSequenceFlow";
        IRelationProxy proxy = new RelationProxy(type, getSource(), getTarget());
        proxy.setConnection(this);
        BPRelationValidator validator = BPRelationValidator.getRelationValidator(proxy);
        validator.setProxy(proxy);
        if (validator.isValidDefaultSequenceFlow())
            return true;
        return false;
    }    
    
    
    /**
     * Set the Condition Type attribute for this Sequence Flow
     * 
     * @param conditionType the Condition Type 
     */
    @Override
    public void setConditionType(BPConditionType conditionType) {
        
        // Stored by constant name so that getConditionType can read it back with valueOf. A null
        // argument throws here, before anything is stored or fired.
        setAttributeValue(CONDITION_TYPE, conditionType.name());
        ConnectingObjectEventDispatcher.INSTANCE.fireConditionTypeSet(this, conditionType);
    
    }
    
    /**
     * Get the Condition Expression attribute for this Sequence Flow
     * 
     * @return the Condition Expression 
     */
    @Override
    public IExpression getConditionExpression() {
        ElementCollector<IExpression> collector = new ElementCollector<IExpression>();
    	// The relation name here must match the one used by setConditionExpression and
    	// removeExpression.
    	return collector.retrieveSingleElementInOwner(this, "UML:BPSequenceFlow.conditionExpression", IExpression.class);        
    }
    
    /**
     * Get the Condition Expression as a String attribute for this Sequence Flow
     * 
     * @return the Condition Expression as a String 
     */
    public String getConditionExpressionAsString() {
        // A missing expression yields an empty string rather than null.
        String str = "";
        IExpression exp = getConditionExpression();
        if (exp != null)
            str = exp.getBody();
        return str;
    }    
    
    /**
     * Set the Condition Expression attribute for this Sequence Flow
     * 
     * @param expression the Condition Expression 
     */
    @Override
    public void setConditionExpression(IExpression expression) {
        ((Element)expression).setAttributeValue("owner", getXMIID());
        // The owner attribute is set to this flow's XMI id just before the expression is added as
        // a child, so it is owned by this flow when listeners are told.
        addChild("UML:BPSequenceFlow.conditionExpression", "UML:BPSequenceFlow.conditionExpression", expression);
        ConnectingObjectEventDispatcher.INSTANCE.fireConditionExpressionSet(this, expression);
        
    }
    
    /**
     * Set the Condition Expression attribute for this Sequence Flow
     * 
     * @param text the Expression body as a String  
     */
    public void setConditionExpressionAsString(String text) {
        // With no expression yet, a new one is created even for null or empty text. With one
        // present, null or empty text removes it instead of storing a blank body.
        IExpression exist = getConditionExpression();
        if (null == exist){
            IExpression item = createExpression();
            // If the factory gives back nothing usable, nothing is added and no event fires.
            if ( item != null){
                setConditionExpression(item);
                // The body is set after attaching, so the condition-expression event carries an
                // expression whose body is not yet set.
                item.setBody(text);
            }
        }else{
            if (text == null || text.length() == 0){
                removeExpression(exist);
            }else{
                exist.setBody(text);
            }
        }
    }
    
    /**
     * Remove an Expression from this sequence flow
     * 
     * @param toRemove, the Expression to remove
     */
    public void removeExpression(IExpression toRemove){
        ElementConnector ec = new ElementConnector();
        ec.removeElement(this, toRemove,  "UML:BPSequenceFlow.conditionExpression",
                new IBackPointer<IBPSequenceFlow>() {
                    @Override
                    public void execute(IBPSequenceFlow owner) {}
                });
        
    }

    /**
     * Create a new anonymous Expression 
     * 
     * @return a new anonymous Expression
     */
    public IExpression createExpression() {
        IExpression item = null;
        FactoryRetriever ret = FactoryRetriever.instance();
        Object obj =  ret.createType("Expression", null);
        // A null result, or any object that is not an IExpression, yields null, so callers must
        // check.
        if (obj instanceof IExpression)
            item = (IExpression)obj;
        
        return item;
    }
    
    /**
     * Get the Quantity attribute for this Sequence Flow
     * 
     * @return the Quantity, 1 if not set
     */
    @Override
    public int getQuantity() {
        
        // An unset or empty attribute means a quantity of 1. Otherwise the stored value is read as
        // an int.
        int retVal = 1; 
        String quantity = getAttributeValue(QUANTITY);
        if (null != quantity && quantity.length() > 0)
            retVal = getAttributeValueInt(QUANTITY);  
        return retVal;
        
    }
    
    /**
     * Set the Quantity attribute for this Sequence Flow
     * 
     * @param quantity the Quantity
     */
    @Override
    public void setQuantity(int quantity) {
        
        setAttributeValue(QUANTITY, quantity);
        ConnectingObjectEventDispatcher.INSTANCE.fireQuantitySet(this, quantity);
        
    }
    
    //	Is this a Default Flow.
    @Override
    public boolean isDefaultFlow() {
        BPConditionType type = this.getConditionType();
        // True only for Default. None, an unset attribute and every other type are not default
        // flows.
        if (type == BPConditionType.Default)
            return true;
        return false;        
    }

}
