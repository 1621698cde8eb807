package com.lanronia.ui.infrastructure.gef.ui.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.general.infrastructure.core.ILink;
import com.lanronia.infrastructure.businessrules.DeleteSupportHandler;
import com.lanronia.infrastructure.businessrules.ModelElementTypeInformation;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.InfrastructurePlugin;
import com.lanronia.ui.infrastructure.commands.EAGroupingCommand;
import com.lanronia.ui.infrastructure.commands.SetVisibleCommand;
import com.lanronia.ui.infrastructure.commands.core.DeleteElementsCommand;
import com.lanronia.ui.infrastructure.dialogs.PresentationElementDeleteDialog;
import com.lanronia.ui.infrastructure.gef.commands.RefreshBasePartCommand;
import com.lanronia.ui.infrastructure.gef.editparts.BasePart;
import com.lanronia.ui.infrastructure.gef.editparts.ConnectableConnectionPart;
import com.lanronia.ui.infrastructure.gef.editparts.LabelPart;
import com.lanronia.ui.infrastructure.gef.editparts.NodePart;
import com.lanronia.ui.infrastructure.gef.editparts.interfaces.IEAGroupPart;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IDockableGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;
import com.lanronia.ui.infrastructure.gef.support.GMHierarchyComparator;
import com.lanronia.ui.infrastructure.gef.ui.parts.DiagramEditor;
import com.lanronia.ui.infrastructure.support.diagram.commands.DiagramHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPart;

/**
 * This action does the deletion of elements and/or diagram presentation
 * elements. Logic is as follows:
 * <li>Sort selected objects into ones that can be deleted and removed.
 * <li>Gather all attached connections
 * <li>Gather all EA Groups for any BasePart
 * <li>If some elements cannot be deleted, open a dialog: Delete, Remove or
 * Cancel
 * <li>Normal Delete processing
 * <ul>
 * <li>Once the attached EAGroup is removed, that element (BasePart) can be
 * removed
 * <li>Elements can always be removed
 * </ul>
 */
public class DeleteAction extends org.eclipse.gef.ui.actions.DeleteAction
{
	/**
	 * This is set at the start of run() to the scrubbed and sorted selection. clearSelection and
	 * isAddableObject read it, so it is null until run() has been called.
	 */
	private List<EditPart> selectedObjects;

	/**
	 * Compares two EditParts and determines "which one" should be deleted first
	 * in a situation where both are selected for deletion: connections first,
	 * then by model hierarchy, then dockable parts.
	 */
	private class DeleteOrderComparator implements Comparator<EditPart>
	{
		private final GMHierarchyComparator hierarchyComparator = new GMHierarchyComparator();

		/**
		 * Compares two EditParts and returns which one should be deleted first.
		 * 
		 * @return returns -1 if o1 should be deleted first, 0 if they are
		 *         equal, and 1 if o2 should be deleted first.
		 */
		public int compare(final EditPart o1, final EditPart o2)
		{
			// Deleting A Connection before anything and preserve the hierarchy
			final int connectionCompare = compareConnections(o1, o2);
			// Checking connections first puts a connection ahead of any node, whatever their model
			// hierarchy.
			if (connectionCompare != 0)
			{
				return connectionCompare;
			}

			// Then order by model nesting
			final int hierarchyCompare = hierarchyComparator.compare(o1.getModel(), o2.getModel());
			if (hierarchyCompare != 0)
			{
				return hierarchyCompare;
			}

			// Finally, dockable objects before the others
			return compareDockable(o1, o2);
		}


		/**
		 * Compare EditParts based on their connection status. Connections occur
		 * before everything else.
		 */
		private int compareConnections(final EditPart o1, final EditPart o2)
		{
			if (o1 instanceof AbstractConnectionEditPart && !(o2 instanceof AbstractConnectionEditPart))
			{
				return -1;
			}
			else if (o2 instanceof AbstractConnectionEditPart && !(o1 instanceof AbstractConnectionEditPart))
			{
				return 1;
			}
			return 0;
		}

		/**
		 * Put dockable parts first.
		 */
		private int compareDockable(final EditPart o1, final EditPart o2)
		{
			if (o1.getModel() instanceof IDockableGM && !(o2.getModel() instanceof IDockableGM))
			{
				return -1;
			}

			if (o2.getModel() instanceof IDockableGM && !(o1.getModel() instanceof IDockableGM))
			{
				return 1;
			}

			return 0;
		}
	}

	/**
	 * These are parts with no IElement adapter (presentation only). They are removed without
	 * asking, on every path that is not cancelled.
	 */
	private final List deletedElements = new ArrayList();

	/**
	 * These are parts backed by a model element. They are shown in the dialog and then either
	 * removed from the diagram or deleted from the model.
	 */
	private final List nonDeletedElements = new ArrayList();

	private final List hideElements = new ArrayList();

	/**
	 * This is filled by sortRemoveHide and by docked connections. It is protected so subclasses
	 * can add to it.
	 */
	protected List removeElements = new ArrayList();

	/**
	 * These are connections that cannot be deleted from the model. In the delete path they are
	 * only removed from the diagram.
	 */
	private final List removeConnections = new ArrayList();

	/**
	 * These parts sit in an EA group and are ungrouped before they are removed or deleted.
	 */
	private final List removeEAGroupChildren = new ArrayList();

	/**
	 * Holds the dialog return value: REMOVE_ID removes from the diagram, CANCEL_ID cancels,
	 * DELETE_ID deletes from the model.
	 */
	private int returnCode = PresentationElementDeleteDialog.CANCEL_ID;

	public DeleteAction(final IWorkbenchPart providedPart)
	{
		super(providedPart);
	}

	public void run()
	{
		run(true, false);
	}

	/**
	 * @param showDialog
	 *            - whether or not to show the dialog.
	 * @param deleteByDefault
	 *            - if we are not showing the dialog, assume the user said
	 *            delete.
	 */
	public void run(boolean showDialog, boolean deleteByDefault)
	{
		// Descendants of selected parts are dropped, because deleting a parent takes its children
		// with it.
		selectedObjects = scrubEclipsedChildrenFromList(getSelectedObjects());
	    
		sortDeletedElements();

		// returnCode is only reassigned when some part is backed by a model element. Otherwise the
		// switch sees the value left from the previous run, starting at CANCEL_ID.
		if (!nonDeletedElements.isEmpty())
		{
			if (showDialog)
			{
				// Display.getCurrent() is only non-null on the UI thread, so this path must run
				// there.
				final PresentationElementDeleteDialog dlg = new PresentationElementDeleteDialog(Display.getCurrent().getActiveShell(), nonDeletedElements);

				returnCode = dlg.open();
			}
			else
			{
				// If we are not showing the dialog, choose delete from the model
				// or remove from the diagram.
				returnCode = deleteByDefault ? PresentationElementDeleteDialog.DELETE_ID : PresentationElementDeleteDialog.REMOVE_ID;
			}

			// Cancelled
			if (returnCode == PresentationElementDeleteDialog.CANCEL_ID)
			{
				return;
			}
		}

		// The selection is cleared only after the cancel check, so cancelling leaves it untouched.
		clearSelection();

		// Presentation-only parts go first, before the dialog's choice is applied.
		removeElements(deletedElements);

		switch (returnCode)
		{
			case PresentationElementDeleteDialog.REMOVE_ID:
				// We order the removeElements into hide and remove.
				sortRemoveHide();

				// We order the removal so that the ordering is preserved.
				// Note that this may force
				// move commands to occur which will be noted by undo but not
				// relevant to the operation.
				InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UserRemovingPresentationElement", true);
				removeElements(removeElements);	
				// The preference flag is true only while this removal runs.
				InfrastructurePlugin.getDefault().getPreferenceStore().setValue("UserRemovingPresentationElement", false);

				// This is empty unless a subclass overrides isHidable.
				hideElements(hideElements);
				break;
			case PresentationElementDeleteDialog.DELETE_ID:
			{
				final List<IElement> elements = new ETArrayList<IElement>(nonDeletedElements, IElement.class);
				// If the delete is refused, only a warning is shown. Presentation-only parts were
				// already removed above.
				if (DeleteSupportHandler.instance().isAllowed(elements))
				{
					deleteElements(nonDeletedElements);
				}
				else
				{
					MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.getString("DeleteAction.3"), Messages.getString("DeleteAction.4"));
				}
				break;
			}
			default:
				break;
		}

		return;
	}

	/**
	 * Clears the selection of the objects selected for deletion and also
	 * deselects the connections because a deleted connection leaves a selection
	 * handle in the upper left of the diagram which looks like a leftover bug.
	 */
	private void clearSelection()
	{
		for (final Object object : selectedObjects)
		{
			final EditPart editPart = (EditPart) object;
			// Clear the selections here. We are removing anyway
			editPart.getViewer().deselectAll();
		}
	}

	/**
	 * Filters the list of selected EditParts into those with a model element
	 * (non-deleted elements, which need the dialog) and those that are only
	 * presentation elements with no model (deleted elements). Children of
	 * EAGroupParts are filtered individually.
	 */
	private void sortDeletedElements()
	{
		// removeElements and hideElements are not cleared here; sortRemoveHide resets them.
		nonDeletedElements.clear();
		deletedElements.clear();
		removeConnections.clear();
		removeEAGroupChildren.clear();

		for (int x = 0; x < selectedObjects.size(); x++)
		{
			final Object object = selectedObjects.get(x);
			// Entries that are not IAdaptable are ignored entirely.
			if (!(object instanceof IAdaptable))
			{
				continue;
			}

			// A group part is not classified itself; each of its direct children is classified
			// instead.
			if (object instanceof IEAGroupPart)
			{
				final IEAGroupPart group = (IEAGroupPart) object;
				final List<EditPart> groupChildren = group.getGroupChildParts();

				for (final EditPart child : groupChildren)
				{
					Object adapter = child.getAdapter(IElement.class);
					if (adapter != null)
					{
						addAssociatedConnections(child);
						addAssociatedEAGroupChildren(child);

						if (isAddableObject(child))
						{
							nonDeletedElements.add(child);
						}
					}
					else
					{
						deletedElements.add(child);
					}
				}
			}
			else
			{
				final IAdaptable adaptable = (IAdaptable) object;

				final Object adapter = adaptable.getAdapter(IElement.class);

				if (adapter != null)
				{
					addAssociatedConnections(object);
					addAssociatedEAGroupChildren(object);

					if (isAddableObject(object))
					{
						nonDeletedElements.add(object);
					}
				}
				else
				{
					deletedElements.add(object);
				}
			}
		}
	}

	/**
	 * Collects the parts that belong to an EA Group, so that they can be
	 * ungrouped before removal.
	 * 
	 * @param object
	 *            - editpart for part that we are looking who wants to be
	 *            removed. (i.e. a list of parts we are removing affects the
	 *            attached EAGROUPS)
	 */
	protected void addAssociatedEAGroupChildren(Object object)
	{
		if (!(object instanceof NodePart))
		{
			return;
		}

		NodePart part = (NodePart) object;

		// Only parts that sit inside an EA group are recorded, but the recursion below still
		// visits every child.
		if (part.getParentEAGroupPart() != null)
		{
			if (!removeEAGroupChildren.contains(part))
				removeEAGroupChildren.add(part);
		}

		// Parts in an EA Group which are also groups may have their
		// own children grouped by the same type.
		if (part.getChildren() != null && part.getChildren().size() > 0)
		{
			Iterator iter = part.getChildren().iterator();
			while (iter.hasNext())
			{
				Object child = iter.next();
				addAssociatedEAGroupChildren(child);
			}
		}
	}

	/**
	 * 
	 * @param object
	 *            - editpart for part that we are looking who wants to be
	 *            removed. (i.e. a list of parts we are removing affects the
	 *            attached connections)
	 */
	protected void addAssociatedConnections(Object object)
	{
		// test if its a node.
		if (!(object instanceof AbstractGraphicalEditPart))
		{
			return;
		}

		AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) object;

		List targetConnectionList = part.getTargetConnections();
		List sourceConnectionList = part.getSourceConnections();

		// Each connection is visited recursively before it is classified, so connections attached
		// to connections are gathered too.
		List containedConnectionList = getContainedConnections(part);
		Iterator partIter = containedConnectionList.iterator();
		Object linkPart;

		while (partIter.hasNext())
		{
			linkPart = partIter.next();
			addAssociatedConnections(linkPart);
			if (!isConnectionDeletable(linkPart))
			{
				if (!(removeConnections.contains(linkPart)))
				{
					removeConnections.add(linkPart);
				}
				continue;
			}

			if (!(nonDeletedElements.contains(linkPart)))
			{
				nonDeletedElements.add(linkPart);
			}

		}

		// Source connections that cannot be deleted from the model are only removed from the
		// diagram, as with contained and target connections.
		partIter = sourceConnectionList.iterator();
		while (partIter.hasNext())
		{
			linkPart = partIter.next();
			addAssociatedConnections(linkPart);
			if (!isConnectionDeletable(linkPart))
			{
				if (!(removeConnections.contains(linkPart)))
				{
					removeConnections.add(linkPart);
				}
				continue;
			}
			if (!(nonDeletedElements.contains(linkPart)))
			{
				nonDeletedElements.add(linkPart);
			}
		}

		partIter = targetConnectionList.iterator();
		while (partIter.hasNext())
		{
			linkPart = partIter.next();
			addAssociatedConnections(linkPart);
			if (!isConnectionDeletable(linkPart))
			{
				if (!(removeConnections.contains(linkPart)))
				{
					removeConnections.add(linkPart);
				}
			}
			else
			{
				if (!(nonDeletedElements.contains(linkPart)))
				{
					nonDeletedElements.add(linkPart);
				}
			}
		}
	}

	private void addAssociatedDockedConnections(Object object)
	{
		// test if its a node.
		if (!(object instanceof AbstractGraphicalEditPart))
		{
			return;
		}

		AbstractGraphicalEditPart part = (AbstractGraphicalEditPart) object;
		if(part.getModel() instanceof IDockParentGM)
		{
			// This assumes the active diagram is a DiagramEditor; the cast fails otherwise.
			DiagramEditor editor = (DiagramEditor)DiagramHelper.getActiveDiagram();
			List<NodeGM> dockedChildren = ((IDockParentGM)part.getModel()).getDockedChildren();
			for(NodeGM nodeGM : dockedChildren)
			{
				BasePart child = (BasePart)editor.getEditPart( nodeGM );
				if(child == null)
				{
					// A docked child with no edit part is skipped; later docked children are
					// still examined.
					continue;
				}
				addDockedConnectionsToRemove(child);
			}
		}
	
	}

	private void addDockedConnectionsToRemove(BasePart child)
	{
		List sourceConnections = child.getSourceConnections();
		Iterator it = sourceConnections.iterator();
		while(it.hasNext())
		{
			Object element = it.next();
			if(!removeElements.contains(element))
			{
				removeElements.add(element);
			}
		}

		List targetConnections = child.getTargetConnections();
		it = targetConnections.iterator();
		while(it.hasNext())
		{
			Object element = it.next();
			if(!removeElements.contains(element))
			{
				removeElements.add(element);
			}
		}

	}

	private boolean isConnectionDeletable(Object object)
	{
		// Only a ConnectableConnectionPart can be deleted from the model. Every other connection
		// counts as not deletable.
		if (object instanceof ConnectableConnectionPart)
		{
			ConnectableConnectionPart c = (ConnectableConnectionPart) object;
			if (c.canDeleteElement())
			{
				return true;
			}
		}
		return false;
	}

	private boolean isAddableObject(Object object)
	{
		// A connection whose source or target is selected is not added itself.
		if (object instanceof ConnectableConnectionPart)
		{
			ConnectableConnectionPart c = (ConnectableConnectionPart) object;
			EditPart target = c.getTarget();
			EditPart source = c.getSource();
			// When one end is selected, that end adds this connection while its own connections
			// are gathered. It also returns false for labels and for parts already listed.
			if (selectedObjects.contains(source) || selectedObjects.contains(target))
			{
				return false;
			}
		}

		// Never add the labels.
		else if(object instanceof LabelPart)
		{
			return false;
		}
		if (!nonDeletedElements.contains(object))
		{
			return true;
		}

		return false;
	}

	private List getContainedConnections(AbstractGraphicalEditPart part)
	{
		if (part instanceof BasePart)
		{
			BasePart basePart = (BasePart) part;
			return basePart.getAllConnectionsWithin();
		}

		// Only a BasePart has contained connections; the shared empty list is only read here.
		return Collections.EMPTY_LIST;
	}

	public void runSilent(boolean deleteFromModel)
	{
		List elements = getSelectedObjects();
		List<IElement> elements2 = (deleteFromModel ? new ETArrayList<IElement>(elements, IElement.class) : null);
		runSilent(deleteFromModel, elements, elements2);
	}

	/**
	 * Runs silently.
	 * 
	 * @param deleteFromModel
	 *            whether the model elements are deleted as well
	 * @param selectedObjects
	 *            the parts to delete
	 * @param allElements
	 *            the model elements to delete
	 */
	protected void runSilent(boolean deleteFromModel, List selectedObjects, List<IElement> allElements)
	{
		// The parts are removed first, then the model is deleted, inside one compound so a single
		// undo reverts both.
		Command cmd = createDeleteCommand(selectedObjects);

		cmd.setLabel(Messages.getString("DeleteAction.0")); //$NON-NLS-1$

		if (deleteFromModel)
		{
			// create the compound delete command
			CompoundCommand newCmd = new CompoundCommand(Messages.getString("DeleteAction.1")); //$NON-NLS-1$
			newCmd.add(cmd);
			DeleteElementsCommand deleteCommand = new DeleteElementsCommand(allElements);
			newCmd.add(deleteCommand);
			cmd = newCmd;
		}
		execute(cmd);
	}

	/**
	 * Hides the given list of elements on the diagram.
	 * 
	 * @param elementsToHide
	 *            List if elements to hide
	 */
	public void hideElements(List elementsToHide)
	{

		List<BasePart> elementsHide = new ETArrayList<BasePart>(elementsToHide, BasePart.class);
		Iterator<BasePart> iter = elementsHide.iterator();
		CompoundCommand cmd = new CompoundCommand("Remove Elements");

		Command tempCmd;
		while (iter.hasNext())
		{
			BasePart basePart = iter.next();
			tempCmd = new SetVisibleCommand(basePart, "hide part", false);
			cmd.add(tempCmd);
			// The parent must be a BasePart; it is refreshed after each hide.
			tempCmd = new RefreshBasePartCommand((BasePart) basePart.getParent());
			cmd.add(tempCmd);
		}

		// The null returned by the base createConstraintCommand is ignored by CompoundCommand.add.
		cmd.add(createConstraintCommand(elementsHide));
		// This goes through ETCommandManager, not the part's command stack that execute() uses.
		ETCommandManager.getInstance().execute(cmd);
	}

	/**
	 * 
	 * To delete an object, we must delete the parent. The parent will delete
	 * all of its children.
	 * 
	 * Check each object in the List to see if the parent is also in the list,
	 * if the parent is contained, then remove the object. Return the list,
	 * sorted in delete order.
	 */
	private List<EditPart> scrubEclipsedChildrenFromList(List<EditPart> inList)
	{
		// The loop walks the input and removes from the copy. Because the check runs against the
		// shrinking copy, selecting G, its child P and grandchild C leaves [G].
		ETArrayList<EditPart> outList = new ETArrayList<EditPart>(inList);
		EditPart editPart;

		for (EditPart obj : inList)
		{
			editPart = obj;
			if (listContainsPartAncestor(outList, editPart))
			{
				outList.remove(editPart);
			}
		}

		orderForDelete(outList);

		return outList;
	}

	private void orderForDelete(ETArrayList<EditPart> outList)
	{
		// Collections.sort is stable, so parts that compare equal keep their selection order.
		Collections.sort(outList, new DeleteOrderComparator());
	}

	private boolean listContainsPartAncestor(ETArrayList<EditPart> list, EditPart part)
	{
		EditPart parent = part.getParent();

		while (parent != null)
		{
			if (list.contains(parent))
			{
				return true;
			}
			parent = parent.getParent();
		}

		return false;
	}

	/** Splits the non-deleted elements into those to hide and those to remove. */
	protected void sortRemoveHide()
	{
		hideElements.clear();
		removeElements.clear();
		Object object;
		Iterator iter = nonDeletedElements.iterator();
		while (iter.hasNext())
		{
			object = iter.next();
			if (isHidable(object))
			{
				hideElements.add(object);
			}
			else
			{
				// Docked connections are queued before the object itself.
				addAssociatedDockedConnections(object);
				addAssociatedChildElements(object);
				removeElements.add(object);
			}
		}
	}

	/**
	 * Adds any compartments or child objects of the given object to the list of
	 * objects to remove.
	 * 
	 * @param object
	 *            the object to check for compartments or child objects.
	 */
	protected void addAssociatedChildElements(Object object)
	{

	}

	protected boolean isHidable(Object object)
	{
		return false;
	}

	protected Command createRemoveCommands(List elementsToRemove)
	{
		return createDeleteCommand(elementsToRemove);
	}

	protected void removeElements(List elementsToRemove)
	{
		if (elementsToRemove == null)
			return;
		if (elementsToRemove.isEmpty())
			return;

		Command removeCommand = null;
		// Ungroup first, then delete
		if (removeEAGroupChildren.size() > 0)
		{
			removeCommand = createUngroupCommands(removeEAGroupChildren);
		}

		if (removeCommand == null)
		{
			removeCommand = createDeleteCommand(elementsToRemove);
		}
		else
		{
			removeCommand = removeCommand.chain(createDeleteCommand(elementsToRemove));
		}

		removeCommand = removeCommand.chain(createMiscRemoveCommand(elementsToRemove));

		removeCommand.setLabel(Messages.getString("DeleteAction.0")); //$NON-NLS-1$
		execute(removeCommand);
	}

	protected void deleteElements(List<AbstractGraphicalEditPart> deleteElements)
	{
		CompoundCommand cmd = new CompoundCommand(Messages.getString("DeleteAction.1")); //$NON-NLS-1$

		List<IElement> elements = new ETArrayList<IElement>(deleteElements, IElement.class);
		// if cut from an EAGroup, we need to ungroup the EAGroup first
		Command ungroupCmds = null;
		if (removeEAGroupChildren.size() > 0)
		{
			ungroupCmds = createUngroupCommands(removeEAGroupChildren);
			if (ungroupCmds != null)
			{
				cmd.add(ungroupCmds);
			}
		}
		// Command order: ungroup, then remove non-deletable connections from the diagram, then
		// remove link targets, then the model delete, then constraints.
		if (removeConnections.size() > 0)
		{
			Command removeCommand = createRemoveCommands(removeConnections);
			if (removeCommand != null)
			{
				cmd.add(removeCommand);
			}
		}
		// elements.remove(x) assumes elements holds one entry per part of deleteElements, at the
		// same index.
		specialLinkProcessing(deleteElements, cmd, elements);

		// modify the command label
		if (elements.size() == 1)
		{
			IElement element = elements.get(0);
			String elementTypeName = ModelElementTypeInformation.getInstance().getElementTypeName(element);
			cmd.setLabel(new StringBuilder("Delete ") //$NON-NLS-1$
			.append(elementTypeName).toString());
		}

		DeleteElementsCommand deleteCommand = new DeleteElementsCommand(elements);
		cmd.add(deleteCommand);
		Command constraintCommand = createConstraintCommand(deleteElements);
		cmd.add(constraintCommand);

		execute(cmd);
	}

	/**
	 * For links with more than one target, only the selected target is removed
	 * from the link instead of deleting the link element.
	 */
	private void specialLinkProcessing(List<AbstractGraphicalEditPart> deleteElements, CompoundCommand cmd, List<IElement> elements)
	{
		// Iterate down so that removing from elements keeps the indices valid.
		for (int x = deleteElements.size() - 1; x >= 0; x--)
		{
			AbstractGraphicalEditPart ele = deleteElements.get(x);
			if (ele instanceof ConnectableConnectionPart)
			{
				ConnectableConnectionPart cc = (ConnectableConnectionPart) ele;
				EditPart target = cc.getTarget();
				IElement rel = (IElement) cc.getAdapter(IElement.class);
				if (rel instanceof ILink)
				{
					long targets = ((ILink) rel).getTargetCount();
					// For a link with targets A and B, selecting the connection to B removes only
					// B from the link. A single-target link is deleted whole.
					if (targets > 1)
					{
						// The target part must adapt to IElement.
						IElement targetEle = target.getAdapter(IElement.class);
						DeleteLinkCommand delcmd = new DeleteLinkCommand((ILink) rel, targetEle);
						cmd
						.add(delcmd);
						elements.remove(x);
					}
				}
			}
		}
	}


	/**
	 * Create a constraint modification command for the objects to delete. This
	 * is in place in case we delete a connection and the underlying graphical
	 * reducing of segments of the connection need to be updated when the
	 * elements are removed or deleted.
	 * 
	 * @param deleteElements
	 *            objects to delete.
	 */
	protected <T extends AbstractGraphicalEditPart> Command createConstraintCommand(List<T> deleteElements)
	{
		return null;
	}

	/**
	 * A read-only workspace disables the action before the GEF check runs.
	 */
	protected boolean calculateEnabled()
	{
		if (ProductHelper.isWorkspaceReadOnly( this ) )
		{
			return false;
		}
		
		return super.calculateEnabled();		
	}

	/**
	 * Creates command (if required) for any miscellaneous cleanup.
	 */
	protected Command createMiscRemoveCommand(List removeList)
	{
		return null;
	}

	/**
	 * Removes a single target from a link.
	 */
	private class DeleteLinkCommand extends ETCommand
	{
		private final ILink link;

		private final IElement target;

		public DeleteLinkCommand(final ILink link, final IElement target)
		{
			this.link = link;
			this.target = target;
		}

		public void execute()
		{
			link.removeTarget(target);
		}
	}


	/**
	 * Create ungroup commands for this part
	 * 
	 * @param removeGroupChildren
	 *            list of part
	 */
	protected Command createUngroupCommands(List removeGroupChildren)
	{
		if (removeGroupChildren.size() > 0)
		{
			// get DiagramEditor to use later
			DiagramEditor diagramEditor = null;
			// The editor is taken from the first part only, so all parts are expected to be on the
			// same diagram. No command is made when that part's model is not a NodeGM.
			EditPart part = (EditPart) removeGroupChildren.get(0);
			if (part.getModel() != null)
			{
				if (part.getModel() instanceof NodeGM)
				{
					NodeGM gm = (NodeGM) part.getModel();
					diagramEditor = gm.getDiagramGM().getDiagramEditor();
				}
			}
			// No Diagram Editor? no command will be created.
			if (diagramEditor != null)
			{
				return new EAGroupingCommand(diagramEditor, removeGroupChildren, EAGroupingCommand.UNGROUP_TYPE, "ungroup");
			}

		}
		return null;
	}

}
