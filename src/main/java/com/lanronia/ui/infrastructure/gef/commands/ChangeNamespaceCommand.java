/*
 * Moves the model elements behind a set of dragged edit parts, plus those of nodes docked on them,
 * into the namespace of a drop target. The constructor resolves the target namespace and collects
 * the elements once. confirm refuses invalid start-event moves and, on a name clash, asks the user
 * whether to rename. execute then adds each element the namespace does not already own, renaming
 * it first when that answer was yes, and sends pools dropped on a diagram to the project instead.
 */
package com.lanronia.ui.infrastructure.gef.commands;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.bp.flowObject.activity.subprocess.internal.BPEmbeddedSubProcess;
import com.lanronia.infrastructure.bp.flowObject.event.internal.BPStartEvent;
import com.lanronia.infrastructure.bp.process.internal.BPProcess;
import com.lanronia.infrastructure.core.IApplicationPlugin;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamed;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.undoredo.ETCommand;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.typemanagement.ElementNameGenerator;
import com.lanronia.ui.infrastructure.dialogs.UniqueNameConflictDialogManager;
import com.lanronia.ui.infrastructure.gef.editparts.DiagramPart;
import com.lanronia.ui.infrastructure.gef.model.DiagramGM;
import com.lanronia.ui.infrastructure.gef.model.IDockParentGM;
import com.lanronia.ui.infrastructure.gef.model.IElementGM;
import com.lanronia.ui.infrastructure.gef.model.NodeGM;

import java.util.List;

import org.eclipse.gef.EditPart;

public class ChangeNamespaceCommand extends ETCommand implements IConfirmableCommand
{
	/**
	 * Kept so execute can tell a drop on a diagram from a drop on another part.
	 */
	private final EditPart localHost;
	private final INamespace namespace;
	/**
	 * Built once in the constructor with addIfNotInList, so an element reached both as a dragged
	 * part and as a docked child is listed once.
	 */
	private final ETArrayList<IElement> newChildren;

	public ChangeNamespaceCommand(EditPart host, List<? extends EditPart> parts)
	{
		super();
		this.localHost = host;
		this.namespace = getNamespace(host);
		this.newChildren = new ETArrayList<IElement>(parts.size());

		for (EditPart part : parts)
		{
			addPart(part);
			// Elements of nodes docked on a dragged part move with it even though those nodes were
			// not among the dragged parts.
			addDockedParts(part);
		}
	}

	private void addPart(EditPart part)
	{
		IElement element = getElement(part);
		if (element != null)
		{
			newChildren.addIfNotInList(element);
		}
	}

	private void addDockedParts(EditPart part)
	{
		Object model = part.getModel();
		if (model instanceof IDockParentGM)
		{
			IDockParentGM parent = (IDockParentGM)model;
			for (NodeGM dockedChild : parent.getDockedChildren())
			{
				// Docked nodes that do not adapt to an element are skipped.
				IElement childElement = (IElement)dockedChild.getAdapter(IElement.class);
				if (childElement != null)
				{
					newChildren.addIfNotInList(childElement);
				}
			}
		}
	}

	public INamespace getNamespace()
	{
		return namespace;
	}

	public List<IElement> getNewChildren()
	{
		return newChildren;
	}

	/**
	 * False when the host yields no namespace or no dragged part adapts to an element.
	 */
	public boolean canExecute()
	{
		if (namespace != null && newChildren.size() > 0)
		{
			return true;
		}

		return false;
	}

	public void execute()
	{
		for (IElement newChild : newChildren)
		{
			// An element the namespace owns already (a task dragged into another lane of its pool)
			// stays where it is.
			if (newChild.getOwner() == namespace)
			{
				continue;
			}

			// Reads the rename choice from UniqueNameConflictDialogManager, whose dialog confirm
			// shows only when some name clashes in the target namespace.
			if (UniqueNameConflictDialogManager.rename())
			{
				((INamed) newChild).setName(getUniqueName(((INamed) newChild)));
			}

			// pools dropped on a diagram go to the project
			if (localHost instanceof DiagramPart) 
			{
				String eleType = newChild.getElementType();
				// On a diagram, pools go to the namespace's project and every other type goes to
				// the namespace; when the host is not a diagram part, every element goes to the
				// namespace.
				if (eleType.equals("BPPool"))
				{
					namespace.getProject().addElement(newChild);
				}
				else
				{
					namespace.addElement(newChild);
				}
			}
			else
			{
				namespace.addElement(newChild);
			}
		}
	}

	/**
	 * Diagram hosts give their DiagramGM's child namespace. Other hosts try their IElementGM's
	 * child namespace first and fall back to adapting to INamespace. A null result makes
	 * canExecute false.
	 */
	private INamespace getNamespace(EditPart host)
	{
		INamespace n = null;
		if (host instanceof DiagramPart)
		{
			DiagramPart dp = (DiagramPart)host;
			DiagramGM gm = (DiagramGM)dp.getAdapter(DiagramGM.class);
			n = gm.getChildPresentationElementNamespace(null);
		}
		else
		{
			IElementGM parentElementGM = host.getAdapter(IElementGM.class);
			if (parentElementGM != null)
			{
				n = parentElementGM.getChildPresentationElementNamespace(null);
			}
			
			if (n == null)
			{
				n = host.getAdapter(INamespace.class);
			}
		}
		return n;
	}

	private IElement getElement(EditPart part)
	{
		IElement element = null;
		Object object = part.getAdapter(IElement.class);
		if (object instanceof IElement)
		{
			element = (IElement)object;
		}
		return element;
	}

	/**
	 * The generator is parented at the target namespace, so the name is made unique among the
	 * destination's contents; with no application plugin for the element's nature, the current
	 * name is kept.
	 */
	private String getUniqueName(INamed named)
	{
		IApplicationPlugin app = ProductHelper.getApplication(((IElement) named).getNature());
		if (app != null)
		{
			ElementNameGenerator nameGenerator = app.getUniqueNameGenerator();

			nameGenerator.setParent(this.namespace);
			return nameGenerator.getUniqueName(named.getName(), named);
		}

		return named.getName();
	}

	/**
	 * Stops at the first element whose name is not unique in the target namespace. Elements with
	 * no application plugin count as unique, and an empty list gives true.
	 */
	public boolean areChildrenUniquelyNamed()
	{
		for (IElement ele : newChildren)
		{
			IApplicationPlugin app = ProductHelper.getApplication(ele.getNature());
			if (app != null)
			{
				ElementNameGenerator nameGenerator = app.getUniqueNameGenerator();
				if (!nameGenerator.isUniqueNameInParentForNamespaceChange(namespace, ele, ((INamed) ele).getName(), ele.getElementType()))
				{
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Only start events are checked. One may not move into an event subprocess, that is an
	 * embedded subprocess triggered by an event, and one owned by such a subprocess may not move
	 * into a process.
	 */
	private boolean areChildrenValid()
	{
		for (IElement ele : newChildren)
		{
			if (ele instanceof BPStartEvent && namespace != null)
			{
				if (isEventSubProcess(namespace))
				{
					return false;
				}

				if (isEventSubProcess(ele.getOwner()))
				{
					if (namespace instanceof BPProcess)
					{
						return false;
					}
				}
			}
		}

		return true;
	}

	private boolean isEventSubProcess(IVersionableElement element)
	{
		if (element instanceof BPEmbeddedSubProcess)
		{
			if (((BPEmbeddedSubProcess)element).getTriggeredByEvent())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Invalid moves are refused before any dialog. Otherwise the dialog appears only on a name
	 * clash and its rename answer decides, so declining the rename cancels the whole move.
	 */
	public boolean confirm()
	{
		boolean confirmed = true;

		// if children are not valid, return false and stop move/reparent
		boolean isValid = areChildrenValid();
		if (!isValid)
		{
			return false;
		}

		// if children are not uniquely named, ask the user whether to rename them
		if (!areChildrenUniquelyNamed())
		{
			UniqueNameConflictDialogManager.showDialog();
			confirmed = UniqueNameConflictDialogManager.rename();
		}

		return confirmed;
	}
}
