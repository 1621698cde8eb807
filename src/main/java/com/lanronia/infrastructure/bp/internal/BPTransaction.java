/*
 * Transaction element whose identifier is its own XMI ID. The protocol is stored as a plain string
 * attribute and the method as an enum stored by constant name.
 */
package com.lanronia.infrastructure.bp.internal;

import com.lanronia.infrastructure.bp.IBPTransaction;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElement;

public class BPTransaction extends NamedElement implements IBPTransaction {

	public static final String PROTOCOL = "transactionProtocol";
	public static final String METHOD = "transactionMethod";
	
	@Override
	public String getTransactionId() {
		return getXMIID();
	}
	
	@Override
	public String getTransactionProtocol() {
		return getAttributeValue(PROTOCOL);
	}

	@Override
	public void setTransactionProtocol(String transactionProtocol) {
		setAttributeValue(PROTOCOL, transactionProtocol);
	}

	@Override
	public BPTransactionType getTransactionMethod() {
		// A missing or empty attribute gives Compensate. Stored text must match an enum constant
		// name, otherwise valueOf throws IllegalArgumentException.
		BPTransactionType retVal = BPTransactionType.Compensate;
		String val = getAttributeValue(METHOD);
		if (val != null && val.length() > 0) {
			retVal = BPTransactionType.valueOf(val);
		}
		return retVal;	
	}

	@Override
	public void setTransactionMethod(BPTransactionType transactionMethod) {
		setAttributeValue(METHOD, transactionMethod.name());
	}
}
