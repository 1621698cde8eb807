package com.lanronia.ant.component;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that sets a property when the local host's address text starts with matchPattern.
 */
public class IPMatcher extends Task {
	private String matchPattern;
	private String onMatchProperty;
	private String onMatchValue;
	
	/**
	 * Set the value of the beginning of the IP address to match
	 * @param matchPattern
	 */
	public void setMatchPattern(String matchPattern){
		this.matchPattern = matchPattern;
	}

	/**
	 * Set the property to set if there is a match
	 * @param onMatchProperty
	 */
	public void setOnMatchProperty(String onMatchProperty){
		this.onMatchProperty =  onMatchProperty;
	}
	
	/**
	 * Set the value of the property to set if there is a match
	 * @param onMatchValue
	 */
	public void setOnMatchValue(String onMatchValue){
		this.onMatchValue = onMatchValue;
	}
	
	public void execute() throws BuildException{
		try {
			InetAddress addr = InetAddress.getLocalHost();
			String ipAddr = addr.getHostAddress();
			if (ipAddr.startsWith(matchPattern)){
				getProject().setProperty(onMatchProperty, onMatchValue);
			}
		} catch (UnknownHostException e) {
			throw new BuildException("Unable to determine IP address ", e);
		}
	}
}
