/*
 * Builds the report's folder tree and fills it. It copies resources bundled with the plug-in,
 * found first through the Activator class and then through its class loader, plus each tree
 * element's display image. buildSupportDirectory creates the support and GIF folders and then
 * calls copySupportFiles, which hands every stream to copyFile. Directory and copy methods report
 * failure as false instead of throwing, but copyFile itself throws.
 */
package com.lanronia.webreport.core;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;
import com.lanronia.webreport.Activator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helper for the web report generation function.
 */
class WebReportFileHelper {
	private static final String CONFIG_DIRECTORY = "com/lanronia/webreport/config/";

	
	/**
	 * Tree scripts and images that are copied flat into the support folder root; a new list is
	 * built on each call.
	 */
	public static List<String> getSupportFiles()
	{
		List<String> files = new ArrayList<String>();
		files.add("com/lanronia/webreport/config/ftiens4.js");
		files.add("com/lanronia/webreport/config/ua.js");
		files.add("com/lanronia/webreport/config/ftv2blank.gif");
		files.add("com/lanronia/webreport/config/ftv2doc.gif");
		files.add("com/lanronia/webreport/config/ftv2lastnode.gif");
		files.add("com/lanronia/webreport/config/ftv2link.gif");
		files.add("com/lanronia/webreport/config/ftv2mlastnode.gif");
		files.add("com/lanronia/webreport/config/ftv2mnode.gif");
		files.add("com/lanronia/webreport/config/ftv2node.gif");
		files.add("com/lanronia/webreport/config/ftv2plastnode.gif");
		files.add("com/lanronia/webreport/config/ftv2pnode.gif");
		files.add("com/lanronia/webreport/config/ftv2vertline.gif");
		files.add("com/lanronia/webreport/config/Tree.bmp");
		
		return files;
	}

	/**
	 * Unlike the support files, these are copied into the GIF subfolder.
	 */
	public static List<String> getExternalImageFiles()
	{
		List<String> files = new ArrayList<String>();
		files.add("com/lanronia/webreport/config/embtlogo.gif");
		
		return files;
	}
	
	/**
	 * An existing path counts as success; mkdirs also creates any missing parent folders.
	 */
	public static boolean buildReportDirectory(String reportDirectory)
	{
		File file = new File(reportDirectory);
		
		if(file.exists())
		{
			return true;
		}
		
		return file.mkdirs();
	}
	
	/**
	 * Each stage runs only if the previous one succeeded, so files are copied only after both the
	 * support folder and its GIF subfolder exist.
	 */
	public static boolean buildSupportDirectory(String reportDirectory, String supportDirectoryName, List<TreeElement> elementsForReport)
	{
		boolean status = true;
		
		String supportDirectoryString = FileSysManip.addBackslash(reportDirectory);
		supportDirectoryString = 
			supportDirectoryString + supportDirectoryName;
		File supportDirectory = new File(supportDirectoryString);
		
		if(!supportDirectory.exists())
		{
			status = supportDirectory.mkdirs();
		}
		
		if(status)
		{
			String gifDirectoryString = FileSysManip.addBackslash(supportDirectoryString);
			gifDirectoryString = 
				gifDirectoryString + WebReportConstants.GIF_DIRECTORY;
			File gifDirectory = new File(gifDirectoryString);
			
			if(!gifDirectory.exists())
			{
				status = gifDirectory.mkdirs();
			}
			
			if(status)
			{
				status = copySupportFiles(reportDirectory, supportDirectoryString, elementsForReport);
			}
		}
		
		return status;
	}

	/**
	 * Same create-if-missing pattern as buildReportDirectory, under the report directory.
	 */
	public static boolean buildElementDirectory(String reportDirectory, String elementDirectoryName)
	{
		String elementDirectoryString = FileSysManip.addBackslash(reportDirectory);
		elementDirectoryString = 
			elementDirectoryString + elementDirectoryName;
		File elementDirectory = new File(elementDirectoryString);
		
		if(elementDirectory.exists())
		{
			return true;
		}
		
		return elementDirectory.mkdirs();
	}

	/**
	 * Runs three passes: support files into the support folder, external images into GIF, and
	 * element images into GIF. A resource that cannot be found is skipped silently, while any
	 * exception ends the remaining copies and returns false.
	 */
	public static boolean copySupportFiles(String reportDirectory, String supportDirectory, List<TreeElement> elementsForReport)
	{
		boolean status = true;

		String toSupportDir = FileSysManip.addBackslash(supportDirectory);
		String toGIFdir = 
			toSupportDir + WebReportConstants.GIF_DIRECTORY;

		try
		{
			List<String> supportFiles = getSupportFiles();

			for (String file : supportFiles) 
			{
		    	// Only the file name is kept, so nested resource paths are copied flat into the
		    	// target folder.
		    	String fileName = FileSysManip.getFileNameAndExtension(file);

		    	// try getting the resource through the plug-in class
		    	InputStream in = Activator.getDefault().getClass().getResourceAsStream(file);
		    	if(in == null)
		    	{
		    		// fall back to the plug-in class loader
		    		in = Activator.getDefault().getClass().getClassLoader().getResourceAsStream(file);
		    	}
		    	
		    	if(in != null)
		    	{
			    	copyFile(in, (toSupportDir+fileName));
		    	}
			}

			for (String file : getExternalImageFiles()) 
			{
		    	String fileName = FileSysManip.getFileNameAndExtension(file);
		    	InputStream in = getResourceAsStream(file);
		    	String gifDir = toGIFdir + File.separator + fileName;	
		    	if(in != null)
		    	{
			    	copyFile(in, gifDir);
		    	}
			}

			// Elements that share a display image name write to the same GIF file, and the later
			// copy replaces the earlier one.
			for (TreeElement treeElement : elementsForReport) {
				String gifDir = 
					toGIFdir + File.separator + getGIFfileName(treeElement);
		    	InputStream in = treeElement.getDisplayImageAsInputStream();
		    	if(in != null)
		    	{
			    	copyFile(in, gifDir);
		    	}
			}
		}
		catch(Exception e)
		{
			status = false;
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * Class.getResourceAsStream resolves a path without a leading slash relative to the
	 * Activator's package; the class-loader fallback resolves the same path from the classpath
	 * root.
	 */
	public static InputStream getResourceAsStream(String file){
		InputStream in = Activator.getDefault().getClass().getResourceAsStream(file);
    	if(in == null)
    	{
    		// fall back to the plug-in class loader
    		in = Activator.getDefault().getClass().getClassLoader().getResourceAsStream(file);
    	}
		
		return in;
	}
	
	/**
	 * Takes ownership of inStream and closes it on every path, including when the target cannot be
	 * opened. An existing target is truncated and overwritten, and the copy proceeds byte by byte
	 * through buffered streams.
	 */
	public static void copyFile(InputStream inStream, String targetFileName) throws Exception 
	{
	    BufferedInputStream in = new BufferedInputStream(inStream);  
	    FileOutputStream outStream;
	    try
	    {
	        outStream = new FileOutputStream(new File(targetFileName));
	    }
	    catch(Exception e)
	    {
	        in.close();
	        throw e;
	    }
	    BufferedOutputStream out = new BufferedOutputStream(outStream); 

	    try 
	    {  
	        int buffer;  
	        while((buffer = in.read())!=-1)
	        {  
	            out.write(buffer);  
	        }  
	        out.flush();  
	    }
	    finally
	    {
		    in.close();  
		    out.close();
	    }
	}

	/**
	 * Joins the directory and file name with FileSysManip.addBackslash in between.
	 */
	public static String buildFileName(String directory, String fileNamePlusExtension)
	{
		String fileName = FileSysManip.addBackslash(directory);
		fileName = fileName + fileNamePlusExtension;
		
		return fileName;
	}

	/**
	 * Lower-cases the display image name and adds ".gif" only if it is missing, so "Folder.GIF"
	 * becomes "folder.gif" and "Diagram" becomes "diagram.gif".
	 */
	public static String getGIFfileName(TreeElement treeElement)
	{
		String displayImageAsString = treeElement.getDisplayImageAsString().toLowerCase();
		if(!displayImageAsString.endsWith(".gif")){
			displayImageAsString += ".gif";
		}
		return displayImageAsString;
	}
}
