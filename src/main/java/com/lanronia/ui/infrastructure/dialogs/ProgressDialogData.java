package com.lanronia.ui.infrastructure.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;

/**
 * 
 * Represents the data for one entry/message displayed in
 * the one of the progress dialogs.  These messages can be
 * arranged parent/child.  It is presented as a 
 * list of top level items.
 * 
 *
 */
public class ProgressDialogData {
	private String msg;
	private List<ProgressDialogData> children = new ArrayList<ProgressDialogData>();
	/**
	 * The only constructor always overwrites this default, so it is never seen.
	 */
	private int status = 4;
	
	/**
	 * Create the class with the message and the status.  The list
	 * of children is automatically created but empty.
	 * @param msg The message to be associated with this node
	 * @param status The status (severity) of the message
	 */
	public ProgressDialogData(String msg, int status) {
		this.msg = msg;
		this.status = status;
	}
	/**
	 * get the message that was passed in the constructor
	 * @return the message
	 */
	public String getText() {
		return msg;
	}
	/**
	 * get the status that was specified in the constructor
	 * @return the status (severity of the associated message)
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * Create a child message that has no children of its own
	 * @param value The message of the child to be added
	 * @param status The severity of the child message
	 */
	public void addMessage(String value, int status) {
		ProgressDialogData data = new ProgressDialogData(value, status);
		children.add(data);
	}
	/**
	 * Get a list of children which have been added via addMessage()
	 * @return a list of ProgressDialogData children of this instance
	 */
	public List<ProgressDialogData> getChildren() {
		// Returns the internal list itself, so changes made by the caller alter this node.
		return children;
	}
	
	/**
	 * Returns if errors are present.  Recursively checks all data
	 * structures
	 * @return true - there is at least one error, false - there are
	 * no errors
	 */
	public boolean errorsPresent() {
		
		// Only an exact IStatus.ERROR counts. The search goes depth first and stops at the first
		// one found.
		if(status == IStatus.ERROR) {
			return true;
		}
		else {
			for(ProgressDialogData child : children) {
				if(child.errorsPresent()) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns if warnings are present.  Recursively checks all data
	 * structures
	 * @return true - there is at least one warning, false - there are
	 * no warnings
	 */
	public boolean warningsPresent() {
		
		if(status == IStatus.WARNING) {
			return true;
		}
		else {
			for(ProgressDialogData child : children) {
				if(child.warningsPresent()) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Gets the first warning/error in the hierarchy
	 * 
	 * @return first warning/error found or null if none
	 */
	public ProgressDialogData getFirstWarningOrError(){
		// This node's own status is not checked, only its descendants. A node that is itself a
		// warning but has no such children gives null.
		return getFirstWarningOrError(children);
	}
	
	/**
	 * Searches the given nodes and their descendants for the first warning/error.
	 * @param packages the nodes to search
	 * @return first warning/error found or null if none
	 */
	private ProgressDialogData getFirstWarningOrError( List<ProgressDialogData> packages ) {
		ProgressDialogData pdData = null;
		// Pre-order: each node is checked, then its whole subtree, before the next sibling. For
		// children [A (OK, with child B warning), C (error)] the result is B.
		for( ProgressDialogData epd : packages ) {
			if(pdData == null && (epd.getStatus()==IStatus.WARNING || epd.getStatus()==IStatus.ERROR)){
				pdData = epd;
			}
			if(pdData != null){
				return pdData;
			}
			pdData = getFirstWarningOrError(epd.getChildren());
		}
		
		return pdData;
	}
}
