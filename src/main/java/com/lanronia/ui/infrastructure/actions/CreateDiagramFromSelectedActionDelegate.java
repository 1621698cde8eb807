/*
 * Workbench action that opens the new diagram dialog and creates a diagram populated with the
 * elements selected in a view. selectionChanged must run before run. It rebuilds the selected
 * list, expanding natureless packages and directed relationships, and derives one shared nature
 * for the selection. It enables the action only when that nature is known and that nature's
 * business rule manager accepts the list. run then uses the stored nature to preset the diagram
 * kind and limit the dialog to one project, and executes a command that creates, opens and
 * populates the diagram with a copy of the list.
 */
package com.lanronia.ui.infrastructure.actions;

import com.lanronia.commons.utils.ETArrayList;
import com.lanronia.infrastructure.core.metamodel.core.foundation.DiagramElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IDirectedRelationship;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INameSyncElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.INamespace;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IPackage;
import com.lanronia.infrastructure.core.metamodel.core.foundation.IVersionableElement;
import com.lanronia.infrastructure.core.metamodel.core.foundation.Nature;
import com.lanronia.infrastructure.core.metamodel.diagrams.CreateDiagramAndNamespaceInfo;
import com.lanronia.infrastructure.core.metamodel.diagrams.DiagramKind;
import com.lanronia.infrastructure.core.metamodel.structure.IProject;
import com.lanronia.infrastructure.core.undoredo.ETCommandManager;
import com.lanronia.infrastructure.support.IBusinessRuleManager;
import com.lanronia.infrastructure.support.ProductHelper;
import com.lanronia.ui.infrastructure.dialogs.NewDiagramDialog;
import com.lanronia.ui.infrastructure.jface.viewers.OnlyIncludeTheseProjectsFilter;
import com.lanronia.ui.infrastructure.support.diagram.commands.CreateOpenAndPopulateDiagramCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * Opens the create new diagram dialog and passes the currently selected. items to the diagram.
 * 
 */
public class CreateDiagramFromSelectedActionDelegate implements IObjectActionDelegate, IWorkbenchWindowActionDelegate
{
	/**
	 * Elements the diagram will be populated with. selectionChanged replaces this list, and run,
	 * calculateNature and getProjectFromSelected read it; the latter two cast each entry to
	 * IElement.
	 */
	private List selected = new ETArrayList();
	private IBusinessRuleManager ruleManager;
	/**
	 * Nature shared by the selection, as computed by calculateNature. It picks the diagram kind
	 * and the project, and run may overwrite it from the namespace chosen in the dialog.
	 */
	private Nature nature = Nature.UNKNOWN;

	public CreateDiagramFromSelectedActionDelegate()
	{
		super();
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#init(IWorkbenchWindow)
	 */
	public void init(IWorkbenchWindow window)
	{
	}

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart)
	{
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection)
	{
		// Clearing and disabling first means a read-only workspace or a non-structured selection
		// leaves the action disabled with nothing to populate.
		selected.clear();
		action.setEnabled(false);
		if ( ProductHelper.isWorkspaceReadOnly(this))
			return;

		if(selection instanceof IStructuredSelection)
		{
			IStructuredSelection structured = (IStructuredSelection) selection;
			selected = new ETArrayList(structured.toList(), IElement.class);
			// Expands the freshly built list in place before its nature is computed, so the nature
			// covers package contents and relationship ends.
			gatherSelected();
			
			nature = calculateNature();
			// Null comes from an empty expanded list. UNKNOWN comes from two natures that differ
			// when neither is NATURELESS or EDO. Both leave the action disabled.
			if(nature != null && nature != Nature.UNKNOWN)
			{
				ruleManager = ProductHelper.getApplication(nature).getBusinessRuleManager();
				if(ruleManager != null)
				{
					boolean enabled = ruleManager.followsCDFSRulesForEnablement(selected);
					action.setEnabled(enabled);
				}
			}
		}
	}
	/**
	 * Refills selected from a copy, because the list is cleared while being walked. A NATURELESS
	 * package is replaced by its owned elements, and a package of any other nature is dropped. A
	 * directed relationship is kept, followed by its sources and targets, and anything else is
	 * kept as is.
	 */
	private void gatherSelected()
	{
		List temp = new ArrayList();
		temp.addAll(selected);
		selected.clear();
		for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
			Object object = iterator.next();
			if(object instanceof IPackage) {
				IPackage pack = (IPackage) object;
				if(pack.getNature() == Nature.NATURELESS) {
					selected.addAll(pack.getElements());
				}
			} else if (object instanceof IDirectedRelationship) {
				selected.add(object);
				selected.addAll( ((IDirectedRelationship)object).getSources() );
				selected.addAll( ((IDirectedRelationship)object).getTargets() );				
			} else {
				selected.add(object);
			}
		}
	}
	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action)
	{
		// An empty list means selectionChanged found nothing usable, so no dialog is shown.
		if(selected.isEmpty())
			return;

		Shell shell =PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		NewDiagramDialog dialog = new NewDiagramDialog(shell);
		dialog.setDiagramKind(getDiagramKindForNature());
		// Null unless the nature is BP or CDM and some selected element has that nature; in that
		// case the dialog stays unfiltered.
		IProject project = getProjectFromSelected();
		if(project != null)
		{
			// Collects the XMI id of the project and of each owner up its chain, stopping at a
			// null owner or when the chain returns to the project. For example, a project owned by
			// P, whose owner is null, gives the project id then P's id.
			List<String> projectIds = new ArrayList<String>();
			projectIds.add(project.getXMIID());
			IVersionableElement parent = project.getOwner();
			while(parent != null && parent != project)
			{
				projectIds.add(parent.getXMIID());
				parent = parent.getOwner();
			}
			OnlyIncludeTheseProjectsFilter filter = new OnlyIncludeTheseProjectsFilter(projectIds);
			List list = new ArrayList();
			list.add(filter);
			dialog.setAdditionalFilters(list);
			dialog.setNamespace(project);
		}
		int rc = dialog.open();
		if(rc == dialog.OK)
		{
			INamespace namespace = dialog.getNamespace();
			CreateDiagramAndNamespaceInfo info = new CreateDiagramAndNamespaceInfo();
			info.setName(dialog.getDiagramName());
			info.setDescription(dialog.getDescription());
			DiagramKind kind = dialog.getDiagramKind();
			// When the dialog leaves the kind unknown, the kind is derived again from the chosen
			// namespace's nature, and the nature field is overwritten.
			if(kind == DiagramKind.UNKNOWN)
			{
				nature = namespace.getNature();
				kind = this.getDiagramKindForNature();
			}
			// If the kind is still unknown, no diagram is created.
			if(kind != DiagramKind.UNKNOWN)
			{
				info.setKind(kind);
				info.setNamespace(namespace);
				// The command gets its own copy, so it does not depend on the selected field,
				// which selectionChanged clears and replaces.
				List cloned = new ArrayList();
				cloned.addAll(selected);
				boolean associate = associateDiagramWithPool(cloned);
				CreateOpenAndPopulateDiagramCommand command = new CreateOpenAndPopulateDiagramCommand(
									info, kind.getExtension(),cloned);
				ETCommandManager.getInstance().execute(command);
				// If we created an empty pathway diagram, which was the result of a right click on an unassociated BPPool
				// we go back and associate the pathway to the newly create diagram
				if( (kind== DiagramKind.ACTIVITY_DIAGRAM) && associate  )
				{
					// The diagram proxy is only read from the command after execute, so this step
					// must follow execute; the single pool becomes the child namespace.
					command.getDiagramProxy().getDiagramDetails().setChildPENamespace((INamespace)cloned.get(0));
				}
			}
		}		
	}

	/**
	 * Returns true if the only selected element is a BPPool that has no diagram element among its
	 * name sync elements and whose boundary is not visible, otherwise false.
	 */
	private boolean associateDiagramWithPool(List cloned)
	{
		// Only a one-element list can qualify. The element is cast to INameSyncElement, and any
		// DiagramElement among its name sync elements means the pool is already drawn, so the
		// result is false.
		if( (cloned.size() == 1) && (cloned.get(0) instanceof IElement) )
		{
			IElement ele = (IElement)cloned.get(0);
			if(ele.getElementType().equals("BPPool"))
			{
				for(INameSyncElement synchEle : ((INameSyncElement) ele).getNameSyncElements())
				{
					if(synchEle instanceof DiagramElement)
						return false;
				}
				// Only the exact value false yields true; an empty or any other value falls
				// through to false.
				String invisible = ele.getAttribute("boundaryVisible");
				if((invisible.length()>0) && (invisible.equals("false"))){
					return true;
				}				
			}
		}	
		return false;
	}
	
	/**
	 * The first element's nature is the candidate. A later, different nature replaces a NATURELESS
	 * or EDO candidate, and a NATURELESS or EDO newcomer is skipped. Any other mismatch returns
	 * UNKNOWN. For example, NATURELESS, BP, EDO gives BP; BP, CDM gives UNKNOWN; an empty list
	 * gives null.
	 */
	private Nature calculateNature()
	{
		Nature firstNature = null;
		for (Iterator iterator = selected.iterator(); iterator.hasNext();)
		{
			Object object = iterator.next();
			IElement element = (IElement) object;
			Nature curNature = element.getNature();
			if(firstNature == null)
				firstNature = curNature;
			if(firstNature != curNature)
			{
				// Nature less is easy to override
				if(firstNature == Nature.NATURELESS || firstNature == Nature.EDO)
				{
					firstNature = curNature;
					continue;
				}

				if(firstNature != curNature)
				{
					if(curNature == Nature.NATURELESS || curNature == Nature.EDO)
						continue;
					else 						
						return Nature.UNKNOWN;
				}
			}
		}
		return firstNature;
	}

	/**
	 * Only BP and CDM map to a diagram kind; every other nature gives UNKNOWN.
	 */
	private DiagramKind getDiagramKindForNature()
	{
		switch(nature)
		{
			case BP:
				return DiagramKind.ACTIVITY_DIAGRAM;
			case CDM:
				return DiagramKind.CDM_DIAGRAM;
			default:
				return DiagramKind.UNKNOWN;
		}
	}

	/**
	 * Returns the project of the first selected element whose nature equals the stored nature, and
	 * only for BP or CDM; otherwise it returns null.
	 */
	private IProject getProjectFromSelected()
	{
		IProject project = null;

		switch(nature)
		{
			case CDM:
			case BP:
			{
				for (Iterator iterator = selected.iterator(); iterator.hasNext();)
				{
					Object object = iterator.next();
					IElement element = (IElement) object;
					if(element.getNature() == nature)
					{
						project = element.getProject();
						break;
					}
				}
			}
		}
		
		return project;
	}

	/**
	 * @see IWorkbenchWindowActionDelegate#dispose()
	 */
	public void dispose()
	{
	}
}
