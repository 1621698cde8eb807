package com.lanronia.ui.infrastructure.gef.requests;

import org.eclipse.gef.Request;

/**
 * MatchSizeRequest sent to get the desired match size command.
 *
 */
public class MatchSizeRequest extends Request {
	
	/**
	 * A singleton instance of the MatchSizeRequest
	 */
	public static final MatchSizeRequest INSTANCE = new MatchSizeRequest();

	/**
	 * Constructor.
	 */
	private MatchSizeRequest(){
		// Private so that INSTANCE is the only instance; no request type is passed here.
		super();
	}
}
