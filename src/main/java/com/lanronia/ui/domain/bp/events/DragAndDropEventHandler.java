/*
 * Decides whether a model element dragged onto a business-process target may be dropped, returning
 * false to block the drop. onPreDrop first rejects process and event-trigger sources. It then
 * routes by target kind: a graphical parent model or no target goes to a duplicate check, while a
 * project-tree diagram node or a diagram edit part goes to project, process and parent checks. The
 * duplicate check climbs from a lane to its pool and searches the pool and its nested lanes for
 * the same element. Process membership is found by climbing owners to the nearest pool or, failing
 * that, the project; the class keeps no state.
 */
package com.lanronia.ui.domain.bp.events;

import com.lanronia.general.infrastructure.shapes.core.BasicShape;
import com.lanronia.infrastructure.bp.IBPRootType;
import com.lanronia.infrastructure.bp.artifact.IBPDataObject;
import com.lanronia.infrastructure.bp.artifact.internal.BPGroup;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPReusableSubProcess;
import com.lanronia.infrastructure.bp.flowObject.activity.task.internal.BPTask;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPEventTrigger;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.bp.swimlane.IBPLane;
import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.diagrams.IProxyDiagram;
import com.lanronia.infrastructure.core.metamodel.structure.IComment;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.dnd.IDragAndDropListener;
import com.lanronia.ui.infrastructure.UiParentValidator;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.ChildGM;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IParentGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.DiagramTreeElement;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.workspacetreeelements.TreeElement;

import java.util.List;

import org.eclipse.gef.EditPart;

public class DragAndDropEventHandler implements IDragAndDropListener
{
	/**
	 * IElements of any nature other than BP skip every check and are accepted, as are targets that
	 * match none of the three kinds tested below.
	 */
	public boolean onPreDrop( Object source, Object target )
	{
		if( !( source instanceof IElement ) || ( ( (IElement) source ).getNature() == Nature.BP ) )
		{
			if( !isDraggable( source ) )
			{
				return false;
			}

			// This case is tested before the tree and edit-part cases, so an IElement dropped on
			// an IParentGM or on nothing is judged only by isValidSource.
			if( validateSourceInParent( source, target ) )
			{
				return isValidSource( source, target );
			}
			else if( isModelViewDrop( target ) )
			{
				return isValidModelViewTarget( source, target );
			}
			else if( isDiagramDrop( target ) )
			{
				return isValidDiagramTarget( source, target );
			}
		}

		return true;
	}

	/**
	 * Processes and event triggers can never be dropped, whatever the target.
	 */
	private boolean isDraggable( Object source )
	{
		if( source instanceof BPProcess )
		{
			return false;
		}

		if( source instanceof BPEventTrigger )
		{
			return false;
		}

		return true;
	}

	private boolean validateSourceInParent( Object source, Object target )
	{
		if( source instanceof IElement && ( target == null || target instanceof IParentGM ) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private boolean isModelViewDrop( Object target )
	{
		return target instanceof TreeElement;
	}

	private boolean isDiagramDrop( Object target )
	{
		return target instanceof EditPart;
	}

	/**
	 * With no target, with the diagram itself as target, or with a target that is not a lane, the
	 * result is just isDuplicateElementAllowed. On a lane, an element that may not be duplicated
	 * is refused only when a pool ancestor exists and already holds that element, either directly
	 * or inside one of its lanes.
	 */
	private boolean isValidSource( Object source, Object target )
	{
		if( target == null || target instanceof DiagramGM )
		{
			return isDuplicateElementAllowed( source );
		}
		else
		{
			Object lane = ( (IParentGM) target ).getAdapter( IBPLane.class );

			if( lane == null )
			{
				return isDuplicateElementAllowed( source );
			}
			else
			{
				if( !isDuplicateElementAllowed( source ) )
				{
					// The climb starts at the lane's parent and follows ChildGM parents; reaching
					// a parent that is not a ChildGM ends it with poolGM null, which lets the drop
					// through.
					IParentGM poolGM = ( (ChildGM) target ).getParent();

					while( poolGM != null )
					{
						Object pool = poolGM.getAdapter( IBPPool.class );

						if( pool != null )
						{
							break;
						}

						if( poolGM instanceof ChildGM )
						{
							poolGM = ( (ChildGM) poolGM ).getParent();
						}
						else
						{
							poolGM = null;
						}
					}

					if( poolGM != null )
					{
						if( existsWithinPoolAndLane( poolGM, (IElement) source ) )
						{
							return false;
						}
					}
				}
			}

			return true;
		}
	}

	/**
	 * Each child's element is compared by identity, and the search recurses only into children
	 * that adapt to IBPLane, so elements nested under other kinds of child are not found.
	 */
	private boolean existsWithinPoolAndLane( IParentGM parentGM, IElement source )
	{
		List<NodeGM> children = parentGM.getChildren();
		for( NodeGM child : children )
		{
			if( source == child.getElement() )
			{
				return true;
			}

			Object lane = child.getAdapter( IBPLane.class );
			if( lane != null )
			{
				if( existsWithinPoolAndLane( (IParentGM) child, source ) )
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Sources that are not BP root types, plus pools, comments and data objects, may appear more
	 * than once; every other IBPRootType may not.
	 */
	private boolean isDuplicateElementAllowed( Object source )
	{
		if( !( source instanceof IBPRootType ) )
		{
			return true;
		}
		else
		{
			if( source instanceof IBPPool )
			{
				return true;
			}

			if( source instanceof IComment )
			{
				return true;
			}

			if( source instanceof IBPDataObject )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Only a tree node for a diagram that adapts to IProxyDiagram can accept the drop; every other
	 * tree element returns false.
	 */
	private boolean isValidModelViewTarget( Object source, Object target )
	{
		if( target instanceof DiagramTreeElement )
		{
			DiagramTreeElement diagramElement = (DiagramTreeElement) target;

			// Ensure same Project
			Object adaptedTarget = diagramElement.getAdapter( IProxyDiagram.class );
			if( adaptedTarget != null )
			{
				if( !( (IElement) source ).getProject().isSame( ( (IProxyDiagram) adaptedTarget ).getProject() ) )
				{
					return false;
				}

				return isSameProcess( source, (IProxyDiagram) adaptedTarget );
			}
		}

		return false;
	}

	private boolean isValidDiagramTarget( Object source, Object target )
	{
		if( target instanceof DiagramPart )
		{
			Object adaptedTarget = ( (DiagramPart) target ).getAdapter( IProxyDiagram.class );
			if( adaptedTarget != null )
			{
				IProxyDiagram proxyDiagram = (IProxyDiagram) adaptedTarget;

				// Ensure same Project
				if( !( (IElement) source ).getProject().isSame( proxyDiagram.getProject() ) )
				{
					return false;
				}

				// A pool may only be placed on diagrams of kind ACTIVITY_DIAGRAM or DIAGRAM.
				if( source instanceof BPPool )
				{
					DiagramKind kind = proxyDiagram.getKind();

					if( kind != DiagramKind.ACTIVITY_DIAGRAM && kind != DiagramKind.DIAGRAM )
					{
						return false;
					}
				}

				return isSameProcess( source, proxyDiagram );
			}
		}

		// Reached by a DiagramPart that has no IProxyDiagram adapter and by every other edit part;
		// the check then runs against the edit part's graphical model.
		IElement targetElement = ( (EditPart) target ).getAdapter( IElement.class );
		Object targetGM = ( (EditPart) target ).getModel();
		if( !( targetGM instanceof IParentGM ) )
		{
			return false;
		}

		// UiParentValidator decides whether the target model may hold the source's class; the four
		// instanceof checks below can override a false answer here but never a failed process
		// check.
		boolean isValidParent = UiParentValidator.isValid( (IParentGM) targetGM, source.getClass() );

		// Ensure source and target IElements are located within the same process
		boolean isSameProcess = isSameProcess( (IElement) source, targetElement );

		// These target types are always accepted as parents
		if( targetElement instanceof BasicShape )
		{
			isValidParent = true;
		}
		if( targetElement instanceof BPTask )
		{
			isValidParent = true;
		}
		if( targetElement instanceof BPGroup )
		{
			isValidParent = true;
		}
		if( targetElement instanceof BPReusableSubProcess )
		{
			isValidParent = true;
		}

		if( isValidParent && isSameProcess )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Elements that are neither BP root types nor BasicShapes pass, as do processes and any
	 * diagram with no child namespace. A pool passes unless it is itself the diagram's namespace;
	 * every other element must be owned by the same pool or project as that namespace.
	 */
	private boolean isSameProcess( Object sourceElement, IProxyDiagram diagram )
	{
		if( ( sourceElement instanceof IBPRootType || sourceElement instanceof BasicShape ) == false )
		{
			// Non-BP elements can be placed in any BP canvas
			return true;
		}

		if( sourceElement instanceof BPProcess )
		{
			return true;
		}

		INamespace diagramNamespace = diagram.getDiagramDetails().getChildPENamespace();
		if( diagramNamespace == null )
		{
			return true;
		}

		if( sourceElement instanceof BPPool )
		{
			return !sourceElement.equals( diagramNamespace );
		}

		INamespace elementNamespace = getOwningProcess( sourceElement );
		return elementNamespace.equals( diagramNamespace );
	}

	/**
	 * The elements match when getOwningProcess returns equal namespaces for both; for example, two
	 * tasks in different lanes of one pool both resolve to that pool.
	 */
	private boolean isSameProcess( IElement sourceElement, IElement targetElement )
	{
		INamespace sourceNamespace = getOwningProcess( sourceElement );
		INamespace targetNamespace = getOwningProcess( targetElement );

		return sourceNamespace.equals( targetNamespace );
	}

	/**
	 * The climb starts at the element's owner, not the element itself, and stops at the first
	 * IBPPool or IProject. A task in a lane of a pool yields the pool, and an element owned
	 * directly by the project yields the project.
	 */
	private INamespace getOwningProcess( Object source )
	{
		INamespace namespace = (INamespace) ( (IElement) source ).getOwner();

		while( !( namespace instanceof IBPPool ) && !( namespace instanceof IProject ) )
		{
			namespace = (INamespace) namespace.getOwner();
		}

		return namespace;
	}
}
