/*
 * Carries the state of one drag-and-drop gesture in the model view from the code that handles the
 * SWT event to the code that acts on it. It is built from the view and the triggering event.
 * Handlers then fill in the target, the source tree elements, the transfer and drop data, the drop
 * position and the DND operation, and may cancel the gesture. Cancelling also writes the opposite
 * value into a drag event's doit flag, so SWT itself stops the drag.
 */
package com.lanronia.ui.infrastructure.views.model;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.List;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.ui.part.ViewPart;

/**
 * Drag and drop information for the model view.
 */
public class ModelViewDNDInfo {
	
	private TreeElement mTarget = null;
	private List<TreeElement> mSources = new ETArrayList<TreeElement>();
	private boolean mCancel = false;
	private TypedEvent mEvent = null;
	private ModelView mPart = null;
	private TransferData mTransferData = null;
	private Object mData;
	private int location;
	/**
	 * Stays DND.DROP_NONE until setDndOperation is called.
	 */
	private int dndOperation = DND.DROP_NONE;
	
	public ModelViewDNDInfo( ModelView part, TypedEvent ev) {
		mPart = part;
		mEvent = ev;
	}
	
	public TypedEvent getEvent() {
		return mEvent;
	}
	
	public ViewPart getViewPart() {
		return mPart;
	}
	
	public boolean getCancel() {
		return mCancel;
	}
	
	public void setCancel(boolean bCancel) {
		mCancel = bCancel;
		// Only a drag-source event gets its doit flag changed; for any other event the cancel is
		// kept only in mCancel.
		if(mEvent instanceof DragSourceEvent ) {
			((DragSourceEvent)mEvent).doit = !bCancel;
		}
	}
	
	public TreeElement[] getSources() {
		// Returns a new array, so changes to it leave the stored list as it is.
		return mSources.toArray(new TreeElement[0]);
	}
	
	public void setSources(TreeElement[] nodes) {
		// Replaces the list rather than appending to it; unlike addSource, null entries in the
		// array are kept.
		mSources.clear();
		for(TreeElement node : nodes) {
			mSources.add(node);
		}
	}
	
	public void removeSource( TreeElement node ) {
		if( node != null ) {
			mSources.remove(node);
		}
	}
	
	public void addSource( TreeElement node ) {
		if( node != null ) {
			mSources.add(node);
		}
	}
	
	public TreeElement getTarget() {
		return mTarget;
	}
	
	public void setTarget( TreeElement target) {
		mTarget = target;
	}
	
	public TransferData getTransferData() {
		return mTransferData;
	}
	
	public void setTransferData(TransferData data) {
		mTransferData = data;
	}
	
	public void setDropData( Object data ) {
		mData = data;
	}
	
	public Object getDropData() {
		return mData;
	}
	
	public void setDropType( int pos ) {
		location = pos;
	}
	
	public int getDropType() {
		return location;
	}
	
	public int getDndOperation() {
		return dndOperation;
	}
	
	public void setDndOperation(int operation) {
		dndOperation = operation;
	}

}
