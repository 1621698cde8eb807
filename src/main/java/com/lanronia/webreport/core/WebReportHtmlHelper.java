package com.lanronia.webreport.core;

import com.lanronia.commons.file.FileSysManip;
import com.lanronia.commons.reflection.ReflectionUtilities;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.IDiagram;
import com.lanronia.infrastructure.core.utils.DataFormatter;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.infrastructure.resources.FileResource;
import com.lanronia.infrastructure.resources.Workspace;
import com.lanronia.ui.infrastructure.dialogs.NewModelDialog;
import com.lanronia.ui.infrastructure.dialogs.support.LabelProviderHelper;
import com.lanronia.ui.infrastructure.views.model.ElementLabelProvider;
import com.lanronia.ui.infrastructure.widgets.descedit.ETStyledText;
import com.lanronia.webreport.Activator;
import com.lanronia.webreport.ui.WebReportDetails;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.FileLocator;

public class WebReportHtmlHelper {
	//Contains all the different HTML pages that need to be generated for diagrams and elements.  Map is keyed off the uniqueID of the either the diagram or element
	private static Hashtable<String, ArrayList<String> > reportHTMLPages = new Hashtable<String, ArrayList<String> >();

	//Map of the diagrams, elements and their corresponding HTML files that relate to the report
	private static HashMap<String, String> reportHTMLFiles = new HashMap<String, String>();

	//element classes that are included in the report
    @SuppressWarnings("rawtypes")
	private static List elementTypesForReport = new ArrayList();

	private static IElement curElement;
	private static DataFormatter formatter = new DataFormatter();

	public static HashMap<String, String> getReportHTMLFiles() {
		return reportHTMLFiles;
	}

	@SuppressWarnings("rawtypes")
	public static void setElementTypesForReport(List elementTypes) {
		elementTypesForReport = elementTypes;
	}

	public static void initialize() {
		//clear static variables for the report
		reportHTMLPages.clear();
		reportHTMLFiles.clear();
		elementTypesForReport.clear();
	}

	public static void addHTMLFileMapping(String key, String htmlFileName) {
		//map the key to its html file unless it is already mapped
		if (!reportHTMLFiles.containsKey(key)) {
			reportHTMLFiles.put(key, htmlFileName);
		}
	}

	//writes out html frameset that sets up frames for display
	public static ArrayList<String> buildMainHTML() {
		ArrayList<String> mainHTML = new ArrayList<String>();
		mainHTML.add("<HTML>");
		mainHTML.add("<HEAD>");
		mainHTML.add("<TITLE>ER/Studio Business Architect Web Report</TITLE>");
		mainHTML.add("</HEAD>");
		mainHTML.add(" <!-- This frameset document includes the FolderTree script. -->");
		mainHTML.add(" <!-- Script found at: http://www.treeview.net -->");
		mainHTML.add(" <!-- Author: John Smith -->");
		mainHTML.add("<FRAMESET cols=\"200,*\">");
		mainHTML.add("<FRAME name=\"treeframe\" SRC=Tree.html>");
		String overviewFrame = "<FRAME name=\"basefrm\" SRC=ReportDetails.html>";
		mainHTML.add(overviewFrame);
		mainHTML.add("</FRAMESET>");
		mainHTML.add("</HTML>");
		return mainHTML;
	}

	//this writes out the html for the report details frame which is the first frame displayed
	//it provides the user with information about the model and a description of the web report
	public static ArrayList<String> buildReportDetailsHTML(WebReportDetails details) {
		//get the model details and place them in the HTML
		String title = escapeHtml(details.getTitle());
		String author = escapeHtml(details.getAuthor());
		String date = escapeHtml(details.getDate());
		String description = escapeHtml(details.getDescription());
		ArrayList<String> overviewHTML = new ArrayList<String>();
		try {
			String line = "";
			//Get the HTML file and transform it
			String overviewFile = "com/lanronia/webreport/config/ReportDetails.html";
			InputStream in = WebReportFileHelper.getResourceAsStream(overviewFile);
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				while((line = reader.readLine())!=null) {
					if (line.indexOf("$image")>-1) {
						line = line.replace("$image", "supportfiles/GIF/embtlogo.gif");
					}
					if (line.indexOf("$title")>-1) {
						line = line.replace("$title", title);
					}
					if (line.indexOf("$author")>-1) {
						line = line.replace("$author", author);
					}
					if (line.indexOf("$date")>-1) {
						line = line.replace("$date", date);
					}
					if (line.indexOf("$description")>-1) {
						line = line.replace("$description", description);
						line = line.replaceAll("\\\r\\\n","<br/>");
					}
					overviewHTML.add(line);
				}
				in.close();
				return overviewHTML;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return overviewHTML;
	}

	//Writes out html for a frame in the frameset that contains a treeview for the report
	public static ArrayList<String> buildTreeHtml(String javaScriptDirectory) {
		ArrayList<String> treeHtml = new ArrayList<String>();
		treeHtml.add("<HTML>");
		treeHtml.add("<HEAD>");
		treeHtml.add("<STYLE>  type=\"text/css\"");
		treeHtml.add("    BODY {background-color:white}");
		treeHtml.add("    TD {font-size:8pt; font-family:Verdana; text-decoration:none; white-space:nowrap}");
		treeHtml.add("    A  {font-size:8pt; font-family:Verdana; text-decoration:none; color:black}");
		treeHtml.add("</STYLE>");
		String reportDetailsLink = "<A href=ReportDetails.html target=\"basefrm\" style=font-weight:bold;>Report Details</A>";
		treeHtml.add(reportDetailsLink);
		treeHtml.add("<TABLE height=\"5\" border=\"0\">");
		treeHtml.add("<TR><TD></TD></TR>");
		treeHtml.add("</TABLE>");
    	treeHtml.add("<SCRIPT SRC=" + javaScriptDirectory + "ua.js" + "></SCRIPT>");
    	treeHtml.add("<SCRIPT SRC=" + javaScriptDirectory + "ftiens4.js" + "></SCRIPT>");
    	treeHtml.add("<SCRIPT SRC=TreeNodes.js></SCRIPT>");
		treeHtml.add("</HEAD>");
		treeHtml.add("<body topmargin=16 marginheight=16>");
		treeHtml.add("<SCRIPT>initializeDocument()</SCRIPT>");
		treeHtml.add("</HTML>");
		return treeHtml;
	}

	//Builds the HTML for the workspace and places it in the list of report HTMLpages
    public static void buildWorkspaceHTML(Workspace workspace) {
		ArrayList<String> workspaceHTML = new ArrayList<String>();
		workspaceHTML.add("<HTML>");
		workspaceHTML.add("<HEAD></HEAD>");
		workspaceHTML.add("<BODY>");
		workspaceHTML.add("<HR align=\"left\" width=\"75%\" color=\"#000080\"></HR>");
		workspaceHTML.add("<TABLE style=\"table-layout:fixed; font-family:Tahoma; font-size:18pt; font-weight:bold\" BORDER=\"0\" width=\"75%\">");
		workspaceHTML.add("<TR>");
		workspaceHTML.add("    <TD style=color:#000080>" + escapeHtml(workspace.getName()) + " (Workspace)" + "</TD>");
		workspaceHTML.add("</TR>");
		workspaceHTML.add("</TABLE>");
		//Documentation
		if (!workspace.getDocumentation().equalsIgnoreCase("")) {
			workspaceHTML.add("<table style=\"table-layout:fixed; font-family:Tahoma; font-size:8pt\" border=\"0\" width=\"75%\">");
			workspaceHTML.add("<TR>");
			workspaceHTML.add("    <TD>" + workspace.getDocumentation() + "<br/>" + "</TD>");
			workspaceHTML.add("</TR>");
			workspaceHTML.add("</TABLE>");
		}
		//Note
		if (!workspace.getNote().equalsIgnoreCase("")) {
			workspaceHTML.add("<table style=\"table-layout:fixed; font-family:Tahoma; font-size:8pt\" border=\"0\" width=\"75%\">");
			workspaceHTML.add("<TR>");
			workspaceHTML.add("    <TD><b>Note:  </b>" + workspace.getNote() + "<br/>" + "</TD>");
			workspaceHTML.add("</TR>");
			workspaceHTML.add("</TABLE>");
		}
		workspaceHTML.add("<table style=\"table-layout:fixed; font-family:Tahoma; font-size:8pt\" border=\"0\" width=\"75%\">");
		workspaceHTML.add("<TR><TD></TD></TR>");
		workspaceHTML.add("</TABLE><BR>");
		//add Details to workspace report
		workspaceHTML.add("<TABLE style=\"table-layout:fixed; font-family:Tahoma; font-size:14pt; font-weight:bold\" BORDER=\"0\" cellspacing=\"1\" width=\"75%\">");
		workspaceHTML.add("<TR>");
		workspaceHTML.add("    <TD>Details</TD>");
		workspaceHTML.add("</TR>");
		workspaceHTML.add("</TABLE>");
		workspaceHTML.add("<TABLE style=\"table-layout:fixed; font-family:Tahoma; font-size:8pt\" BORDER=\"1\" bordercolordark=\"#000080\" bordercolor=\"#000000\" bordercolorlight=\"#CCCCCC\" cellspacing=\"1\" cellpadding=\"2\" width=\"75%\">");
		workspaceHTML.add("<TR>");
		workspaceHTML.add("    <TD width=\"30%\"><b>Name</b></TD>");
		workspaceHTML.add("    <TD>" + escapeHtml(workspace.getName()) + "<br/></td>");
		workspaceHTML.add("</TR>");
		workspaceHTML.add("<TR>");
		workspaceHTML.add("    <TD><b>Location</b></TD>");
		workspaceHTML.add("    <TD>" + escapeHtml(String.valueOf(workspace.getLocation())) + "<br/></TD>");
		workspaceHTML.add("</TR>");
		workspaceHTML.add("<TR>");
		workspaceHTML.add("    <TD><b>Version</b></TD>");
		workspaceHTML.add("    <TD>" + workspace.getFileVersion().toString() + "<br/></TD>");
		workspaceHTML.add("</TR>");
		workspaceHTML.add("</TABLE>");
		workspaceHTML.add("<table style=\"table-layout:fixed; font-family:Tahoma; font-size:8pt\" border=\"0\" width=\"75%\">");
		workspaceHTML.add("<TR><TD></TD></TR>");
		workspaceHTML.add("</TABLE><BR>");
		workspaceHTML.add("<HR align=\"left\" width=\"75%\" color=\"#000080\"></HR>");
		workspaceHTML.add("</BODY>");
		workspaceHTML.add("</HTML>");
		reportHTMLPages.put(workspace.getUniqueId(), workspaceHTML);
	}

	//Builds the HTML for the diagram and places it in the list of report HTMLpages
	public static ArrayList<String> buildDiagramHTML(IDiagram diagram, String diagramImageName) {
		String diagramName = escapeHtml(diagram.getName());
		String uniqueID = diagram.getProxyDiagram().getUniqueId();
		ArrayList<String> diagramHTML = new ArrayList<String>();
		diagramHTML.add("<HTML>");
        diagramHTML.add("<HEAD>");
        diagramHTML.add("<TITLE>" + diagramName + "</TITLE>");
        diagramHTML.add("</HEAD>");
        diagramHTML.add("<BODY lang=EN-US style=\"tab-interval:.5in\">");
        diagramHTML.add("<div class=\"MsoNormal\">&nbsp;</div>");
		StringBuffer nameSb = new StringBuffer();
		nameSb.append("<p align=\"left\"><b>");
		nameSb.append("<font face=\"Verdana\" size=\"5\" color=\"#000080\">");
		nameSb.append(diagramName);
		nameSb.append("</font></b></p>");
        diagramHTML.add(nameSb.toString());
		String doc = diagram.getDocumentation();
		if (doc != null && doc.length() > 0) {
			StringBuffer docSb = new StringBuffer();
			docSb.append("<p><font face=\"Verdana\" size=\"2\">");
			docSb.append(doc);
			docSb.append("</font></p>");
			diagramHTML.add(docSb.toString());
		}
		if (diagramImageName == null) {
			StringBuffer imageError = new StringBuffer();
			imageError.append("<br>&nbsp;</br><br>&nbsp;</br>");
			imageError.append("<p align=\"center\"><b><i><font face=\"Verdana\" size=\"2\">");
			imageError.append("An image could not be created for this diagram, possibly because the diagram is too large.");
			imageError.append("</font></i></b></p>");
			diagramHTML.add(imageError.toString());
		} else {
			diagramHTML.add("<IMG SRC=\"" + diagramImageName + "\">");
		}
		diagramHTML.add(" </BODY>");
		diagramHTML.add("</HTML>");   
        
        reportHTMLPages.put(uniqueID, diagramHTML);
        return diagramHTML;
	}

    //Uses an elements type to associate the element with the correct XSL transformation
	public static ArrayList<String> buildElementHTML(IElement element) {
		curElement = element;
        String uniqueID = element.getXMIID();
        String elementType = element.getElementType();
        if(elementType.endsWith("Task")){
        	elementType = "BPTask";
        }
        if(elementType.endsWith("Trigger")){
        	elementType = "BPEventTrigger";
        }
    	//shapes all use Shape.xsl
        if(elementType.startsWith("Shape"))
        {
        	elementType = "Shape";
        }

        ArrayList<String> elementHTML = new ArrayList<String>();
        boolean registered = registerXSLScript(elementType);
        if (registered) {
        	elementHTML.add(formatter.formatElement(element, elementType));
        }
        reportHTMLPages.put(uniqueID, elementHTML);
        return elementHTML;
	}

    //This generates all the HTML pages from the list of HTML pages and the list of HTML file to diagramID/elementID recorded in the
    //the report
	public static void generateReportHTMLFiles(String reportDirectory) {
		//generate an HTML file for each page
		Enumeration<String> e = reportHTMLPages.keys();
		while (e.hasMoreElements()) {
			String diagID = e.nextElement();
			String file = reportHTMLFiles.get(diagID);
			if (file != null && file.length() > 0) {
				ArrayList<String> page = reportHTMLPages.get(diagID);
				if (page != null && page.size() > 0) {
					//generate HTML file using the page
					file = FileSysManip.addBackslash(reportDirectory) + file;
					generateHtmlFile(file, page);
				}
			}
		}
	}

	public static void generateHtmlFile(String fileName, ArrayList<String> linesOfHtml) {
		if (fileName == null || fileName.length() == 0) return;
		try {
			String charSet = getCharacterSet();
			File f = new File(fileName);
			FileWriter writer = new FileWriter(f);
			for (String line : linesOfHtml) {
				line = StringUtilities.replaceAllSubstrings(line, "UTF-8", charSet);
				line = StringUtilities.replaceAllSubstrings(line, "%20"," ");
				writer.write(line);
				writer.write("\n");
			}
			writer.flush();
			writer.close();
		}
		catch (IOException ioe) {
			//TODO: log error
		}
	}

	public static String getHTMLFileName(String uniqueID) {
		return reportHTMLFiles.get(uniqueID);
	}

	public static void clearDataFormatter() {
		formatter.clear();
	}

	public static String stripInvalidCharacters(String name) {	
		return StringUtilities.convertUnrecognizableCharacters(name);
	}

	public static String translateNewLines(String sValue) {
		String description = "";
		if (sValue != null && sValue.length()>0) {
			description = sValue;
			//Replace newline characters with their respective html tags.	
			if(description.indexOf("\n")>-1)
			{
				description= StringUtilities.replaceAllSubstrings(description, "\n", "<br/>");
			}
			//Replace tab characters with spaces
			if(description.indexOf("\t")>-1)
			{
				description= StringUtilities.replaceAllSubstrings(description, "\t", "    ");
			}

			description = ETStyledText.handleUnrecognizedTags(description);		
		}
		return description;
	}	

	//Passed down from each xsl in order to build a file name from another context
	public static String getFileNameForXSL(String methodName) {
		String value = "";
		if (curElement != null) {
			try {
				Method meth = ReflectionUtilities.supportsMethod(curElement, methodName);
				Object object = ReflectionUtilities.invokeGetMethod(curElement, meth);
				if (object instanceof List && ((List<?>)object).size()==1) {
					object = ((List<?>)object).get(0);
				}
				if (object instanceof IElement) {
					String id = ((IElement) object).getXMIID();
					value = getExternalHyperlinkFileForXSL(id);
				}

			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			} 
		}
        return value;
    }

	//Passed down from each xsl in order to build a file name from another context - passes element ID directly rather than attribute object
	public static String getFileNameForXSL2(String id) {
		return getHTMLFileName(id);
	}

	//Passed down from each xsl in order to build a file name from the context of the element with the given id
	public static String getFileNameForXSL3(String id, String methodName) {
		String fileName = "";
		IElement oldEle = curElement;
		IElement ele = (IElement) ProductElementCache.INSTANCE.getElementByID(id);
		if (ele != null) {
			curElement = ele;
			fileName = getFileNameForXSL(methodName);
		}
		curElement = oldEle;
		if (fileName == null) {
			fileName = "";
		}
		return fileName;
	}

	public static String getExternalHyperlinkFileForXSL(String id) {
		String fileName = getHTMLFileName(id);
		if (fileName == null) return "";
		fileName = FileSysManip.getFileNameAndExtension(fileName);
		IVersionableElement element = ProductElementCache.INSTANCE.getElementByID(id);
		if (element instanceof DiagramElement) {
			// add a relative path the to file name as the location of the html file
			// will change from base diagram page to different pages that may be in a sub directory
			fileName = "..\\" + fileName;
		}
		return fileName;
	}

	//Passed down from each xsl in order to get the value for an object off the current context
	public static String getValueForXSL(String methodName) {
		String value = "";
		if (curElement != null) {
			try {
				Method meth = ReflectionUtilities.supportsMethod(curElement, methodName);
				Object object = ReflectionUtilities.invokeGetMethod(curElement, meth);
				if (object instanceof List && ((List<?>)object).size()==1) {
					object = ((List<?>)object).get(0);
				}
				if (object instanceof INamed) {
					LabelProviderHelper nameHelper = new LabelProviderHelper();
					value = nameHelper.getText(object);
				}
				else if (object instanceof String) {
					value = (String) object;
				}	

			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			} 
		}
		return value;
	}

	//Passed down from each xsl in order to get the label of the element with the given id
	public static String getValueForXSL2(String id) {
		String value = "";
		IElement ele = (IElement) ProductElementCache.INSTANCE.getElementByID(id);
		if (ele != null) {
			LabelProviderHelper nameHelper = new LabelProviderHelper();
			value = nameHelper.getText(ele);
		}
		return value;
	}

	
	//Passed down from each xsl in order to build a value from another context
	public static String getValueForXSL3(String id, String methodName) {
		String value = "";
		IElement oldEle = curElement;
		IElement ele = (IElement) ProductElementCache.INSTANCE.getElementByID(id);
		if(ele != null) {
			curElement = ele;
			value = getValueForXSL(methodName);
		}
		curElement = oldEle;
		if (value==null) {
			value = "";
		}
		return value;
	}

	//Passed down from each xsl in order to get the id for an object off the context of the element with the given id
	public static String getIDForXSL3(String id, String methodName) {
		String value = "";
		IElement oldEle = curElement;
		IElement ele = (IElement) ProductElementCache.INSTANCE.getElementByID(id);
		if (ele != null) {
			curElement = ele;
			value = getIDForXSL(methodName);
		}
		curElement = oldEle;
		if (value==null) {
			value = "";
		}
		return value;
	}

	//Passed down from each xsl in order to get the id for an object off the current context
	public static String getIDForXSL(String methodName) {
		String value = "";
		if (curElement != null) {
			try {
				Method meth = ReflectionUtilities.supportsMethod(curElement, methodName);
				Object object = ReflectionUtilities.invokeGetMethod(curElement, meth);
				if (object instanceof List && ((List<?>)object).size()==1) {
					object = ((List<?>)object).get(0);
				}
				if (object instanceof IElement) {
					value = ((IElement)object).getXMIID();
				}	
			} catch (NoSuchMethodException e) {
			} catch (InvocationTargetException e) {
			} catch (IllegalAccessException e) {
			} 
		}
		return value;
	}

	//Passed down from each xsl in order to display the type of the element associated with that page
	public static String getElementType() {
		return new ElementLabelProvider().getDisplayStringForElementType(curElement);
	}
	//Passed down from each xsl in order to display the type of the element associated with the provided id
	public static String getElementTypeForID(String id) {
		IElement ele = (IElement) ProductElementCache.INSTANCE.getElementByID(id);
		if (ele!=null) {
			return new ElementLabelProvider().getDisplayStringForElementType(ele);
		}
		else {
			return "";
		}
		
	}


	//Passed down from each xsl in order to display a somewhat more specific label for the trigger(s) that are attached to the task/event
	public static String getTriggerLabel() {
		String type = curElement.getElementType();
		if (type.equals("BPEndEvent")) {
			return Messages.getString("WebReportHtmlHelper.71");
		}
		else {
			return Messages.getString("WebReportHtmlHelper.72");
		}
	}

	public static String isSupportingTypeIncludedInReport(String supportingType) {
		// determines whether a supporting type should be linked in the report by looking for a child
		// of the current element of that type whose class is included in the report
		List children = curElement.getChildren();
		for (Object object : children) {
			IElement element = (IElement)object;
			String elementType = element.getElementType();
			if (supportingType.equals(elementType) || supportingType.contains(elementType)) {
				if (elementTypesForReport.contains(element.getClass()))
					return "true";
				else if( elementType.endsWith("Trigger") && elementTypesForReport.contains(element.getClass().getSuperclass()))
					return "true";
			}
		}
		return "";
	}

	public static String getLocation() {
		if (curElement instanceof FileResource)
			return ((FileResource)curElement).getLocation();
		else
			return "";
	}

	public static String getNature() {
		String value = "";
		for (NewModelDialog.ModelType modelType : NewModelDialog.ModelType.values()) {
			Nature nature = curElement.getNature();
			if (nature == modelType.getNature()) {
				value = modelType.getString();
				break;
			}
		}
		return value;
	}

	public static String getTaskType() {
		String type = curElement.getElementType();
		//Process-ProcessTask should be displayed as 'Process' And not 'ProcessTask'
		type = StringUtilities.replaceAllSubstrings(type, "BP", "");
		type = StringUtilities.replaceAllSubstrings(type, "Task", "");
		return type;
	}

	public static String translateText(String msg) {
		return Messages.getString("XslText." + msg);
	}


	//Registers the xsl script so that the current entries can be generated
	private static boolean registerXSLScript(String type) {
		String scriptFile = "";
		String scriptName = type + ".xsl";
		String xslDirectory = "com/lanronia/webreport/config/xsl/";
		URL url = Activator.getDefault().getClass().getClassLoader().getResource(xslDirectory);
		File destResourceDirectory = null;
		try {
			url = FileLocator.toFileURL(url);
			destResourceDirectory = new File(url.getFile(), scriptName);
			scriptFile = destResourceDirectory.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (new File(scriptFile).exists()) {
			//If the type is already registered, we do not want to register it again.
			if (formatter.getScriptFromMap(type)==null) {
				formatter.addScript(type, scriptFile);
			}
			return true;
		}
		else {
			return false;
		}
	}



	private static String escapeHtml(String text) {
		if (text == null) return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String getCharacterSet()			
	{
		String charSet = "UTF-8";
		if(Locale.getDefault().toString().equals("zh_CN"))
		{
			charSet = "GB2312";
		}
		else if(Locale.getDefault().toString().equals("ja_JP"))
		{
			charSet = "Shift-JIS";
		}
		return charSet;
	}	
}
