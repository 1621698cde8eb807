/*
 * Base for business-process elements that provides categories and connection links. Categories are
 * tagged values sharing the name "category", so one element can carry several. Relationship
 * queries go to BPRelationRetriever. Sources and targets of connecting objects are attached as
 * children under the bpconnectionsource and bpconnectiontarget attributes. A back-pointer callback
 * sets the connection's own source or target to the element it is given.
 */
package com.lanronia.infrastructure.bp.internal;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.connectingObject.IBPAssociation;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.IBPConversationLink;
import com.lanronia.infrastructure.bp.connectingObject.IBPMessageFlow;
import com.lanronia.infrastructure.bp.connectingObject.IBPSequenceFlow;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPRelationRetriever;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ElementConnector;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IBackPointer;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.ITaggedValue;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Namespace;

import java.util.List;

public class BPRootType extends Namespace implements IBPRootType {

	// category
	protected static final String sCategory = "category";

    // BP Connections
    public static final String sBPConnectionSource = "bpconnectionsource";  //$NON-NLS-1$
    public static final String sBPConnectionTarget = "bpconnectiontarget";  //$NON-NLS-1$

	@Override
	public void addCategory(String category) {
		// Each category is stored as its own tagged value under the shared category name.
		addTaggedValue(sCategory, category);
	}

	@Override
	public void removeCategory(String category) {
		// Tagged values under the category name whose data value equals the argument are deleted.
		// Categories with other values stay.
		List<ITaggedValue> values = getTaggedValuesByName(sCategory);
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				ITaggedValue val = values.get(i);
				if (val.getDataValue().equals(category)) {
					val.delete();
				}
			}
		}
	}

	@Override
	public List<String> getCategories() {
		// Data values are returned in the order getTaggedValuesByName supplies them. A null lookup
		// result gives an empty list.
		List<String> retVal = new ETArrayList<>();
		List<ITaggedValue> values = getTaggedValuesByName(sCategory);
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				retVal.add(values.get(i).getDataValue());
			}
			return retVal;
		}
		return retVal;
	}
	
	@Override
	public List<IBPAssociation> getBPAssociations() {
		return BPRelationRetriever.getAssociations(this);
	}
	
	@Override
	public List<IBPMessageFlow> getMessageFlows() {
		return BPRelationRetriever.getMessageFlows(this);
	}
			
	@Override
	public List<IBPSequenceFlow> getSequenceFlows() {
		return BPRelationRetriever.getSequenceFlows(this);
	}

	@Override
	public List<IBPConversationLink> getConversationLink() {
		return BPRelationRetriever.getConversationLink(this);
	}

	@Override
	public List<IBPConnectingObject> getAllIncomingRelationships() {
		return BPRelationRetriever.getAllIncomingBPRelationships(this);
	}

	@Override
	public List<IBPConnectingObject> getAllOutgoingRelationships() {
		return BPRelationRetriever.getAllOutgoingBPRelationships(this);
	}

	@Override
 	public void addSource(final IBPConnectingObject connection) {
    	// The callback receives an element and points the connection's source at it, so the
    	// connection also records the link.
    	addChildAndConnect(this, true, sBPConnectionSource, sBPConnectionSource, connection, new IBackPointer<IElement>() {
    		@Override
			public void execute(IElement obj) {
        		connection.setSource(obj);
        	}
        });
    }

	@Override
    public void removeSource(final IBPConnectingObject connection) {
    	// The connection is matched by its XMI ID under the source attribute, and the callback
    	// sets the connection's source to null.
    	new ElementConnector().removeByID(this, connection.getXMIID(), sBPConnectionSource, new IBackPointer<IElement>() {
    		@Override
			public void execute(IElement el) {
        		connection.setSource(null);
        	}
        });  
    }
    	
	@Override
 	public void addTarget(final IBPConnectingObject connection) {
    	// Target counterpart of addSource, using the bpconnectiontarget attribute and setTarget.
    	addChildAndConnect(this, true, sBPConnectionTarget, sBPConnectionTarget, connection, new IBackPointer<IElement>() {
    		@Override
			public void execute(IElement obj) {
        		connection.setTarget(obj);
        	}
        });
    }

	@Override
    public void removeTarget(final IBPConnectingObject connection) {
    	// The connection is matched by its XMI ID under the target attribute, and the callback
    	// sets its target to null.
    	new ElementConnector().removeByID(this, connection.getXMIID(), sBPConnectionTarget, new IBackPointer<IElement>() {
    		@Override
			public void execute(IElement el) {
        		connection.setTarget(null);
        	}
        });  
    }


}
