/*
 * Ant task that compares a source path with a destination path, both files or both directories,
 * and sets compare.no.differences to true when they match. Directories are walked recursively,
 * pairing entries by name without regard to case, and each pair of files goes through one reused
 * FilesMatch condition. If either path does not exist, the task returns without setting anything.
 * Comparing a file with a directory fails the build.
 */
package com.lanronia.ant.component;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.condition.FilesMatch;

public class FileCompare extends Task {
	/**
	 * Reused for every file pair; compareFiles sets both files before each eval.
	 */
	private FilesMatch match = new FilesMatch();
	//TODO set up file sets and set to compare all files in the set.
	//Used to determine if directories contain the same files
	private String sourceDirectory;
	private String destDirectory;
	

	public void execute() throws BuildException {

		File source = new File(sourceDirectory);
		File dest   = new File(destDirectory);
		
		if (!source.exists() || !dest.exists()){
			return;
		}
		
		if (source.isDirectory() && dest.isDirectory()){
			if (compareAllFiles(source, dest)){
				getProject().setProperty("compare.no.differences","true");
			}
		}
		else if (source.isFile() && dest.isFile()){
			if (compareFiles(source,dest)){
				getProject().setProperty("compare.no.differences","true");
			}
		}
		else
		{
			//Cannot compare file and directory
			throw new BuildException("Cannot compare a file and a directory");
		}
	}
	
	public void setSourceDirectory(String sourceDirectory){
		this.sourceDirectory = sourceDirectory;
	}
	
	public void setDestDirectory(String destDirectory){
		this.destDirectory = destDirectory;
	}

	private boolean compareAllFiles(File sourceDir,File destDir){
		File[] sourceFiles = sourceDir.listFiles();
		File[] destFiles   = destDir.listFiles();
		
		// Only source entries are checked, so extra entries in the destination do not count as a
		// difference.
		for (int i =0; i< sourceFiles.length; i++){
			File destFile = containsFile(sourceFiles[i].getName(), destFiles);
			if (destFile == null){
				return false;
			}
			else if (sourceFiles[i].isDirectory() && destFile.isDirectory()){
				if (!compareAllFiles(sourceFiles[i],destFile)){
					return false;
				}
			}
			else if (sourceFiles[i].isFile() && destFile.isFile()){
				if (!compareFiles(sourceFiles[i],destFile)){
					return false;
				}
			}
			else if (sourceFiles[i].isDirectory() || destFile.isDirectory()){
				return false;
			}
		}
		return true;
	}
	/**
	 * Compares two files using the FilesMatch type
	 * @param file1
	 * @param file2
	 * @return
	 */
	private boolean compareFiles(File file1, File file2){
		match.setFile1(file1);
		match.setFile2(file2);
		return match.eval();
	}
	private File containsFile(String filename, File[] files){
		for (int i =0; i< files.length; i++){
			// Names such as A.txt and a.txt pair up because the match ignores case.
			if (filename.equalsIgnoreCase(files[i].getName())){
				return files[i];
			}
		}
		return null;
	}
}
