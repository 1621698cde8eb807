package com.lanronia.general.ui.tools;

import com.lanronia.general.infrastructure.core.IMapable;
import com.lanronia.general.infrastructure.core.IMapping;
import com.lanronia.general.infrastructure.core.IMappingTarget;
import com.lanronia.general.ui.commands.AddTargetsIntoRelationshipCommand;
import com.lanronia.general.ui.commands.CreateMappingCommand;
import com.lanronia.general.ui.commands.DeleteTargetsFromRelationshipCommand;
import com.lanronia.general.ui.commands.UpdateTargetsOnRelationshipCommand;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IProxyElement;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.workspacemanagement.commands.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.diagram.ProxyDiagramManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;

/**
 * A tool providing basic mapping support
 */
public final class MappingCommandTool {

	/**
	 * This method construct a command for creating a new mapping connection or
	 * add more targets into existing connection corresponding to the given
	 * parameters
	 * 
	 * @param source
	 *            the source IMapable element
	 * @param newTargets
	 *            the a list of new targets
	 * @return compound or create mapping command
	 */
	public static Command createMappingCommand(IElement source, List<IElement> newTargets) {
		// An empty target list yields null.
		if (newTargets.size() <= 0) {
			return null;
		}
		CompoundCommand command = new CompoundCommand();

		// getMapping returns null for a non-IMapable source, which then reaches the cast in the
		// create branch. source must therefore be IMapable.
		IMapping mapping = getMapping(source);
		if (mapping != null) {
			AddTargetsIntoRelationshipCommand cmd = new AddTargetsIntoRelationshipCommand(mapping, "Mapping"); //$NON-NLS-1$
			for (IElement element : newTargets) {
				cmd.addElement(element);
			}
			command.add(cmd);
		} else {
			command.add(new CreateMappingCommand((IMapable) source, newTargets));
		}
		// Throws Eclipse's AssertionFailedException if the built command cannot execute, instead
		// of returning it.
		Assert.isTrue(command.canExecute());
		return command;
	}

	/**
	 * This method construct a command for creating a new mapping connection or
	 * add more targets into existing connection corresponding to the given
	 * parameters
	 * 
	 * @param source
	 *            the source IMapable element
	 * @param newTarget
	 *            new mapping target
	 * @return create mapping command
	 */
	public static Command createMappingCommand(IElement source, IProxyElement newTarget) {
		// Same precondition: without an existing mapping, the source is cast to IMapable.
		IMapping mapping = getMapping(source);

		if (mapping == null) {
			return new CreateMappingCommand((IMapable) source, newTarget, "Mapping"); //$NON-NLS-1$
		} 
		return new UpdateTargetsOnRelationshipCommand(mapping, newTarget, "Mapping"); //$NON-NLS-1$
	}

	/**
	 * Method updates mapping for the given source and targets
	 * 
	 * @param source
	 *            the element's mapping relationship source
	 * @param targets
	 *            the new targets
	 * 
	 * @return the created mapping
	 */
	public static Command updateMappingCommand(IElement source, List<IElement> targets) {
		Command command = null;
		
		IMapping mapping = getMapping(source);

		// Returns null when the source has no mapping; no mapping is created here.
		if (mapping != null) {
			// An empty target list deletes the whole mapping element rather than leaving a mapping
			// with no targets.
			if (targets.size() == 0) {
				command = new DeleteElementsCommand();
				command.setLabel("Delete Mapping"); //$NON-NLS-1$
				((DeleteElementsCommand)command).addElement(mapping);
			} else {

				// Otherwise an update command is built from the given targets.
				command = new UpdateTargetsOnRelationshipCommand(mapping, "Mapping"); //$NON-NLS-1$
				for (IElement target : targets) {
					((UpdateTargetsOnRelationshipCommand)command).addElement(target);
				}
			}

		}

		return command;
	}

	/**
	 * Method create the remove mapping command
	 * 
	 * @param source
	 *            the source element of the mapping
	 * @param removedTargets
	 *            the list of removed targets
	 * 
	 * @return a command to delete the targets from the mapping
	 */
	public static Command removeMappingCommand(IElement source, List<IElement> removedTargets) {
		IMapping mapping = getMapping(source);

		// Null when there is no mapping or nothing to remove.
		if (mapping != null && removedTargets.size() > 0) {
			return new DeleteTargetsFromRelationshipCommand(mapping, "Mapping", removedTargets); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * Method verifying if a target can be removed or not
	 * 
	 * @param source
	 *            the source element of the mapping
	 * @param target
	 *            the target of the mapping
	 * @param excludeDiagram
	 * 			  the diagram that should we excluded from search
	 * 
	 * @return flag that indicates if the target can be removed form the mapping
	 * 		and delete
	 */
	public static boolean isMappingRemovable(IMapable source, IMappingTarget target, IDiagramElement excludeDiagram) {
		// A target is removable only when it is not drawn nested inside the source on any diagram
		// other than excludeDiagram.
		List<IMappingTarget> graphciallyContainedTargets = getGraphicallyContainedElements(source, excludeDiagram);
		
		return !graphciallyContainedTargets.contains(target);
	}

	/**
	 * Method that return a list of elements that are graphically embedded on the source
	 * 
	 * @param source
	 * 	the CDM element being examined
	 * @param excludeDiagram
	 * 			the diagram that should we excluded from search
	 * 
	 * @return the list of graphical embbeded elements
	 */
	public static List<IMappingTarget> getGraphicallyContainedElements(IMapable source, IDiagramElement excludeDiagram) {
		// EMPTY_LIST is an immutable sentinel. It is compared by identity below and swapped for an
		// ArrayList before the first add.
		List<IMappingTarget> graphicallyContainedTargets = Collections.EMPTY_LIST;
		IProject proj = source.getProject();
		
		// Every project element that is a diagram is scanned. excludeDiagram is matched by
		// identity, and null means no diagram is skipped.
		for (IElement diagram : proj.getElements()) {
			if (diagram instanceof IDiagramElement && 
				(excludeDiagram == null || excludeDiagram != diagram)) {
				IProxyDiagram proxyD = ProxyDiagramManager.getDiagramByXMIID(diagram.getXMIID());
				
				IAdaptable adaptable = proxyD.getDiagramModel();
				// Diagrams whose model is not available, or not adaptable to DiagramGM, are
				// skipped.
				if (adaptable == null) {
					continue;
				}
				
				DiagramGM diagramGM = adaptable.getAdapter(DiagramGM.class);
				if (diagramGM == null) {
					continue;
				}
				// Only the first node found for the source in each diagram is used.
				NodeGM nodeGM = findNodeGMWithin(source, diagramGM);
				
				if (nodeGM instanceof IParentGM) {
					for (NodeGM node : ((IParentGM)nodeGM).getChildren()) {
						// Only children that are mapping targets start a collection; other
						// children and their subtrees are ignored.
						if (node.getElement() instanceof IMappingTarget) {
							if (graphicallyContainedTargets == Collections.EMPTY_LIST) {
								graphicallyContainedTargets = new ArrayList<IMappingTarget>();
							}
							populateGraphicallyContainedTargets(node, graphicallyContainedTargets);
						}
					}
				}
			}
		}
		
		return graphicallyContainedTargets;
	}

	/**
	 * Method populating all graphically contained elements
	 * 
	 * @param node
	 * 	the NodeGM holding all the children node
	 * @param graphicallyContainedTargets
	 * 	the list of children elements
	 */
	private static void populateGraphicallyContainedTargets(NodeGM node, List<IMappingTarget> graphicallyContainedTargets) {
		// contains() keeps each element once, even when it appears on several diagrams.
		if (!graphicallyContainedTargets.contains(node.getElement())) {
			graphicallyContainedTargets.add((IMappingTarget)node.getElement());
		}
		
		// Recursion descends only through children whose elements are mapping targets.
		if (node instanceof IParentGM) {
			for (NodeGM child : ((IParentGM)node).getChildren()) {
				if (child.getElement() instanceof IMappingTarget) {
					populateGraphicallyContainedTargets(child, graphicallyContainedTargets);
				}
			}
		}
		
	}

	/**
	 * Method returning the mapping of the given source
	 * 
	 * @param source
	 *            the element whose mapping is requested
	 * 
	 * @return the mapping of the source, or null if the source is not mapable
	 */
	private static IMapping getMapping(IElement source) {

		// A non-mapable source has no mapping, so callers see null.
		if (source instanceof IMapable) {
			return ((IMapable) source).getMapping();
		}

		return null;
	}

	/**
	 * Method that return a NodeGM containing the source element while searching through the 
	 * list of children found on the NodeGM container
	 * 
	 * @param source
	 * 	the CDM element being examined
	 * @param parentGM
	 * 	the container NodeGM
	 * 
	 * @return the NodeGM that contains the source element
	 */
	private static NodeGM findNodeGMWithin(IMapable source, IParentGM parentGM) {
		NodeGM nodeGM = null;
		
		// Depth-first search: a direct match is checked before that child's nested nodes, and the
		// first hit in child order ends the search.
		for (NodeGM gm : parentGM.getChildren()) {
			// The source is compared with each node's IMapable adapter, not with its element.
			if (source.equals(gm.getAdapter(IMapable.class))) {
				nodeGM = gm;
			} else if (gm instanceof IParentGM) {
				nodeGM = findNodeGMWithin(source, (IParentGM)gm);
			}

			if (nodeGM != null) {
				break;
			}
		}
				
		return nodeGM;
	}

}
