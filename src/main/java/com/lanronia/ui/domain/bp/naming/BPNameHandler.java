package com.lanronia.ui.domain.bp.naming;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPRelationRetriever;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPReusableSubProcess;
import com.lanronia.infrastructure.core.eventframework.RelationEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IRelationProxy;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventDispatcher;
import com.lanronia.infrastructure.core.metamodel.core.foundation.NamedElementEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.core.foundation.PreNameModifiedData;
import com.lanronia.infrastructure.core.metamodel.core.foundation.RelationEventsAdapter;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.utils.ProductElementCache;
import com.lanronia.ui.infrastructure.resources.FileResourceValidator;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagram;
import com.lanronia.ui.infrastructure.views.model.RenameDiagramActionDelegate;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Keeps names in step during renames: a reusable sub process's diagram follows the element's name,
 * and connecting objects named "source.target" follow their ends. Handlers are registered on
 * construction and stay registered until dispose.
 */
public class BPNameHandler
{
	protected NamedElementEventsHandler namedEventsHandler = new NamedElementEventsHandler();
	protected RelationEventsHandler relationEventsHandler = new RelationEventsHandler();

	//
	// Construction
	//
	
	public BPNameHandler()
	{
		registerSinks();
	}
	
	//
	// Public methods
	//

	public void dispose()
	{
		revokeSinks();
	}

	public void registerSinks()
	{
		NamedElementEventDispatcher.INSTANCE.register(namedEventsHandler);
		RelationEventDispatcher.INSTANCE.register(relationEventsHandler);
	}

	/**
	 * Clears both handler fields after revoking, so the handlers are not reused after disposal.
	 */
	public void revokeSinks()
	{
		NamedElementEventDispatcher.INSTANCE.revoke(namedEventsHandler);
		namedEventsHandler = null;
		
		RelationEventDispatcher.INSTANCE.revoke(relationEventsHandler);
		relationEventsHandler = null;
	}	
	
	//
	// Protected methods
	//
	protected class NamedElementEventsHandler extends NamedElementEventsAdapter 
	{
		/**
		 * Runs before the name changes, so element.getName() still returns the old name here.
		 * Returning false reports the rename as rejected.
		 */
		@Override
		public boolean onPreNameModified(INamed element, PreNameModifiedData proposedName)
		{
			// Are we changing the name of a Reusable Sub process ... 
			if (element instanceof IBPReusableSubProcess)
			{					
				// If validation fails then we show an error and bail ...
				String validName = StringUtilities.getValidFileNameReplace(proposedName.getProposedName(), "_");
				// Validation uses the name after file-name replacement with "_", not the raw
				// proposed name.
				if (! FileResourceValidator.isValidDiagramName(validName))
				{
					MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), 
							                              "Unable to Rename Diagram", 
							                              "The associated diagram cannot be renamed because the element's name is not valid for use in the renaming of the diagram.\n\n" +
							                              "This typically occurs because the element's name is too long or contains invalid characters.");
					return false;
				}
				
				// Since the naming of the Sub Process matches the associated diagram we want to update the diagram filename to match ...
				renameDiagram((IBPReusableSubProcess)element, element.getName(), validName);
			}
	
			// These calls are in place in order to do names changes for connecting objects that are on the naming path of this element ...
			if (element instanceof IElement)
			{
				// Relationships get the raw proposed name, while the diagram gets the replaced
				// one. This is reached both for sub processes and for other elements.
				renameRelationships((IElement)element, element.getName(), proposedName.getProposedName());
			}
			
			return true;
		}
	}
	
	protected class RelationEventsHandler extends RelationEventsAdapter
	{
		/**
		 *   This is called when a member of a relationship gets changed.  We then use this trigger to modify
		 * the name of the passed in relationship in order to take into account a potential naming change ....
		 */
		@Override
		public void onRelationEndModified(IRelationProxy proxy)
		{
			renameRelationship(proxy);
		}			

	}

	//
	// Private methods
	//
	/**
	 *   Renames the diagram connected to the given BPReusableSubProcess object to the passed in newName, 
	 * but only when the diagram's current name is the same as the OLD name of the element.
	 * 
	 * @param element
	 * @param oldName
	 * @param newName
	 */
	private void renameDiagram(IBPReusableSubProcess element, String oldName, String newName)
	{
		// Since we can potentially associate the same diagram with several sub processes we only rename
		// a diagram whose name matches this particular sub process 
		IDiagramElement diagramRef = element.getDiagramRef();
		if (diagramRef != null)
		{
			IProxyDiagram diagramProxy = new ProxyDiagram(diagramRef);
			String diagramName = diagramProxy.getName();
			// Compares against the element's old name. A diagram already named differently is left
			// alone, even if only this sub process uses it.
			if (diagramName.equals(oldName))
			{
				// The line-ending conversion is applied only to the diagram name, not to the
				// element name.
				String noInvalid = CrLfConverter.fromCrLf(newName);
				RenameDiagramActionDelegate.renameDiagram(diagramProxy, noInvalid);	
			}
		}
	}

	protected void updateIndependentSubProcessDiagramRef(IProxyDiagram diagram, String oldLocation, String newLocation)
	{
		// Scans every cached "BPReusableSubProcess" element and casts each one, so every entry of
		// that type must be an IBPReusableSubProcess.
		List<IVersionableElement> ispElements = ProductElementCache.INSTANCE.getElementsByType("BPReusableSubProcess");
		for (IVersionableElement isp : ispElements)
		{
			IBPReusableSubProcess process = (IBPReusableSubProcess)isp;
			if (process.getDiagramRef().equals(oldLocation))
			{
				process.setDiagramRef(diagram.getDiagramElement());
			}			
		}
	}	
	
	/**
	 * Relationship names follow "source.target". Incoming names ending with ".Old" become ".New",
	 * so "A.Old" becomes "A.New". Outgoing names starting with "Old." become "New.", so "Old.B"
	 * becomes "New.B". A null name is matched as the text "null".
	 */
	private void renameRelationships(IElement element, String oldName, String newName)
	{
		// We hook into all IBPConnectingObject relationships of a named element in order to perpetuate a name change.      
		List<IBPConnectingObject> inRels = BPRelationRetriever.getAllIncomingBPRelationships(element);
		
		for (IBPConnectingObject rel : inRels)
		{
			String relName = rel.getName();
			String lookFor = new StringBuilder(".").append(oldName).toString();
			if (relName.endsWith(lookFor))
			{
				String newRelName = new StringBuilder(relName.substring(0, relName.length() - lookFor.length())).append(".").append(newName).toString();
				rel.setName(newRelName);
			}				
		}					
		
		List<IBPConnectingObject> outRels = BPRelationRetriever.getAllOutgoingBPRelationships(element);
		
		for (IBPConnectingObject rel : outRels)
		{
			String relName = rel.getName();
			String lookFor = new StringBuilder(String.valueOf(oldName)).append(".").toString();
			if (relName.startsWith(lookFor))
			{
				String newRelName = new StringBuilder(String.valueOf(newName)).append(".").append(relName.substring(lookFor.length())).toString();
				rel.setName(newRelName);
			}				
		}					            
	}

	private void renameRelationship(IRelationProxy proxy)
	{
		IElement element = proxy.getConnection();
		if (element instanceof IBPConnectingObject)
		{
			IBPConnectingObject rel = (IBPConnectingObject)element;
			
			// Assumes both ends of a connecting object are INamed.
			INamed source = (INamed)rel.getSource();
			INamed target = (INamed)rel.getTarget();

			// Source "A" and target "B" give "A.B".
			String builtName = new StringBuilder(String.valueOf(source.getName())).append(".").append(target.getName()).toString();
			// Only names that already contain a dot are rebuilt, so a name without a dot is kept
			// when an end changes.
			if (rel.getName().contains("."))			
			{				
				rel.setName(builtName);				
			}
		}		
	}
}
