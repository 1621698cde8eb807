package com.lanronia.infrastructure.bp;

import com.lanronia.infrastructure.bp.internal.BPTransactionType;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamedElement;

/**
 * The transaction id has only a getter here. The protocol and method can be read and set.
 */
public interface IBPTransaction extends IBPType, INamedElement {

	/**
     * Gets the transaction id of the transaction.
     * 
     * @return
     */
	public String getTransactionId();
	
	/**
     * Gets the transaction protocol of a transaction.
     * 
     * @return
     */
    public String getTransactionProtocol(); 

    /**
     * Sets the transaction protocol of a transaction.
     * 
     * @param transactionProtocol 
     */
    public void setTransactionProtocol(String transactionProtocol); 

    /**
     * Gets the transaction method of a transaction.
     * 
     * @return
     */
    public BPTransactionType getTransactionMethod(); 
    
    /**
     * Sets the transaction method of a transaction.
     * 
     * @param transactionMethod 
     */
    public void setTransactionMethod(BPTransactionType transactionMethod);
}
