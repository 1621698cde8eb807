/*
 * Declares the named operation values the client can set on a request. Each one is an
 * ERRepoOperationImpl built once from its operation string when this interface is first
 * initialised, then shared by every user of the constant. ERRepoDataWriterImpl.setOperation passes
 * operation.getOperation() on to the wrapper. Being objects, these are not inlined into callers
 * the way String literals are.
 */
package com.lanronia.repository.errepo.client.types;

import com.lanronia.repository.errepo.client.types.internal.ERRepoOperationImpl;

public interface ERRepoOperations {
	
	/*
	 * Workspace Operations
	 */
	public static final IERRepoOperation ADD_EAWORKSPACE = new ERRepoOperationImpl("ADD_EAWORKSPACE_OBJECT");
	/**
	 * The string given to the constructor, not the field name, tells operations apart;
	 * GET_INFO_EAWORKSPACE, for example, is built from GET_ALL_EAWORKSPACE_SUBDATA.
	 */
	public static final IERRepoOperation CHECK_IN_EAWORKSPACE = new ERRepoOperationImpl("CHECK_IN_EAWORKSPACE_OBJECT");
	public static final IERRepoOperation CHECK_OUT_EAWORKSPACE = new ERRepoOperationImpl("CHECK_OUT_EAWORKSPACE_OBJECT");
	public static final IERRepoOperation GET_LATEST_EAWORKSPACE = new ERRepoOperationImpl("GET_LATEST_EAWORKSPACE");
	public static final IERRepoOperation UNDO_CHECK_OUT_EAWORKSPACE = new ERRepoOperationImpl("UNDO_CHECK_OUT_EAWORKSPACE_OBJECT");
	public static final IERRepoOperation REDO_CHECK_OUT_EAWORKSPACE = new ERRepoOperationImpl("REDO_CHECK_OUT_EAWORKSPACE_OBJECT");
	public static final IERRepoOperation DELETE_EAWORKSPACE = new ERRepoOperationImpl("DELETE_EAWORKSPACE");
	public static final IERRepoOperation GET_INFO_EAWORKSPACE = new ERRepoOperationImpl("GET_ALL_EAWORKSPACE_SUBDATA");
	/**
	 * Session and password operations share this interface with the workspace ones.
	 */
	public static final IERRepoOperation LOG_IN  = new ERRepoOperationImpl("LOG_IN");
	public static final IERRepoOperation LOG_OUT  = new ERRepoOperationImpl("LOG_OUT");
	public static final IERRepoOperation CHANGE_OWN_PASSWORD = new ERRepoOperationImpl("CHANGE_OWN_PASSWORD");
	
	/**
	 * Security information operations: one to modify and two to get.
	 */
	public static final IERRepoOperation MODIFY_REPOSITORY_SECURITY_INFO = new ERRepoOperationImpl("MODIFY_REPOSITORY_SECURITY_INFO");
	public static final IERRepoOperation GET_REPOSITORY_SECURITY_INFO = new ERRepoOperationImpl("GET_REPOSITORY_SECURITY_INFO");
	public static final IERRepoOperation GET_MY_SECURITY_INFO = new ERRepoOperationImpl("GET_MY_SECURITY_INFO");
	 

}
