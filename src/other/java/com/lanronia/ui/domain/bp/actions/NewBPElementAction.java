/*
 * Creates a new BP model element of one fixed type under the element selected in the model view,
 * then selects it for renaming. run gets the parent from the active ModelView's selection through
 * getTreeSelection and passes it to createElement. createElement picks a command from the stored
 * type string and runs it through ETCommandManager, so the creation goes through the shared
 * command manager. Any element it returns goes back to the view for select-and-rename. Creating a
 * diagram goes through a dialog and returns null, so no rename follows. The type and display text
 * are fixed at construction and also form the action id.
 */
package com.lanronia.ui.domain.bp.actions;

import com.lanronia.infrastructure.bp.swimlane.IBPPool;
import com.lanronia.infrastructure.bp.swimlane.internal.BPPool;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.infrastructure.workspacemanagement.commands.CreateElementCommand;
import com.lanronia.ui.domain.bp.commands.CreateAndOpenBPDiagramCommand;
import com.lanronia.ui.domain.bp.commands.CreateIndependentSubProcessElementCommand;
import com.lanronia.ui.domain.bp.diagrams.CreateBPDiagramAndNamespaceInfo;
import com.lanronia.ui.infrastructure.dialogs.NewBPDiagramDialog;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateAndOpenDiagramCommand;
import com.lanronia.ui.infrastructure.support.projecttree.viewsupport.folders.TreeFolder;
import com.lanronia.ui.infrastructure.views.model.ModelView;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class NewBPElementAction extends Action
{
	/**
	 * Type string that creates an ordinary BPPool and then marks it as not horizontal by default.
	 */
	public static final String VERTICAL_POOL = "BPPoolVertical"; //$NON-NLS-1$

	private String mElementType = "";

	private String mDisplay = "";

	/**
	 * The image may be null, leaving the action without an icon; display is both the menu text and
	 * the display name handed to the create commands.
	 */
	public NewBPElementAction(String elementType, String display, Image image)
	{
		this.setText(display);

		if (image != null)
		{
			this.setImageDescriptor(ImageDescriptor.createFromImage(image));
		}

		this.mElementType = elementType;
		this.mDisplay = display;
	}

	/**
	 * Only the workspace's read-only state decides this; the selection is not checked, so run
	 * copes with a missing parent on its own.
	 */
	public boolean isEnabled()
	{

		// disable for read only projects
		if (ProductHelper.isWorkspaceReadOnly(this))
		{
			return false;
		}
		return true;
	}

	public void run()
	{

		// Null when the active part is not the model view or no usable element is selected, and
		// then nothing is created.
		IElement selectedEle = this.getTreeSelection();
		if (selectedEle != null)
		{
			IElement element = this.createElement(selectedEle);
			// Branches that create nothing selectable here return null, which skips the
			// select-and-rename step.
			if (element != null)
			{
				IWorkbenchPart part = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getActivePage()
						.getActivePart();
				if (part instanceof ModelView)
				{
					ModelView view = (ModelView) part;
					view.selectAndRenameElement(element);
				}
			}
		}
	}

	private IElement createElement(IElement parent)
	{

		if (this.mElementType.equals("BPSequenceFlow")
				|| this.mElementType.equals("BPMessageFlow")
				|| this.mElementType.equals("BPAssociation"))
		{
			MessageDialog.openInformation(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(),
					"Relationship Dialog",
					"TODO - Placeholder for relationship dialog");
			return null;
		}
		else if (this.mElementType.equals("BPDiagramEditor"))
		{
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
			NewBPDiagramDialog diagramDialog = new NewBPDiagramDialog(shell);
			int dialogOpen = diagramDialog.open();

			// Any other dialog result returns without touching the model.
			if (dialogOpen == Window.OK)
			{
				// create the diagram
				CreateBPDiagramAndNamespaceInfo details = new CreateBPDiagramAndNamespaceInfo();

				// get the diagram name from the dialog
				String diagramName = diagramDialog.getDiagramName();
				details.setName(diagramName);

				// get the diagram kind from the dialog
				DiagramKind diagramKind = diagramDialog.getDiagramKind();
				details.setKind(diagramKind);

				// get the diagram description from the dialog
				String description = diagramDialog.getDescription();
				details.setDescription(description);

				// get the namespace type from the dialog
				String namespaceType = diagramDialog.getNamespaceType();
				details.setNamespaceType(namespaceType);

				// get the diagram namespace
				details.setNamespace((INamespace) parent);
				
				// get the object name for the base pool
				details.setPoolName(diagramDialog.getPoolName());
				details.setLaneName(diagramDialog.getLaneName());

				// The selected parent becomes the diagram's namespace; the command creates and
				// opens the diagram itself, so null is returned below and the view renames
				// nothing.
				CreateAndOpenDiagramCommand command = new CreateAndOpenBPDiagramCommand(details,
						NewDiagramDialog.DIAGRAM_FILE_EXT);
				// fire the BP diagram creation command
				ETCommandManager.getInstance().execute(command);
				return null;
			}
			else
			{
				// cancel the operation
				return null;
			} 
		}
		else if (this.mElementType.equals("BPIndependentSubProcess"))
		{
			CreateIndependentSubProcessElementCommand command = new CreateIndependentSubProcessElementCommand(
					parent, this.mElementType, this.mDisplay);
			ETCommandManager.getInstance().execute(command);
			return command.getCreatedElement();

		}
		else if (this.mElementType.equals(VERTICAL_POOL))
		{
			// The vertical variant is created with the plain BPPool type; the attribute set below
			// is what makes it vertical.
			CreateElementCommand command = new CreateElementCommand(parent,
					"BPPool", this.mDisplay);
			ETCommandManager.getInstance().execute(command);
			BPPool pool = (BPPool) command.getCreatedElement();
			// For example, choosing BPPoolVertical yields a BPPool whose
			// isDefaultHorizontalOrientation entry is the string false.
			pool.getAttributeMap().put("isDefaultHorizontalOrientation", "false");
			return pool;
		}

		// Every type not matched above is passed unchanged to the generic create command.
		CreateElementCommand command = new CreateElementCommand(parent,
				this.mElementType, this.mDisplay);
		ETCommandManager.getInstance().execute(command);

		return command.getCreatedElement();

	}

	private IElement getTreeSelection()
	{
		IElement newSelection = null;
		IWorkbenchPart part = PlatformUI.getWorkbench()//
				.getActiveWorkbenchWindow()//
				.getActivePage()//
				.getActivePart();

		if (part instanceof ModelView)
		{
			ModelView view = (ModelView) part;
			ISelection selection = view.getViewer().getSelection();

			if (selection instanceof IStructuredSelection)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection) selection;
				Object treeElement = structuredSelection.getFirstElement();

				if (treeElement instanceof IAdaptable)
				{
					Object nextSelection = ((IAdaptable) treeElement).getAdapter(IElement.class);

					if (nextSelection != null)
					{
						// A selected pool sends the new element to the pool's process, so a new
						// task picked on a pool lands in the process; only a new BPLane stays
						// under the pool itself.
						if (nextSelection instanceof IBPPool
								&& !this.mElementType.equals("BPLane"))
						{
							newSelection = ((IBPPool) nextSelection)
									.getProcess();
						}
						else
						{
							newSelection = (IElement) nextSelection;
						}
					}
					else if (treeElement instanceof TreeFolder)
					{
						// A folder node carries no element of its own, so the element that owns
						// the folder becomes the parent.
						newSelection = (IElement) ((TreeFolder) treeElement)
								.getParent().getDataObject();
					}
				}
			}
		}
		return newSelection;
	}

	public String getId()
	{
		// Yields one id per element type, such as NEW_ELEMENT_BPLane.
		return "NEW_ELEMENT_" + this.mElementType;
	}
}
