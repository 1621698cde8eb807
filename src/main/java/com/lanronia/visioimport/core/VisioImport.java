/*
 * Reads a Visio drawing through SWT OLE automation into a tree of data processors and turns that
 * tree into a CSObject hierarchy for the target model. importPrimaryData opens the file and builds
 * the tree from the top down: document, then each page, then each page shape. The master name of
 * each shape, matched against static name sets, picks the processor class. importSecondaryData
 * then makes two depth-first passes over the tree with one shared context.
 * exportFoundVisioShapeTypesAndDefaultMappingRules turns the shape types it finds into default
 * mapping rules and infers user rules, and export builds the result CSObject. The shape-name sets,
 * the target model nature and the CSObject-to-processor map are static and shared by every
 * instance; close releases the OLE objects one session created.
 */
package com.lanronia.visioimport.core;

import com.lanronia.commons.text.StringUtilities;
import com.lanronia.importexportmapping.CSObject;
import com.lanronia.importexportmapping.ICSObject;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.visioimport.dataprocessor.AnnotationConnectorProcessor;
import com.lanronia.visioimport.dataprocessor.AnnotationShapeProcessor;
import com.lanronia.visioimport.dataprocessor.ArrowShapeProcessor;
import com.lanronia.visioimport.dataprocessor.AutoHeightBoxShapeProcessor;
import com.lanronia.visioimport.dataprocessor.DataProcessingContext;
import com.lanronia.visioimport.dataprocessor.DataProcessingDirector;
import com.lanronia.visioimport.dataprocessor.DataProcessor;
import com.lanronia.visioimport.dataprocessor.DefaultDataProcessor;
import com.lanronia.visioimport.dataprocessor.DocumentProcessor;
import com.lanronia.visioimport.dataprocessor.DynamicConnectorProcessor;
import com.lanronia.visioimport.dataprocessor.FlowchartShapeProcessor;
import com.lanronia.visioimport.dataprocessor.FunctionalBandHolderProcessor;
import com.lanronia.visioimport.dataprocessor.FunctionalBandProcessor;
import com.lanronia.visioimport.dataprocessor.GatewayShapeProcessor;
import com.lanronia.visioimport.dataprocessor.IVisioDataProcessor;
import com.lanronia.visioimport.dataprocessor.PageProcessor;
import com.lanronia.visioimport.dataprocessor.PageReferenceShapeProcessor;
import com.lanronia.visioimport.dataprocessor.PoolShapeProcessor;
import com.lanronia.visioimport.dataprocessor.TaskShapeProcessor;
import com.lanronia.visioimport.visio.automationinterface.VApplication;
import com.lanronia.visioimport.visio.automationinterface.VDocument;
import com.lanronia.visioimport.visio.automationinterface.VDocuments;
import com.lanronia.visioimport.visio.automationinterface.VMaster;
import com.lanronia.visioimport.visio.automationinterface.VObject;
import com.lanronia.visioimport.visio.automationinterface.VPage;
import com.lanronia.visioimport.visio.automationinterface.VPages;
import com.lanronia.visioimport.visio.automationinterface.VShape;
import com.lanronia.visioimport.visio.automationinterface.VShapes;
import com.lanronia.visioimport.visio.automationinterface.VisAlertResponseArgs;
import com.lanronia.visioimport.wizard.IVisioImportDataViewer;
import com.lanronia.visioimport.wizard.MappingDesc;
import com.lanronia.visioimport.wizard.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.OleControlSite;
import org.eclipse.swt.ole.win32.OleFrame;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Holds the OLE objects and the root of the processor tree for one import session, plus static
 * lookup tables that processors and the wizard share.
 */
public class VisioImport implements IVisioImport
{
	/**
	 * ProgID passed to OleControlSite by importPrimaryData and createVisio2003OleControlSite. It
	 * is public and not final, so it must be set before the first site is created to have any
	 * effect, because an existing site is reused.
	 */
	public static String visioDrawingProgID = "Visio.Drawing.11";
	
	//////////////////////////////////////////////////////////////////////////////
	// These hash sets contain Visio shape types that are treated exceptionally
	// in various situations (mostly drag and drop and container relationship).
	public static HashSet<String> nestableVisioShapes = null;
	/**
	 * Holds target model type names, not master names. Like the other sets filled by the
	 * constructor, it stays null until the first VisioImport is constructed, and until then
	 * isNestableEASShapes returns false.
	 */
	public static HashSet<String> nestableEASShapes = null;
	/**
	 * createShapeProcessors tests this set first, so its entries win over the task, event and
	 * gateway sets; for example, "Enterprise area" and "Manual input" get a
	 * FlowchartShapeProcessor.
	 */
	public static HashSet<String> flowchartShapeProcessorClients = null;
	/**
	 * Names here get a TaskShapeProcessor, unless they are also flowchart clients; "Divided event"
	 * is listed here and therefore becomes a task, not an event.
	 */
	public static HashSet<String> bpTaskVisioShapes = null;
	/**
	 * Event shapes get the same FlowchartShapeProcessor as the flowchart clients; only their set
	 * membership differs.
	 */
	public static HashSet<String> bpEventVisioShapes = null;
	/**
	 * Names here get a GatewayShapeProcessor.
	 */
	public static HashSet<String> bpGatewayVisioShapes = null;
	/**
	 * Names here get a PageReferenceShapeProcessor.
	 */
	public static HashSet<String> bpOffPageConnectorVisioShapes = null;
	/**
	 * The constructor does not fill this set; isSequenceFlowPreferredEASTypes fills it on its
	 * first call.
	 */
	public static HashSet<String> sequenceFlowPreferredEASTypes = null;
	/**
	 * The constructor does not fill this set; isEASReferenceObjectTypes fills it on its first
	 * call.
	 */
	public static HashSet<String> eaReferenceObjectTypes = null;
	
	/**
	 * Raw Set that holds only String names; createShapeProcessors checks it through
	 * isVisioArrowShape after every named connector test.
	 */
	public static Set visioArrowShapes = null; // KEEP VISIO ARROW SHAPES LISTED HERE
	
	//------------------------------------
	// Target model Nature is static and shared by all imports.
	private static Nature targetModelNature = Nature.BP;
	
	//-----------------------------------------------
	// Maps CSObjects to the data processors registered for them.
	private static HashMap<ICSObject, IVisioDataProcessor> csObjToDataProcessorMap = 
			new HashMap<ICSObject, IVisioDataProcessor>();

	//-----------------------------
	protected Shell shell = null;
	/**
	 * The shell and frame host the OLE control. They are created on first need and reused by later
	 * imports until close drops them.
	 */
	protected OleFrame frame = null;
	/**
	 * Stays null when constructing the control site throws, and importPrimaryData uses that null
	 * to choose its error message.
	 */
	protected OleControlSite site = null;
	/**
	 * A new automation wrapper is made on every importPrimaryData call; close disposes whichever
	 * one is current.
	 */
	protected OleAutomation auto = null;
	
	/**
	 * The application, the document collection and the open document all derive from auto; close
	 * quits the application only when both vApplication and vDocument are set.
	 */
	protected VApplication vApplication = null;
	protected VDocuments vDocuments = null;
	protected VDocument vDocument = null;
	
	/**
	 * Root of the processor tree, set by processDocumentPrimaryData. It is null until a document
	 * has been processed, which is why every public traversal checks it first.
	 */
	protected IVisioDataProcessor mDocumentProcessor = null;
	
	//----------------------------------------------------------------------
	// Regular Java Observer-Observable manual implementation
	private Set mPageChangeListeners = new HashSet();
	
	/**
	 * Returns the document processor built by the last primary import, or null if none has been
	 * built.
	 */
	public IVisioDataProcessor getVisioDocument() 
	{
		return mDocumentProcessor;
	}
	
	/**
	 * Calls update(this) on each registered viewer. The set is a HashSet, so the call order is
	 * unspecified, and adding or removing a listener from inside update can make the iterator
	 * throw ConcurrentModificationException.
	 */
	public void pageChanged()
	{
		Iterator iterator = mPageChangeListeners.iterator();
		while ( iterator.hasNext() )
		{
			// The cast holds because the set is filled only through addPageChangeListener, which
			// takes an IVisioImportDataViewer.
			Object o = iterator.next();
			((IVisioImportDataViewer)o).update( this );
		}
	}
	
	/**
	 * Overload for a page selection: passes only the selected page processor to each viewer's
	 * updatePage, not the whole import.
	 */
	public void pageChanged( IVisioDataProcessor page )
	{
		// a page has been selected in a document
		Iterator iterator = this.mPageChangeListeners.iterator();
		while ( iterator.hasNext() )
		{
			IVisioImportDataViewer viewer = (IVisioImportDataViewer)iterator.next();
			viewer.updatePage( page );
		}
	}
	
	/**
	 * A viewer that is already registered is not added again, so it is still notified once per
	 * change.
	 */
	public void addPageChangeListener( IVisioImportDataViewer viewer )
	{
		this.mPageChangeListeners.add( viewer );
	}
	
	/**
	 * Removing a viewer that was never added does nothing.
	 */
	public void removePageChangeListener( IVisioImportDataViewer viewer )
	{
		this.mPageChangeListeners.remove( viewer );
	}
	
	/**
	 * Fills each static name set only while it is null, so the first instance fills them and later
	 * instances reuse them. The code shown never sets them back to null, so edits to these lists
	 * take effect only in a fresh class load.
	 */
	public VisioImport()
	{
		//---------------------------------------------------------------------------------
		// CANDIDATES FOR USER SELECTBLE CONTAINMENT FEATURE
		//---------------------------------------------------------------------------------
		if ( nestableVisioShapes == null )
		{
			// Entries are compared by exact, case-sensitive equality with master names as returned
			// by GetVShapeType, so spelling and capitalisation must match those names.
			nestableVisioShapes = new HashSet<String>();
			
			// FUNCTIONAL BANDS SHAPES
			nestableVisioShapes.add( "Annotation" );
			nestableVisioShapes.add ( "Auto-height box" );
			nestableVisioShapes.add ( "Card" );
			nestableVisioShapes.add ( "Data" );
			nestableVisioShapes.add ( "Decision" );
			nestableVisioShapes.add ( "Direct data" );
			nestableVisioShapes.add ( "Display" );
			nestableVisioShapes.add ( "Document" );
			nestableVisioShapes.add ( "Loop limit" );
			nestableVisioShapes.add ( "Manual input" );
			nestableVisioShapes.add ( "Manual operation" );
			nestableVisioShapes.add ( "Off-page reference" );
			nestableVisioShapes.add ( "On-page reference" );
			nestableVisioShapes.add ( "Paper tape" );
			nestableVisioShapes.add ( "Parallel mode" );
			nestableVisioShapes.add ( "Predefined process" );
			nestableVisioShapes.add ( "Preparation" );
			nestableVisioShapes.add ( "Process" );
			nestableVisioShapes.add ( "Sequential data" );
			nestableVisioShapes.add ( "Stored data" );
			nestableVisioShapes.add ( "Terminator" );

			// NOT DEFAULT, CUSTOM-BUILT BPMN SHAPES
			nestableVisioShapes.add ( "Check 1 (audit)" );
			nestableVisioShapes.add ( "Compare 1" );
			nestableVisioShapes.add ( "Data transmission" );
			nestableVisioShapes.add ( "Database" );
			nestableVisioShapes.add ( "Disk storage" );
			nestableVisioShapes.add ( "Diskette 1" );
			nestableVisioShapes.add ( "Diskette 2" );
			nestableVisioShapes.add ( "Divided event" );
			nestableVisioShapes.add ( "I/O" );
			nestableVisioShapes.add ( "Lined document" );
			nestableVisioShapes.add ( "Magnetic tape" );
			nestableVisioShapes.add ( "Manual file" );
			nestableVisioShapes.add ( "Multi document" );
			nestableVisioShapes.add ( "Note block" );
			nestableVisioShapes.add ( "Tagged document" );
			nestableVisioShapes.add ( "Tagged process" );
			nestableVisioShapes.add ( "Title block" );
			
			// EVENT-BASED DECISION, AND/OR/XOR GATEWAY, ... SHAPES
			nestableVisioShapes.add ( "AND" );
			nestableVisioShapes.add ( "Enterprise area" );
			nestableVisioShapes.add ( "Event" );
			nestableVisioShapes.add ( "Function" );
			nestableVisioShapes.add ( "OR" );
			nestableVisioShapes.add ( "Organizational unit" );
			nestableVisioShapes.add ( "XOR" );
			
			// MOST OTHER EXPOSED DEFAULT VISIO FLOWCHART SHAPES
			nestableVisioShapes.add ( "3-D box" );
			nestableVisioShapes.add ( "Circle" );
			nestableVisioShapes.add ( "Diamond" );
			nestableVisioShapes.add ( "Ellipse" );
			nestableVisioShapes.add ( "Rectangle" );
			nestableVisioShapes.add ( "Rounded rectangle" );
			nestableVisioShapes.add ( "Rounded square" );
			nestableVisioShapes.add ( "Shadowed box" );
			nestableVisioShapes.add ( "Square" );
			nestableVisioShapes.add ( "Box" );
		}
		
		// Unlike nestableVisioShapes, these are target model type names such as "Task" or "Start
		// Event", so a caller must test the mapped type here, not the master name.
		if ( nestableEASShapes == null )
		{
			nestableEASShapes = new HashSet<String>();
			
			// Annotations can own other annotations!
			nestableEASShapes.add ( "Annotation" );
			
			// Data Object and reference object types
			 nestableEASShapes.add ( "Data Object" );
			 nestableEASShapes.add ( "Business Unit" );
			 nestableEASShapes.add ( "Data Feed" );
			 nestableEASShapes.add ( "Data Store" );
			 nestableEASShapes.add ( "Flat File" );
			 nestableEASShapes.add ( "Report" );
			
			// GATEWAYS AND EVENTS
			nestableEASShapes.add ( "Gateway (Complex)" );
			nestableEASShapes.add ( "Gateway (Data-Based with Marker)" );
			nestableEASShapes.add ( "Gateway (Data-Based without Marker)" );
			nestableEASShapes.add ( "Gateway (Event-Based)" );
			nestableEASShapes.add ( "Gateway (Inclusive)" );
			nestableEASShapes.add ( "Gateway (Parallel)" );
			nestableEASShapes.add ( "End Event" );
			nestableEASShapes.add ( "Intermediate Event" );
			nestableEASShapes.add ( "Start Event" );
			
			nestableEASShapes.add ( "Off-Page Connector" );
			
			// SUB-PROCESSES
			nestableEASShapes.add ( "Embedded Sub-Process" );
			nestableEASShapes.add ( "Independent Sub-Process" );
			
			// TASKS
			nestableEASShapes.add ( "Task" );
			nestableEASShapes.add ( "Task with Standard Loop Type" );
		}
		//---------------------------------------------------------------------------------
		
		// Documentation flowchart shape processor client types
		if ( flowchartShapeProcessorClients == null )
		{
			// "Hexagon", "Octagon", "Pentagon" and "Triangle" appear here but not in
			// nestableVisioShapes, so they get a flowchart processor without being treated as
			// nestable.
			flowchartShapeProcessorClients = new HashSet<String>();
			flowchartShapeProcessorClients.add( "Card" );
			flowchartShapeProcessorClients.add( "Data" );
			flowchartShapeProcessorClients.add( "Data transmission" );
			flowchartShapeProcessorClients.add( "Database" );
			flowchartShapeProcessorClients.add( "Direct data" );
			flowchartShapeProcessorClients.add( "Disk storage" );
			flowchartShapeProcessorClients.add( "Diskette 1" );
			flowchartShapeProcessorClients.add( "Diskette 2" );
			flowchartShapeProcessorClients.add( "Display" );
			flowchartShapeProcessorClients.add( "Document" );
			flowchartShapeProcessorClients.add( "Ellipse" );
			flowchartShapeProcessorClients.add( "Enterprise area" );
			flowchartShapeProcessorClients.add( "I/O" );
			flowchartShapeProcessorClients.add( "Lined document" );
			flowchartShapeProcessorClients.add( "Magnetic tape" );
			flowchartShapeProcessorClients.add( "Manual file" );
			flowchartShapeProcessorClients.add( "Manual input" );
			flowchartShapeProcessorClients.add( "Multi document" );
			flowchartShapeProcessorClients.add( "Organizational unit" );
			flowchartShapeProcessorClients.add( "Paper tape" );
			flowchartShapeProcessorClients.add( "Sequential data" );
			flowchartShapeProcessorClients.add( "Stored data" );
			flowchartShapeProcessorClients.add( "Tagged document" );			
			flowchartShapeProcessorClients.add( "Hexagon" );	
			flowchartShapeProcessorClients.add( "Octagon" );	
			flowchartShapeProcessorClients.add( "Pentagon" );	
			flowchartShapeProcessorClients.add( "Triangle" );
		}
		
		// BPMN "task" shapes
		if ( bpTaskVisioShapes == null )
		{
			// The entries overlap with nestableVisioShapes but are not checked against it; a name
			// missing here drops down to the later branches of createShapeProcessors.
			bpTaskVisioShapes = new HashSet<String>();
			bpTaskVisioShapes.add( "Loop limit" );
			bpTaskVisioShapes.add( "Process" );
			bpTaskVisioShapes.add( "Predefined process" );
			bpTaskVisioShapes.add( "Manual operation" );
			bpTaskVisioShapes.add( "Preparation" );
			bpTaskVisioShapes.add( "Tagged process" );
			bpTaskVisioShapes.add( "Function" );
			bpTaskVisioShapes.add( "Square" );
			bpTaskVisioShapes.add( "Rectangle" );
			bpTaskVisioShapes.add( "Rounded rectangle" );
			bpTaskVisioShapes.add( "Rounded square" );
			bpTaskVisioShapes.add( "3-D box" );
			bpTaskVisioShapes.add( "Shadowed box" );
			bpTaskVisioShapes.add( "Parallel mode" );
			bpTaskVisioShapes.add( "Divided event" );
			bpTaskVisioShapes.add( "Box" );
		}
		
		// BPMN "event" shapes
		if ( bpEventVisioShapes == null )
		{
			// Three names map to events; "Divided event" is not among them because it is in the
			// task set.
			bpEventVisioShapes = new HashSet<String>();
			bpEventVisioShapes.add( "Event" );
			bpEventVisioShapes.add( "Terminator" );
			bpEventVisioShapes.add( "Circle" );
		}
		
		// BPMN "gateway" shapes
		if ( bpGatewayVisioShapes == null )
		{
			// "XOR", "OR" and "AND" are matched exactly, so a master named "Xor" would not be a
			// gateway.
			bpGatewayVisioShapes = new HashSet<String>();
			bpGatewayVisioShapes.add( "Decision" );
			bpGatewayVisioShapes.add( "Check 1 (audit)" );
			bpGatewayVisioShapes.add( "Compare 1" );
			bpGatewayVisioShapes.add( "XOR" );
			bpGatewayVisioShapes.add( "OR" );
			bpGatewayVisioShapes.add( "AND" );
			bpGatewayVisioShapes.add( "Diamond" );
		}
		
		// BPMN off-page connectors
		if ( bpOffPageConnectorVisioShapes == null )
		{
			// Both the on-page and the off-page reference get the same page reference processor.
			bpOffPageConnectorVisioShapes = new HashSet<String>();
			bpOffPageConnectorVisioShapes.add( "Off-page reference" );
			bpOffPageConnectorVisioShapes.add( "On-page reference" );
		}
		
		// KEEP ALL VISIO ARROW SHAPES IN THIS LIST IN HERE
		if ( visioArrowShapes == null )
		{
			// Must list every arrow master name, because isVisioArrowShape is the only arrow test
			// in createShapeProcessors; an arrow missing here gets a DefaultDataProcessor.
			visioArrowShapes = new HashSet<String>();
			
			visioArrowShapes.add( "45 degree double" );
			visioArrowShapes.add( "45 degree single" );
			visioArrowShapes.add( "45 degree tail" );
			visioArrowShapes.add( "60 degree double" );
			visioArrowShapes.add( "60 degree single" );
			visioArrowShapes.add( "60 degree tail" );
			visioArrowShapes.add( "Double flexi-arrow" );
			visioArrowShapes.add( "Fancy arrow" );
			visioArrowShapes.add( "Flexi-arrow 1" );
			visioArrowShapes.add( "Flexi-arrow 2" );
			visioArrowShapes.add( "Flexi-arrow 3" );
		}
	}
	
	/**
	 * Builds its set on the first call, whether or not any VisioImport exists, and then answers by
	 * exact membership, so "task" in lower case returns false.
	 */
	public static boolean isSequenceFlowPreferredEASTypes(String s)
	{
		if ( sequenceFlowPreferredEASTypes == null )
		{
			sequenceFlowPreferredEASTypes = new HashSet<String>();
			
			// GENERIC TYPES
			sequenceFlowPreferredEASTypes.add( "Task" );
			sequenceFlowPreferredEASTypes.add( "Task with Standard Loop Type" );
			sequenceFlowPreferredEASTypes.add( "End Event" );
			sequenceFlowPreferredEASTypes.add( "Intermediate Event" );
			sequenceFlowPreferredEASTypes.add( "Start Event" );
			// GATEWAY TYPES
			sequenceFlowPreferredEASTypes.add( "Gateway (Complex)" );
			sequenceFlowPreferredEASTypes.add( "Gateway (Data-Based with Marker)" );
			sequenceFlowPreferredEASTypes.add( "Gateway (Data-Based without Marker)" );
			sequenceFlowPreferredEASTypes.add( "Gateway (Event-Based)" );
			sequenceFlowPreferredEASTypes.add( "Gateway (Inclusive)" );
			sequenceFlowPreferredEASTypes.add( "Gateway (Parallel)" );
			// OFF-PAGE
			sequenceFlowPreferredEASTypes.add( "Off-Page Connector" );
		}
		return sequenceFlowPreferredEASTypes.contains( s );
	}
	
	/**
	 * Builds its set on the first call and then tests exact membership. These five types are a
	 * subset of nestableEASShapes.
	 */
	public static boolean isEASReferenceObjectTypes(String s)
	{
		if ( eaReferenceObjectTypes == null )
		{
			eaReferenceObjectTypes = new HashSet<String>();

			// TYPES
			eaReferenceObjectTypes.add( "Business Unit" );
			eaReferenceObjectTypes.add( "Data Feed" );
			eaReferenceObjectTypes.add( "Data Store" );
			eaReferenceObjectTypes.add( "Flat File" );
			eaReferenceObjectTypes.add( "Report" );
		}
		return eaReferenceObjectTypes.contains( s );
	}
	
	/**
	 * Lookup nestableVisioShapes hash set
	 * 
	 * @param visioShapeType
	 */
	public static boolean isNestableVisioShapes( String visioShapeType )
	{
		// Returns false, not an error, while the set is still null, meaning before any VisioImport
		// has been constructed. The other set lookups below behave the same way.
		if ( nestableVisioShapes != null )
			return nestableVisioShapes.contains( visioShapeType );
		return false;
	}
	
	/**
	 * Tests target type names; returns false before the first constructor run.
	 */
	public static boolean isNestableEASShapes( String easShapeType )
	{
		if ( nestableEASShapes != null )
			return nestableEASShapes.contains( easShapeType );
		return false;
	}
	
	/**
	 * Lookup flowchart processor clients hash set
	 * 
	 * @param visioShapeType
	 */
	public static boolean isFlowchartShapeProcessorClient( String visioShapeType )
	{
		// Returns false before the first constructor run, as do all the set lookups that follow.
		if ( flowchartShapeProcessorClients != null )
			return flowchartShapeProcessorClients.contains( visioShapeType );
		return false;
	}
	
	/**
	 * Lookup BPMN task shapes hash set
	 * 
	 * @param visioShapeType
	 */
	public static boolean isBPTaskCandidate( String visioShapeType )
	{
		if ( bpTaskVisioShapes != null )
			return bpTaskVisioShapes.contains( visioShapeType );
		return false;
	}
	
	/**
	 * Lookup BPMN event shapes hash set
	 * 
	 * @param visioShapeType
	 */
	public static boolean isBPEventCandidate( String visioShapeType )
	{
		if ( bpEventVisioShapes != null )
			return bpEventVisioShapes.contains( visioShapeType );
		return false;
	}
	
	/**
	 * Lookup BPMN gateway shapes hash set
	 * 
	 * @param visioShapeType
	 */
	public static boolean isBPGatewayCandidate( String visioShapeType )
	{
		if ( bpGatewayVisioShapes != null )
			return bpGatewayVisioShapes.contains( visioShapeType );
		return false;
	}
	
	/**
	 * Lookup BPMN off-page connector shapes hash set
	 * 
	 * @param visioShapeType
	 */
	public static boolean isBPOffPageConnectorCandidate( String visioShapeType )
	{
		if ( bpOffPageConnectorVisioShapes != null )
			return bpOffPageConnectorVisioShapes.contains( visioShapeType );
		return false;
	}
	
	/**
	 * Lookup visioArrowShapes HashSet to determine if the given Visio shape type is a Visio Arrow Shape
	 * 
	 * @param visioShapeType
	 * @return true if the shape type is a known Visio arrow shape
	 */
	public static boolean isVisioArrowShape( String visioShapeType )
	{
		if ( visioArrowShapes != null )
			return visioArrowShapes.contains(  visioShapeType );
		return false;
	}
	
	/*
	 * Debug print (no-op)
	 */
	public static void debugPrint( String str )
	{
	}
	
	/**
	 * Opens the file and builds the primary processor tree. Returns false, with a message appended
	 * to errMsg (which must not be null), when the document cannot be opened or an SWTException
	 * occurs. It reuses any shell, frame or site left by an earlier call or by
	 * isVisio2003Installed.
	 */
	public boolean importPrimaryData( String fullFilePath, StringBuffer errMsg )
	{
		boolean result = true;
		
		debugPrint("*** BEGIN IMPORTING PRIMARY DATA for " + fullFilePath);
		
		// Runs before any processor is created, so the new tree starts from the director's freshly
		// set static state.
		DataProcessingDirector.initStatics();
		
		// If isVisio2003Installed already created the shell and frame, they are reused here, not
		// created a second time.
		if ( shell == null )
			shell = new Shell();
		if ( frame == null )
			frame = new OleFrame( shell, SWT.NONE );
		
		try
		{
			// Site creation sits inside the try because OleControlSite throws SWTException when
			// the ProgID cannot be instantiated; site then stays null, and the catch reports the
			// first error.
			if ( site == null )
				site = new OleControlSite( frame, SWT.NONE, visioDrawingProgID );
				
			// Every automation wrapper below is derived from this object, so it must exist before
			// the application, collection and document wrappers.
			auto = new OleAutomation( site );
			
			//---- open an existing document
			String strFileName = fullFilePath;
			
			vApplication = new VApplication( auto );
			vDocuments = new VDocuments( vApplication.getAutomation() );
			// A failed open shows up as a document wrapper with a null automation object, not as
			// an exception, so it is checked just below.
			vDocument = vDocuments.open(strFileName);

			// When opening fails, no processors are built and mDocumentProcessor keeps whatever an
			// earlier import left in it.
			if ( vDocument.getAutomation() == null )
			{
				result = false;
				debugPrint("Unable to import this Visio file.  Make sure it's not already opened by Visio.");
				errMsg.append( Messages.getString("VisioImport.error.0") );
			}
			else
			{
				// process document
				processDocumentPrimaryData( vDocument );
			}
		}
		catch ( SWTException ex )
		{
			result = false;
			debugPrint("Unable to import this Visio file.");
			// A null site means the control itself could not be created; otherwise the failure
			// happened later, for example while opening the file, and the longer inline text is
			// shown.
			if (site == null)
				errMsg.append( Messages.getString("VisioImport.error.1") );
			else
				errMsg.append( "An error has occurred.  Visio Import Wizard is unable to import the selected Visio file.  Please make sure the file is not already opened by Visio." );  
		}
		
		return result;
	}
	
	/**
	 * Must follow a successful importPrimaryData. The first pass finishes over the whole tree
	 * before post-import processing starts, and both passes use the same context, so what the
	 * first pass records is visible to the second. It always returns true.
	 */
	public boolean importSecondaryData()
	{
		debugPrint("*** BEGIN IMPORTING SECONDARY DATA");
		boolean result = true;
		
		// The assert fires only when assertions are enabled; the if below keeps the method from
		// failing when it is not.
		assert( mDocumentProcessor != null );
		if ( mDocumentProcessor != null )
		{
			// One context object spans both passes; making a new one for the second pass would
			// discard what the first pass stored.
			DataProcessingContext context = new DataProcessingContext();;
			processSecondaryData( mDocumentProcessor, context );
			
			// post processing
			postImportProcessing( mDocumentProcessor, context );
		}
		
		debugPrint("*** END IMPORTING SECONDARY DATA");
		
		return result;
	}
	
	/**
	 * Releases the session's resources in order: document, application, automation, then shell.
	 * Calling it again is harmless because each field is nulled after use.
	 */
	public void close()
	{
		if( vApplication != null && vDocument != null )
		{
			// Sets the automatic answer to application alerts to No before closing, so a prompt
			// raised by the close does not wait for the user.
			vApplication.setAlertResponse( VisAlertResponseArgs.visIDNO );
			vDocument.close();
			vDocument = null;
			
			// The application quits only after its document has been closed.
			vApplication.quit();
			vApplication = null;
		}
		
		if ( auto != null )
		{
			auto.dispose();
			auto = null;
		}
		// Site and frame are only nulled. Closing the shell below, under SWT's default close
		// handling, disposes the children it contains.
		site = null; 
		frame = null;
		if ( shell != null )
		{
			shell.close();
			shell = null;
		}
	}
	
	public void selectAllCSObjForConversion()
	{
	}
	
	//---------------------------------------------
	// Collects the page processors of the document.
	public Vector exportVisioPages()
	{
		// Checks only the direct children of the document processor and keeps those whose CSObject
		// Type is "Page". The result is an empty raw Vector when no document has been imported;
		// the capacity of 10 is only a sizing hint.
		Vector pages = new Vector( 10 );
		if ( mDocumentProcessor != null )
		{
			Vector<IVisioDataProcessor> children = mDocumentProcessor.getChildren();
			if ( children != null )
			{
				for ( int i = 0; i < children.size(); ++i )
				{
					IVisioDataProcessor child = children.get( i );
					if ( child != null )
					{
						ICSObject csObj = child.getCSObject();
						if ( csObj != null )
						{
							// The constant is on the left so that a missing Type property gives
							// false, not a NullPointerException.
							if ( "Page".equals( csObj.getProperty( "Type" ) ) )
							{
								pages.add( child );
							}
						}
					}
				}
			}
		}
		return pages;
	}
	
	//-----------------------------------------------------------
	// Calculate master list of found Visio shapes with this method.  User can then selectively map
	// certain Visio shape types and other mapping entities in the wizard.
	//
	// We also infer specific mapping rules during this operation for entities that have no explicit
	// user mapping.
	//-----------------------------------------------------------
	public void exportFoundVisioShapeTypesAndDefaultMappingRules()
	{
		// Gather all found visio shape types and list them
		// in the wizard.
		HashMap<String, HashSet<String>> exportMap = new HashMap<String, HashSet<String>>();
		// The document processor fills the map with each found shape type as the key and a set of
		// strings as the value. Without a document the map stays empty, and the default rules end
		// up cleared with nothing added.
		if ( mDocumentProcessor != null )
		{
			mDocumentProcessor.exportVisioShapeTypes( exportMap );
		}
		
		//------------------------------------------------------------------------------------
		// Select all found Visio shape types as the default mapping rules,
		// so that user would be able to select one or more of them in the
		// wizard UI to change the mapping rule behavior.
		//
		debugPrint( String.valueOf( exportMap.size() ) + " Visio shape types found" );
		// Default rules must exist before inference runs, because inferUserMappingRules reads the
		// default rules this call creates.
		createDefaultMappingRules( exportMap );
		
		//------------------------------------------------------------------------------------
		// Create inferred mapping rules and put them in user mapping rules hash map.
		//
		inferUserMappingRules();
	}
	
	// Select all found Visio shape types as the default mapping rules,
	// so that user would be able to select one or more of them in the
	// wizard UI to change the mapping rule behavior.
	private void createDefaultMappingRules( HashMap<String, HashSet<String>> exportMap )
	{
		// Clears the rules first so that rules from a previously imported document do not remain;
		// each found key then becomes exactly one MappingDesc.
		VisioImportMappingRef.clearDefaultMappingRules();
		
		Set keySet = exportMap.keySet();
		if ( keySet != null )
		{
			Iterator keySetIter = keySet.iterator();
			if ( keySetIter != null )
			{
				while( keySetIter.hasNext() )
				{
					String key = (String)keySetIter.next();
					HashSet<String> set = exportMap.get( key );
					MappingDesc defaultDesc = new MappingDesc( key, set, true );
					
					// Add the mapping rule to default mapping rules hash map.
					VisioImportMappingRef.addDefaultMappingRule( defaultDesc );
				}
			}
		}
	}
	
	/**
	 * Infer Visio import wizard mapping rules.
	 * For default rules without a target type (or with 'None') and no user rule,
	 * a user rule is guessed from the Visio shape type name.
	 */
	private void inferUserMappingRules()
	{
		// For each default rule that has no target, or only "None", and no user rule yet, tries to
		// add a user rule guessed from the shape's name. Existing user rules are never
		// overwritten.
		HashMap<String, MappingDesc> defaultRules = VisioImportMappingRef.getDefaultMappingRules();
		HashMap<String, MappingDesc> userRules = VisioImportMappingRef.getUserMappingRules();
		
		Set<String> defaultRulesKeySet = defaultRules.keySet();
		Iterator<String> iter = defaultRulesKeySet.iterator();
		while( iter.hasNext() )
		{
			String defaultRuleKey = iter.next();
			MappingDesc defaultRule = defaultRules.get( defaultRuleKey );
			if ( defaultRule == null )
				continue;
			
			// Source Visio shape type of the rule and its number of target types
			String easType =
					defaultRule.getSourceVisioObj();
			// Used with the line below: a count of 0, or a count of 1 whose single target is
			// "None", marks the rule as unmapped.
			int targetEASTypesCount =
					defaultRule.getTargetEASTypesCount();
			
			if ( targetEASTypesCount == 0 ||
					(targetEASTypesCount == 1 && "None".equals(defaultRule.getSingleTargetEASType()) ))
			{
				// 'None' type is assigned: try to infer a mapping from the Visio shape type
				// and add it as a user mapping rule for this source visio shape.
				MappingDesc userRule = userRules.get( easType );
				// Inference only fills gaps; a user rule already stored under this name is kept as
				// it is.
				if ( userRule == null )
				{
					// Inference happens only for the BP nature; the CDM branch adds nothing. For
					// BP, a name the suffix lookup cannot resolve falls to keyword tests in the
					// order Gateway, Message Flow, Sequence Flow, Task, each in capitalised or
					// all-lower-case form only. A name containing both "Gateway" and "Task"
					// becomes a gateway, "GATEWAY" matches nothing, and a name with no match gets
					// no rule.
					if ( getTargetModelNature().equals( Nature.BP ) )
					{
						String mapKey = easType;
						// Example: "Task.12" gives dotPos 4 and the lookup key "Task". A name
						// starting with a dot (dotPos 0) is skipped, so an empty key is never
						// looked up.
						int dotPos = mapKey.lastIndexOf( "." );
						
						// First, try to remove ".number" part
						if ( dotPos != -1 && dotPos != 0 )
						{
							String key = mapKey.substring(0, dotPos );
							// If the stripped name maps to a real type (not empty and not "None"),
							// the rule is stored under the full suffixed name, and continue skips
							// the keyword guesses.
							String targetType = VisioImportMappingRef.mapVisioShape( key );	
							if ( !StringUtilities.isNullOrEmpty( targetType ) && !targetType.equals("None") )
							{
								VisioImportMappingRef.addUserMappingRule( mapKey , targetType );
								continue;
							}
						}
						
						// Otherwise guess from keywords in the shape type name
						if ( mapKey.contains( "Gateway" ) || mapKey.contains( "gateway" ) )
							VisioImportMappingRef.addUserMappingRule( mapKey , "Gateway (Data-Based without Marker)" );
						else if ( mapKey.contains( "Message Flow" ) || mapKey.contains( "message flow" ) )
							VisioImportMappingRef.addUserMappingRule( mapKey , "Message Flow" );
						else if ( mapKey.contains( "Sequence Flow" ) || mapKey.contains( "sequence flow" ) )
							VisioImportMappingRef.addUserMappingRule( mapKey , "Sequence Flow" );
						else if ( mapKey.contains( "Task" ) || mapKey.contains( "task" ) )
							VisioImportMappingRef.addUserMappingRule( mapKey , "Task" );
					}
					else if ( getTargetModelNature().equals( Nature.CDM ) )
					{
						
					}
				}
			}
		}
	}
	
	/**
	 * Export PageProcessors
	 */
	public ICSObject export( Nature selectedTargetModelNature )
	{
		// Create root object, which will hold everything else
		ICSObject root = new CSObject();
		// The root is returned even when no document is loaded; it then holds only this property
		// and the validation flag.
		root.setProperty("CSObjectType", "VisioDocument");
		
		// Validation is turned on only when the target model nature is CDM.
		if ( getTargetModelNature().equals( Nature.CDM ) )
		{
			// The flag follows the static target model nature, while the context below gets the
			// selectedTargetModelNature argument, so the two can differ if setTargetModelNature
			// was not called with the same value.
			root.setProperty( "validation", "On" );
		}
		else
		{
			root.setProperty( "validation", "Off" );
		}
		
		if ( mDocumentProcessor != null )
		{
			// A new context is made for each export, so nothing carries over from the import
			// passes or from earlier exports.
			DataProcessingContext context = new DataProcessingContext();
			
			// Combined class level mapping rules
			HashMap<String, MappingDesc> mappingRules =
				VisioImportMappingRef.getCombinedMappingRules();
			
			context.setRootModel( root );
			context.setTargetModelNature( selectedTargetModelNature );
			// Processors read the combined class-level rules through the context during export, so
			// rule changes made in the wizard must be in place before export is called.
			context.setCombinedClassLevelMappingRules( mappingRules );
			
			// Export of main objects
			mDocumentProcessor.exportCSObject( root, context );
			// Post-export runs only after the whole tree has exported, so it can refer to any
			// exported object.
			mDocumentProcessor.postExportCSObject( context );
			
			// mDocumentProcessor comes from CreateProcessor for a VDocument, which yields a
			// DocumentProcessor unless a subclass overrides CreateProcessor; containment is
			// inferred only in that case, and only after post-export.
			if ( mDocumentProcessor instanceof DocumentProcessor )
			{
				DocumentProcessor daP = (DocumentProcessor)mDocumentProcessor;
				daP.inferContainment( context );
			}
		}
		
		return root;
	}
	
	/**
	 * Replaces mDocumentProcessor even when the document's own processing fails, and in that case
	 * the new root has no pages.
	 */
	protected void processDocumentPrimaryData( VDocument doc )
	{
		// Create data processor for the document
		mDocumentProcessor = CreateProcessor( doc );
		
		// Process document
		if ( mDocumentProcessor.processPrimaryData( doc ) )
		{
			// Process pages
			VPages vPages = new VPages( doc.getAutomation() );
			// The page collection is 1-based; the short count is widened to int for the loop.
			short nPageCount = vPages.getCount();
			
			for ( int i = 1; i <= nPageCount; ++i )
			{
				VPage page = vPages.getItem( i );
				// Pages are numbered by their position in the collection: the first gets "1", the
				// second "2", and so on.
				IVisioDataProcessor pageProcessor = processPagePrimaryData( mDocumentProcessor, page );
				
				// We set page number property of the output CSObject,
				// so that pages can be distinguished from each other.
				if ( pageProcessor != null && pageProcessor.getCSObject() != null )
				{
					String pageNum = Integer.toString( i );
					pageProcessor.getCSObject().setProperty( "pageNumber", pageNum );
				}
			}
		}
	}
	
	/**
	 * Attaches the page processor to the parent before reading any shapes, then gives each shape
	 * of the page, in collection order, to processShapePrimaryData. Returns the processor whether
	 * or not the page accepted its data, or null when none was made.
	 */
	protected IVisioDataProcessor processPagePrimaryData( IVisioDataProcessor parentProcessor, VPage page )
	{
		assert( parentProcessor != null );
		
		DataProcessor pageProcessor = CreateProcessor( page );
		if ( pageProcessor != null
				&& pageProcessor.processPrimaryData( page ) )
		{
			parentProcessor.addChild( pageProcessor );
			
			// Process shapes
			VShapes vShapes = new VShapes( page.getAutomation() );
			// The long count is compared with an int loop index that runs from 1 to the count
			// inclusive.
			long nShapeCount = vShapes.getCount();
			for( int i = 1; i <= nShapeCount; ++i )
			{
				VShape shape = vShapes.getItem( i );
				
				processShapePrimaryData( pageProcessor, shape );
			}
		}
		
		return pageProcessor;
	}
	
	/**
	 * Builds every processor the shape calls for and attaches each one that accepts the shape's
	 * data; processors that reject it are dropped.
	 */
	protected void processShapePrimaryData( IVisioDataProcessor parentProcessor, VShape shape )
	{
		assert( parentProcessor != null );
		
		// A shape may get more than one processor (e.g. annotations).
		List<DataProcessor> dpList = new ArrayList<DataProcessor>();
		// An "Annotation" master yields two processors for the same shape; every other type yields
		// one.
		CreateProcessors( shape, dpList );
		
		for ( int i = 0; i <dpList.size(); ++i )
		{
			DataProcessor processor = dpList.get( i );
			if ( processor != null && processor.processPrimaryData( shape ) )
			{
				parentProcessor.addChild( processor );
			}
		}
	}
	
	/**
	 * Pre-order depth-first walk: a parent processes before its children, and every call receives
	 * null as its first argument and the one shared context. getChildren must return a non-null
	 * vector here, because it is not null-checked.
	 */
	protected void processSecondaryData(
			IVisioDataProcessor dataProcessor, DataProcessingContext context )
	{
		if ( dataProcessor != null )
		{
			dataProcessor.processSecondaryData( null, context );
			
			// process children
			Vector<IVisioDataProcessor> children = dataProcessor.getChildren();
			for ( int i = 0; i < children.size(); ++i )
			{
				IVisioDataProcessor child = children.get( i );
				processSecondaryData( child, context );
			}
		}
	}
	
	/**
	 * Same pre-order walk and null first argument as processSecondaryData, using the context that
	 * pass has already filled.
	 */
	protected void postImportProcessing(
			IVisioDataProcessor dataProcessor, DataProcessingContext context )
	{
		if ( dataProcessor != null )
		{
			dataProcessor.postImportProcessing( null, context );
			
			// process children
			Vector<IVisioDataProcessor> children = dataProcessor.getChildren();
			for ( int i = 0; i < children.size(); ++i )
			{
				IVisioDataProcessor child = children.get( i );
				postImportProcessing( child, context );
			}
		}
	}
	
	/**
	 * Walks only the root's "Page" and "Data" lists and each Data child's "Graphical" list. All
	 * output goes through debugPrint, whose body is empty, so nothing is printed.
	 */
	public static void debugPrintCSObjectExport( ICSObject root )
	{
		debugPrint("*** BEGIN PRINTING CSOBJECT");
		if ( root != null )
		{
			// Print root properties
			debugPrint("[Root]");
			debugPrintCSObjectProperties( root, 1 );
			
			// Process page children
			Iterator pageIter = root.getChildIterator("Page");
			if ( pageIter != null )
			{
				while ( pageIter.hasNext() )
				{
					ICSObject page = (ICSObject)pageIter.next();
					debugPrint("[Page]");
					debugPrintCSObjectProperties( page, 1 );
				}
			}
			
			// Process shape children
			Iterator dataIter = root.getChildIterator("Data");
			if ( dataIter != null )
			{
				while ( dataIter.hasNext() )
				{
					ICSObject shape = (ICSObject)dataIter.next();
					debugPrint("[Shape]");
					debugPrintCSObjectProperties( shape, 1 );
					
					// Process graphical
					Iterator gIter = shape.getChildIterator("Graphical");
					if ( gIter != null )
					{
						while ( gIter.hasNext() )
						{
							ICSObject graphic = (ICSObject)gIter.next();
							debugPrint("\t[Graphical]");
							debugPrintCSObjectProperties( graphic, 2 );
						}
					}
				}
			}
		}
		debugPrint("*** END PRINTING CSOBJECT");
	}
	
	/**
	 * Prints every property of obj indented by nTabs tabs; a null obj prints nothing.
	 */
	public static void debugPrintCSObjectProperties( ICSObject obj, int nTabs )
	{
		if ( obj != null )
		{
			String tabs = "";
			for ( int i = 0; i < nTabs; ++i )
				tabs += "\t";
			Iterator properties = obj.getPropertyIterator();
			while ( properties.hasNext() )
			{
				String propertyName = (String)properties.next();
				String value = obj.getProperty( propertyName );
				debugPrint( tabs + "[Property] " + propertyName + " = \"" + value + "\"" );
			}
		}
	}
	
	/**
	 * Returns nTabLevel tab characters; zero or a negative level gives an empty string.
	 */
	public static String debugPrintGenTabs( int nTabLevel )
	{
		String tabs = "";
		
		for ( int i = 0; i < nTabLevel; ++i )
			tabs += "\t";
			
		return tabs;
	}
	
	/**
	 * Recursive dump of every child list at any depth, one tab deeper per level; the begin and end
	 * banners print only in the outermost call, at level 0.
	 */
	public static void debugPrintCSObjectExport2( ICSObject parent, int nTabLevel )
	{
		if ( nTabLevel == 0 )
			debugPrint("*** BEGIN PRINTING CSOBJECT");
		
		String tabs = debugPrintGenTabs( nTabLevel );
		if ( parent != null )
		{
			debugPrint( tabs + "[CSObject]" );
			debugPrintCSObjectProperties( parent, nTabLevel );
			
			for ( int i = 0; i < parent.getChildListCount(); ++i )
			{
				String childListName = parent.getChildListName( i );
				Iterator iter = parent.getChildIterator( childListName );
				if ( iter != null )
				{
					debugPrint( tabs + "[Child List] Name = \"" + childListName + "\"" );
					while( iter.hasNext() )
					{
						ICSObject child = (ICSObject)iter.next();
						debugPrintCSObjectExport2( child, nTabLevel + 1 );
					}
				}
			}
		}
		 
		if ( nTabLevel == 0 )
			debugPrint("*** END PRINTING CSOBJECT");
	}
	
	/**
	 * Returns the shape's master getNameU value, or "Unknown" when the master wrapper has no
	 * automation object. createShapeProcessors maps "Unknown" to a DefaultDataProcessor.
	 */
	protected static String GetVShapeType( VShape vShape )
	{
		String type = "";
		
		VMaster vMaster = vShape.GetMaster();
		if ( vMaster.getAutomation() == null )
		{
			type = "Unknown";
		}
		else
		{
			type = vMaster.getNameU();
		}
		return type;
	}
	
	// Adds the data processors for the given Visio object to dpList.
	protected void CreateProcessors( VObject vObj, List<DataProcessor> dpList )
	{
		// Adds one processor for a document or a page; a shape is typed by its master name and
		// passed to createShapeProcessors. Any other object only produces a debug message and
		// leaves dpList as it was.
		DataProcessor result = null;
		
		if ( vObj instanceof VDocument )
		{
			result = new DocumentProcessor( vObj );
			dpList.add( result );
		}
		else if ( vObj instanceof VPage )
		{
			result = new PageProcessor( vObj );
			dpList.add( result );
		}
		else if ( vObj instanceof VShape )
		{
			VShape vShape = (VShape)vObj;
			
			String type = GetVShapeType( vShape );
			
			// First, try to evaluate shape type using the original mapping rules
			createShapeProcessors(vObj, type, dpList);
			
			// If processor could not be found, retry without the trailing ".suffix"
			if ( dpList.size() == 0 )
			{
				int nLastDot = type.lastIndexOf( "." );
				if ( nLastDot != -1 )
				{
					type = type.substring( 0, nLastDot );
					createShapeProcessors(vObj, type, dpList);
					
					// Assign 'type' also to inferredVisioShapeType.
					for ( int i = 0; i < dpList.size(); ++i )
					{
						DataProcessor processor = dpList.get( i );
						if ( processor != null )
							processor.setInferredVisioShapeType( type );
					}
				}
			}
		}
		else
		{
			debugPrint( "[Unsupported Visio Object]" );
		}
	}
	
	// Strip a trailing ".suffix" if the remainder is a known Visio shape type
	private String inferShapeType( String shapeType )
	{
		// Strips only the last dot segment, and only when the rest is a known shape type. Example:
		// "Decision.15" gives "Decision" if VisioShapeType knows that name, otherwise the name is
		// returned unchanged; "A.b.c" can become at most "A.b", and ".x" is never stripped.
		int dotIdx = shapeType.lastIndexOf( "." );
		if ( dotIdx != -1 && dotIdx != 0 )
		{
			String newShapeType = shapeType.substring( 0, dotIdx );
			if ( VisioShapeType.isKnownVisioShapeType(newShapeType) )
				shapeType = newShapeType;
		}
		return shapeType;
	}
	
	/**
	 * First match wins, in this order: flowchart clients, tasks, events, gateways, page
	 * references, pools, band holders, bands, annotations, auto-height boxes, connectors, arrows,
	 * then Unknown and anything else. Every branch adds at least one processor, and "Annotation"
	 * adds two.
	 */
	protected void createShapeProcessors( VObject vObj, String type, List<DataProcessor> dpList )
	{
		// The unstripped name is kept so the debug messages below show the master name as it was
		// found.
		String originalShapeType = type;
		
		// Strip a trailing ".suffix" if the remainder is a known shape type
		type = inferShapeType( type );
		
		DataProcessor result = null;
		// Because this set is checked first, a name in both the flowchart set and another set,
		// such as "Manual input", never reaches the later branches.
		if ( isFlowchartShapeProcessorClient( type ) )
		{
			result = new FlowchartShapeProcessor( vObj );
			dpList.add( result );
		}
		else if ( isBPTaskCandidate( type ) )
		{
			result = new TaskShapeProcessor( vObj );
			dpList.add( result );
		}
		else if ( isBPEventCandidate( type ) )
		{
			// Events reuse the flowchart processor instead of a processor of their own.
			result = new FlowchartShapeProcessor( vObj );
			dpList.add( result );
		}
		else if ( isBPGatewayCandidate( type ) )
		{
			result = new GatewayShapeProcessor( vObj );
			dpList.add( result );
		}
		else if ( isBPOffPageConnectorCandidate( type ) )
		{
			result = new PageReferenceShapeProcessor( vObj );
			dpList.add( result );
		}
		else if ( type.equals("Multi proc/doc") ||
				type.compareTo("Lined/Shaded process") == 0 ||
				type.compareTo("Divided process") == 0 ||
				type.compareTo("Process path") == 0 ||
				type.compareTo("Main process") == 0 )
		{
			// These five master names are the only ones that become pools; compareTo(...) == 0 is
			// an exact match, the same as equals.
			result = new PoolShapeProcessor( vObj );
			dpList.add( result );
		}
		else if ( type.equals("Horizontal holder") ||
				type.equals("Vertical holder") )
		{
			// Horizontal and vertical holders share one processor class.
			result = new FunctionalBandHolderProcessor( vObj );
			dpList.add( result );
		}
		else if ( type.equals("Functional band") )
		{
			// Bands are matched separately from their holders, so a band and its holder get
			// different processors.
			result = new FunctionalBandProcessor( vObj );
			dpList.add( result );
		}
		else if ( type.equals("Annotation") )
		{
			// Both processors wrap the same shape and are added in this order;
			// processShapePrimaryData attaches each one that accepts the shape on its own.
			result = new AnnotationShapeProcessor( vObj );
			dpList.add( result );
			
			result = new AnnotationConnectorProcessor( vObj );
			dpList.add( result );
		}
		else if ( type.compareTo("Auto-height box") == 0 ||
				type.compareTo("Title block") == 0 ||
				type.compareTo("Note block") == 0 )
		{
			// Treat all shapes with:
			//	"Shape Type" = "Auto-height box", "Title block" or "Note block"
			// Create AutoHeightBoxShapeProcessor without checking further
			result = new AutoHeightBoxShapeProcessor( vObj );
			// Auto-height, title and note blocks are matched by exact name and get a box processor
			// without any further test.
			dpList.add( result );
		}
		else if ( (type.compareTo("Control transfer") == 0) ||
				(type.compareTo("Dynamic connector") == 0) ||
				(type.compareTo("Line-curve connector") == 0) || 
				type.equals("Mid-arrow"))
		{
			// Treat all shapes with:
			//
			//	"Shape Type" = "Control transfer" or the ones with
			//	"Shape Type" = "Dynamic connector" or the ones with
            //  "Shape Type" = "Line-curve connector" or the ones with
            //	"Shape Type" = "Mid-arrow" 
			// as connectors.
			// Create DynamicConnectorProcessor without checking further.
			result = new DynamicConnectorProcessor( vObj );
			// These four connector names are matched exactly; other connector masters reach this
			// point only through the arrow set or the fallbacks.
			dpList.add( result );
		}
		else if ( isVisioArrowShape( type ) )
		{
			// Treat all shapes with:
			//
			// 	"Shape Type" = [45/60 degree, Flexi-arrow 1/2/3/,
			//  Double flexi-arrow, Fancy arrow] as
			// arrows.
			// Create ArrowShapeProcessor
			result = new ArrowShapeProcessor( vObj );
			// Arrow names come only from visioArrowShapes, so an arrow must be added to that set
			// to get here.
			dpList.add( result );
		}
		else if ( type.equals("Unknown") )
		{
			// "Unknown" is the marker GetVShapeType returns for a shape without a master. It gets
			// the same fallback processor as an unsupported type; only the debug label differs.
			debugPrint( "[Unknown Shape]" );
			debugPrint( "\t[Property] Type = \"" + originalShapeType + "\"" );
			result = new DefaultDataProcessor( vObj );
			dpList.add( result );
		}
		else
		{
			debugPrint( "[Unsupported Shape]" );
			debugPrint( "\t[Property] Type = \"" + originalShapeType + "\"" );
			// Every unmatched name still gets a DefaultDataProcessor, so a shape is never left
			// without a processor.
			result = new DefaultDataProcessor( vObj );
			dpList.add( result );
		}
	}	
	
	/**
	 * Makes a processor only for a document or a page and returns null for anything else. The
	 * assert catches that case only when assertions are enabled, and processPagePrimaryData checks
	 * for null itself.
	 */
	protected DataProcessor CreateProcessor( VObject vObj )
	{
		DataProcessor result = null;
		
		if ( vObj instanceof VDocument )
			result = new DocumentProcessor( vObj );
		else if ( vObj instanceof VPage )
			result = new PageProcessor( vObj );
		else
			debugPrint("[Unsupported Visio Object]");
		
		assert( result != null );
		return result;
	}
	
	/**
	 * Creates the shell, frame and site the same way importPrimaryData does, reusing any that
	 * exist. Returns false only when site creation throws; on success the site is kept and later
	 * imports reuse it.
	 */
	public boolean createVisio2003OleControlSite()
	{
		if ( shell == null )
			shell = new Shell();
		if ( frame == null )
			frame = new OleFrame( shell, SWT.NONE );
		
		try
		{
			if ( site == null )
				site = new OleControlSite( frame, SWT.NONE, visioDrawingProgID );
		}
		catch (SWTException ex)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Checks for the installed application by trying to create the control site, so a true result
	 * leaves the shell, frame and site allocated until close is called.
	 */
	public boolean isVisio2003Installed()
	{
		boolean result = false;
		
		result = createVisio2003OleControlSite();
		
		return result;
	}
	
	public void displayVisioImportErrorMsg( String msg )
	{
		// Must run on the SWT UI thread, because Display.getCurrent returns null on any other
		// thread.
		MessageBox msgBox = new MessageBox(Display.getCurrent().getActiveShell());
		msgBox.setText( "Microsoft Visio Import Wizard" );
		msgBox.setMessage( msg );
		// Blocks until the user dismisses the dialog.
		msgBox.open();
	}
	
	public static void init()
	{
	}
	
	/**
	 * Clears the static processor map shared by all instances; init does nothing, so the map is
	 * empty only at class load or after this call.
	 */
	public static void uninit()
	{
		if ( csObjToDataProcessorMap != null )
			csObjToDataProcessorMap.clear();
	}
	
	/**
	 * Looks up a processor by the CSObject's equals and hashCode; returns null when none has been
	 * registered for that key.
	 */
	public static IVisioDataProcessor getVisioDataProcessor( ICSObject key )
	{
		return csObjToDataProcessorMap.get( key );
	}
	
	/**
	 * Registering a key again replaces the earlier processor; the map is static, so the entry
	 * stays until uninit.
	 */
	public static void setVisioDataProcessor( ICSObject key, IVisioDataProcessor value )
	{
		csObjToDataProcessorMap.put( key, value );
	}
	
	/**
	 * Static and shared: it defaults to BP and decides both the inference branch in
	 * inferUserMappingRules and the validation flag in export for every instance.
	 */
	public static Nature getTargetModelNature()
	{
		return targetModelNature;
	}

	public static void setTargetModelNature(Nature targetModelNature)
	{
		VisioImport.targetModelNature = targetModelNature;
	}
	
	/**
	 * Walks the whole tree pre-order and collects each processor whose CSObject ShapeType property
	 * equals visioShapeType exactly. The result is empty when nothing is imported or the type is
	 * null.
	 */
	public Vector<IVisioDataProcessor> getDataProcessorsOfType( String visioShapeType )
	{
		Vector<IVisioDataProcessor> dataProcessors = new Vector<IVisioDataProcessor>();
		
		if ( mDocumentProcessor != null )
		{
			getDataProcessorsOfTypeHelper( 
					mDocumentProcessor, visioShapeType, 
					dataProcessors );
		}
		
		return dataProcessors;
	}
	
	private void getDataProcessorsOfTypeHelper( IVisioDataProcessor parent, String visioShapeType,
			Vector<IVisioDataProcessor> retList )
	{
		if ( parent != null && visioShapeType != null )
		{
			// The root is tested as well, so a document processor whose ShapeType matches is
			// included too.
			if ( parent.getCSObject() != null && visioShapeType.equals(parent.getCSObject().getProperty("ShapeType")) )
				retList.add( parent );
			
			Vector<IVisioDataProcessor> children = parent.getChildren();
			
			// The enhanced for loop needs getChildren to return a non-null vector.
			for( IVisioDataProcessor child : children )
				getDataProcessorsOfTypeHelper( child, visioShapeType, retList );
		}
	}
	
	/**
	 * Returns true as soon as any processor in the tree has a non-empty instance target type; the
	 * depth-first search stops at the first one found.
	 */
	public boolean areThereInstanceLevelMappings()
	{
		if ( mDocumentProcessor != null )
			return areThereInstanceLevelMappingsHelper( mDocumentProcessor );
		return false;
	}
	
	private boolean areThereInstanceLevelMappingsHelper( IVisioDataProcessor parent )
	{
		if ( parent == null )
			return false;
		
		String parentInstanceTargetType = parent.getInstanceTargetType();
		// The parent is checked before its children, so a match at the root ends the search
		// without visiting any page or shape.
		if ( !StringUtilities.isNullOrEmpty(parentInstanceTargetType) )
			return true;
		
		Vector<IVisioDataProcessor> children = parent.getChildren();
		if ( children != null )
		{
			for ( int i = 0; i < children.size(); ++i )
			{
				IVisioDataProcessor child = children.get( i );
				// Null entries in the child list are skipped, not treated as having no mapping.
				if ( child == null )
					continue;
				
				if ( areThereInstanceLevelMappingsHelper(child) )
					return true;
			}
		}
		else
		{
			return false;
		}
		
		return false;
	}
}
