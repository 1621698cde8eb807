package com.lanronia.repository.errepo.client.service.internal;

/**
 * This class provides access to the internal methods that access the native repository functionality
 * 
 *
 */
public abstract class AbstractERRepoDataImpl {

	private Integer srtfResourceID = null;	
	private SRTFNativeInterface srtfWrapper = null;
	
	//The full path to this file
	private String fullFilePath;
	
	protected Integer getResourceID()
	{
		return srtfResourceID;
	}
	
	protected void setResourceID(Integer srtfResourceID)
	{
		this.srtfResourceID = srtfResourceID;
	}
	
	protected SRTFNativeInterface getSRTFWrapper()
	{
		if (srtfWrapper == null)
			srtfWrapper = new SRTFNativeInterface();
		
		return srtfWrapper;
	}
	
	public void releaseResources()
	{
		if (getResourceID() != null)
			getSRTFWrapper().releaseResources(getResourceID());
	}
	
	public void setFullFilePath(String fullFilePath) {
		this.fullFilePath = fullFilePath;
	}

	public String getFullFilePath() {
		return fullFilePath;
	}

}
