package com.lanronia.repository.errepo.client.service.internal;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * JNI bindings to the native SRTF library loaded in the static block. A native method called
 * before a successful load throws UnsatisfiedLinkError.
 */
public class SRTFNativeInterface {
	static {
		try {
			// Loads the native wrapper library shipped inside the plug-in bundle
			Bundle bundle = Platform.getBundle("com.lanronia.repository.errepo.client");
			URL locationUrl = FileLocator.find(bundle, new Path("/"), null);
			// toFileURL turns the bundle URL into a file: URL, extracting the bundle to disk if
			// needed, so the result can be used as a filesystem path.
			locationUrl = FileLocator.toFileURL(locationUrl);
			String path = locationUrl.getFile();
			path = path + "os\\win32\\x86\\SRTFJNIWrapper.dll";
			// System.load needs an absolute path, which is why the library name is appended to the
			// bundle's root directory.
			System.load(path);
		}
		catch (IOException e) {
		}
	}
  
  /**
   * Returns the resource ID that every other method takes as its first argument.
   */
  public native int init();
  
  public native void setUserName(int resourceID, String name);
  
  public native void setPassword(int resourceID, String password);
  
  public native void setOperation(int resourceID, String operation);
  
  public native void setTransactionGUID(int resourceID, String transGUID);
  
  public native void setSignatureGUID(int resourceID, String sigGUID);
  
  public native void setObjectGUID(int resourceID, String objGUID);
  
  public native void setMachine(int resourceID, String name);
  
  public native void setComment(int resourceID, String name);
  
  public native void setFileName(int resourceID, String name);
  
  public native void setMiscStatus(int resourceID, int status);
  
  public native String getUserName(int resourceID);
  
  public native String getPassword(int resourceID);
  
  public native String getOperation(int resourceID);
  
  public native String getTransactionGUID(int resourceID);
  
  public native String getSignatureGUID(int resourceID);
  
  public native String getObjectGUID(int resourceID);
  
  public native String getMachine(int resourceID);
  
  public native String getComment(int resourceID);
  
  public native String getFileName(int resourceID);
  
  public native int getMiscStatus(int resourceID);



  public native void  addObject(int resourceID, int objectID);
  
  
  /**
   * These overloads are chosen by the static argument type, so the writer's Integer or String cast
   * decides which native entry is called.
   */
  public native void addBaseProperty(int resourceID, int objectID, String val);
  
  public native void addBaseProperty(int resourceID, int objectID, int val);
  
  public native void addDataProperty(int resourceID, int objectID, int val);
  
  public native void addDataProperty(int resourceID, int objectID, String val);
  
  /**
   * The writer passes the property index here, as it does for the other add calls.
   */
  public native void addTechKeyProperty(int resourceID, int objectDDID, int val);
  

  public native void save(int resourceID);

  public native void read(int resourceID); 
  
  /**
   * Returns a resource ID in the same way as init().
   */
  public native int initFromFile(String filename); // reads the given file and creates the internal SRTF


  
  // sets the next object that is parent to objectID
  // returns true if additional object was found
  public native boolean iterateObject(int resourceID, int parentObjectID);
  
  // called for each property after a successful iterateObject()
  // returns the ddid of the next property
  public native int iterateBaseProperty(int resourceID);
  
  // called for each property after a successful iterateObject()
  // returns the ddid of the next property
  public native int iterateDataProperty(int resourceID);
  
  // called for each property after a successful iterateObject()
  // returns the ddid of the next property
  public native int iterateTechKeyProperty(int resourceID);
  
  /**
   * Tells whether the current property should be read with getStrProperty() or getIntProperty().
   */
  public native boolean isCurrentPropertyString(int resourceID);
  
  public native String getStrProperty(int resourceID);
  
  public native int getIntProperty(int resourceID);

	/**
	 * Takes an ID returned by init() or initFromFile().
	 */
	public native void releaseResources(int resourceID);


	// returns true if there are any errors in the SRTF
	public native boolean hasErrors(int resourceID);
	// sets error code and description to the next error
	public native boolean iterateErrors(int resourceID);
	/**
	 * These two read the error selected by the last iterateErrors() call that returned true.
	 */
	public native int getErrorCode(int resourceID);
	public native String getErrorDescription(int resourceID);
	public native boolean isSRTFResourceValid(int resourceID);
}
