/*
 * Empty implementation of the data-object listener, so a subclass overrides only the callback it
 * needs and ignores the rest.
 */
package com.lanronia.infrastructure.bp.artifact.modelEvent;

import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPDataObjectType;

public class BPDataObjectEventAdapter implements IBPDataObjectEventListener{

	@Override
	public void onDataObjectTypeSet(IBPDataObject source, BPDataObjectType   type) {		
	}

}
