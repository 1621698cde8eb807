/*
 * Keeps the names of business process elements, their independent sub-process diagrams and their
 * connecting relationships in step. Construction registers one named-element handler and one
 * relation handler with the singleton dispatchers, and dispose revokes both. Before an element is
 * renamed, the named handler renames an independent sub-process's diagram and rewrites the names
 * of the element's incoming and outgoing relationships. When a relationship end changes, the
 * relation handler rebuilds that relationship's name from its source and target names.
 */
package com.lanronia.ui.domain.bp.naming;

import com.lanronia.commons.text.CrLfConverter;
import com.lanronia.commons.text.StringUtilities;
import com.lanronia.infrastructure.bp.connectingObject.IBPConnectingObject;
import com.lanronia.infrastructure.bp.connectingObject.internal.BPRelationRetriever;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.IBPIndependentSubProcess;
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
 * Update names when a name changes.
 * 
 *
 */
public class BPNameHandler {
	
	/**
	 * Holder.
	 */
	protected NamedElementEventsHandler namedEventsHandler = new NamedElementEventsHandler();
	
	/**
	 * Holder.
	 */
	protected RelationEventsHandler relationEventsHandler = new RelationEventsHandler();
	
	/**
	 * Create sinks.
	 */
	public BPNameHandler() {
		// Registering in the constructor means the handlers receive events from creation until
		// dispose is called.
		registerSinks();
	}
	
	/**
	 * Release sinks.
	 */
	public void dispose() {
		revokeSinks();
	}
	
	/**
	 * Register sinks.
	 */
	public void registerSinks() {
		NamedElementEventDispatcher.INSTANCE.register(this.namedEventsHandler);
		RelationEventDispatcher.INSTANCE.register(this.relationEventsHandler);
	}
	
	/**
	 * Remove sinks.
	 */
	public void revokeSinks() {
		// Revoking needs the same handler objects that registerSinks passed, so each revoke must
		// run before its field is cleared.
		NamedElementEventDispatcher.INSTANCE.revoke(this.namedEventsHandler);
		this.namedEventsHandler = null;
		
		RelationEventDispatcher.INSTANCE.revoke(this.relationEventsHandler);
		this.relationEventsHandler = null;
	}
	
	/**
	 * Handle changes to named elements.
	 */
	protected class NamedElementEventsHandler extends NamedElementEventsAdapter {
		
		/**
		 * Get name change.
		 * 
		 * @param element The Element.
		 * @param proposedName New name.
		 * 
		 * @return False if the new name cannot be used for the associated diagram, otherwise true.
		 */
        public boolean onPreNameModified(INamed element, PreNameModifiedData proposedName) {
        	// Runs before the rename is applied, so element.getName() still returns the old name
        	// in both branches.
        	if (element instanceof IBPIndependentSubProcess) {
                // The diagram receives this sanitized name, with '_' as the replacement character,
                // not the raw proposal.
                String validName = StringUtilities.getValidFileNameReplace(proposedName.getProposedName(), "_");
                
                if(!FileResourceValidator.isValidDiagramName(validName)) {
                    MessageDialog.openInformation(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    		"Unable to Rename Diagram", //$NON-NLS-1$
                    		"The associated diagram cannot be renamed because the element's name is not valid for use in the renaming of the diagram.\n\nThis typically occurs because the element's name is too long or contains invalid characters."); //$NON-NLS-1$
                    // Returning false here skips both the diagram rename and the relationship
                    // updates below.
                    return false;
                }
        		
        		renameDiagram((IBPIndependentSubProcess) element, element.getName(), validName);
        	}
        	
        	// Checked separately from the sub-process branch, so a sub-process that is an IElement
        	// gets both its diagram and its relationships renamed; relationships use the
        	// unsanitized proposed name.
        	if (element instanceof IElement) {
        		renameRelationships((IElement)element, element.getName(), proposedName.getProposedName());
        	}

        	return true;
        }
	}
	
	/**
	 * Handle events from relationship.
	 */
	protected class RelationEventsHandler extends RelationEventsAdapter {
		
		/**
		 * Get relation end change.
		 * 
		 * @param proxy Relation modified.
		 */
		public void onRelationEndModified(IRelationProxy proxy) {
			// Called on every end change; renameRelationship decides whether the name follows the
			// source.target form.
			renameRelationship(proxy);
		}
	}
	
	/**
	 * Update diagram of independent sub process.
	 * @param element Independent sub process.
	 * @param oldName Old name.
	 * @param newName New name.
	 */
	private void renameDiagram(IBPIndependentSubProcess element, String oldName, String newName) {
		IDiagramElement diagramRef = element.getDiagramRef();
		
		if (diagramRef != null) {
			final IProxyDiagram diagramProxy = new ProxyDiagram(diagramRef);
			String diagramName = diagramProxy.getName();
			
			// The diagram is renamed only while its name still equals the element's old name, so a
			// diagram named differently keeps its name; without a diagram reference nothing
			// happens.
			if (diagramName.equals(oldName)) {
                String noInvalid = CrLfConverter.fromCrLf(newName);
                RenameDiagramActionDelegate.renameDiagram(diagramProxy, noInvalid);
			}
		}
	}
	
	/**
	 * Update all ISPs referencing the diagram.
	 * @param diagram Diagram.
	 * @param oldLocation Old Location.
	 * @param newLocation New Location.
	 */
	protected void updateIndependentSubProcessDiagramRef(IProxyDiagram diagram, String oldLocation, String newLocation) {
		List<IVersionableElement> ispElements = ProductElementCache.INSTANCE.getElementsByType("BPIndependentSubProcess");
		
		for(IVersionableElement isp : ispElements) {
			IBPIndependentSubProcess process = (IBPIndependentSubProcess) isp;
			
			if(((Object) process.getDiagramRef()).equals(oldLocation)) {
				process.setDiagramRef(diagram.getDiagramElement());
			}
		}
	}

	/**
	 * Rename all relationships.
	 * @param element Element changing name.
	 * @param oldName Old name.
	 * @param newName New name.
	 */
	private void renameRelationships(IElement element, String oldName, String newName) {
		// Only names of the form source.target are rewritten: incoming names ending in '.' plus
		// the old name, and outgoing names starting with the old name plus '.'.
		List<IBPConnectingObject> inRels = BPRelationRetriever.getAllIncomingBPRelationships(element);
		
		for(IBPConnectingObject rel : inRels) {
			String relName = rel.getName();
			String lookFor = new StringBuilder(".").append(oldName).toString();
			
			if(relName.endsWith(lookFor)) {
				// For element B renamed to C, incoming A.B matches .B, substring(0, 1) keeps A,
				// and the result is A.C.
				String newRelName = new StringBuilder(relName.substring(0, relName.length() - lookFor.length())).append(".").append(newName).toString();
				rel.setName(newRelName);
			}
		}
		
		List<IBPConnectingObject> outRels = BPRelationRetriever.getAllOutgoingBPRelationships(element);
		
		for(IBPConnectingObject rel : outRels) {
			String relName = rel.getName();
			String lookFor = new StringBuilder(String.valueOf(oldName)).append(".").toString();
			
			// For element B renamed to C, outgoing B.D starts with B., so the remaining D is kept
			// and the result is C.D; other names are left alone.
			if(relName.startsWith(lookFor)) {
				String newRelName = new StringBuilder(String.valueOf(newName)).append(".").append(relName.substring(lookFor.length())).toString();
				rel.setName(newRelName);
			}
		}
	}
	
	/**
	 * Update relationship name.
	 * @param proxy Relationship proxy.
	 */
	private void renameRelationship(IRelationProxy proxy) {
		IElement element = proxy.getConnection();
		
		// Only BP connecting objects are renamed; other relation kinds are left untouched.
		if(element instanceof IBPConnectingObject) {
			IBPConnectingObject rel = (IBPConnectingObject) element;
			INamed source = (INamed) rel.getSource();
			INamed target = (INamed) rel.getTarget();
			String builtName = new StringBuilder(String.valueOf(source.getName())).append(".").append(target.getName()).toString();
			
			// The name is replaced only when it already contains a dot, so a name typed without
			// one survives end changes; for source A and target D the result is A.D.
			if(rel.getName().contains(".")) {
				rel.setName(builtName);
			}
		}
	}
}
