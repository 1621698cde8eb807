package com.lanronia.ant.component;

public final class ComponentUtils {
	private ComponentUtils() {}
	
	/**
	  * Gets the directory containing the version for the specified component in the 
	  * repository
	  * @param repository The repository directory
	  * @param name The name of the component
	  * @param version The version of the component
	  * @return The directory containing the specified version in the repository
	  */
	 public static String getRepositoryDirectory(String repository, String name, String version){
		 StringBuffer repositoryDir = new StringBuffer();
		 
		 // Joins with the platform file separator, e.g. repository "R", name "core" and version "1.2" give
		 // "R\versions\core_1.2" on Windows.
		 repositoryDir.append(repository).append(java.io.File.separator).append("versions").append(java.io.File.separator).append(name).append("_").append(version);
		 return repositoryDir.toString();

	 }


}
