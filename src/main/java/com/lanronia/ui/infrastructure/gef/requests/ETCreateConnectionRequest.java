/*
 * Stores the request's creation factory as usual and also keeps a typed copy when it is a
 * GefModelCreationFactory, so callers can read it without casting.
 */
package com.lanronia.ui.infrastructure.gef.requests;

import com.lanronia.ui.infrastructure.gef.ui.parts.GefModelCreationFactory;

import org.eclipse.gef.requests.CreateConnectionRequest;
import org.eclipse.gef.requests.CreationFactory;

/**
 * A CreateConnectionRequest with a GefModelCreationFactory available.
 */
public class ETCreateConnectionRequest extends CreateConnectionRequest {
	
	GefModelCreationFactory factory;
	
	/* (non-Javadoc)
	 * @see org.eclipse.gef.requests.CreateRequest#setFactory(org.eclipse.gef.requests.CreationFactory)
	 */
	@Override
	public void setFactory(CreationFactory factory) {
		super.setFactory(factory);
		// Other factory types leave the field unchanged, so the getter may still return an earlier
		// factory or null.
		if(factory instanceof GefModelCreationFactory){
			this.factory = (GefModelCreationFactory)factory;
		}
	}
	
	/**
	 * @return The embedded GefModelCreationFactory
	 */
	public GefModelCreationFactory getGefModelCreationFactory(){
		return factory;
	}
}
